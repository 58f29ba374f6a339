/*
 * Lists every selectable Path, grouped under four races. Each constant has a fixed id, display
 * text, a seven-entry stat multiplier table, flat speed, health, armour and knockback-resistance
 * bonuses, and a set of Passive powers. byId turns a stored id string back into a constant, and
 * forRace lists one race's options in declaration order. Combat code calls has() to decide which
 * passives apply to a player.
 */
package com.seldatec.path;

import com.seldatec.race.Race;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/** A player's Path within their Race. */
public enum Path {

    // ---- Aware Human paths ----
    DIVINE(Race.AWARE_HUMAN, "divine", "Divine Human",
            "Touched by the heavens. Runs on Divine Energy: swift, graceful, warded in light. "
                    + "Strong against demons, weak to spirit power.",
            new double[]{0.9, 0.9, 0.9, 1.1, 1.2, 1.5, 1.5}, 0.08, 0, 0, 0,
            Passive.DODGE, Passive.FALL_IMMUNE, Passive.WARD),
    /**
     * Every multiplier is 1.05 and the only passive is SECOND_WIND, so this path gets an even
     * boost rather than one tied to a particular stat.
     */
    AWAKENED(Race.AWARE_HUMAN, "awakened", "Awakened Human",
            "Pure reiki, fully realised. Runs on Spirit Energy: balanced, adaptable, refuses to fall "
                    + "to the first big hit. Strong against Divine, weak to demons.",
            new double[]{1.05, 1.05, 1.05, 1.05, 1.05, 1.05, 1.05}, 0.02, 2.0, 1.0, 0,
            Passive.SECOND_WIND),
    /**
     * At 0.4, this is the largest knockback resistance of any path, within the 0..1 range that
     * kbResist documents.
     */
    HALF_DEMON(Race.AWARE_HUMAN, "half_demon", "Half-Demon",
            "Makai blood in a human body. Runs on Demon Energy: brutal, tough, heals by hurting. "
                    + "Strong against Spirit, weak to Divine.",
            new double[]{1.4, 1.4, 1.3, 0.9, 0.9, 0.8, 1.1}, 0.00, 6.0, 2.0, 0.4,
            Passive.STONESKIN, Passive.LIFESTEAL),

    // ---- Demon paths ----
    WATER(Race.DEMON, "water", "Water Demon",
            "Tide-born. Breathes underwater, mends in the rain, and wears enemies down.",
            new double[]{1.0, 1.1, 1.0, 1.3, 1.2, 1.2, 1.1}, 0.00, 2.0, 0, 0.1,
            Passive.WATER_BREATHING, Passive.RAIN_HEAL, Passive.AQUATIC),
    PLANT(Race.DEMON, "plant", "Plant Demon",
            "Rooted and patient. Thorned hide, heals in sunlight, cripples with vines.",
            new double[]{0.9, 1.2, 1.1, 1.5, 1.0, 0.9, 1.2}, 0.00, 4.0, 1.0, 0,
            Passive.SUN_HEAL, Passive.THORNS),
    FIRE(Race.DEMON, "fire", "Fire Demon",
            "Hellfire made flesh. Immune to flame, sets what it touches alight, hates water.",
            new double[]{1.4, 0.9, 0.8, 0.9, 1.2, 1.0, 1.2}, 0.04, 0, 0, 0,
            Passive.FIRE_IMMUNE, Passive.IGNITE_ON_HIT, Passive.WATER_WEAK),
    FLYING(Race.DEMON, "flying", "Wing Demon",
            "Lord of the sky. Flies from tier 3, drifts down like a feather, strikes from above.",
            new double[]{1.0, 0.8, 0.7, 1.0, 1.2, 1.6, 1.0}, 0.06, 0, 0, 0,
            Passive.FLIGHT, Passive.FALL_IMMUNE, Passive.GLIDER),

