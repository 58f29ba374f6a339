/*
 * Lists the passive powers a Path can carry, each with a display name and a one-line description.
 * Path constants hold sets of these values, and PathEvents checks set membership to decide which
 * damage modifiers and procs fire. The figures in the descriptions are text only; the matching
 * numbers are hard-coded in PathEvents.
 */
package com.seldatec.path;

/** A passive power granted by a Path. */
public enum Passive {
    // universal defence
    DODGE("Evasive", "12% chance to slip any hit completely."),
    FALL_IMMUNE("Featherfall", "You take no fall damage."),
    /**
     * PathEvents uses these same figures: an 1800-tick cooldown, a check against a quarter of max
     * health, and a heal of 0.3 times max health.
     */
    SECOND_WIND("Second Wind", "Once every 90s, a blow that would leave you under 25% health is cancelled and you heal 30%."),
    STONESKIN("Stoneskin", "All damage you take is cut by 15%."),
    // environment
    WATER_BREATHING("Gills", "You never run out of air underwater."),
    RAIN_HEAL("Tidal Mending", "Standing in water or rain heals you every second."),
    AQUATIC("Swimmer", "You move through water with ease."),
    SUN_HEAL("Photosynthesis", "Standing in bright daylight under open sky heals you every second."),
    THORNS("Thornhide", "Attackers take 25% of the damage they deal back."),
    FIRE_IMMUNE("Fireproof", "Immune to fire and lava."),
    IGNITE_ON_HIT("Searing Touch", "Your hits set targets ablaze."),
    WATER_WEAK("Quenched", "Water and rain sting you and sap your energy."),
    // movement / air
    FLIGHT("Flight", "From tier 3 you can fly, at a small energy cost per second in the air."),
    GLIDER("Light as Air", "You fall slowly and jump higher."),
    // beasts and officials
    ALLY_HEAL("Kindred Aura", "Players within 8 blocks slowly regain health."),
    /**
     * The bonus grows linearly with missing health: at 5 of 20 health the missing fraction is
     * 0.75, so hits are multiplied by 1 + 0.6 × 0.75 = 1.45.
     */
    WILD_RAGE("Wild Rage", "The lower your health, the harder you hit (up to +60%)."),
    LIFESTEAL("Bloodthirst", "You heal for 15% of the damage you deal."),
    SMITE("Smite", "+30% damage against hostile monsters."),
    WARD("Warding Light", "Take 10% less damage while above half health."),
    KILL_ENERGY("Soul Tithe", "Every kill restores 8% of your max energy.");

    private final String displayName;
    private final String description;

    Passive(String displayName, String description) {
        this.displayName = displayName;
        this.description = description;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
    }
}
