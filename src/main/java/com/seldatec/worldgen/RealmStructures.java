package com.seldatec.worldgen;

import com.seldatec.block.DecoBlocks;
import com.seldatec.entity.MobKind;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** The shrines and strongholds of the sacred realms: spirit palaces, lantern
 *  pagodas and cloud landings for Reikai, demon fortresses, bone spires and
 *  crystal gardens for Makai. */
final class RealmStructures {

    private RealmStructures() {
    }

    /** Places a stair of {@code block} ascending toward {@code ascends}. */
    private static void stairs(Site s, int x, int y, int z, Block block, Direction ascends) {
        s.setState(x, y, z, Structures.stair(block, ascends));
    }

    /** Eave stairs around the rim of a {@code hx}x{@code hz} half-size rectangle
     *  at {@code y}, with {@code fill} blocks on the corners. */
    private static void eave(Site s, int hx, int hz, int y, Block stairBlock, Block fill) {
        // The side loops stop one short of each corner so the four corners can be given the fill
        // block. For eave(15,12), stairs run along x -14..14 and z -11..11, and gold goes at
        // (±15,±12).
        for (int x = -hx + 1; x <= hx - 1; x++) {
            // Each stair ascends toward the centre of the rectangle.
            stairs(s, x, y, -hz, stairBlock, Direction.SOUTH);
            stairs(s, x, y, hz, stairBlock, Direction.NORTH);
        }
        for (int z = -hz + 1; z <= hz - 1; z++) {
            stairs(s, -hx, y, z, stairBlock, Direction.EAST);
            stairs(s, hx, y, z, stairBlock, Direction.WEST);
        }
        for (int[] c : new int[][]{{-hx, -hz}, {hx, -hz}, {-hx, hz}, {hx, hz}}) {
            s.set(c[0], y, c[1], fill);
        }
    }

    /** A vertical flat cylinder {@code r} around (cx,cz), y1..y2, optionally hollow. */
    private static void cyl(Site s, int cx, int cz, double r, int y1, int y2, Block block, boolean hollow) {
        int ir = (int) Math.ceil(r);
        for (int x = -ir; x <= ir; x++) {
            for (int z = -ir; z <= ir; z++) {
                double d = Math.sqrt(x * x + z * z);
                // The +0.3 slack rounds the rim outward. hollow keeps only cells within 1.5 of the
                // rim. For example, r=5.5 keeps 4.3 <= d <= 5.8, and a solid r=3.9 fills d <= 4.2.
                if (d <= r + 0.3 && (!hollow || d >= r - 1.2)) {
                    s.box(cx + x, y1, cz + z, cx + x, y2, cz + z, block);
                }
            }
        }
    }

    /** A filled sphere. */
    private static void ball(Site s, int cx, int cy, int cz, double r, Block block) {
        int ir = (int) Math.ceil(r);
        for (int x = -ir; x <= ir; x++) {
            for (int y = -ir; y <= ir; y++) {
                for (int z = -ir; z <= ir; z++) {
                    // The comparison is on squared distances. At r=2.2 (r² ≈ 4.84), offsets such
                    // as (2,0,0) and (1,1,1) are inside, while (2,1,0), with a sum of 5, is
                    // outside.
                    if (x * x + y * y + z * z <= r * r) {
                        s.set(cx + x, cy + y, cz + z, block);
                    }
                }
            }
        }
    }

    /** A crystal spike / bone tusk growing in direction (dx,dz) for {@code len},
     *  {@code baseThick} square over its lower part and one block wide above. */
    private static void shard(Site s, int x0, int y0, int z0, double dx, double dz, int len, int baseThick, Block block) {
        for (int i = 0; i <= len; i++) {
            double t = (double) i / len;
            // A square base of baseThick is used while t < 0.55. With len 10 and baseThick 2,
            // levels i=0..5 are 2x2 and i=6..10 are single blocks. With len 0, t is 0.0/0 (NaN),
            // the test fails, and one single block is placed.
            int th = baseThick > 1 && t < 0.55 ? baseThick : 1;
            // Each level of rise moves the path half of (dx,dz), rounded. With dx=1, the shard
            // drifts one block sideways for every two blocks up.
            int x = (int) Math.round(x0 + dx * i * 0.5);
            int z = (int) Math.round(z0 + dz * i * 0.5);
            for (int a = 0; a < th; a++) {
                for (int c = 0; c < th; c++) {
                    // The thick base grows toward +x and +z from the path, not around it. Callers
                    // that want a spike centred on a roof offset the start to allow for this.
                    s.set(x + a, y0 + i, z + c, block);
                }
            }
        }
    }

    /** A two-layer disc of cloud centered (cx,cy,cz), radius {@code r}, the
     *  upper layer one block narrower. */
    private static void puff(Site s, int cx, int cy, int cz, int r) {
        for (int x = -r; x <= r; x++) {
            for (int z = -r; z <= r; z++) {
                if (x * x + z * z <= r * r) {
                    s.set(cx + x, cy, cz + z, Structures.cloud());
                    // The upper layer is one narrower. At r = 2 that is 13 blocks below and 5
                    // above, and at r = 3 it is 29 and 13.
                    if (x * x + z * z <= (r - 1) * (r - 1)) {
                        s.set(cx + x, cy + 1, cz + z, Structures.cloud());
                    }
                }
            }
        }
    }

    // ---- REIKAI ----

