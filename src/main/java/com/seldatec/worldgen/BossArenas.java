package com.seldatec.worldgen;

import com.seldatec.block.ArenaCoreBlock;
import com.seldatec.block.DecoBlocks;
import com.seldatec.block.ModBlocks;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Open-roofed boss arenas, each built around a stage with an arena core block at its centre.
 */
final class BossArenas {
    private BossArenas() {}

    /**
     * Column from y 1 to h, with the cap at h + 1.
     */
    private static void pillar(Site s, int x, int z, int h, Block b, Block cap) {
        s.box(x, 1, z, x, h, z, b);
        s.set(x, h + 1, z, cap);
    }

    /** The shared arena core: a square floor slab, a rim ring, a raised centre pad and the arena core block. */
    private static void stage(Site s, int half, Block floor, Block rim, int kind) {
        s.box(-half, 0, -half, half, 1, half, floor);
        s.ring(-half, -half, half, half, 1, rim);
        s.box(-2, 1, -2, 2, 1, 2, rim);
        s.setState(0, 1, 0, ArenaCoreBlock.of(kind));
    }

    // --- Outlaw hideout ---------------------------------------------------------------

    static void outlawHideout(Site s) {
        final int R = 15;
        // Cobblestone foundation, cleared air above, and a patchy stone-brick floor.
        s.foundation(-R, -R, R, R, Blocks.COBBLESTONE, 10);
        s.clear(-R - 1, 1, -R - 1, R + 1, 14, R + 1);
        for (int x = -R; x <= R; x++)
            for (int z = -R; z <= R; z++) {
                // A fixed hash of the coordinates in 0 to 7, so the pattern is the same on every
                // build: 1 in 8 cracked, 1 in 8 mossy.
                int h = (x * 13 + z * 7) & 7;
                s.set(x, 0, z, h == 0 ? Blocks.CRACKED_STONE_BRICKS : h == 1 ? Blocks.MOSSY_COBBLESTONE : Blocks.STONE_BRICKS);
            }
        // The 10-radius stage with a crying-obsidian centre.
        stage(s, 10, Blocks.SMOOTH_STONE, Blocks.POLISHED_BLACKSTONE_BRICKS, 6);
        s.box(-1, 1, -1, 1, 1, 1, Blocks.CRYING_OBSIDIAN);
        // The obsidian box covered the core placed by stage, so it is set again.
        s.setState(0, 1, 0, ArenaCoreBlock.of(6));
        // A square of ashwood log walls with a doorway in the south face.
        for (int i = -R; i <= R; i++)
            for (int[] p : new int[][]{{i, -R}, {i, R}, {-R, i}, {R, i}})
                if (p[1] != R || Math.abs(p[0]) > 2)
                    s.box(p[0], 1, p[1], p[0], 4 + ((p[0] + p[1]) & 1), p[1], ModBlocks.ASHWOOD_LOG.get());
        // Corner pillars, each topped by a lantern.
        for (int[] c : new int[][]{{-R, -R}, {R, -R}, {-R, R}, {R, R}}) {
            pillar(s, c[0], c[1], 7, Blocks.DARK_OAK_LOG, Blocks.POLISHED_BLACKSTONE_WALL);
            // The pillar reaches y 7 with its cap at 8, so the lantern sits on top at 9.
            s.set(c[0], 9, c[1], Blocks.LANTERN);
        }
        // Stash barrels with hay beside them, and ghost candles along two sides.
        for (int x : new int[]{-12, 12}) for (int z : new int[]{-12, 12}) {
            Loot.barrel(s, x, 1, z, Direction.UP, "outlaw_stash");
            // The hay goes one block toward the centre along x.
            s.set(x + (x > 0 ? -1 : 1), 1, z, Blocks.HAY_BLOCK);
        }
        // Candles at -7, 0 and 7.
        for (int i = -7; i <= 7; i += 7) {
            s.set(i, 1, -11, ModBlocks.GHOST_CANDLE.get());
            s.set(-11, 1, i, ModBlocks.GHOST_CANDLE.get());
        }
    }

