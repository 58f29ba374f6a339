/*
 * Builds two tournament arenas into a Site, with every coordinate measured from the site's origin
 * and y 0 as the floor. Each builder writes blocks in a fixed order, and later writes replace
 * earlier ones: corridors, the concourse and the corner rooms are carved out of stands that are
 * already built. The quadrant helpers turn a local frame (u outward, lat across) into one of four
 * compass directions, so each corridor is written once and repeated for k = 0..3. lastTournament
 * brackets its work between setting the site theme and resetting it to null, and guardian hands
 * spawning over to ArenaResets.
 */
package com.seldatec.worldgen;

import com.seldatec.block.ArenaCoreBlock;
import com.seldatec.block.DecoBlocks;
import com.seldatec.block.ModBlocks;
import com.seldatec.entity.ArenaResets;
import com.seldatec.entity.MobKind;

import net.minecraft.core.Direction;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Tournament arena layouts.
 */
final class Tournaments {

    /**
     * Holds only static builders, so the class is never instantiated.
     */
    private Tournaments() {
    }

    /**
     * These dyed variants are resolved once when the class loads and are shared by both layouts
     * and the corner rooms.
     */
    private static final Block RED_CARPET = (Block) Blocks.CARPET.pick(DyeColor.RED);
    private static final Block WHITE_CARPET = (Block) Blocks.CARPET.pick(DyeColor.WHITE);
    private static final Block RED_WOOL = (Block) Blocks.WOOL.pick(DyeColor.RED);
    private static final Block WHITE_WOOL = (Block) Blocks.WOOL.pick(DyeColor.WHITE);

    // ---- quadrant frame ------------------------------------------------------------------------

    // Quadrant 0 points north (-z); the others follow clockwise as seen from above.
    // `u` runs outward from the centre, `lat` across it.
    private static int rx(int k, int u, int lat) {
        // k 0, 1, 2 and 3 face north, east, south and west. Any other k falls to the default
        // branch and acts as west. For example, k=1, u=30, lat=-2 gives x=30.
        return switch (k) {
            case 0 -> lat;
            case 1 -> u;
            case 2 -> -lat;
            default -> -u;
        };
    }

    /**
     * Pairs with rx. Each step of k turns the same point 90 degrees clockwise, so k=2, u=5, lat=1
     * lands at (-1, 5).
     */
    private static int rz(int k, int u, int lat) {
        return switch (k) {
            case 0 -> -u;
            case 1 -> lat;
            case 2 -> u;
            default -> -lat;
        };
    }

    private static void rbox(Site s, int k, int u1, int y1, int l1, int u2, int y2, int l2, Block b) {
        // Both corners are rotated separately, so after rotation either corner may hold the
        // smaller x or z.
        s.box(rx(k, u1, l1), y1, rz(k, u1, l1), rx(k, u2, l2), y2, rz(k, u2, l2), b);
    }

    private static void rset(Site s, int k, int u, int y, int lat, Block b) {
        s.set(rx(k, u, lat), y, rz(k, u, lat), b);
    }

    private static Direction inward(int k) {
        // Returns the opposite of quadrant k's outward direction and is used to turn entry stairs
        // toward the centre.
        return switch (k) {
            case 0 -> Direction.SOUTH;
            case 1 -> Direction.WEST;
            case 2 -> Direction.NORTH;
            default -> Direction.EAST;
        };
    }

    private static BlockState hanging(Block lantern) {
        // Takes the lantern's default state and sets HANGING, so it can sit under a ceiling block.
        return lantern.defaultBlockState().setValue(LanternBlock.HANGING, true);
    }

    /** The face a block points so that it runs outward from the site's centre. */
    private static Direction awayFromCentre(int x, int z) {
        // The larger absolute coordinate picks the axis, and ties on the diagonals go to x. So (5,
        // -5) gives EAST, (-3, 7) gives SOUTH, and the origin gives EAST.
        return Math.abs(x) >= Math.abs(z) ? (x < 0 ? Direction.WEST : Direction.EAST)
                : (z < 0 ? Direction.NORTH : Direction.SOUTH);
    }

    // ---- dark tournament -----------------------------------------------------------------------