    /** Spirit-palace: a three-tier quartz platform, a colonnade hall and a
     *  four-tiered pagoda crowned with a golden mast and a sea-lantern orb. */
    static void spiritPalace(Site s) {
        s.theme(Themes.reikaiShrine());
        Block bricks = DecoBlocks.SPIRIT_MARBLE_BRICKS.get();

        // a broad platform on marble foundations
        s.foundation(-26, -24, 26, 27, Structures.marble(), 16);
        // The cleared volume reaches y 56, above the end rod at 52 and the highest cloud puffs.
        s.clear(-27, 0, -25, 27, 56, 28);
        s.box(-26, 0, -22, 26, 0, 22, Structures.marble());
        s.box(-22, 1, -18, 22, 1, 18, Structures.polished());
        s.box(-18, 2, -14, 18, 2, 14, Structures.marble());
        s.ring(-26, -22, 26, 22, 1, Blocks.QUARTZ_SLAB);
        s.ring(-22, -18, 22, 18, 2, Blocks.QUARTZ_SLAB);
        s.ring(-18, -14, 18, 14, 3, Blocks.QUARTZ_SLAB);
        s.ring(-26, -22, 26, 22, 0, Structures.gold());
        // a straight quartz stair up each tier, flanked by gold posts topped with sea lanterns
        s.clear(-6, 1, 22, 6, 1, 22);
        s.clear(-6, 2, 18, 6, 2, 18);
        s.clear(-6, 3, 14, 6, 3, 14);
        // The three clearings above open the slab rims at y 1..3. Each stair row then leads from
        // one tier onto the next.
        for (int x = -6; x <= 6; x++) {
            stairs(s, x, 0, 23, Blocks.QUARTZ_STAIRS, Direction.NORTH);
            stairs(s, x, 1, 19, Blocks.QUARTZ_STAIRS, Direction.NORTH);
            stairs(s, x, 2, 15, Blocks.QUARTZ_STAIRS, Direction.NORTH);
        }
        for (int[] b : new int[][]{{7, 0, 23}, {-7, 0, 23}, {7, 1, 19}, {-7, 1, 19}, {7, 2, 15}, {-7, 2, 15}}) {
            s.box(b[0], b[1], b[2], b[0], b[1] + 3, b[2], Structures.gold());
            s.set(b[0], b[1] + 4, b[2], Blocks.SEA_LANTERN);
        }
        // colonnade frontage at the foot of the stair (z=26)
        for (int sgn = -1; sgn <= 1; sgn += 2) {
            s.box(sgn * 9, 0, 26, sgn * 9, 12, 26, Blocks.QUARTZ_PILLAR);
            s.box(sgn * 9 + sgn, 0, 26, sgn * 9 + sgn, 2, 26, Structures.polished());
            s.set(sgn * 9, 13, 26, Blocks.SEA_LANTERN);
        }
        s.box(-10, 12, 26, 10, 12, 26, Structures.gold());
        s.box(-11, 13, 26, 11, 13, 26, Structures.roof());
        s.box(-8, 11, 26, 8, 11, 26, Structures.polished());
        s.set(0, 10, 26, Structures.lantern());
        // the hall: pillared brick walls with windows and a golden band
        s.box(-12, 2, -9, 12, 2, 9, Structures.polished());
        s.walls(-12, -9, 12, 9, 3, 11, bricks);
        s.box(-11, 3, -8, 11, 11, 8, Blocks.AIR);
        for (int x = -12; x <= 12; x += 4) {
            for (int z : new int[]{-9, 9}) {
                s.box(x, 3, z, x, 11, z, Blocks.QUARTZ_PILLAR);
                s.set(x, 12, z, Structures.gold());
            }
        }
        for (int z : new int[]{-9, 9}) {
            // Windows at ±2, ±6 and ±10 are 3 wide, which fits exactly between pillars spaced 4
            // apart (for example, -11..-9 between -12 and -8).
            for (int wx : new int[]{-10, -6, -2, 2, 6, 10}) {
                s.clear(wx - 1, 5, z, wx + 1, 9, z);
                s.set(wx, 10, z, Blocks.SEA_LANTERN);
            }
        }
        // a gold-framed doorway facing the stair (z=9)
        s.clear(-3, 3, 9, 3, 10, 9);
        // The gold jambs replace the pillars at x=±4. The doorway clearing runs after the pillar
        // loop, so it also removes the pillar at x=0 that would otherwise stand in the door.
        s.box(-4, 3, 9, -4, 11, 9, Structures.gold());
        s.box(4, 3, 9, 4, 11, 9, Structures.gold());
        s.box(-4, 11, 9, 4, 11, 9, Structures.gold());
        // an altar dais at the back of the hall
        s.box(-6, 3, -8, 6, 3, -5, Blocks.QUARTZ_BLOCK);
        for (int x = -3; x <= 3; x++) {
            stairs(s, x, 3, -4, Blocks.QUARTZ_STAIRS, Direction.NORTH);
        }
        s.box(-3, 4, -8, 3, 4, -6, Blocks.SMOOTH_QUARTZ);
        s.box(-1, 5, -8, 1, 7, -8, Structures.gold());
        s.set(0, 8, -8, Blocks.SEA_LANTERN);
        // lanterns hung from the hall ceiling
        for (int x : new int[]{-8, -4, 0, 4, 8}) {
            for (int z : new int[]{-4, 2}) {
                s.set(x, 11, z, Structures.gold());
                s.set(x, 10, z, Structures.lantern());
            }
        }
        eave(s, 15, 12, 12, Blocks.DARK_PRISMARINE_STAIRS, Structures.gold());
        s.box(-14, 12, -11, 14, 12, 11, Structures.roof());

        // four-tiered pagoda on top of the hall, and a golden mast above it
        s.ring(-13, -10, 13, 10, 13, Blocks.QUARTZ_SLAB);
        int[] half = {7, 5, 4, 3};
        int y = 13;
        int[] floors = new int[4];
        for (int tier = 0; tier < 4; tier++) {
            int h = half[tier];
            // Tier arithmetic: walls run y..top, the roof sits at top+1, and the next tier starts
            // at top+2. With half sizes {7,5,4,3} this gives floors at 13, 21, 28 and 34, and
            // leaves y at 39 for the mast. Changing a half size or the "6 - tier" height moves
            // every later floor, the spiral's end and the upper chest.
            int top = y + 6 - tier;
            floors[tier] = y;
            s.walls(-h, -h, h, h, y, top, bricks);
            s.box(-h + 1, y, -h + 1, h - 1, top, h - 1, Blocks.AIR);
            s.ring(-h, -h, h, h, top, Structures.gold());
            for (int[] c : new int[][]{{-h, -h}, {h, -h}, {-h, h}, {h, h}}) {
                s.box(c[0], y, c[1], c[0], top, c[1], Blocks.QUARTZ_PILLAR);
            }
            for (int[] w : new int[][]{{0, -h}, {0, h}, {-h, 0}, {h, 0}}) {
                s.clear(w[0] - (w[1] != 0 ? 1 : 0), y + 2, w[1] - (w[0] != 0 ? 1 : 0),
                        w[0] + (w[1] != 0 ? 1 : 0), top - 2, w[1] + (w[0] != 0 ? 1 : 0));
            }
            // the tier's floor, with lanterns in two opposite corners
            s.box(-h + 1, y, -h + 1, h - 1, y, h - 1, Structures.polished());
            s.set(h - 1, y + 1, h - 1, Structures.lantern());
            s.set(-h + 1, y + 1, -h + 1, Structures.lantern());
            eave(s, h + 2, h + 2, top + 1, Blocks.DARK_PRISMARINE_STAIRS, Structures.gold());
            s.box(-h - 1, top + 1, -h - 1, h + 1, top + 1, h + 1, Structures.roof());
            s.clear(-1, y + 1, h, 1, y + 2, h);
            s.clear(-1, y + 1, -h, 1, y + 2, -h);
            for (int d = -1; d <= 1; d++) {
                stairs(s, d, y, h + 1, Blocks.QUARTZ_STAIRS, Direction.NORTH);
                stairs(s, d, y, -h - 1, Blocks.QUARTZ_STAIRS, Direction.SOUTH);
            }
            y = top + 2;
        }
        // a spiral stair from the hall floor up to the top tier
        Parts.spiral(s, 0, 0, 2, floors[3], Blocks.QUARTZ_STAIRS, Blocks.QUARTZ_PILLAR);
        // finial: a golden mast with a cross-arm, a sea-lantern orb and an end rod
        s.box(0, y, 0, 0, y + 8, 0, Structures.gold());
        s.box(-1, y + 3, 0, 1, y + 3, 0, Structures.gold());
        s.box(0, y + 3, -1, 0, y + 3, 1, Structures.gold());
        // The orb spans y+8..y+12 (47..51 here). Being placed after the mast, it replaces the
        // mast's top block at y+8. The end rod goes one above the orb.
        ball(s, 0, y + 10, 0, 2.2, Blocks.SEA_LANTERN);
        s.set(0, y + 13, 0, Blocks.END_ROD);

        // a roofed colonnade on each side of the hall, and an open pavilion beyond it
        for (int sgn = -1; sgn <= 1; sgn += 2) {
            for (int x = 14; x <= 18; x += 2) {
                for (int z : new int[]{-3, 3}) {
                    s.box(sgn * x, 3, z, sgn * x, 8, z, Blocks.QUARTZ_PILLAR);
                }
            }
            s.box(sgn * 13, 9, -4, sgn * 19, 9, 4, Structures.roof());
            s.ring(sgn * 13, -4, sgn * 19, 4, 10, Blocks.QUARTZ_SLAB);
            int px = sgn * 21;
            s.box(px - 3, 1, -3, px + 3, 1, 3, Structures.polished());
            for (int[] c : new int[][]{{-3, -3}, {3, -3}, {-3, 3}, {3, 3}, {0, -3}, {0, 3}, {-3, 0}, {3, 0}}) {
                s.box(px + c[0], 2, c[1], px + c[0], 8, c[1], Blocks.QUARTZ_PILLAR);
            }
            s.ring(px - 3, -3, px + 3, 3, 9, Structures.gold());
            // a hipped roof over the pavilion
            Parts.hip(s, px, 0, 4, 4, 10, Blocks.DARK_PRISMARINE_STAIRS, Structures.roof());
            s.set(px, 14, 0, Blocks.SEA_LANTERN);
            s.set(px, 2, 0, Blocks.SEA_LANTERN);
        }

        // drifting cloud puffs around the palace, and loose cloud blocks around the base rim
        for (int i = 0; i < 16; i++) {
            // Every draw from s.random affects the draws after it. Reordering, adding or removing
            // calls here changes where all later random parts of this builder land. Arguments are
            // evaluated left to right, so y is drawn before the radius.
            double a = s.random.nextDouble() * Math.PI * 2;
            double d = 12 + s.random.nextDouble() * 12;
            puff(s, (int) Math.round(Math.cos(a) * d), 14 + s.random.nextInt(26),
                    (int) Math.round(Math.sin(a) * d), 2 + s.random.nextInt(2));
        }
        for (int i = 0; i < 24; i++) {
            double a = s.random.nextDouble() * Math.PI * 2;
            int cx = (int) Math.round(Math.cos(a) * 25);
            int cz = (int) Math.round(Math.sin(a) * 21);
            // The clouds lie on a 25 by 21 ellipse at y 1. The front half within |x| <= 8 is
            // skipped so clouds stay off the stair and its gold posts.
            if (Math.abs(cx) > 8 || cz < 0) {
                s.set(cx, 1, cz, Structures.cloud());
            }
        }

        // pools on either side of the stair
        for (int sgn = -1; sgn <= 1; sgn += 2) {
            int x1 = sgn < 0 ? -19 : 9;
            Dress.pool(s, x1, 19, x1 + 10, 21, 0, Structures.polished(), 3, true);
            for (int sx : new int[]{12, 16}) {
                s.put(sgn * sx, 1, 18, Blocks.WATER.defaultBlockState());
            }
        }

        // hanging paper lanterns around the hall
        Block lamp = DecoBlocks.HANGING_PAPER_LANTERN.get();
        for (int x = -12; x <= 12; x += 6) {
            Dress.hang(s, x, 11, 12, lamp);
            Dress.hang(s, x, 11, -12, lamp);
        }
        for (int z : new int[]{-8, 8}) {
            Dress.hang(s, 15, 11, z, lamp);
            Dress.hang(s, -15, 11, z, lamp);
        }
        Dress.wisps(s, DecoBlocks.SOUL_WISP.get(), 10, -14, 15, -12, 14, 44, 12);
        Dress.flowers(s, -32, -30, 32, 33, 0, 4, Blocks.PINK_PETALS, Blocks.AZURE_BLUET,
                Blocks.LILY_OF_THE_VALLEY, Blocks.SHORT_GRASS, Blocks.ALLIUM);

        Loot.chest(s, -5, 4, -8, Direction.SOUTH, "spirit_palace");
        // floors[3] is 34, so the chest sits on the top pagoda tier's floor, where the spiral
        // ends.
        Loot.chest(s, -2, floors[3] + 1, 2, Direction.EAST, "spirit_palace");

        s.theme(null);
        Tournaments.guardian(s, MobKind.GUARDIAN_GOLEM, 5, new int[][]{
                {0, 8}, {6, 6}, {-6, 6}, {0, -8}, {10, 0}});
    }

