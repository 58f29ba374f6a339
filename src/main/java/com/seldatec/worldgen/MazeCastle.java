/*
 * Builds a walled castle centred on the site origin by writing blocks through a Site. build lays
 * the double walls, the roof, the cross-shaped passages and their partition walls, fills the four
 * quadrants with halls through the sign-mirrored rx/rz helpers, and raises a central tower with
 * floors at y16 and y32. It then calls arena for the round platform at y47–48, which rests on
 * eight roof pillars and the tower walls. Order matters throughout: later boxes, such as the
 * air-filled ones, are laid over earlier work. The theme set at the start is reset at the end, and
 * every random choice draws on the site's shared random source.
 */
package com.seldatec.worldgen;

import com.seldatec.block.ArenaCoreBlock;
import com.seldatec.block.DecoBlocks;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** 地獄の城：二重城壁＋内部の仕切り壁＋四方向の殿堂＋中央塔と最上階の円形闘技場。 */
final class MazeCastle {
    private MazeCastle() {}
    /**
     * Stair block passed to the central spiral; the other stair placements name their stair block
     * directly.
     */
    private static final Block STAIRS = Blocks.POLISHED_BLACKSTONE_BRICK_STAIRS;
    /** 殿堂の局所座標 (u, v) を象限符号 (sx, sz) 付きのグローバル座標へ変換する（原点から 6 ずらす）。 */
    private static int rx(int sx, int u) { return sx * (6 + u); }
    private static int rz(int sz, int v) { return sz * (6 + v); }
    /**
     * Each hall is drawn in local u, v from 0 to 21. With the offset of 6 this maps to |x| and |z|
     * from 6 to 27: sx = -1 and u = 21 give x = -27, just inside the inner wall at 28, while u = 0
     * lands beside the partition wall at 5. A negative sign mirrors the axis, so u and v always
     * grow away from the centre and one hall body serves every quadrant.
     */
    private static void rset(Site s, int sx, int sz, int u, int y, int v, Block b) { s.set(rx(sx, u), y, rz(sz, v), b); }
    private static void rbox(Site s, int sx, int sz, int u1, int y1, int v1, int u2, int y2, int v2, Block b) {
        s.box(rx(sx, u1), y1, rz(sz, v1), rx(sx, u2), y2, rz(sz, v2), b);
    }

