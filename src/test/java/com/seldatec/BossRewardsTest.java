package com.seldatec;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.seldatec.entity.BossRewards;
import com.seldatec.entity.HakushoMob;
import com.seldatec.entity.MobKind;
import com.seldatec.stats.StatManager;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

class BossRewardsTest {

    private static void kill(ServerPlayer p, MobKind kind) {
        ServerLevel level = p.level();
        HakushoMob boss = HakushoMob.spawn(level, kind, 1, p.position().add(3, 0, 0));
        for (int i = 0; i < 200 && boss.isAlive(); i++) {
            boss.hurtServer(level, level.damageSources().playerAttack(p), 1_000_000F);
            Game.tick(1);
        }
    }

    @Test
    void e9FirstVictoryPaysOnce() {
        ServerPlayer p = Game.player();
        kill(p, MobKind.BOSS_JESTER);
        assertEquals(BossRewards.FIRST_KILL_POINTS, StatManager.bonus(p));
        kill(p, MobKind.BOSS_JESTER);
        assertEquals(BossRewards.FIRST_KILL_POINTS, StatManager.bonus(p));
        kill(p, MobKind.ANCIENT_DEMON_WING);
        assertEquals(2 * BossRewards.FIRST_KILL_POINTS, StatManager.bonus(p));
    }
}
