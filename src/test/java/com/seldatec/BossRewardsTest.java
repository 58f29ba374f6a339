/*
 * Checks that the first kill of each boss kind pays BossRewards.FIRST_KILL_POINTS once and a
 * repeat kill pays nothing. kill spawns a level 1 mob three blocks east of the player and kills it
 * through Game.kill.
 */
package com.seldatec;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.seldatec.entity.BossRewards;
import com.seldatec.entity.HakushoMob;
import com.seldatec.entity.MobKind;
import com.seldatec.stats.StatManager;

import net.minecraft.server.level.ServerPlayer;

class BossRewardsTest {

    private static void kill(ServerPlayer p, MobKind kind) {
        Game.kill(p, HakushoMob.spawn(p.level(), kind, 1, p.position().add(3, 0, 0)));
    }

    @Test
    void e9FirstVictoryPaysOnce() {
        ServerPlayer p = Game.player();
        kill(p, MobKind.BOSS_JESTER);
        assertEquals(BossRewards.FIRST_KILL_POINTS, StatManager.bonus(p));
        kill(p, MobKind.BOSS_JESTER);
        // A second Jester leaves the bonus where it was.
        assertEquals(BossRewards.FIRST_KILL_POINTS, StatManager.bonus(p));
        kill(p, MobKind.ANCIENT_DEMON_WING);
        assertEquals(2 * BossRewards.FIRST_KILL_POINTS, StatManager.bonus(p));
    }
}