    /** Lantern-pagoda: a narrowing stack of six lantern-hung tiers climbed by a
     *  central spiral, with a sea-lantern orb at the peak and small pools in the
     *  corners of the platform. */
    static void lanternPagoda(Site s) {
        s.theme(Themes.reikaiShrine());
        s.foundation(-14, -14, 14, 14, Structures.marble(), 14);
        s.clear(-15, 0, -15, 15, 64, 15);
        // the base platform
        s.box(-13, 0, -13, 13, 0, 13, Structures.polished());
        s.ring(-13, -13, 13, 13, 1, Blocks.QUARTZ_SLAB);
        for (int[] c : new int[][]{{-12, -12}, {12, -12}, {-12, 12}, {12, 12}}) {
            s.box(c[0], 1, c[1], c[0], 4, c[1], Blocks.QUARTZ_PILLAR);
            s.set(c[0], 5, c[1], Blocks.SEA_LANTERN);
        }
        // four entry stairs (gaps in the slab rim, stairs up to the floor)
        s.clear(-2, 1, 13, 2, 1, 13);
        s.clear(-2, 1, -13, 2, 1, -13);
        s.clear(13, 1, -2, 13, 1, 2);
        s.clear(-13, 1, -2, -13, 1, 2);
        for (int d = -2; d <= 2; d++) {
            stairs(s, d, 0, 14, Blocks.QUARTZ_STAIRS, Direction.NORTH);
            stairs(s, d, 0, -14, Blocks.QUARTZ_STAIRS, Direction.SOUTH);
            stairs(s, 14, 0, d, Blocks.QUARTZ_STAIRS, Direction.WEST);
            stairs(s, -14, 0, d, Blocks.QUARTZ_STAIRS, Direction.EAST);
        }
        // narrowing tiers: gold corner posts, a roof with eaves and lanterns
        int[] width = {7, 6, 5, 4, 3, 3};
        for (int tier = 0; tier < 6; tier++) {
            int w = width[tier];
            int f = tier * 5;
            s.walls(-w, -w, w, w, f + 1, f + 4, Structures.polished());
            s.box(-w + 1, f + 1, -w + 1, w - 1, f + 4, w - 1, Blocks.AIR);
            // This floor sits at the previous tier's roof level (f = prior f + 5), so it replaces
            // the centre of that roof. The top roof is at y 30, and the finial starts at 31.
            s.box(-w + 1, f, -w + 1, w - 1, f, w - 1, Structures.marble());
            for (int[] c : new int[][]{{-w, -w}, {w, -w}, {-w, w}, {w, w}}) {
                s.box(c[0], f + 1, c[1], c[0], f + 4, c[1], Structures.gold());
            }
            s.clear(-1, f + 1, w, 1, f + 2, w);
            s.clear(-1, f + 1, -w, 1, f + 2, -w);
            s.clear(w, f + 1, -1, w, f + 2, 1);
            s.clear(-w, f + 1, -1, -w, f + 2, 1);
            s.set(w - 1, f + 1, w - 1, Structures.lantern());
            s.set(-w + 1, f + 1, -w + 1, Structures.lantern());
            int e = w + 2;
            s.box(-w - 1, f + 5, -w - 1, w + 1, f + 5, w + 1, Structures.roof());
            eave(s, e, e, f + 5, Blocks.DARK_PRISMARINE_STAIRS, Structures.gold());
            for (int[] c : new int[][]{{-e, -e}, {e, -e}, {-e, e}, {e, e}}) {
                s.set(c[0], f + 6, c[1], Structures.gold());
                s.set(c[0], f + 4, c[1], Structures.lantern());
            }
            for (int i = -e + 2; i <= e - 2; i += 3) {
                s.set(i, f + 4, e, Structures.lantern());
                s.set(i, f + 4, -e, Structures.lantern());
                s.set(e, f + 4, i, Structures.lantern());
                s.set(-e, f + 4, i, Structures.lantern());
            }
        }
        // a spiral stair up the middle, then a gold finial with cross-arms,
        // a sea-lantern orb and end rods
        Parts.spiral(s, 0, 0, 0, 25, Blocks.QUARTZ_STAIRS, Blocks.QUARTZ_PILLAR);
        int y = 31;
        s.box(0, y, 0, 0, y + 9, 0, Structures.gold());
        for (int k = 2; k <= 8; k += 3) {
            s.box(-1, y + k, 0, 1, y + k, 0, Structures.gold());
            s.box(0, y + k, -1, 0, y + k, 1, Structures.gold());
        }
        // The orb spans 40..44 and replaces the mast top at 40. The end-rod column then starts at
        // 44 and replaces the orb's top block.
        ball(s, 0, y + 11, 0, 2.0, Blocks.SEA_LANTERN);
        s.box(0, y + 13, 0, 0, y + 16, 0, Blocks.END_ROD);

        // small pools in the four corners
        for (int sx = -1; sx <= 1; sx += 2) {
            for (int sz = -1; sz <= 1; sz += 2) {
                int x1 = sx < 0 ? -11 : 9;
                int z1 = sz < 0 ? -11 : 9;
                Dress.pool(s, x1, z1, x1 + 2, z1 + 2, 0, Structures.marble(), 2, true);
            }
        }

        Dress.wisps(s, DecoBlocks.SOUL_WISP.get(), 8, -12, 5, -12, 12, 32, 12);
        Dress.flowers(s, -22, -22, 22, 22, 0, 4, Blocks.PINK_PETALS, Blocks.AZURE_BLUET,
                Blocks.SHORT_GRASS, Blocks.LILY_OF_THE_VALLEY);
        Loot.barrel(s, 6, 1, -6, Direction.UP, "reikai_supplies");
        // y 26 is just above the top tier's floor at 25, which is where the spiral ends.
        Loot.chest(s, -2, 26, 2, Direction.EAST, "lantern_pagoda");
        s.theme(null);
    }

