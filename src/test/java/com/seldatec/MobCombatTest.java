/*
 * Checks how mob kills are credited and how tier and race shape combat. A player who dealt even a
 * small share of damage is credited. A fire death still counts for the player whose blow came
 * first. A fake player and a mob trapped out of reach give no credit. Demon mobs spare a demon
 * player until one of them is struck, and then the grudge spreads to demon kin but not to beasts.
 * Higher-tier mobs pierce armor harder, and spirit resistance scales the damage an ability does to
 * each mob.
 */
package com.seldatec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.seldatec.energy.EnergyAttachments;
import com.seldatec.entity.Grudges;
import com.seldatec.entity.HakushoMob;
import com.seldatec.entity.MobKind;
import com.seldatec.evolution.EvolutionAttachments;
import com.seldatec.mob.MobCombat;
import com.seldatec.mob.TierMobs;
import com.seldatec.race.ModAttachments;
import com.seldatec.race.Race;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.util.FakePlayer;

class MobCombatTest {

    /**
     * Yaw and pitch of zero face the player level along positive z, which is where the beam test
     * places its two targets. Each test passes its own x so the tests do not share ground.
     */
    private static ServerPlayer demon(int tier, double x) {
        ServerPlayer p = Game.player();
        Game.run(p, "race set demon");
        Game.run(p, "race tier " + tier);
        p.teleportTo(x + 0.5, 64, -300.5);
        p.setYRot(0);
        p.setXRot(0);
        return p;
    }

    /**
     * Spawns a tiered mob of the given race at an offset from the player.
     */
    private static Mob mob(ServerPlayer p, Race race, int tier, double dx, double dz) {
        return TierMobs.spawn(p.level(), race, tier, p.position().add(dx, 0, dz));
    }

    /** Trial kills counted for the player: what a credited kill adds to. */
    private static int kills(ServerPlayer p) {
        // Summing every value of the map means each credited kill raises the total by one,
        // whatever key it was filed under.
        return EvolutionAttachments.getKills(p).values().stream().mapToInt(Integer::intValue).sum();
    }

    @Test
    void e7FairKillCredits() {
        ServerPlayer p = demon(1, 0), q = demon(1, 0);
        ServerLevel level = p.level();
        Mob foe = mob(p, Race.AWARE_HUMAN, 1, 3, 0);
        // The other player's blow of 1 comes first and is enough for him to share the kill that
        // the million-damage blow finishes.
        foe.hurtServer(level, level.damageSources().playerAttack(q), 1F);
        foe.hurtServer(level, level.damageSources().playerAttack(p), 1_000_000F);
        assertFalse(foe.isAlive());
        assertEquals(1, kills(p));
        assertEquals(1, kills(q)); // a fair share for the one who fought beside him

        Mob burning = mob(p, Race.AWARE_HUMAN, 1, -3, 0);
        burning.hurtServer(level, level.damageSources().playerAttack(p), 1F);
        // Dropping the health to 1 after the player's blow lets 100 fire ticks finish the mob
        // within the 40 ticks run.
        burning.setHealth(1F);
        burning.setRemainingFireTicks(100);
        Game.tick(40);
        assertFalse(burning.isAlive());
        assertEquals(2, kills(p)); // the fire finished what his blow began
        assertEquals(1, kills(q));

        // A FakePlayer given the demon race makes the kill, and no count is recorded for it.
        FakePlayer turret = new FakePlayer(level, "Turret");
        ModAttachments.set(turret, Race.DEMON);
        Mob shot = mob(p, Race.AWARE_HUMAN, 1, 0, 3);
        shot.hurtServer(level, level.damageSources().playerAttack(turret), 1_000_000F);
        assertFalse(shot.isAlive());
        assertEquals(0, kills(turret));
    }