    static void darkTournament(Site s) {
        final int R = 30;
        Block brick = Blocks.STONE_BRICKS;
        Block dark = Blocks.POLISHED_BLACKSTONE_BRICKS;
        Block red = Blocks.RED_NETHER_BRICKS;

        // The clear reaches one block past the 61 by 61 footprint and up to y 34, which leaves
        // room for the entry steps at u=31 and the braziers at y 28.
        s.foundation(-R, -R, R, R, brick, 14);
        s.clear(-R - 1, 0, -R - 1, R + 1, 34, R + 1);

        // floor: stone bricks with scattered cracked and mossy ones
        for (int x = -R; x <= R; x++) {
            for (int z = -R; z <= R; z++) {
                Block f = brick;
                // Masking with 0xF keeps h in 0..15 even for negative sums, so about one tile in
                // eight changes. For example, x=1, z=1 gives 48 & 15 = 0, a cracked brick.
                int h = (x * 31 + z * 17) & 0xF;
                if (h == 0) f = Blocks.CRACKED_STONE_BRICKS;
                else if (h == 1) f = Blocks.MOSSY_STONE_BRICKS;
                s.set(x, 0, z, f);
            }
        }

        // the fighting ring in the centre
        s.box(-11, 0, -11, 11, 1, 11, Blocks.SMOOTH_STONE);
        // The rings are laid over the smooth-stone slab that covers -11..11 at y 0..1.
        s.ring(-11, -11, 11, 11, 1, dark);
        s.ring(-9, -9, 9, 9, 1, Blocks.POLISHED_BLACKSTONE);
        s.ring(-6, -6, 6, 6, 1, dark);
        // paths out from the centre along the axes and diagonals
        for (int i = -11; i <= 11; i++) {
            // Skipping |i| <= 3 leaves the centre free for the core platform, which is built next.
            if (Math.abs(i) > 3) {
                s.set(i, 1, 0, Blocks.POLISHED_BLACKSTONE);
                s.set(0, 1, i, Blocks.POLISHED_BLACKSTONE);
                s.set(i, 1, i, red);
                s.set(i, 1, -i, red);
            }
        }
        // core platform
        s.box(-3, 1, -3, 3, 1, 3, Blocks.CRYING_OBSIDIAN);
        s.box(-2, 1, -2, 2, 1, 2, Blocks.GOLD_BLOCK);
        // The core replaces the middle gold block, so it sits at the origin on a 5 by 5 gold pad
        // inside a 7 by 7 ring of crying obsidian.
        s.setState(0, 1, 0, ArenaCoreBlock.of(0));

        for (int i = -10; i <= 10; i += 5) {
            // There are five floor lights per side at ±12, just outside the ring's edge at 11,
            // which keeps them clear of the corner pillars at (±12, ±12).
            s.set(i, 0, -12, Blocks.SHROOMLIGHT);
            s.set(i, 0, 12, Blocks.SHROOMLIGHT);
            s.set(-12, 0, i, Blocks.SHROOMLIGHT);
            s.set(12, 0, i, Blocks.SHROOMLIGHT);
        }

        // four corner pillars topped with lava braziers
        int[][] pillars = {{-12, -12}, {12, -12}, {-12, 12}, {12, 12}};
        for (int[] c : pillars) {
            // Each pillar is a 9-tall column on a 3 by 3 chiseled base, with a 3 by 3 cap at y 10.
            s.box(c[0], 1, c[1], c[0], 9, c[1], dark);
            s.box(c[0] - 1, 1, c[1] - 1, c[0] + 1, 2, c[1] + 1, Blocks.CHISELED_POLISHED_BLACKSTONE);
            s.box(c[0] - 1, 10, c[1] - 1, c[0] + 1, 10, c[1] + 1, Blocks.POLISHED_BLACKSTONE);
            // The lava rests on the cap, with a wall block filling each of its four side
            // neighbours and the corners left open.
            s.set(c[0], 11, c[1], Blocks.LAVA);
            s.set(c[0] - 1, 11, c[1], Blocks.POLISHED_BLACKSTONE_WALL);
            s.set(c[0] + 1, 11, c[1], Blocks.POLISHED_BLACKSTONE_WALL);
            s.set(c[0], 11, c[1] - 1, Blocks.POLISHED_BLACKSTONE_WALL);
            s.set(c[0], 11, c[1] + 1, Blocks.POLISHED_BLACKSTONE_WALL);
        }

        // tiered seating, one step higher per ring
        for (int r = 13; r <= 26; r++) {
            // Each ring is a square shell at Chebyshev distance r. Ring 13 has t=0, so only a
            // stair at y 1; ring 26 has t=13, so a column to y 13 and a stair at y 14.
            int t = r - 13;
            for (int x = -r; x <= r; x++) {
                for (int z = -r; z <= r; z++) {
                    if (Math.max(Math.abs(x), Math.abs(z)) != r) continue;
                    if (t > 0) s.box(x, 1, z, x, t, z, brick);
                    // stair tops face outward, alternating by sector; a few are swapped for shroomlights
                    int sector = Math.floorMod((int) Math.floor(Math.atan2(z, x) / (Math.PI / 8)), 2);
                    // t % 5 == 4 holds for t 4 and 9, so rings 17 and 22 are the red rows.
                    Block st = (t % 5 == 4) ? Blocks.RED_NETHER_BRICK_STAIRS
                            : (sector == 0) ? Blocks.STONE_BRICK_STAIRS : Blocks.DEEPSLATE_BRICK_STAIRS;
                    // The hash is checked only above the front row. For example, r=14, x=14, z=5
                    // gives 42 + 25 + 28 = 95 = 5 × 19, so a shroomlight goes at y 2 there.
                    if (t > 0 && ((Math.abs(x) * 3 + Math.abs(z) * 5 + r * 2) % 19) == 0) {
                        s.set(x, t + 1, z, Blocks.SHROOMLIGHT);
                    } else {
                        s.setState(x, t + 1, z, Structures.stair(st, awayFromCentre(x, z)));
                    }
                }
            }
        }
        // outer wall with a checkered walkway at y 14
        for (int r = 27; r <= R; r++) {
            for (int x = -r; x <= r; x++) {
                for (int z = -r; z <= r; z++) {
                    if (Math.max(Math.abs(x), Math.abs(z)) != r || r > R) continue;
                    // The outer face, r = R, rises to y 16, and the inner rings 27..29 stop at y
                    // 13, under the walkway.
                    s.box(x, 1, z, x, r == R ? 16 : 13, z, brick);
                    // The walkway at y 14 is level with the top stair row of ring 26, and (x + z)
                    // & 1 checkers it.
                    if (r < R) s.set(x, 14, z, ((x + z) & 1) == 0 ? dark : Blocks.POLISHED_BLACKSTONE);
                }
            }
        }
        // crenellations along the top of the wall
        for (int i = -R; i <= R; i += 2) {
            // Stepping by 2 from -30 puts crenellations on even coordinates only, corners
            // included.
            s.set(i, 17, -R, dark);
            s.set(i, 17, R, dark);
            s.set(-R, 17, i, dark);
            s.set(R, 17, i, dark);
        }

        // lantern posts and red columns on the wall
        for (int i = -27; i <= 27; i += 6) {
            // i runs -27, -21, ..., 27, so the posts sit on odd coordinates, in the gaps between
            // crenellations.
            for (int[] e : new int[][]{{i, -R}, {i, R}, {-R, i}, {R, i}}) {
                s.box(e[0], 17, e[1], e[0], 19, e[1], Blocks.POLISHED_BLACKSTONE_WALL);
                s.set(e[0], 20, e[1], Blocks.LANTERN);
            }
        }
        for (int i = -25; i <= 25; i += 10) {
            // The red columns at ±15 fall on the same spots as lantern posts and, being placed
            // later, replace the post and its lantern up to y 24.
            for (int[] e : new int[][]{{i, -R}, {i, R}, {-R, i}, {R, i}}) s.box(e[0], 17, e[1], e[0], 24, e[1], red);
        }

        // ---- four entrance corridors ---------------------------------------------------------------

        for (int k = 0; k < 4; k++) {
            // Inside the stands (u 13..18) the corridor is opened to y 24; from u 19 outward it
            // becomes a 5-wide tunnel, 5 high, under the stands and through the wall.
            rbox(s, k, 13, 1, -2, 18, 24, 2, Blocks.AIR);
            rbox(s, k, 19, 1, -2, R, 5, 2, Blocks.AIR);
            // The carpet starts at u=12, but the stairs placed later at u=12 replace that first
            // strip.
            rbox(s, k, 12, 1, -1, R, 1, 1, RED_CARPET);
            // u takes 13, 16, ..., 28. From u 19 on, these lights form the centre of the tunnel
            // ceiling at y 6.
            for (int u = 13; u <= 29; u += 3) rset(s, k, u, 6, 0, Blocks.SHROOMLIGHT);

            // corridor walls and a gold lintel over the gate
            rbox(s, k, 19, 1, -3, R, 5, -3, dark);
            rbox(s, k, 19, 1, 3, R, 5, 3, dark);
            // The lintel spans lat -3..3 on the wall face, level with the top of the tunnel walls.
            rbox(s, k, R, 6, -3, R, 6, 3, Blocks.GOLD_BLOCK);
            for (int sgn = -1; sgn <= 1; sgn += 2) {
                // gate towers topped with braziers
                rbox(s, k, R, 17, sgn * 4, R, 26, sgn * 5, dark);
                rbox(s, k, R, 27, sgn * 4, R, 27, sgn * 5, Blocks.GOLD_BLOCK);
                rset(s, k, R, 28, sgn * 4, ModBlocks.HELLFIRE_BRAZIER.get());
                rset(s, k, R, 28, sgn * 5, ModBlocks.HELLFIRE_BRAZIER.get());
                // a red column to each side
                rbox(s, k, 29, 14, sgn * 3, 29, 20, sgn * 3, red);
            }
            // entry steps at both ends of the corridor
            for (int d = -2; d <= 2; d++) {
                // rset takes only a Block, so the stair states are placed through rx and rz
                // directly. The outer steps at u=31 lie one block outside the footprint, inside
                // the cleared margin.
                s.setState(rx(k, 31, d), 0, rz(k, 31, d), Structures.stair(Blocks.STONE_BRICK_STAIRS, inward(k)));
                s.setState(rx(k, 12, d), 1, rz(k, 12, d), Structures.stair(Blocks.STONE_BRICK_STAIRS, inward(k)));
            }
        }

        // a concourse cut through the seating
        for (int r = 21; r <= 24; r++) {
            for (int x = -r; x <= r; x++) {
                for (int z = -r; z <= r; z++) {
                    if (Math.max(Math.abs(x), Math.abs(z)) != r) continue;
                    // Clearing only y 1..4 leaves the seat columns and stairs above standing, so
                    // the concourse runs as a tunnel under the stands. Ring 21 keeps its stair at
                    // y 9.
                    s.box(x, 1, z, x, 4, z, Blocks.AIR);
                    // Java's % gives 0 for negative multiples of 4 too, so the lights repeat
                    // evenly on both sides of the origin.
                    if ((x + z) % 4 == 0 && r == 22) s.set(x, 5, z, Blocks.SHROOMLIGHT);
                    if (r == 23) s.set(x, 1, z, RED_CARPET);
                }
            }
        }
        // four corner rooms under the seating
        for (int sx = -1; sx <= 1; sx += 2) {
            // (-1, -1) gives 0 (archive, north-west), (1, -1) gives 1 (gallery), (-1, 1) gives 2
            // (forge), and (1, 1) gives 3, the default (infirmary).
            for (int sz = -1; sz <= 1; sz += 2) hall(s, sx, sz, (sx < 0 ? 0 : 1) + (sz < 0 ? 0 : 2));
        }

        // raised box over the north stands
        for (int x : new int[]{-8, -4, 4, 8}) {
            for (int z : new int[]{-14, -22}) {
                // The posts at |x| 4 and 8 stay outside the north corridor, whose opening spans x
                // -2..2.
                s.box(x, 1, z, x, 14, z, Blocks.POLISHED_BLACKSTONE_BRICKS);
            }
        }
        // The box floor is at y 15, over rings 13..23, and it bridges the part of the north
        // corridor that was opened to y 24.
        s.box(-9, 15, -23, 9, 15, -13, dark);
        s.box(-9, 16, -13, 9, 16, -13, Blocks.GOLD_BLOCK);
        s.box(-9, 16, -23, 9, 16, -23, dark);
        for (int x = -7; x <= 7; x += 3) {
            // These lanterns hang from the underside of the y 15 floor.
            s.setState(x, 14, -18, hanging(Blocks.LANTERN));
            s.setState(x, 14, -15, hanging(Blocks.LANTERN));
        }
        // red drapes and gold trim
        for (int x : new int[]{-7, -6, -5, 5, 6, 7}) s.box(x, 12, -13, x, 14, -13, RED_WOOL);
        for (int x : new int[]{-7, -6, -5, 5, 6, 7}) {
            // Ring 17 (t=4) has its stair at y 5 and ring 19 (t=6) at y 7, so these gold blocks
            // replace stair tops.
            s.set(x, 5, -17, Blocks.GOLD_BLOCK);
            s.set(x, 7, -19, Blocks.GOLD_BLOCK);
        }
    }

