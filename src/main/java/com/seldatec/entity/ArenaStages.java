package com.seldatec.entity;

import com.seldatec.block.ArenaCoreBlock;
import com.seldatec.block.ModBlocks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

/**
 * Indestructible arenas.
 *
 * Blocks inside an arena sealed by an Arena Core cannot be broken by players
 * and are removed from explosion block lists.
 *
 * Seals are found by walking the loaded chunk sections near a position (a
 * section with no core is skipped at once) and the result is cached per
 * section, dropped whenever a core is placed.
 *
 * Creative players with game-master permission may still break stage blocks.
 * Everyone else is stopped, and told so.
 */
@EventBusSubscriber(modid = "seldatec")
public final class ArenaStages {

    /**
     * A core's position and the half-width of the square it protects around that position.
     */
    private record Seal(BlockPos pos, int half) {}
    /** The dimension is kept, since section keys repeat across dimensions. */
    private record Cached(List<Seal> seals, long at, ResourceKey<Level> dim) {}

    /**
     * Only chunks within this many blocks of a position are searched, so a seal wider than this
     * protects nothing beyond the searched chunks.
     */
    private static final int MAX_HALF = 20;
    private static final int DEPTH = 3; // protection runs this far below a seal
    /**
     * 600 ticks is 30 seconds at 20 ticks a second.
     */
    private static final long CACHE_TICKS = 600;

    /** Kill switch for stage protection. */
    public static boolean ENABLED = true;

    private static final Map<Long, Cached> CACHE = new HashMap<>();

    private ArenaStages() {}

    /** True if {@code pos} is inside an arena sealed by an Arena Core. */
    public static boolean isStage(Level level, BlockPos pos) {
        if (!ENABLED || !(level instanceof ServerLevel sl)) return false;
        for (Seal s : sealsNear(sl, pos)) {
            int dx = Math.abs(pos.getX() - s.pos().getX());
            int dz = Math.abs(pos.getZ() - s.pos().getZ());
            // The footprint is square. Vertically it spans the core's Y down DEPTH blocks: a core
            // at y=64 protects y=61 to 64.
            if (dx <= s.half() && dz <= s.half()
                    && pos.getY() <= s.pos().getY()
                    && pos.getY() >= s.pos().getY() - DEPTH) {
                return true;
            }
        }
        return false;
    }

    private static List<Seal> sealsNear(ServerLevel level, BlockPos pos) {
        List<Seal> out = new ArrayList<>();
        // The shift floors negative coordinates too. For x=5 it gives (5-20)>>4 = -1 and (5+20)>>4
        // = 1, so chunks -1 to 1 are searched.
        int minCx = (pos.getX() - MAX_HALF) >> 4;
        int maxCx = (pos.getX() + MAX_HALF) >> 4;
        int minCz = (pos.getZ() - MAX_HALF) >> 4;
        int maxCz = (pos.getZ() + MAX_HALF) >> 4;
        // A seal protects blocks below it, so only sections from pos up to DEPTH above it can hold
        // a relevant core.
        int minSy = SectionPos.blockToSectionCoord(pos.getY());
        int maxSy = SectionPos.blockToSectionCoord(pos.getY() + DEPTH);
        for (int cx = minCx; cx <= maxCx; cx++) {
            for (int cz = minCz; cz <= maxCz; cz++) {
                // Unloaded chunks are skipped rather than loaded, so their cores protect nothing.
                if (!level.hasChunk(cx, cz)) continue;
                for (int sy = minSy; sy <= maxSy; sy++) {
                    out.addAll(sealsIn(level, cx, sy, cz));
                }
            }
        }
        return out;
    }

    private static List<Seal> sealsIn(ServerLevel level, int cx, int sy, int cz) {
        long key = SectionPos.asLong(cx, sy, cz);
        long now = level.getGameTime();
        Cached c = CACHE.get(key);
        // The entry is reused only while it is under 600 ticks old. If game time is behind the
        // stored tick, the section is rescanned.
        if (c != null && level.dimension().equals(c.dim())
                && now - c.at() < CACHE_TICKS && now >= c.at()) return c.seals();

        List<Seal> found = new ArrayList<>();
        int index = level.getSectionIndexFromSectionY(sy);
        // A section Y outside the level's height range yields no seals, and that empty result is
        // cached too.
        if (index >= 0 && index < level.getSectionsCount()) {
            LevelChunk chunk = level.getChunk(cx, cz);
            LevelChunkSection section = chunk.getSection(index);
            // No core anywhere in this section: skip the block walk.
            if (!section.hasOnlyAir() && section.maybeHas(
                    s -> s.is(ModBlocks.ARENA_CORE.get()))) {
                for (int y = 0; y < 16; y++) {
                    for (int z = 0; z < 16; z++) {
                        for (int x = 0; x < 16; x++) {
                            BlockState st = section.getBlockState(x, y, z);
                            if (!st.is(ModBlocks.ARENA_CORE.get())) continue;
                            // Section origin plus local offset gives the world position.
                            BlockPos p = new BlockPos(
                                    (cx << 4) + x, (sy << 4) + y, (cz << 4) + z);
                            int kind = st.getValue(ArenaCoreBlock.KIND);
                            found.add(new Seal(p, TournamentManager.stageHalf(kind)));
                        }
                    }
                }
            }
        }
        // Past 4096 entries the whole cache is dropped rather than evicting single entries.
        if (CACHE.size() > 4096) CACHE.clear();
        // Empty results are cached as well, so sections without cores aren't rescanned for 600
        // ticks.
        CACHE.put(key, new Cached(found, now, level.dimension()));
        return found;
    }

    private static boolean admin(ServerPlayer p) {
        // Both creative mode and game-master permission are required.
        return p.isCreative()
                && p.createCommandSourceStack().permissions()
                        .hasPermission(Permissions.COMMANDS_GAMEMASTER);
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    static void onBreak(BreakBlockEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer p)) return;
        if (!(p.level() instanceof ServerLevel level)) return;
        // Checked before isStage so game masters never pay for the section scan.
        if (admin(p)) return; // creative game masters may break stage blocks
        if (!isStage(level, event.getPos())) return;
        event.setCanceled(true);
        event.setNotifyClient(true); // put the block back in this client
        p.sendOverlayMessage(Component.literal("The stage is warded. It will not break."));
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    static void onExplosion(ExplosionEvent.Detonate event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // Only protected blocks are taken out of the list; entities in the blast are still
        // affected.
        event.getAffectedBlocks().removeIf(pos -> isStage(level, pos));
    }

    /** A newly placed core makes cached seals stale. */
    @SubscribeEvent
    static void onPlace(BlockEvent.EntityPlaceEvent event) {
        // Breaking a core clears nothing, so its cached seal lasts until the entry is 600 ticks
        // old.
        if (event.getPlacedBlock().is(ModBlocks.ARENA_CORE.get())) CACHE.clear();
    }

    @SubscribeEvent
    static void onStopped(ServerStoppedEvent event) {
        // Entries are stamped with game time, so they are not carried over to another server run.
        CACHE.clear();
    }
}
