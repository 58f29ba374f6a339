package com.seldatec.ability;

import com.seldatec.race.Race;

/**
 * Ability levels and mastery.
 *
 *   - Levels (1 to {@link #MAX_LEVEL}) come from the effective tier, with
 *     per-race tier breaks.
 *   - Mastery ranks come from use counts; each rank cuts the cooldown and
 *     raises the mastery multiplier.
 */
public final class AbilityLevels {

    private AbilityLevels() {}

    public static final int MAX_LEVEL = 5;

    /** Multiplicative damage growth per level above 1 (level 2 = 1.25x). */
    public static double LEVEL_DAMAGE_STEP = 0.25;
    /** Shape growth per level above 1 (+12%/level). */
    public static double LEVEL_SIZE_STEP = 0.12;
    /** Hit-count growth per level above 1 (25%/level). */
    public static double LEVEL_COUNT_STEP = 0.25;
    /** Duration growth per level above 1 (10%/level). */
    public static double LEVEL_TIME_STEP = 0.10;

    /** Multiplier gain per mastery rank. */
    public static double MASTERY_STEP = 0.10;
    public static int MASTERY_MAX = 10;
    /** Cooldown cut per mastery rank (total cut capped at 90%). */
    public static double MASTERY_CDR = 0.025;
    /**
     * Mastery cost curve: uses(rank r) =
     * ceil({@link #MASTERY_BASE} * clamp(C / 600, 0.3, 1.0) * r^1.8),
     * C = base cooldown ticks.
     */
    public static double MASTERY_BASE = 25.0;
    public static boolean ECHOES = true;

    /** Effective tiers at which each race gains an ability level. */
    private static int[] breaks(Race race) {
        return switch (race) {
            // Each array must be ascending; both level and nextLevelTier depend on that order.
            case DEMON -> new int[]{2, 3, 5, 7};
            case SPIRIT_BEAST -> new int[]{3, 4, 6, 7};
            case COSMIC_OFFICIAL -> new int[]{3, 5, 6, 7};
            default -> new int[]{2, 4, 6, 7};
        };
    }

    public static int level(Race race, int effectiveTier) {
        // Starts at 1 and adds one per break reached. Example: a demon at tier 5 passes 2, 3 and
        // 5, giving level 4.
        int level = 1;
        for (int b : breaks(race)) {
            if (effectiveTier >= b) level++;
        }
        return Math.min(MAX_LEVEL, level);
    }

    /** Tier of the next level break, or -1 past the last one. */
    public static int nextLevelTier(Race race, int effectiveTier) {
        for (int b : breaks(race)) {
            // Returns the first break not yet reached, which is correct only because the arrays
            // are ascending.
            if (effectiveTier < b) return b;
        }
        return -1;
    }

    public static int cooldownTicks(AbilityType type, int rank) {
        return cooldownTicks(type.getCooldownTicks(), rank);
    }

    private static double cooldownFactor(AbilityType type) {
        return cooldownFactor(type.getCooldownTicks());
    }

    private static double cooldownFactor(int cooldownTicks) {
        // Cooldown ticks / 600, clamped to 0.3..1.0. A 300-tick cooldown gives 0.5; 100 ticks
        // gives 0.3.
        return Math.max(0.3, Math.min(1.0, cooldownTicks / 600.0));
    }

    /** Total uses needed to reach the given mastery rank. */
    public static int usesFor(int cooldownTicks, int rank) {
        if (rank <= 0) return 0;
        // Counts are cumulative totals. At C = 600: rank 1 needs 25 uses, and rank 2 needs ceil(25
        // * 2^1.8) = 88.
        return (int) Math.ceil(MASTERY_BASE * cooldownFactor(cooldownTicks) * Math.pow(rank, 1.8));
    }

    public static int masteryRank(int cooldownTicks, int uses) {
        int rank = 0;
        while (rank < MASTERY_MAX && uses >= usesFor(cooldownTicks, rank + 1)) rank++;
        return rank;
    }

    public static int cooldownTicks(int baseTicks, int rank) {
        // Rank is clamped to 0..MASTERY_MAX. With 0.025 per rank and 10 ranks the cut tops out at
        // 25%; the 90% cap applies only if those settings grow. Example: 200 ticks at rank 4 gives
        // 180.
        double cut = Math.max(0.0, Math.min(0.9, MASTERY_CDR * Math.max(0, Math.min(MASTERY_MAX, rank))));
        // The result is never below 1 tick, even for a zero base.
        return (int) Math.max(1L, Math.round(baseTicks * (1.0 - cut)));
    }

    public static int usesFor(AbilityType type, int rank) {
        if (rank <= 0) return 0;
        return (int) Math.ceil(MASTERY_BASE * cooldownFactor(type) * Math.pow(rank, 1.8));
    }

    public static int masteryRank(AbilityType type, int uses) {
        int rank = 0;
        while (rank < MASTERY_MAX && uses >= usesFor(type, rank + 1)) rank++;
        return rank;
    }

    public static double masteryMultiplier(int rank) {
        // Linear: rank 10 gives 2.0x.
        return 1.0 + MASTERY_STEP * rank;
    }

    public static double levelDamage(int level) {
        // Linear, not compounding: level 5 gives 2.0x.
        return 1.0 + LEVEL_DAMAGE_STEP * (level - 1);
    }
}
