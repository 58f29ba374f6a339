/*
 * A JUnit extension run before each test. It logs out every player except the client's own and
 * discards every non-player entity in every level of the shared server.
 */
package com.seldatec;

import java.util.ArrayList;

import org.junit.jupiter.api.extension.BeforeEachCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

import example.Start;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

/** Each test starts without the players and mobs that earlier tests left in the shared world. */
public final class FreshWorld implements BeforeEachCallback {
    @Override
    public void beforeEach(ExtensionContext context) {
        // The first call loads Game, whose static block boots the server before the loops below
        // use it.
        Game.server();
        // Copied, because removing players changes the list being looped over.
        for (ServerPlayer p : new ArrayList<>(Game.server().getPlayerList().getPlayers())) {
            if (p != Start.player()) Game.server().getPlayerList().remove(p);
        }
        // Bounds of ±30 million horizontally and ±2048 vertically, enough to cover every loaded
        // position.
        AABB all = new AABB(-3.0E7, -2048, -3.0E7, 3.0E7, 2048, 3.0E7);
        for (ServerLevel level : Game.server().getAllLevels()) {
            for (Entity e : level.getEntitiesOfClass(Entity.class, all, e -> !(e instanceof Player))) e.discard();
        }
    }
}