    // --- Judgment hall ----------------------------------------------------------------

    static void judgmentHall(Site s) {
        s.theme(Themes.reikai());
        final int R = 17;
        s.foundation(-R, -R, R, R, Structures.marble(), 12);
        s.clear(-R - 1, 1, -R - 1, R + 1, 18, R + 1);
        for (int x = -R; x <= R; x++)
            for (int z = -R; z <= R; z++)
                s.set(x, 0, z, ((x + z) & 1) == 0 ? Structures.polished() : Structures.marble());
        // The stage (r10): polished floor, gold rim and gold centre pad.
        stage(s, 10, Structures.polished(), Structures.gold(), 7);
        s.ring(-7, -7, 7, 7, 1, Structures.marble());  // marble inner ring
        // Twelve spirit-marble columns, each with a polished base, a gold capital and a spirit lantern.
        int[][] spots = {{-13, -13}, {-13, 0}, {-13, 13}, {0, -13}, {0, 13}, {13, -13}, {13, 0}, {13, 13},
                {-13, -6}, {-13, 6}, {13, -6}, {13, 6}};
        var column = DecoBlocks.SPIRIT_MARBLE_PILLAR.get();
        for (int[] p : spots) {
            s.box(p[0], 1, p[1], p[0], 8, p[1], column);
            // The 3x3 base at y 1 replaces the column's bottom block, so the column shows from y
            // 2.
            s.box(p[0] - 1, 1, p[1] - 1, p[0] + 1, 1, p[1] + 1, Structures.polished());
            s.box(p[0] - 1, 9, p[1] - 1, p[0] + 1, 9, p[1] + 1, Structures.gold());
            s.set(p[0], 10, p[1], ModBlocks.SPIRIT_LANTERN.get());
        }
        // A raised altar platform at the north end, flanked by lanterns, with a gold step line before it.
        s.box(-3, 1, -R + 1, 3, 2, -R + 3, Structures.polished());
        s.set(0, 3, -R + 2, ModBlocks.SPIRIT_ALTAR.get());
        s.set(-2, 3, -R + 2, ModBlocks.SPIRIT_LANTERN.get());
        s.set(2, 3, -R + 2, ModBlocks.SPIRIT_LANTERN.get());
        for (int i = -2; i <= 2; i++) s.set(i, 1, -R + 4, Structures.gold());
        // Shallow pools on three sides and drifting soul wisps.
        Dress.pool(s, R - 2, -4, R - 1, 4, 0, Structures.polished(), 2, true);
        Dress.pool(s, -R + 1, -4, -R + 2, 4, 0, Structures.polished(), 2, true);
        Dress.pool(s, -4, R - 2, 4, R - 1, 0, Structures.polished(), 2, true);
        Dress.wisps(s, DecoBlocks.SOUL_WISP.get(), 8, -R + 1, 8, -R + 1, R - 1, 15, R - 1);
        Loot.chest(s, -3, 3, -R + 1, Direction.SOUTH, "judgment_archive");
        // Resets the theme set at the start.
        s.theme(null);
    }

    // --- Beast sanctum ----------------------------------------------------------------

