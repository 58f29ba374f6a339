package com.seldatec.worldgen;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CrossCollisionBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

/**
 * The interface world recipes build through.
 *
 * <p>A recipe places blocks in a small local frame whose origin is the centre of the chunk
 * holding the requested position, at ground level, so a recipe never needs its own coordinates.
 */
public final class Site {

    public final WorldGenLevel level;
    public final RandomSource random;

    private final int cx, cz;
    private final int baseY;

    /** Ground pad radius the site was created with. */
    private int pad;

    /**
     * No neighbour shape updates are sent, which is why finish() has to reconnect panes, fences
     * and walls afterwards.
     */
    static final int FLAGS = Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE;

    private static final int LOADED = 40;

    /** block → its themed replacement; empty until {@link #theme} is called. */
    private Map<Block, Block> theme = Map.of();

    /**
     * The bounds start inverted, so minX > maxX means no non-air block has been put yet.
     */
    private int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
    private int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;

    private Site(WorldGenLevel level, RandomSource random, int cx, int cz, int baseY) {
        this.level = level;
        this.random = random;
        this.cx = cx;
        this.cz = cz;
        this.baseY = baseY;
    }

    /** Why the most recent {@link #create} refused. */
    public static String lastFailure = "";

    /**
     * Opens a site at the centre of the chunk holding {@code origin}, flattening a pad first when
     * asked. Returns null, with the reason in {@link #lastFailure}, when the ground is unsuitable.
     */
    public static Site create(WorldGenLevel level, BlockPos origin, RandomSource random, Mode mode, int pad) {
        // Rounds down to the chunk's first block, then adds 8; the mask also works for negatives,
        // so x = 37 gives 40 and x = -3 gives -8.
        int cx = (origin.getX() & ~15) + 8;
        int cz = (origin.getZ() & ~15) + 8;
        // Samples form a 3 by 3 grid spaced at least 6 apart. A pad of 10 samples at ±10 from the
        // centre.
        int reach = Math.max(pad, 6);
        int[] heights = new int[9];
        int fluids = 0, n = 0;
        for (int i = -1; i <= 1; i++) {
            for (int j = -1; j <= 1; j++) {
                int x = cx + i * reach, z = cz + j * reach;
                int h = groundAt(level, x, z);
                // A sample this low is treated as void and refuses the site.
                if (h <= -50) {
                    lastFailure = "void";
                    return null;
                }
                // groundAt stops above fluid, so a fluid surface shows up directly at h - 1.
                if (!level.getBlockState(new BlockPos(x, h - 1, z)).getFluidState().isEmpty()) {
                    fluids++;
                    if (i == 0 && j == 0) {
                        lastFailure = "centre is under water";
                        return null;
                    }
                }
                heights[n++] = h;
            }
        }
        // Refuse sites where most samples stand on fluid.
        if (fluids >= 5) {
            lastFailure = "mostly water (" + fluids + "/9 samples)";
            return null;
        }
        // Read before sorting: the fifth sample (i = 0, j = 0) is the centre, and after the sort
        // index 4 holds the median.
        int centreH = heights[4];
        Arrays.sort(heights);
        // With a pad, build on the median sample height; otherwise on the centre's height.
        int baseY = pad > 0 ? heights[4] : centreH;
        // A pad allows a spread of 30 blocks between the lowest and highest sample; no pad allows
        // 34.
        if (heights[8] - heights[0] > (pad > 0 ? 30 : 34)) {
            lastFailure = "cliff (height spread " + (heights[8] - heights[0]) + ")";
            return null;
        }
        if (pad > 0) flatten(level, cx, cz, pad, baseY, centreH);
        Site site = new Site(level, random, cx, cz, baseY);
        site.pad = pad;
        return site;
    }

    /** How wide the grade is blended back into the terrain, beyond the pad. */
    static int blendFor(int pad) {
        // Clamps 38 - pad to 4..10. A pad up to 28 gets 10, a pad of 30 gets 8, and a pad of 34 or
        // more gets 4, so pad + blend stays at 38 for pads 28 to 34.
        return Math.max(4, Math.min(10, 38 - pad));
    }

