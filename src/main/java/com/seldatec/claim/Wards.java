package com.seldatec.claim;

import com.seldatec.block.ModBlocks;
import com.seldatec.town.TownLife;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

/**
 * A Spirit Lantern stands on a spot and wards the area around it.
 *
 * The lantern is a real placed block — it can be smashed, which lifts the ward,
 * and the list of lanterns is saved to the world folder so the ward survives a restart.
 */
@EventBusSubscriber(modid = "seldatec")
public final class Wards {

    /** Whether the lantern ward is enforced at all. */
    public static boolean ENABLED = true;

    /** How far a lantern's ward reaches, in blocks. */
    public static int RADIUS = 32;

    /** One warded spot: where the lantern stands. */
    private record Ward(String dim, int x, int y, int z) {}

    /**
     * Every ward known for the current server, loaded lazily from the world file; guarded by the
     * Wards.class monitor, which the synchronized static methods also take.
     */
    private static final List<Ward> ALL = new ArrayList<>();
    /**
     * Reset on server stop so the next server reads its own world's file instead of keeping the
     * last one's wards.
     */
    private static boolean loaded;

    private Wards() {}

    // ---- persistence ------------------------------------------------------

    private static Path file(MinecraftServer server) {
        // One ward per line as "dim|x|y|z" in the world root; load and save must agree on this
        // format.
        return server.getWorldPath(LevelResource.ROOT).resolve("seldatec_wards.txt");
    }

    /**
     * Sets loaded before reading; a failed read clears it again so the next call retries. Lines
     * that do not split into exactly four parts, or whose coordinates are not integers, are
     * skipped.
     */
    private static synchronized void load(MinecraftServer server) {
        if (loaded) return;
        loaded = true;
        ALL.clear();
        try {
            Path f = file(server);
            // No file yet simply means no wards.
            if (!Files.exists(f)) return;
            for (String line : Files.readAllLines(f, StandardCharsets.UTF_8)) {
                String[] p = line.split("\\|");
                if (p.length != 4) continue;
                try {
                    ALL.add(new Ward(p[0], Integer.parseInt(p[1]), Integer.parseInt(p[2]), Integer.parseInt(p[3])));
                } catch (NumberFormatException ignored) {
                }
            }
        } catch (IOException e) {
            // The whole file is read before parsing, so a read failure leaves the list empty.
            loaded = false;
            e.printStackTrace();
        }
    }

    /**
     * Rewrites the whole file from the list, in the order the wards were added.
     */
    private static synchronized void save(MinecraftServer server) {
        if (!loaded) return;
        List<String> lines = new ArrayList<>();
        for (Ward w : ALL) lines.add(w.dim() + "|" + w.x() + "|" + w.y() + "|" + w.z());
        try {
            Files.write(file(server), lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static boolean isWard(BlockState state) {
        return state.is(ModBlocks.SPIRIT_LANTERN.get());
    }

    // ---- query ------------------------------------------------------------

    /** True if this position sits inside a kekkai, a city, or any standing ward. */
    public static synchronized boolean warded(ServerLevel level, double x, double y, double z) {
        // Disabled turns off kekkai and city protection here too, not just lanterns.
        if (!ENABLED) return false;
        BlockPos at = BlockPos.containing(x, y, z);
        // Kekkai and city are checked before the file is ever loaded.
        if (Kekkai.protectedAt(level, at) || TownLife.inCity(level, at)) return true;
        load(level.getServer());
        String dim = level.dimension().identifier().toString();
        // Long so squaring a large radius cannot overflow; RADIUS 32 gives 1024.
        long r2 = (long) RADIUS * RADIUS;
        boolean dirty = false;
        boolean hit = false;
        for (Iterator<Ward> it = ALL.iterator(); it.hasNext(); ) {
            Ward w = it.next();
            if (!w.dim().equals(dim)) continue;
            long dx = w.x() - at.getX();
            long dz = w.z() - at.getZ();
            long dy = w.y() - at.getY();
            // The ward is a cylinder: a horizontal circle plus a band of RADIUS above and below. A
            // lantern at (0,64,0) covers (20,90,20), since 400+400=800 ≤ 1024 and dy=26 ≤ 32.
            if (dx * dx + dz * dz > r2 || Math.abs(dy) > RADIUS) continue;
            // Tidy up lanterns that were broken out of our sight: only drop the ward
            // when its chunk is loaded and no lantern stands there any more.
            BlockPos lant = new BlockPos(w.x(), w.y(), w.z());
            // A ward in an unloaded chunk is assumed still standing, so this check never loads
            // chunks to read a block.
            if (level.hasChunkAt(lant) && !isWard(level.getBlockState(lant))) {
                it.remove();
                dirty = true;
                continue;
            }
            // Stops at the first standing ward, so stale wards later in the list are pruned only
            // on a later query.
            hit = true;
            break;
        }
        // The file is written only when something was pruned.
        if (dirty) save(level.getServer());
        return hit;
    }

    // ---- handlers ---------------------------------------------------------

    @SubscribeEvent
    static void onPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!isWard(event.getPlacedBlock())) return;
        synchronized (Wards.class) {
            load(level.getServer());
            BlockPos p = event.getPos();
            Ward w = new Ward(level.dimension().identifier().toString(), p.getX(), p.getY(), p.getZ());
            // Record equality covers dimension and all coordinates, so placing again at the same
            // spot adds no duplicate.
            if (!ALL.contains(w)) {
                ALL.add(w);
                save(level.getServer());
            }
        }
    }

    /** Breaking the lantern itself lifts its ward. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    static void onBreak(BreakBlockEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!isWard(event.getState())) return;
        synchronized (Wards.class) {
            load(level.getServer());
            BlockPos p = event.getPos();
            Ward w = new Ward(level.dimension().identifier().toString(), p.getX(), p.getY(), p.getZ());
            // Saves only when the ward was actually tracked.
            if (ALL.remove(w)) {
                save(level.getServer());
            }
        }
    }

    @SubscribeEvent
    static void onStopped(ServerStoppedEvent event) {
        synchronized (Wards.class) {
            ALL.clear();
            loaded = false;
        }
    }

}
