/*
 * Keeps two text files in the world folder. The first has one line per built structure, read into
 * an in-memory list for lookups; the second has one line per chunk attempt, read into a set of
 * dimension|x|z keys. Each is loaded lazily on first use, kept in memory, and appended to one line
 * at a time as new records arrive. Public methods synchronize on the class, and so does the
 * server-stopped handler, which drops both caches so the next server start reloads from its own
 * world folder.
 */
package com.seldatec.worldgen;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

/**
 * A running log of every structure that has been built, persisted in the
 * world folder so commands can find and travel to them.
 */
@EventBusSubscriber(modid = "seldatec")
public final class StructureLog {

    /**
     * The field order matches the pipe-separated line format dimension|name|x|y|z of the
     * structures file.
     */
    public record Found(String dimension, String name, int x, int y, int z) {
    }

    private static final List<Found> ENTRIES = new ArrayList<>();
    private static boolean loaded;

    // Chunks already tried, persisted in the world folder with a status per attempt.
    private static final Set<String> ATTEMPTS = new HashSet<>();
    /**
     * Set before reading, so a failed read is not retried until onStopped clears it.
     */
    private static boolean attemptsLoaded;

    private static Path attemptsFile(MinecraftServer server) {
        return server.getWorldPath(LevelResource.ROOT).resolve("seldatec_attempts.txt");
    }

    /**
     * Not synchronized itself; it is called only from the synchronized attempted and markAttempt.
     * The status column is dropped and only the first three fields form the key; lines with fewer
     * than three fields are skipped.
     */
    private static void loadAttempts(MinecraftServer server) {
        if (attemptsLoaded) return;
        attemptsLoaded = true;
        try {
            Path path = attemptsFile(server);
            if (Files.exists(path)) {
                for (String line : Files.readAllLines(path, StandardCharsets.UTF_8)) {
                    String[] p = line.split("\\|");
                    if (p.length >= 3) ATTEMPTS.add(p[0] + "|" + p[1] + "|" + p[2]);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static synchronized boolean attempted(MinecraftServer server, String dim, int cx, int cz) {
        loadAttempts(server);
        // The key must be built exactly as in markAttempt and loadAttempts, for example
        // minecraft:overworld|3|-7.
        return ATTEMPTS.contains(dim + "|" + cx + "|" + cz);
    }

    public static synchronized void markAttempt(MinecraftServer server, String dim, int cx, int cz, String status) {
        loadAttempts(server);
        ATTEMPTS.add(dim + "|" + cx + "|" + cz);
        try {
            // Every call appends a new line, so repeated attempts on one chunk leave duplicates on
            // disk while the set holds the key once.
            Files.writeString(attemptsFile(server), dim + "|" + cx + "|" + cz + "|" + status + "\n",
                    StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private StructureLog() {
    }

    private static Path file(MinecraftServer server) {
        return server.getWorldPath(LevelResource.ROOT).resolve("seldatec_structures.txt");
    }

    private static synchronized void load(MinecraftServer server) {
        if (loaded) return;
        loaded = true;
        ENTRIES.clear();
        try {
            Path path = file(server);
            if (Files.exists(path)) {
                for (String line : Files.readAllLines(path, StandardCharsets.UTF_8)) {
                    String[] p = line.split("\\|");
                    // Only lines with exactly five fields are read. A non-numeric coordinate
                    // throws NumberFormatException, which ends the whole load: entries parsed
                    // before that line stay and later lines are not read.
                    if (p.length == 5) {
                        ENTRIES.add(new Found(p[0], p[1],
                                Integer.parseInt(p[2]), Integer.parseInt(p[3]), Integer.parseInt(p[4])));
                    }
                }
            }
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public static synchronized void add(MinecraftServer server, String dimension, String name,
                                        int x, int y, int z) {
        load(server);
        Found f = new Found(dimension, name, x, y, z);
        // The entry stays in memory even if the append fails, so it is visible until the server
        // stops but absent after a restart.
        ENTRIES.add(f);
        try {
            Files.writeString(file(server),
                    String.join("|", dimension, name, "" + x, "" + y, "" + z) + "\n",
                    StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static synchronized List<Found> all(MinecraftServer server) {
        load(server);
        // Returns a copy, so callers can iterate it without holding the lock while add runs.
        return new ArrayList<>(ENTRIES);
    }

    /** The nearest logged structure within {@code radius} of (x,z) in that dimension, or null. */
    public static synchronized Found nearest(MinecraftServer server, String dimension, double x, double z, double radius) {
        load(server);
        Found best = null;
        // The squared radius seeds the best distance, so only entries at or inside the radius
        // count; with <=, a later entry at an equal distance replaces an earlier one.
        double bestD = radius * radius;
        for (Found f : ENTRIES) {
            if (!f.dimension().equals(dimension)) continue;
            // Positions are compared at block centres, so an entry at x 10 is measured from 10.5.
            double dx = f.x() + 0.5 - x, dz = f.z() + 0.5 - z;
            double d = dx * dx + dz * dz;
            if (d <= bestD) {
                bestD = d;
                best = f;
            }
        }
        return best;
    }

    @SubscribeEvent
    static void onStopped(ServerStoppedEvent event) {
        // Locks the same class monitor that the static synchronized methods use.
        synchronized (StructureLog.class) {
            loaded = false;
            ENTRIES.clear();
            attemptsLoaded = false;
            ATTEMPTS.clear();
        }
    }
}