    // ---- Spirit Beast affiliations (bond lineage) ----
    GOOD(Race.SPIRIT_BEAST, "good", "Benevolent Beast",
            "Bonded to a cosmic official. Runs on Divine Energy. A guardian of the wild: "
                    + "heals those who stand near it and shields them.",
            new double[]{0.8, 1.3, 1.2, 1.4, 1.1, 1.0, 1.2}, 0.00, 4.0, 1.0, 0,
            Passive.ALLY_HEAL),
    NEUTRAL(Race.SPIRIT_BEAST, "neutral", "Feral Beast",
            "Bonded to a human. Runs on Spirit Energy. Answers to no one: fast, savage, and most "
                    + "dangerous when cornered.",
            new double[]{1.0, 1.0, 1.0, 1.0, 1.0, 1.2, 1.0}, 0.03, 2.0, 0, 0,
            Passive.WILD_RAGE),
    EVIL(Race.SPIRIT_BEAST, "evil", "Malevolent Beast",
            "Bonded to a demon. Runs on Demon Energy. A predator that feeds on what it kills: "
                    + "hits hard and heals through blood.",
            new double[]{1.4, 1.0, 0.8, 0.7, 1.0, 1.1, 1.3}, 0.00, 0, 0, 0,
            Passive.LIFESTEAL),

    // ---- Cosmic Official paths ----
    RIGHTEOUS(Race.COSMIC_OFFICIAL, "righteous", "Righteous Official",
            "Judgement in its pure form. Smites monsters and wears a ward of light.",
            new double[]{1.0, 1.1, 1.4, 1.1, 1.0, 0.8, 1.4}, 0.00, 2.0, 2.0, 0.2,
            Passive.SMITE, Passive.WARD),
    CORRUPT(Race.COSMIC_OFFICIAL, "corrupt", "Corrupt Official",
            "Power by bribery of fate. Drains souls, pulls enemies in, grows with every kill.",
            new double[]{1.3, 1.0, 0.9, 0.8, 1.1, 1.0, 1.5}, 0.02, 0, 0, 0,
            Passive.KILL_ENERGY);

    private final Race race;
    /**
     * Used as the key for byId and as the /path set subcommand name, so it must be unique: byId
     * returns the first match it finds.
     */
    private final String id;
    private final String displayName;
    private final String description;
    /** Per-stat multiplier, indexed by stat. */
    private final double[] statMult;
    private final double speed;        // movement speed bonus
    private final double health;       // flat max-health bonus
    private final double armor;        // flat armor bonus
    private final double kbResist;     // 0..1
    private final Set<Passive> passives;

    /**
     * After the description come statMult, speed, health, armor and kbResist, then the passives.
     * For example, DIVINE passes speed 0.08 and zero for the three other flat bonuses.
     */
    Path(Race race, String id, String displayName, String description, double[] statMult,
         double speed, double health, double armor, double kbResist, Passive... passives) {
        this.race = race;
        this.id = id;
        this.displayName = displayName;
        this.description = description;
        // Every constant supplies seven entries, so valid stat indices are 0 to 6. Any other index
        // makes statMult throw ArrayIndexOutOfBoundsException.
        this.statMult = statMult;
        this.speed = speed;
        this.health = health;
        this.armor = armor;
        this.kbResist = kbResist;
        // EnumSet.of needs a separate first element, so the whole varargs array goes in as the
        // rest. passives[0] is passed twice, but the set keeps only one copy. The noneOf branch
        // covers the zero-passive case, where passives[0] would throw.
        this.passives = passives.length == 0 ? EnumSet.noneOf(Passive.class) : EnumSet.of(passives[0], passives);
    }

    public Race getRace() {
        return race;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
    }

    public double statMult(int statIndex) {
        return statMult[statIndex];
    }

    public double getSpeed() {
        return speed;
    }

    public double getHealth() {
        return health;
    }

    public double getArmor() {
        return armor;
    }

    public double getKnockbackResistance() {
        return kbResist;
    }

    public Set<Passive> getPassives() {
        return passives;
    }

    public boolean has(Passive passive) {
        return passives.contains(passive);
    }

    /**
     * Scans the constants in declaration order. An id no constant carries, or null, returns null,
     * so callers must handle the case where no Path is found.
     */
    public static Path byId(String id) {
        for (Path path : values()) {
            if (path.id.equals(id)) {
                return path;
            }
        }
        return null;
    }

    /**
     * Builds a new list on every call. For example, Race.DEMON gives WATER, PLANT, FIRE, FLYING in
     * that order, and a race with no paths gives an empty list.
     */
    public static List<Path> forRace(Race race) {
        List<Path> list = new ArrayList<>();
        for (Path path : values()) {
            if (path.race == race) {
                list.add(path);
            }
        }
        return list;
    }
}
