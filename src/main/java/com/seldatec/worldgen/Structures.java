package com.seldatec.worldgen;

import com.seldatec.block.DecoBlocks;
import com.seldatec.block.ModBlocks;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.SkullBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Hand-built structure pieces. Each one draws itself into a {@link Site} in local coordinates,
 * using {@link Site#foundation} to seat it on the terrain where needed.
 */
final class Structures {
    private Structures() {}

    // ======================================================================== helpers
    static Block marble() { return ModBlocks.SPIRIT_MARBLE.get(); }
    static Block polished() { return ModBlocks.POLISHED_SPIRIT_MARBLE.get(); }
    static Block roof() { return ModBlocks.REIKAI_ROOF_TILE.get(); }
    static Block gold() { return ModBlocks.PALACE_GOLD_TRIM.get(); }
    static Block cloud() { return ModBlocks.SPIRIT_CLOUD.get(); }
    static Block lantern() { return ModBlocks.PAPER_LANTERN.get(); }
    static Block makaiStone() { return ModBlocks.MAKAI_STONE.get(); }
    static Block soil() { return ModBlocks.MAKAI_SOIL.get(); }
    static Block moss() { return ModBlocks.MAKAI_MOSS.get(); }
    static Block crystal() { return ModBlocks.DEMON_CRYSTAL.get(); }
    static Block bone() { return ModBlocks.BONE_BRICK.get(); }
    static Block reiki() { return ModBlocks.REIKI_ORE.get(); }

    /** A stair block facing a direction: the thing that turns a flat box into a roof. */
    static BlockState stair(Block block, Direction ascendsToward) {
        // The facing is the side the stair rises toward. setValue throws IllegalArgumentException
        // if the block has no HORIZONTAL_FACING property.
        return block.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, ascendsToward);
    }

    /** A hip roof: each course steps in by one, rising to a ridge of fill blocks. */
    static void hipRoof(Site s, int halfX, int halfZ, int y, Block stairs, Block fill) {
        // Each course k steps in by one on both axes and rises by one. The first course where
        // either half reaches zero becomes the ridge, so unequal halves give a ridge of 2 * |halfX
        // - halfZ| + 1 blocks. Negative halves draw nothing.
        for (int k = 0; halfX - k >= 0 && halfZ - k >= 0; k++) {
            int hx = halfX - k, hz = halfZ - k, yy = y + k;
            // With halfX = 12, halfZ = 9, y = 9: stair courses at y = 9..17, then hz reaches 0 at
            // y = 18 and the ridge runs x = -3..3, which is where mountainDojo sets its finials
            // one block higher.
            if (hx == 0 || hz == 0) {
                s.box(-hx, yy, -hz, hx, yy, hz, fill); // the ridge: a plank line
                return;
            }
            for (int x = -hx + 1; x <= hx - 1; x++) {
                s.setState(x, yy, -hz, stair(stairs, Direction.SOUTH)); // stairs along the Z edges,
                s.setState(x, yy, hz, stair(stairs, Direction.NORTH));  // rising inward
            }
            for (int z = -hz + 1; z <= hz - 1; z++) {
                s.setState(-hx, yy, z, stair(stairs, Direction.EAST));  // and along the X edges
                s.setState(hx, yy, z, stair(stairs, Direction.WEST));
            }
            // Corners take the fill block, because the stair loops stop one short of each corner.
            for (int[] c : new int[][] {{-hx, -hz}, {hx, -hz}, {-hx, hz}, {hx, hz}}) s.set(c[0], yy, c[1], fill);
        }
    }

    /** A stone lantern (toro) on a stone-brick base, with air kept above it. */
    static void stoneLantern(Site s, int x, int z) {
        s.set(x, 0, z, Blocks.STONE_BRICKS);
        s.put(x, 1, z, DecoBlocks.STONE_LANTERN.get().defaultBlockState());
        s.set(x, 2, z, Blocks.AIR);
    }

    /** A torii gate across the Z line, with a lantern hung under the tie beam. */
    static void torii(Site s, int z, int halfSpan, int height, Block pillar) {
        for (int sgn = -1; sgn <= 1; sgn += 2) {
            int x = sgn * halfSpan;
            s.box(x, 0, z, x, height, z, pillar);
            // The footing replaces the bottom block of the post.
            s.set(x, 0, z, Blocks.POLISHED_BLACKSTONE); // footings
            s.set(x + sgn, 0, z, Blocks.POLISHED_BLACKSTONE);
            // a short blackstone brace outside each post
            s.box(x + sgn, 1, z, x + sgn, 2, z, Blocks.POLISHED_BLACKSTONE_BRICKS);
        }
        // Take torii(s, 15, 4, 7): posts at x = ±4 up to y = 7, tie beam at x = -3..3 on y = 5,
        // lantern at (0, 4, 15), kasagi at x = -6..6 on y = 7.
        s.box(-halfSpan + 1, height - 2, z, halfSpan - 1, height - 2, z, DecoBlocks.VERMILION_PLANKS.get());
        s.box(-halfSpan - 2, height, z, halfSpan + 2, height, z, Blocks.DARK_OAK_PLANKS); // kasagi
        s.box(-halfSpan - 1, height + 1, z, halfSpan + 1, height + 1, z, Blocks.DARK_OAK_SLAB);
        s.set(-halfSpan - 3, height + 1, z, Blocks.DARK_OAK_SLAB); // the ends reach out past the beam
        s.set(halfSpan + 3, height + 1, z, Blocks.DARK_OAK_SLAB);
        s.set(0, height - 3, z, lantern()); // hung under the tie beam
    }

    /** One pagoda storey: floor, walls with a snow band, corner posts, plank roof with slab eaves and two lanterns. */
    private static void storey(Site s, int cx, int cz, int w, int f) {
        s.box(cx - w, f, cz - w, cx + w, f, cz + w, Blocks.SPRUCE_PLANKS);
        s.walls(cx - w, cz - w, cx + w, cz + w, f + 1, f + 3, Blocks.DARK_OAK_PLANKS);
        s.box(cx - w + 1, f + 1, cz - w + 1, cx + w - 1, f + 3, cz + w - 1, Blocks.AIR);
        for (int[] c : new int[][] {{-w, -w}, {w, -w}, {-w, w}, {w, w}}) {
            s.box(cx + c[0], f + 1, cz + c[1], cx + c[0], f + 3, cz + c[1], Blocks.DARK_OAK_LOG);
        }
        // Draw order: walls, interior air, corner logs, then this band. The band spans d = -2..2,
        // so w must be at least 3 or it overwrites the corner logs.
        for (int d = -2; d <= 2; d++) {
            s.set(cx + d, f + 2, cz - w, Blocks.SNOW_BLOCK);
            s.set(cx + d, f + 2, cz + w, Blocks.SNOW_BLOCK);
            s.set(cx - w, f + 2, cz + d, Blocks.SNOW_BLOCK);
            s.set(cx + w, f + 2, cz + d, Blocks.SNOW_BLOCK);
        }
        s.box(cx - w, f + 4, cz - w, cx + w, f + 4, cz + w, Blocks.DARK_OAK_PLANKS);
        s.ring(cx - w - 1, cz - w - 1, cx + w + 1, cz + w + 1, f + 4, Blocks.DARK_OAK_SLAB);
        s.set(cx + w - 1, f + 1, cz + w - 1, Blocks.LANTERN);
        s.set(cx - w + 1, f + 1, cz - w + 1, Blocks.LANTERN);
    }

    // ======================================================================= the peaks

    /**
     * A mountain dojo: a terraced stone platform reached by steps through a torii, a hall with a
     * hip roof on top of it, and a three-storey pagoda with a spiral stair to the east. Ponds,
     * hanging lanterns, moss, flowers and wisps are added with {@link Dress}.
     */
    static void mountainDojo(Site s) {
        s.theme(Themes.shrine());

        s.foundation(-15, -12, 25, 17, Blocks.STONE_BRICKS, 14);
        // The cleared box reaches one block past the foundation on the west, north and south, and
        // up to y = 28, well above the finials at y = 19.
        s.clear(-16, 0, -13, 25, 28, 18); // clear the whole footprint and the air above it

        // ---- The platform: three terraces, each edged with slabs ----
        s.box(-14, 0, -11, 14, 0, 11, Blocks.STONE_BRICKS);
        s.box(-12, 1, -9, 12, 1, 9, Blocks.POLISHED_ANDESITE);
        s.box(-10, 2, -7, 10, 2, 7, Blocks.STONE_BRICKS);
        // Ring t sits at y = t + 1 on the edge of terrace t. For t = 0 that puts slabs at x = ±14,
        // z = ±11 on y = 1, just outside terrace 1, which ends at ±12, ±9.
        for (int t = 0; t < 3; t++) s.ring(-(14 - t * 2), -(11 - t * 2), 14 - t * 2, 11 - t * 2, t + 1,
                Blocks.STONE_BRICK_SLAB);

        // The way in from the south: a stair cut through each terrace edge.
        s.clear(-3, 1, 11, 3, 1, 11);
        s.clear(-3, 2, 9, 3, 2, 9);
        s.clear(-3, 3, 7, 3, 3, 7);
        // Stairs face north, rising toward the hall: z = 12 on y = 0, z = 10 on y = 1, z = 8 on y
        // = 2. Each sits just outside the terrace it climbs onto, and the slabs cleared at z = 11,
        // 9 and 7 open the way.
        for (int x = -3; x <= 3; x++) {
            s.setState(x, 0, 12, stair(Blocks.STONE_BRICK_STAIRS, Direction.NORTH));
            s.setState(x, 1, 10, stair(Blocks.STONE_BRICK_STAIRS, Direction.NORTH));
            s.setState(x, 2, 8, stair(Blocks.STONE_BRICK_STAIRS, Direction.NORTH));
            s.set(x, 0, 11, Blocks.STONE_BRICKS);
            s.set(x, 1, 9, Blocks.POLISHED_ANDESITE);
        }

        // The approach path, with a torii across it.
        s.box(-1, -1, 13, 1, -1, 17, Blocks.STONE_BRICKS);
        torii(s, 15, 4, 7, Blocks.CRIMSON_PLANKS);

        // Stone lanterns flanking the approach.
        for (int z : new int[] {13, 16}) {
            stoneLantern(s, -3, z);
            stoneLantern(s, 3, z);
        }

        // ---- The hall: spruce floor, dark-oak walls with snow-block panels between the posts ----
        s.box(-8, 2, -5, 8, 2, 5, Blocks.SPRUCE_PLANKS);
        s.walls(-8, -5, 8, 5, 3, 8, Blocks.DARK_OAK_PLANKS);
        s.box(-7, 3, -4, 7, 8, 4, Blocks.AIR);
        for (int y = 4; y <= 7; y++) {
            // Panels skip multiples of 4 so the log posts at -8, -4, 0, 4, 8 show through. -4 % 4
            // is 0 in Java, so the test also holds on the negative side.
            for (int x = -7; x <= 7; x++) if (x % 4 != 0) {
                s.set(x, y, -5, Blocks.SNOW_BLOCK);
                s.set(x, y, 5, Blocks.SNOW_BLOCK);
            }
            for (int z = -4; z <= 4; z++) if (z % 4 != 0) {
                s.set(-8, y, z, Blocks.SNOW_BLOCK);
                s.set(8, y, z, Blocks.SNOW_BLOCK);
            }
        }
        // Log posts every four blocks along the walls.
        for (int x : new int[] {-8, -4, 0, 4, 8})
            for (int z : new int[] {-5, 5}) s.box(x, 3, z, x, 8, z, Blocks.DARK_OAK_LOG);
        for (int z : new int[] {-4, 0, 4}) {
            s.box(-8, 3, z, -8, 8, z, Blocks.DARK_OAK_LOG);
            s.box(8, 3, z, 8, 8, z, Blocks.DARK_OAK_LOG);
        }
        // Doorways in the south and east walls.
        s.clear(-2, 3, 5, 2, 6, 5);
        // This also removes the post at (8, 0) from y = 3 to 5.
        s.clear(8, 3, -1, 8, 5, 1);
        // A veranda in front: a row of posts under a single lintel.
        for (int x = -10; x <= 10; x += 4) s.box(x, 3, 7, x, 7, 7, Blocks.DARK_OAK_LOG);
        s.box(-10, 8, 7, 10, 8, 7, Blocks.DARK_OAK_PLANKS); // single lintel on the posts
        hipRoof(s, 12, 9, 9, Blocks.DARK_OAK_STAIRS, Blocks.DARK_OAK_PLANKS);
        s.set(-3, 19, 0, gold()); // gold finials on the ridge
        s.set(3, 19, 0, gold());
        s.set(0, 19, 0, lantern()); // and a lantern between them

        // An altar against the north wall.
        s.box(-2, 3, -4, 2, 3, -4, Blocks.POLISHED_ANDESITE);
        s.box(-1, 4, -4, 1, 4, -4, Blocks.CHISELED_STONE_BRICKS);
        s.set(0, 5, -4, Blocks.LANTERN);

        // Lanterns hung from the ceiling.
        for (int x : new int[] {-6, -3, 3, 6}) {
            s.set(x, 8, 0, Blocks.SPRUCE_FENCE);
            s.set(x, 7, 0, Blocks.LANTERN);
        }

        // ---- The pagoda terrace, east of the hall ----
        int px = 18;
        s.box(13, 0, -6, 23, 0, 6, Blocks.STONE_BRICKS);
        s.ring(13, -6, 23, 6, 1, Blocks.STONE_BRICK_SLAB);
        // Steps down from the hall's east door onto the terrace.
        s.clear(13, 1, -2, 14, 1, 2);
        s.clear(12, 2, -1, 12, 2, 1);
        s.clear(10, 3, -1, 10, 3, 1);
        for (int z = -1; z <= 1; z++) {
            s.setState(13, 1, z, stair(Blocks.STONE_BRICK_STAIRS, Direction.WEST));
            s.setState(11, 2, z, stair(Blocks.STONE_BRICK_STAIRS, Direction.WEST));
        }

        // A three-storey pagoda, each storey one narrower than the one below.
        int[] w = {5, 4, 3};
        // Storey t has its floor at y = 4t and its roof at 4t + 4, so each upper floor replaces
        // the middle of the roof below. The ground roof spans ±5 at y = 4 and the next floor ±4,
        // leaving a one-block dark-oak rim inside the slab eaves at ±6.
        for (int t = 0; t < 3; t++) storey(s, px, 0, w[t], t * 4);
        s.clear(13, 1, -1, 13, 3, 1);   // west and east doors on the ground storey
        s.clear(23, 1, -1, 23, 3, 1);
        for (int z = -1; z <= 1; z++) {
            s.setState(24, 0, z, stair(Blocks.STONE_BRICK_STAIRS, Direction.WEST));
            // The ground storey's west wall is at x = 13, so storey() and the door cut above both
            // overwrite the step stair placed earlier at (13, 1); it is set again here and must
            // stay after both.
            s.setState(13, 1, z, stair(Blocks.STONE_BRICK_STAIRS, Direction.WEST));
        }
        // This gives headroom over the outer step at x = 24 and one block beyond it.
        s.clear(24, 1, -1, 25, 4, 1);

        // Openings in the north and south walls of the upper storeys.
        for (int t = 1; t < 3; t++) {
            // The upper storeys open north and south at z = ±w[t]; the ground storey opens west
            // and east.
            s.clear(px - 1, t * 4 + 1, w[t], px + 1, t * 4 + 2, w[t]);
            s.clear(px - 1, t * 4 + 1, -w[t], px + 1, t * 4 + 2, -w[t]);
        }

        Parts.spiral(s, px, 0, 0, 8, Blocks.SPRUCE_STAIRS, Blocks.DARK_OAK_LOG);
        Parts.hip(s, px, 0, w[2] + 1, w[2] + 1, 13, Blocks.DARK_OAK_STAIRS, Blocks.DARK_OAK_PLANKS);

        s.set(px, 18, 0, gold());
        s.set(px, 19, 0, lantern());

        Block lamp = DecoBlocks.HANGING_PAPER_LANTERN.get();
        // Two mud ponds with mossy rims on either side of the approach path.
        for (int sgn = -1; sgn <= 1; sgn += 2) {
            // The ponds span x = -11..-7 and 7..11, clear of the path at x = -1..1 and the stone
            // lanterns at x = ±3.
            int x1 = sgn < 0 ? -11 : 7;
            Dress.rim(s, x1, 13, x1 + 4, 16, -1, Blocks.MOSSY_COBBLESTONE);
            Dress.pool(s, x1, 13, x1 + 4, 16, -1, Blocks.MUD, 3, false);
        }
        // Paper lanterns hung along the veranda.
        for (int x = -8; x <= 8; x += 4) Dress.hang(s, x, 7, 7, lamp);

        // ---- The dressing ----
        Dress.moss(s, -13, -10, 13, -10, 1, 3);
        Dress.moss(s, -13, 10, -4, 10, 1, 3);
        Dress.moss(s, 4, 10, 13, 10, 1, 3);
        Dress.flowers(s, -15, -12, 25, 18, 0, 9, Blocks.FERN, Blocks.LILY_OF_THE_VALLEY, Blocks.SHORT_GRASS);
        Dress.wisps(s, DecoBlocks.SOUL_WISP.get(), 3, 13, 14, -7, 23, 20, 7);

        // ---- The loot ----
        Loot.chest(s, -6, 3, -4, Direction.SOUTH, "dojo_hall");
        // (16, 9, 2) is an inner corner of the top storey (w = 3, floor at y = 8). The storey
        // lanterns take (20, 9, 2) and (16, 9, -2).
        Loot.chest(s, px - 2, 9, 2, Direction.EAST, "dojo_master");

        // The theme is set back to null, so it covers only this piece's drawing.
        s.theme(null);
    }

    /** A small shrine: a path through two torii to a hall with an offering barrel, a bell and two cherry trees. */
    static void toriiShrine(Site s) {
        s.theme(Themes.shrine());
        s.foundation(-10, -12, 10, 14, Blocks.STONE_BRICKS, 8);
        s.clear(-12, 0, -13, 12, 16, 15);
        // The path, with an andesite centre line.
        s.box(-1, -1, -12, 1, -1, 6, Blocks.STONE_BRICKS);
        s.box(0, -1, -12, 0, -1, 6, Blocks.POLISHED_ANDESITE);
        torii(s, -11, 4, 8, Blocks.CRIMSON_PLANKS);
        torii(s, -4, 3, 6, Blocks.CRIMSON_PLANKS);

        for (int z : new int[] {-8, -1, 3}) {
            stoneLantern(s, -3, z);
            stoneLantern(s, 3, z);
        }

        // The bell, hung from a post and beam.
        s.box(6, 0, 0, 6, 3, 0, Blocks.SPRUCE_FENCE);
        s.box(5, 3, 0, 7, 3, 0, Blocks.SPRUCE_PLANKS);
        // The bell replaces the fence at y = 2, right under the beam at y = 3, which has already
        // replaced the fence top.
        s.set(6, 2, 0, Blocks.BELL);

        // The hall: a raised stone base with steps up from the path.
        s.box(-6, 0, 6, 6, 0, 14, Blocks.STONE_BRICKS);
        s.box(-5, 1, 7, 5, 1, 13, Blocks.POLISHED_ANDESITE);
        for (int x = -2; x <= 2; x++) {
            // Stairs face south, rising toward the hall base.
            s.setState(x, 0, 5, stair(Blocks.STONE_BRICK_STAIRS, Direction.SOUTH));
            s.setState(x, 1, 6, stair(Blocks.STONE_BRICK_STAIRS, Direction.SOUTH));
        }
        s.walls(-4, 8, 4, 12, 2, 5, Blocks.DARK_OAK_PLANKS);
        s.box(-3, 2, 9, 3, 5, 11, Blocks.AIR);
        for (int y = 3; y <= 4; y++) {
            for (int x = -3; x <= 3; x++) {
                // Front panels go only where |x| >= 2, leaving x = -1..1 for the doorway. The back
                // wall keeps a plank column at x = 0.
                if (Math.abs(x) >= 2) s.set(x, y, 8, Blocks.SNOW_BLOCK);
                if (x != 0) s.set(x, y, 12, Blocks.SNOW_BLOCK);
            }
            for (int z = 9; z <= 11; z++) {
                s.set(-4, y, z, Blocks.SNOW_BLOCK);
                s.set(4, y, z, Blocks.SNOW_BLOCK);
            }
        }
        for (int x : new int[] {-4, 0, 4}) s.box(x, 2, 8, x, 5, 8, Blocks.CRIMSON_PLANKS);
        s.clear(-1, 2, 8, 1, 4, 8); // the doorway
        Parts.hip(s, 0, 10, 6, 4, 6, Blocks.DARK_OAK_STAIRS, Blocks.DARK_OAK_PLANKS);
        s.set(0, 11, 10, gold());
        s.set(-2, 11, 10, gold());
        s.set(2, 11, 10, gold());
        Loot.barrel(s, 0, 2, 11, Direction.UP, "torii_offering");
        s.set(-2, 2, 11, Blocks.LANTERN); // lit, so the offering is findable at night
        s.set(2, 2, 11, Blocks.LANTERN);

        // Two cherry trees with persistent leaves, one on each side of the hall.
        BlockState leaves = Blocks.CHERRY_LEAVES.defaultBlockState().setValue(LeavesBlock.PERSISTENT, true);
        for (int sgn = -1; sgn <= 1; sgn += 2) {
            int x = sgn * 9;
            s.box(x, 0, 9, x, 4, 9, Blocks.CHERRY_LOG);
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    for (int dy = 3; dy <= 6; dy++) {
                        // With the 1.5 vertical weight, layers dy = 3 and 6 come out 3x3, and dy =
                        // 4 and 5 come out 5x5 less the corners. The trunk column is skipped up to
                        // dy = 4.
                        double d = Math.sqrt(dx * dx + dz * dz + (dy - 4.5) * (dy - 4.5) * 1.5);
                        if (d <= 2.5 && !(dx == 0 && dz == 0 && dy <= 4)) s.setState(x + dx, dy, 9 + dz, leaves);
                    }
                }
            }
        }

        // A stone basin and a mossy mud pond beside the path.
        Dress.rim(s, -8, -3, -6, -2, 0, Blocks.STONE_BRICKS);
        Dress.pool(s, -8, -3, -6, -2, 0, Blocks.STONE_BRICKS, 0, false);
        Dress.rim(s, 4, -10, 8, -7, -1, Blocks.MOSSY_COBBLESTONE);
        Dress.pool(s, 4, -10, 8, -7, -1, Blocks.MUD, 3, false);
        Block lamp = DecoBlocks.HANGING_PAPER_LANTERN.get();
        Dress.hang(s, -4, 5, 6, lamp);
        Dress.hang(s, 4, 5, 6, lamp);
        Dress.flowers(s, -12, -13, 12, 15, 0, 4, Blocks.PINK_PETALS, Blocks.PINK_PETALS, Blocks.FERN, Blocks.SHORT_GRASS);

        s.theme(null);
    }

    // ================================================================= the Makai deeps

    /**
     * A rift scar: a round bowl sunk into the ground, deepest at the centre, with a magma core,
     * wandering fissures of magma and crying obsidian, demon crystal spires, crimson roots, hellfire
     * wisps, and a chest with a skull beside it near the rim.
     */
    static void demonRiftScar(Site s) {
        final int R = 11;
        // Carve the bowl: stone and moss near the rim, soil with some blackstone further in.
        for (int x = -R; x <= R; x++) {
            for (int z = -R; z <= R; z++) {
                double d = Math.sqrt((double) x * x + (double) z * z);
                if (d > R) continue;
                // d = 0 gives depth 6, d = 5.5 gives 3, and from about d = 10.08 it rounds to 0,
                // so the edge stays at ground level.
                int depth = (int) Math.round(6 * (1.0 - d / R)); // deepest at the centre
                s.clear(x, -depth, z, x, 8, z);
                Block floor = d > R - 3 ? (s.random.nextBoolean() ? makaiStone() : moss()) : d > R - 8 ? (s.random.nextInt(4) == 0 ? Blocks.BLACKSTONE : soil()) : soil();
                // d < 1.8 takes exactly the 3x3 cells round the origin: the corner cells are at
                // about 1.41, the next ring at 2.
                s.set(x, -depth - 1, z, d < 1.8 ? Blocks.MAGMA_BLOCK : floor); // a crack of molten stone at the centre
                // In the outer band (d > 8, depth 0 to 2) the floor block also goes back at y =
                // -1, leaving a level rim lip; where depth is 2 an air gap stays at y = -2 beneath
                // it.
                if (d > R - 3) s.set(x, -1, z, floor);
            }
        }
        // Fissures radiating from the centre across the floor.
        for (int arm = 0; arm < 5; arm++) {
            double angle = s.random.nextDouble() * Math.PI * 2;
            for (int r = 2; r <= R; r++) {
                int x = (int) Math.round(Math.cos(angle) * r), z = (int) Math.round(Math.sin(angle) * r);
                // Depth is recomputed from the rounded x and z with the bowl's own formula, so
                // each seam block replaces exactly that column's floor at -depth - 1, or the
                // refilled rim block at y = -1 in the outer band, instead of floating above it or
                // being buried.
                double sd = Math.sqrt((double) x * x + (double) z * z);
                int depth = (int) Math.round(6 * (1.0 - sd / R));
                int sy = sd > R - 3 ? -1 : -depth - 1;
                s.set(x, sy, z, (r % 3 == 0) ? Blocks.MAGMA_BLOCK : Blocks.CRYING_OBSIDIAN); // glowing seam
                angle += (s.random.nextDouble() - 0.5) * 0.35; // the crack wanders
            }
        }
        // Crystal spires rising from the floor.
        for (int i = 0; i < 9; i++) {
            double angle = s.random.nextDouble() * Math.PI * 2;
            // dist runs from 2 to 8 (R - 5 = 6) and height from 3 to 9. A spire fills -depth
            // through -depth + height.
            double dist = 2 + s.random.nextDouble() * (R - 5);
            int x = (int) Math.round(Math.cos(angle) * dist), z = (int) Math.round(Math.sin(angle) * dist);
            int depth = (int) Math.round(6 * (1.0 - Math.sqrt((double) x * x + (double) z * z) / R));
            int height = 3 + s.random.nextInt(7);
            s.box(x, -depth, z, x, -depth + height, z, crystal());
            Dress.cluster(s, x, -depth + height + 1, z, Direction.UP); // a bud on the tip
        }
        // Crimson roots on open soil or moss.
        for (int i = 0; i < 14; i++) {
            int x = s.random.nextInt(2 * R + 1) - R, z = s.random.nextInt(2 * R + 1) - R;
            double d = Math.sqrt((double) x * x + (double) z * z);
            // A root is placed only on bare soil or moss with air above. Tries that land on
            // blackstone, seams, spires or a refilled rim block are dropped, so fewer than 14 may
            // appear.
            if (d > R - 1 || d < 2) continue;
            int depth = (int) Math.round(6 * (1.0 - d / R));
            BlockState floor = s.get(x, -depth - 1, z);
            if (s.get(x, -depth, z).isAir() && (floor.is(soil()) || floor.is(moss()))) s.put(x, -depth, z, Blocks.CRIMSON_ROOTS.defaultBlockState());
        }
        // Hellfire wisps over the bowl.
        Dress.wisps(s, DecoBlocks.HELLFIRE_WISP.get(), 4, -4, 1, -4, 4, 6, 4);

        // A chest at a random point near the rim, facing the centre.
        double a = s.random.nextDouble() * Math.PI * 2;
        // At radius 9.6 the chest falls in the outer band, standing at y = 0 on the rim block at y
        // = -1.
        int lx = (int) Math.round(Math.cos(a) * (R - 1.4)), lz = (int) Math.round(Math.sin(a) * (R - 1.4));
        s.clear(lx, 0, lz, lx, 2, lz);
        Loot.chest(s, lx, 0, lz, Loot.toCentre(lx, lz), "rift_scar");
        // A skull beside the chest, if there is room.
        int bx = (int) Math.round(Math.cos(a + 0.22) * (R - 1.4)), bz = (int) Math.round(Math.sin(a + 0.22) * (R - 1.4));
        if ((bx != lx || bz != lz) && s.get(bx, 0, bz).canBeReplaced()) {
            // ROTATION has 16 steps, and nextInt(16) gives 0..15.
            s.put(bx, 0, bz, Blocks.SKELETON_SKULL.defaultBlockState().setValue(SkullBlock.ROTATION, s.random.nextInt(16)));
        }
    }

    /**
     * The dark arena: a square stone arena with a marked central floor, stepped stands rising to
     * an outer wall, a gate on each side, tall braziers at the corners and lanterns along the top.
     */
    static void darkArena(Site s) {
        final int R = 20;
        s.foundation(-R, -R, R, R, Blocks.STONE_BRICKS, 14);
        // The clear reaches ±21 so the entrance steps there land in air.
        s.clear(-R - 1, 0, -R - 1, R + 1, 18, R + 1);

        // The floor, with a blackstone cross and rings on the fighting ground.
        s.box(-R, 0, -R, R, 0, R, Blocks.STONE_BRICKS);
        s.box(-9, 1, -9, 9, 1, 9, Blocks.SMOOTH_STONE);
        s.box(-9, 1, 0, 9, 1, 0, Blocks.POLISHED_BLACKSTONE);
        s.box(0, 1, -9, 0, 1, 9, Blocks.POLISHED_BLACKSTONE);
        s.ring(-9, -9, 9, 9, 1, Blocks.POLISHED_BLACKSTONE_BRICKS);
        s.ring(-7, -7, 7, 7, 1, Blocks.POLISHED_BLACKSTONE_BRICKS);
        s.set(0, 1, 0, Blocks.CRYING_OBSIDIAN); // the centre mark

        // Stepped stands: seven square rings, each one block higher, topped with outward-rising stairs.
        for (int t = 0; t < 7; t++) {
            int r = 10 + t;
            for (int x = -r; x <= r; x++) {
                for (int z = -r; z <= r; z++) {
                    // This keeps only the square ring at Chebyshev distance r.
                    if (Math.max(Math.abs(x), Math.abs(z)) != r) continue;
                    if (t > 0) s.box(x, 1, z, x, t, z, Blocks.STONE_BRICKS);
                    // On the diagonals |x| == |z|, so corners take WEST or EAST.
                    Direction up = Math.abs(x) >= Math.abs(z) ? (x < 0 ? Direction.WEST : Direction.EAST)
                            : (z < 0 ? Direction.NORTH : Direction.SOUTH);
                    s.setState(x, t + 1, z, stair(Blocks.STONE_BRICK_STAIRS, up));
                }
            }
        }
        for (int r = 17; r <= 19; r++) for (int y = 1; y <= 7; y++) s.ring(-r, -r, r, r, y, Blocks.STONE_BRICKS);

        // The outer wall, then a passage cut through the stands on each side.
        for (int y = 1; y <= 7; y++) s.ring(-R, -R, R, R, y, Blocks.STONE_BRICKS);
        // The passages are cut after the stands and the wall, up to y = 9. The stairs below at ±10
        // on y = 1 rise toward the centre, onto the raised fighting floor.
        s.clear(-2, 1, -R, 2, 9, -10);
        s.clear(-2, 1, 10, 2, 9, R);
        s.clear(-R, 1, -2, -10, 9, 2);
        s.clear(10, 1, -2, R, 9, 2);
        for (int d = -2; d <= 2; d++) {
            s.setState(d, 1, -10, stair(Blocks.STONE_BRICK_STAIRS, Direction.SOUTH));
            s.setState(d, 1, 10, stair(Blocks.STONE_BRICK_STAIRS, Direction.NORTH));
            s.setState(-10, 1, d, stair(Blocks.STONE_BRICK_STAIRS, Direction.EAST));
            s.setState(10, 1, d, stair(Blocks.STONE_BRICK_STAIRS, Direction.WEST));
        }

        // Entrance steps just outside each gate.
        for (int d = -2; d <= 2; d++) {
            s.setState(d, 0, R + 1, stair(Blocks.STONE_BRICK_STAIRS, Direction.NORTH));
            s.setState(d, 0, -R - 1, stair(Blocks.STONE_BRICK_STAIRS, Direction.SOUTH));
            s.setState(R + 1, 0, d, stair(Blocks.STONE_BRICK_STAIRS, Direction.WEST));
            s.setState(-R - 1, 0, d, stair(Blocks.STONE_BRICK_STAIRS, Direction.EAST));
        }

        // Broken crenellations along the top of the outer wall, away from the gates.
        for (int i = -R; i <= R; i++) {
            for (int[] e : new int[][] {{i, -R}, {i, R}, {-R, i}, {R, i}}) {
                // |i| > 3 keeps the gate frames bare. Each edge cell draws its own nextFloat, so
                // about 55% are filled.
                if (s.random.nextFloat() < 0.55f && Math.abs(i) > 3) s.set(e[0], 8, e[1], Blocks.STONE_BRICKS);
            }
        }

        // A stone frame around each gate.
        for (int sgn = -1; sgn <= 1; sgn += 2) {
            s.box(-3, 1, sgn * R, -3, 6, sgn * R, Blocks.STONE_BRICKS);
            s.box(3, 1, sgn * R, 3, 6, sgn * R, Blocks.STONE_BRICKS);
            // The lintel at y = 6 across the passage leaves an opening five wide, from y = 1 to 5.
            s.box(-3, 6, sgn * R, 3, 6, sgn * R, Blocks.STONE_BRICKS);
            s.box(sgn * R, 1, -3, sgn * R, 6, -3, Blocks.STONE_BRICKS);
            s.box(sgn * R, 1, 3, sgn * R, 6, 3, Blocks.STONE_BRICKS);
            s.box(sgn * R, 6, -3, sgn * R, 6, 3, Blocks.STONE_BRICKS);
        }
        // Tall blackstone towers at the corners, each topped with a campfire.
        for (int sx = -1; sx <= 1; sx += 2)
            for (int sz = -1; sz <= 1; sz += 2) {
                s.box(sx * R, 1, sz * R, sx * R, 13, sz * R, Blocks.POLISHED_BLACKSTONE_BRICKS);
                s.set(sx * R, 14, sz * R, Blocks.CAMPFIRE);
            }

        // Fence posts with lanterns on top of the stands, kept clear of the gate passages.
        for (int i = -15; i <= 15; i += 5)
            for (int[] e : new int[][] {{i, -R + 2}, {i, R - 2}, {-R + 2, i}, {R - 2, i}}) {
                // One coordinate on each edge is ±18, so this drops only i = 0, the posts that
                // would stand in the gate passages.
                if (Math.abs(i) > 3 || Math.abs(e[0]) > 3 && Math.abs(e[1]) > 3) {
                    s.set(e[0], 8, e[1], Blocks.SPRUCE_FENCE);
                    s.set(e[0], 9, e[1], Blocks.LANTERN);
                }
            }
    }

    // ======================================================================= the drift

    /**
     * Standing stones: a ring of seven marble pillars topped with sea lanterns on a polished
     * marble disc, an end-rod spire at the centre over an amethyst heart, and small pools
     * between, with flowers and soul wisps.
     */
    static void standingStones(Site s) {
        s.foundation(-7, -7, 7, 7, marble(), 6);

        // A disc of polished marble with an amethyst heart.
        s.disc(6, -1, polished());
        // This disc is drawn second, so amethyst is what remains where the two discs overlap.
        s.disc(2, -1, Blocks.AMETHYST_BLOCK);

        // The ring of standing stones.
        int n = 7;
        Block pillar = DecoBlocks.SPIRIT_MARBLE_PILLAR.get();
        for (int i = 0; i < n; i++) {
            double a = 2 * Math.PI * i / n;
            // i = 0 gives (5, 0) and i = 1 gives (3, 4). Rounding keeps every stone at about
            // radius 5.
            int x = (int) Math.round(Math.cos(a) * 5), z = (int) Math.round(Math.sin(a) * 5);
            int h = 3 + s.random.nextInt(3); // stones of uneven height
            s.box(x, 0, z, x, h, z, pillar);
            s.set(x, h + 1, z, Blocks.SEA_LANTERN);
        }
        s.box(0, 0, 0, 0, 3, 0, Blocks.END_ROD); // the centre spire
        s.set(0, 4, 0, Blocks.SEA_LANTERN);

        // Small pools in a ring around the centre, and flowers around the site.
        for (int x = -3; x <= 3; x++) for (int z = -3; z <= 3; z++) {
            double d = Math.sqrt((double) x * x + (double) z * z);
            // Pools go on cells with x² + z² from 5 to 10, a one-cell ring between the amethyst
            // heart and the stones.
            if (d > 2.2 && d <= 3.3) Dress.pool(s, x, z, x, z, -1, polished(), 2, true);
        }
        Dress.flowers(s, -9, -9, 9, 9, 0, 3, Blocks.AZURE_BLUET, Blocks.LILY_OF_THE_VALLEY,
                Blocks.SHORT_GRASS, Blocks.ALLIUM);
        Dress.wisps(s, DecoBlocks.SOUL_WISP.get(), 2, -4, 2, -4, 4, 5, 4);
    }

    // ============================================================================== the sky

    /**
     * A floating isle: a tapering mass of grass, dirt and marble at a random height, with end rods
     * hanging beneath it, a cherry tree on top, vines trailing from the underside, and sometimes a
     * supply barrel.
     */
    static void floatingIsle(Site s) {
        // y ranges from 14 to 21.
        int y = 14 + s.random.nextInt(8); // the isle's own height above the Site

        // Stacked discs narrowing downward to a single point.
        s.disc(5, y, Blocks.GRASS_BLOCK);
        s.disc(4, y - 1, Blocks.DIRT);
        s.disc(3, y - 2, Blocks.DIRT);
        s.disc(2, y - 3, marble());
        s.disc(1, y - 4, marble());
        s.set(0, y - 5, 0, polished());

        for (int[] d : new int[][] {{2, 1}, {-2, -1}, {0, 3}}) { // end rods hanging under the isle
            int len = 2 + s.random.nextInt(3);
            s.box(d[0], y - 3 - len, d[1], d[0], y - 3, d[1], Blocks.END_ROD);
        }

        // A cherry tree at the centre.
        s.box(0, y + 1, 0, 0, y + 4, 0, Blocks.CHERRY_LOG);
        BlockState leaves = Blocks.CHERRY_LEAVES.defaultBlockState().setValue(LeavesBlock.PERSISTENT, true);
        for (int x = -2; x <= 2; x++) for (int z = -2; z <= 2; z++) for (int dy = 3; dy <= 6; dy++) {
            // The same shape as the shrine trees: 3x3 at dy = 3 and 6, 5x5 less the corners at dy
            // = 4 and 5.
            double d = Math.sqrt((double) x * x + (double) z * z + (dy - 4.5) * (dy - 4.5) * 1.6);
            if (d <= 2.6 && !(x == 0 && z == 0 && dy <= 4)) s.setState(x, y + dy, z, leaves);
        }
        s.set(3, y + 1, 0, lantern());

        for (int[] d : new int[][] {{3, -2}, {-3, 2}, {1, -3}, {-1, 3}, {4, 1}, {-4, -1}}) {
            // Find the underside of the isle at this column, then hang a vine from it.
            int bottom = y;
            while (bottom > y - 6 && !s.get(d[0], bottom - 1, d[1]).isAir()) bottom--;
            // The search stops at y - 6, so a vine starts no lower than y - 7. A column that is
            // already air at y - 1 starts its vine right under the grass layer.
            Dress.vine(s, d[0], bottom - 1, d[1], 3 + s.random.nextInt(5), true);
        }
        Dress.pool(s, -3, -1, -2, 0, y, Blocks.DIRT, 1, true); // a small pool on top
        Dress.flowers(s, -5, -5, 5, 5, y + 1, 3, Blocks.PINK_PETALS, Blocks.AZURE_BLUET,
                Blocks.LILY_OF_THE_VALLEY);
        // The barrel appears 2 times in 5.
        if (s.random.nextInt(5) < 2) Loot.barrel(s, 2, y + 1, -2, Direction.UP, "reikai_supplies");
    }
}
