package com.seldatec.worldgen;

import com.seldatec.block.DecoBlocks;
import com.seldatec.block.ModBlocks;

import net.minecraft.core.Direction;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * The three realm capitals. All share one walled square layout with an avenue grid,
 * a palace hall, houses, market stalls and a rite court, each built in the palette of
 * its realm.
 */
final class Cities {

    /** A realm's building palette and character props. */
    private static final class Palette {
        Block road, roadAlt, plaza, plazaAlt, plazaTrim;
        Block wall, wallAlt, wallCap, crenel, trim, towerTop;
        Block frame, houseWall, window, floor, roofStairs, roofFill, carpet;
        Block hallBase, hallPillar, hallWall, hallWindow, hallFloor, hallRoofStairs, hallRoofFill, hallTrim;
        Block counter, shelf, bench, board, boardFrame;
        Block lampPost, lamp, hanging;
        Block fence, canopy, goods, goodsAlt;
        Block log, leaves;
        Block soil, altar, ring;
        Block craft, furnace;
    }

    private Cities() {}

    private static Palette human() {
        Palette p = new Palette();
        p.road = Blocks.STONE_BRICKS;                        p.roadAlt = Blocks.CRACKED_STONE_BRICKS;
        p.plaza = Blocks.POLISHED_ANDESITE;                  p.plazaAlt = Blocks.STONE_BRICKS;
        p.plazaTrim = Blocks.CHISELED_STONE_BRICKS;
        p.wall = Blocks.STONE_BRICKS;                        p.wallAlt = Blocks.MOSSY_STONE_BRICKS;
        p.wallCap = Blocks.CHISELED_STONE_BRICKS;            p.crenel = Blocks.STONE_BRICK_WALL;
        p.trim = Blocks.DARK_OAK_PLANKS;                     p.towerTop = Blocks.LANTERN;
        p.frame = Blocks.DARK_OAK_LOG;                       p.houseWall = Blocks.CALCITE;
        p.window = DecoBlocks.PAPER_SCREEN.get();            p.floor = Blocks.SPRUCE_PLANKS;
        p.roofStairs = Blocks.DEEPSLATE_TILE_STAIRS;         p.roofFill = Blocks.DEEPSLATE_TILES;
        p.carpet = (Block) Blocks.CARPET.pick(DyeColor.RED);
        p.hallBase = Blocks.STONE_BRICKS;                    p.hallPillar = DecoBlocks.VERMILION_BEAM.get();
        p.hallWall = Blocks.CALCITE;                         p.hallWindow = DecoBlocks.PAPER_SCREEN.get();
        p.hallFloor = DecoBlocks.TATAMI.get();
        p.hallRoofStairs = Blocks.DEEPSLATE_TILE_STAIRS;     p.hallRoofFill = Blocks.DEEPSLATE_TILES;
        p.hallTrim = DecoBlocks.VERMILION_PLANKS.get();
        p.counter = Blocks.DARK_OAK_PLANKS;                  p.shelf = Blocks.BOOKSHELF;
        p.bench = Blocks.SPRUCE_STAIRS;
        p.board = DecoBlocks.PAPER_SCREEN.get();             p.boardFrame = Blocks.DARK_OAK_PLANKS;
        p.lampPost = Blocks.STONE_BRICKS;                    p.lamp = DecoBlocks.STONE_LANTERN.get();
        p.hanging = DecoBlocks.HANGING_PAPER_LANTERN.get();
        p.fence = Blocks.SPRUCE_FENCE;                       p.canopy = Blocks.DARK_OAK_SLAB;
        p.goods = Blocks.HAY_BLOCK;                          p.goodsAlt = Blocks.MELON;
        p.log = Blocks.CHERRY_LOG;                           p.leaves = Blocks.CHERRY_LEAVES;
        p.soil = Blocks.GRASS_BLOCK;
        p.altar = ModBlocks.SPIRIT_ALTAR.get();              p.ring = ModBlocks.GHOST_CANDLE.get();
        p.craft = Blocks.CRAFTING_TABLE;                     p.furnace = Blocks.FURNACE;
        return p;
    }

