package com.seldatec.worldgen;

import com.seldatec.block.DecoBlocks;
import com.seldatec.block.ModBlocks;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Small-scale dressing: pools and their rims, spouts, braziers and hanging
 * lanterns, grounded wisps, flowers, moss carpet, hanging vines and demon
 * crystal clusters.
 */
final class Dress {
    private Dress() {}

    /**
     * Fill a pool (x1..x2, z1..z2) with its water surface at {@code y}: the bed
     * block at {@code y-1}, water at {@code y}, and, where the cell above is air,
     * a lily pad on roughly one cell in {@code lilyEvery} (mostly spirit water
     * lilies when {@code spirit} is set). Pair it with {@link #rim} to wall it in.
     */
    static void pool(Site s, int x1, int z1, int x2, int z2, int y, Block bed,
                     int lilyEvery, boolean spirit) {
        // Every cell gets the bed and the water, replacing whatever was there. The ring around the
        // pool is never touched, so its walls come from rim.
        for (int x = x1; x <= x2; x++) {
            for (int z = z1; z <= z2; z++) {
                s.set(x, y - 1, z, bed);
                s.set(x, y, z, Blocks.WATER);
                // The lilyEvery > 0 test runs before nextInt, so zero or a negative value turns
                // lilies off instead of throwing. Lilies go only where the cell above is air.
                if (s.get(x, y + 1, z).isAir() && lilyEvery > 0 && s.random.nextInt(lilyEvery) == 0) {
                    // With spirit set, two draws in three (a 1 or 2 from nextInt(3)) pick the
                    // spirit lily.
                    Block lily = spirit && s.random.nextInt(3) > 0
                            ? DecoBlocks.SPIRIT_WATER_LILY.get() : Blocks.LILY_PAD;
                    s.set(x, y + 1, z, lily);
                }
            }
        }
    }

    /** Rim of blocks one ring outside a pool at top level y. */
    static void rim(Site s, int x1, int z1, int x2, int z2, int y, Block rim) {
        // Walks the pool box grown by one and sets only the cells outside it. A 3×3 pool gets the
        // 16 cells of a 5×5 ring, all at y, corners included.
        for (int x = x1 - 1; x <= x2 + 1; x++) {
            for (int z = z1 - 1; z <= z2 + 1; z++) {
                if (x < x1 || x > x2 || z < z1 || z > z2) s.set(x, y, z, rim);
            }
        }
    }

    /**
     * A fluid source boxed in by walls: wall below, above, and on every
     * horizontal side except {@code out}, so the fluid runs out that way.
     */
    static void spout(Site s, int x, int y, int z, Direction out, Block wall, Block fluid) {
        // The floor and cap are set whatever out is, so an UP or DOWN out walls all four sides and
        // shuts the source in.
        s.set(x, y - 1, z, wall);
        for (Direction d : new Direction[]{Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST}) {
            if (d != out) s.set(x + d.getStepX(), y, z + d.getStepZ(), wall);
        }
        s.set(x, y + 1, z, wall);                          // the cap above
        // The source goes in last, after every wall around it is already set.
        s.set(x, y, z, fluid);                             // the source
    }

    /** A hellfire brazier block. */
    static void brazier(Site s, int x, int y, int z) {
        s.set(x, y, z, ModBlocks.HELLFIRE_BRAZIER.get());
    }

    /** Hang a lantern block from an overhead point. */
    static void hang(Site s, int x, int y, int z, Block lantern) {
        var st = lantern.defaultBlockState();
        // Blocks without the HANGING property are placed in their default state.
        if (st.hasProperty(net.minecraft.world.level.block.LanternBlock.HANGING)) {
            st = st.setValue(net.minecraft.world.level.block.LanternBlock.HANGING, true);
        }
        s.setState(x, y, z, st);
    }

    /** Place floating wisps at random free spots in a volume. */
    static void wisps(Site s, Block wisp, int n, int x1, int y1, int z1, int x2, int y2, int z2) {
        int placed = 0, tries = 0;
        // Gives up after n × 12 draws, so fewer than n wisps may be placed. Each axis range must
        // be non-empty, since nextInt needs a positive bound.
        while (placed < n && tries < n * 12) {
            tries++;
            int x = x1 + s.random.nextInt(x2 - x1 + 1);
            int y = y1 + s.random.nextInt(y2 - y1 + 1);
            int z = z1 + s.random.nextInt(z2 - z1 + 1);
            // A spot counts as free only when both it and the cell below are air.
            if (s.get(x, y, z).isAir() && s.get(x, y - 1, z).isAir()) {
                s.set(x, y, z, wisp);
                placed++;
            }
        }
    }

