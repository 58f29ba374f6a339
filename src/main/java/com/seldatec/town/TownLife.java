package com.seldatec.town;

import com.seldatec.net.ModNetwork;
import com.seldatec.worldgen.Decorator;
import com.seldatec.worldgen.StructureLog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Keeps the cities alive and safe.
 *
 * First, a periodic server tick looks for a logged city near each player; once
 * that city's chunks are loaded it is headcounted and topped up with a clerk and
 * plaza folk ({@link TownNpc}). The scan is throttled per city.
 *
 * Second, no hostile mob spawns naturally inside a city: such spawns are
 * cancelled in an event handler.
 */
@EventBusSubscriber(modid = "seldatec")
public final class TownLife {

    /** Half the city box, in blocks. */
    public static final int HALF = 32;

    /** The clerk's spot, as {x, y, z} offsets from the city origin. */
    public static final int[] CLERK_POST = {0, 1, -25};

    /** Plaza folk, as {x, z} offsets from the city origin. An obstructed spot is
     *  skipped, not forced. */
    public static final int[][] FOLK = {{-5, 6}, {5, -4}, {-7, 13}, {8, 13}, {-15, -9}, {15, 9}, {-15, 21}, {16, -21}};

    /** "dimension|x|z" -> game time of the last completed scan. */
    private static final Map<String, Long> CHECKED = new ConcurrentHashMap<>();

    private TownLife() {}

    public static void clearAll() {
        // Forgets every throttle, so each city is rescanned the next time a scan reaches it.
        CHECKED.clear();
    }

    /** Hub for a declared structure key, or null when it is not our city. */
    public static Hub hubOf(String key) {
        for (Hub h : Hub.values()) {
            if (h.structure != null && h.structure.equals(key)) return h;
        }
        return null;
    }

    /** The city {@code x,z} lies inside of, or null. Declared structures only. */
    public static StructureLog.Found cityAt(ServerLevel level, double x, double z) {
        // With HALF = 32 the box corner is 32·√2 ≈ 45.3 blocks out, so 46.4 covers it. Only the
        // nearest logged structure is checked.
        var f = StructureLog.nearest(level.getServer(), level.dimension().identifier().toString(),
                x, z, 46.4); // reaches the corners of the box
        // A nearest structure that is not a city means "no city", even if a city lies just beyond
        // it.
        if (f == null || hubOf(f.name()) == null) return null;
        // The box itself, not a circle, is the city.
        return Math.abs(f.x() + 0.5 - x) <= HALF && Math.abs(f.z() + 0.5 - z) <= HALF ? f : null;
    }

    /** True when {@code pos} lies inside any city. */
    public static boolean inCity(ServerLevel level, BlockPos pos) {
        // The +0.5 measures from the block centre, matching the +0.5 applied to the origin in
        // cityAt.
        return cityAt(level, pos.getX() + 0.5, pos.getZ() + 0.5) != null;
    }

    /** The hub of the city at {@code pos} if it serves this player, or null. */
    public static Hub riteCity(ServerLevel level, Player player, BlockPos pos) {
        var f = cityAt(level, pos.getX() + 0.5, pos.getZ() + 0.5);
        Hub hub = f == null ? null : hubOf(f.name());
        return hub != null && hub.serves(player) ? hub : null;
    }

    // ------------------------------------------------------------ spawn gate

    @SubscribeEvent
    static void onFinalizeSpawn(FinalizeSpawnEvent event) {
        Mob mob = event.getEntity();
        var reason = event.getSpawnType();
        // Only the MONSTER category is blocked. Passive and other mobs spawn normally.
        if (mob.getType().getCategory() != MobCategory.MONSTER) return;
        // Only natural and chunk-generation spawns are cancelled. Spawners, eggs and commands
        // still work inside a city.
        if (reason != EntitySpawnReason.NATURAL && reason != EntitySpawnReason.CHUNK_GENERATION) return;
        if (!(mob.level() instanceof ServerLevel level)) return;
        if (inCity(level, mob.blockPosition())) {
            event.setSpawnCancelled(true);
        }
    }

    // ------------------------------------------------------------- headcount

