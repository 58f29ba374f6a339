/*
 * Keeps timed tech effects in static maps keyed by entity UUID, each holding the game tick at
 * which the effect ends. The package-level arming methods store those timers, and onIncomingDamage
 * reads them on every server-side hit: it boosts damage to marked victims, reflects part of a hit
 * on a braced player back at the striker, and lets fist blows from a player under Hundredfold send
 * out a throttled shockwave. Expired entries are mostly dropped lazily when the entity is next
 * hit; forget and clearAll remove them outright.
 */
package com.seldatec.ability;

import com.seldatec.gear.WeaponClass;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;

/**
 * The weapon techs' lingering effects — Bulwark's reflect, the damage mark,
 * Hundredfold's shockwaves — kept as timers the techs arm and applied when
 * a hit comes in.
 */
@EventBusSubscriber(modid = "seldatec")
public final class WeaponArtEvents {
    private WeaponArtEvents() {
    }

    // ---- arming -------------------------------------
    private record Bulwark(long until, double share) {
    }

    /**
     * Player UUID to the Bulwark timer and the share of each hit that is reflected.
     */
    private static final Map<UUID, Bulwark> BULWARK = new HashMap<>();
    private static final Map<UUID, Long> MARKS = new HashMap<>();     // entity → mark expiry tick
    /**
     * Player UUID to the Hundredfold end tick and the damage each shockwave deals.
     */
    private static final Map<UUID, Hundred> HUNDRED = new HashMap<>();
    /**
     * Tick of each player's last shockwave, used to space waves WAVE_GAP ticks apart.
     */
    private static final Map<UUID, Long> LAST_WAVE = new HashMap<>();

    private record Hundred(long until, float wave) {
    }

    /**
     * Re-arming overwrites any earlier timer rather than extending it.
     */
    static void bulwark(ServerPlayer p, long until, double share) {
        BULWARK.put(p.getUUID(), new Bulwark(until, share));
    }

    static void mark(LivingEntity e, long until) {
        // Past 200 entries, expired marks are pruned using this entity's level time; below that, a
        // stale mark leaves only when its entity is hit or forgotten.
        if (MARKS.size() > 200) {
            long now = e.level().getGameTime();
            MARKS.values().removeIf(t -> t <= now);
        }
        // Keeps the later expiry, so a mark ending at tick 500 is not shortened by a new one
        // ending at 400.
        MARKS.merge(e.getUUID(), until, Math::max);
    }

    static void hundredfold(ServerPlayer p, long until, float wave) {
        HUNDRED.put(p.getUUID(), new Hundred(until, wave));
    }

    public static boolean marked(LivingEntity e) {
        Long until = MARKS.get(e.getUUID());
        // Strictly greater, so at the expiry tick itself the target already counts as unmarked.
        return until != null && until > e.level().getGameTime();
    }

    public static void forget(UUID id) {
        BULWARK.remove(id);
        HUNDRED.remove(id);
        LAST_WAVE.remove(id);
        MARKS.remove(id);
    }

    public static void clearAll() {
        BULWARK.clear();
        MARKS.clear();
        HUNDRED.clear();
        LAST_WAVE.clear();
    }

    // ---- the hit --------------------------------------------------------------
    /** Extra share of damage a marked target takes from attacks. */
    public static double MARK_BONUS = .25;

    @SubscribeEvent
    static void onIncomingDamage(net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent event) {
        LivingEntity victim = event.getEntity();
        // Reflected damage is dealt as thorns, so skipping thorns hits keeps it from bouncing back
        // or picking up the mark bonus.
        if (!(victim.level() instanceof ServerLevel level) || event.getSource().is(net.minecraft.world.damagesource.DamageTypes.THORNS)) {
            return;
        }

        long now = level.getGameTime();

        // Mark: marked targets take more damage from attackers.
        Long markEnd = MARKS.get(victim.getUUID());
        if (markEnd != null) {
            if (markEnd <= now || !victim.isAlive()) {
                MARKS.remove(victim.getUUID());
            } else if (event.getSource().getEntity() != null) {
                event.setAmount((float) (event.getAmount() * (1f + MARK_BONUS)));
            }
        }

        // Bulwark: a braced warden throws part of each blow back.
        Bulwark b = BULWARK.get(victim.getUUID());
        if (b != null) {
            if (b.until() <= now || !victim.isAlive()) {
                BULWARK.remove(victim.getUUID());
            } else if (victim instanceof ServerPlayer owner && WeaponArts.shieldGrade(owner) > 0) {
                if (event.getSource().getEntity() instanceof LivingEntity striker && striker != victim && striker.isAlive() && !Combat.bystander(owner, striker)) {
                    // Uses the amount after any mark bonus; 8 damage at share .3 returns 2.4, and
                    // anything not above .5 is dropped.
                    float back = (float) (event.getAmount() * b.share());
                    if (back > .5f) {
                        striker.hurtServer(level, level.damageSources().thorns(victim), back);
                        Spells.fx(level, com.seldatec.fx.Shape.SPLASH, com.seldatec.fx.Look.SPIRIT, Spells.chest(victim))
                                .p(1f, 1f, 0f, 0f).life(6).spawn();
                        level.playSound(null, victim.blockPosition(), net.minecraft.sounds.SoundEvents.SHIELD_BLOCK.value(), net.minecraft.sounds.SoundSource.PLAYERS, .8f, 1.2f);

                    }
                }
            }
        }

        //Hundredfold: direct fist blows send out a throttled shockwave
        if (event.getSource().getEntity() instanceof ServerPlayer p
                && p != victim && event.getSource().getDirectEntity() == p
                && !Combat.abilityHit()) {   //waves only answer real blows, not ability damage
            // Looked up by attacker, since the shockwave follows the striking player.
            Hundred h = HUNDRED.get(p.getUUID());
            if (h != null) {
                if (h.until() <= now || !p.isAlive()) {
                    HUNDRED.remove(p.getUUID());
                } else if (now - LAST_WAVE.getOrDefault(p.getUUID(), -100L) >= WAVE_GAP
                        && WeaponArts.held(p) != null && WeaponArts.held(p).weaponClass() == WeaponClass.FISTS) {
                    // The -100 default lets the first wave fire at once; storing the tick here
                    // holds back further waves for six ticks.
                    LAST_WAVE.put(p.getUUID(), now);
                    net.minecraft.world.phys.Vec3 at = Spells.chest(victim);
                    for (LivingEntity e : Combat.around(level, at, WAVE_RADIUS, p)) {
                        // The struck target already took the blow, so only bystanders within
                        // WAVE_RADIUS are hit.
                        if (e != victim) {
                            Combat.hurt(level, p, e, h.wave());
                            // Pushes each one directly away from the struck target.
                            Spells.fling(e, e.position().subtract(victim.position()), .6, .25);
                        }
                    }

                    Spells.fx(level, com.seldatec.fx.Shape.RING, com.seldatec.fx.Look.WILD, at)
                            .dir(p.getLookAngle()).p(2.5f, 0f, .6f, 0f).flags(1).speed(.5f).life(8).spawn();
                }
            }
        }
    }

    /** Shockwave radius around the struck target. */
    private static final double WAVE_RADIUS = 2.5;
    /** Minimum ticks between shockwaves. */
    private static final int WAVE_GAP = 6;
}