    /** Cloud-landing: a tapered cloud mesa with a quartz deck, a stair down to
     *  the ground and a hip-roofed shrine in the middle. */
    static void cloudLanding(Site s) {
        s.theme(Themes.reikaiShrine());
        // a tapered cloud mesa: shrinking discs stacked downward
        int base = 9;
        for (int k = 0; k <= 5; k++) {
            // Radii 11, 9, 7, 5, 3 and 1 stack from y 9 down to y 4. r never drops below 1 within
            // k <= 5.
            int r = 11 - k * 2;
            if (r < 1) {
                break;
            }
            for (int x = -r; x <= r; x++) {
                for (int z = -r; z <= r; z++) {
                    if (x * x + z * z <= r * r) {
                        s.set(x, base - k, z, Structures.cloud());
                    }
                }
            }
        }
        // the deck: a polished disc with a slab rail, open toward the stair
        for (int x = -9; x <= 9; x++) {
            for (int z = -9; z <= 9; z++) {
                int d2 = x * x + z * z;
                if (d2 <= 90) {
                    s.set(x, base + 1, z, Structures.polished());
                    // The slab rail covers the outer band (d² 72..90, radius about 8.5..9.5). It
                    // is left open where |x| <= 3 on the +z side, where the stair leaves.
                    if (d2 >= 72 && (Math.abs(x) > 3 || z <= 0)) {
                        s.set(x, base + 2, z, Blocks.QUARTZ_SLAB);
                    }
                }
            }
        }
        // a quartz stairway stepping down off the +Z edge, each step held up by cloud
        for (int dz = 0; dz <= 10; dz++) {
            int z = 10 + dz;
            // The steps drop one block for every block of z, from y 10 at z 10 (level with the
            // deck, just past its edge) to y 0 at z 20.
            int lv = 10 - dz;
            for (int x = -2; x <= 2; x++) {
                stairs(s, x, lv, z, Blocks.QUARTZ_STAIRS, Direction.NORTH);
                // Each step has two cloud blocks beneath it. The step at y 1 has one, and the step
                // at y 0 rests on the ground.
                if (lv >= 2) {
                    s.box(x, lv - 2, z, x, lv - 1, z, Structures.cloud());
                } else if (lv == 1) {
                    s.set(x, 0, z, Structures.cloud());
                }
            }
        }
        // the shrine: quartz pillars under a hipped roof
        for (int[] c : new int[][]{{-5, -5}, {5, -5}, {-5, 5}, {5, 5}, {0, -5}, {0, 5}, {-5, 0}, {5, 0}}) {
            s.box(c[0], base + 2, c[1], c[0], base + 8, c[1], Blocks.QUARTZ_PILLAR);
        }
        s.ring(-5, -5, 5, 5, base + 9, Structures.gold());
        Parts.hip(s, 0, 0, 5, 5, base + 10, Blocks.DARK_PRISMARINE_STAIRS, Structures.roof());
        s.set(0, base + 16, 0, Blocks.SEA_LANTERN);
        // a gold post with a sea lantern at the shrine's centre
        s.box(0, base + 2, 0, 0, base + 4, 0, Structures.gold());
        s.set(0, base + 5, 0, Blocks.SEA_LANTERN);
        // loose cloud puffs around the mesa, kept clear of the stair
        for (int i = 0; i < 10; i++) {
            double a = s.random.nextDouble() * Math.PI * 2;
            double d = 12 + s.random.nextDouble() * 5;
            int px = (int) Math.round(Math.cos(a) * d);
            int pz = (int) Math.round(Math.sin(a) * d);
            // A puff is skipped only if it would fall ahead of the stair (pz > 6 and |px| < 6).
            if (pz <= 6 || Math.abs(px) >= 6) {
                puff(s, px, base - 4 + s.random.nextInt(8), pz, 2 + s.random.nextInt(2));
            }
        }

        // paper lanterns under the shrine roof and vines hanging off the mesa rim
        Block lamp = DecoBlocks.HANGING_PAPER_LANTERN.get();
        for (int[] c : new int[][]{{3, 5}, {-3, 5}, {3, -5}, {-3, -5}, {5, 3}, {5, -3}, {-5, 3}, {-5, -3}}) {
            Dress.hang(s, c[0], base + 8, c[1], lamp);
        }
        for (int i = 0; i < 10; i++) {
            double a = s.random.nextDouble() * Math.PI * 2;
            int x = (int) Math.round(Math.cos(a) * 10);
            int z = (int) Math.round(Math.sin(a) * 10);
            if (z <= 8 || Math.abs(x) > 3) {
                int y = base;
                // The walk steps down through at most 5 non-air blocks under the rim, so the vine
                // starts below the solid run.
                while (y > base - 6 && !s.get(x, y - 1, z).isAir()) {
                    y--;
                }
                if (!s.get(x, y, z).isAir()) {
                    Dress.vine(s, x, y - 1, z, 3 + s.random.nextInt(5), true);
                }
            }
        }
        Dress.wisps(s, DecoBlocks.SOUL_WISP.get(), 6, -12, base + 2, -12, 12, base + 14, 12);

        Loot.chest(s, 0, base + 2, -3, Direction.SOUTH, "cloud_landing");
        s.theme(null);
    }

    // ---- MAKAI ----