    @SubscribeEvent
    static void onServerTick(ServerTickEvent.Post event) {
        // Runs once every 100 server ticks, about 5 s at 20 tps.
        if (event.getServer().getTickCount() % 100 != 37) return;
        for (ServerPlayer p : event.getServer().getPlayerList().getPlayers()) {
            if (!(p.level() instanceof ServerLevel level)) continue;
            // The 64-block radius is wider than cityAt's, so a city is topped up before the player
            // enters it.
            StructureLog.Found f = StructureLog.nearest(level.getServer(),
                    level.dimension().identifier().toString(), p.getX(), p.getZ(), 64.0);
            if (f == null || hubOf(f.name()) == null) continue;
            populate(level, f);
        }
    }

    /** Whether entities are loaded in every chunk the city spans — otherwise
     *  there is no headcount to read. */
    private static boolean loaded(ServerLevel level, BlockPos origin) {
        // >> 4 floors to chunk coordinates, negatives included. Origin x = -10 spans blocks
        // -42..22, which is chunks -3..1.
        for (int cx = (origin.getX() - HALF) >> 4; cx <= (origin.getX() + HALF) >> 4; cx++) {
            for (int cz = (origin.getZ() - HALF) >> 4; cz <= (origin.getZ() + HALF) >> 4; cz++) {
                if (!level.areEntitiesLoaded(ChunkPos.pack(cx, cz))) return false;
            }
        }
        return true;
    }

    /** A stand-able feet-position for {@code origin + (x, y, z)}, searching up to
     *  12 blocks above {@code y0}: sturdy floor, two free blocks, no fluid.
     *  Null when there is none. */
    private static BlockPos standOn(ServerLevel level, BlockPos origin, int x, int y0, int z) {
        // Returns the lowest fitting height from y0 up to y0 + 12.
        for (int y = y0; y <= y0 + 12; y++) {
            BlockPos p = origin.offset(x, y, z);
            if (level.getBlockState(p.below()).isFaceSturdy(level, p.below(), Direction.UP)
                    && level.getBlockState(p).getCollisionShape(level, p).isEmpty()
                    && level.getBlockState(p.above()).getCollisionShape(level, p.above()).isEmpty()
                    && level.getFluidState(p).isEmpty()) {
                return p;
            }
        }
        return null;
    }

    private static void populate(ServerLevel level, StructureLog.Found f) {
        // One throttle entry per city origin, kept separately for each dimension.
        String key = f.dimension() + "|" + f.x() + "|" + f.z();
        long now = level.getGameTime();
        Long last = CHECKED.get(key);
        // A game time earlier than the stored one ignores the throttle, so the scan runs.
        if (last != null && now - last < 600 && now >= last) return; // ~30 s per city
        BlockPos origin = new BlockPos(f.x(), f.y(), f.z());
        if (!loaded(level, origin)) return; // not recorded, so the next scan tries again
        // Recorded only after the chunks are confirmed loaded.
        CHECKED.put(key, now);

        Hub hub = hubOf(f.name());
        // A one-block box grown by 34 sideways and 24 up and down: 69 × 49 × 69 blocks around the
        // origin.
        AABB area = new AABB(origin).inflate(HALF + 2, 24, HALF + 2);
        List<TownNpc> standing = level.getEntitiesOfClass(TownNpc.class, area, LivingEntity::isAlive);

        // Clerk first, then top the folk up along the FOLK list.
        boolean hasClerk = standing.stream().anyMatch(TownNpc::isClerk);
        // Only the folk count is used, not their positions. With 3 folk standing, spots 3..7 are
        // tried and spots 0..2 are assumed taken.
        long folk = standing.stream().filter(n -> !n.isClerk()).count();

        if (!hasClerk) {
            BlockPos post = standOn(level, origin, CLERK_POST[0], CLERK_POST[1], CLERK_POST[2]);
            if (post != null) {
                var clerk = TownNpc.spawn(level, hub, TownNpc.CLERK, 0, post);
                if (clerk != null) {
                    // Yaw 0 faces south (+z). The clerk's post sits at z -25, so the clerk looks
                    // into the city.
                    clerk.setYRot(0f);
                    clerk.setYHeadRot(0f);
                    clerk.setYBodyRot(0f);
                }
            }
        }
        // Obstructed spots are skipped. The folk count can stay below FOLK.length until a later
        // scan.
        for (int i = (int) folk; i < FOLK.length; i++) {
            BlockPos spot = standOn(level, origin, FOLK[i][0], 0, FOLK[i][1]);
            if (spot != null) TownNpc.spawn(level, hub, TownNpc.TOWNSFOLK, i, spot);
        }
    }

