/*
 * Adds biome-specific surface decorations to newly generated chunks of two realm dimensions.
 * Chunk-load events put a Job on a shared concurrent queue, and each server tick drains that queue
 * once, holding each job through a fixed delay and until its surrounding 3×3 chunks are loaded,
 * then calls dress on at most two of them. dress seeds a random source from the level seed and the
 * chunk coordinates, reads the mod biome at the chunk centre, and rolls per-biome chances for the
 * decoration methods. Those methods share ground, spot and open to find natural surface blocks and
 * free space, and write every block through set.
 */
package com.seldatec.worldgen;

import com.seldatec.block.DecoBlocks;
import com.seldatec.block.ModBlocks;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AmethystClusterBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SkullBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Biome-specific surface dressing for the Reikai and Makai realms.
 *
 * <p>Newly generated chunks in either realm are queued on
 * {@code ChunkEvent.Load} and dressed later from the server tick, once the
 * chunk and its 3×3 neighbourhood are loaded. Chunks that are merely
 * reloaded are never touched.
 */
@EventBusSubscriber(modid = "seldatec")
public final class RealmDressing {

    /** Master switch for realm dressing. */
    public static boolean ENABLED = true;

    // UPDATE_CLIENTS | UPDATE_KNOWN_SHAPE: no neighbour updates while writing
    // into freshly generated terrain.
    private static final int FLAGS = Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE;

    /** A chunk waiting to be dressed. */
    private static final class Job {
        /**
         * The dimension key is stored rather than a level, and onTick resolves it through the
         * server on each visit; a job whose level no longer resolves is dropped.
         */
        final ResourceKey<Level> dimension;
        /**
         * Chunk coordinates, not block coordinates; the decoration methods multiply them by 16.
         */
        final int x, z;
        /**
         * onTick decrements this once per visit, so a job first seen on tick 1 is retried through
         * tick 40 and becomes eligible on its 41st visit.
         */
        int wait = 40;
        /**
         * Counts every visit, including the waiting ones; once it passes 2400 the job is not
         * re-queued.
         */
        int age;
        Job(ResourceKey<Level> dimension, int x, int z) {
            this.dimension = dimension; this.x = x; this.z = z;
        }
    }

    /**
     * onChunkLoad adds to this queue and onTick polls from it and re-adds to it; the concurrent
     * queue needs no extra locking between them.
     */
    private static final Queue<Job> QUEUE = new ConcurrentLinkedQueue<>();

    private RealmDressing() {}

    /** Drops all pending jobs. */
    public static void clearAll() {
        // Discarded jobs are never dressed, because a chunk is only enqueued when it is first
        // generated.
        QUEUE.clear();
    }

    @SubscribeEvent
    static void onChunkLoad(ChunkEvent.Load event) {
        // Only enqueuing checks the switch, so jobs already queued are still processed after it is
        // turned off.
        if (!ENABLED) return;
        if (!event.isNewChunk() || !(event.getLevel() instanceof ServerLevel level)) return;
        if (!Mode.REIKAI.matches(level) && !Mode.MAKAI.matches(level)) return;
        ChunkPos p = event.getChunk().getPos();
        // Only the coordinates are kept, and the chunk is looked up again when the job runs.
        QUEUE.add(new Job(level.dimension(), p.x(), p.z()));
    }

