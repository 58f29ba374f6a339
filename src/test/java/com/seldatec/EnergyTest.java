/*
 * Checks the energy pool: its readout and fill command, growth from dealt damage, regeneration
 * each second scaled by Focus, and how guard, the race triangle and element gear shape incoming
 * damage. A listener at the lowest priority records each entity's final incoming damage after the
 * other listeners have changed it. hit() resets the victim, lands the hit and takes back that
 * recorded amount.
 */
package com.seldatec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.WeakHashMap;

import org.junit.jupiter.api.Test;

import com.seldatec.energy.EnergyAttachments;
import com.seldatec.energy.EnergyManager;
import com.seldatec.energy.Triangle;
import com.seldatec.entity.HakushoMob;
import com.seldatec.entity.MobKind;
import com.seldatec.gear.GearItems;
import com.seldatec.race.ModAttachments;
import com.seldatec.race.Race;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

class EnergyTest {

    /** What each hit comes to after every listener has shaped it (before armor). */
    private static final Map<LivingEntity, Float> LANDED = new WeakHashMap<>();

    static {
        // Lowest priority makes the record run after the listeners that change the amount.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, LivingIncomingDamageEvent.class,
                e -> LANDED.put(e.getEntity(), e.getAmount()));
    }

    private static float hit(LivingEntity victim, DamageSource source, float amount) {
        // Zero invulnerability time keeps back-to-back hits from being ignored, and full health
        // gives every hit the same starting point.
        victim.invulnerableTime = 0;
        victim.setHealth(victim.getMaxHealth());
        victim.hurtServer((ServerLevel) victim.level(), source, amount);
        // If no damage event fired, remove returns null and unboxing it to float throws, which
        // fails the test.
        return LANDED.remove(victim);
    }

    private static ServerPlayer demon() {
        ServerPlayer p = Game.player();
        Game.run(p, "race set demon");
        return p;
    }

    private static HakushoMob mob(ServerPlayer p, MobKind kind) {
        return HakushoMob.spawn(p.level(), kind, 1, p.position().add(3, 0, 0));
    }

    @Test
    void c5EnergyReadoutAndFill() {
        ServerPlayer p = demon();
        // A fresh demon's pool is 60, out of a tier cap of 300, and it starts empty.
        assertTrue(Game.say(p, "energy").startsWith("Demon Energy: 0 / 60  (pool 60 of the tier cap 300"));
        assertTrue(Game.say(p, "energy fill").startsWith("Energy filled.\nDemon Energy: 60 / 60"));
        assertEquals(EnergyManager.maxEnergy(p), EnergyAttachments.getEnergy(p), 1e-9);

        // For this guest the fill subcommand reads as unknown, and the energy stays at 0.
        ServerPlayer guest = Game.player(false);
        ModAttachments.set(guest, Race.DEMON);
        assertTrue(Game.say(guest, "energy fill").startsWith("Unknown or incomplete command"));
        assertEquals(0, EnergyAttachments.getEnergy(guest));

        ServerPlayer human = Game.player();
        assertEquals("Humans have no energy. Change race to awaken it.", Game.say(human, "energy"));
        assertEquals("Humans have no energy to fill.", Game.say(human, "energy fill"));
    }

    @Test
    void e2FairHitsGrowThePoolAndSecondsRegenerate() {
        ServerPlayer p = demon();
        ServerLevel level = p.level();
        HakushoMob stag = mob(p, MobKind.BEAST_STAG);
        float health = stag.getHealth();
        hit(stag, level.damageSources().playerAttack(p), 8F);
        // The gain is POWER_SCALE times the health taken, raised to POWER_EXPONENT. It raises the
        // pool cap above 60 and fills the empty pool by the same amount.
        double gain = EnergyManager.POWER_SCALE * Math.pow(health - stag.getHealth(), EnergyManager.POWER_EXPONENT);
        assertEquals(gain, EnergyAttachments.getDamagePower(p), 1e-4);
        assertEquals(60 + gain, EnergyManager.maxEnergy(p), 1e-4);
        assertEquals(gain, EnergyAttachments.getEnergy(p), 1e-4);

        // Twenty ticks are one second: regeneration is measured from empty before and after five
        // points go into Focus.
        EnergyAttachments.setEnergy(p, 0);
        Game.tick(20);
        double plain = EnergyAttachments.getEnergy(p);
        Game.run(p, "stats points add 5");
        Game.run(p, "stats add focus 5");
        EnergyAttachments.setEnergy(p, 0);
        Game.tick(20);
        assertTrue(plain > 0 && EnergyAttachments.getEnergy(p) > plain, "more Focus regenerates more each second");
    }

    @Test
    void e2GuardTriangleAndElementGear() {
        ServerPlayer p = demon(); // Demon: a Spirit Stag is at a disadvantage against it, a Blight Panther even
        ServerLevel level = p.level();
        HakushoMob stag = mob(p, MobKind.BEAST_STAG), panther = mob(p, MobKind.BEAST_PANTHER);

        // Guard: a share of the hit while energy can pay for it, none with an empty pool.
        Game.run(p, "energy fill");
        // With a full pool, guard takes 2 off a 10 hit and costs 2 × 0.9 = 1.8 energy, leaving
        // 58.2.
        assertEquals(8F, hit(p, level.damageSources().mobAttack(panther), 10F), 1e-4);
        assertEquals(60 - 2 * 0.9, EnergyAttachments.getEnergy(p), 1e-4);
        EnergyAttachments.setEnergy(p, 0);
        // With an empty pool there is nothing to pay for guard, and the full 10 lands.
        assertEquals(10F, hit(p, level.damageSources().mobAttack(panther), 10F), 1e-4);

        // Triangle: Demon beats Spirit both ways.
        assertEquals(10 * Triangle.DISADVANTAGE, hit(p, level.damageSources().mobAttack(stag), 10F), 1e-4);
        assertEquals(10 * Triangle.ADVANTAGE, hit(stag, level.damageSources().playerAttack(p), 10F), 1e-4);

        // Worn gear: Demon hits gain the blade's 20% and the Tidebound mail's 4%; the mail turns aside 3% of Spirit hits.
        p.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(GearItems.VOID_BLADE.get()));
        p.setItemSlot(EquipmentSlot.CHEST, new ItemStack(BuiltInRegistries.ITEM.getValue(
                Identifier.fromNamespaceAndPath("seldatec", "tidebound_hauberk"))));
        // The bonuses are added, not multiplied: 1 + 0.20 + 0.04 gives 12.4 rather than 1.2 × 1.04
        // × 10 = 12.48.
        assertEquals(10 * 1.24, hit(panther, level.damageSources().playerAttack(p), 10F), 1e-4);
        EnergyAttachments.setEnergy(p, 0); // the fair hits filled some: keep the guard out
        // The triangle's factor and the mail's 0.97 multiply: 10 × DISADVANTAGE × 0.97.
        assertEquals(10 * Triangle.DISADVANTAGE * 0.97, hit(p, level.damageSources().mobAttack(stag), 10F), 1e-4);
        // The panther's hit is not a Spirit hit, so the mail leaves it at 10.
        assertEquals(10F, hit(p, level.damageSources().mobAttack(panther), 10F), 1e-4);
    }
}
