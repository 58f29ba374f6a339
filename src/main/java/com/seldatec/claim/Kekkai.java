package com.seldatec.claim;

import com.seldatec.block.ModBlocks;
import com.seldatec.energy.EnergyManager;
import com.seldatec.race.ModAttachments;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

@EventBusSubscriber(modid = "seldatec")
public final class Kekkai {
    private Kekkai() {}

    public static boolean ENABLED = true;
    public static int BASE_RADIUS = 12;
    public static int RADIUS_PER_TIER = 3;
    public static int MAX_RADIUS = 40;
    /** How many barriers one player may hold at once. */
    public static int MAX_PER_PLAYER = 2;
    public static boolean OP_BYPASS = true;
    public static boolean PVP_SHIELD = true;
    /** Block building right at, or just over, another kekkai's edge. */
    public static boolean EDGE_GUARD = true;
    /** Days an unattended barrier survives before it fades. 0 keeps it for ever. */
    public static int DECAY_DAYS = 30;
    /** Minimum wall-to-wall gap between two kekkai of the same dimension. */
    public static int GAP = 3;

    /**
     * Every barrier of every dimension, read from disk on first use. All access to this list holds
     * the class lock.
     */
    private static final List<Barrier> ALL = new ArrayList<>();
    /**
     * Set before the file is read, so a failed or partial read is not retried until the server
     * stops and clears it.
     */
    private static boolean loaded;

    /** A barrier: what you may not touch inside, and who may still enter. */
    public static final class Barrier {
        public final String dim;
        public final int cx, cy, cz, radius;
        public final UUID owner;
        public final String ownerName;
        /** When anyone of the barrier was last online, for the decay rule. */
        public long lastSeen = System.currentTimeMillis();
        public String type = "NONE";
        /** Players the owner has bound to them (their walls admit them). */
        public final Map<UUID, String> bound = new LinkedHashMap<>();

        Barrier(String dim, int cx, int cy, int cz, int radius, UUID owner, String ownerName) {
            this.dim = dim; this.cx = cx; this.cy = cy; this.cz = cz;
            this.radius = radius; this.owner = owner; this.ownerName = ownerName;
        }

        /**
         * The test is a circle on X and Z only, so height is ignored and a barrier covers its
         * whole column. Longs keep the squares from overflowing: dx = 50000 squares to 2.5e9,
         * which is past the int range.
         */
        public boolean contains(String dimension, int x, int z) {
            long dx = x - cx, dz = z - cz;
            return dim.equals(dimension) && dx * dx + dz * dz <= (long) radius * radius;
        }

        public boolean isMember(UUID id) {
            return owner.equals(id) || bound.containsKey(id);
        }
    }

    private static String dimOf(LevelAccessor level) {
        return level instanceof ServerLevel s ? s.dimension().identifier().toString() : "";
    }

    /** The barrier standing over this point, or null. */
    public static synchronized Barrier at(LevelAccessor level, BlockPos pos) {
        // Client levels and a disabled feature both report open ground.
        if (!ENABLED || !(level instanceof ServerLevel server)) return null;
        load(server.getServer());
        String dim = dimOf(level);
        // The first match wins. Raise keeps new circles apart, so normally only one barrier can
        // match a point.
        for (Barrier b : ALL) if (b.contains(dim, pos.getX(), pos.getZ())) return b;
        return null;
    }

    /** Whether any barrier stands over this point. */
    public static boolean protectedAt(LevelAccessor level, BlockPos pos) {
        return at(level, pos) != null;
    }

    public static boolean bypass(ServerPlayer player) {
        // Both creative mode and gamemaster permission are needed; neither alone grants the
        // bypass.
        return OP_BYPASS && player.isCreative()
                && player.createCommandSourceStack().permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
    }

    /** Building / breaking / item use at a position: open ground, member, or OP. */
    public static boolean mayBuild(ServerPlayer player, BlockPos pos) {
        Barrier b = at(player.level(), pos);
        return b == null || b.isMember(player.getUUID()) || bypass(player);
    }

