package com.seldatec.ability;

import net.minecraft.server.level.ServerPlayer;

/**
 * Per-cast scaling context: the ability's level plus an optional mastery multiplier.
 *
 * <p>Each ability cast is scaled by its level and mastery rank:</p>
 * <ul>
 *   <li><b>Level</b> (from {@link AbilityLevels}) drives proportional growth of size, count, duration
 *       and potency, plus damage.</li>
 *   <li><b>Mastery</b> adds a multiplier on top ({@link AbilityLevels#masteryMultiplier}).</li>
 * </ul>
 * Damage uses {@code levelDamage(level) × mastery × extra}, while the static {@code Combat.*} helpers
 * ({@code burst}/{@code trace}/{@code destroySphere}/…) grow their radius, width and range with the level.
 * Set by {@link #begin} and read by the helpers for the duration of one cast.
 */
final class CastScale {

    private CastScale() {
    }

    /** All the multipliers for one cast, snapshotted by {@link #capture}. */
    record State(double dmg, double size, double count, double time, double potency, int level, int mastery) {
    }

    static final State NEUTRAL = new State(1, 1, 1, 1, 1, 1, 0);
    /**
     * A single shared field, not per thread: nested casts must capture() before begin and
     * restore() afterwards. Outside a cast it is NEUTRAL, so every helper scales by 1.
     */
    private static State current = NEUTRAL;

    /** Save the in-scope state so a nested cast can pop back to the outer one. */
    static State capture() {
        return current;
    }

    /** Restore a state captured by {@link #capture}. */
    static void restore(State state) {
        current = state;
    }

    /**
     * Clear all multipliers after a top-level cast ends, so no scaling leaks into unrelated helper
     * calls.
     */
    static void end() {
        current = NEUTRAL;
    }

    /**
     * Begin an activated-ability cast: damage = {@code levelDamage(level) × masteryMultiplier(mastery)
     * × extraDamage}; size/count/time/potency grow linearly with {@code level}.
     */
    static void begin(AbilityType type, ServerPlayer p, int level, int masteryRank, double extraDamage) {
        double mult = AbilityLevels.masteryMultiplier(masteryRank);
        double dmg = AbilityLevels.levelDamage(level) * mult * extraDamage;
        // At level 1 all three growth multipliers are exactly 1. A level below 1 would shrink
        // them.
        double size = 1 + AbilityLevels.LEVEL_SIZE_STEP * (level - 1);   // reach/area/beam width, etc.
        double count = 1 + AbilityLevels.LEVEL_COUNT_STEP * (level - 1); // how many hits / targets
        double time = 1 + AbilityLevels.LEVEL_TIME_STEP * (level - 1);   // how long effects last
        // Only half of the mastery bonus reaches potency. For example, level 3 with mastery ×1.5
        // gives (1 + 0.24) × (1 + 0.25) = 1.55.
        double potency = (1 + 0.12 * (level - 1)) * (1 + (mult - 1) * 0.5); // buffs / resistances
        current = new State(dmg, size, count, time, potency, level, masteryRank);
    }

    // --- Getters ---

    static double dmg() {
        return current.dmg();
    }

    static int level() {
        return current.level();
    }

    static int mastery() {
        return current.mastery();
    }

    /** Level-scaled radius/width/length. */
    static double size(double base) {
        return base * current.size();
    }

    /** Current size multiplier as a raw value (for area-based block-break scaling). */
    static double size() {
        return current.size();
    }

    /** Level-scaled count of targets / hits (always ≥ 1). */
    static int n(int base) {
        // Rounds first, then floors at 1, so even base 0 yields one hit or target.
        return Math.max(1, (int) Math.round(base * current.count()));
    }

    /** Level-scaled duration / delay in ticks. */
    static int time(int baseTicks) {
        // Has no floor, unlike n(): a base of 0 stays 0 ticks.
        return (int) Math.round(baseTicks * current.time());
    }

    /** Level-scaled potency (buff amplifier, resistance, etc.). */
    static double pot(double base) {
        return base * current.potency();
    }
}
