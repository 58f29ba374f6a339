package com.seldatec.worldgen;

import com.seldatec.block.DecoBlocks;
import com.seldatec.block.ModBlocks;
import com.seldatec.feast.RealmCropBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Grows bloomwood and ashwood on newly generated chunks of the mod realms.
 *
 * <p>Growth happens a moment after a chunk generates, once its neighbours are loaded,
 * and only where the ground is suitable soil.
 */
@EventBusSubscriber(modid = "seldatec")
public final class RealmTrees {

    /** A pending grow on a fresh chunk, waiting a few ticks for its neighbours. */
    private static final class Job {
        final net.minecraft.resources.ResourceKey<Level> dimension;
        final int x, z;
        /**
         * wait delays the first grow attempt by 30 ticks. age counts every tick the job is polled,
         * waiting ticks included.
         */
        int wait = 30, age;
        Job(net.minecraft.resources.ResourceKey<Level> d, int x, int z) {
            this.dimension = d; this.x = x; this.z = z;
        }
    }

    /**
     * A concurrent queue, so adds from chunk loads and polls from the tick handler need no shared
     * lock.
     */
    private static final java.util.Queue<Job> QUEUE = new java.util.concurrent.ConcurrentLinkedQueue<>();

    /** Chance that a fresh mod-realm chunk gets trees, scaled per biome by {@link #DENSITY}. */
    public static double CHUNK_CHANCE = 0.60;

    private RealmTrees() {}

    /** Drop any queued grows. */
    public static void clearAll() { QUEUE.clear(); }