    /**
     * Steps must run in this order. The roof at y16 is laid before the tower's air box cuts
     * through it, and the tower floor is then put back at the same height. The halls come after
     * the partition walls, and the arena comes after the pillars it rests on.
     */
    static void build(Site s) {
        s.theme(Themes.makai());
        Block stone = Structures.makaiStone(), dark = Blocks.POLISHED_BLACKSTONE_BRICKS, black = Blocks.BLACKSTONE;
        s.foundation(-30, -30, 30, 30, stone, 16);
        // The clear reaches y66, the height of the gold coping on the arena's north gate, which is
        // the highest block placed.
        s.clear(-30, 0, -30, 30, 66, 30);

        // ===== 二重城壁と屋上 =====
        s.box(-29, 0, -29, 29, 0, 29, stone);
        // Two wall rings at 29 and 28 give a two-block-thick wall; the air box inside keeps y1–15
        // empty up to the roof at y16.
        s.walls(-29, -29, 29, 29, 1, 15, stone);
        s.walls(-28, -28, 28, 28, 1, 15, dark);
        s.box(-27, 1, -27, 27, 15, 27, Blocks.AIR);
        s.box(-29, 16, -29, 29, 16, 29, stone);
        // Stepping by 2 from -29 hits only odd coordinates, so each side gets 30 merlons with one
        // at each corner.
        for (int i = -29; i <= 29; i += 2) {
            s.set(i, 17, -29, dark); s.set(i, 17, 29, dark); s.set(-29, 17, i, dark); s.set(29, 17, i, dark);
        }
        // 四隅の塔（黒石の胴＋水晶の頂）
        for (int sx = -1; sx <= 1; sx += 2) for (int sz = -1; sz <= 1; sz += 2) {
            // Corner turrets are 2×2, at 27..28 times the sign, with dark shafts from y17 to 24
            // and crystal caps from 25 to 28.
            s.box(sx * 27, 17, sz * 27, sx * 28, 24, sz * 28, dark);
            s.box(sx * 27, 25, sz * 27, sx * 28, 28, sz * 28, Structures.crystal());
        }
        // 中央十字の通路の石畳
        for (int x = -27; x <= 27; x++) for (int z = -27; z <= 27; z++)
            if (Math.abs(x) <= 4 || Math.abs(z) <= 4) s.set(x, 0, z, ((x + z) & 3) == 0 ? black : stone);

        // ===== 南大門（骨の門楼） =====
        s.clear(-3, 1, 28, 3, 9, 29);
        s.box(-4, 1, 29, -4, 12, 29, Structures.bone());
        s.box(4, 1, 29, 4, 12, 29, Structures.bone());
        s.box(-4, 10, 29, 4, 12, 29, Structures.bone());
        s.clear(-3, 1, 29, 3, 9, 29);
        // The step row sits at z = 30, the outer edge of the foundation, just outside the wall.
        for (int x = -4; x <= 4; x++) s.setState(x, 0, 30, Structures.stair(Blocks.POLISHED_BLACKSTONE_BRICK_STAIRS, Direction.NORTH));
        for (int sgn = -1; sgn <= 1; sgn += 2) {
            s.box(sgn * 6, 0, 30, sgn * 6, 6, 30, Structures.bone());
            s.set(sgn * 6, 7, 30, Blocks.SOUL_LANTERN);
            // The crystal columns are set into the outer wall face at z = 29, above the lanterns
            // on the flanking bone posts.
            s.box(sgn * 6, 7, 29, sgn * 6, 14, 29, Structures.crystal());
        }

        // ===== 城内の仕切り壁（十字通路と各象限を分ける） =====
        for (int sx = -1; sx <= 1; sx += 2) for (int sz = -1; sz <= 1; sz += 2) {
            // The partitions start at |z| = 8 so they meet the tower wall. At x = ±5 they sit
            // between the passage (|x| ≤ 4) and the halls, which begin at 6.
            s.box(sx * 5, 1, sz * 8, sx * 5, 15, sz * 27, dark);             // x=±5 の壁
            s.box(sx * 8, 1, sz * 5, sx * 27, 15, sz * 5, dark);             // z=±5 の壁
            // Doorways span |z| 13..17 up to y6. The bone frame posts at 12 and 18 and the lintel
            // at y7 are placed around this gap.
            s.clear(sx * 5, 1, sz * 13, sx * 5, 6, sz * 17);                 // 出入口
            s.clear(sx * 13, 1, sz * 5, sx * 17, 6, sz * 5);
            // 出入口の骨の枠
            s.box(sx * 5, 1, sz * 12, sx * 5, 7, sz * 12, Structures.bone());
            s.box(sx * 5, 1, sz * 18, sx * 5, 7, sz * 18, Structures.bone());
            s.box(sx * 5, 7, sz * 12, sx * 5, 7, sz * 18, Structures.bone());
            s.box(sx * 12, 1, sz * 5, sx * 12, 7, sz * 5, Structures.bone());
            s.box(sx * 18, 1, sz * 5, sx * 18, 7, sz * 5, Structures.bone());
            s.box(sx * 12, 7, sz * 5, sx * 18, 7, sz * 5, Structures.bone());
        }

        // ===== 十字通路の骨のアーチ（±12/±20） =====
        for (int p : new int[] {12, 20}) for (int sgn = -1; sgn <= 1; sgn += 2) {
            // c is the arch position along a passage. At p = 12 the arch lines up with the doorway
            // frame post at 12.
            int c = sgn * p;
            s.box(-4, 1, c, -4, 12, c, Structures.bone());
            s.box(4, 1, c, 4, 12, c, Structures.bone());
            // The dark beam at y13 spans the full width between the bone posts, and the
            // shroomlight hangs under it at the centre.
            s.box(-4, 13, c, 4, 13, c, dark);
            s.set(0, 12, c, Blocks.SHROOMLIGHT);
            // 東西方向の通路にも同じアーチ
            s.box(c, 1, -4, c, 12, -4, Structures.bone());
            s.box(c, 1, 4, c, 12, 4, Structures.bone());
            s.box(c, 13, -4, c, 13, 4, dark);
            s.set(c, 12, 0, Blocks.SHROOMLIGHT);
        }
        // 十字通路の天井の灯り
        for (int i = 10; i <= 26; i += 4) for (int sgn = -1; sgn <= 1; sgn += 2) {
            s.set(0, 15, sgn * i, Blocks.SHROOMLIGHT);
            s.set(sgn * i, 15, 0, Blocks.SHROOMLIGHT);
        }

        // 北・西・東の通路の突き当たりの水晶
        s.box(-1, 1, -27, 1, 9, -27, Structures.crystal());
        s.box(-27, 1, -1, -27, 9, 1, Structures.crystal());
        s.box(27, 1, -1, 27, 9, 1, Structures.crystal());

        // ===== 四方向の殿堂 =====
        xuanwuHall(s, -1, -1);
        baihuHall(s, 1, -1);
        qinglongHall(s, -1, 1);
        emberHall(s, 1, 1);

        // ===== 中央の塔 =====
        s.walls(-8, -8, 8, 8, 1, 46, dark);
        s.box(-7, 1, -7, 7, 46, 7, Blocks.AIR);
        for (int d : new int[] {-1, 1}) {
            s.clear(-3, 1, 8 * d, 3, 6, 8 * d); s.clear(8 * d, 1, -3, 8 * d, 6, 3);   // 1階の出入口
            // The second-floor doorways at y17–20 open onto the castle roof, whose surface is at
            // y16.
            s.clear(-2, 17, 8 * d, 2, 20, 8 * d); s.clear(8 * d, 17, -2, 8 * d, 20, 2);  // 2階の出入口
        }
        s.box(-7, 16, -7, 7, 16, 7, dark);   // 2階床
        s.box(-7, 32, -7, 7, 32, 7, dark);   // 3階床
        for (int d : new int[] {-1, 1}) {
            s.clear(-1, 22, 8 * d, 1, 27, 8 * d); s.clear(8 * d, 22, -1, 8 * d, 27, 1);   // 2階の窓
            s.clear(-1, 36, 8 * d, 1, 42, 8 * d); s.clear(8 * d, 36, -1, 8 * d, 42, 1);   // 3階の窓
        }
        // 各階の天井下の鉄格子と灯り、3階四隅の骨の柱とソウルランタン
        for (int sx = -1; sx <= 1; sx += 2) for (int sz = -1; sz <= 1; sz += 2) {
            // For each plane the bars fill the four blocks just below it and a light hangs under
            // them. For plane 16 the bars take y12..15 and the light y11; plane 47 is the arena
            // underfloor.
            for (int plane : new int[] {16, 32, 47}) {
                s.box(sx * 5, plane - 4, sz * 5, sx * 5, plane - 1, sz * 5, Blocks.IRON_BARS);
                s.set(sx * 5, plane - 5, sz * 5, Blocks.SHROOMLIGHT);
            }
            // Posts stand on the third floor (y32) at the inner corners (±6, ±6), one block inside
            // the walls.
            s.box(sx * 6, 33, sz * 6, sx * 6, 35, sz * 6, Structures.bone());
            s.set(sx * 6, 36, sz * 6, Blocks.SOUL_LANTERN);
        }
        // 3階の飾り
        s.box(5, 33, -1, 5, 33, 1, Structures.bone());
        s.box(6, 33, 0, 6, 35, 0, Structures.crystal());
        s.box(-6, 33, -1, -6, 33, 1, Structures.bone());
        // 屋上の柱8本（闘技場の床を支える）
        for (int[] pl : new int[][] {{22, 0}, {-22, 0}, {0, 22}, {0, -22}, {16, 16}, {-16, 16}, {16, -16}, {-16, -16}}) {
            int x = pl[0], z = pl[1];
            s.box(x - 1, 17, z - 1, x + 1, 46, z + 1, dark);
            // 黒石の柱脚と柱頭
            s.box(x - 2, 17, z - 2, x + 2, 19, z + 2, black);
            s.box(x - 2, 44, z - 2, x + 2, 46, z + 2, black);
            for (int y : new int[] {26, 36}) s.box(x - 2, y, z - 2, x + 2, y + 1, z + 2, Structures.gold());   // 金の帯
            // At x ± 2 each light sits against a face of the 3×3 core, one per side.
            s.set(x + 2, 40, z, Blocks.SHROOMLIGHT); s.set(x - 2, 40, z, Blocks.SHROOMLIGHT);
            s.set(x, 40, z + 2, Blocks.SHROOMLIGHT); s.set(x, 40, z - 2, Blocks.SHROOMLIGHT);
        }
        // The arena goes in after the pillars, because its floor at y47 rests on their tops.
        arena(s);

        Parts.spiral(s, 0, 0, 0, 48, STAIRS, Structures.crystal());
        // The core is set after the spiral and the arena floor, so it takes the centre cell at
        // y48. This core gets value 4; the halls use 1 to 3.
        s.setState(0, 48, 0, ArenaCoreBlock.of(4));   // 闘技場中央のコア

        // 十字通路の天井から垂れる蔦
        for (int c : new int[] {-24, -16, -8, 8, 16, 24})
            for (int side : new int[] {-4, 4}) if (Math.abs(c) != 8 && c != 24) {
                Dress.vine(s, side, 15, c, 3 + s.random.nextInt(4), false);
                Dress.vine(s, c, 15, side, 3 + s.random.nextInt(4), false);
            }
        // 中央塔内の燐火
        Dress.wisps(s, DecoBlocks.HELLFIRE_WISP.get(), 8, -6, 18, -6, 6, 44, 6);

        // Both chests stand on the third floor (y32), near its north wall at z = -6, and face
        // south into the room.
        Loot.chest(s, -3, 33, -6, Direction.SOUTH, "citadel_treasure");
        Loot.chest(s, 3, 33, -6, Direction.SOUTH, "citadel_treasure");

        // Resets the theme set at the start of build.
        s.theme(null);
    }

