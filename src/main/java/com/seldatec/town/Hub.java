package com.seldatec.town;

import com.seldatec.path.Path;
import com.seldatec.path.PathManager;
import com.seldatec.race.ModAttachments;
import com.seldatec.race.Race;

import net.minecraft.world.entity.player.Player;

/** The three city hubs plus the partner — and who each one serves. */
public enum Hub {
    /**
     * byCity indexes values() directly. HUMAN, DEMON and SPIRIT must stay first, in that order, to
     * keep city indices 0..2.
     */
    HUMAN("human", "human_city", "Human City", "Ward Office", "Ward Clerk"),
    DEMON("demon", "demon_city", "Demon City", "Broker's Hall", "Hall Broker"),
    SPIRIT("spirit", "spirit_city", "Spirit City", "Registry Hall", "Registrar"),
    /** Spirit beasts take their work from their partner, not a building. */
    PARTNER("partner", null, null, "Partner", "Partner");

    public final String id;
    /** Structure key of the city, or null for the partner. */
    public final String structure;
    public final String city;
    public final String hall;
    public final String clerk;

    Hub(String id, String structure, String city, String hall, String clerk) {
        this.id = id;
        this.structure = structure;
        this.city = city;
        this.hall = hall;
        this.clerk = clerk;
    }

    /**
     * Returns null for an unknown id. Callers must handle that.
     */
    public static Hub byId(String id) {
        for (Hub h : values()) if (h.id.equals(id)) return h;
        return null;
    }

    /** The hub a given city index maps to; out-of-range indices give the human city. */
    public static Hub byCity(int cityIndex) {
        // Index 3 would be PARTNER but is excluded. Indices -1 or 3 give HUMAN.
        return cityIndex >= 0 && cityIndex < 3 ? values()[cityIndex] : HUMAN;
    }

    /** Whether this hall counts this player as its own. */
    public boolean serves(Player player) {
        // An aware human on the half-demon or divine path is served by HUMAN and by DEMON or
        // SPIRIT. HUMAN checks race only.
        var race = ModAttachments.get(player);
        var path = PathManager.of(player);
        return switch (this) {
            case HUMAN -> race == Race.AWARE_HUMAN;
            case DEMON -> race == Race.DEMON
                    || (race == Race.AWARE_HUMAN && path == Path.HALF_DEMON);
            case SPIRIT -> race == Race.COSMIC_OFFICIAL
                    || (race == Race.AWARE_HUMAN && path == Path.DIVINE);
            case PARTNER -> race == Race.SPIRIT_BEAST;
        };
    }

    /** The hub a player belongs to by race. */
    public static Hub home(Player player) {
        // Decided by race alone: an aware human's home is HUMAN whatever the path. Any race not
        // listed also falls to HUMAN.
        return switch (ModAttachments.get(player)) {
            case DEMON -> DEMON;
            case COSMIC_OFFICIAL -> SPIRIT;
            case SPIRIT_BEAST -> PARTNER;
            default -> HUMAN;
        };
    }
}
