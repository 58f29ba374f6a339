package com.seldatec.worldgen;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Small geometry helpers shared by the structures: spiral stairs, hip roofs,
 * three-wide steps and pillars, each drawn through a {@link Site}.
 */
final class Parts {
    private Parts() {}

    /** The eight cells of a 3×3 ring around the centre, in order around it. */
    private static final int[][] RING = {{-1, -1}, {0, -1}, {1, -1}, {1, 0}, {1, 1},
            {0, 1}, {-1, 1}, {-1, 0}};
    /**
     * RING_DIR[i] is the facing for RING[i], the direction of travel to the next ring cell; for
     * example, (-1,-1) to (0,-1) is EAST.
     */
    private static final Direction[] RING_DIR = {
            Direction.EAST, Direction.EAST, Direction.SOUTH, Direction.SOUTH,
            Direction.WEST, Direction.WEST, Direction.NORTH, Direction.NORTH};

    /**
     * A spiral staircase around (cx, cz): one stair per level, stepping round
     * the eight ring cells with three cells of headroom cleared above each.
     * {@code column} (may be null) fills the centre column up to {@code top}.
     */
    static void spiral(Site s, int cx, int cz, int bottom, int top, Block stairs, Block column) {
        int floors = top - bottom;
        // Places one stair per level, from bottom + 1 up to top. If top <= bottom, nothing is
        // drawn.
        for (int i = 0; i < floors; i++) {
            // i & 7 wraps the ring, making one full turn every eight levels. The same column comes
            // back eight blocks higher, so the three cells of headroom never clear an earlier
            // stair.
            int[] c = RING[i & 7];
            int x = cx + c[0], z = cz + c[1], y = bottom + 1 + i;
            s.clear(x, y + 1, z, x, y + 3, z);
            s.setState(x, y, z, Structures.stair(stairs, RING_DIR[i & 7]));
        }
        // The column spans bottom + 1 to top, the same levels as the stairs.
        if (column != null) s.box(cx, bottom + 1, cz, cx, top, cz, column);
    }

    /**
     * A hip roof over a {@code halfX × halfZ} footprint: rings of inward-facing
     * stairs stepping in one cell per level, with the fill block at each ring's
     * corners; once a side reaches zero the remaining strip is filled flat.
     */
    static void hip(Site s, int cx, int cz, int halfX, int halfZ, int y, Block stairs, Block fill) {
        // Level k sits at y + k with the ring pulled in by k. With halfX 3 and halfZ 1, there is a
        // ring at y, then a fill strip cx ± 2 at y + 1. Equal halves end in a single fill block; a
        // negative half draws nothing.
        for (int k = 0; halfX - k >= 0 && halfZ - k >= 0; k++) {
            int hx = halfX - k, hz = halfZ - k, yy = y + k;
            if (hx == 0 || hz == 0) {                      // ridge strip: close it out
                s.box(cx - hx, yy, cz - hz, cx + hx, yy, cz + hz, fill);
                return;
            }
            // Rim stairs skip the corners, which take the fill block below.
            for (int x = -hx + 1; x <= hx - 1; x++) {       // N/S rims face in
                s.setState(cx + x, yy, cz - hz, Structures.stair(stairs, Direction.SOUTH));
                s.setState(cx + x, yy, cz + hz, Structures.stair(stairs, Direction.NORTH));
            }
            for (int z = -hz + 1; z <= hz - 1; z++) {       // E/W rims face in
                s.setState(cx - hx, yy, cz + z, Structures.stair(stairs, Direction.EAST));
                s.setState(cx + hx, yy, cz + z, Structures.stair(stairs, Direction.WEST));
            }
            for (int[] c : new int[][]{{-hx, -hz}, {hx, -hz}, {-hx, hz}, {hx, hz}}) {
                s.set(cx + c[0], yy, cz + c[1], fill);
            }
        }
    }

    /** A three-wide row of stairs facing {@code toward}, centred on (x, z) across that direction. */
    static void step3(Site s, int x, int y, int z, Block stairs, Direction toward) {
        for (int d = -1; d <= 1; d++) {
            // A Z-facing row spreads along x and an X-facing row along z, so the three stairs
            // always sit side by side.
            if (toward.getAxis() == Direction.Axis.Z)
                s.setState(x + d, y, z, Structures.stair(stairs, toward));
            else
                s.setState(x, y, z + d, Structures.stair(stairs, toward));
        }
    }

    /** A vertical pillar column from y1 to y2. */
    static void pillar(Site s, int x, int z, int y1, int y2, Block block) {
        s.box(x, y1, z, x, y2, z, block);
    }

    /** The air block. */
    static Block air() {
        return Blocks.AIR;
    }
}