    static void beastSanctum(Site s) {
        s.theme(Themes.reikai());
        final int R = 17;
        // floor: patchy moss, grass and dirt
        s.foundation(-R, -R, R, R, Blocks.MOSS_BLOCK, 12);
        s.clear(-R - 1, 1, -R - 1, R + 1, 16, R + 1);
        for (int x = -R; x <= R; x++)
            for (int z = -R; z <= R; z++) {
                // 3 in 8 moss, 2 grass, 1 podzol, 2 coarse dirt.
                int h = (x * 17 + z * 5) & 7;
                s.set(x, 0, z, h < 3 ? Blocks.MOSS_BLOCK : h < 5 ? Blocks.GRASS_BLOCK : h == 5 ? Blocks.PODZOL : Blocks.COARSE_DIRT);
            }
        // Moss stage with a mossy-brick rim and a stepped centre.
        stage(s, 10, Blocks.MOSS_BLOCK, Blocks.MOSSY_STONE_BRICKS, 8);
        s.box(-4, 1, -4, 4, 1, 4, Blocks.MOSSY_COBBLESTONE);
        s.box(-2, 1, -2, 2, 1, 2, Structures.polished());
        // The core is placed again after the two centre boxes covered it.
        s.setState(0, 1, 0, ArenaCoreBlock.of(8));
        // A ring of twelve bloomwood trees; every other one has a spirit lantern at its foot
        for (int a = 0; a < 12; a++) {
            double ang = a * Math.PI * 2 / 12;
            // Twelve spots 30 degrees apart on radius 14: a = 0 gives (14, 0), a = 2 gives (7,
            // 12).
            int x = (int) Math.round(Math.cos(ang) * 14), z = (int) Math.round(Math.sin(ang) * 14);
            // Heights cycle through 7, 8 and 9.
            int h = 7 + a % 3;
            s.box(x, 1, z, x, h, z, ModBlocks.BLOOMWOOD_LOG.get());
            s.box(x - 2, h, z - 2, x + 2, h + 1, z + 2, ModBlocks.BLOOMWOOD_LEAVES.get());
            s.box(x - 1, h + 2, z - 1, x + 1, h + 2, z + 1, ModBlocks.BLOOMWOOD_LEAVES.get());
            // The lower leaf box covered the trunk top at y h; this puts the log back.
            s.set(x, h + 1 - 1, z, ModBlocks.BLOOMWOOD_LOG.get());
            // An even a never gives x = 0, so the lantern always steps one block toward the
            // centre.
            if (a % 2 == 0) s.set(x + (x > 0 ? -1 : 1), 3, z, ModBlocks.SPIRIT_LANTERN.get());
        }
        // 4 mossy-cobblestone posts on the diagonals, each with a ghost candle
        for (int[] st : new int[][]{{-8, -8}, {8, -8}, {-8, 8}, {8, 8}}) {
            s.box(st[0], 1, st[1], st[0], 4, st[1], Blocks.MOSSY_COBBLESTONE);
            s.set(st[0], 5, st[1], ModBlocks.GHOST_CANDLE.get());
        }
        // Flowers across the floor, and vines hanging from the tree canopies.
        Dress.flowers(s, -R, -R, R, R, 1, 3, Blocks.PINK_PETALS, Blocks.FERN, Blocks.AZURE_BLUET,
                Blocks.LILY_OF_THE_VALLEY, Blocks.SHORT_GRASS);
        for (int a = 0; a < 12; a++) {
            double ang = a * Math.PI * 2 / 12;
            // This must match the tree loop above exactly, or the vines hang away from the
            // canopies.
            int x = (int) Math.round(Math.cos(ang) * 14), z = (int) Math.round(Math.sin(ang) * 14);
            int h = 7 + a % 3;                          // vines start just below the canopy
            for (int[] c : new int[][]{{-2, -1}, {2, 1}, {1, -2}, {-1, 2}})
                if (s.random.nextInt(2) == 0) Dress.vine(s, x + c[0], h - 1, z + c[1], 2 + s.random.nextInt(4), true);
        }
        Dress.wisps(s, DecoBlocks.SOUL_WISP.get(), 7, -15, 3, -15, 15, 12, 15);
        Loot.chest(s, 0, 1, -16, Direction.SOUTH, "beast_hoard");
        s.theme(null);
    }

    // --- Hunting ground ---------------------------------------------------------------

