package com.seldatec.realm;

import com.seldatec.block.DecoBlocks;
import com.seldatec.block.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Decorates a realm's shrine hall, centred on x = 0, z = 0 with its floor
 * at height {@code y}.
 */
final class ShrineDecor {

    private ShrineDecor() {
    }

    private static void set(ServerLevel level, int x, int y, int z, BlockState state) {
        // Flag 18 is UPDATE_CLIENTS plus UPDATE_KNOWN_SHAPE. Players see the change, but
        // neighbours get no updates, so nothing placed here is checked for support or shape as it
        // goes in.
        level.setBlock(new BlockPos(x, y, z), state, 18);
    }

    private static void set(ServerLevel level, int x, int y, int z, Block block) {
        set(level, x, y, z, block.defaultBlockState());
    }

    /** A column shaft, then footings down to the first solid block
     *  (at most 16 blocks deep), so no pillar floats. */
    private static void post(
            ServerLevel level, int x, int z, int y1, int y2, Block shaft, Block footing) {
        for (int y = y1; y <= y2; y++)
            set(level, x, y, z, shaft);
        // Air, fluids and replaceable blocks are overwritten, and the first other block ends the
        // footing. If none is found within 16 blocks, the footing simply stops there.
        for (int d = 1; d <= 16; d++) {
            BlockPos p = new BlockPos(x, y1 - d, z);
            BlockState st = level.getBlockState(p);
            if (!st.isAir() && st.getFluidState().isEmpty() && !st.canBeReplaced())
                break;
            level.setBlock(p, footing.defaultBlockState(), 18);
        }
    }

    /**
     * Whether this realm's shrine has already been decorated, judged by
     * the corner pillar at (4, y+1, 4).
     */
    static boolean isDressed(ServerLevel level, Realm realm, int y) {
        // This must match the corner pillar that reikai or makai posts at (4, y+1..y+3, 4).
        // Changing one without the other makes a dressed shrine read as bare.
        Block corner = realm == Realm.SPIRIT
                ? DecoBlocks.SPIRIT_MARBLE_PILLAR.get()
                : DecoBlocks.BONE_PILLAR.get();
        return level.getBlockState(new BlockPos(4, y + 1, 4)).is(corner);
    }

    /** Builds the shrine hall of the given realm at height {@code y}. */
    static void dress(ServerLevel level, Realm realm, int y) {
        // Every realm other than SPIRIT gets the Makai hall.
        if (realm == Realm.SPIRIT)
            reikai(level, y);
        else
            makai(level, y);
    }

    /* ---------- Reikai ---------- */

    private static void reikai(ServerLevel level, int y) {
        Block pillar = DecoBlocks.SPIRIT_MARBLE_PILLAR.get();
        Block gold = ModBlocks.PALACE_GOLD_TRIM.get();
        Block floor = ModBlocks.POLISHED_SPIRIT_MARBLE.get();
        Block bricks = DecoBlocks.SPIRIT_MARBLE_BRICKS.get();
        // floor and brick rim; gold studs at the rim's midpoints; centre left as is
        for (int dx = -4; dx <= 4; dx++)
            for (int dz = -4; dz <= 4; dz++) {
                // The centre block at (0, y, 0) is never replaced.
                if (dx == 0 && dz == 0)
                    continue;
                boolean rim = Math.abs(dx) == 4 || Math.abs(dz) == 4;
                // Studs fall at (0, ±4) and (±4, 0).
                boolean stud = rim && (dx == 0 || dz == 0);
                set(level, dx, y, dz, stud ? gold : rim ? bricks : floor);
            }
        // gold-capped corner pillars with soul wisps above
        for (int sx = -1; sx <= 1; sx += 2)
            for (int sz = -1; sz <= 1; sz += 2) {
                post(level, sx * 4, sz * 4, y + 1, y + 3, pillar, bricks);
                set(level, sx * 4, y + 4, sz * 4, gold);
                set(level, sx * 4, y + 6, sz * 4, DecoBlocks.SOUL_WISP.get());
            }
        // gateways at z = ±6: vermilion posts and lintel, roof beam, hanging paper lantern
        for (int sz = -1; sz <= 1; sz += 2) {
            int z = sz * 6;
            for (int sx = -1; sx <= 1; sx += 2) {
                // Posts at x = ±3 rise to y+6. The lintel at y+5 spans the gap x = -2..2 between
                // them, and the lantern at y+4 hangs from it.
                post(level, sx * 3, z, y + 1, y + 6,
                        DecoBlocks.VERMILION_BEAM.get(), bricks);
                set(level, sx * 3, y, z, bricks);
            }
            for (int x = -2; x <= 2; x++)
                set(level, x, y + 5, z, DecoBlocks.VERMILION_PLANKS.get());
            for (int x = -5; x <= 5; x++) // roof beam, end to end
                set(level, x, y + 7, z, Blocks.DARK_OAK_PLANKS);
            set(level, -5, y + 8, z, Blocks.DARK_OAK_SLAB);
            set(level, 5, y + 8, z, Blocks.DARK_OAK_SLAB);
            set(level, 0, y + 4, z, DecoBlocks.HANGING_PAPER_LANTERN.get()
                    .defaultBlockState().setValue(LanternBlock.HANGING, true));
        }
        // water channels along x = ±5 with brick edging and lilies
        for (int sx = -1; sx <= 1; sx += 2) {
            // The channel at x = ±5 sits just outside the rim at ±4. Water fills z = -3..3 and is
            // closed by brick ends at ±4, the rim on one side, the edging at x = ±6 on the other
            // and the channel floor below, so it cannot spread.
            int x = sx * 5;
            for (int z = -4; z <= 4; z++) {
                boolean end = Math.abs(z) == 4;
                set(level, x + sx, y, z, bricks); // outer edging
                set(level, x, y - 1, z, floor); // channel floor
                set(level, x, y, z, end ? bricks : Blocks.WATER);
                for (int dy = 1; dy <= 3; dy++) { // clear the air above
                    set(level, x, y + dy, z, Blocks.AIR);
                    set(level, x + sx, y + dy, z, Blocks.AIR);
                }
                // Lilies are placed after the air clearing, which would otherwise erase them. They
                // stand over water at z = -2, 0 and 2.
                if (!end && (z & 1) == 0)
                    set(level, x, y + 1, z, DecoBlocks.SPIRIT_WATER_LILY.get());
            }
            for (int z = -4; z <= 4; z++) { // footings under the edging and the channel floor
                // These are single-block posts: the shaft re-places the same block, and only the
                // footing below is new.
                post(level, x + sx, z, y, y, bricks, bricks);
                post(level, x, z, y - 1, y - 1, floor, bricks);
            }
        }
    }