    /**
     * Each job first waits out its delay, then stays parked until its whole
     * 3×3 is loaded, since decorations read and write neighbour columns. At
     * most two chunks are dressed per tick. A job older than 2400 ticks is
     * dropped undressed.
     */
    @SubscribeEvent
    static void onTick(ServerTickEvent.Post event) {
        if (QUEUE.isEmpty()) return;
        List<Job> retry = new ArrayList<>();
        // Dressing budget for this tick; a loaded job found after it is spent is retried on a
        // later tick.
        int budget = 2;
        // Polls exactly as many jobs as were queued on entry. Retried jobs go into a separate
        // list, because re-adding them at once would let this loop poll the same job again in the
        // same tick.
        for (int polls = QUEUE.size(); polls-- > 0;) {
            Job job = QUEUE.poll();
            // The queue can run out before the count does if it was cleared meanwhile.
            if (job == null) break;
            ServerLevel level = event.getServer().getLevel(job.dimension);
            // age grows before the wait check, so waiting ticks count toward the 2400 limit.
            if (level == null || ++job.age > 2400) continue;
            if (job.wait > 0) { job.wait--; retry.add(job); continue; }
            // Because of short-circuit evaluation, neighbours are only checked while budget
            // remains.
            if (budget > 0 && loaded(level, job.x, job.z)) {
                budget--;
                // A failing dress is logged and its job is not re-queued, so each chunk is
                // attempted at most once.
                try { dress(level, job.x, job.z); }
                catch (RuntimeException e) {
                    LogUtils.getLogger().error("[seldatec] realm dressing failed at chunk {},{}", job.x, job.z, e);
                }
            } else {
                retry.add(job);
            }
        }
        // Retried jobs keep their order and go behind any jobs added during this tick.
        QUEUE.addAll(retry);
    }