    private static Palette demon() {
        Palette p = new Palette();
        p.road = DecoBlocks.MAKAI_STONE_BRICKS.get();        p.roadAlt = DecoBlocks.CRACKED_MAKAI_STONE_BRICKS.get();
        p.plaza = Blocks.POLISHED_BLACKSTONE;                p.plazaAlt = ModBlocks.BONE_BRICK.get();
        p.plazaTrim = DecoBlocks.CHISELED_MAKAI_STONE.get();
        p.wall = DecoBlocks.MAKAI_STONE_BRICKS.get();        p.wallAlt = DecoBlocks.CRACKED_MAKAI_STONE_BRICKS.get();
        p.wallCap = ModBlocks.BONE_BRICK.get();              p.crenel = DecoBlocks.BONE_BRICK_WALL.get();
        p.trim = ModBlocks.BONE_BRICK.get();                 p.towerTop = ModBlocks.HELLFIRE_BRAZIER.get();
        p.frame = DecoBlocks.BONE_PILLAR.get();              p.houseWall = ModBlocks.ASHWOOD_PLANKS.get();
        p.window = (Block) Blocks.STAINED_GLASS_PANE.pick(DyeColor.RED);
        p.floor = ModBlocks.ASHWOOD_PLANKS.get();
        p.roofStairs = DecoBlocks.MAKAI_STONE_BRICK_STAIRS.get();
        p.roofFill = DecoBlocks.MAKAI_STONE_BRICKS.get();
        p.carpet = (Block) Blocks.CARPET.pick(DyeColor.BLACK);
        p.hallBase = ModBlocks.MAKAI_STONE.get();            p.hallPillar = DecoBlocks.MAKAI_PILLAR.get();
        p.hallWall = DecoBlocks.MAKAI_STONE_BRICKS.get();    p.hallWindow = (Block) Blocks.STAINED_GLASS_PANE.pick(DyeColor.RED);
        p.hallFloor = Blocks.POLISHED_BLACKSTONE;
        p.hallRoofStairs = DecoBlocks.BONE_BRICK_STAIRS.get(); p.hallRoofFill = ModBlocks.BONE_BRICK.get();
        p.hallTrim = DecoBlocks.CHISELED_MAKAI_STONE.get();
        p.counter = ModBlocks.ASHWOOD_PLANKS.get();          p.shelf = Blocks.BOOKSHELF;
        p.bench = DecoBlocks.ASHWOOD_STAIRS.get();
        p.board = Blocks.BONE_BLOCK;                         p.boardFrame = DecoBlocks.BONE_PILLAR.get();
        p.lampPost = DecoBlocks.BONE_BRICK_WALL.get();       p.lamp = DecoBlocks.MAKAI_LANTERN.get();
        p.hanging = DecoBlocks.MAKAI_LANTERN.get();
        p.fence = DecoBlocks.ASHWOOD_FENCE.get();            p.canopy = DecoBlocks.BONE_BRICK_SLAB.get();
        p.goods = Blocks.BONE_BLOCK;                         p.goodsAlt = ModBlocks.DEMON_CRYSTAL.get();
        p.log = ModBlocks.ASHWOOD_LOG.get();                 p.leaves = ModBlocks.ASHWOOD_LEAVES.get();
        p.soil = ModBlocks.MAKAI_SOIL.get();
        p.altar = ModBlocks.BLOOD_ALTAR.get();               p.ring = ModBlocks.HELLFIRE_BRAZIER.get();
        p.craft = ModBlocks.ASHWOOD_CRAFTING_TABLE.get();    p.furnace = ModBlocks.MAKAI_STONE_FURNACE.get();
        return p;
    }

    private static Palette spirit() {
        Palette p = new Palette();
        p.road = ModBlocks.POLISHED_SPIRIT_MARBLE.get();     p.roadAlt = DecoBlocks.SPIRIT_MARBLE_BRICKS.get();
        p.plaza = ModBlocks.POLISHED_SPIRIT_MARBLE.get();    p.plazaAlt = ModBlocks.SPIRIT_MARBLE.get();
        p.plazaTrim = ModBlocks.PALACE_GOLD_TRIM.get();
        p.wall = DecoBlocks.SPIRIT_MARBLE_BRICKS.get();      p.wallAlt = ModBlocks.SPIRIT_MARBLE.get();
        p.wallCap = ModBlocks.PALACE_GOLD_TRIM.get();        p.crenel = DecoBlocks.SPIRIT_MARBLE_BRICK_WALL.get();
        p.trim = ModBlocks.PALACE_GOLD_TRIM.get();           p.towerTop = ModBlocks.SPIRIT_LANTERN.get();
        p.frame = DecoBlocks.SPIRIT_MARBLE_PILLAR.get();     p.houseWall = ModBlocks.BLOOMWOOD_PLANKS.get();
        p.window = DecoBlocks.PAPER_SCREEN.get();            p.floor = DecoBlocks.TATAMI.get();
        p.roofStairs = DecoBlocks.REIKAI_ROOF_TILE_STAIRS.get();
        p.roofFill = ModBlocks.REIKAI_ROOF_TILE.get();
        p.carpet = (Block) Blocks.CARPET.pick(DyeColor.LIGHT_BLUE);
        p.hallBase = ModBlocks.SPIRIT_MARBLE.get();          p.hallPillar = DecoBlocks.SPIRIT_MARBLE_PILLAR.get();
        p.hallWall = ModBlocks.POLISHED_SPIRIT_MARBLE.get(); p.hallWindow = DecoBlocks.SPIRIT_GLASS_PANE.get();
        p.hallFloor = DecoBlocks.CHISELED_SPIRIT_MARBLE.get();
        p.hallRoofStairs = DecoBlocks.REIKAI_ROOF_TILE_STAIRS.get();
        p.hallRoofFill = ModBlocks.REIKAI_ROOF_TILE.get();
        p.hallTrim = ModBlocks.PALACE_GOLD_TRIM.get();
        p.counter = ModBlocks.BLOOMWOOD_PLANKS.get();        p.shelf = Blocks.BOOKSHELF;
        p.bench = DecoBlocks.BLOOMWOOD_STAIRS.get();
        p.board = DecoBlocks.PAPER_SCREEN.get();             p.boardFrame = ModBlocks.PALACE_GOLD_TRIM.get();
        p.lampPost = DecoBlocks.SPIRIT_MARBLE_BRICK_WALL.get(); p.lamp = ModBlocks.SPIRIT_LANTERN.get();
        p.hanging = DecoBlocks.HANGING_PAPER_LANTERN.get();
        p.fence = DecoBlocks.BLOOMWOOD_FENCE.get();          p.canopy = DecoBlocks.REIKAI_ROOF_TILE_SLAB.get();
        p.goods = Blocks.BOOKSHELF;                          p.goodsAlt = Blocks.LECTERN;
        p.log = ModBlocks.BLOOMWOOD_LOG.get();               p.leaves = ModBlocks.BLOOMWOOD_LEAVES.get();
        p.soil = Blocks.GRASS_BLOCK;
        p.altar = ModBlocks.SPIRIT_ALTAR.get();              p.ring = ModBlocks.GHOST_CANDLE.get();
        p.craft = ModBlocks.BLOOMWOOD_CRAFTING_TABLE.get();  p.furnace = ModBlocks.SPIRIT_MARBLE_FURNACE.get();
        return p;
    }