    // ===== 最上階の円形闘技場 ======================================================
    private static void arena(Site s) {
        // The disc keeps cells with d ≤ 27.3. Floor bands are tested in order, so rings win over
        // spokes: (0, 12) is both a spoke and on the gold ring, and comes out gold.
        int R = 27;
        for (int x = -R; x <= R; x++) for (int z = -R; z <= R; z++) {
            double d = Math.sqrt(x * x + z * z);
            if (d > R + 0.3) continue;
            s.set(x, 47, z, Blocks.BLACKSTONE);                       // 床下
            // 床面(y=48)の模様
            boolean spoke = d > 6 && d < R - 2 && (Math.abs(x) <= 1 || Math.abs(z) <= 1 || Math.abs(x - z) <= 1 || Math.abs(x + z) <= 1);
            Block top;
            if (d <= 3.5) top = Blocks.GOLD_BLOCK;                    // 中心
            else if (d >= 4.5 && d <= 5.5) top = Blocks.RED_NETHER_BRICKS;  // 第一リング
            else if ((d >= 12 && d <= 13) || (d >= 19.5 && d <= 20.5)) top = Blocks.GOLD_BLOCK;  // 二重リング
            else if (d >= R - 1.5) top = Blocks.POLISHED_BLACKSTONE_BRICKS; // 外縁
            else if (spoke) top = Blocks.RED_NETHER_BRICKS;           // 放射線
            else top = ((x + z) & 1) == 0 ? Blocks.POLISHED_BLACKSTONE_BRICKS : Blocks.POLISHED_BLACKSTONE;
            s.set(x, 48, z, top);
            // 外周の欄干
            if (d >= R - 1.4) { s.set(x, 49, z, Blocks.POLISHED_BLACKSTONE_BRICKS); s.set(x, 50, z, Blocks.POLISHED_BLACKSTONE_BRICKS); }
        }
        // 欄干の上の骨の杭（高さ3〜5）
        for (int k = 0; k < 36; k++) {
            // Thirty-six stakes are spaced 10° apart at radius 26.4, rounded onto the rail. k = 0
            // gives (26, 0) with h = 3, so the stake fills y51..53; h cycles 3, 4, 5.
            double a = Math.PI * 2 * k / 36;
            int px = (int) Math.round(Math.cos(a) * (R - 0.6)), pz = (int) Math.round(Math.sin(a) * (R - 0.6));
            int h = 3 + (k % 3);
            s.box(px, 51, pz, px, 50 + h, pz, Structures.bone());
        }
        // 半径21の火皿の柱8本
        for (int k = 0; k < 8; k++) {
            // The π/8 offset puts the bowls between the spokes. k = 0 gives cos 22.5° × 21 ≈ 19.4
            // and sin 22.5° × 21 ≈ 8.0, so the column stands at (19, 8).
            double a = Math.PI * 2 * k / 8 + Math.PI / 8;
            int px = (int) Math.round(Math.cos(a) * 21), pz = (int) Math.round(Math.sin(a) * 21);
            s.box(px, 49, pz, px, 56, pz, Blocks.POLISHED_BLACKSTONE_BRICKS);
            s.box(px - 1, 57, pz - 1, px + 1, 57, pz + 1, Blocks.BLACKSTONE);
            s.ring(px - 1, pz - 1, px + 1, pz + 1, 58, Blocks.BLACKSTONE);
            // The lava is set after the rim ring at y58, so the bowl's centre cell is lava.
            s.set(px, 58, pz, Blocks.LAVA);   // 火皿の火
        }
        // 北側の大門：両柱＋金の柱頭
        for (int sgn = -1; sgn <= 1; sgn += 2) {
            // sgn * 6 - 1 .. sgn * 6 gives pillars at x -7..-6 and 5..6, and the beam spans -7..6 to
            // join them.
            s.box(sgn * 6 - 1, 49, -24, sgn * 6, 62, -23, Blocks.POLISHED_BLACKSTONE_BRICKS);
            // Gold caps at y63 sit on the 14-high pillars (y49..62), under the beam at y64.
            s.box(sgn * 6 - 1, 63, -24, sgn * 6, 63, -23, Blocks.GOLD_BLOCK);
        }
        // 横梁＋金の笠木
        s.box(-7, 64, -24, 6, 65, -23, Blocks.POLISHED_BLACKSTONE_BRICKS);
        s.box(-7, 66, -24, 6, 66, -23, Blocks.GOLD_BLOCK);
        // 門の中の円盤（中心は灯り、外周は赤ネザーレンガ）
        int gcy = 57;
        for (int x = -3; x <= 3; x++) for (int y = 52; y <= 62; y++) {
            double dd = Math.sqrt(x * x + (y - gcy) * (y - gcy));
            if (dd <= 4.2) s.put(x, y, -24, (dd <= 2.6 ? Blocks.SHROOMLIGHT : Blocks.RED_NETHER_BRICKS).defaultBlockState());
        }
        // 門前の壇と階段
        for (int x = -3; x <= 3; x++) {
            // The stair row at z = -19 leads up onto the dais, which runs from z -20 to -23 in
            // front of the gate. A gold strip lies along the dais's back edge at y50.
            s.setState(x, 49, -19, Structures.stair(Blocks.POLISHED_BLACKSTONE_BRICK_STAIRS, Direction.NORTH));
            s.box(x, 49, -20, x, 49, -23, Blocks.POLISHED_BLACKSTONE_BRICKS);
            s.set(x, 50, -23, Blocks.GOLD_BLOCK);
        }
    }