    /**
     * getChunkNow returns null for chunks that are not currently loaded, so the check neither
     * loads nor generates a neighbour.
     */
    private static boolean loaded(ServerLevel level, int cx, int cz) {
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++)
                if (level.getChunkSource().getChunkNow(cx + dx, cz + dz) == null) return false;
        return true;
    }

    /** Path of the biome at a position if it is in this mod's namespace, otherwise "". */
    static String biome(ServerLevel level, BlockPos pos) {
        // A biome with no key, or one outside the namespace, gives the empty string, which falls
        // to the default case in dress.
        return level.getBiome(pos).unwrapKey()
                .filter(k -> k.identifier().getNamespace().equals("seldatec"))
                .map(k -> k.identifier().getPath()).orElse("");
    }

    // ── per-biome dressing ───────────────────────────────────────────────────

    private static void dress(ServerLevel level, int cx, int cz) {
        // Leave ground near planned structures alone.
        if (Decorator.nearPlanned(level, cx, cz)) return;
        // The same level seed and chunk always produce the same sequence. Each helper draws from r
        // in call order, so adding or moving a draw changes every roll after it.
        RandomSource r = RandomSource.create(level.getSeed() ^ ((cx * 341873128712L) + (cz * 132897987541L)) ^ 0x5EEDL);
        // Biome sampled at the chunk centre.
        int mx = cx * 16 + 8, mz = cz * 16 + 8;
        BlockPos mid = ground(level, mx, mz);
        // When the centre column has no natural ground on top, the biome is sampled at y 64 in
        // that column instead.
        String b = biome(level, mid != null ? mid : new BlockPos(mx, 64, mz));
        // Each roll is independent, e.g. r.nextInt(100) < 55 gives a ruin in about 55 of 100
        // steppe chunks; the default case also covers "".
        switch (b) {
            case "reikai_marble_steppes" -> {
                if (r.nextInt(100) < 55) ruin(level, r, cx, cz);
                if (r.nextInt(100) < 30) boulder(level, r, cx, cz, ModBlocks.SPIRIT_MARBLE.get());
                if (r.nextInt(100) < 10) lantern(level, r, cx, cz);
            }
            case "reikai_meadow" -> {
                if (r.nextInt(100) < 8) lantern(level, r, cx, cz);
                if (r.nextInt(100) < 14) boulder(level, r, cx, cz, ModBlocks.SPIRIT_MARBLE.get());
            }
            case "reikai_plains" -> {
                if (r.nextInt(100) < 7) waystone(level, r, cx, cz);
            }
            case "reikai_garden" -> {
                if (r.nextInt(100) < 25) pools(level, r, cx, cz, 1, 3);
                if (r.nextInt(100) < 15) wisps(level, r, cx, cz, 1, DecoBlocks.SOUL_WISP.get());
            }
            case "reikai_blossom" -> {
                if (r.nextInt(100) < 10) wisps(level, r, cx, cz, 1, DecoBlocks.SOUL_WISP.get());
            }
            case "reikai_sanzu_shallows" -> {
                // Every fourth pool cell gets a lily.
                pools(level, r, cx, cz, 1 + r.nextInt(2), 4);
                wisps(level, r, cx, cz, 1 + r.nextInt(2), DecoBlocks.SOUL_WISP.get());
                if (r.nextInt(5) == 0) ferryPost(level, r, cx, cz);
            }
            case "reikai_clouds" -> {
                if (r.nextInt(100) < 25) boulder(level, r, cx, cz, ModBlocks.SPIRIT_CLOUD.get());
            }
            case "makai_wastes" -> {
                if (r.nextInt(100) < 25) veins(level, r, cx, cz, 1);
                if (r.nextInt(100) < 30) crystals(level, r, cx, cz, 1 + r.nextInt(3));
            }
            case "makai_hellvein_rifts" -> {
                // Rift chunks always get 1–2 veins and 3–6 crystals, and a spire in one chunk in
                // four.
                veins(level, r, cx, cz, 1 + r.nextInt(2));
                crystals(level, r, cx, cz, 3 + r.nextInt(4));
                if (r.nextInt(4) == 0) crystalSpire(level, r, cx, cz);
                // The count is 0 or 1, so half of these calls place nothing.
                wisps(level, r, cx, cz, r.nextInt(2), DecoBlocks.HELLFIRE_WISP.get());
            }
            case "makai_ossuary" -> {
                if (r.nextInt(100) < 22) ribcage(level, r, cx, cz);
                bones(level, r, cx, cz, 1 + r.nextInt(3));
                if (r.nextInt(5) == 0) skull(level, r, cx, cz);
            }
            case "makai_thicket", "makai_deadwood", "makai_hollow" -> {
                if (r.nextInt(100) < 15) bones(level, r, cx, cz, 1);
                if (r.nextInt(100) < 10) wisps(level, r, cx, cz, 1, DecoBlocks.HELLFIRE_WISP.get());
            }
            case "makai_spires" -> {
                if (r.nextInt(100) < 35) crystals(level, r, cx, cz, 2 + r.nextInt(3));
            }
            case "makai_mire" -> {
                if (r.nextInt(100) < 20) crystals(level, r, cx, cz, 1 + r.nextInt(2));
            }
            default -> {}
        }
    }

    // ── helpers ──────────────────────────────────────────────────────────────

    private static void set(ServerLevel level, BlockPos pos, BlockState state) {
        // Every decoration writes through here, so the FLAGS choice applies to all of them.
        level.setBlock(pos, state, FLAGS);
    }

    /** Natural ground worth decorating. */
    private static boolean natural(BlockState st) {
        // Tag checks cover whole families such as every dirt or sand variant; the rest match
        // single blocks.
        return st.is(BlockTags.DIRT) || st.is(BlockTags.SAND) || st.is(BlockTags.TERRACOTTA)
            || st.is(Blocks.STONE) || st.is(Blocks.GRAVEL) || st.is(Blocks.CALCITE)
            || st.is(Blocks.CLAY) || st.is(Blocks.BLACKSTONE) || st.is(Blocks.BONE_BLOCK)
            || st.is(Blocks.SOUL_SOIL) || st.is(Blocks.SOUL_SAND)
            || st.is(ModBlocks.SPIRIT_MARBLE.get()) || st.is(ModBlocks.MAKAI_STONE.get())
            || st.is(ModBlocks.MAKAI_SOIL.get()) || st.is(ModBlocks.MAKAI_MOSS.get())
            || st.is(DecoBlocks.HELLVEIN_STONE.get());
    }

    /** Top block of the column at (x,z) if it is natural ground, otherwise null. */
    private static BlockPos ground(ServerLevel level, int x, int z) {
        // The heightmap gives the first y above the highest motion-blocking, non-leaf block, hence
        // top - 1. Fluids count as motion blocking, so a water surface yields a fluid block, which
        // fails natural.
        int top = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        BlockPos g = new BlockPos(x, top - 1, z);
        return natural(level.getBlockState(g)) ? g : null;
    }

    /** Air or replaceable, and free of fluid. */
    private static boolean open(ServerLevel level, BlockPos pos) {
        BlockState st = level.getBlockState(pos);
        // Replaceable plants pass, but any block holding fluid fails, including a waterlogged one.
        return (st.isAir() || st.canBeReplaced()) && st.getFluidState().isEmpty();
    }

    /** Random ground spot in the chunk, at least {@code margin} blocks from its edges. */
    private static BlockPos spot(ServerLevel level, RandomSource r, int cx, int cz, int margin) {
        // Margin 4 gives span 8, i.e. offsets 4..11 within the chunk, and margin 2 gives 2..13.
        // The margin must stay below 8 so that nextInt gets a positive bound.
        int span = 16 - 2 * margin;
        // Null when the chosen column's top is not natural ground; there is no second attempt.
        return ground(level, cx * 16 + margin + r.nextInt(span), cz * 16 + margin + r.nextInt(span));
    }

    // ── decorations ──────────────────────────────────────────────────────────

    private static void pools(ServerLevel level, RandomSource r, int cx, int cz,
                              int count, int lilyEvery) {
        for (int i = 0; i < count; i++) {
            // A margin of 4 plus a radius of at most 4 keeps the oval inside the chunk.
            BlockPos c = spot(level, r, cx, cz, 4);
            if (c == null) continue;
            int y = c.getY();
            int rx = 2 + r.nextInt(3), rz = 2 + r.nextInt(3);
            // Collect a rough oval of ground cells at the centre's level over
            // solid ground, then erode cells that border a non-solid block
            // outside the set so the water can't spill out.
            Set<BlockPos> cells = new HashSet<>();
            for (int dx = -rx; dx <= rx; dx++) {
                for (int dz = -rz; dz <= rz; dz++) {
                    // Normalised ellipse distance; e.g. rx=2, rz=3, dx=1, dz=2 gives
                    // 0.25+0.44=0.69, which is inside.
                    double e = (double) (dx * dx) / (rx * rx) + (double) (dz * dz) / (rz * rz);
                    // The limit is jittered between 1.0 and 1.25 per cell, which roughens the
                    // edge. nextDouble is drawn for every cell in the box, even when the distance
                    // alone would decide.
                    if (e > 1.0 + r.nextDouble() * 0.25) continue;
                    BlockPos g = ground(level, c.getX() + dx, c.getZ() + dz);
                    // Only cells at exactly the centre's level join, so the water surface is flat.
                    if (g == null || g.getY() != y) continue;
                    // A solid block below keeps the water from draining downward.
                    if (!level.getBlockState(g.below()).isSolid()) continue;
                    cells.add(g);
                }
            }
            // Passes repeat until nothing is removed, since removing one cell can expose its
            // neighbours.
            boolean changed = true;
            while (changed) {
                changed = false;
                // Iterating over a copy allows removal during the pass.
                for (BlockPos cell : new ArrayList<>(cells)) {
                    for (Direction d : Direction.Plane.HORIZONTAL) {
                        BlockPos n = cell.relative(d);
                        // Neighbours are checked at ground level; a non-solid one outside the set
                        // would let water flow out sideways.
                        if (!cells.contains(n) && !level.getBlockState(n).isSolid()) {
                            cells.remove(cell); changed = true; break;
                        }
                    }
                }
            }
            // Pools with fewer than four surviving cells are abandoned before any block changes.
            if (cells.size() < 4) continue;
            // Lily cells follow HashSet iteration order, not position.
            int k = 0;
            for (BlockPos cell : cells) {
                // Clears a plant above the cell so the water is open to the sky; a fluid block
                // above stays, since open rejects it.
                if (open(level, cell.above()) && !level.getBlockState(cell.above()).isAir())
                    set(level, cell.above(), Blocks.AIR.defaultBlockState());
                set(level, cell, Blocks.WATER.defaultBlockState());
                // k starts at 0, so with lilyEvery 4 the 1st, 5th and 9th cells get lilies. With
                // lilyEvery 0 the short-circuit skips both k++ and the modulo.
                if (lilyEvery > 0 && k++ % lilyEvery == 0 && level.getBlockState(cell.above()).isAir())
                    set(level, cell.above(), DecoBlocks.SPIRIT_WATER_LILY.get().defaultBlockState());
            }
        }
    }

    /**
     * Columns are picked from offsets 2..13 and the wisp is set 2–4 blocks above the heightmap,
     * whether or not the top is natural ground.
     */
    private static void wisps(ServerLevel level, RandomSource r, int cx, int cz,
                              int count, Block wisp) {
        for (int i = 0; i < count; i++) {
            int x = cx * 16 + 2 + r.nextInt(12), z = cz * 16 + 2 + r.nextInt(12);
            int top = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            BlockPos p = new BlockPos(x, top + 2 + r.nextInt(3), z);
            // Only air is replaced.
            if (level.getBlockState(p).isAir()) set(level, p, wisp.defaultBlockState());
        }
    }

    /** A vermilion post with an arm and a hanging paper lantern. */
    private static void ferryPost(ServerLevel level, RandomSource r, int cx, int cz) {
        BlockPos g = spot(level, r, cx, cz, 3);
        if (g == null) return;
        Direction arm = Direction.Plane.HORIZONTAL.getRandomDirection(r);
        // Checks the post column up to the slab at 6, and at 4 to 6 the column beside it, where
        // the lantern (4) and the plank arm (5) go. Any blocked cell abandons the post before a
        // block is placed.
        for (int dy = 1; dy <= 6; dy++)
            if (!open(level, g.above(dy)) || (dy >= 4 && !open(level, g.above(dy).relative(arm))))
                return; // the post and the space beside its arm must be clear
        for (int dy = 1; dy <= 5; dy++)
            set(level, g.above(dy), DecoBlocks.VERMILION_BEAM.get().defaultBlockState());
        set(level, g.above(5).relative(arm), DecoBlocks.VERMILION_PLANKS.get().defaultBlockState());
        set(level, g.above(4).relative(arm), DecoBlocks.HANGING_PAPER_LANTERN.get().defaultBlockState()
                .setValue(LanternBlock.HANGING, true));
        // Slab cap on top of the post.
        set(level, g.above(6), DecoBlocks.VERMILION_SLAB.get().defaultBlockState());
    }

    /**
     * One of three layouts is picked by r.nextInt(3); each checks its own space and may place
     * nothing.
     */
    private static void ruin(ServerLevel level, RandomSource r, int cx, int cz) {
        BlockPos g = spot(level, r, cx, cz, 4);
        if (g == null) return;
        BlockState pillarY = DecoBlocks.SPIRIT_MARBLE_PILLAR.get().defaultBlockState();
        switch (r.nextInt(3)) {
            case 0 -> { // snapped column on a paved plinth
                // Pillar height is 2 to 5; one more block is checked for the optional cap.
                int h = 2 + r.nextInt(4);
                for (int dy = 1; dy <= h + 1; dy++) if (!open(level, g.above(dy))) return;
                for (int dx = -1; dx <= 1; dx++)
                    for (int dz = -1; dz <= 1; dz++) {
                        BlockPos f = ground(level, g.getX() + dx, g.getZ() + dz);
                        // Each same-level cell of the 3×3 around g, g included, is paved with a
                        // chance of 3 in 4.
                        if (f != null && f.getY() == g.getY() && r.nextInt(4) != 0)
                            set(level, f, DecoBlocks.SPIRIT_MARBLE_BRICKS.get().defaultBlockState());
                    }
                for (int dy = 1; dy <= h; dy++) set(level, g.above(dy), pillarY);
                // Only pillars of 3 or more blocks can get the chiseled cap, on a coin flip.
                if (h >= 3 && r.nextBoolean())
                    set(level, g.above(h + 1), DecoBlocks.CHISELED_SPIRIT_MARBLE.get().defaultBlockState());
            }
            case 1 -> { // toppled column lying on its side
                // Only positive directions, so the fallen column runs east or south from g.
                Direction d = r.nextBoolean() ? Direction.EAST : Direction.SOUTH;
                int len = 3 + r.nextInt(3);
                BlockState lying = pillarY.setValue(RotatedPillarBlock.AXIS, d.getAxis());
                BlockPos p = g;
                for (int i = 0; i < len; i++) {
                    // Stop at the first step in the ground or the first obstruction.
                    BlockPos f = ground(level, p.getX(), p.getZ());
                    // The ground must stay at g's level with open space above, so the column never
                    // floats or climbs.
                    if (f == null || f.getY() != g.getY() || !open(level, f.above())) break;
                    set(level, f.above(), lying); p = p.relative(d);
                }
            }
            default -> { // patchy paved floor
                // A 3- or 4-wide square that starts at g and extends toward +x and +z; it is not
                // centred on g.
                int w = 3 + r.nextInt(2);
                for (int dx = 0; dx < w; dx++)
                    for (int dz = 0; dz < w; dz++) {
                        BlockPos f = ground(level, g.getX() + dx, g.getZ() + dz);
                        // One cell in five is skipped, leaving gaps in the paving.
                        if (f == null || f.getY() != g.getY() || r.nextInt(5) == 0) continue;
                        set(level, f, (r.nextInt(3) == 0 ? ModBlocks.POLISHED_SPIRIT_MARBLE.get()
                                : DecoBlocks.SPIRIT_MARBLE_BRICKS.get()).defaultBlockState());
                        // Clears a replaceable plant above the paving but leaves air and fluids as
                        // they are.
                        if (!level.getBlockState(f.above()).isAir() && open(level, f.above()))
                            set(level, f.above(), Blocks.AIR.defaultBlockState());
                    }
            }
        }
    }

    private static void lantern(ServerLevel level, RandomSource r, int cx, int cz) {
        BlockPos g = spot(level, r, cx, cz, 3);
        // Two open blocks are required although only one is placed, which keeps headroom above the
        // lantern.
        if (g == null || !open(level, g.above()) || !open(level, g.above(2))) return;
        set(level, g.above(), DecoBlocks.STONE_LANTERN.get().defaultBlockState());
    }

    private static void waystone(ServerLevel level, RandomSource r, int cx, int cz) {
        BlockPos g = spot(level, r, cx, cz, 3);
        if (g == null || !open(level, g.above()) || !open(level, g.above(2)) || !open(level, g.above(3))) return;
        set(level, g.above(), DecoBlocks.SPIRIT_MARBLE_PILLAR.get().defaultBlockState());
        set(level, g.above(2), DecoBlocks.SPIRIT_MARBLE_PILLAR.get().defaultBlockState());
        set(level, g.above(3), DecoBlocks.CHISELED_SPIRIT_MARBLE.get().defaultBlockState());
    }

    private static void boulder(ServerLevel level, RandomSource r, int cx, int cz, Block block) {
        BlockPos g = spot(level, r, cx, cz, 3);
        if (g == null) return;
        // 2 to 5 steps; a step places a block only where the space is open and the block below is
        // solid.
        int n = 2 + r.nextInt(4);
        BlockPos p = g.above();
        for (int i = 0; i < n; i++) {
            // After an upward step, the block just placed counts as solid ground, so the boulder
            // stacks.
            if (open(level, p) && level.getBlockState(p.below()).isSolid())
                set(level, p, block.defaultBlockState());
            // Step mostly sideways, one time in four upward; drop down over air.
            Direction d = r.nextInt(4) == 0 ? Direction.UP : Direction.Plane.HORIZONTAL.getRandomDirection(r);
            p = p.relative(d);
            // A sideways step over air drops by one block, letting the walk follow a slope down
            // one level per step.
            if (d != Direction.UP && level.getBlockState(p.below()).isAir())
                p = p.below();
        }
    }

    /** Hellvein stone streaks on the surface: one random walk per vein. */
    private static void veins(ServerLevel level, RandomSource r, int cx, int cz, int count) {
        for (int v = 0; v < count; v++) {
            int x = cx * 16 + 3 + r.nextInt(10), z = cz * 16 + 3 + r.nextInt(10);
            // Starting heading in radians, from 0 up to just under 2π.
            float a = r.nextFloat() * 6.2831855f;
            int len = 10 + r.nextInt(11);
            for (int i = 0; i < len; i++) {
                // Walks stay within 6 blocks of the dressed chunk.
                if (x < cx * 16 - 6 || x > cx * 16 + 21 || z < cz * 16 - 6 || z > cz * 16 + 21) break;
                BlockPos g = ground(level, x, z);
                // Columns whose top is not natural ground are skipped, but the walk goes on.
                if (g != null) set(level, g, DecoBlocks.HELLVEIN_STONE.get().defaultBlockState());
                // The heading drifts by up to ±0.45 rad per step.
                a += (r.nextFloat() - 0.5f) * 0.9f;
                // Each rounded value is −1, 0 or 1. At any angle one of cos and sin has magnitude
                // of at least 0.707 and rounds to ±1, so every step moves at least one block,
                // sometimes diagonally.
                x += Math.round(Math.cos(a)); z += Math.round(Math.sin(a));
            }
        }
    }

    private static void crystals(ServerLevel level, RandomSource r, int cx, int cz, int count) {
        BlockState cluster = DecoBlocks.DEMON_CRYSTAL_CLUSTER.get().defaultBlockState()
            .setValue(AmethystClusterBlock.FACING, Direction.UP);
        for (int i = 0; i < count; i++) {
            BlockPos g = spot(level, r, cx, cz, 2);
            // Besides being natural, the ground block must be solid to carry the cluster.
            if (g == null || !open(level, g.above()) || !level.getBlockState(g).isSolid()) continue;
            set(level, g.above(), cluster);
        }
    }

    /** A demon crystal column capped with an upward-facing cluster. */
    private static void crystalSpire(ServerLevel level, RandomSource r, int cx, int cz) {
        BlockPos g = spot(level, r, cx, cz, 3);
        if (g == null) return;
        int h = 2 + r.nextInt(3);
        for (int dy = 1; dy <= h + 1; dy++) if (!open(level, g.above(dy))) return;
        for (int dy = 1; dy <= h; dy++) set(level, g.above(dy), ModBlocks.DEMON_CRYSTAL.get().defaultBlockState());
        set(level, g.above(h + 1), DecoBlocks.DEMON_CRYSTAL_CLUSTER.get().defaultBlockState()
            .setValue(AmethystClusterBlock.FACING, Direction.UP));
    }

    /** A giant bone ribcage: a spine along X or Z, paired curved ribs down to
     *  the ground, and a small head block group at one end. */
    private static void ribcage(ServerLevel level, RandomSource r, int cx, int cz) {
        BlockPos g = spot(level, r, cx, cz, 2);
        if (g == null) return;
        boolean alongX = r.nextBoolean();
        // Length 9–13, spine height 5–7 above the centre's ground, rib reach 3–4.
        int len = 9 + r.nextInt(5), height = 5 + r.nextInt(3), width = 3 + r.nextInt(2);
        int y0 = g.getY();
        int sx = alongX ? 1 : 0, sz = alongX ? 0 : 1;
        // The origin is set back by half the length so the spine is centred on g; e.g. len 11
        // starts 5 blocks before g.
        int ox = g.getX() - sx * (len / 2), oz = g.getZ() - sz * (len / 2);
        for (int i = 0; i < len; i += 2) // rib feet must land on ground close to the centre's level
            for (int side = -1; side <= 1; side += 2) {
                int fx = ox + sx * i + (alongX ? 0 : side * width);
                int fz = oz + sz * i + (alongX ? side * width : 0);
                BlockPos f = ground(level, fx, fz);
                // Feet are checked at even offsets, on both sides at full width. Any foot without
                // natural ground, or more than 2 levels off, cancels the ribcage before anything
                // is placed.
                if (f == null || Math.abs(f.getY() - y0) > 2) return;
            }
        BlockState bone = Blocks.BONE_BLOCK.defaultBlockState();
        BlockState spine = bone.setValue(RotatedPillarBlock.AXIS, alongX ? Direction.Axis.X : Direction.Axis.Z);
        for (int i = 0; i < len; i++) { // spine along the top
            BlockPos p = new BlockPos(ox + sx * i, y0 + height, oz + sz * i);
            if (open(level, p)) set(level, p, spine);
        }
        // Ribs sit at odd offsets from 1 to len-2, between the checked feet.
        for (int i = 1; i < len - 1; i += 2) // ribs curving out and down on both sides
            for (int side = -1; side <= 1; side += 2)
                for (int s = 0; s <= 12; s++) {
                    double t = s / 12.0;
                    // A quarter curve: s=0 is at spine height with no lateral offset, and s=12 is
                    // at full width and y0. E.g. width 3, height 5, s=6 gives round(0.707×3)=2 out
                    // and round(0.707×5)=4 up.
                    int lateral = (int) Math.round(Math.sin(t * Math.PI / 2) * width) * side;
                    int up = (int) Math.round(Math.cos(t * Math.PI / 2) * height);
                    BlockPos p = new BlockPos(ox + sx * i + (alongX ? 0 : lateral),
                        y0 + up, oz + sz * i + (alongX ? lateral : 0));
                    // up > 0 keeps rib blocks above the centre's ground level, so the s=12 point
                    // is never placed.
                    if (up > 0 && open(level, p)) set(level, p, bone);
                }
        // The head sits one step behind the spine's start and one block below it; with the block
        // above and the one further along negative X or Z it forms a three-block group.
        BlockPos head = new BlockPos(ox - sx, y0 + height - 1, oz - sz);
        for (BlockPos p : new BlockPos[]{head, head.above(), head.relative(alongX ? Direction.WEST : Direction.NORTH)})
            if (open(level, p)) set(level, p, bone);
    }

    private static void bones(ServerLevel level, RandomSource r, int cx, int cz, int count) {
        for (int i = 0; i < count; i++) {
            BlockPos g = spot(level, r, cx, cz, 2);
            // All three variants need the block above the ground to be open.
            if (g == null || !open(level, g.above())) continue;
            switch (r.nextInt(3)) {
                case 0 -> { // upright bone pillar
                    // 1 to 3 blocks, ending at the first obstruction.
                    int h = 1 + r.nextInt(3);
                    for (int dy = 1; dy <= h; dy++) {
                        if (!open(level, g.above(dy))) break;
                        set(level, g.above(dy), DecoBlocks.BONE_PILLAR.get().defaultBlockState());
                    }
                }
                // A bone block lying on a random horizontal axis.
                case 1 -> set(level, g.above(), Blocks.BONE_BLOCK.defaultBlockState()
                    .setValue(RotatedPillarBlock.AXIS, r.nextBoolean() ? Direction.Axis.X : Direction.Axis.Z));
                default -> { // bone brick, maybe capped with a slab
                    set(level, g.above(), ModBlocks.BONE_BRICK.get().defaultBlockState());
                    // The slab is placed on a coin flip, and only when the second block is open.
                    if (open(level, g.above(2)) && r.nextBoolean())
                        set(level, g.above(2), DecoBlocks.BONE_BRICK_SLAB.get().defaultBlockState());
                }
            }
        }
    }

    private static void skull(ServerLevel level, RandomSource r, int cx, int cz) {
        BlockPos g = spot(level, r, cx, cz, 2);
        if (g == null || !open(level, g.above())) return;
        set(level, g.above(), Blocks.SKELETON_SKULL.defaultBlockState()
            .setValue(SkullBlock.ROTATION, r.nextInt(16)));
    }
}
