/*
 * Checks the mod's gear: armour pieces that add Resilience plus a set bonus, off-hand shields,
 * weapon on-hit effects, weapon arts fired through menu actions, and a bow's arrow damage. Items
 * are looked up by id in the seldatec namespace or taken from the item classes and put in
 * equipment slots. Stat points, attributes and entity state are then read back, after ticks or
 * after a single blow.
 */
package com.seldatec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.seldatec.ability.AbilityAttachments;
import com.seldatec.energy.EnergyAttachments;
import com.seldatec.energy.EnergyManager;
import com.seldatec.gear.GearItems;
import com.seldatec.gear.WeaponLine;
import com.seldatec.mob.TierMobs;
import com.seldatec.net.MenuAction;
import com.seldatec.race.Race;
import com.seldatec.stats.StatManager;
import com.seldatec.stats.StatType;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

class GearTest {

    private static ItemStack gear(String id) {
        // Looks the id up in the item registry under the seldatec namespace.
        return new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("seldatec", id)));
    }

    @Test
    void i11FullArmourSetAddsItsSetBonus() {
        ServerPlayer p = Game.player();
        Game.run(p, "race set demon");
        p.setItemSlot(EquipmentSlot.HEAD, gear("flint_cap"));
        p.setItemSlot(EquipmentSlot.CHEST, gear("flint_cuirass"));
        p.setItemSlot(EquipmentSlot.LEGS, gear("flint_greaves"));
        // Ticks let the equipment change reach the stats before they are read. Three Flintplate
        // pieces give 4 Resilience.
        Game.tick(20);
        assertEquals(4, StatManager.points(p, StatType.RESILIENCE));
        // Armour before the set is complete, kept as the base for the comparison below.
        double armour = p.getAttributeValue(Attributes.ARMOR);

        p.setItemSlot(EquipmentSlot.FEET, gear("flint_treads"));
        Game.tick(20);
        assertEquals(5 + 2, StatManager.points(p, StatType.RESILIENCE)); // the Flintplate set: +2 Resilience
        assertTrue(Game.say(p, "stats").contains("\n Resilience: 7 "));
        // Armour rises by a flat 2 plus 3 more Resilience points (4 to 7), each worth
        // ARMOR_PER_POINT times the profile's resilience multiplier.
        assertEquals(armour + 2 + 3 * StatManager.ARMOR_PER_POINT * StatManager.profileFor(p).resilienceMult(),
                p.getAttributeValue(Attributes.ARMOR), 1e-6);

        p.setItemSlot(EquipmentSlot.OFFHAND, gear("flint_cap")); // only a ward shield counts from the off hand
        assertEquals(7, StatManager.points(p, StatType.RESILIENCE));
        p.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(WeaponLine.WATCHMAN_SHIELD.get()));
        p.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(GearItems.VOID_BLADE.get()));
        // The Watchman shield in the off hand lifts Resilience from 7 to 8, and the Void Blade in
        // hand gives 8 Power.
        assertEquals(8, StatManager.points(p, StatType.RESILIENCE));
        assertEquals(8, StatManager.points(p, StatType.POWER));
    }

    /** The player's melee blow with the weapon in hand on a fresh foe. */
    private static LivingEntity blow(ServerPlayer p, Item weapon) {
        // Each call spawns a new tier-1 aware human two blocks away along +z and strikes it once,
        // so every blow lands on an unhurt foe.
        p.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(weapon));
        LivingEntity foe = TierMobs.spawn(p.level(), Race.AWARE_HUMAN, 1, p.position().add(0, 0, 2));
        p.attack(foe);
        return foe;
    }

    @Test
    void i11OnHitEffectOfTheHeldWeapon() {
        ServerPlayer p = Game.player();
        // Health of 10 leaves room for lifesteal to show as a rise.
        p.setHealth(10);
        LivingEntity plain = blow(p, WeaponLine.WATCHMAN_SWORD.get()); // Hit.NONE
        assertTrue(plain.getHealth() < plain.getMaxHealth() && !plain.isOnFire() && p.getHealth() == 10);
        assertTrue(blow(p, GearItems.KURENAI_KATANA.get()).isOnFire()); // IGNITE
        assertFalse(blow(p, GearItems.VOID_BLADE.get()).isOnFire()); // LIFESTEAL
        // With the Void Blade held, lifesteal heals 8% of the attack damage attribute: health ends
        // at 10 + 0.08 × ATTACK_DAMAGE.
        assertEquals(10 + 0.08 * p.getAttributeValue(Attributes.ATTACK_DAMAGE), p.getHealth(), 1e-4); // 8% of the blow
    }

    @Test
    void i11WeaponArtFromTheHeldWeapon() {
        ServerPlayer p = Game.player();
        p.teleportTo(-5300.5, 64, -5000.5);
        Game.run(p, "race set demon");
        EnergyAttachments.setDamagePower(p, 1e6); // a pool grown to the tier's limit: hits add no energy
        // The fill command tops up the pool so the art can be paid for.
        Game.run(p, "energy fill");
        p.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(WeaponLine.WATCHMAN_SWORD.get()));
        p.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(WeaponLine.WATCHMAN_SHIELD.get()));
        LivingEntity foe = TierMobs.spawn(p.level(), Race.AWARE_HUMAN, 7, p.position().add(0, 0, 2));
        float health = foe.getHealth();
        double energy = EnergyAttachments.getEnergy(p);
        p.told.clear();

        // Asks for art 1 of the held sword-and-shield pair, the same message the client sends.
        NetworkRegistry.handleServerbound(p, new MenuAction("weaponart", "1"));
        assertTrue(foe.getHealth() < health, "Warden's Cut hits the foe in front");
        assertTrue(p.hasEffect(MobEffects.RESISTANCE), "the shield braces the wielder");
        // The art costs 4% of the maximum energy.
        assertEquals(energy - 0.04 * EnergyManager.maxEnergy(p), EnergyAttachments.getEnergy(p), 1e-6);
        // The cooldown is stored under W_SWORD_SHIELD_1 as the game time at which it ends: now
        // plus 100 ticks, 5 seconds.
        assertEquals(p.level().getGameTime() + 100, AbilityAttachments.getCooldowns(p).get("W_SWORD_SHIELD_1"));
        p.told.clear();
        NetworkRegistry.handleServerbound(p, new MenuAction("weaponart", "1"));
        // A second use straight away is refused with the 5 seconds that remain.
        assertTrue(p.told.get(0).startsWith("[overlay] Warden's Cut is recharging: 5s."), p.told.toString());
        p.told.clear();
        NetworkRegistry.handleServerbound(p, new MenuAction("weaponart", "2"));
        // Art 2 asks for something the player lacks and is refused with an overlay message.
        assertTrue(p.told.get(0).startsWith("[overlay] Shield Charge needs a "), p.told.toString());
    }

    @Test
    void i11ArtBowLoosesStrongerArrows() {
        ServerPlayer p = Game.player(false);
        p.getInventory().add(new ItemStack(Items.ARROW, 3));
        // Starts drawing the longbow with three arrows in the inventory. After 20 ticks of draw it
        // is released.
        ItemUseTest.use(p, new ItemStack(WeaponLine.SPIRITSTRING_LONGBOW.get()));
        Game.tick(20);
        p.releaseUsingItem();
        // Only arrows owned by the player within 8 blocks are counted, and exactly one was shot.
        List<AbstractArrow> shot = p.level().getEntitiesOfClass(AbstractArrow.class, p.getBoundingBox().inflate(8),
                a -> a.getOwner() == p);
        assertEquals(1, shot.size());
        // Arrows start at a base damage of 2.0. This bow multiplies it by 1.6.
        assertEquals(2.0 * 1.6, shot.get(0).getBaseDamage(), 1e-9);
    }
}