    // ===== 四方向の殿堂 =====================================================================
    /** 北西＝玄武（石と苔の殿堂）。 */
    private static void xuanwuHall(Site s, int sx, int sz) {
        // 床：石レンガ・ひび割れ石レンガ・苔石レンガの模様
        for (int u = 0; u <= 21; u++) for (int v = 0; v <= 21; v++) {
            // Even u + v is plain brick. Odd cells are cracked when 7u + 13v is a multiple of 5,
            // e.g. (0, 5) gives 65, and mossy otherwise, e.g. (1, 0) gives 7. u and v are never
            // negative, so the remainder is never negative.
            Block f = ((u + v) & 1) == 0 ? Blocks.STONE_BRICKS : ((u * 7 + v * 13) % 5 == 0 ? Blocks.CRACKED_STONE_BRICKS : Blocks.MOSSY_STONE_BRICKS);
            rset(s, sx, sz, u, 0, v, f);
        }
        // 天井まで届く柱4本
        for (int[] p : new int[][] {{3, 3}, {3, 17}, {17, 3}, {17, 17}}) {
            rbox(s, sx, sz, p[0], 1, p[1], p[0] + 1, 14, p[1] + 1, Blocks.STONE_BRICKS);
            // The capital and base boxes are written over the shaft, so the plain stone brick
            // shows only from y2 to y11.
            rbox(s, sx, sz, p[0] - 1, 12, p[1] - 1, p[0] + 2, 14, p[1] + 2, Blocks.CHISELED_STONE_BRICKS); // 柱頭
            rbox(s, sx, sz, p[0] - 1, 1, p[1] - 1, p[0] + 2, 1, p[1] + 2, Blocks.CHISELED_STONE_BRICKS);  // 台座
        }
        // 中央の円形の壇
        for (int u = 0; u <= 21; u++) for (int v = 0; v <= 21; v++) {
            int dx = u - 10, dz = v - 10;
            // The dais radius is √56 ≈ 7.5. At u = 3 (dx = -7) only |dz| ≤ 2 passes, so the stairs
            // at u = 2 with v 8..12 lead up to exactly that edge.
            if (dx * dx + dz * dz > 56) continue;
            rset(s, sx, sz, u, 1, v, Blocks.STONE_BRICKS);
        }
        // 壇へ上がる段
        for (int d = -1; d <= 1; d++) rset(s, sx, sz, 2, 1, 10 + d, Blocks.AIR);
        for (int d = -2; d <= 2; d++) {
            // The facing follows the mirrored axis, so the stairs climb away from the passage side
            // in every quadrant.
            s.setState(rx(sx, 2), 1, rz(sz, 10 + d),
                    Structures.stair(Blocks.STONE_BRICK_STAIRS, sx > 0 ? Direction.EAST : Direction.WEST));
            s.setState(rx(sx, 10 + d), 1, rz(sz, 2),
                    Structures.stair(Blocks.STONE_BRICK_STAIRS, sz > 0 ? Direction.SOUTH : Direction.NORTH));
        }
        // 壇の中央のコア
        s.setState(rx(sx, 10), 1, rz(sz, 10), ArenaCoreBlock.of(1));
        // 水晶を載せた苔石の台4本
        for (int[] p : new int[][] {{10, 5}, {10, 15}, {5, 10}, {15, 10}}) {
            rbox(s, sx, sz, p[0], 2, p[1], p[0], 3, p[1], Blocks.MOSSY_STONE_BRICKS);
            rset(s, sx, sz, p[0], 4, p[1], Structures.crystal());
        }
        // 壇上の飾り石
        for (int[] p : new int[][] {{7, 7}, {7, 13}, {13, 7}, {13, 13}}) rset(s, sx, sz, p[0], 2, p[1], Blocks.CHISELED_STONE_BRICKS);
        // 天井から垂れる石垣
        for (int i = 0; i < 14; i++) {
            // Fourteen hangers at u, v 1..19 have lengths 2 to 5. Each runs up to y15, so it hangs
            // from the roof.
            int u = 1 + s.random.nextInt(19), v = 1 + s.random.nextInt(19);
            int len = 2 + s.random.nextInt(4);
            rbox(s, sx, sz, u, 15 - len, v, u, 15, v, Blocks.COBBLESTONE_WALL);
        }
        for (int[] p : new int[][] {{6, 10}, {14, 10}, {10, 6}, {10, 14}}) rset(s, sx, sz, p[0], 15, p[1], Blocks.SHROOMLIGHT);
    }