    static void humanCity(Site s) {
        // The city-specific props below are placed after build(), so they replace whatever the
        // shared layout put at those cells.
        build(s, human());
        // Vermilion torii.
        Structures.torii(s, -10, 4, 7, DecoBlocks.VERMILION_BEAM.get());
        // Graves in the rite court, facing inward.
        for (int[] g : new int[][] {{18, -26}, {26, -26}, {18, -20}, {26, -20}}) {
            // The grave rows sit at z -26 and z -20, either side of the court's middle row z -23.
            // Rows north of -23 face south and rows south of it face north, so both rows face the
            // altar.
            s.setState(g[0], 0, g[1], ModBlocks.SPIRIT_GRAVE.get().defaultBlockState()
                    .setValue(BlockStateProperties.HORIZONTAL_FACING,
                            g[1] < -23 ? Direction.SOUTH : Direction.NORTH));
        }
        // A small garden pool with a stone lantern at the centre of the plaza.
        Dress.rim(s, -2, -2, 2, 2, 0, Blocks.STONE_BRICKS);
        Dress.pool(s, -2, -2, 2, 2, 0, Blocks.STONE_BRICKS, 5, false);
        s.box(0, 0, 0, 0, 2, 0, Blocks.STONE_BRICKS);
        s.put(0, 3, 0, DecoBlocks.STONE_LANTERN.get().defaultBlockState());
        yards(s, Blocks.POPPY, Blocks.OXEYE_DAISY, Blocks.CORNFLOWER, Blocks.SHORT_GRASS, Blocks.PINK_PETALS);
    }

    static void demonCity(Site s) {
        build(s, demon());
        // Bone archway over the south avenue.
        for (int x : new int[] {-3, 3}) {
            // The pillars stand at x ±3, just outside the five-wide avenue.
            s.box(x, 0, 24, x, 6, 24, DecoBlocks.BONE_PILLAR.get());
            s.set(x, 7, 24, DecoBlocks.BONE_BRICK_WALL.get());
        }
        s.box(-3, 6, 24, 3, 6, 24, ModBlocks.BONE_BRICK.get());
        // Together with the pillar caps, this gives wall posts at x -3, -2, 0, 2 and 3.
        for (int x = -2; x <= 2; x += 2) s.set(x, 7, 24, DecoBlocks.BONE_BRICK_WALL.get());
        Dress.hang(s, 0, 5, 24, DecoBlocks.MAKAI_LANTERN.get());
        // Soul-soil bed ringed by a low wall at the centre of the plaza.
        s.ring(-3, -3, 3, 3, 0, DecoBlocks.BONE_BRICK_WALL.get());
        // Replaces the plaza floor inside the low wall ring, a 5x5 area.
        s.box(-2, -1, -2, 2, -1, 2, Blocks.SOUL_SOIL);
        // Hellfire brazier on a pillar, with clusters at the corners.
        s.box(0, 0, 0, 0, 1, 0, DecoBlocks.MAKAI_PILLAR.get());
        s.set(0, 2, 0, ModBlocks.HELLFIRE_BRAZIER.get());
        for (int[] c : new int[][] {{-2, -2}, {2, -2}, {-2, 2}, {2, 2}}) Dress.cluster(s, c[0], 0, c[1], Direction.UP);
        yards(s, Blocks.CRIMSON_ROOTS, Blocks.CRIMSON_FUNGUS, Blocks.WITHER_ROSE);
    }

