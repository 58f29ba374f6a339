package com.seldatec.evolution;

import com.seldatec.race.ModAttachments;
import com.seldatec.race.Race;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.entity.player.Player;

/**
 * The kill-based evolution trial. To advance past a tier you must put down a required number of ranked foes of at
 * least a given demon rank.
 *
 * <p>The foe depends on the killer's race ({@link #accepts}): a demon counts demons, cosmic officials and
 * awakened humans; awakened humans and cosmic officials count demons; spirit beasts count fellow spirit beasts;
 * a human has no trial.
 *
 * <p>Together with the full energy pool (which must reach the tier's cap), this completes evolving.
 */
public final class EvolutionRules {

    /** What a tier demands, see the K-menu Evolve tab and {@code canEvolve}. */
    public record Requirement(int minRank, int count, int bossMinRank, int bossCount) {
        /** Whether this step also demands named bosses, as well as the kill count. */
        public boolean needsBosses() { return bossCount > 0; }
    }

    /**
     * The trial for each step up, indexed by the tier being left. The later rungs also demand named bosses.
     */
    private static final Requirement[] LADDER = {
            new Requirement(1, 10, 0, 0), // from tier I
            new Requirement(2, 14, 0, 0), // from tier II
            new Requirement(3, 18, 0, 0), // from tier III
            new Requirement(4, 22, 4, 1), // from tier IV, plus 1 boss
            new Requirement(5, 26, 5, 2), // from tier V, plus 2 bosses
            new Requirement(6, 30, 6, 3), // from tier VI, plus 3 bosses
            // No trial past tier VI.
    };

    /**
     * Holds only static tables and lookups and is never instantiated.
     */
    private EvolutionRules() {}

    /**
     * The fallen whose kills count toward a killer's trial, by race. Empty for a human: no trial.
     */
    public static List<Race> victimRaces(Race killer) {
        return switch (killer) {
            case SPIRIT_BEAST -> List.of(Race.SPIRIT_BEAST);            // spirit beasts devour each other
            // The ordinary trial for a demon accepts all three races.
            case DEMON        -> List.of(Race.DEMON, Race.COSMIC_OFFICIAL, Race.AWARE_HUMAN);
            case HUMAN        -> List.of();
            // Awakened humans and cosmic officials share the same foe lists.
            case AWARE_HUMAN, COSMIC_OFFICIAL -> List.of(Race.DEMON);
        };
    }

    /** The fallen whose named bosses count toward the boss half, by race (see {@link #victimRaces}). */
    public static List<Race> bossVictimRaces(Race killer) {
        return switch (killer) {
            case SPIRIT_BEAST -> List.of(Race.SPIRIT_BEAST);
            case DEMON        -> List.of(Race.COSMIC_OFFICIAL, Race.AWARE_HUMAN, Race.DEMON);
            case HUMAN        -> List.of();
            // The boss half also accepts awakened-human bosses, although the ordinary trial for
            // these races counts only demons.
            case AWARE_HUMAN, COSMIC_OFFICIAL -> List.of(Race.DEMON, Race.AWARE_HUMAN);
        };
    }

    /**
     * An Evil-path Spirit Beast: its climb counts demons instead of beasts, and its boss half
     * counts bosses of both natures. Only the {@code Player} overloads below honour this.
     */
    private static boolean malevolent(Player p) {
        // The Race overloads ignore the path, so they never apply this rule.
        return ModAttachments.get(p) == Race.SPIRIT_BEAST
                && com.seldatec.path.PathManager.of(p)
                        == com.seldatec.path.Path.EVIL;
    }

    /** Path-aware victim races for the climb; see {@link #malevolent}. */
    public static List<Race> victimRaces(Player p) {
        // An Evil-path spirit beast counts only demons, not other spirit beasts.
        return malevolent(p) ? List.of(Race.DEMON) : victimRaces(ModAttachments.get(p));
    }

    /** Path-aware boss victim races for the climb; see {@link #malevolent}. */
    public static List<Race> bossVictimRaces(Player p) {
        // Its boss half accepts both spirit-beast and demon bosses.
        return malevolent(p)
                ? List.of(Race.SPIRIT_BEAST, Race.DEMON) : bossVictimRaces(ModAttachments.get(p));
    }

    /** Path-aware trial predicate for the climb; see {@link #malevolent}. */
    public static boolean accepts(Player killer, Race victim) {
        // Uses the Player overload, so the Evil-path rule applies. The Race overload below does
        // not.
        return victimRaces(killer).contains(victim);
    }

    /** Path-aware boss predicate for the climb; see {@link #malevolent}. */
    public static boolean acceptsBoss(Player killer, Race victim) {
        return bossVictimRaces(killer).contains(victim);
    }

    /** The bosses that count toward a player's boss half, in plain words; see {@link #malevolent}. */
    public static String bossWho(Player p) {
        return malevolent(p)
                ? "great beast or demon lord bosses" : bossWho(ModAttachments.get(p));
    }

    /** Plural display names of a trial's eligible foes, joined by commas. */
    public static String victimWho(Player p) {
        java.util.List<Race> races = victimRaces(p);
        java.util.List<String> names = new java.util.ArrayList<>();
        // The plural is formed by appending "s". An empty list, as for a human, yields an empty
        // string.
        for (Race r : races) names.add(r.getDisplayName() + "s");
        return String.join(", ", names);
    }

    /** The bosses that count toward a race's boss half, in plain words for the trial line. */
    public static String bossWho(Race killer) {
        return switch (killer) {
            case SPIRIT_BEAST -> "great spirit beast bosses";
            case DEMON        -> "cosmic official, outlaw psychic or rival demon bosses";
            // A human has no boss races, so this text is generic.
            case HUMAN        -> "bosses";
            case AWARE_HUMAN, COSMIC_OFFICIAL -> "demon lords or outlaw psychics";
        };
    }

    /** Whether a beaten BOSS counts toward a killer's boss-half of the trial (see {@link #bossVictimRaces}). */
    public static boolean acceptsBoss(Race killer, Race victim) {
        return bossVictimRaces(killer).contains(victim);
    }

    /** Whether {@code victim} counts toward {@code killer}'s evolution trial. */
    public static boolean accepts(Race killer, Race victim) {
        return victimRaces(killer).contains(victim);
    }

    /** The kill requirement to advance from {@code fromTier} up once, or empty if it's the last tier. */
    public static Optional<Requirement> requirementFor(Race race, int fromTier) {
        // Valid fromTier values are 1 through LADDER.length (6). Tier 0 or below, or anything past
        // the ladder, gets no trial.
        if (race == Race.HUMAN || fromTier < 1 || fromTier > LADDER.length) {
            return Optional.empty();
        }
        // A race can't evolve past its own max tier.
        if (fromTier >= race.getMaxTier()) {
            return Optional.empty();
        }
        // The ladder is zero-based. For example, fromTier 4 maps to LADDER[3]: 22 kills of rank 4+
        // and 1 boss of rank 4+.
        return Optional.of(LADDER[fromTier - 1]);
    }
}
