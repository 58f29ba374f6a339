/*
 * Checks that a race's lasting effect comes back after each event that would strip it: a respawn,
 * a jump into the spirit realm, and logging in again as a new player object. The SpawnCalm flag is
 * set when a player leaves Human, and it clears on logout and on a server start. Race, tier and
 * path survive the relog because they are found again by the same name and UUID.
 */
package com.seldatec;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.seldatec.mob.SpawnCalm;
import com.seldatec.path.Path;
import com.seldatec.path.PathManager;
import com.seldatec.race.ModAttachments;
import com.seldatec.race.Race;
import com.seldatec.realm.Realm;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

class RaceEventsTest {

    @Test
    void e1RaceEffectsReturnAndStateClears() {
        ServerPlayer p = Game.player();
        Game.run(p, "race set demon"); // a demon's sight; leaving Human calms spawns near him
        assertNotNull(p.getEffect(MobEffects.NIGHT_VISION));
        assertTrue(SpawnCalm.isCalm(p));

        Game.server().getPlayerList().respawn(p); // the new life starts without effects
        assertNotNull(p.getEffect(MobEffects.NIGHT_VISION));

        p.removeEffect(MobEffects.NIGHT_VISION);
        // Night vision was removed just before this, so it reappearing after the teleport shows
        // that the change of dimension reapplies it.
        p.teleport(new TeleportTransition(Game.server().getLevel(Realm.SPIRIT.key()), new Vec3(0.5, 64, 0.5),
                Vec3.ZERO, 0, 0, TeleportTransition.DO_NOTHING));
        assertNotNull(p.getEffect(MobEffects.NIGHT_VISION));

        Game.run(p, "race tier 3");
        Game.run(p, "path set fire");
        Game.server().getPlayerList().remove(p);
        assertFalse(SpawnCalm.isCalm(p));
        // The new player object reuses the old name, so the stored race, tier and path are loaded
        // onto it.
        ServerPlayer back = new ServerPlayer(Game.server(), Game.overworld(), p.getName().getString());
        Game.server().getPlayerList().placeNewPlayer(back); // logs in again: a new player, the same UUID
        assertTrue(ModAttachments.get(back) == Race.DEMON && ModAttachments.getTier(back) == 3 && PathManager.of(back) == Path.FIRE);
        assertNotNull(back.getEffect(MobEffects.NIGHT_VISION));

        ServerPlayer q = Game.player();
        Game.run(q, "race set demon");
        // Going back to Human drops night vision, but the calm flag stays set, as the next
        // assertion shows.
        Game.run(q, "race set human");
        assertNull(q.getEffect(MobEffects.NIGHT_VISION));
        assertTrue(SpawnCalm.isCalm(q));
        // Posting ServerStartingEvent by hand clears the calm flag that q still carried.
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(Game.server()));
        assertFalse(SpawnCalm.isCalm(q));
    }
}
