/*
 * Each method builds and returns a new HashMap on every call, so a caller may change it and
 * reikaiShrine can merge two maps in place. Several keys can share one value, so the maps are
 * many-to-one and cannot be inverted. Values come from get() on DecoBlocks and ModBlocks entries
 * at the moment the method runs.
 */
package com.seldatec.worldgen;

import com.seldatec.block.DecoBlocks;
import com.seldatec.block.ModBlocks;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Vanilla block to theme block replacement maps for structures.
 */
final class Themes {
    private Themes() {
    }

    /** Reikai theme. */
    static Map<Block, Block>
    reikai() {
        // Eight entries. LANTERN and SOUL_LANTERN both become HANGING_PAPER_LANTERN, and the four
        // quartz blocks each get a different spirit marble block.
        Map<Block, Block> m
                = new HashMap<>();
        m.put(Blocks.QUARTZ_PILLAR, DecoBlocks.SPIRIT_MARBLE_PILLAR.get());
        m.put(Blocks.QUARTZ_STAIRS, DecoBlocks.POLISHED_SPIRIT_MARBLE_STAIRS.get());
        m.put(Blocks.QUARTZ_SLAB, DecoBlocks.POLISHED_SPIRIT_MARBLE_SLAB.get());
        m.put(Blocks.QUARTZ_BLOCK, DecoBlocks.CHISELED_SPIRIT_MARBLE.get());
        m.put(Blocks.SMOOTH_QUARTZ, ModBlocks.POLISHED_SPIRIT_MARBLE.get());
        m.put(Blocks.DARK_PRISMARINE_STAIRS, DecoBlocks.REIKAI_ROOF_TILE_STAIRS.get());
        m.put(Blocks.LANTERN, DecoBlocks.HANGING_PAPER_LANTERN.get());
        m.put(Blocks.SOUL_LANTERN, DecoBlocks.HANGING_PAPER_LANTERN.get());
        return m;
    }

    /** Shrine trim: paper screens, vermilion beams and paper lanterns. */
    static Map<Block, Block>
    shrine() {
        Map<Block, Block> m
                = new HashMap<>();
        // Three entries; LANTERN is the only key that reikai() also maps.
        m.put(Blocks.SNOW_BLOCK, DecoBlocks.PAPER_SCREEN.get());
        m.put(Blocks.CRIMSON_PLANKS, DecoBlocks.VERMILION_BEAM.get());
        m.put(Blocks.LANTERN, DecoBlocks.HANGING_PAPER_LANTERN.get());
        return m;
    }

    /** Makai theme. */
    static Map<Block, Block>
    makai() {
        Map<Block, Block> m
                = new HashMap<>();
        // Eight entries. SHROOMLIGHT and GLOWSTONE both become HELLVEIN_STONE, and both lantern
        // types become MAKAI_LANTERN.
        m.put(Blocks.POLISHED_BLACKSTONE_BRICKS, DecoBlocks.MAKAI_STONE_BRICKS.get());
        m.put(Blocks.POLISHED_BLACKSTONE_BRICK_STAIRS, DecoBlocks.MAKAI_STONE_BRICK_STAIRS.get());
        m.put(Blocks.POLISHED_BLACKSTONE_BRICK_WALL, DecoBlocks.MAKAI_STONE_BRICK_WALL.get());
        m.put(Blocks.SHROOMLIGHT, DecoBlocks.HELLVEIN_STONE.get());
        m.put(Blocks.GLOWSTONE, DecoBlocks.HELLVEIN_STONE.get());
        m.put(Blocks.SOUL_LANTERN, DecoBlocks.MAKAI_LANTERN.get());
        m.put(Blocks.LANTERN, DecoBlocks.MAKAI_LANTERN.get());
        m.put(Blocks.BONE_BLOCK, DecoBlocks.BONE_PILLAR.get());
        return m;
    }

    /** Shrine trim with the Reikai theme on top; Reikai entries win where both map a block. */
    static Map<Block, Block>
    reikaiShrine() {
        Map<Block, Block> m
                = shrine();
        // Only LANTERN overlaps, and both maps send it to HANGING_PAPER_LANTERN. The result
        // therefore has 3 + 8 - 1 = 10 entries, and with these entries the order of the merge
        // changes no value.
        m.putAll(reikai());
        return m;
    }
}