    @SubscribeEvent
    static void onChunkLoad(ChunkEvent.Load event) {
        // Only newly generated chunks are queued, so reloading a saved chunk never grows trees
        // again.
        if (!event.isNewChunk()) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!Mode.REIKAI.matches(level) && !Mode.MAKAI.matches(level)) return;
        var pos = event.getChunk().getPos();
        QUEUE.add(new Job(level.dimension(), pos.x(), pos.z()));
    }

    @SubscribeEvent
    static void onTick(ServerTickEvent.Post event) {
        if (QUEUE.isEmpty()) return;
        // Each pending job is checked at most once a tick, at most TREES_PER_TICK
        // grow per tick, and a job retires after TTL_TICKS.
        java.util.List<Job> retry = new java.util.ArrayList<>();
        int budget = TREES_PER_TICK;
        // Polls only the jobs queued at the start. Retries are held aside and appended afterwards,
        // so no job is seen twice in one tick.
        int polls = QUEUE.size();
        Job job;
        while (polls-- > 0 && (job = QUEUE.poll()) != null) {
            ServerLevel level = event.getServer().getLevel(job.dimension);
            if (level == null) continue;                 // dimension gone: retire it
            // age climbs before the wait check, so the 30-tick wait counts toward TTL_TICKS,
            // leaving at most 1170 ticks for a grow.
            if (++job.age > TTL_TICKS) continue;         // too old: retire it
            // Wait out the delay so the chunk's neighbours are probably loaded.
            if (job.wait > 0) {
                job.wait--;
                retry.add(job);
                continue;
            }
            // The budget test short-circuits, so no neighbour lookup happens once this tick's grow
            // is spent.
            if (budget > 0 && neighboursLoaded(level, job.x, job.z)) {
                budget--;
                grow(level, job.x, job.z);
            } else {
                retry.add(job);                          // over budget / not ready
            }
        }
        // Retried jobs go to the tail, behind any job queued during this tick.
        QUEUE.addAll(retry);
    }

    /** At most this many chunks grown per tick. */
    private static final int TREES_PER_TICK = 1;
    /** A pending grow retires after this many ticks. */
    private static final int TTL_TICKS = 1200;

    /** The chunk and its eight neighbours are all loaded. */
    private static boolean neighboursLoaded(ServerLevel level, int cx, int cz) {
        var cache = level.getChunkSource();
        // getChunkNow only reports chunks already loaded and loads nothing. Any one of the nine
        // missing defers the grow.
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++)
                if (cache.getChunkNow(cx + dx, cz + dz) == null) return false;
        return true;
    }

    /**
     * Per-biome growth multiplier on {@link #CHUNK_CHANCE}, keyed by the biome
     * names {@link RealmDressing#biome} returns; other biomes use 1.0.
     */
    private static final java.util.Map<String, Double> DENSITY = java.util.Map.of(
            "reikai_sanzu_shallows", 0.20,
            "reikai_marble_steppes", 0.25,
            "reikai_plains", 0.60,
            "reikai_clouds", 0.70,
            "makai_hellvein_rifts", 0.00,
            "makai_ossuary", 0.10,
            "makai_wastes", 0.45,
            "makai_spires", 0.40);

    /** Maybe root a few trees in this chunk, on suitable ground with air above. */
    private static void grow(ServerLevel level, int cx, int cz) {
        boolean reikai = Mode.REIKAI.matches(level);
        // Seeded from the world seed and the chunk coordinates, so one chunk grows the same trees
        // each time. + binds tighter than ^, giving seed ^ (cx·A + cz·B) ^ the last constant.
        RandomSource random = RandomSource.create(level.getSeed() ^ (cx * 0x27d4eb2fL)
                + (cz * 0x165667b1L) ^ 0x7EE5L);
        // One biome, sampled at the surface of the chunk's centre column, sets the odds for the
        // whole chunk.
        int sx = cx * 16 + 8, sz = cz * 16 + 8;
        var biomeAt = RealmDressing.biome(level, new BlockPos(
                sx, level.getHeight(Heightmap.Types.WORLD_SURFACE, sx, sz), sz));
        // The odds are CHUNK_CHANCE times the biome density. For example, reikai_plains gives 0.60
        // × 0.60 = 0.36, and makai_hellvein_rifts never grows.
        if (random.nextDouble() > CHUNK_CHANCE * DENSITY.getOrDefault(biomeAt, 1.0)) return;
        // Reikai gets 1 to 4 trees, Makai 1 to 3.
        int trees = 1 + random.nextInt(reikai ? 4 : 3);
        for (int i = 0; i < trees; i++) {
            // Offsets run 3 to 12 inside the chunk. With a canopy radius of 3, bloomwood stays
            // within columns 0 to 15 of this chunk.
            int x = cx * 16 + 3 + random.nextInt(10); // keep off the chunk edge
            int z = cz * 16 + 3 + random.nextInt(10);
            // WORLD_SURFACE gives the first y above the top non-air block, so base is that top
            // block.
            int y = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
            var base = new BlockPos(x, y - 1, z);
            // Crop soil anywhere; in Makai, also Makai stone.
            var ground = level.getBlockState(base);
            boolean rootable = RealmCropBlock.soil(ground)
                    || (!reikai && ground.is(ModBlocks.MAKAI_STONE.get()));
            if (!rootable) continue;
            if (!level.getBlockState(base.above()).isAir()) continue;
            if (reikai) bloomwood(level, base.above(), random);
            else ashwood(level, base.above(), random);
        }
    }

    /** Set a block only into air — a tree never overwrites terrain. */
    private static void put(ServerLevel level, BlockPos pos, BlockState state) {
        // UPDATE_CLIENTS sends the change to clients without neighbour updates. Only air is
        // replaced, so a later part never overwrites an earlier log.
        if (level.getBlockState(pos).isAir()) level.setBlock(pos, state, Block.UPDATE_CLIENTS);
    }

    /** Bloomwood: a straight trunk with a rounded canopy, hanging leaf drips, and
     *  sometimes a soul wisp beside the trunk. */
    private static void bloomwood(ServerLevel level, BlockPos base, RandomSource random) {
        BlockState log = ModBlocks.BLOOMWOOD_LOG.get().defaultBlockState();
        BlockState leaves = ModBlocks.BLOOMWOOD_LEAVES.get().defaultBlockState();
        int height = 6 + random.nextInt(4);
        // The trunk goes in first, so canopy leaves that land on trunk cells are skipped by put.
        for (int y = 0; y < height; y++) put(level, base.above(y), log);
        // Round canopy, narrower at top and bottom.
        for (int dy = -3; dy <= 1; dy++) {
            // Layer radii for dy -3 to 1 are 2, 3, 3, 2, 1, so the canopy spans height - 3 to
            // height + 1.
            int r = dy == 1 ? 1 : (dy == 0 || dy == -3 ? 2 : 3);
            for (int dx = -r; dx <= r; dx++)
                for (int dz = -r; dz <= r; dz++) {
                    // Corners are cut only on layers of radius 2 or 3; the radius-1 top is a full
                    // 3×3.
                    if (Math.abs(dx) == r && Math.abs(dz) == r && r > 1) continue;   // soften corners
                    put(level, base.offset(dx, height + dy, dz), leaves);
                }
        }
        // Hanging leaf drips at the canopy's outer edge.
        for (int s = 0; s < 6; s++) {
            int dx = random.nextInt(7) - 3, dz = random.nextInt(7) - 3;
            // Keeps only draws on the outer ring of the 7×7 (|dx| or |dz| = 3). Other draws are
            // dropped, so fewer than six drips may grow.
            if (Math.abs(dx) < 3 && Math.abs(dz) < 3) continue;
            int len = 2 + random.nextInt(3);
            // Drips hang from height - 3 down 2 to 4 blocks.
            for (int k = 1; k <= len; k++) put(level, base.offset(dx, height - 2 - k, dz), leaves);
        }
        // Sometimes a soul wisp beside the trunk.
        if (random.nextInt(4) == 0) {
            // One tree in four gets a wisp two blocks east or west, with dz -1 to 1, at height - 5
            // or height - 6.
            int dx = random.nextBoolean() ? 2 : -2, dz = random.nextInt(3) - 1;
            put(level, base.offset(dx, height - 5 - random.nextInt(2), dz),
                    DecoBlocks.SOUL_WISP.get().defaultBlockState());
        }
    }

    /** Ashwood: a crooked trunk with small leaf clumps, two side branches and
     *  weeping vines hanging under them. */
    private static void ashwood(ServerLevel level, BlockPos base, RandomSource random) {
        BlockState log = ModBlocks.ASHWOOD_LOG.get().defaultBlockState();
        BlockState leaves = ModBlocks.ASHWOOD_LEAVES.get().defaultBlockState();
        int height = 5 + random.nextInt(4);
        // A trunk that jogs sideways now and then as it rises.
        int lx = 0, lz = 0;
        for (int y = 0; y < height; y++) {
            put(level, base.offset(lx, y, lz), log);
            // The trunk jogs only on rows 2 to height - 2, one time in three. The second log at
            // the new column on the same row keeps the trunk joined.
            if (y > 1 && y < height - 1 && random.nextInt(3) == 0) {
                if (random.nextBoolean()) lx += random.nextBoolean() ? 1 : -1;
                else lz += random.nextBoolean() ? 1 : -1;
                put(level, base.offset(lx, y, lz), log);
            }
        }
        // top follows the last jog, so the clump and branches sit over the trunk's final column.
        BlockPos top = base.offset(lx, height - 1, lz);
        // A leaf clump on top of the trunk.
        clump(level, top.above(), leaves, random, 2);
        // Side branches reaching out, each draped with vine.
        for (int b = 0; b < 2; b++) {
            // sz picks the axis (1 = z, 0 = x) and sx picks the sign.
            int sx = random.nextBoolean() ? 1 : -1, sz = random.nextBoolean() ? 1 : 0;
            BlockPos pos = top.below(1 + random.nextInt(2));
            int len = 2 + random.nextInt(2);
            for (int k = 0; k < len; k++) {
                // pos moves before each log, so the branch starts one cell off the trunk. k % 2
                // lifts every second step, so a 3-long branch rises one block.
                pos = sz == 1 ? pos.offset(0, k % 2, sx) : pos.offset(sx, k % 2, 0);
                put(level, pos, log);
            }
            clump(level, pos.above(), leaves, random, 1);
            hangVine(level, pos.below(), 1 + random.nextInt(3));   // vine under the branch
        }
    }

    /** Hang a weeping-vine column from an air cell under a block, growing down up
     *  to {@code len} while the cells stay open. */
    private static void hangVine(ServerLevel level, BlockPos top, int len) {
        // Hangs only from an air cell with a non-air block above, and grows down through
        // consecutive air up to len.
        if (!level.getBlockState(top).isAir() || level.getBlockState(top.above()).isAir()) return;
        int n = 0;
        while (n < len && level.getBlockState(top.below(n)).isAir()) n++;
        for (int i = 0; i < n; i++) {
            boolean last = i == n - 1;
            var st = (last ? Blocks.WEEPING_VINES : Blocks.WEEPING_VINES_PLANT).defaultBlockState();
            if (last) st = st.setValue(net.minecraft.world.level.block.GrowingPlantHeadBlock.AGE, 25);
            level.setBlock(top.below(i), st, Block.UPDATE_CLIENTS);
        }
    }

    /** A little leaf blob around a point — irregular so it does not read as a sphere. */
    private static void clump(ServerLevel level, BlockPos centre, BlockState leaves,
                              RandomSource random, int r) {
        for (int dx = -r; dx <= r; dx++)
            for (int dy = -r; dy <= r; dy++)
                for (int dz = -r; dz <= r; dz++) {
                    // Keeps cells within r² + 1 of the centre. r = 1 keeps 19 cells (all but the
                    // corners); r = 2 keeps (2,1,0) but not (2,1,1).
                    if (dx * dx + dy * dy + dz * dz > r * r + 1) continue;
                    // Each candidate cell gets leaves seven times in ten.
                    if (random.nextInt(10) < 7) put(level, centre.offset(dx, dy, dz), leaves);
                }
    }
}