    /**
     * Flowers across a walkable surface: a random pick from {@code kinds} on
     * roughly one cell in {@code every}, over grass, dirt, moss, podzol, coarse
     * dirt and the Makai soils. Flower beds get a random facing and amount.
     */
    static void flowers(Site s, int x1, int z1, int x2, int z2, int y, int every,
                        Block... kinds) {
        for (int x = x1; x <= x2; x++) {
            for (int z = z1; z <= z2; z++) {
                // The draw comes first for every cell, so every must be at least 1; with 1, every
                // cell is considered.
                if (s.random.nextInt(every) != 0) continue;
                if (!s.get(x, y, z).isAir()) continue;
                var below = s.get(x, y - 1, z);
                boolean soil = below.is(Blocks.GRASS_BLOCK) || below.is(Blocks.DIRT)
                        || below.is(Blocks.MOSS_BLOCK) || below.is(Blocks.PODZOL)
                        || below.is(ModBlocks.MAKAI_MOSS.get()) || below.is(ModBlocks.MAKAI_SOIL.get())
                        || below.is(Blocks.COARSE_DIRT);
                if (!soil) continue;
                // kinds must hold at least one block.
                Block k = kinds[s.random.nextInt(kinds.length)];
                var st = k.defaultBlockState();
                if (k instanceof net.minecraft.world.level.block.FlowerBedBlock) {
                    // Flower beds get an amount of 1 to 4 and one of the four horizontal facings.
                    st = k.defaultBlockState()
                            .setValue(net.minecraft.world.level.block.FlowerBedBlock.AMOUNT, 1 + s.random.nextInt(4))
                            .setValue(net.minecraft.world.level.block.FlowerBedBlock.FACING,
                                    Direction.Plane.HORIZONTAL.getRandomDirection(s.random));
                }
                s.put(x, y, z, st);
            }
        }
    }

    /** Moss carpet sheets over a floor. */
    static void moss(Site s, int x1, int z1, int x2, int z2, int y, int every) {
        for (int x = x1; x <= x2; x++)
            for (int z = z1; z <= z2; z++) {
                if (s.random.nextInt(every) != 0) continue;
                if (!s.get(x, y, z).isAir()) continue;
                // Needs a non-air floor that carries no fluid, so pool water and waterlogged
                // blocks get no carpet.
                if (s.get(x, y - 1, z).isAir()) continue;
                if (!s.get(x, y - 1, z).getFluidState().isEmpty()) continue;
                s.set(x, y, z, Blocks.MOSS_CARPET);
            }
    }

    /**
     * A hanging vine column from (x, yTop, z) downward: cave vines (some with
     * berries) when {@code glow} is set, weeping vines otherwise, with the head
     * block at the bottom.
     */
    static void vine(Site s, int x, int yTop, int z, int len, boolean glow) {
        Block head = glow ? Blocks.CAVE_VINES : Blocks.WEEPING_VINES;
        Block body = glow ? Blocks.CAVE_VINES_PLANT : Blocks.WEEPING_VINES_PLANT;
        // Stop at the first non-air cell below so vines do not pass through geometry.
        for (int i = 0; i < len; i++) if (!s.get(x, yTop - i, z).isAir()) { len = i; break; }
        // If yTop itself is not air, len is trimmed to 0 and nothing is placed.
        if (len <= 0) return;
        for (int i = 0; i < len; i++) {
            int y = yTop - i;
            // The lowest cell is the head block; every cell above it is plant body.
            boolean last = i == len - 1;
            Block b = last ? head : body;
            var st = b.defaultBlockState();
            // Weeping vines have no BERRIES property. Cave vines carry berries two times in three.
            if (glow && st.hasProperty(net.minecraft.world.level.block.state.properties.BlockStateProperties.BERRIES)) {
                st = st.setValue(net.minecraft.world.level.block.state.properties.BlockStateProperties.BERRIES,
                        s.random.nextInt(3) > 0);
            }
            // 25 is the head's top age, so the placed head does not keep growing.
            if (last && st.hasProperty(
                    net.minecraft.world.level.block.GrowingPlantHeadBlock.AGE)) {
                st = st.setValue(net.minecraft.world.level.block.GrowingPlantHeadBlock.AGE, 25);
            }
            s.put(x, y, z, st);
        }
    }

    /** A demon crystal cluster facing {@code facing}. */
    static void cluster(Site s, int x, int y, int z, Direction facing) {
        // The block must have the amethyst-cluster FACING property, or setValue throws.
        s.put(x, y, z, DecoBlocks.DEMON_CRYSTAL_CLUSTER.get().defaultBlockState()
                .setValue(net.minecraft.world.level.block.AmethystClusterBlock.FACING, facing));
    }

    /** Scatter demon crystal clusters across a floor. */
    static void clusters(Site s, int x1, int z1, int x2, int z2, int y, int every) {
        for (int x = x1; x <= x2; x++)
            for (int z = z1; z <= z2; z++) {
                if (s.random.nextInt(every) != 0) continue;
                if (!s.get(x, y, z).isAir()) continue;
                // Clusters need a solid block beneath and always point UP.
                if (!s.get(x, y - 1, z).isSolid()) continue;
                cluster(s, x, y, z, Direction.UP);
            }
    }
}