    // One corner room; `type` picks its furnishing.
    private static void hall(Site s, int sx, int sz, int type) {
        // The room covers |x| and |z| 19..27 in one corner, mirrored by the signs sx and sz. It
        // overlaps the concourse and the corner stands, and clears y 1..5.
        for (int u = 0; u <= 8; u++) {
            for (int v = 0; v <= 8; v++) {
                int x = sx * (19 + u), z = sz * (19 + v);
                s.box(x, 1, z, x, 5, z, Blocks.AIR);
                // The floor is checkered on the parity of u + v.
                s.set(x, 0, z, ((u + v) & 1) == 0 ? Blocks.POLISHED_BLACKSTONE_BRICKS : Blocks.SMOOTH_STONE);
            }
        }
        // The four pillars sit at offsets 1 and 7, each lit from the top at y 5.
        for (int[] p : new int[][]{{1, 1}, {1, 7}, {7, 1}, {7, 7}}) {
            int x = sx * (19 + p[0]), z = sz * (19 + p[1]);
            s.box(x, 1, z, x, 4, z, Blocks.CHISELED_STONE_BRICKS);
            s.set(x, 5, z, Blocks.SHROOMLIGHT);
        }
        // This strip runs along ring 23, in line with the concourse carpet.
        for (int u = 2; u <= 6; u++) s.set(sx * (19 + u), 1, sz * 23, RED_CARPET);
        // back points from the outer z wall (sz * 27) toward the arena's centre and is used as the
        // facing for the chests placed along that wall.
        Direction back = sz > 0 ? Direction.NORTH : Direction.SOUTH;
        switch (type) {
            case 0 -> { // archive
                for (int u = 2; u <= 6; u++) s.box(sx * (19 + u), 1, sz * 27, sx * (19 + u), 3, sz * 27, Blocks.BOOKSHELF);
                for (int v = 2; v <= 6; v++) s.box(sx * 27, 1, sz * (19 + v), sx * 27, 3, sz * (19 + v), Blocks.BOOKSHELF);
                s.set(sx * 25, 1, sz * 25, Blocks.LECTERN);
                s.set(sx * 24, 1, sz * 25, Blocks.OAK_FENCE);
                s.set(sx * 24, 2, sz * 25, Blocks.OAK_PRESSURE_PLATE);
                Loot.chest(s, sx * 19, 1, sz * 27, back, "tournament_archive");
            }
            case 1 -> { // gallery
                s.box(sx * 25, 1, sz * 25, sx * 27, 1, sz * 27, Blocks.GOLD_BLOCK);
                s.box(sx * 26, 2, sz * 26, sx * 26, 5, sz * 26, Structures.crystal());
                for (int u = 2; u <= 6; u += 2) {
                    s.box(sx * (19 + u), 1, sz * 27, sx * (19 + u), 2, sz * 27, Blocks.CHISELED_POLISHED_BLACKSTONE);
                    s.set(sx * (19 + u), 3, sz * 27, Blocks.GOLD_BLOCK);
                    s.box(sx * 27, 1, sz * (19 + u), sx * 27, 2, sz * (19 + u), Blocks.CHISELED_POLISHED_BLACKSTONE);
                    s.set(sx * 27, 3, sz * (19 + u), Blocks.GOLD_BLOCK);
                }
                Loot.chest(s, sx * 22, 1, sz * 27, back, "dark_tournament");
            }
            case 2 -> { // forge
                for (int u = 2; u <= 6; u += 2) {
                    s.set(sx * (19 + u), 1, sz * 27, Blocks.ANVIL);
                    s.set(sx * 27, 1, sz * (19 + u), Blocks.GRINDSTONE);
                    // Each barrel sits one block in from the anvil row and faces up.
                    Loot.barrel(s, sx * (19 + u), 1, sz * 26, Direction.UP, "fighters_locker");
                }
                s.box(sx * 24, 1, sz * 24, sx * 25, 1, sz * 25, Blocks.HAY_BLOCK);
                s.set(sx * 24, 2, sz * 24, Blocks.CARVED_PUMPKIN);
            }
            default -> { // infirmary
                for (int u = 2; u <= 6; u += 2) {
                    s.box(sx * (19 + u), 1, sz * 27, sx * (19 + u), 1, sz * 26, WHITE_WOOL);
                    s.set(sx * 27, 1, sz * (19 + u), WHITE_CARPET);
                }
                s.set(sx * 25, 1, sz * 25, Blocks.CAULDRON);
                s.set(sx * 24, 1, sz * 25, Blocks.BREWING_STAND);
                Loot.chest(s, sx * 22, 1, sz * 27, back, "infirmary");
            }
        }
    }