    /** Demon-fortress: thick walls with four round corner towers, twin wing
     *  halls, a stepped keep under a tapering spire, and lava channels and
     *  pools. */
    static void demonFortress(Site s) {
        s.theme(Themes.makai());
        Block stone = Structures.makaiStone();
        Block dark = Blocks.POLISHED_BLACKSTONE_BRICKS;
        Block black = Blocks.BLACKSTONE;
        Block stairBlock = Blocks.POLISHED_BLACKSTONE_BRICK_STAIRS;

        s.foundation(-31, -31, 31, 31, stone, 16);
        s.clear(-31, 0, -31, 31, 40, 31);
        // courtyard: makai stone paving flecked with blackstone
        for (int x = -26; x <= 26; x++) {
            for (int z = -26; z <= 26; z++) {
                // & 3 is 0 for every sum divisible by 4, negative ones included (-4, 0, 4), which
                // makes diagonal blackstone stripes across the paving.
                s.set(x, 0, z, ((x + z) & 3) == 0 ? black : stone);
            }
        }
        // outer walls with a toothed parapet
        for (int r = 24; r <= 26; r++) {
            // Three nested rings make the wall 3 thick. Only the outermost ring, at 26, is dark.
            s.walls(-r, -r, r, r, 1, 12, r == 26 ? dark : stone);
        }
        s.box(-26, 12, -26, 26, 12, -24, dark);
        s.box(-26, 12, 24, 26, 12, 26, dark);
        s.box(-26, 12, -26, -24, 12, 26, dark);
        s.box(24, 12, -26, 26, 12, 26, dark);
        for (int i = -26; i <= 26; i += 2) {
            s.set(i, 13, -26, black);
            s.set(i, 13, 26, black);
            s.set(-26, 13, i, black);
            s.set(26, 13, i, black);
        }
        // i takes -22, -16, ..., 20. The slits at y 6..7 pass through all three wall rings.
        for (int i = -22; i <= 22; i += 6) {
            // narrow embrasures through the walls
            for (int y = 6; y <= 7; y++) {
                s.clear(i, y, 24, i, y, 26);
                s.clear(i, y, -26, i, y, -24);
                s.clear(24, y, i, 26, y, i);
                s.clear(-26, y, i, -24, y, i);
            }
            // bone blocks studding the outer face
            s.set(i, 9, 27, Structures.bone());
            s.set(i, 9, 28, Structures.bone());
            s.set(i, 9, -27, Structures.bone());
            s.set(i, 9, -28, Structures.bone());
            s.set(27, 9, i, Structures.bone());
            s.set(28, 9, i, Structures.bone());
            s.set(-27, 9, i, Structures.bone());
            s.set(-28, 9, i, Structures.bone());
        }

        // two wing halls on either side of a central passage (x -4..4)
        for (int sgn = -1; sgn <= 1; sgn += 2) {
            int x1 = sgn > 0 ? 5 : -13;
            int x2 = sgn > 0 ? 13 : -5;
            int mx = (x1 + x2) / 2;
            s.walls(x1, 19, x2, 28, 1, 24, dark);
            // The wings span z 19..28 and straddle the outer wall at z 24..26. This air box cuts
            // the wall away inside each wing, so it has to come after the wall rings.
            s.box(x1 + 1, 1, 20, x2 - 1, 24, 27, Blocks.AIR);
            // an upper floor
            s.box(x1 + 1, 12, 20, x2 - 1, 12, 27, dark);
            // a blackstone roof with crenellations and a bone spike
            s.box(x1, 24, 19, x2, 24, 28, black);
            for (int x = x1; x <= x2; x += 2) {
                s.set(x, 25, 19, black);
                s.set(x, 25, 28, black);
            }
            // The spike is 2 thick and grows toward +x. Starting at 12 covers x 12..13, and
            // starting at -13 covers -13..-12, so each spike sits on the outer edge of its wing
            // roof (x1..x2).
            int spikeX = sgn > 0 ? 12 : -13;
            shard(s, spikeX, 25, 26, 0, 0, 10, 2, Structures.bone());
            // shroomlights on the front and back walls
            s.set(mx, 17, 28, Blocks.SHROOMLIGHT);
            s.set(mx, 17, 19, Blocks.SHROOMLIGHT);
            // a doorway in the z=19 wall
            s.clear(mx - 1, 1, 19, mx + 1, 3, 19);
            // openings in both end walls of the upper floor
            int outer = sgn > 0 ? x2 : x1;
            int inner = sgn > 0 ? x1 : x2;
            // The openings at z 24..26, y 13..15 line up with the top of the outer wall, which is
            // three rings wide at z 24..26 and topped at y 12. The wall-walk therefore runs
            // through each wing's upper floor, whose level is also 12.
            s.clear(outer, 13, 24, outer, 15, 26);
            s.clear(inner, 13, 24, inner, 15, 26);
            // a spiral stair in each wing
            Parts.spiral(s, mx, 23, 0, 24, stairBlock, black);
        }
        // the central passage: entry steps, a roof over it and bone posts at the mouth
        s.clear(-4, 1, 19, 4, 10, 28);
        // The clearing above cuts a 9-wide gate through the outer wall. The two rows of entry
        // steps at z 27 and 28 lie outside the wall face at z 26.
        for (int x = -4; x <= 4; x++) {
            s.setState(x, 0, 27, Structures.stair(stairBlock, Direction.NORTH));
            s.setState(x, 0, 28, Structures.stair(stairBlock, Direction.NORTH));
        }
        s.box(-5, 11, 19, 5, 11, 28, dark);
        // iron bars hanging across the passage
        for (int x = -4; x <= 4; x++) {
            s.box(x, 6, 25, x, 10, 25, Blocks.IRON_BARS);
        }
        s.box(-5, 1, 28, -5, 10, 28, Structures.bone());
        s.box(5, 1, 28, 5, 10, 28, Structures.bone());

        // four round corner towers
        for (int sx = -1; sx <= 1; sx += 2) {
            for (int sz = -1; sz <= 1; sz += 2) {
                int cx = sx * 26;
                int cz = sz * 26;
                s.foundation(cx - 6, cz - 6, cx + 6, cz + 6, stone, 16);
                // Build order matters. The air core goes first, then the 1.5-wide shell from 4.3
                // to 5.8. The y 0 and y 12 floors come last, and the y 12 floor is at wall-walk
                // height.
                cyl(s, cx, cz, 3.9, 1, 27, Blocks.AIR, false);
                cyl(s, cx, cz, 5.5, 1, 26, dark, true);
                cyl(s, cx, cz, 4.5, 0, 0, black, false);
                cyl(s, cx, cz, 4.5, 12, 12, dark, false);
                // shroomlight staggered up the shaft
                for (int y = 8; y <= 22; y += 7) {
                    s.set(cx + 5, y, cz, Blocks.SHROOMLIGHT);
                    s.set(cx - 5, y, cz, Blocks.SHROOMLIGHT);
                    s.set(cx, y, cz + 5, Blocks.SHROOMLIGHT);
                    s.set(cx, y, cz - 5, Blocks.SHROOMLIGHT);
                }
                // the crown: a battlement bristling in bone spikes
                cyl(s, cx, cz, 7.0, 27, 28, black, false);
                // The ring at radius 6 keeps d from 4.8 to 6.3 and forms the parapet on the solid
                // cap at y 27..28.
                cyl(s, cx, cz, 6.0, 29, 29, dark, true);
                for (int k = 0; k < 8; k++) {
                    double a = Math.PI * 2 * k / 8;
                    int px = cx + (int) Math.round(Math.cos(a) * 5);
                    int pz = cz + (int) Math.round(Math.sin(a) * 5);
                    shard(s, px, 30, pz, 0, 0, 5 + (k % 2) * 3, 1, Structures.bone());
                }
                s.box(cx, 29, cz, cx, 38, cz, Structures.crystal()); // a crystal mast
                // a ground doorway toward the courtyard and openings onto the wall-walks
                s.clear(cx - sx * 5, 1, cz - sz * 5, cx - sx * 3, 3, cz - sz * 3);
                // For the (+26,+26) tower, the ground doorway is x,z 21..23 on the diagonal toward
                // the courtyard. The two upper openings are x 20..22 at z 24..26 and x 24..26 at z
                // 20..22, one onto each adjoining wall-walk, just above the y=12 tower floor.
                s.clear(cx - sx * 6, 13, cz - sz * 2, cx - sx * 4, 15, cz);
                s.clear(cx - sx * 2, 13, cz - sz * 6, cx, 15, cz - sz * 4);
                Parts.spiral(s, cx, cz, 0, 28, stairBlock, black);
            }
        }

        // the keep: stacked, narrowing chambers
        int[] kh = {14, 11, 8, 5};
        int ky = 1;
        // The tiers run y 1..8, 9..16, 17..24 and 25..32, each starting on the one below. This
        // leaves ky at 33 for the spire, the crystal shard at 56..66 and the orb at 66..68.
        for (int t = 0; t < 4; t++) {
            int h = kh[t];
            int top = ky + 7;
            s.walls(-h, -h, h, h, ky, top, t % 2 == 0 ? dark : stone);
            s.box(-h + 1, ky, -h + 1, h - 1, top, h - 1, Blocks.AIR);
            // a roof slab with a blackstone rim and bone spikes on the corners
            s.box(-h, top, -h, h, top, h, black);
            s.box(-h + 1, top, -h + 1, h - 1, top, h - 1, dark);
            for (int[] c : new int[][]{{-h, -h}, {h, -h}, {-h, h}, {h, h}}) {
                shard(s, c[0], top + 1, c[1], 0, 0, 6, 1, Structures.bone());
            }
            for (int i = -h + 2; i <= h - 2; i += 4) {
                s.set(i, ky + 4, h, Blocks.SHROOMLIGHT);
                s.set(i, ky + 4, -h, Blocks.SHROOMLIGHT);
                s.set(h, ky + 4, i, Blocks.SHROOMLIGHT);
                s.set(-h, ky + 4, i, Blocks.SHROOMLIGHT);
            }
            // The ground tier has no ±z doorways here. Its entrance is the wider opening at z 14,
            // cut later.
            if (t > 0) {           // doorways in +Z and -Z
                s.clear(-1, ky, h, 1, ky + 2, h);
                s.clear(-1, ky, -h, 1, ky + 2, -h);
            }
            ky = top + 1;
        }
        // the spire: a tapering tower on top of the keep, banded with bone
        for (int k = 0; k <= 22; k++) {
            // Integer division steps the radius down in bands. k=0..5 gives 4, k=6..10 gives 3,
            // k=11..16 gives 2, k=17..21 gives 1, and k=22 gives 0. With the +0.2 below and cyl's
            // +0.3 tolerance, the radius-0 top is a single column.
            int r = Math.max(0, 4 - k * 4 / 22);
            cyl(s, 0, 0, r + 0.2, ky + k, ky + k, k % 5 == 0 ? Structures.bone() : dark, false);
        }
        shard(s, 0, ky + 23, 0, 0, 0, 10, 2, Structures.crystal());
        ball(s, 0, ky + 34, 0, 1.6, Structures.crystal());

        // a raised keep floor with two lava channels and a walkway to the throne
        s.box(-13, 1, -13, 13, 1, 13, dark);
        // The floor is opened at y 1 over the lava at y 0, so the channels sit one block below the
        // keep floor.
        for (int z = -10; z <= 10; z++) {
            for (int x : new int[]{-7, 7}) {
                s.set(x, 0, z, Blocks.LAVA);
                s.set(x, 1, z, Blocks.AIR);
            }
        }
        for (int x = -2; x <= 2; x++) {
            s.box(x, 2, -13, x, 2, -10, black);
            s.setState(x, 2, -9, Structures.stair(stairBlock, Direction.NORTH));
        }
        // a blackstone throne back topped with crystal
        s.box(-1, 3, -13, 1, 7, -12, black);
        s.box(0, 8, -13, 0, 11, -13, Structures.crystal());

        // bone posts topped with soul lanterns along the hall
        for (int z = -9; z <= 9; z += 6) {
            for (int sgn = -1; sgn <= 1; sgn += 2) {
                s.box(sgn * 10, 2, z, sgn * 10, 7, z, Structures.bone());
                s.set(sgn * 10, 8, z, Blocks.SOUL_LANTERN);
            }
        }

        // the keep entrance facing the wing halls, and a spiral stair up through the keep
        s.clear(-3, 2, 14, 3, 7, 14);
        for (int x = -3; x <= 3; x++) {
            s.setState(x, 1, 15, Structures.stair(stairBlock, Direction.NORTH));
        }
        Parts.spiral(s, 0, 0, 1, 24, stairBlock, Structures.bone());
        // four lava pools rimmed with blackstone in the courtyard
        for (int sgn = -1; sgn <= 1; sgn += 2) {
            for (int[] p : new int[][]{{19, -12}, {19, 12}}) {
                int px = sgn * p[0];
                int pz = p[1];
                for (int dx = -3; dx <= 3; dx++) {
                    for (int dz = -3; dz <= 3; dz++) {
                        double d = Math.sqrt(dx * dx + dz * dz);
                        // The lava (d <= 2.2) sits at y 0, level with the paving, and a blackstone
                        // rim goes one block higher from 2.2 to 3.4.
                        if (d <= 2.2) {
                            s.set(px + dx, 0, pz + dz, Blocks.LAVA);
                        } else if (d <= 3.4) {
                            s.set(px + dx, 1, pz + dz, black);
                        }
                    }
                }
            }
            // bone posts with soul lanterns flanking the keep steps
            for (int z = 16; z <= 18; z += 2) {
                s.box(sgn * 6, 1, z, sgn * 6, 3, z, Structures.bone());
                s.set(sgn * 6, 4, z, Blocks.SOUL_LANTERN);
            }
        }

        // lava spouts on posts in the middle of the pools
        for (int sgn = -1; sgn <= 1; sgn += 2) {
            for (int pz : new int[]{-12, 12}) {
                int px = sgn * 19;
                // The post replaces the pool's centre lava, and the spout on top faces toward x =
                // 0.
                s.box(px, 0, pz, px, 4, pz, dark);
                Dress.spout(s, px, 5, pz, sgn > 0 ? Direction.WEST : Direction.EAST, dark, Blocks.LAVA);
            }
        }
        // vines hanging into the central passage
        for (int z : new int[]{20, 23, 27}) {
            Dress.vine(s, -4, 10, z, 2 + s.random.nextInt(3), false);
            Dress.vine(s, 4, 10, z, 2 + s.random.nextInt(3), false);
        }
        // braziers on each wing roof
        for (int sgn = -1; sgn <= 1; sgn += 2) {
            int x1 = sgn > 0 ? 5 : -13;
            int x2 = sgn > 0 ? 13 : -5;
            Dress.brazier(s, sgn > 0 ? x2 - 1 : x1 + 1, 25, 21);
            Dress.brazier(s, sgn > 0 ? x1 + 1 : x2 - 1, 25, 26);
        }

        Dress.wisps(s, DecoBlocks.HELLFIRE_WISP.get(), 6, -6, ky + 2, -6, 6, ky + 30, 6);

        Loot.chest(s, -4, 2, -13, Direction.SOUTH, "demon_fortress");
        Loot.chest(s, 4, 2, -13, Direction.SOUTH, "demon_fortress");
        for (int sx = -1; sx <= 1; sx += 2) {
            // These barrels are 3 blocks from the axes of the two -z corner towers, inside their
            // radius-3.9 hollow.
            Loot.barrel(s, sx * 29, 1, -26, Direction.UP, "makai_supplies");
        }
        s.theme(null);
        Tournaments.guardian(s, MobKind.BONE_TYRANT, 6, new int[][]{
                {0, 10}, {8, 8}, {-8, 8}, {0, -12}, {12, 0}});
    }

