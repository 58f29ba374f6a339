package com.seldatec.ability;

import com.seldatec.ModSounds;
import com.seldatec.energy.EnergyAttachments;
import com.seldatec.energy.EnergyManager;
import com.seldatec.entity.HakushoMob;
import com.seldatec.fx.FormStyle;
import com.seldatec.fx.Look;
import com.seldatec.fx.Shape;
import com.seldatec.mob.TierMobs;
import com.seldatec.path.PathManager;
import com.seldatec.race.ModAttachments;
import com.seldatec.race.Race;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * The aura. Intensity is driven by your energy fill (energy / max energy).
 *
 * - Form changes and evolution fire an elemental burst in your form's style.
 * - AURA FLARE adds combat damage against foes at or below your tier, half
 *   against foes one tier above you, and nothing past that. Energy drains
 *   every second and the flare ends when you can't afford the drain.
 */
public final class AbilityAura {

    private AbilityAura() {}

    /** Aura intensity from current energy fill, boosted by tier, flare and
        an active form. */
    private static double intensity(ServerPlayer p) {
        double max = EnergyManager.maxEnergy(p);
        // A zero or negative maximum would divide by zero, so the aura reads as 0 instead of NaN
        // or infinity.
        if (max <= 0.0) return 0.0;
        // Fill is clamped to 0..1, so energy above the maximum adds nothing and negative energy
        // counts as empty.
        double v = Math.max(0.0, Math.min(1.0, EnergyAttachments.getEnergy(p) / max));
        // Each tier above 1 adds 15%: tier 1 gives 1.0x and tier 5 gives 1.6x. At full fill, tier
        // 3 with flare and a form gives 1.0 * 1.3 * 2.2 * 1.7 ≈ 4.86.
        v *= 1.0 + 0.15 * (ModAttachments.getTier(p) - 1);
        if (AbilityAttachments.getFlare(p)) v *= 2.2;
        if (TransformManager.current(p) != null) v *= 1.7;
        return v;
    }

    /** No passive per-tick work. */
    public static void tick(ServerLevel level, ServerPlayer p) {}

    /** Form change: a sigil and elemental halo, followed shortly by a
        detonation. Forms of tier 6 and above burst larger. */
    public static void transformBurst(ServerLevel level, ServerPlayer p, TransformManager.Form f) {
        Look look = FormStyle.of(f).look();
        // Only the form's minimum tier decides the larger burst, not the player's own tier.
        boolean great = f.minTier >= 6;
        Vec3 ground = Spells.ground(level, p.position());
        float s = great ? 3.0F : 2.2F;
        // Telegraph.
        Spells.fx(level, Shape.SIGIL, look, ground)
            .p(s, 0.1F, 0, 0).follow(p).flags(64).life(36).spawn();
        // Elemental halo that follows the player.
        switch (look.style) {
            case LIQUID -> Spells.fx(level, Shape.VORTEX, look, ground)
                .p(1.25F, 2.8F, 0.55F, 0.45F).follow(p).flags(64).life(16).spawn();
            case AIR -> Spells.fx(level, Shape.VORTEX, look, ground)
                .p(1.5F, 4.2F, 0.45F, 0.3F).follow(p).flags(64).life(16).spawn();
            case NATURE -> Spells.fx(level, Shape.VINES, look, ground)
                .p(1.0F, 2.4F, 9.0F, 0.6F).follow(p).flags(64).life(22).spawn();
            case DARK -> {
                Spells.fx(level, Shape.CRACKS, look, ground).p(s * 0.8F, 0, 0, 0).life(40).spawn();
                Spells.fx(level, Shape.DOME, look, ground).p(1.3F, 0, 0, 0)
                    .follow(p).flags(64).life(14).spawn();
            }
            default -> {
                if (look == Look.FIRE) Spells.fx(level, Shape.FLAMES, look, ground)
                    .p(1.1F, 2.6F, 9.0F, 0).follow(p).flags(64).life(18).spawn();
                else Spells.fx(level, Shape.PILLAR, look, ground)
                    .p(0.9F, 5.0F, 0, 0).follow(p).flags(64).life(14).spawn();
            }
        }
        // The detonation lands 11 ticks after the telegraph. The lambda captures the player and
        // level, so it has to re-check them when it runs.
        ServerTasks.schedule(11, () -> {
            // Skips the detonation if the player died or changed dimension in the meantime, so it
            // is never drawn in a world the player has left.
            if (!p.isAlive() || p.level() != level) return;
            // Ground and centre are taken again because the player may have moved during the
            // delay.
            Vec3 g = Spells.ground(level, p.position());
            Vec3 c = p.position().add(0, p.getBbHeight() * 0.55, 0);
            // Elemental detonation.
            Spells.fx(level, Shape.BURST, look, c).size(great ? 3.2F : 2.4F).life(12).spawn();
            Spells.fx(level, Shape.RING, look, g)
                .p(great ? 9.0F : 6.5F, great ? 2.0F : 1.5F, 0.5F, 0).life(16).spawn();
            switch (look.style) {
                case LIQUID -> Spells.fx(level, Shape.SPLASH, look, g).p(2.6F, 2.8F, 0, 0).life(18).spawn();
                case AIR -> Spells.fx(level, Shape.RING, look, g.add(0, 1.0, 0))
                    .p(5.0F, 0.8F, 0.6F, 0).life(12).spawn();
                case NATURE -> Spells.fx(level, Shape.BLOOM, look, g).p(2.4F, 10.0F, 0.95F, 0).life(26).spawn();
                default -> {}
            }
            if (great) {
                Spells.fx(level, Shape.PILLAR, look, g).p(0.7F, 26.0F, 0, 0).life(16).spawn();
                Spells.fx(level, Shape.RAYS, look, c).p(2.2F, 3.0F, 0, 0).life(14).spawn();
            }
            level.playSound(null, p.getX(), p.getY(), p.getZ(),
                ModSounds.SLAM.get(), SoundSource.PLAYERS, great ? 1.1F : 0.8F, great ? 0.6F : 0.8F);
        });
    }

