/*
 * Queues a job for each newly generated chunk in Reikai or Makai levels. On each server tick the
 * queue is drained once: jobs wait 20 ticks, are retried while their chunk is not loaded and are
 * dropped after 1200 polls. At most two loaded chunks per tick are decorated. scatter seeds a
 * random source from the world seed and chunk position and may plant a few mature crops on
 * suitable surface soil.
 */
package com.seldatec.feast;

import com.seldatec.block.ModBlocks;
import com.seldatec.worldgen.Mode;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Scatters fully grown realm crops on freshly generated Reikai and Makai chunks. The work is queued, delayed
 * and budgeted per tick so chunk generation cannot stall.
 */
@EventBusSubscriber(modid = "seldatec")
public final class FloraDecorator {

    private static final class Job {
        final net.minecraft.resources.ResourceKey<Level> dimension;
        final int x;
        final int z;
        /** ticks to wait before the first placement attempt */
        int wait = 20;
        /**
         * Counts how often this job has been polled; past 1200 it is discarded even if nothing was
         * placed.
         */
        int age = 0;

        Job(net.minecraft.resources.ResourceKey<Level> dimension, int x, int z) {
            this.dimension = dimension;
            this.x = x;
            this.z = z;
        }
    }

    /**
     * A thread-safe queue, so load events and the tick loop can add and poll without extra
     * locking.
     */
    private static final Queue<Job> QUEUE = new ConcurrentLinkedQueue<>();

    /** chance a fresh chunk gets a scatter at all */
    public static double CHUNK_CHANCE = 0.45D;

    private FloraDecorator() {}

    public static void clearAll() {
        QUEUE.clear();
    }

    @SubscribeEvent
    static void onChunkLoad(ChunkEvent.Load event) {
        if (!event.isNewChunk()) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!Mode.REIKAI.matches(level) && !Mode.MAKAI.matches(level)) return;
        var p = event.getChunk().getPos();
        QUEUE.add(new Job(level.dimension(), p.x(), p.z()));
    }

    @SubscribeEvent
    static void onTick(ServerTickEvent.Post event) {
        if (QUEUE.isEmpty()) return;
        List<Job> retry = new ArrayList<>();
        int budget = 2; // chunks per tick
        // Polls only as many jobs as were queued at the start, and deferred jobs are re-added
        // after the loop, so each job is seen at most once per tick.
        for (int polls = QUEUE.size(); polls-- > 0;) {
            Job job = QUEUE.poll();
            if (job == null) break;
            ServerLevel level = event.getServer().getLevel(job.dimension);
            if (level == null) continue;
            if (++job.age > 20 * 60) continue; // ~60 s waiting is enough
            if (job.wait > 0) {
                job.wait--;
                retry.add(job);
                continue;
            }
            LevelChunk chunk = level.getChunkSource().getChunkNow(job.x, job.z);
            if (chunk == null) {
                retry.add(job);
                continue;
            }
            // The budget is spent only on jobs whose chunk is loaded; loaded jobs over the budget
            // carry over to the next tick.
            if (budget-- <= 0) {
                retry.add(job);
                continue;
            }
            scatter(level, job.x, job.z);
        }
        QUEUE.addAll(retry);
    }

    private static void scatter(ServerLevel level, int cx, int cz) {
        boolean reikai = Mode.REIKAI.matches(level);
        // Seeding from the world seed and chunk coordinates gives the same outcome for a given
        // chunk in the same world.
        RandomSource random = RandomSource.create(level.getSeed() ^ (cx * 341873128712L + cz * 132897987541L)
                ^ 0x5eedf10aL);
        if (random.nextDouble() > CHUNK_CHANCE) return;

        BlockState plant = (reikai ? ModBlocks.SPIRIT_LOTUS_CROP : ModBlocks.BLOODROOT_CROP).get()
                .defaultBlockState().setValue(RealmCropBlock.AGE, 7);

        // A small patch around a random point of the chunk.
        int centerX = cx * 16 + 2 + random.nextInt(12);
        int centerZ = cz * 16 + 2 + random.nextInt(12);
        // The centre lies 2 to 13 blocks into the chunk and offsets run from -2 to 2, so every
        // attempt stays inside it, between 0 and 15.
        int count = 1 + random.nextInt(3);
        for (int i = 0; i < count; i++) {
            int x = centerX + random.nextInt(5) - 2;
            int z = centerZ + random.nextInt(5) - 2;
            // WORLD_SURFACE gives the first y above the top non-air block; a plant goes there only
            // if that block is air and the block below counts as crop soil.
            int y = level.getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.WORLD_SURFACE, x, z);
            BlockPos pos = new BlockPos(x, y, z);
            if (level.getBlockState(pos).isAir() && RealmCropBlock.soil(level.getBlockState(pos.below()))) {
                // Flag 2 sends the change to clients without notifying neighbours.
                level.setBlock(pos, plant, 2);
            }
        }
    }
}