    @Test
    void e7TrappedMobGivesNoCredit() {
        ServerPlayer p = demon(7, 120);
        ServerLevel level = p.level();
        BlockPos perch = BlockPos.containing(p.position());
        // Five stone blocks stacked on the player's spot, with the teleport to y 69 on top of
        // them. The mob sits 5 below and 3 east, where it cannot reach him.
        for (int y = 0; y < 5; y++) level.setBlock(perch.above(y), Blocks.STONE.defaultBlockState(), 3);
        p.teleportTo(p.getX(), 69, p.getZ());
        HakushoMob foe = HakushoMob.spawn(level, MobKind.HUMAN_AWAKENED, 1, p.position().add(3, -5, 0));
        // Each blow is followed by 20 ticks for the mob to try for a path. The loop stops once the
        // mob counts as trapped, or after 10 tries.
        for (int i = 0; i < 10 && !foe.isTrapped(); i++) { // pelting it from out of reach
            foe.hurtServer(level, level.damageSources().playerAttack(p), 1F);
            Game.tick(20);
        }
        assertTrue(foe.isTrapped());
        foe.hurtServer(level, level.damageSources().playerAttack(p), 1_000_000F);
        assertFalse(foe.isAlive());
        assertEquals(0, kills(p));
    }

    @Test
    void e7GrudgesAndTierPowers() {
        ServerPlayer p = demon(7, 40);
        ServerLevel level = p.level();
        Mob struck = mob(p, Race.DEMON, 1, 3, 0), kin = mob(p, Race.DEMON, 3, 5, 0), beast = mob(p, Race.SPIRIT_BEAST, 1, 4, 0);
        float h = p.getHealth();
        // Before any grudge exists, the tier 3 demon's blow leaves the demon player's health
        // unchanged.
        kin.doHurtTarget(level, p);
        assertEquals(h, p.getHealth()); // demons leave a demon alone
        struck.hurtServer(level, level.damageSources().playerAttack(p), 1F);
        // Striking one demon gives the grudge to the other demon as well, but not to the spirit
        // beast.
        assertTrue(Grudges.holds(struck, p) && Grudges.holds(kin, p));
        assertFalse(Grudges.holds(beast, p));
        kin.doHurtTarget(level, p);
        assertTrue(p.getHealth() < h && p.isOnFire()); // a tier 3 demon's blow burns
    }

    @Test
    void e7PierceAndSpiritResist() {
        ServerPlayer p = demon(7, 80);
        ServerLevel level = p.level();
        // Heavy armor makes the difference between the tier 1 and tier 7 blows show up as
        // piercing.
        p.getAttribute(Attributes.ARMOR).setBaseValue(20);
        EnergyAttachments.setEnergy(p, 0);
        float[] taken = new float[2];
        int i = 0;
        for (int tier : new int[] {1, 7}) {
            Mob m = HakushoMob.spawn(level, MobKind.BEAST_PANTHER, tier, p.position().add(0, 0, -3));
            p.setHealth(p.getMaxHealth());
            // Clearing the hurt cooldown stops the second blow from being ignored because of the
            // first.
            p.invulnerableTime = 0;
            p.hurtServer(level, level.damageSources().mobAttack(m), 10F);
            taken[i++] = p.getMaxHealth() - p.getHealth();
            m.discard();
        }
        assertTrue(taken[1] > taken[0], "a tier 7 blow bites deeper through armor " + taken[0] + " " + taken[1]);

        Game.run(p, "energy fill");
        Mob low = HakushoMob.spawn(level, MobKind.HUMAN_AWAKENED, 1, p.position().add(0, 0, 3));
        Mob high = HakushoMob.spawn(level, MobKind.HUMAN_AWAKENED, 7, p.position().add(0, 0, 6));
        // With armor at zero, the two mobs' damage differs only through spirit resistance.
        for (Mob m : new Mob[] {low, high}) m.getAttribute(Attributes.ARMOR).setBaseValue(0);
        float lowHp = low.getHealth(), highHp = high.getHealth();
        Game.run(p, "ability use 1"); // one beam through both
        double ratio = (highHp - high.getHealth()) / (lowHp - low.getHealth());
        // The damage ratio should be (1 - high resist) / (1 - low resist). For example, resists of
        // 0.4 and 0.1 give 0.6 / 0.9, about 0.667.
        assertEquals((1 - MobCombat.spiritResist(high)) / (1 - MobCombat.spiritResist(low)), ratio, 0.01);
        assertTrue(MobCombat.spiritResist(high) > MobCombat.spiritResist(low));
    }
}
