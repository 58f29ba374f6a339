/*
 * Lists the seven allocatable stats. Each has an id, a display name and a short effect text, which
 * the command tree and the stat report use.
 */
package com.seldatec.stats;

/**
 * The allocatable growth stats. Each point adds a race-scaled bonus (see
 * StatManager profiles).
 */
public enum StatType {
    /**
     * The id doubles as the /stats add literal and as the key in the saved allocation map.
     * Changing it leaves saved points under the old key.
     */
    POWER("power", "Power", "melee damage: flat and a % of every hit"),
    VITALITY("vitality", "Vitality", "max health"),
    RESILIENCE("resilience", "Resilience", "armor and armor toughness"),
    RECOVERY("recovery", "Recovery", "health regeneration"),
    FOCUS("focus", "Focus", "energy regeneration (keeps flare and forms burning)"),
    AGILITY("agility", "Agility", "move and attack speed, jump height, safe falls"),
    SPIRIT_POWER("spirit", "Spirit Power", "ability damage, healing and bind length");

    private final String id;
    private final String displayName;
    private final String effect;

    StatType(String id, String displayName, String effect) {
        this.id = id;
        this.displayName = displayName;
        this.effect = effect;
    }

    public String getId() { return id; }
    public String getDisplayName() { return displayName; }
    public String getEffect() { return effect; }
}