    // ------------------------------------------------------------- find city

    /** Compass wording for a delta (north = -z). */
    private static String direction(double dx, double dz) {
        // atan2(dx, -dz) gives 0° for north and 90° for east. dx = 10, dz = 0 gives 90°, which is
        // slot 2, "east".
        double angle = Math.toDegrees(Math.atan2(dx, -dz)); // 0 = north
        String[] names = {"north", "north-east", "east", "south-east",
                "south", "south-west", "west", "north-west"};
        // floorMod maps negative slots into range. -90° gives slot -2, then 6, "west".
        return names[Math.floorMod(Math.round(angle / 45.0), 8)];
    }

    /**
     * Tells a player where the nearest city of their hub is. Only the dimension
     * the city stands in is searched; built cities and planned sites both count.
     */
    public static void findCity(ServerPlayer p) {
        Hub hub = Hub.home(p);
        // Partners are checked first. Spirit beasts are served only by PARTNER and would fail
        // serves for any city.
        if (hub == Hub.PARTNER) {
            ModNetwork.feedback(p, "Spirit beasts take their work from their partner: right-click your partner.", true);
            return;
        }
        // Reached only by races whose home defaults to HUMAN without being AWARE_HUMAN.
        if (!hub.serves(p)) {
            ModNetwork.feedback(p, "The town halls only deal with the spirit-aware. Awaken first.", false);
            return;
        }
        // The search runs only when the player already stands in the city's dimension.
        ResourceKey<Level> dim = Decorator.dimensionOf(hub.structure);
        if (dim == null || !(p.level() instanceof ServerLevel level)
                || !level.dimension().equals(dim)) {
            String where = hub == Hub.DEMON ? "in Makai" : hub == Hub.SPIRIT ? "in Reikai" : "in the mortal world";
            ModNetwork.feedback(p, "The " + hub.city + "s stand " + where + ". Ask again once you are there.", false);
            return;
        }

        // Cities already built in this dimension.
        String dimId = level.dimension().identifier().toString();
        // MAX_VALUE marks "nothing found". Both loops below must improve on it to report a city.
        double bestD = Double.MAX_VALUE;
        int bx = 0, bz = 0;
        boolean standing = false;
        for (StructureLog.Found f : StructureLog.all(level.getServer())) {
            // Only cities of this hub's structure in the player's dimension count.
            if (!f.dimension().equals(dimId) || !f.name().equals(hub.structure)) continue;
            double d = Math.hypot(f.x() - p.getX(), f.z() - p.getZ());
            if (d < bestD) {
                bestD = d;
                bx = f.x();
                bz = f.z();
                standing = true;
            }
        }
        // Planned sites that have not been generated yet.
        for (Decorator.Plan plan : Decorator.locate(level, hub.structure,
                p.getBlockX() >> 4, p.getBlockZ() >> 4, 320, 3)) {
            // Sites already attempted are skipped. Built ones come from the log above, and failed
            // ones are not offered.
            if (StructureLog.attempted(level.getServer(), dimId, plan.chunkX(), plan.chunkZ())) continue;
            // The block centre of the chunk. Chunk 5 gives 88.
            int x = plan.chunkX() * 16 + 8;
            int z = plan.chunkZ() * 16 + 8;
            double d = Math.hypot(x - p.getX(), z - p.getZ());
            // The comparison is strict, so an equally distant built city beats a planned one.
            if (d < bestD) {
                bestD = d;
                bx = x;
                bz = z;
                standing = false;
            }
        }
        if (bestD == Double.MAX_VALUE) {
            ModNetwork.feedback(p, "No " + hub.city + " lies within five thousand blocks of here.", false);
            return;
        }
        // Under 40 blocks counts as "in the city". Larger distances round to the nearest 10: 237
        // reads as 240.
        String line = bestD < 40
                ? "You are in a " + hub.city + ". The " + hub.hall + " is the great hall at its north end."
                : "Nearest " + hub.city + ": about " + (Math.round(bestD / 10) * 10) + " blocks "
                        + direction(bx - p.getX(), bz - p.getZ()) + " (x " + bx + ", z " + bz + ")"
                        + (standing ? "." : ", in land nobody has walked yet.");
        ModNetwork.feedback(p, line, true);
        // The same line is also put into chat in gold.
        p.sendSystemMessage(Component.literal(line).withStyle(ChatFormatting.GOLD));
    }
}
