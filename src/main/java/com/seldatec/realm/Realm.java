package com.seldatec.realm;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * The two realms outside the overworld: Reikai, the Spirit World, and Makai, the Demon World. Each
 * carries its dimension id, a display name, a platform height and the block palette for its builds.
 */
public enum Realm {
    /** Reikai - the Spirit World. */
    SPIRIT("reikai", "Reikai (Spirit World)", 3,
            Blocks.CHISELED_QUARTZ_BLOCK, Blocks.SMOOTH_QUARTZ, Blocks.AMETHYST_BLOCK,
            Blocks.QUARTZ_PILLAR, Blocks.SEA_LANTERN),
    /** Makai - the Demon World. */
    DEMON("makai", "Makai (Demon World)", 60,
            Blocks.CHISELED_POLISHED_BLACKSTONE, Blocks.BLACKSTONE, Blocks.CRYING_OBSIDIAN,
            Blocks.BASALT, Blocks.SOUL_LANTERN);

    /**
     * Used as the dimension path under the "seldatec" namespace, so it must match the
     * realm's dimension id; byId compares it case-sensitively.
     */
    private final String id;
    private final String displayName;
    /** Platform height for this realm. */
    private final int padY;
    /** Block palette: centre, floor, rim (trim/edge), pillar, accent lamp. */
    private final Block centre;
    private final Block floor;
    private final Block rim;
    private final Block pillar;
    private final Block lamp;

    Realm(String id, String displayName, int padY,
          Block centre, Block floor, Block rim, Block pillar, Block lamp) {
        this.id = id;
        this.displayName = displayName;
        this.padY = padY;
        this.centre = centre;
        this.floor = floor;
        this.rim = rim;
        this.pillar = pillar;
        this.lamp = lamp;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getPadY() {
        return padY;
    }

    public Block getCentre() {
        return centre;
    }

    public Block getFloor() {
        return floor;
    }

    public Block getRim() {
        return rim;
    }

    public Block getPillar() {
        return pillar;
    }

    public Block getLamp() {
        return lamp;
    }

    /**
     * Builds the dimension key from the id, so SPIRIT gives seldatec:reikai. RealmLife
     * compares these keys against a level's dimension.
     */
    public ResourceKey<Level> key() {
        return ResourceKey.create(Registries.DIMENSION, Identifier.fromNamespaceAndPath("seldatec", id));
    }

    /**
     * Looks a realm up by its id ({@code "reikai"} / {@code "makai"}) or its enum name, ignoring case;
     * null when nothing matches.
     */
    public static Realm byId(String id) {
        for (Realm r : values()) {
            // The id must match exactly, but the enum name ignores case. So "spirit" and "reikai"
            // both find SPIRIT, while "REIKAI" finds nothing. A null id matches nothing.
            if (r.id.equals(id) || r.name().equalsIgnoreCase(id)) {
                return r;
            }
        }
        return null;
    }
}