    /** Small collapsing puff when a form ends. */
    public static void revertPuff(ServerLevel level, ServerPlayer p, TransformManager.Form f) {
        Look look = FormStyle.of(f).look();
        Vec3 g = Spells.ground(level, p.position());
        Spells.fx(level, Shape.BURST, look, p.position().add(0, p.getBbHeight() * 0.5, 0))
            .size(1.4F).life(10).spawn();
        Spells.fx(level, Shape.RING, look, g).p(2.6F, 0.6F, 0.6F, 0).life(12).spawn();
    }

    /** Evolution: a sigil and pillar, followed shortly by a large detonation. */
    public static void evolveBurst(ServerLevel level, ServerPlayer p) {
        Look look = Look.of(ModAttachments.get(p), PathManager.of(p));
        Vec3 g = Spells.ground(level, p.position());
        Spells.fx(level, Shape.SIGIL, look, g).p(3.4F, 0.1F, 0, 0)
            .follow(p).flags(64).life(44).spawn();
        Spells.fx(level, Shape.PILLAR, look, g).p(1.0F, 6.0F, 0, 0)
            .follow(p).flags(64).life(16).spawn();
        // The delay is 14 ticks, with the same guard as the form burst against death or a
        // dimension change.
        ServerTasks.schedule(14, () -> {
            if (!p.isAlive() || p.level() != level) return;
            Vec3 gg = Spells.ground(level, p.position());
            Vec3 c = p.position().add(0, p.getBbHeight() * 0.55, 0);
            Spells.fx(level, Shape.BURST, look, c).size(3.4F).life(14).spawn();
            Spells.fx(level, Shape.RING, look, gg).p(10.0F, 2.2F, 0.5F, 0).life(18).spawn();
            Spells.fx(level, Shape.PILLAR, look, gg).p(0.8F, 30.0F, 0, 0).life(18).spawn();
            Spells.fx(level, Shape.RAYS, look, c).p(2.4F, 3.2F, 0, 0).life(16).spawn();
            level.playSound(null, p.getX(), p.getY(), p.getZ(),
                ModSounds.SLAM.get(), SoundSource.PLAYERS, 1.1F, 0.55F);
        });
    }

    // ---- Aura flare -----------------------------------------------------

    /** Energy fraction burned per second while flared. */
    public static double FLARE_DRAIN = 0.025;

    /** Flare combat scale: a flared fighter deals (1 + this) times damage
        vs opponents at or below their tier. Foes one tier above get half;
        anything further gets no flare bonus. 0 disables the combat bonus. */
    public static double FLARE_DAMAGE = 0.08;

    private static final Identifier FLARE_ID = Identifier.fromNamespaceAndPath(
        "seldatec", "flare_damage");

    /** Shockwave the instant the aura kindles. */
    private static void flareBurst(ServerLevel level, ServerPlayer p) {
        Look look = Look.of(ModAttachments.get(p), PathManager.of(p));
        Vec3 g = Spells.ground(level, p.position());
        Spells.fx(level, Shape.RING, look, g).p(5.5F, 1.4F, 0.55F, 0).life(14).spawn();
        Spells.fx(level, Shape.BURST, look, p.position().add(0, p.getBbHeight() * 0.55, 0))
            .size(1.8F).life(10).spawn();
        level.playSound(null, p.getX(), p.getY(), p.getZ(),
            ModSounds.AURA.get(), SoundSource.PLAYERS, 1.0F, 1.1F);
    }