    /**
     * The wall rule: true when the position lies within {@code buffer} paces of the
     * edge of a kekkai the player is not a member of. Operators are exempt.
     */
    public static synchronized boolean nearOther(ServerPlayer player, BlockPos pos, int buffer) {
        if (!ENABLED || !EDGE_GUARD || bypass(player)) return false;
        load(player.level().getServer());
        String dim = dimOf(player.level());
        for (Barrier b : ALL) {
            // A barrier the player belongs to never blocks them inside it.
            if (b.isMember(player.getUUID()) && b.contains(dim, pos.getX(), pos.getZ())) continue;
            // The band widens each foreign circle by the buffer. With radius 12 and buffer 2, any
            // point within 14 blocks of the centre counts.
            long reach = (long) b.radius + buffer;
            long dx = pos.getX() - b.cx, dz = pos.getZ() - b.cz;
            if (b.dim.equals(dim) && !b.isMember(player.getUUID()) && dx * dx + dz * dz <= reach * reach) return true;
        }
        return false;
    }

    public static synchronized List<Barrier> all() {
        return new ArrayList<>(ALL);
    }

    public static synchronized List<Barrier> ownedBy(UUID owner) {
        List<Barrier> out = new ArrayList<>();
        for (Barrier b : ALL) if (b.owner.equals(owner)) out.add(b);
        return out;
    }

    /** A player's reach: the base, plus a step per tier (at least one), capped at the maximum. */
    public static int radiusFor(ServerPlayer player) {
        // Tier 0 and tier 1 both give 12 + 3 = 15. Tier 10 gives 42, which is capped to 40.
        return Math.min(MAX_RADIUS, BASE_RADIUS + RADIUS_PER_TIER * Math.max(1, ModAttachments.getTier(player)));
    }

    /**
     * Sealed from a Kekkai Stone : reach by tier, a limited number of barriers per
     * player, and no two barriers may crowd each other. Returns an error line, or null on raise.
     */
    public static synchronized String raise(ServerPlayer player, BlockPos centre) {
        ServerLevel level = player.level();
        load(level.getServer());
        if (!ENABLED) return "The spirits of this world will not answer a kekkai.";
        // Barriers in every dimension count toward the limit.
        if (ownedBy(player.getUUID()).size() >= MAX_PER_PLAYER)
            return "Your spirit can only hold " + MAX_PER_PLAYER + " kekkai. Dissolve one first.";
        int radius = radiusFor(player);
        String dim = dimOf(level);
        int x = centre.getX(), z = centre.getZ();
        for (Barrier other : ALL) {
            long dx = other.cx - x, dz = other.cz - z;
            // Two radii plus the gap must fit between the centres. Radii 15 and 12 with a gap of 3
            // need the centres more than 30 apart. The player's own barriers are checked too.
            long reach = (long) other.radius + radius + GAP;
            if (other.dim.equals(dim) && dx * dx + dz * dz <= reach * reach)
                return "Another kekkai already lies too close to this ground.";
        }
        // The centre is the stone block itself; atStone and validate both depend on cx, cy, cz
        // matching it exactly.
        Barrier made = new Barrier(dim, x, centre.getY(), z, radius, player.getUUID(), player.getName().getString());
        made.type = EnergyManager.typeOf(player).name();
        ALL.add(made);
        // Every change rewrites the whole file.
        save(level.getServer());
        return null;
    }

    /** The barrier whose stone is exactly this block, or null. */
    public static synchronized Barrier atStone(LevelAccessor level, BlockPos pos) {
        String dim = dimOf(level);
        for (Barrier b : ALL)
            if (b.dim.equals(dim) && b.cx == pos.getX() && b.cy == pos.getY() && b.cz == pos.getZ()) return b;
        return null;
    }

    /** Make sure every barrier of the world has its visible bubble. */
    public static void ensureBubbles(MinecraftServer server) {
        if (!KekkaiVisual.ENABLED) return;
        // Works on a snapshot, so the list may change while bubbles are spawned.
        for (Barrier b : all())
            for (ServerLevel level : server.getAllLevels())
                if (dimOf(level).equals(b.dim)) KekkaiBubble.ensure(level, b);
    }

