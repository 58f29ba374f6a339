/*
 * Checks what abilities, weapon arts and the aura flare do in the world rather than only their
 * replies: damage, fire, spawned effect entities, binds and the attribute changes they make. Each
 * test sets up a tier 7 demon at its own x, 40 blocks apart, and spawns level 1 panther foes a few
 * blocks ahead of him with foe. Timed effects are stepped with Game.tick, and near looks for
 * leftover entities in a box grown 40 blocks around the caster. Weapon arts are fired by handing a
 * MenuAction straight to the server's packet handling.
 */
package com.seldatec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.seldatec.ability.AbilityAura;
import com.seldatec.ability.Binds;
import com.seldatec.ability.WeaponArtEvents;
import com.seldatec.entity.HakushoMob;
import com.seldatec.entity.MobKind;
import com.seldatec.fx.SpellFx;
import com.seldatec.gear.WeaponLine;
import com.seldatec.net.MenuAction;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

class AbilityEffectsTest {

    /** A demon of tier 7 on the given path ("" for none), full of energy, facing +z at a spot of his own. */
    private static ServerPlayer demon(String path, int x) {
        ServerPlayer p = Game.player();
        Game.run(p, "race set demon");
        Game.run(p, "race tier 7");
        if (!path.isEmpty()) Game.run(p, "path set " + path);
        Game.run(p, "energy fill");
        // Yaw 0 faces +z, so foes placed at a positive dz stand in the line of fire.
        p.teleportTo(x + 0.5, 64, 300.5);
        p.setYRot(0);
        p.setXRot(0);
        return p;
    }

    private static HakushoMob foe(ServerPlayer p, double dx, double dz) {
        // Every foe is the same kind at level 1, so health drops from different foes compare like
        // with like.
        return HakushoMob.spawn(p.level(), MobKind.BEAST_PANTHER, 1, p.position().add(dx, 0, dz));
    }

    private static <T extends Entity> List<T> near(ServerPlayer p, Class<T> type) {
        // Growing the box by 40 catches effect entities spread around the caster; the filter
        // accepts every match.
        return p.level().getEntitiesOfClass(type, p.getBoundingBox().inflate(40), e -> true);
    }

    @Test
    void e5AbilityEffects() {
        ServerPlayer p = demon("", 300);
        HakushoMob foe = foe(p, 0, 4);
        float h = foe.getHealth();
        Game.run(p, "ability use 1"); // Cursed Flame Surge: a burning beam
        assertTrue(foe.getHealth() < h && foe.isOnFire());
        assertFalse(near(p, SpellFx.class).isEmpty());
        Game.run(p, "ability use 2"); // Makai Quake: rocks rise as props a few ticks later
        // Eight ticks give the delayed rocks time to appear as block displays.
        Game.tick(8);
        assertFalse(near(p, Display.BlockDisplay.class).isEmpty());
        // After 400 more ticks both the spell effects and the rock props must be gone.
        Game.tick(400);
        assertTrue(near(p, SpellFx.class).isEmpty() && near(p, Display.BlockDisplay.class).isEmpty());

        // The water-path demon stands 40 blocks further along x from the first.
        ServerPlayer w = demon("water", 340);
        HakushoMob caught = foe(w, 0, 4);
        double speed = caught.getAttributeValue(Attributes.MOVEMENT_SPEED);
        Game.run(w, "ability use 4"); // Tidal Lash: the bind takes hold 6 ticks after the pull
        // On the cast tick the bind has not yet taken hold.
        assertFalse(Binds.isHeld(caught));
        Game.tick(6);
        assertTrue(Binds.isHeld(caught));
        // While bound, the foe's movement speed is exactly zero.
        assertEquals(0.0, caught.getAttributeValue(Attributes.MOVEMENT_SPEED));
        // Four hundred ticks outlast the bind.
        Game.tick(400);
        assertFalse(Binds.isHeld(caught));
        assertEquals(speed, caught.getAttributeValue(Attributes.MOVEMENT_SPEED)); // the shackle comes off whole
    }

    @Test
    void e5WeaponArtMarkAndShockwave() {
        ServerPlayer p = demon("", 380);
        HakushoMob foe = foe(p, 0, 4);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(WeaponLine.BOW_OF_JUDGMENT.get()));
        NetworkRegistry.handleServerbound(p, new MenuAction("weaponart", "3")); // Judgment Shot marks
        assertTrue(WeaponArtEvents.marked(foe));

        ServerPlayer f = demon("", 420);
        // The struck foe stands 1.5 ahead and the other 1.5 across and 2.5 ahead, near enough for
        // the shockwave.
        HakushoMob struck = foe(f, 0, 1.5);
        HakushoMob beside = foe(f, 1.5, 2.5);
        f.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(WeaponLine.HUNDREDFOLD_GAUNTLETS.get()));
        NetworkRegistry.handleServerbound(f, new MenuAction("weaponart", "3")); // Hundredfold Force
        // Health is read after the art is readied but before the blow, so any loss comes from the
        // attack.
        float h = beside.getHealth();
        f.attack(struck);
        assertTrue(beside.getHealth() < h, "the blow's shockwave hits the one beside");
    }

    @Test
    void e5FlareDamage() {
        ServerPlayer p = demon("", 460);
        ServerLevel level = p.level();
        HakushoMob a = foe(p, 0, 4), b = foe(p, 2, 4);
        float ha = a.getHealth(), hb = b.getHealth();
        // The first 10-point hit lands with the flare off and gives the plain loss.
        a.hurtServer(level, level.damageSources().playerAttack(p), 10F);
        float plain = ha - a.getHealth();
        Game.run(p, "aura");
        b.hurtServer(level, level.damageSources().playerAttack(p), 10F);
        // Both foes are the same kind and level, so the ratio of losses isolates the flare: a
        // plain loss of L must become L * (1 + FLARE_DAMAGE).
        assertEquals(1 + AbilityAura.FLARE_DAMAGE, (hb - b.getHealth()) / plain, 1e-3);
    }
}
