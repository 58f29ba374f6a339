/*
 * Defines every race as a fixed ladder of named tiers plus two numbers that set the size bonus.
 * Races are saved and sent to clients as their string id, and decoding an id that matches no race
 * gives HUMAN rather than an error. Tier numbers are 1-based, and each lookup here goes through
 * clampTier, so a number past either end lands on the nearest valid tier.
 */
package com.seldatec.race;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public enum Race {
    /**
     * A single tier, so RaceManager.describe shows only the race name for humans.
     */
    HUMAN("human", "Human", 0.0, 0.0,
        new Tier("human", "Human")),

    AWARE_HUMAN("aware_human", "Spiritually Aware Human", 0.0, 0.0,
        new Tier("sensitive", "Spirit Sensitive"),
        new Tier("awakened", "Awakened Human"),
        new Tier("spirit_fighter", "Spirit Fighter"),
        new Tier("spirit_master", "Spirit Master"),
        new Tier("grandmaster", "Spirit Grandmaster"),
        new Tier("sage", "Spirit Sage"),
        new Tier("ascendant", "Ascendant Spirit")),

    /**
     * Grows by 0.03 for each tier above the first, reaching 0.18 at tier 7.
     */
    DEMON("demon", "Demon", 0.0, 0.03,
        new Tier("e_class", "E-Class Demon"),
        new Tier("d_class", "D-Class Demon"),
        new Tier("c_class", "C-Class Demon"),
        new Tier("b_class", "B-Class Demon"),
        new Tier("a_class", "A-Class Demon"),
        new Tier("s_class", "S-Class Demon"),
        new Tier("demon_king", "Demon King")),

    /**
     * Starts a quarter smaller: getScaleBonus(1) is -0.25, and at tier 7 it is -0.25 + 0.05 × 6 =
     * 0.05.
     */
    SPIRIT_BEAST("spirit_beast", "Spirit Beast", -0.25, 0.05,
        new Tier("hatchling", "Hatchling"),
        new Tier("fledgling", "Fledgling Beast"),
        new Tier("mature", "Mature Beast"),
        new Tier("greater", "Greater Beast"),
        new Tier("elder", "Elder Beast"),
        new Tier("mythic", "Mythic Beast"),
        new Tier("divine", "Divine Beast")),

    /**
     * Only grows, by 0.035 per tier, ending at 0.21 at tier 7.
     */
    COSMIC_OFFICIAL("cosmic_official", "Cosmic Official", 0.0, 0.035,
        new Tier("oni", "Oni"),
        new Tier("ferryman", "Soul Guide"),
        new Tier("agent", "Court Envoy"),
        new Tier("magistrate", "Magistrate"),
        new Tier("high_magistrate", "High Magistrate"),
        new Tier("prince", "Celestial Regent"),
        new Tier("sovereign", "Spirit Sovereign"));

    /** One step on a race's ladder: a stable id and the name players see. */
    public record Tier(String id, String name) {}

    /**
     * The id is the saved and synced form of the race and also the literal typed after /race set.
     */
    private final String id;
    private final String displayName;
    private final double baseScale;
    private final double scalePerTier;
    private final List<Tier> tiers;

    /**
     * Both codecs carry just the id string, so the disk format and the network format match.
     */
    public static final Codec<Race> CODEC = Codec.STRING.xmap(Race::byId, Race::getId);
    public static final StreamCodec<ByteBuf, Race> STREAM_CODEC =
        ByteBufCodecs.STRING_UTF8.map(Race::byId, Race::getId);

    Race(String id, String displayName, double baseScale, double scalePerTier, Tier... tiers) {
        this.id = id;
        this.displayName = displayName;
        this.baseScale = baseScale;
        this.scalePerTier = scalePerTier;
        // List.of gives an unmodifiable list, so getTiers can hand it out directly.
        this.tiers = List.of(tiers);
    }

    public String getId() { return id; }
    public String getDisplayName() { return displayName; }
    public List<Tier> getTiers() { return tiers; }
    /**
     * The tier count doubles as the highest valid tier number.
     */
    public int getMaxTier() { return tiers.size(); }

    /** Keeps a tier number between 1 and this race's highest tier. */
    public int clampTier(int tier) {
        // Example: on a seven-tier race, 0 becomes 1 and 10 becomes 7.
        return Math.max(1, Math.min(tier, tiers.size()));
    }

    public String getTierName(int tier) {
        // Subtracting one turns the 1-based tier into a list index.
        return tiers.get(clampTier(tier) - 1).name();
    }

    /**
     * Size change as a fraction of normal: the race's base offset plus a fixed
     * step for every tier above the first.
     */
    public double getScaleBonus(int tier) {
        return baseScale + scalePerTier * (clampTier(tier) - 1);
    }

    public static Race byId(String id) {
        for (Race race : values()) {
            if (race.id.equals(id)) {
                return race;
            }
        }
        // Any id that matches no race falls back to HUMAN, so unreadable data still loads.
        return HUMAN;
    }
}