    static void spiritCity(Site s) {
        build(s, spirit());
        // Marble archway over the south avenue.
        for (int x : new int[] {-3, 3}) s.box(x, 0, 24, x, 6, 24, DecoBlocks.SPIRIT_MARBLE_PILLAR.get());
        // The gold lintel overhangs each pillar by one block.
        s.box(-4, 7, 24, 4, 7, 24, ModBlocks.PALACE_GOLD_TRIM.get());
        s.box(-3, 8, 24, 3, 8, 24, DecoBlocks.REIKAI_ROOF_TILE_SLAB.get());
        for (int x = -2; x <= 2; x += 2) Dress.hang(s, x, 6, 24, DecoBlocks.HANGING_PAPER_LANTERN.get());
        // Spirit pool at the centre of the plaza.
        Dress.rim(s, -2, -2, 2, 2, 0, ModBlocks.PALACE_GOLD_TRIM.get());
        Dress.pool(s, -2, -2, 2, 2, 0, ModBlocks.POLISHED_SPIRIT_MARBLE.get(), 3, true);
        s.box(0, 0, 0, 0, 1, 0, DecoBlocks.SPIRIT_MARBLE_PILLAR.get());
        s.set(0, 2, 0, ModBlocks.SPIRIT_LANTERN.get());
        // Soul wisps.
        Dress.wisps(s, DecoBlocks.SOUL_WISP.get(), 9, -9, 5, -9, 9, 10, 9);
        // Spirit clouds around the corner towers, kept inside the site bounds.
        for (int[] c : new int[][] {{-30, -30}, {30, -30}, {-30, 30}, {30, 30}})
            for (int[] d : new int[][] {{-3, 0}, {3, 0}, {0, -3}, {0, 3}}) {
                // Every corner tower sits at ±30, so the outward offsets reach ±33 and are
                // dropped. Each corner therefore gets only its two inward clouds, for example
                // (-27, -30) and (-30, -27).
                if (Math.abs(c[0] + d[0]) <= 32
                        && Math.abs(c[1] + d[1]) <= 32)
                    s.set(c[0] + d[0], 11, c[1] + d[1], ModBlocks.SPIRIT_CLOUD.get());
            }
        yards(s, Blocks.AZURE_BLUET, Blocks.LILY_OF_THE_VALLEY, Blocks.PINK_PETALS, Blocks.FERN);
    }

    /** Scatters the given flower kinds across the ground inside the walls. */
    private static void yards(Site s, Block... kinds) {
        // Keeps to ±29, inside the walls at ±30.
        Dress.flowers(s, -29, -29, 29, 29, 0, 9, kinds);
    }

    private static void build(Site s, Palette p) {
        // Order matters. The plaza is written after the roads and replaces the road cells in its
        // 19x19 square. Walls and the hall come before the houses, and the roads must exist before
        // any house looks for one.
        roads(s, p);
        plaza(s, p);
        walls(s, p);
        hall(s, p);

        // West bank: four houses facing east onto the ring road.
        for (int[] h : new int[][] {{-27, -27, -17, -19}, {-27, -12, -17, -4}, {-27, 4, -17, 12}, {-27, 18, -17, 26}})
            house(s, p, h[0], h[1], h[2], h[3], Direction.EAST);
        // East bank (the rite court occupies the NE block).
        for (int[] h : new int[][] {{17, -12, 27, -4}, {17, 4, 27, 12}, {17, 18, 27, 26}})
            house(s, p, h[0], h[1], h[2], h[3], Direction.WEST);
        // South block: two houses facing north.
        house(s, p, -10, 18, -4, 26, Direction.NORTH);
        house(s, p, 4, 18, 10, 26, Direction.NORTH);

        // Market stalls either side of the south avenue, x kept off the avenue lanes.
        for (int x : new int[] {-10, -6, 4, 8}) stall(s, p, x, 10);

        riteCourt(s, p);
        lamps(s, p);
        // Tree trim rings at (±7, ±7) span ±6..±8, inside the plaza trim at ±9.
        for (int[] t : new int[][] {{-7, -7}, {7, -7}, {-7, 7}, {7, 7}}) tree(s, p, t[0], t[1]);
    }

    private static void road(Site s, Palette p, int x, int z) {
        // About one road block in seven is the alternate block.
        s.set(x, -1, z, s.random.nextInt(7) == 0 ? p.roadAlt : p.road);
    }

