/*
 * Checks the passives each path grants, triggered by damage and by the per-second tick. The flying
 * path ignores fall damage, the plant path does not, and the evil path heals through lifesteal.
 * Flying gives creative flight, plant heals in daylight, and water refills air and heals in water
 * while fire is hurt by it. The corrupt path turns a kill into a tithe of energy. Each player is
 * built by setting race, then tier, then path.
 */
package com.seldatec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.seldatec.energy.EnergyAttachments;
import com.seldatec.energy.EnergyManager;
import com.seldatec.entity.HakushoMob;
import com.seldatec.entity.MobKind;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForgeMod;

class PathEventsTest {

    /**
     * Race and tier are set before the path, because a path must belong to the player's race.
     */
    private static ServerPlayer walker(String race, int tier, String path) {
        ServerPlayer p = Game.player();
        Game.run(p, "race set " + race);
        Game.run(p, "race tier " + tier);
        Game.run(p, "path set " + path);
        return p;
    }

    @Test
    void e4PathPassivesOnDamage() {
        ServerPlayer p = walker("demon", 3, "flying");
        ServerPlayer plant = walker("demon", 3, "plant");
        ServerLevel level = p.level();
        float h = p.getHealth(), hp = plant.getHealth();
        // Both players are raised 20 blocks, and 40 ticks lets them fall and land.
        for (ServerPlayer q : new ServerPlayer[] {p, plant}) q.teleportTo(q.getX(), q.getY() + 20, q.getZ());
        Game.tick(40);
        assertTrue(p.onGround() && plant.onGround());
        assertTrue(p.getHealth() >= h); // Fall Immunity
        // The plant walker loses more than 5 health from the same fall.
        assertTrue(plant.getHealth() < hp - 5); // no such luck without it

        ServerPlayer beast = walker("spirit_beast", 1, "evil");
        beast.setHealth(10F);
        // Taking the first mob kind means any kind will do. A 4 damage blow must lift the beast
        // above the 10 health it was set to.
        HakushoMob mob = HakushoMob.spawn(level, MobKind.values()[0], 1, beast.position().add(3, 0, 0));
        mob.hurtServer(level, level.damageSources().playerAttack(beast), 4F);
        assertTrue(beast.getHealth() > 10F, "Lifesteal heals " + beast.getHealth());
    }

    @Test
    void e4FlightAndHealingEachSecond() {
        ServerPlayer p = walker("demon", 3, "flying");
        Game.run(p, "energy fill");
        Game.tick(20);
        // A full energy pool and one second grant the creative flight attribute at 1.
        assertEquals(1.0, p.getAttributeValue(NeoForgeMod.CREATIVE_FLIGHT));

        ServerPlayer plant = walker("demon", 1, "plant");
        plant.setHealth(10F);
        Game.tick(20);
        assertTrue(plant.getHealth() >= 11F, "sun heal " + plant.getHealth());

        ServerPlayer water = walker("demon", 3, "water"), fire = walker("demon", 3, "fire");
        water.setAirSupply(0);
        water.setHealth(10F);
        fire.setHealth(10F);
        Game.tick(20); // out of water: no breath, and both heal alike
        // On dry land the water walker's air stays at 0 and both regain the same health, so the
        // water bonus needs water.
        assertTrue(water.getAirSupply() == 0 && water.getHealth() == fire.getHealth());
        float h = fire.getHealth();
        for (ServerPlayer q : new ServerPlayer[] {water, fire}) {
            // Each walker moves to its own fresh spot 10 blocks apart, where water fills the feet
            // and head blocks.
            q.teleportTo(q == water ? -16000.5 : -16010.5, 64, 16000.5);
            q.level().setBlock(q.blockPosition(), Blocks.WATER.defaultBlockState(), 3);
            q.level().setBlock(q.blockPosition().above(), Blocks.WATER.defaultBlockState(), 3);
        }
        Game.tick(20);
        // In water the water walker's air is full and it heals past h, while fire loses health.
        assertTrue(water.getAirSupply() == water.getMaxAirSupply() && water.getHealth() > h && fire.getHealth() < h);
    }

    @Test
    void e4SoulTithe() {
        ServerPlayer p = walker("cosmic_official", 1, "corrupt");
        ServerLevel level = p.level();
        EnergyAttachments.setDamagePower(p, 1000); // a full pool grows no more from the blow
        EnergyAttachments.setEnergy(p, 0);
        HakushoMob mob = HakushoMob.spawn(level, MobKind.values()[0], 1, p.position().add(3, 0, 0));
        mob.hurtServer(level, level.damageSources().playerAttack(p), 1_000_000F);
        // Expected energy is 8% of max energy; for example, a max of 500 gives 40.
        assertEquals(EnergyManager.maxEnergy(p) * 0.08, EnergyAttachments.getEnergy(p), 1e-6);
    }
}