    // ---- last tournament -----------------------------------------------------------------------

    static void lastTournament(Site s) {
        // The theme is set before any block is placed and reset at the end, so every call in
        // between runs under it.
        s.theme(Themes.makai());
        final int R = 30;
        Block stone = Structures.makaiStone();
        Block dark = Blocks.POLISHED_BLACKSTONE_BRICKS;
        Block bone = Structures.bone();

        // The clear goes to y 40, which covers the throne crystal that tops out at y 26.
        s.foundation(-R, -R, R, R, stone, 16);
        s.clear(-R - 1, 0, -R - 1, R + 1, 40, R + 1);

        // floor speckled with blackstone and magma
        for (int x = -R; x <= R; x++) {
            for (int z = -R; z <= R; z++) {
                // h < 3 gives blackstone (3 of 16), h == 3 gives magma (1 of 16), and everything
                // else is stone.
                int h = (x * 13 + z * 29) & 0xF;
                Block f = h < 3 ? Blocks.BLACKSTONE : (h == 3 ? Blocks.MAGMA_BLOCK : stone);
                s.set(x, 0, z, f);
            }
        }
        // lava moat around the platform, broken by the four approaches
        for (int x = -19; x <= 19; x++) {
            for (int z = -19; z <= 19; z++) {
                double d = Math.sqrt(x * x + z * z);
                // The moat is the annulus with a distance between 15.5 and 18.5. The bands |x| <=
                // 2 and |z| <= 2 stay dry as 5-wide crossings that match the corridors' lat -2..2.
                // For example, (12, 12) at 16.97 becomes lava.
                if (d < 15.5 || d > 18.5 || Math.abs(x) <= 2 || Math.abs(z) <= 2) continue;
                s.set(x, 0, z, Blocks.LAVA);
                s.set(x, -1, z, Blocks.BLACKSTONE);
            }
        }
        // the round platform, with concentric rings and red spokes
        for (int x = -14; x <= 14; x++) {
            for (int z = -14; z <= 14; z++) {
                double d = Math.sqrt(x * x + z * z);
                // The else-if order lets the rings win over the spokes. For example, (4, 4) at
                // 5.66 is crying obsidian and (7, 7) at 9.9 is red ring.
                if (d > 14.3) continue;
                Block top = Blocks.POLISHED_BLACKSTONE;
                if (d >= 13) top = dark;
                else if (d >= 9 && d <= 10) top = Blocks.RED_NETHER_BRICKS;
                else if (d >= 5 && d <= 6) top = Blocks.CRYING_OBSIDIAN;
                else if ((Math.abs(x) <= 1 || Math.abs(z) <= 1 || Math.abs(x - z) <= 0 || Math.abs(x + z) <= 0)
                        && d > 6 && d < 13) {
                    top = Blocks.RED_NETHER_BRICKS;
                }
                s.set(x, 0, z, Blocks.BLACKSTONE);
                s.set(x, 1, z, top);
            }
        }
        // core, and eight bone posts with soul lanterns round the ring
        s.box(-1, 1, -1, 1, 1, 1, Blocks.OBSIDIAN);
        s.setState(0, 1, 0, ArenaCoreBlock.of(5));
        for (int k = 0; k < 8; k++) {
            // The angles are offset by π/8 so the posts fall between spokes. k=0 gives cos·12 ≈
            // 11.09 and sin·12 ≈ 4.59, which round to (11, 5).
            double a = 2 * Math.PI * k / 8 + Math.PI / 8;
            int px = (int) Math.round(Math.cos(a) * 12), pz = (int) Math.round(Math.sin(a) * 12);
            s.box(px, 2, pz, px, 6, pz, bone);
            s.set(px, 7, pz, Blocks.SOUL_LANTERN);
        }

        // ---- ruined stands -------------------------------------------------------------------------

        for (int r = 20; r <= 28; r++) {
            int t = r - 20;
            for (int x = -r; x <= r; x++) {
                for (int z = -r; z <= r; z++) {
                    // Skipping |x| or |z| <= 3 leaves 7-wide gaps on the axes for the corridors.
                    if (Math.max(Math.abs(x), Math.abs(z)) != r || Math.abs(x) <= 3 || Math.abs(z) <= 3) continue;
                    int hash = (x * 7919 + z * 104729 + r * 31) & 0xFF;
                    // some seats are missing entirely, some are broken one step lower and lose their stair
                    if (hash < 40) continue;
                    boolean broken = hash < 70;
                    if (t > 0) {
                        // An intact seat at r=25 (t=5) gets a column to y 5 and a stair at y 6,
                        // and a broken one stops at y 4. At t=1 the max keeps a broken column at y
                        // 1.
                        s.box(x, 1, z, x, broken ? Math.max(1, t - 1) : t, z, (hash % 5 == 0) ? Blocks.BLACKSTONE : dark);
                    }
                    if (!broken) s.setState(x, t + 1, z, Structures.stair(Blocks.POLISHED_BLACKSTONE_BRICK_STAIRS, awayFromCentre(x, z)));
                }
            }
        }

        // ---- four entrance corridors ---------------------------------------------------------------

        for (int k = 0; k < 4; k++) {
            // cut the corridor through the stands
            rbox(s, k, 14, 0, -2, R, 0, 2, bone);
            // The bone floor and the cleared space begin at u=14, where a point with lat ≤ 2 is
            // about 14.1 from the centre, still inside the platform's 14.3 radius.
            rbox(s, k, 14, 1, -2, R, 6, 2, Blocks.AIR);
            // u takes 15, 19, 23 and 27, with a post and lantern on each side.
            for (int u = 15; u <= 29; u += 4) {
                for (int sgn = -1; sgn <= 1; sgn += 2) {
                    rbox(s, k, u, 1, sgn * 3, u, 4, sgn * 3, bone);
                    rset(s, k, u, 5, sgn * 3, Blocks.SOUL_LANTERN);
                }
            }
            for (int d = -2; d <= 2; d++) {
                // The inner steps at u=14 replace the platform edge at y 1, and the outer ones at
                // u=31 lie just outside the footprint.
                s.setState(rx(k, 14, d), 1, rz(k, 14, d), Structures.stair(Blocks.POLISHED_BLACKSTONE_BRICK_STAIRS, inward(k)));
                s.setState(rx(k, 31, d), 0, rz(k, 31, d), Structures.stair(Blocks.POLISHED_BLACKSTONE_BRICK_STAIRS, inward(k)));
            }
            for (int sgn = -1; sgn <= 1; sgn += 2) {
                // The gate towers are solid bone from y 1 to 14, with two crystal blocks on top.
                rbox(s, k, 29, 1, sgn * 4, R, 14, sgn * 5, bone);
                rbox(s, k, 29, 15, sgn * 4, R, 16, sgn * 5, Structures.crystal());
            }
            // a bone lintel across the gate
            rbox(s, k, 29, 12, -5, R, 14, 5, bone);
        }

        // ---- bone pillars crowned with crystal -----------------------------------------------------

        int[][] pillars = {{-24, -24}, {24, -24}, {-24, 24}, {24, 24}, {-22, 0}, {22, 0}, {0, -22}, {0, 22}};
        for (int[] c : pillars) {
            // h is between 8 and 12. For example, (-24, -24) gives 8 + 3 = 11 and (24, -24) gives
            // 8.
            int h = 8 + Math.abs(c[0] + c[1]) % 5;
            s.box(c[0] - 1, 1, c[1] - 1, c[0] + 1, 3, c[1] + 1, Blocks.BLACKSTONE);
            // The axis pillars at (±22, 0) and (0, ±22) lie on each corridor's centre line at u=22
            // and, being placed after the corridors, stand inside them.
            s.box(c[0], 4, c[1], c[0], h, c[1], bone);
            s.box(c[0], h + 1, c[1], c[0], h + 3, c[1], Structures.crystal());
        }

        // a raised dais on the north side, with steps up to it
        s.box(-8, 1, -27, 8, 2, -22, Blocks.BLACKSTONE);
        // The upper tier covers -6..6 at y 3..4, set back from the front edge of the y 1..2 tier.
        s.box(-6, 3, -27, 6, 4, -24, Blocks.BLACKSTONE);
        for (int x = -8; x <= 8; x++) {
            // One row of stairs leads onto each tier: z -21 for the lower and z -23 for the upper.
            s.setState(x, 1, -21, Structures.stair(Blocks.POLISHED_BLACKSTONE_BRICK_STAIRS, Direction.NORTH));
        }
        for (int x = -6; x <= 6; x++) {
            s.setState(x, 3, -23, Structures.stair(Blocks.POLISHED_BLACKSTONE_BRICK_STAIRS, Direction.NORTH));
        }

        // the throne and its backdrop on the dais
        s.box(-2, 5, -27, 2, 6, -26, bone);
        // The side posts rise to y 20, framing the seat at y 5..6 and the blackstone backdrop up
        // to y 22.
        s.box(-3, 5, -27, -3, 20, -26, bone);
        s.box(3, 5, -27, 3, 20, -26, bone);
        s.box(-2, 7, -27, 2, 22, -27, Blocks.BLACKSTONE);
        s.box(-1, 23, -27, 1, 26, -27, Structures.crystal());
        for (int sgn = -1; sgn <= 1; sgn += 2) {
            for (int i = 0; i < 7; i++) {
                // Each side steps up one block per block outward, from y 14 at |x| 4 to y 20 at
                // |x| 10.
                s.box(sgn * (4 + i), 14 + i, -27, sgn * (4 + i), 14 + i, -26, bone);
            }
            s.set(sgn * 3, 21, -26, Blocks.SOUL_LANTERN);
        }
        s.set(0, 7, -25, Blocks.AIR);

        // scattered magma and soul fire outside the moat
        for (int i = 0; i < 30; i++) {
            // nextInt(61) - 30 covers -30..30 on each axis. Each of the 30 attempts may be
            // skipped, and two can land on the same spot.
            int x = s.random.nextInt(61) - 30, z = s.random.nextInt(61) - 30;
            // The Chebyshev test keeps scatter outside the moat and platform square.
            if (Math.max(Math.abs(x), Math.abs(z)) <= 19 || !s.solidBelow(x, z)) continue;
            // Attempts with i % 3 == 0 (10 of 30) place magma whatever is at y 1; the rest place
            // fire only on air, setting soul soil beneath so the soul fire has a base.
            if (i % 3 == 0) s.set(x, 1, z, Blocks.MAGMA_BLOCK);
            else if (s.get(x, 1, z).isAir()) { s.set(x, 0, z, Blocks.SOUL_SOIL); s.set(x, 1, z, Blocks.SOUL_FIRE); }
        }
        Dress.wisps(s, DecoBlocks.HELLFIRE_WISP.get(), 10, -R + 2, 6, -R + 2, R - 2, 18, R - 2);

        // -R + 4 is z -26, on the upper dais top at y 4, so both chests sit at y 5 facing the
        // arena.
        Loot.chest(s, -5, 5, -R + 4, Direction.SOUTH, "last_tournament");
        Loot.chest(s, 5, 5, -R + 4, Direction.SOUTH, "makai_supplies");
        s.theme(null);
    }

    // Spawns a guardian at the site's origin.
    static void guardian(Site s, MobKind kind, int tier, int[][] candidates) {
        // The site's local origin is turned into a world position by s.pos, and the spawn is
        // passed to ArenaResets along with the kind, tier and candidates unchanged.
        ArenaResets.spawnGuardian(s.level.getLevel(), s.pos(0, 0, 0), kind, tier, candidates);
    }
}