    static void huntingGround(Site s) {
        s.theme(Themes.makai());
        final int R = 17;
        s.foundation(-R, -R, R, R, Structures.makaiStone(), 12);
        s.clear(-R - 1, 1, -R - 1, R + 1, 16, R + 1);
        for (int x = -R; x <= R; x++)
            for (int z = -R; z <= R; z++) {
                // Half makai stone, a quarter blackstone, a quarter bone.
                int h = (x * 11 + z * 19) & 7;
                s.set(x, 0, z, h < 4 ? Structures.makaiStone() : h < 6 ? Blocks.BLACKSTONE : Structures.bone());
            }
        // The stage (r10): makai-stone floor, bone rim, magma centre.
        stage(s, 10, Structures.makaiStone(), Structures.bone(), 9);
        s.box(-1, 1, -1, 1, 1, 1, Blocks.MAGMA_BLOCK);
        // The magma box covered the core, so it is set again.
        s.setState(0, 1, 0, ArenaCoreBlock.of(9));
        // A ring of fourteen ashwood trees, each crowned with a bone block
        for (int a = 0; a < 14; a++) {
            double ang = a * Math.PI * 2 / 14;
            int x = (int) Math.round(Math.cos(ang) * 14), z = (int) Math.round(Math.sin(ang) * 14);
            int h = 6 + a % 4;
            s.box(x, 1, z, x, h, z, ModBlocks.ASHWOOD_LOG.get());
            s.box(x - 1, h, z - 1, x + 1, h, z + 1, ModBlocks.ASHWOOD_LEAVES.get());
            // Leaves at y h cap the trunk, and the bone block sits on top at h + 1.
            s.set(x, h + 1, z, Blocks.BONE_BLOCK);
        }
        // 4 bone pedestals, each topped by a hellfire brazier
        for (int[] c : new int[][]{{-11, -11}, {11, -11}, {-11, 11}, {11, 11}}) {
            s.box(c[0], 1, c[1], c[0], 3, c[1], Structures.bone());
            s.set(c[0], 4, c[1], ModBlocks.HELLFIRE_BRAZIER.get());
        }
        s.set(0, 1, -15, ModBlocks.BLOOD_ALTAR.get());
        // Braziers at x = -3 and 3 flank the altar.
        for (int i = -1; i <= 1; i += 2) s.set(i * 3, 1, -15, ModBlocks.HELLFIRE_BRAZIER.get());
        // Vines under the tree canopies, then crystal clusters and crimson roots scattered outside the stage.
        for (int a = 0; a < 14; a++) {
            double ang = a * Math.PI * 2 / 14;
            int x = (int) Math.round(Math.cos(ang) * 14), z = (int) Math.round(Math.sin(ang) * 14);
            int h = 6 + a % 4;
            for (int[] c : new int[][]{{-1, -1}, {1, 1}, {1, -1}, {-1, 1}})
                if (s.random.nextInt(2) == 0) Dress.vine(s, x + c[0], h - 1, z + c[1], 2 + s.random.nextInt(4), false);
        }
        // The scatter runs after the trees so the air check skips them. It only touches spots
        // beyond Chebyshev distance 11 (the stage ends at 10), 1 in 16 of the free ones. Half get
        // clusters, half get roots where the floor is still makai stone.
        for (int x = -R + 1; x <= R - 1; x++)
            for (int z = -R + 1; z <= R - 1; z++)
                if (Math.max(Math.abs(x), Math.abs(z)) > 11 && s.get(x, 1, z).isAir() && s.random.nextInt(16) == 0) {
                    if (s.random.nextBoolean()) Dress.cluster(s, x, 1, z, Direction.UP);
                    else if (s.get(x, 0, z).is(Structures.makaiStone())) {
                        s.set(x, 0, z, ModBlocks.MAKAI_SOIL.get());
                        s.set(x, 1, z, Blocks.CRIMSON_ROOTS);
                    }
                }
        Dress.wisps(s, DecoBlocks.HELLFIRE_WISP.get(), 5, -15, 4, -15, 15, 12, 15);
        Loot.chest(s, 0, 1, -16, Direction.SOUTH, "hunting_trophies");
        s.theme(null);
    }
}
