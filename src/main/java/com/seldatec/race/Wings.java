package com.seldatec.race;

import com.seldatec.ability.TransformManager;
import com.seldatec.fx.FormStyle;
import com.seldatec.path.Path;
import com.seldatec.path.PathManager;

import net.minecraft.world.entity.player.Player;

/**
 * Reports whether a player's body should look winged.
 */
public final class Wings {
    /** Aware-human tier at which the Divine path grants wings. */
    public static int DIVINE_TIER = 4;
    /** Cosmic-official tier at which wings appear. */
    public static int OFFICIAL_TIER = 6;

    private Wings() {}

    /**
     * Must stay in step with when(). DEMON needs the FLYING path and AWARE_HUMAN the DIVINE path.
     * COSMIC_OFFICIAL needs only the tier.
     */
    public static boolean winged(Player player) {
        // A form with its own wings always wins; otherwise race, tier and path decide.
        TransformManager.Form form = TransformManager.current(player);
        if (form != null
                && FormStyle.of(form).wings() != FormStyle.Wings.NONE) {
            return true;
        }
        Race race = ModAttachments.get(player);
        Path path = PathManager.of(player);
        int tier = ModAttachments.getTier(player);
        return switch (race) {
            case DEMON -> path == Path.FLYING
                    && tier >= PathManager.FLIGHT_TIER;
            case AWARE_HUMAN -> path == Path.DIVINE
                    && tier >= DIVINE_TIER;
            case COSMIC_OFFICIAL -> tier >= OFFICIAL_TIER;
            default -> false;
        };
    }

    /** Names the tier at which the player's wings appear, or empty if they get none. */
    public static String when(Player player) {
        // Ignores the current tier, so it names the threshold even before wings appear.
        // getTierName clamps, so a tier constant above the race's maximum names the top tier.
        Race race = ModAttachments.get(player);
        Path path = PathManager.of(player);
        return switch (race) {
            case DEMON -> path == Path.FLYING
                ? "Your wings carry you from "
                    + race.getTierName(PathManager.FLIGHT_TIER) + "." : "";
            case AWARE_HUMAN -> path == Path.DIVINE
                ? "Your wings of light carry you from " + race.getTierName(DIVINE_TIER) + "." : "";
            // With OFFICIAL_TIER at 6 this reads "Celestial Regent". The DIVINE line at 4 reads
            // "Spirit Master".
            case COSMIC_OFFICIAL -> "Your wings carry you from " + race.getTierName(OFFICIAL_TIER) + ".";
            default -> "";
        };
    }
}