    private static void roads(Site s, Palette p) {
        // Avenues first: south gate north to the hall steps, west gate across to the east gate,
        // then the ring roads and the cross road the houses front on.
        for (int x = -2; x <= 2; x++) for (int z = -11; z <= 31; z++) road(s, p, x, z);
        for (int z = -2; z <= 2; z++) for (int x = -31; x <= 31; x++) road(s, p, x, z);
        // Ring roads are three wide at x 12..14 and -14..-12. Houses on both banks end at ±17 and
        // path toward them.
        for (int z = -28; z <= 28; z++) for (int x = 12; x <= 14; x++) { road(s, p, x, z); road(s, p, -x, z); }
        for (int x = -28; x <= 28; x++) for (int z = 14; z <= 16; z++) road(s, p, x, z);
        // Side paths from the ring roads out along the north blocks.
        for (int x = 15; x <= 28; x++) for (int z = -16; z <= -14; z++) { road(s, p, x, z); road(s, p, -x, z); }
    }

    private static void plaza(Site s, Palette p) {
        for (int x = -9; x <= 9; x++) for (int z = -9; z <= 9; z++) {
            boolean edge = Math.abs(x) == 9 || Math.abs(z) == 9;
            // Trim on the outer row at |x| or |z| = 9. Inside it, a checkerboard by the parity of
            // x + z.
            s.set(x, -1, z, edge ? p.plazaTrim : (((x + z) & 1) == 0 ? p.plaza : p.plazaAlt));
        }
    }

    private static void wallColumn(Site s, Palette p, int x, int z, int i) {
        s.box(x, 0, z, x, 4, z, p.wall);
        if (s.random.nextInt(6) == 0) s.set(x, 1 + s.random.nextInt(3), z, p.wallAlt);
        // Written after the box, so the cap replaces the box's top block. A random alternate block
        // only lands at y 1..3, below the cap.
        s.set(x, 4, z, p.wallCap);
        // Even indices carry a crenel; odd ones get a tower top only where floorMod(i, 10) is 5,
        // so at i = ±5, ±15 and ±25. floorMod keeps this symmetric, since -15 % 10 is -5 in Java
        // but floorMod(-15, 10) is 5.
        if ((i & 1) == 0) s.set(x, 5, z, p.crenel);
        else if (Math.floorMod(i, 10) == 5) s.set(x, 5, z, p.towerTop);
    }

    private static void tower(Site s, Palette p, int cx, int cz, int half, int height) {
        s.box(cx - half, 0, cz - half, cx + half, height, cz + half, p.wall);
        s.ring(cx - half, cz - half, cx + half, cz + half, height, p.trim);
        for (int x = cx - half; x <= cx + half; x++) for (int z = cz - half; z <= cz + half; z++) {
            boolean rim = x == cx - half || x == cx + half || z == cz - half || z == cz + half;
            // Crenels go on alternate rim cells, those with an even x + z.
            if (rim && ((x + z) & 1) == 0) s.set(x, height + 1, z, p.crenel);
        }
        s.set(cx, height + 1, cz, p.towerTop);
    }

    /** Perimeter wall with gates on the south, east and west, gate towers and corner towers. */
    private static void walls(Site s, Palette p) {
        // Runs from -29 to 29 so the corner columns at ±30 are left to the corner towers. The gate
        // test |i| <= 2 opens five columns, matching the avenue width x -2..2. The north wall has
        // no gate.
        for (int i = -29; i <= 29; i++) {
            wallColumn(s, p, i, -30, i);          // north wall: palace backs onto it
            boolean gate = Math.abs(i) <= 2;
            if (!gate) {
                wallColumn(s, p, i, 30, i);       // south, broken at the gate
                wallColumn(s, p, 30, i, i);       // east
                wallColumn(s, p, -30, i, i);      // west
            }
        }
        // Trim and crenels over the three gates.
        for (int i = -2; i <= 2; i++) {
            for (int[] g : new int[][] {{i, 30}, {30, i}, {-30, i}}) {
                // Only y 4 and 5 are filled over the gates, leaving y 0..3 open. Crenels fall on i
                // = -2, 0 and 2.
                s.set(g[0], 4, g[1], p.trim);
                if ((i & 1) == 0) s.set(g[0], 5, g[1], p.crenel);
            }
        }
        for (int d : new int[] {-4, 4}) {
            // Half-width 1 puts each gate tower over wall columns 3..5 on either side, flanking
            // the five-wide gate.
            tower(s, p, d, 30, 1, 7);
            tower(s, p, 30, d, 1, 7);
            tower(s, p, -30, d, 1, 7);
        }
        for (int[] ct : new int[][] {{-30, -30},
                {30, -30},
                {-30, 30},
                {30, 30}}) {
            // Half-width 2 makes each corner tower 5x5, covering ±28..±32, and covers the wall
            // ends at ±29.
            tower(s, p, ct[0], ct[1], 2, 8);
        }
    }

