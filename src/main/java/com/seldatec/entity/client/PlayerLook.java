package com.seldatec.entity.client;

import com.seldatec.path.Path;
import com.seldatec.race.Race;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the list of cosmetic accessory names for a race, path and tier, plus the marking decal.
 */
public final class PlayerLook {
    private PlayerLook() {
    }

    public static List<String> accessories(Race race, Path path, int tier, boolean beast) {
        // Passes wing 0, so a flying demon at tier 3 or above gets the bat wings.
        return accessories(race, path, tier, beast, 0);
    }

    /**
     * wing picks the wings of a flying demon: 3 gives the flame wings, 2 the crow wings, anything else the bat
     * wings.
     *
     * beast removes every horn, the tide fins and the leaf crown and adds the ancient horns instead; the rest
     * of the look stays.
     */
    public static List<String> accessories(Race race, Path path, int tier, boolean beast, int wing) {
        List<String> n = new ArrayList<>();
        switch (race) {
            case DEMON -> {
                // The element of the path decides horns and tail.
                String elem = path == null ? "dark" : switch (path) {
                    case FIRE -> "fire";
                    case WATER -> "water";
                    case PLANT -> "plant";
                    case FLYING -> "wing";
                    default -> "dark";
                };
                // The "wing" element falls to the default case: ram horns from tier 3, young horns
                // below it.
                String horns = switch (elem) {
	                    case "fire" -> tier >= 3 ? "horns_ember" : "horns_young";
	                    case "water" -> "fins_tide";
	                    case "plant" -> "crown_leaves";
	                    default -> tier >= 3 ? "horns_ram" : "horns_young";
	                };
	                n.add(horns);
                if (tier >= 2) n.add(switch (elem) {
                    case "fire" -> "tail_ember";
                    case "water" -> "tail_tide";
                    case "plant" -> "tail_vine";
                    case "wing" -> "tail_wyrm";
                    default -> "tail_dread";
                });
                // Flying demons get wings only from tier 3 on. Below that they get just horns and,
                // from tier 2, the wyrm tail.
                if (elem.equals("wing") && tier >= 3) {
	                    n.add(wing == 3 ? "pacc_wings_fire" : wing == 2 ? "pacc_wings_crow" : "pacc_wings_bat");
                }
                if (tier >= 3) n.add("pauldrons");
                if (tier >= 4) n.add("chains");
                // The ash cloak is left out for the wing element, even at tier 5 and above.
                if (tier >= 5 && !elem.equals("wing")) n.add("cloak_ash");
                if (tier >= 7) n.add("crown_sovereign");
            }
            case SPIRIT_BEAST -> {
                // Any other path, null included, gives the wolf kind, for example "ears_wolf" and
                // "tail_wolf".
                String kind = path == Path.GOOD ? "fox" : path == Path.EVIL ? "blight" : "wolf";
                n.add("ears_" + kind);
                n.add("tail_" + kind);
                if (tier >= 3) n.add("collar_spiked");
                if (tier >= 4) n.add("antlers");
                if (tier >= 5) n.add(path == Path.GOOD ? "halo_gold"
                        : path == Path.EVIL ? "halo_dark" : "halo_blue");
            }
            case COSMIC_OFFICIAL -> {
                // Horns at low tiers, the official hat in the middle, halo and wings from tier 5 and 6.
                if (tier <= 2) n.add("horns_oni");
                // The hat covers tiers 3 to 6. At tier 7 the sovereign crown takes its place.
                if (tier >= 3 && tier < 7) n.add("hat_official");
                if (tier >= 4) n.add("pauldrons");
                if (tier >= 5) n.add("cloak_dusk");
                if (tier >= 5) n.add(path == Path.CORRUPT ? "halo_dark" : "halo_gold");
                if (tier >= 6) n.add(path == Path.CORRUPT ? "pacc_wings_fallen" : "pacc_wings_angel");
                if (tier >= 7) n.add("crown_sovereign");
            }
            case AWARE_HUMAN -> {
                // Only the divine, awakened and half-demon paths change the look.
                if (path == Path.DIVINE) {
                    if (tier >= 2) n.add("halo_gold");
                    if (tier >= 4) n.add("pacc_wings_angel");
                } else if (path == Path.AWAKENED) {
                    if (tier >= 2) n.add("orbs");
                    if (tier >= 5) n.add("halo_blue");
                    if (tier >= 4) n.add("cloak_dusk");
                    if (tier >= 6) n.add("pauldrons");
                } else if (path == Path.HALF_DEMON) {
                    n.add("horns_blood");
                    if (tier >= 3) n.add("tail_dread");
                    if (tier >= 5) n.add("spikes");
                    if (tier >= 4) n.add("pauldrons");
                    if (tier >= 6) n.add("cloak_ash");
                }
            }
        }
        // This runs after every race branch, so horns_ancient is added even when nothing was
        // removed. The "horns_" prefix catches every horn variant, including oni and blood.
        if (beast) {
            // The race's own head growths give way to the ancient horns.
            n.removeIf(s -> s.startsWith("horns_") || s.equals("fins_tide") || s.equals("crown_leaves"));
	            n.add("horns_ancient");
        }
        return n;
    }

    /** The marking decal for the race and tier, or null for none. */
    public static String markings(Race race, Path path, int tier) {
        return switch (race) {
            // For demons the path does not affect the decal. Only the tier does.
            case DEMON -> tier >= 3 ? "tattoo_demon" : null;
            case SPIRIT_BEAST -> tier >= 2 ? "tattoo_beast" : null;
            case COSMIC_OFFICIAL -> tier >= 3 ? "tattoo_seal" : null;
            case AWARE_HUMAN -> path == Path.HALF_DEMON && tier >= 3 ? "tattoo_demon" : null;
            default -> null;
        };
    }
}