    /** 北東＝白虎（溶岩と骨）。 */
    private static void baihuHall(Site s, int sx, int sz) {
        // 床：溶岩の池と中央の円形の島
        for (int u = 0; u <= 21; u++) for (int v = 0; v <= 21; v++) {
            // The whole floor is first lava; cells with r² ≤ 64 are then replaced by the island.
            // The rim 49..64 is blackstone, and the inside is bone or brick in 2×2 blocks: (10,
            // 10) gives 5 + 5, which is even, so bone; (12, 10) gives brick.
            rset(s, sx, sz, u, 0, v, Blocks.LAVA);
            int dx = u - 10, dz = v - 10;
            if (dx * dx + dz * dz <= 64) {
                Block top = (dx * dx + dz * dz >= 49) ? Blocks.BLACKSTONE
                        : (((u / 2 + v / 2) % 2 == 0) ? Structures.bone() : Blocks.POLISHED_BLACKSTONE_BRICKS);
                rset(s, sx, sz, u, 0, v, top);
            }
        }
        // 島へ渡る骨の橋2本
        rbox(s, sx, sz, 0, 0, 7, 3, 0, 11, Structures.bone());
        rbox(s, sx, sz, 7, 0, 0, 11, 0, 3, Structures.bone());
        // 溶岩の上の足場（島から離れた位置だけ）
        for (int i = 0; i < 7; i++) {
            int u = 2 + s.random.nextInt(17), v = 2 + s.random.nextInt(17);
            // A platform is kept only when its corner is more than √90 ≈ 9.5 from the centre, so
            // between none and seven appear.
            if ((u - 10) * (u - 10) + (v - 10) * (v - 10) > 90) {
                rbox(s, sx, sz, u, 0, v, u + 2, 0, v + 2, Blocks.BLACKSTONE);
                rbox(s, sx, sz, u + 1, 1, v + 1, u + 1, 2, v + 1, Structures.bone());
            }
        }
        // 島の上の骨のアーチ（四分円を左右対称に）
        for (int[] p : new int[][] {{10, 10}}) {
            for (int k = -1; k <= 1; k += 2) for (int i = 0; i <= 12; i++) {
                double t = i / 12.0;
                // A quarter cosine and sine, mirrored by k, trace the arch. i = 0 gives offset 7
                // at y1 and i = 12 gives offset 0 at y13, so the arch spans u 3..17 and each step
                // is three wide in v.
                int off = (int) Math.round(7 * Math.cos(t * Math.PI / 2));
                int y = 1 + (int) Math.round(12 * Math.sin(t * Math.PI / 2));
                rbox(s, sx, sz, p[0] + k * off, y, p[1] - 1, p[0] + k * off, y, p[1] + 1, Structures.bone());
            }
        }
        // 中央のコアと周りの骨＋水晶
        s.setState(rx(sx, 10), 0, rz(sz, 10), ArenaCoreBlock.of(2));
        for (int[] p : new int[][] {{9, 9}, {9, 11}, {11, 9}, {11, 11}}) { rset(s, sx, sz, p[0], 1, p[1], Structures.bone()); rset(s, sx, sz, p[0], 2, p[1], Structures.crystal()); }
        // 天井の灯り
        for (int[] p : new int[][] {{3, 3}, {3, 18}, {18, 3}, {18, 18}}) { rset(s, sx, sz, p[0], 15, p[1], Blocks.SHROOMLIGHT); rset(s, sx, sz, p[0] + 1, 15, p[1], Blocks.SHROOMLIGHT); }
    }