    /** Flare damage bonus for the attacker's hit on target -- 0 when not
        flared. Full {@link #FLARE_DAMAGE} against targets of unknown, equal
        or lower tier; half against exactly one tier above; none beyond.
        Bosses count at least one above their rank. */
    public static double flareBonus(ServerPlayer p, LivingEntity target) {
        // A non-positive FLARE_DAMAGE turns off the bonus entirely, even while flared.
        if (!AbilityAttachments.getFlare(p) || FLARE_DAMAGE <= 0) return 0.0;
        int mine = EnergyManager.effectiveTier(p);
        int theirs;
        if (target instanceof Player tp) {
            theirs = EnergyManager.effectiveTier(tp);
        } else {
            theirs = TierMobs.tierOf(target);
            // A boss counts at least one tier above its rank, so a player at the boss's rank gets
            // only half the bonus.
            if (target instanceof HakushoMob hm && hm.getKind().isBoss()) {
                theirs = Math.max(theirs, hm.getKind().rank + 1);
            }
        }
        // An unknown tier (0 or less) gets the full bonus. With mine = 3: theirs 3 gives 0.08,
        // theirs 4 gives 0.04, theirs 5 or more gives 0.
        if (theirs <= 0 || theirs <= mine) return FLARE_DAMAGE;
        if (theirs == mine + 1) return FLARE_DAMAGE * 0.5;
        return 0.0;
    }

    /** Toggle the flare. Humans have no aura to flare. */
    public static void toggleFlare(ServerPlayer p) {
        if (ModAttachments.get(p) == Race.HUMAN) {
            p.sendOverlayMessage(Component.literal("Humans have no aura to flare."));
            return;
        }
        boolean wasOn = AbilityAttachments.getFlare(p);
        boolean next = !wasOn;
        // Turning on needs at least three seconds of drain in reserve (0.025 * 3 = 7.5% of max).
        // Turning off is never blocked.
        if (next && EnergyAttachments.getEnergy(p)
                < FLARE_DRAIN * 3.0 * EnergyManager.maxEnergy(p)) {
            p.sendOverlayMessage(Component.literal("Not enough energy to flare your aura."));
            return;
        }
        setFlare(p, next);
        // The burst fires only when turning on; turning off is silent.
        if (next && p.level() instanceof ServerLevel lvl) flareBurst(lvl, p);
        // Shows the drain to one decimal place: 0.025 * 1000 = 25, rounded, then / 10 = 2.5%.
        p.sendOverlayMessage(Component.literal(next
            ? "Aura flare: ON (burns " + (Math.round(FLARE_DRAIN * 1000.0) / 10.0)
                + "% energy a second; your recovery keeps running)"
            : "Aura flare: OFF"));
    }

    /** Turns the flare off. */
    public static void clearFlare(ServerPlayer p) { setFlare(p, false); }

    private static void setFlare(ServerPlayer p, boolean on) {
        AbilityAttachments.setFlare(p, on);
        var inst = p.getAttribute(Attributes.ATTACK_DAMAGE);
        // Both turning on and off remove any ATTACK_DAMAGE modifier under FLARE_ID. No modifier is
        // added here, so the flare's damage comes only from flareBonus on each hit.
        if (inst != null) inst.removeModifier(FLARE_ID); // drop any flare damage modifier
    }

    /** Per-second upkeep: burns the drain, ending the flare when it can't be
        afforded or the player is human. The combat bonus itself is applied
        per hit by {@link #flareBonus}. */
    public static void tickSecond(ServerPlayer p) {
        if (!AbilityAttachments.getFlare(p)) return;
        // Drain scales with max energy: a 200-energy player loses 5 per second.
        double drain = FLARE_DRAIN * EnergyManager.maxEnergy(p);
        // Race is checked again every second, so a flare started before becoming human ends at the
        // next upkeep.
        if (ModAttachments.get(p) == Race.HUMAN || EnergyAttachments.getEnergy(p) < drain) {
            setFlare(p, false);
            p.sendOverlayMessage(Component.literal("Your aura flare fades."));
            return;
        }
        // Runs only after energy has been confirmed to cover the drain, so upkeep never drives
        // energy below zero.
        EnergyAttachments.setEnergy(p, EnergyAttachments.getEnergy(p) - drain);
    }
}
