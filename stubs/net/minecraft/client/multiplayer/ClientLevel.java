// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * What the client sees of the level its player is in: the server's level itself, with the
 * client's player in place of the server player it stands for.
 */
public class ClientLevel {
    private static final AABB EVERYWHERE = new AABB(-3.0E7, -1.0E4, -3.0E7, 3.0E7, 1.0E4, 3.0E7);
    private final LocalPlayer player;

    public ClientLevel(LocalPlayer player) {
        this.player = player;
    }

    private Level level() {
        return player.level();
    }

    public Entity getEntity(int id) {
        Entity e = level().getEntity(id);
        return e != null && e.getUUID().equals(player.getUUID()) && e instanceof Player ? player : e;
    }

    public Iterable<Entity> entitiesForRendering() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : level().getEntitiesOfClass(Entity.class, EVERYWHERE)) {
            out.add(e instanceof Player && e.getUUID().equals(player.getUUID()) ? player : e);
        }
        return out;
    }

    public BlockState getBlockState(BlockPos pos) {
        return level().getBlockState(pos);
    }

    public long getGameTime() {
        return level().getGameTime();
    }
}
