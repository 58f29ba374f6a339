/*
 * Checks that the yyhmob command spawns a mob either by kind, with an optional tier, or by race
 * and tier. The test reads the spawned mob's kind, race and tier back, and discards each mob
 * before the next spawn. It also confirms that a bogus kind, the human race and a player from
 * Game.player(false) are all refused.
 */
package com.seldatec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.seldatec.entity.HakushoMob;
import com.seldatec.entity.MobKind;

import net.minecraft.server.level.ServerPlayer;

class MobCommandTest {

    /**
     * Any HakushoMob within 8 blocks; discarding each one keeps index 0 pointing at the newest
     * spawn.
     */
    private static List<HakushoMob> near(ServerPlayer p) {
        return p.level().getEntitiesOfClass(HakushoMob.class, p.getBoundingBox().inflate(8));
    }

    @Test
    void c11SpawnKindAndRace() {
        ServerPlayer p = Game.player();
        p.teleportTo(-4000.5, 64, 1000.5);
        assertEquals("Spawned Oni.", Game.say(p, "yyhmob kind oni 3"));
        assertEquals(1, near(p).size());
        assertEquals(MobKind.ONI, near(p).get(0).getKind());
        assertEquals(3, near(p).get(0).getTierValue());
        near(p).get(0).discard();
        assertEquals("Spawned Spirit Wolf.", Game.say(p, "yyhmob kind beast_wolf"));
        // With no tier given, the wolf kind comes out at tier 4.
        assertEquals(4, near(p).get(0).getTierValue());
        near(p).get(0).discard();
        assertEquals("Spawned C-Class Demon.", Game.say(p, "yyhmob spawn demon 3"));
        assertEquals("demon", near(p).get(0).getKind().race);
        assertEquals(3, near(p).get(0).getTierValue());
        assertTrue(Game.say(p, "yyhmob kind bogus").startsWith("Unknown or incomplete command"));
        // Human is not accepted as a spawn race, so the whole command fails to parse.
        assertTrue(Game.say(p, "yyhmob spawn human 1").startsWith("Unknown or incomplete command"));
        assertTrue(Game.say(Game.player(false), "yyhmob kind oni").startsWith("Unknown or incomplete command"));
    }
}