    /** Bone-spire: a tapering bone tower hollowed at its base, a spiral stair to
     *  an upper chamber, curved bone tusks around it and a crystal tip. */
    static void boneSpire(Site s) {
        s.theme(Themes.makai());
        int height = 44 + s.random.nextInt(10);
        s.foundation(-10, -10, 10, 10, Structures.bone(), 14);
        for (int y = 0; y <= height; y++) {
            double r = spireRadius(y, height);
            // the solid shaft, banded with plain bone blocks
            cyl(s, 0, 0, r, y, y, y % 7 == 3 ? Blocks.BONE_BLOCK : Structures.bone(), false);
            // sideways bone spikes every few levels
            if (y % 11 == 5 && y < height - 8) {
                for (int k = 0; k < 4; k++) {
                    double a = Math.PI / 2 * k + y;
                    shard(s, (int) Math.round(Math.cos(a) * (r + 1)), y, (int) Math.round(Math.sin(a) * (r + 1)),
                            Math.cos(a), Math.sin(a), 6, 1, Structures.bone());
                }
            }
        }
        // hollow out the lower shaft while it is wide enough; the chamber floor
        // sits a few blocks below the top of the hollow
        int hollowTop = 0;
        for (int y = 1; y <= 19; y++) {
            double ri = spireRadius(y, height) - 1.6;
            // The hollow ends where the shaft gets too thin for a 3.2-radius room. Since the
            // radius only shrinks with y, the first failure ends the hollow.
            if (ri < 3.2) {
                break;
            }
            cyl(s, 0, 0, ri, y, y, Blocks.AIR, false);
            hollowTop = y;
        }
        // For the shortest spire (height 44) the hollow stops after y=14, because at y=15 the
        // inner radius falls to about 3.16. That puts the chamber at 11. For height 53 the hollow
        // stops after 17 and the chamber is at 14. The y<=19 cap is therefore never what ends the
        // loop.
        int chamber = hollowTop - 3;
        for (int f : new int[]{0, chamber}) {   // a floor at the foot and in the chamber
            cyl(s, 0, 0, spireRadius(f, height) - 1.5, f, f, Blocks.POLISHED_BLACKSTONE_BRICKS, false);
        }
        // window slits through the walls on all four sides
        for (int[] d : new int[][]{{0, 1}, {0, -1}, {1, 0}, {-1, 0}}) {
            // k runs to 9, past the shaft's outer radius (about 7.1 at y 5 for height 44), so the
            // 2-wide slits go right through the wall.
            for (int k = 2; k <= 9; k++) {
                for (int w = 0; w <= 1; w++) {
                    int x = d[0] * k + (d[0] == 0 ? w : 0);
                    int z = d[1] * k + (d[1] == 0 ? w : 0);
                    s.box(x, 5, z, x, 7, z, Blocks.AIR);
                }
            }
        }
        s.clear(-2, 1, 2, 2, 4, 9);
        for (int x = -2; x <= 2; x++) {
            s.setState(x, 0, 9, Structures.stair(Blocks.POLISHED_BLACKSTONE_BRICK_STAIRS, Direction.NORTH));
        }
        // the stair spirals up to the chamber
        Parts.spiral(s, 0, 0, 0, chamber, Blocks.POLISHED_BLACKSTONE_BRICK_STAIRS, Structures.crystal());
        // soul lanterns on the chamber floor
        for (int k = 0; k < 4; k++) {
            double a = Math.PI / 2 * k + 0.7;
            s.set((int) Math.round(Math.cos(a) * 3), chamber + 1, (int) Math.round(Math.sin(a) * 3),
                    Blocks.SOUL_LANTERN);
        }
        // six curved bone tusks rising from the ground and bending in toward the shaft
        for (int k = 0; k < 6; k++) {
            double a = Math.PI * 2 * k / 6 + 0.3;
            int len = 26 + s.random.nextInt(8);
            for (int i = 0; i <= 60; i++) {
                double t = i / 60.0;
                // The tusk closes in from 16 blocks out at its foot to 2 at its tip, while rising
                // to len (26..33).
                double d = 14 * Math.pow(1 - t, 1.6) + 2;        // closer to the centre as it rises
                int yy = (int) Math.round(len * Math.pow(t, 0.75)); // height along the tusk
                int x = (int) Math.round(Math.cos(a) * d);
                int z = (int) Math.round(Math.sin(a) * d);
                int th = t < 0.55 ? 2 : 1;
                for (int ax = 0; ax < th; ax++) {
                    for (int az = 0; az < th; az++) {
                        s.set(x + ax, yy, z + az, Structures.bone());
                    }
                }
            }
        }
        // a ring of short bone spikes leaning inward, with a gap at the entrance
        for (int k = 0; k < 18; k++) {
            // Spikes k=4 and 5 (80° and 100°) would land near (±2,13), right in the x -2..2
            // entrance path on the +z side, so they are skipped.
            if (k == 4 || k == 5) {
                continue;
            }
            double a = Math.PI * 2 * k / 18;
            shard(s, (int) Math.round(Math.cos(a) * 13), 0, (int) Math.round(Math.sin(a) * 13),
                    -Math.cos(a) * 0.8, -Math.sin(a) * 0.8, 4 + s.random.nextInt(5), 1, Structures.bone());
        }
        // the crystal tip
        shard(s, 0, height + 1, 0, 0, 0, 12, 2, Structures.crystal());
        ball(s, 0, height + 15, 0, 1.8, Structures.crystal());

        // vines hanging from the tusks
        for (int k = 0; k < 6; k++) {
            double a = Math.PI * 2 * k / 6 + 0.3;
            for (double t : new double[]{0.35, 0.55, 0.75}) {
                // This must match the tusk distance formula used when the tusks are built.
                // Otherwise the column searched here misses the tusk and gets no vine.
                double d = 14 * Math.pow(1 - t, 1.6) + 2;
                int x = (int) Math.round(Math.cos(a) * d);
                int z = (int) Math.round(Math.sin(a) * d);
                // find the underside of the tusk
                for (int y = 40; y > 1; y--) {
                    if (!s.get(x, y, z).isAir() && s.get(x, y - 1, z).isAir()) {
                        Dress.vine(s, x, y - 1, z, 2 + s.random.nextInt(5), false);
                        break;
                    }
                }
            }
        }
        // crystal clusters scattered around the foot
        for (int i = 0; i < 40; i++) {
            int x = s.random.nextInt(29) - 14, z = s.random.nextInt(29) - 14;
            double d = Math.sqrt(x * x + z * z);
            // Clusters stay in the 8..14 ring and off the entrance path, which covers |x| <= 3 on
            // the +z side.
            if (d < 8 || d > 14 || (Math.abs(x) <= 3 && z > 0)) {
                continue;
            }
            if (s.get(x, 0, z).isAir() && s.get(x, -1, z).isSolid()) {
                Dress.cluster(s, x, 0, z, Direction.UP);
            }
        }

        Dress.wisps(s, DecoBlocks.HELLFIRE_WISP.get(), 8, -12, 10, -12, 12, height, 12);
        Loot.chest(s, 3, chamber + 1, 0, Direction.WEST, "bone_ossuary");
        s.theme(null);
    }