    /** 南西＝青龍（雪と氷）。 */
    private static void qinglongHall(Site s, int sx, int sz) {
        // 床：雪と氷のまだら
        for (int u = 0; u <= 21; u++) for (int v = 0; v <= 21; v++)
            rset(s, sx, sz, u, 0, v, ((u * 3 + v * 5) % 7 < 3) ? Blocks.PACKED_ICE : Blocks.SNOW_BLOCK);
        // 氷の柱4本
        for (int[] p : new int[][] {{3, 3}, {3, 17}, {17, 3}, {17, 17}}) {
            rbox(s, sx, sz, p[0], 1, p[1], p[0] + 2, 13, p[1] + 2, Blocks.BLUE_ICE);
            rbox(s, sx, sz, p[0] - 1, 1, p[1] - 1, p[0] + 3, 1, p[1] + 3, Blocks.PACKED_ICE);
        }
        // 青氷の螺旋（半径を少しずつ縮めながら上る）
        double a = 0; int lastU = 10, lastV = 10, lastY = 1;
        for (int i = 0; i < 70; i++) {
            // The angle grows by 0.2 rad per step, 14 rad in total or about 2.2 turns. The radius
            // shrinks from 9 to about 8.17, and y climbs from 1 at i = 0 to 13 at i = 69.
            a += 0.2; double r = 9.0 - i * 0.012;
            int u = 10 + (int) Math.round(Math.cos(a) * r), v = 10 + (int) Math.round(Math.sin(a) * r);
            int y = 1 + (int) (i / 5.6);
            rbox(s, sx, sz, u, y, v, u + 1, y + 1, v + 1, Blocks.BLUE_ICE);
            lastU = u; lastV = v; lastY = y;
        }
        // 螺旋の先端の踊り場と水晶
        rbox(s, sx, sz, lastU - 1, lastY + 1, lastV - 1, lastU + 2, lastY + 3, lastV + 2, Blocks.BLUE_ICE);
        rset(s, sx, sz, lastU - 1, lastY + 3, lastV, Structures.crystal());
        rset(s, sx, sz, lastU + 2, lastY + 3, lastV, Structures.crystal());
        // 中央のコアと周りのシーランタン
        s.setState(rx(sx, 10), 0, rz(sz, 10), ArenaCoreBlock.of(3));
        for (int k = 0; k < 8; k++) {
            double ang = Math.PI * 2 * k / 8;
            // The eight lanterns circle the core at radius 3. k = 0 gives (13, 10) and k = 1 gives
            // (12, 12).
            rset(s, sx, sz, 10 + (int) Math.round(Math.cos(ang) * 3), 0, 10 + (int) Math.round(Math.sin(ang) * 3), Blocks.SEA_LANTERN);
        }
        // 天井から垂れるつらら
        for (int i = 0; i < 28; i++) {
            int u = 1 + s.random.nextInt(19), v = 1 + s.random.nextInt(19);
            // The 28 icicles have lengths 2 to 7 and reach up to y15.
            int len = 2 + s.random.nextInt(6);
            rbox(s, sx, sz, u, 15 - len, v, u, 15, v, Blocks.ICE);
        }
        for (int[] p : new int[][] {{6, 10}, {14, 10}, {10, 6}, {10, 14}}) rset(s, sx, sz, p[0], 15, p[1], Blocks.SEA_LANTERN);
    }