    /** Blocks the ground probe looks through: air, logs, leaves and replaceable blocks, but no fluid. */
    private static boolean passable(BlockState st) {
        return st.getFluidState().isEmpty()
                && (st.isAir() || st.is(BlockTags.LOGS) || st.is(BlockTags.LEAVES) || st.canBeReplaced());
    }

    /** The walkable surface at a point: like MOTION_BLOCKING_NO_LEAVES, but not on a trunk. */
    static int groundAt(WorldGenLevel level, int x, int z) {
        int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        // Never goes below -60. Those deep values are then refused as void in create.
        while (y > -60 && passable(level.getBlockState(p.set(x, y - 1, z)))) {
            y--;
        }
        return y;
    }

    /**
     * Cuts the footprint level at {@code baseY} and blends it smoothly out into the terrain.
     */
    private static void flatten(WorldGenLevel level, int cx, int cz, int pad, int baseY, int centreH) {
        int blend = blendFor(pad);
        int radius = pad + blend;
        // Fallback palette for the re-fill, taken from the centre's surface and the ground below it.
        BlockState fallTop = level.getBlockState(new BlockPos(cx, centreH - 1, cz));
        BlockState fallSub = level.getBlockState(new BlockPos(cx, centreH - 3, cz));
        if (fallTop.isAir() || !fallTop.getFluidState().isEmpty()) fallTop = Blocks.DIRT.defaultBlockState();
        if (fallSub.isAir() || !fallSub.getFluidState().isEmpty()) fallSub = fallTop;

        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        BlockState air = Blocks.AIR.defaultBlockState();
        for (int x = cx - radius; x <= cx + radius; x++) {
            for (int z = cz - radius; z <= cz + radius; z++) {
                // e is the distance past the square pad's edge and is zero inside the pad; the e
                // >= blend cut gives the blend rounded corners.
                double ex = Math.max(Math.abs(x - cx) - pad, 0), ez = Math.max(Math.abs(z - cz) - pad, 0);
                double e = Math.sqrt(ex * ex + ez * ez);
                if (e >= blend) continue;
                int nat = groundAt(level, x, z);
                int target;
                if (e <= 0.0) target = baseY;
                else {
                    // Smoothstep weight 3t² - 2t³. For example, e = 5 and blend = 10 give t = 0.5
                    // and w = 0.5, so with baseY 64 and nat 70 the target is 67.
                    double t = e / blend, w = t * t * (3.0 - 2.0 * t);
                    target = (int) Math.round(baseY + (nat - baseY) * w);
                    // Already at the blended height: leave the column untouched.
                    if (target == nat) continue;
                }
                int raw = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z);

                // Read before clearing, because when the ground is cut the clear starts below nat
                // - 1 and would remove these blocks.
                BlockState top = level.getBlockState(pos.set(x, nat - 1, z));
                BlockState sub = level.getBlockState(pos.set(x, nat - 2, z));
                // Air, fluid or a log is not kept as ground; the fallback palette is used instead.
                if (top.isAir() || !top.getFluidState().isEmpty() || top.is(BlockTags.LOGS)) top = fallTop;
                if (sub.isAir() || !sub.getFluidState().isEmpty()) sub = fallSub;

                int from = Math.min(target, nat);
                // Clear up past the raw surface; under the pad itself clear 32 blocks above grade.
                int to = e <= 0.0 ? baseY + 32 : Math.max(raw, target) + 1;
                for (int y = from; y <= to; y++) {
                    pos.set(x, y, z);
                    if (!level.getBlockState(pos).isAir()) level.setBlock(pos, air, FLAGS);
                }
                // surface block, then down to ground
                level.setBlock(pos.set(x, target - 1, z), top, FLAGS);
                for (int d = 2; d <= 24; d++) {
                    pos.set(x, target - d, z);
                    BlockState st = level.getBlockState(pos);
                    // Leaves count as gaps here and get overwritten by fill.
                    boolean solid = !st.isAir() && st.getFluidState().isEmpty() && !st.is(BlockTags.LEAVES);
                    // Where the ground was cut (nat > target), the top four layers always become
                    // fill. Where it was raised, filling stops at the first solid block that is
                    // not a log.
                    if (d <= 4) {
                        // Just below the surface, fill gaps and logs, and refill fully where ground was cut.
                        if (!solid || st.is(BlockTags.LOGS) || nat > target) level.setBlock(pos, sub, FLAGS);
                        if (solid && nat <= target) break;
                    } else {
                        // Deeper down only gaps are filled, and the fill never goes below depth
                        // 24.
                        if (solid) break;
                        level.setBlock(pos, sub, FLAGS);
                    }
                }
            }
        }
    }

    /** World position of a local point. */
    public BlockPos pos(int x, int y, int z) {
        return new BlockPos(cx + x, baseY + y, cz + z);
    }

    /** World-absolute Y of local grade zero. */
    public int groundY() {
        return baseY;
    }

    /** Sets the block swaps applied by {@link #set} and {@link #setState}; null clears them. */
    public Site theme(Map<Block, Block> swaps) {
        this.theme = swaps == null ? Map.of() : swaps;
        return this;
    }

    /** Places a block at a local point, swapped through the active site theme. */
    public void set(int x, int y, int z, Block block) {
        put(x, y, z, theme.getOrDefault(block, block).defaultBlockState());
    }

    /** As {@link #set} but keeps the properties of the given state when swapping. */
    public void setState(int x, int y, int z, BlockState state) {
        // Keeps the properties shared by the two blocks, such as facing.
        Block to = theme.get(state.getBlock());
        put(x, y, z, to == null ? state : to.withPropertiesOf(state));
    }

    /** Places a state at a local point as is, and grows the build bounds for non-air blocks. */
    public void put(int x, int y, int z, BlockState state) {
        level.setBlock(new BlockPos(cx + x, baseY + y, cz + z), state, FLAGS);
        // Air placements, including clear(), never grow the bounds, so tidy() and finish() do not
        // reach them.
        if (!state.isAir()) {
            if (x < minX) minX = x;
            if (y < minY) minY = y;
            if (z < minZ) minZ = z;
            if (x > maxX) maxX = x;
            if (y > maxY) maxY = y;
            if (z > maxZ) maxZ = z;
        }
    }

    /**
     * Cleans up after the build: blocks that cannot survive are replaced by their fluid form,
     * non-persistent leaves not connected to a log are removed, and young item drops in the box
     * are discarded.
     *
     * @return the world box that was cleaned.
     */
    public AABB tidy() {
        // Cover the build bounds plus the pad and its blend, clamped to the site's area.
        int r = pad > 0 ? pad + blendFor(pad) + 2 : 0;
        // The box always covers at least -r..r horizontally with a 3-block margin, and -10..36
        // vertically.
        int x1 = Math.min(minX, -r) - 3, x2 = Math.max(maxX, r) + 3;
        int z1 = Math.min(minZ, -r) - 3, z2 = Math.max(maxZ, r) + 3;
        int y1 = Math.min(minY, -8) - 2, y2 = Math.max(maxY, 34) + 2;
        if (minX > maxX) { x1 = -r - 3; x2 = r + 3; z1 = -r - 3; z2 = r + 3; }
        // Keeps the box within the five by five chunks around the site's chunk: local -40 is the
        // first block of the chunk two to the west, 39 the last block of the chunk two to the
        // east.
        x1 = Math.max(x1, -LOADED); x2 = Math.min(x2, LOADED - 1); z1 = Math.max(z1, -LOADED); z2 = Math.min(z2, LOADED - 1);
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int x = x1; x <= x2; x++) {
            for (int z = z1; z <= z2; z++) {
                for (int y = y1; y <= y2; y++) {
                    p.set(cx + x, baseY + y, cz + z);
                    BlockState st = level.getBlockState(p);
                    if (st.isAir() || st.getBlock() instanceof LiquidBlock) continue;
                    if (!st.canSurvive(level, p)) {
                        // Replace with the block's fluid form: air, or water if it was waterlogged.
                        level.setBlock(p.immutable(), st.getFluidState().createLegacyBlock(), FLAGS);
                    }
                }
            }
        }

        // Remove leaves that are not within reach of a log.
        int lx1 = Math.max(x1 - 7, -LOADED), lx2 = Math.min(x2 + 7, LOADED - 1);
        int lz1 = Math.max(z1 - 7, -LOADED), lz2 = Math.min(z2 + 7, LOADED - 1);
        int w = lx2 - lx1 + 1, d = lz2 - lz1 + 1, h = y2 - y1 + 1;
        byte[] dist = new byte[w * d * h];
        ArrayDeque<int[]> queue = new ArrayDeque<>();
        List<int[]> leaves = new ArrayList<>();
        for (int x = lx1; x <= lx2; x++) {
            for (int z = lz1; z <= lz2; z++) {
                for (int y = y1; y <= y2; y++) {
                    BlockState st = level.getBlockState(p.set(cx + x, baseY + y, cz + z));
                    // Index layout is x-major, then z, then y. The same formula is used at every
                    // lookup.
                    int i = ((x - lx1) * d + (z - lz1)) * h + (y - y1);
                    if (st.is(BlockTags.LOGS)) { dist[i] = 1; queue.add(new int[]{x, y, z, 0}); }
                    else if (st.getBlock() instanceof LeavesBlock && !st.getValue(LeavesBlock.PERSISTENT)) {
                        leaves.add(new int[]{x, y, z});
                    }
                }
            }
        }
        // With no decaying leaves there is nothing to prune, so the search is skipped.
        if (!leaves.isEmpty()) {
            int[][] dirs = {{1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}, {0, 0, 1}, {0, 0, -1}};
            while (!queue.isEmpty()) {
                int[] c = queue.poll();
                // Stops spreading after 6 steps, so leaves up to 6 face steps from a log are kept;
                // dist stays 0 only for unreached blocks.
                if (c[3] >= 6) continue;
                for (int[] dd : dirs) {
                    int nx = c[0] + dd[0], ny = c[1] + dd[1], nz = c[2] + dd[2];
                    if (nx < lx1 || nx > lx2 || nz < lz1 || nz > lz2 || ny < y1 || ny > y2) continue;
                    int i = ((nx - lx1) * d + (nz - lz1)) * h + (ny - y1);
                    // The search passes through persistent leaves too, so they can connect other
                    // leaves to a log.
                    if (dist[i] != 0 || !(level.getBlockState(p.set(cx + nx, baseY + ny, cz + nz)).getBlock() instanceof LeavesBlock)) continue;
                    dist[i] = (byte) (c[3] + 2);
                    queue.add(new int[]{nx, ny, nz, c[3] + 1});
                }
            }
            for (int[] c : leaves) {
                // Only leaves inside the cleaned box and at least 7 blocks in from the scan edge
                // are removed, so a log beyond the scan could not have been holding them.
                if (c[0] < Math.max(x1, lx1 + 7) || c[0] > Math.min(x2, lx2 - 7)
                        || c[2] < Math.max(z1, lz1 + 7) || c[2] > Math.min(z2, lz2 - 7)) continue;
                int i = ((c[0] - lx1) * d + (c[2] - lz1)) * h + (c[1] - y1);
                if (dist[i] == 0) level.setBlock(p.set(cx + c[0], baseY + c[1], cz + c[2]).immutable(), Blocks.AIR.defaultBlockState(), FLAGS);
            }
        }
        // The upper corner is +1 so the last block row is inside the box.
        AABB box = new AABB(cx + x1, baseY + y1, cz + z1, cx + x2 + 1, baseY + y2 + 1, cz + z2 + 1);
        sweep(level, box);
        return box;
    }

    /** Discards recently spawned item entities inside the box. */
    public static void sweep(LevelAccessor level, AABB box) {
        // Only items younger than 1200 ticks are discarded; older drops inside the box stay.
        for (ItemEntity item : level.getEntitiesOfClass(
                ItemEntity.class, box, e -> e.getAge() < 1200)) {
            item.discard();
        }
    }

    /** Reads a local point back from the world. */
    public BlockState get(int x, int y, int z) {
        return level.getBlockState(new BlockPos(cx + x, baseY + y, cz + z));
    }

    /**
     * Reconnects panes, bars, fences and walls inside the build bounds to their neighbours, and
     * sets lanterns to hanging where only the block above supports them.
     */
    public void finish() {
        if (minX > maxX) return;
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                for (int y = minY; y <= maxY; y++) {
                    p.set(cx + x, baseY + y, cz + z);
                    BlockState st = level.getBlockState(p);
                    if (st.getBlock() instanceof CrossCollisionBlock || st.getBlock() instanceof WallBlock) {
                        BlockState joined = Block.updateFromNeighbourShapes(st, level, p);
                        if (joined != st) level.setBlock(p.immutable(), joined, FLAGS);
                    } else if (st.getBlock() instanceof LanternBlock) {
                        boolean below = Block.canSupportCenter(level, p.below(), Direction.UP);
                        boolean above = Block.canSupportCenter(level, p.above(), Direction.DOWN);
                        // A lantern hangs only when nothing below supports it; if both sides
                        // support it, it stands.
                        boolean hanging = !below && above;
                        if (st.getValue(LanternBlock.HANGING) != hanging) {
                            level.setBlock(p.immutable(), st.setValue(LanternBlock.HANGING, hanging), FLAGS);
                        }
                    }
                }
            }
        }
    }

    /** Fills an inclusive box. */
    public void box(int x1, int y1, int z1, int x2, int y2, int z2, Block block) {
        // Corners may be given in any order.
        for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++) {
            for (int y = Math.min(y1, y2); y <= Math.max(y1, y2); y++) {
                for (int z = Math.min(z1, z2); z <= Math.max(z1, z2); z++) {
                    set(x, y, z, block);
                }
            }
        }
    }

    /** Hollows an inclusive box. */
    public void clear(int x1, int y1, int z1, int x2, int y2, int z2) {
        box(x1, y1, z1, x2, y2, z2, Blocks.AIR);
    }

    /** Outlines a horizontal rectangle at height {@code y}. */
    public void ring(int x1, int z1, int x2, int z2, int y, Block block) {
        box(x1, y, z1, x2, y, z1, block);
        box(x1, y, z2, x2, y, z2, block);
        box(x1, y, z1, x1, y, z2, block);
        box(x2, y, z1, x2, y, z2, block);
    }

    /** Walls the perimeter of a rectangle, leaving the interior open. */
    public void walls(int x1, int z1, int x2, int z2, int y1, int y2, Block block) {
        for (int y = y1; y <= y2; y++) {
            ring(x1, z1, x2, z2, y, block);
        }
    }

    /**
     * Fills downward from grade under a footprint until it meets solid, dry ground, capped at
     * {@code maxDepth}.
     */
    public void foundation(int x1, int z1, int x2, int z2, Block block, int maxDepth) {
        for (int x = x1; x <= x2; x++) {
            for (int z = z1; z <= z2; z++) {
                // Starts just below grade and replaces fluid as well as air. Blocks go straight to
                // the level, so they bypass the theme and the build bounds.
                for (int d = 1; d <= maxDepth; d++) {
                    BlockPos pos = new BlockPos(cx + x, baseY - d, cz + z);
                    BlockState state = level.getBlockState(pos);
                    if (!state.isAir() && state.getFluidState().isEmpty()) break;
                    level.setBlock(pos, block.defaultBlockState(), FLAGS);
                }
            }
        }
    }

    /** Fills a disc of the given radius around the origin at height {@code y}. */
    public void disc(int radius, int y, Block block) {
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                // Radius 0 places one block; radius 2 places 13.
                if (x * x + z * z <= radius * radius) set(x, y, z, block);
            }
        }
    }

    /** Whether the block just below grade at a point is solid and not fluid. */
    public boolean solidBelow(int x, int z) {
        BlockState state = level.getBlockState(new BlockPos(cx + x, baseY - 1, cz + z));
        return !state.isAir() && state.getFluidState().isEmpty();
    }
}