    /**
     * The upkeep pass : a barrier whose stone has been destroyed dies with it, and
     * one that nobody has been online for within {@link #DECAY_DAYS} fades out.
     * When the stone's chunk is not loaded we leave it alone.
     */
    public static synchronized void validate(MinecraftServer server) {
        load(server);
        List<Barrier> gone = new ArrayList<>();
        long now = System.currentTimeMillis();
        boolean dirty = false;
        for (Barrier b : ALL) {
            // Any online member, not only the owner, keeps the barrier from decaying.
            boolean online = server.getPlayerList().getPlayer(b.owner) != null;
            for (UUID id : b.bound.keySet()) online |= server.getPlayerList().getPlayer(id) != null;
            if (online) {
                // The timestamp is refreshed at most every ten minutes, so an online member does
                // not cause a file write on every pass.
                if (now - b.lastSeen > 10L * 60_000L) { b.lastSeen = now; dirty = true; }
            } else if (DECAY_DAYS > 0 && now - b.lastSeen > DECAY_DAYS * 86_400_000L) {
                gone.add(b);
                // A decayed barrier skips the stone check, so it is queued only once.
                continue;
            }
            for (ServerLevel level : server.getAllLevels()) {
                if (!dimOf(level).equals(b.dim)) continue;
                if (!level.hasChunk(b.cx >> 4, b.cz >> 4)) continue; // not loaded : telling nothing
                BlockPos stone = new BlockPos(b.cx, b.cy, b.cz);
                if (!level.getBlockState(stone).is(ModBlocks.KEKKAI_STONE.get()))
                    gone.add(b);
            }
        }
        // Removal waits until after the loop so ALL is not changed while it is being iterated.
        if (!gone.isEmpty()) { ALL.removeAll(gone); dirty = true; }
        if (dirty) save(server);
    }

    /** Remove a barrier. Returns false if it was already gone. */
    public static synchronized boolean release(MinecraftServer server, Barrier b) {
        boolean removed = ALL.remove(b);
        if (removed) save(server);
        return removed;
    }

    public static synchronized void bind(MinecraftServer server, Barrier b, UUID id, String name) {
        b.bound.put(id, name);
        save(server);
    }

    public static synchronized boolean unbind(MinecraftServer server, Barrier b, UUID id) {
        boolean removed = b.bound.remove(id) != null;
        if (removed) save(server);
        return removed;
    }

    // ---- persistence ----

    private static Path file(MinecraftServer server) {
        return server.getWorldPath(LevelResource.ROOT).resolve("seldatec_kekkai.txt");
    }

    private static void load(MinecraftServer server) {
        if (loaded) return;
        loaded = true;
        try {
            Path path = file(server);
            if (!Files.exists(path)) return;
            for (String line : Files.readAllLines(path, StandardCharsets.UTF_8)) {
                // The -1 limit keeps trailing empty fields, so an empty member list still counts
                // toward the field count.
                String[] p = line.split("\\|", -1);
                // The fields are dim|cx|cy|cz|radius|owner|ownerName|members|type|lastSeen. Only
                // the first seven are required; shorter lines fall back to defaults.
                if (p.length < 7) continue;
                try {
                    Barrier b = new Barrier(p[0],
                            Integer.parseInt(p[1]), Integer.parseInt(p[2]), Integer.parseInt(p[3]),
                            Integer.parseInt(p[4]), UUID.fromString(p[5]), p[6]);
                    // With no stored lastSeen, the load time is used, which starts a fresh decay
                    // window.
                    if (p.length > 8) b.type = p[8];
                    if (p.length > 9 && !p[9].isEmpty()) b.lastSeen = Long.parseLong(p[9]);
                    if (p.length > 7 && !p[7].isEmpty())
                        for (String entry : p[7].split(",")) {
                            // The limit of 2 keeps a name that contains ':' whole.
                            String[] kv = entry.split(":", 2);
                            if (kv.length == 2) b.bound.put(UUID.fromString(kv[0]), kv[1]);
                        }
                    ALL.add(b);
                } catch (IllegalArgumentException ignored) {}
            }
        } catch (IOException e) {
            // The next call retries a failed read; until then, save leaves the file alone.
            loaded = false;
            e.printStackTrace();
        }
    }

    private static void save(MinecraftServer server) {
        if (!loaded) return;
        List<String> lines = new ArrayList<>();
        for (Barrier b : ALL) {
            StringBuilder members = new StringBuilder();
            for (Map.Entry<UUID, String> e : b.bound.entrySet()) {
                if (members.length() > 0) members.append(',');
                members.append(e.getKey()).append(':').append(e.getValue());
            }
            // The field order must match the indices read in load.
            lines.add(b.dim + "|" + b.cx + "|" + b.cy + "|" + b.cz + "|" + b.radius + "|"
                    + b.owner + "|" + b.ownerName + "|" + members + "|" + b.type + "|" + b.lastSeen);
        }
        try {
            Files.write(file(server), lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @SubscribeEvent
    static void onStopped(ServerStoppedEvent event) {
        // Clearing makes the next server start read its own world's file.
        synchronized (Kekkai.class) {
            ALL.clear();
            loaded = false;
        }
    }
}