    /* ---------- Makai ---------- */

    private static void makai(ServerLevel level, int y) {
        Block bone = DecoBlocks.BONE_PILLAR.get();
        Block bricks = DecoBlocks.MAKAI_STONE_BRICKS.get();
        // brick rim, hellvein stone at the rim's midpoints
        for (int dx = -4; dx <= 4; dx++)
            for (int dz = -4; dz <= 4; dz++) {
                // Only the rim is set here. The interior floor stays as found apart from the
                // diagonal stones placed next.
                if (Math.abs(dx) == 4 || Math.abs(dz) == 4) {
                    set(level, dx, y, dz, dx != 0 && dz != 0
                            ? bricks
                            : DecoBlocks.HELLVEIN_STONE.get());
                }
            }
        // hellvein stone along the floor's diagonals
        for (int d = 2; d <= 3; d++)
            for (int sx = -1; sx <= 1; sx += 2)
                for (int sz = -1; sz <= 1; sz += 2)
                    set(level, sx * d, y, sz * d, DecoBlocks.HELLVEIN_STONE.get());
        // bone corner pillars topped with lanterns
        for (int sx = -1; sx <= 1; sx += 2)
            for (int sz = -1; sz <= 1; sz += 2) {
                post(level, sx * 4, sz * 4, y + 1, y + 3, bone, bricks);
                set(level, sx * 4, y + 4, sz * 4, DecoBlocks.MAKAI_LANTERN.get());
            }
        // gateways at z = ±6: bone posts, brick lintel, hanging lantern
        for (int sz = -1; sz <= 1; sz += 2) {
            int z = sz * 6;
            for (int sx = -1; sx <= 1; sx += 2) {
                post(level, sx * 3, z, y + 1, y + 6, bone, bricks);
                set(level, sx * 3, y, z, bricks);
            }
            for (int x = -4; x <= 4; x++)
                set(level, x, y + 7, z, bricks);
            set(level, -4, y + 8, z, bone);
            set(level, 4, y + 8, z, bone);
            set(level, 0, y + 6, z, DecoBlocks.MAKAI_LANTERN.get()
                    .defaultBlockState().setValue(LanternBlock.HANGING, true));
        }
        // brazier stands at x = ±6
        for (int sx = -1; sx <= 1; sx += 2) {
            // Two-block stands at (±6, 0), with footings beneath, carry the braziers at y+2.
            post(level, sx * 6, 0, y, y + 1, bricks, bricks);
            set(level, sx * 6, y + 2, 0, ModBlocks.HELLFIRE_BRAZIER.get());
        }
    }
}