    /** Palace hall against the north wall: raised base, pillared walls, hip roof and furnishings. */
    private static void hall(Site s, Palette p) {
        // Raised base, with steps at the front.
        s.box(-11, 0, -29, 11, 0, -12, p.hallBase);
        s.box(-9, 0, -27, 9, 0, -13, p.hallFloor);
        // The steps sit one row south of the base front (z -12). They are seven wide, x -3..3,
        // which is wider than the avenue.
        for (int x = -3; x <= 3; x++) s.setState(x, 0, -11, Structures.stair(stairOf(p), Direction.NORTH));
        // Walls with pillars down the sides, hollowed inside.
        s.walls(-10, -28, 10, -12, 1, 7, p.hallWall);
        // Hollowing after walls() leaves a one-block shell, with floor level at y 0.
        s.box(-9, 1, -27, 9, 7, -13, Blocks.AIR);
        // Pillars every four blocks from the back corner (-28) to the front corner (-12).
        for (int z : new int[] {-28, -24, -20, -16, -12}) {
            s.box(-10, 1, z, -10, 7, z, p.hallPillar);
            s.box(10, 1, z, 10, 7, z, p.hallPillar);
        }
        // Pillars along the front and back walls.
        for (int x : new int[] {-6, -3, 3, 6}) s.box(x, 1, -12, x, 7, -12, p.hallPillar);
        for (int x : new int[] {-5, 0, 5}) s.box(x, 1, -28, x, 7, -28, p.hallPillar);
        s.ring(-10, -28, 10, -12, 7, p.hallTrim);
        for (int z : new int[] {-26, -22, -18, -14}) {
            // Two-wide windows sit between the side pillars, for example z -26..-25 between the
            // pillars at -28 and -24.
            s.box(-10, 3, z, -10, 5, z + 1, p.hallWindow);
            s.box(10, 3, z, 10, 5, z + 1, p.hallWindow);
        }
        // Front windows fill x ±7..±9, between the corner and the pillars at ±6.
        s.box(-9, 3, -12, -7, 5, -12, p.hallWindow);
        s.box(7, 3, -12, 9, 5, -12, p.hallWindow);
        s.box(-1, 1, -12, 1, 3, -12, Blocks.AIR);                      // the doorway clears floor-to-lintel
        s.box(-2, 4, -12, 2, 4, -12, p.hallTrim);
        // Roof: a flat layer over the whole hall under a hip roof.
        s.box(-10, 8, -28, 10, 8, -12, p.hallRoofFill);
        Parts.hip(s, 0, -20, 11, 9, 8, p.hallRoofStairs, p.hallRoofFill);
        // Counter with lanterns at both ends.
        s.box(-4, 1, -24, 4, 1, -24, p.counter);
        s.set(-4, 2, -24, p.hanging);
        s.set(4, 2, -24, p.hanging);
        // Notice board on the back wall.
        s.box(-3, 2, -27, 3, 5, -27, p.boardFrame);
        s.box(-2, 3, -27, 2, 4, -27, p.board);
        // Bookshelves in the back corners, with a crafting table and a furnace beside them.
        for (int x = -9; x <= -6; x++) {
            s.box(x, 1, -27, x, 3, -27, p.shelf);
            s.box(-x, 1, -27, -x, 3, -27, p.shelf);
        }
        s.set(-9, 1, -25, p.craft);
        BlockState furnace = p.furnace.defaultBlockState();
        // A furnace block may lack HORIZONTAL_FACING, and setValue would throw on it. The facing
        // is only set when the property exists.
        if (furnace.hasProperty(BlockStateProperties.HORIZONTAL_FACING))
            furnace = furnace.setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH);
        s.setState(9, 1, -25, furnace);
        // Aisle carpet down the hall, benches along the sides.
        s.box(-1, 1, -23, 1, 1, -13, p.carpet);
        for (int z = -20; z <= -14; z += 2) {
            s.setState(-8, 1, z, Structures.stair(stairOf(p), Direction.WEST));
            s.setState(8, 1, z, Structures.stair(stairOf(p), Direction.EAST));
        }
        for (int[] l : new int[][] {{-5, -16}, {5, -16}, {-5, -21}, {5, -21}, {0, -19}})
            Dress.hang(s, l[0], 7, l[1], p.hanging);
        // These lamps flank the hall steps (x -3..3), one row in front of them.
        for (int x : new int[] {-5, 5}) lamp(s, p, x, -10);
    }

    /**
     * The bench stairs are also used for the hall steps.
     */
    private static Block stairOf(Palette p) {
        return p.bench;
    }

    /** A tiled house on lot [x1..x2]x[z1..z2] with its door on the given side. */
    private static void house(Site s, Palette p, int x1, int z1, int x2, int z2, Direction door) {
        // Integer division truncates toward zero. Every lot used here has an even coordinate sum,
        // for example (-27 + -17) / 2 = -22, so no rounding happens.
        int cx = (x1 + x2) / 2;
        int cz = (z1 + z2) / 2;
        // Floor, hollow walls and corner posts.
        s.box(x1 + 1, -1, z1 + 1, x2 - 1, -1, z2 - 1, p.floor);
        s.walls(x1, z1, x2, z2, 0, 3, p.houseWall);
        // Hollowing after walls() clears the interior that the wall call may have filled.
        s.box(x1 + 1, 0, z1 + 1, x2 - 1, 3, z2 - 1, Blocks.AIR);
        for (int[] c : new int[][] {{x1, z1}, {x2, z1}, {x1, z2}, {x2, z2}}) s.box(c[0], 0, c[1], c[0], 3, c[1], p.frame);
        // Windows on every side but the door's.
        if (door != Direction.NORTH) s.box(cx - 1, 1, z1, cx, 2, z1, p.window);
        s.box(cx - 1, 1, z2, cx, 2, z2, p.window);
        if (door != Direction.WEST) s.box(x1, 1, cz - 1, x1, 2, cz, p.window);
        if (door != Direction.EAST) s.box(x2, 1, cz - 1, x2, 2, cz, p.window);
        // Door opening under a frame lintel.
        int dx = door == Direction.EAST ? x2 : door == Direction.WEST ? x1 : cx;
        int dz = door == Direction.NORTH ? z1 : cz;
        s.box(dx, 0, dz, dx, 1, dz, Blocks.AIR);
        s.set(dx, 2, dz, p.frame);
        // A short path out to the nearest road, and a hanging lantern just outside the door (never over the frame).
        int ox = dx + door.getStepX(), oz = dz + door.getStepZ();
        for (int k = 0; k < 3; k++) {
            int px = dx + door.getStepX() * (k + 1), pz = dz + door.getStepZ() * (k + 1);
            // Stop at the first existing road block so the path never rewrites road cells. For
            // example, a west-bank door at x -17 lays paths at -16 and -15 and stops at -14, the
            // ring road. This check only works because build lays roads before houses.
            if (s.get(px, -1, pz).is(p.road) || s.get(px, -1, pz).is(p.roadAlt)) break;
            s.set(px, -1, pz, p.road);
        }
        Dress.hang(s, ox, 3, oz, p.hanging);
        // Tiled hip roof.
        s.box(x1, 4, z1, x2, 4, z2, p.roofFill);
        // The half-spans are one past half the lot so the roof overhangs the walls. An 11-wide lot
        // (x -27..-17) gives 10 / 2 + 1 = 6.
        Parts.hip(s, cx, cz, (x2 - x1) / 2 + 1, (z2 - z1) / 2 + 1, 4, p.roofStairs, p.roofFill);
        // Carpets and a crafting table along the wall away from an east door, and a barrel.
        int fx = door == Direction.EAST ? x1 + 1 : x2 - 1;
        s.set(fx, 0, z1 + 1, p.carpet);
        s.set(fx, 0, z1 + 2, (Block) Blocks.CARPET.pick(DyeColor.WHITE));
        s.set(fx, 0, z2 - 1, p.craft);
        s.set(door == Direction.NORTH ? x1 + 1 : cx, 0, z2 - 1, Blocks.BARREL);

        // Lantern hanging in the middle of the room.
        Dress.hang(s, cx, 3, cz, p.hanging);
    }

    /** A market stall: four corner posts with a canopy and goods. */
    private static void stall(Site s, Palette p, int x0, int z0) {
        // A stall covers 3x3 from (x0, z0). With z0 = 10 the stalls lie between the plaza edge (z
        // 9) and the cross road (z 14..16). With x0 in {-10, -6, 4, 8} they stay clear of the
        // avenue at x -2..2.
        for (int[] c : new int[][] {{x0, z0}, {x0 + 2, z0}, {x0, z0 + 2}, {x0 + 2, z0 + 2}}) {
            s.box(c[0], 0, c[1], c[0], 1, c[1], p.fence);
        }
        s.box(x0, 2, z0, x0 + 2, 2, z0 + 2, p.canopy);
        s.set(x0 + 1, 0, z0, Blocks.BARREL);
        s.set(x0 + 1, 0, z0 + 2, s.random.nextBoolean() ? p.goods : p.goodsAlt);
    }

    /** The rite court in the north-east block: walled courtyard with an altar and ring blocks. */
    private static void riteCourt(Site s, Palette p) {
        // The court is 11 by 9 and sits between the east ring road (x 12..14) and the east wall.
        int x0 = 17, x1 = 27, z0 = -27, z1 = -19, y = 0;
        for (int x = x0; x <= x1; x++) for (int z = z0; z <= z1; z++) {
            s.set(x, -1, z, ((x + z) & 1) == 0 ? p.plaza : p.plazaAlt);
        }
        // Low court wall with an opening on the west side, and capped corner posts.
        for (int x = x0; x <= x1; x++) { s.set(x, y, z0, p.crenel); s.set(x, y, z1, p.crenel); }
        for (int z = z0 + 1; z <= z1 - 1; z++) {
            s.set(x1, y, z, p.crenel);
            // The court's middle row is (-27 + -19) / 2 = -23. Skipping z -24..-22 leaves a
            // three-block opening in the west wall, which the path below carries out to x 15, next
            // to the ring road at x 14.
            if (z < (z0 + z1) / 2 - 1 || z > (z0 + z1) / 2 + 1) s.set(x0, y, z, p.crenel);
        }
        for (int[] c : new int[][] {{x0, z0}, {x1, z0}, {x0, z1}, {x1, z1}}) {
            // The corner posts replace the crenels placed at their cells.
            s.box(c[0], y, c[1], c[0], y + 2, c[1], p.frame);
            s.set(c[0], y + 3, c[1], p.towerTop);
        }
        // Altar on a trim block at the centre, with four ring blocks around it.
        int mx = (x0 + x1) / 2;
        int mz = (z0 + z1) / 2;
        s.set(mx, -1, mz, p.plazaTrim);
        s.set(mx, y, mz, p.altar);
        s.set(mx, y, mz - 3, p.ring);
        s.set(mx, y, mz + 3, p.ring);
        s.set(mx - 3, y, mz, p.ring);
        s.set(mx + 3, y, mz, p.ring);
        // Path from the opening out to the ring road.
        for (int z = -24; z <= -22; z++) { s.set(x0 - 1, -1, z, p.road); s.set(x0 - 2, -1, z, p.road); }
    }

    /** A lamp post at [x,z]; a stone lantern sits on a single post block. */
    private static void lamp(Site s, Palette p, int x, int z) {
        // A stone lantern stands on a single post block. Other lamps stand on a two-block post.
        if (p.lamp == DecoBlocks.STONE_LANTERN.get()) {
            s.set(x, 0, z, p.lampPost);
            s.put(x, 1, z, p.lamp.defaultBlockState());
            return;
        }
        s.box(x, 0, z, x, 1, z, p.lampPost);
        s.set(x, 2, z, p.lamp);
    }

    /** Lamps along the avenues, the ring roads and the side paths. */
    private static void lamps(Site s, Palette p) {
        // Both sides of the south avenue.
        for (int z : new int[] {13, 20, 27}) {
            lamp(s, p, -3, z);
            lamp(s, p, 3, z);
        }
        // Both sides of the east-west avenue.
        for (int x : new int[] {11, 20, 27}) for (int z : new int[] {-3, 3}) {
            lamp(s, p, x, z);
            lamp(s, p, -x, z);
        }
        // Along the ring roads.
        for (int x : new int[] {-11, 11}) for (int z : new int[] {-9, 9, 21}) lamp(s, p, x, z);
        // By the side paths.
        for (int x : new int[] {-21, 21}) { lamp(s, p, x, -17); lamp(s, p, x, 17); }
    }

    /** A small ornamental tree at [x,z]. */
    private static void tree(Site s, Palette p, int x, int z) {
        // Soil block hemmed in by a trim ring.
        s.ring(x - 1, z - 1, x + 1, z + 1, 0, p.plazaTrim);
        s.set(x, -1, z, p.soil);
        s.box(x, 0, z, x, 4, z, p.log);
        BlockState leaves = p.leaves.defaultBlockState();
        // Persistent leaves do not decay even though they are far from a log. The property is
        // checked first because setValue throws on a state without it, and modded leaves may not
        // have it.
        if (leaves.hasProperty(LeavesBlock.PERSISTENT)) leaves = leaves.setValue(LeavesBlock.PERSISTENT, true);
        for (int dy = 3; dy <= 6; dy++) {
            int r = dy == 6 ? 1 : 2;
            for (int dx = -r; dx <= r; dx++) for (int dz = -r; dz <= r; dz++) {
                // Trunk cells at dy 3 and 4 are skipped because the log runs up to y 4. The centre
                // is filled only at dy 5 and 6. The |dx|+|dz| <= r+1 test cuts the corners: at r =
                // 2 it drops (±2, ±2), since 4 > 3. The air check stops leaves from replacing the
                // log or anything already built.
                if (Math.abs(dx) + Math.abs(dz) <= r + 1 && (dx != 0 || dz != 0 || dy > 4)
                        && s.get(x + dx, dy, z + dz).isAir()) s.put(x + dx, dy, z + dz, leaves);
            }
        }
    }
}