    /** 南東＝朱雀（金と炎）。 */
    private static void emberHall(Site s, int sx, int sz) {
        // 床：金と魔界石のまだら＋赤ネザーレンガの円
        for (int u = 0; u <= 21; u++) for (int v = 0; v <= 21; v++) {
            int dx = u - 10, dz = v - 10;
            double d = Math.sqrt(dx * dx + dz * dz);
            Block f = ((u + v) & 1) == 0 ? Structures.gold() : Structures.makaiStone();
            // The red ring keeps cells whose distance d is from 7.5 to 8.5, overriding the
            // checkerboard.
            if (d >= 7.5 && d <= 8.5) f = Blocks.RED_NETHER_BRICKS;
            rset(s, sx, sz, u, 0, v, f);
        }
        // 中央の金の像（胴と水晶の頭・尾）
        rbox(s, sx, sz, 8, 1, 8, 12, 1, 12, Blocks.POLISHED_BLACKSTONE_BRICKS);
        rbox(s, sx, sz, 9, 2, 9, 11, 3, 11, Blocks.GOLD_BLOCK);
        rbox(s, sx, sz, 9, 4, 9, 11, 9, 11, Blocks.GOLD_BLOCK);
        rbox(s, sx, sz, 9, 10, 9, 11, 12, 11, Blocks.GOLD_BLOCK);
        rbox(s, sx, sz, 10, 10, 12, 10, 11, 14, Structures.crystal());
        rbox(s, sx, sz, 10, 13, 10, 10, 15, 10, Structures.crystal());
        // 左右に広がる翼
        for (int i = 1; i <= 9; i++) {
            // Wing height rises with i: i = 1 gives y6, and i = 9 gives y = 6 + round(4.05) = 10
            // at u = 0 and 20. That is just below the tip crystals placed there at y11..12.
            int y = 6 + (int) Math.round(i * 0.45);
            for (int k = -1; k <= 1; k += 2) {
                rbox(s, sx, sz, 10 + k * (1 + i), y, 9, 10 + k * (1 + i), y, 11, Blocks.GOLD_BLOCK);
                // The red brick under each wing segment shifts by one in v with the parity of i.
                rbox(s, sx, sz, 10 + k * (1 + i), y - 1, 9 + (i % 2), 10 + k * (1 + i), y - 1, 10 + (i % 2), Blocks.RED_NETHER_BRICKS);
            }
        }
        // 翼の先の水晶
        rbox(s, sx, sz, 0, 11, 9, 0, 12, 11, Structures.crystal());
        rbox(s, sx, sz, 20, 11, 9, 20, 12, 11, Structures.crystal());
        // 像の前に広がる尾羽
        for (int k = -2; k <= 2; k++) for (int j = 1; j <= 8; j++) {
            // j/4 widens the fan and j/2 lowers it. k = 2, j = 8 gives u = 16, v = 0, y = 1. When
            // j + k is negative, as for j = 1, k = -2, the remainder is -1, so that cell is red
            // brick.
            int u = 10 + k * (1 + j / 4), v = 8 - j; int y = Math.max(1, 5 - j / 2);
            if (v >= 0) {
                rbox(s, sx, sz, u, y, v, u, y + 1, v, ((j + k) % 2 == 0) ? Structures.crystal() : Blocks.RED_NETHER_BRICKS);
            }
        }
        // 四隅の火皿の柱
        for (int[] p : new int[][] {{2, 2}, {2, 19}, {19, 2}, {19, 19}}) {
            rbox(s, sx, sz, p[0], 1, p[1], p[0], 4, p[1], Blocks.POLISHED_BLACKSTONE_BRICKS);   // 柱
            // The 3×3 bottom at y5 and the eight blackstone cells around the centre at y6 surround
            // the lava on the bottom and all four sides.
            rbox(s, sx, sz, p[0] - 1, 5, p[1] - 1, p[0] + 1, 5, p[1] + 1, Blocks.BLACKSTONE);    // 皿の底
            rset(s, sx, sz, p[0], 6, p[1], Blocks.LAVA);                       // 皿の火
            rbox(s, sx, sz, p[0] - 1, 6, p[1] - 1, p[0] + 1, 6, p[1] - 1, Blocks.BLACKSTONE);
            rbox(s, sx, sz, p[0] - 1, 6, p[1] + 1, p[0] + 1, 6, p[1] + 1, Blocks.BLACKSTONE);
            rset(s, sx, sz, p[0] - 1, 6, p[1], Blocks.BLACKSTONE);
            rset(s, sx, sz, p[0] + 1, 6, p[1], Blocks.BLACKSTONE);
        }
        // 天井の灯り
        for (int[] p : new int[][] {{6, 10}, {14, 10}, {10, 4}, {10, 17}}) rset(s, sx, sz, p[0], 15, p[1], Blocks.SHROOMLIGHT);
    }
}