    private static double spireRadius(int y, int height) {
        return 7.5 * Math.pow(1 - (double) y / height, 1.3) + 0.4;
    }

    /** Crystal-garden: a round clearing around a stepped dais under a radiating
     *  crown of crystal shards, with crystal stands, glowstone and small pools. */
    static void crystalGarden(Site s) {
        s.theme(Themes.makai());
        Block amethyst = Blocks.AMETHYST_BLOCK;
        // the clearing floor: polished blackstone at the centre, moss and soil beyond
        for (int x = -17; x <= 17; x++) {
            for (int z = -17; z <= 17; z++) {
                double d = Math.sqrt(x * x + z * z);
                // Only columns with solid ground beneath get the new surface. A column over a drop
                // is left as it is.
                if (d > 17 || !s.solidBelow(x, z)) {
                    continue;
                }
                s.set(x, -1, z, d < 4 ? Blocks.POLISHED_BLACKSTONE
                        : s.random.nextInt(5) == 0 ? Structures.soil() : Structures.moss());
            }
        }
        // a two-step blackstone dais at the centre with stairs on each side
        s.disc(5, 0, Blocks.POLISHED_BLACKSTONE_BRICKS);
        s.disc(3, 1, Blocks.POLISHED_BLACKSTONE);
        for (int d = -1; d <= 1; d++) {
            s.setState(5, 0, d, Structures.stair(Blocks.POLISHED_BLACKSTONE_BRICK_STAIRS, Direction.WEST));
            s.setState(-5, 0, d, Structures.stair(Blocks.POLISHED_BLACKSTONE_BRICK_STAIRS, Direction.EAST));
            s.setState(d, 0, 5, Structures.stair(Blocks.POLISHED_BLACKSTONE_BRICK_STAIRS, Direction.NORTH));
            s.setState(d, 0, -5, Structures.stair(Blocks.POLISHED_BLACKSTONE_BRICK_STAIRS, Direction.SOUTH));
            s.setState(4, 1, d, Structures.stair(Blocks.POLISHED_BLACKSTONE_STAIRS, Direction.WEST));
            s.setState(-4, 1, d, Structures.stair(Blocks.POLISHED_BLACKSTONE_STAIRS, Direction.EAST));
            s.setState(d, 1, 4, Structures.stair(Blocks.POLISHED_BLACKSTONE_STAIRS, Direction.NORTH));
            s.setState(d, 1, -4, Structures.stair(Blocks.POLISHED_BLACKSTONE_STAIRS, Direction.SOUTH));
        }
        // glowstone tracing the four spoke routes
        for (int i = 7; i <= 16; i++) {
            for (int[] d : new int[][]{{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
                if (i % 2 == 0) {
                    s.set(d[0] * i, -1, d[1] * i, Blocks.GLOWSTONE);
                }
            }
        }

        // the crown over the dais: radiating shards, three blocks thick at the
        // base, around a central spike
        for (int k = 0; k < 9; k++) {
            double a = Math.PI * 2 * k / 9 + s.random.nextDouble() * 0.4;
            // Shards start 2 out at y 2, on top of the dais. With the 0.5 step, they lean outward
            // 0.4..0.8 blocks per block of rise. Every third one (k = 0, 3, 6) is amethyst.
            int len = 14 + s.random.nextInt(12);
            shard(s, (int) Math.round(Math.cos(a) * 2), 2, (int) Math.round(Math.sin(a) * 2),
                    Math.cos(a) * (0.8 + s.random.nextDouble() * 0.8),
                    Math.sin(a) * (0.8 + s.random.nextDouble() * 0.8), len, 3,
                    k % 3 == 0 ? amethyst : Structures.crystal());
        }
        // Like the crown shards, the 3x3 base grows toward +x and +z, so the spike covers x,z
        // 0..2.
        shard(s, 0, 2, 0, 0, 0, 26, 3, Structures.crystal());

        // scattered crystal stands, the taller ones with a wider foot
        for (int i = 0; i < 26; i++) {
            double a = s.random.nextDouble() * Math.PI * 2;
            double d = 6 + s.random.nextDouble() * 10;
            int x = (int) Math.round(Math.cos(a) * d);
            int z = (int) Math.round(Math.sin(a) * d);
            // Stands stay out of the 5-wide paths along both axes, which the glowstone traces at
            // even distances 8..16.
            if (Math.abs(x) <= 2 || Math.abs(z) <= 2) {
                continue;
            }
            int h = 2 + s.random.nextInt(7);
            Block b = s.random.nextInt(3) == 0 ? amethyst : Structures.crystal();
            s.box(x, 0, z, x, h, z, b);
            if (h > 4) {
                s.set(x + 1, 0, z, b);
                s.set(x, 0, z + 1, b);
                s.set(x + 1, 1, z, b);
                s.set(x, 1, z + 1, b);
            }
            // Clusters top only the stands built from the Structures.crystal() block, not the
            // amethyst ones.
            if (b == Structures.crystal()) {
                Dress.cluster(s, x, h + 1, z, Direction.UP);
            }
        }
        // a small pool on each diagonal
        for (int k = 0; k < 4; k++) {
            double a = Math.PI / 4 + k * Math.PI / 2;
            // cos(45°)*12 rounds to 8, so the pools are 2x2 at (7..8, 7..8) and its mirror images,
            // such as (-9..-8).
            int px = (int) Math.round(Math.cos(a) * 12);
            int pz = (int) Math.round(Math.sin(a) * 12);
            Dress.pool(s, px - 1, pz - 1, px, pz, -1, Structures.soil(), 3, false);
        }
        // undergrowth off the paths: crimson roots and crystal clusters
        for (int x = -16; x <= 16; x++) {
            for (int z = -16; z <= 16; z++) {
                double d = Math.sqrt(x * x + z * z);
                // Uses the same path and ring rule as the stands. The air check below also skips
                // cells the stands already fill.
                if (d < 6 || d > 16 || Math.abs(x) <= 2 || Math.abs(z) <= 2) {
                    continue;
                }
                if (!s.get(x, 0, z).isAir()) {
                    continue;
                }
                BlockState floor = s.get(x, -1, z);
                int roll = s.random.nextInt(14);
                if (roll == 0 && (floor.is(Structures.moss()) || floor.is(Structures.soil()))) {
                    s.put(x, 0, z, Blocks.CRIMSON_ROOTS.defaultBlockState());
                } else if (roll == 1 && floor.isSolid()) {
                    Dress.cluster(s, x, 0, z, Direction.UP);
                }
            }
        }

        Dress.wisps(s, DecoBlocks.HELLFIRE_WISP.get(), 6, -14, 3, -14, 14, 16, 14);
        Loot.chest(s, -4, 1, 3, Direction.EAST, "crystal_cache");
        s.theme(null);
    }
}
