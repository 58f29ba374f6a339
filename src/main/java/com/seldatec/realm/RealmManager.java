package com.seldatec.realm;

import com.seldatec.energy.EnergyAttachments;
import com.seldatec.energy.EnergyManager;
import com.seldatec.energy.EnergyType;
import com.seldatec.partner.PartnerManager;
import com.seldatec.race.ModAttachments;
import com.seldatec.race.Race;
import com.seldatec.worldgen.Site;
import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Realm travel for players: channels into a realm, the return home, the keyless homeward way and
 * the death door. All state is kept in static maps keyed by player UUID, so it does not survive a
 * restart.
 */
public final class RealmManager {

    /** Cooldown (ticks) after arriving or returning, so the way can't boomerang. */
    public static int TRAVEL_COOLDOWN_TICKS = 200;

    /** Per-route cooldown in ticks. */
    public static int ROUTE_COOLDOWN_TICKS = 6000;

    /** Cooldown in ticks between two crossings through the death door. */
    public static int DEATH_DOOR_COOLDOWN_TICKS = 12000;

    /** Ticks a player must stand still on the return stone to be pulled home. */
    public static int RETURN_TICKS = 60;

    /** Moving further than this from where the way opened breaks it. */
    public static double MOVE_TOLERANCE = 0.7;

    /** A channel in progress: where it started and the health it must not drop below. */
    private record Channel(RealmRoute route, int ticksLeft, int total, double x, double y, double z, float health) {}

    /**
     * At most one channel per player. busy() also counts HOMEWARD, so a player never has a channel
     * and a homeward at the same time.
     */
    private static final Map<UUID, Channel> CHANNELS = new HashMap<>();

    /** Game time from which each player may travel again. */
    private static final Map<UUID, Long> TRAVEL_READY = new HashMap<>();

    /** Per player and route: game time from which the route is usable again. */
    private static final Map<String, Long> ROUTE_READY = new HashMap<>();

    /**
     * Game time from which each player's death door works again.
     */
    private static final Map<UUID, Long> DEATH_DOOR_READY = new HashMap<>();

    /** Return: ticks standing on the stone, by player. Reset if they move off it. */
    private static final Map<UUID, Integer> RETURN_PROGRESS = new HashMap<>();

    /** Homeward: the slow way home that needs no key, broken by moving or being struck. */
    public static int HOMEWARD_TICKS = 200;

    /**
     * Like Channel but without a route. The health field holds the highest health seen so far.
     */
    private record Homeward(int ticksLeft, double x, double y, double z, float health) {}

    private static final Map<UUID, Homeward> HOMEWARD = new HashMap<>();

    private RealmManager() {}

    /** Which realm the player is in, or null in the mortal world. */
    public static Realm currentRealm(Player player) {
        ResourceKey<Level> here = player.level().dimension();
        for (Realm realm : Realm.values()) {
            if (realm.key().equals(here)) {
                return realm;
            }
        }
        return null;
    }

    /**
     * Format "uuid:ROUTE_NAME". forget() removes a player's entries by the "uuid:" prefix, so the
     * separator must stay.
     */
    private static String routeKey(Player player, RealmRoute route) {
        return player.getUUID() + ":" + route.name();
    }

    private static String clock(long ticks) {
        // Rounds up, so the display never reads 0s while time is left: 1199 ticks gives 60
        // seconds, "1m 0s"; 6000 ticks gives "5m 0s".
        long seconds = (ticks + 19L) / 20L;
        return (seconds / 60L) + "m " + (seconds % 60L) + "s";
    }

    private static long now(Player player) {
        return player.level().getGameTime();
    }

    /**
     * The sneak-on-stone return in RETURN_PROGRESS is not counted here.
     */
    private static boolean busy(ServerPlayer player) {
        return CHANNELS.containsKey(player.getUUID()) || HOMEWARD.containsKey(player.getUUID());
    }

    /**
     * Start a channel on a route. Check the race and cost, and do nothing yet.
     * The way opens only when the player has held still without being hurt.
     */
    public static boolean startChannel(ServerPlayer player, RealmRoute route) {
        if (ModAttachments.get(player) != route.getRace()) {
            say(player, "This doesn't answer to your kind.");
            return false;
        }
        if (currentRealm(player) == route.getRealm()) {
            say(player, "You are already in " + route.getRealm().getDisplayName() + ".");
            return false;
        }
        // Refuses without a message, so lastSaid() still holds whatever was said before.
        if (busy(player)) {
            return false;
        }
        // Only KEY routes need the key. Other methods skip this check.
        if (route.getMethod() == RealmRoute.Method.KEY && !RealmKeys.hasKey(player)) {
            say(player, "You need your " + RealmKeys.keyName(route.getRace())
                    + ": carry it, or rest it on the Relic Shelf of your Pocket Vault.");
            return false;
        }
        long ready = TRAVEL_READY.getOrDefault(player.getUUID(), 0L);
        if (now(player) < ready) {
            say(player, "The way is still settling. Wait " + ((ready - now(player) + 19L) / 20L) + "s.");
            return false;
        }
        long routeReady = ROUTE_READY.getOrDefault(routeKey(player, route), 0L);
        if (now(player) < routeReady) {
            say(player, route.getName() + " is recharging: " + clock(routeReady - now(player)) + " left.");
            return false;
        }
        // Energy is only checked here; it is drawn when the channel finishes.
        if (route.energyCost(player) > 0.0 && !hasEnergy(player, route)) {
            say(player, "Not enough energy. You need " + Math.round(energyNeeded(player, route)) + ".");
            return false;
        }
        String missing = RealmCosts.missing(player, route);
        if (missing != null) {
            say(player, missing);
            return false;
        }
        // At least one tick, so a zero or negative channel time still completes on the next tick.
        int ticks = Math.max(1, route.channelTicks(player));
        // Start position and health are snapshotted here. Moving away from them or losing health
        // breaks the channel.
        CHANNELS.put(player.getUUID(), new Channel(
                route, ticks, ticks, player.getX(), player.getY(), player.getZ(), player.getHealth()));
        boolean near = route.isNear(player);
        say(player, route.getName() + ": opening the way to " + route.getRealm().getDisplayName()
                + (route.getMethod() == RealmRoute.Method.KEY ? near ? " (home)" : " (the far way)" : "")
                + ". Hold still.");
        return true;
    }

    /**
     * Start the channel home from inside a realm. Needs the player's key and a payable toll.
     */
    public static boolean startReturn(ServerPlayer player) {
        // Only from inside a realm. Refuses silently when the player is in the mortal world or
        // already channelling.
        if (currentRealm(player) == null || busy(player)) {
            return false;
        }
        if (!RealmKeys.hasKey(player)) {
            say(player, "You need your " + RealmKeys.keyName(ModAttachments.get(player))
                    + " for that. Without it: sneak, right-click a block with an empty hand and hold still.");
            return false;
        }
        // Only checks that the toll can be paid. It is paid when the channel completes.
        if (!mayLeave(player, false)) {
            return false;
        }
        long ready = TRAVEL_READY.getOrDefault(player.getUUID(), 0L);
        if (now(player) < ready) {
            say(player, "The way is still settling. Wait " + ((ready - now(player) + 19L) / 20L) + "s.");
            return false;
        }
        int ticks = Math.max(1, RealmKeys.RETURN_CHANNEL_TICKS);
        CHANNELS.put(player.getUUID(), new Channel(
                null, ticks, ticks, player.getX(), player.getY(), player.getZ(), player.getHealth()));
        say(player, "The way home opens. Hold still for " + (ticks / 20) + "s.");
        return true;
    }

    private static double energyNeeded(ServerPlayer player, RealmRoute route) {
        // energyCost is a fraction of maximum energy: a cost of 0.25 with a maximum of 200 needs
        // 50.
        return route.energyCost(player) * EnergyManager.maxEnergy(player);
    }

    private static boolean hasEnergy(ServerPlayer player, RealmRoute route) {
        // A player with no energy type never has enough, whatever the cost.
        return EnergyManager.typeOf(player) != EnergyType.NONE
                && EnergyAttachments.getEnergy(player) >= energyNeeded(player, route);
    }

    public static void tick(ServerPlayer player) {
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }
        // All three run every tick. Each one returns at once when the player has nothing of its
        // kind in progress.
        tickChannel(player, level);
        tickReturn(player);
        tickHomeward(player, level);
    }

    /** The long way home without a key. Broken by moving or being struck; the toll is paid at the end. */
    public static boolean startHomeward(ServerPlayer player) {
        if (currentRealm(player) == null || busy(player)) {
            return false;
        }
        if (!mayLeave(player, false)) {
            return false;
        }
        HOMEWARD.put(player.getUUID(), new Homeward(
                HOMEWARD_TICKS, player.getX(), player.getY(), player.getZ(), player.getHealth()));
        say(player, "Homeward: the veil thins around you. Hold still for " + (HOMEWARD_TICKS / 20) + "s.");
        return true;
    }

    private static void tickHomeward(ServerPlayer player, ServerLevel level) {
        Homeward h = HOMEWARD.get(player.getUUID());
        if (h == null) {
            return;
        }
        double dx = player.getX() - h.x(), dy = player.getY() - h.y(), dz = player.getZ() - h.z();
        // Checked before movement, so a teleport out of the realm ends the homeward quietly
        // instead of reading as "you moved".
        if (currentRealm(player) == null) {
            HOMEWARD.remove(player.getUUID());          // arrived home by whatever means
            return;
        }
        // Squared distances are compared: a tolerance of 0.7 allows a squared distance of up to
        // 0.49.
        if (dx * dx + dy * dy + dz * dz > MOVE_TOLERANCE * MOVE_TOLERANCE) {
            HOMEWARD.remove(player.getUUID());
            say(player, "Homeward broken: you moved.");
            return;
        }
        // The 0.01 margin keeps float noise from counting as a hit.
        if (player.getHealth() < h.health() - 0.01f) {
            HOMEWARD.remove(player.getUUID());
            say(player, "Homeward broken: you were struck.");
            return;
        }
        int left = h.ticksLeft() - 1;
        if (left <= 0) {
            HOMEWARD.remove(player.getUUID());
            if (mayLeave(player, true)) {
                returnHome(player);
            }
            return;
        }
        // The stored health only rises. Healing raises the bar, and any later drop below the
        // highest value breaks the homeward.
        HOMEWARD.put(player.getUUID(), new Homeward(left, h.x(), h.y(), h.z(),
                Math.max(h.health(), player.getHealth())));
        // Bar every 5 ticks, particles every 2 ticks.
        if (left % 5 == 0) {
            countdown(player, "Homeward", left, HOMEWARD_TICKS);
        }
        if (left % 2 == 0) {
            // The ring shrinks from radius 1.6 at the start to 0.5 at the end.
            double progress = 1.0 - (left / (double) HOMEWARD_TICKS);
            ring(level, player, ParticleTypes.PORTAL, 1.6 - progress * 1.1, 6);
        }
    }

    private static void tickChannel(ServerPlayer player, ServerLevel level) {
        Channel channel = CHANNELS.get(player.getUUID());
        if (channel == null) {
            return;
        }
        RealmRoute route = channel.route();
        String name = route == null ? "The way home" : route.getName();
        double dx = player.getX() - channel.x();
        double dy = player.getY() - channel.y();
        double dz = player.getZ() - channel.z();
        // Same squared-distance rule as the homeward.
        if (dx * dx + dy * dy + dz * dz > MOVE_TOLERANCE * MOVE_TOLERANCE) {
            CHANNELS.remove(player.getUUID());
            say(player, name + " broken: you moved.");
            return;
        }
        if (player.getHealth() < channel.health() - 0.01f) {
            CHANNELS.remove(player.getUUID());
            say(player, name + " broken: you were struck.");
            return;
        }
        if (route == null && currentRealm(player) == null) {
            // Already out of the realms: nothing left to return from.
            CHANNELS.remove(player.getUUID());
            return;
        }
        int left = channel.ticksLeft() - 1;
        // The toll or the route costs are paid only here, after the full time has passed unbroken.
        if (left <= 0) {
            CHANNELS.remove(player.getUUID());
            if (route == null) {
                if (mayLeave(player, true)) {
                    returnHome(player);
                }
            } else {
                finish(player, route);
            }
            return;
        }
        // Health kept as the highest seen, as for the homeward.
        CHANNELS.put(player.getUUID(), new Channel(route, left, channel.total(),
                channel.x(), channel.y(), channel.z(), Math.max(channel.health(), player.getHealth())));
        if (left % 5 == 0) {
            countdown(player, name, left, channel.total());
        }
        if (left % 2 == 0) {
            double progress = 1.0 - (left / (double) channel.total());
            boolean spirit = route != null && route.getRealm() == Realm.SPIRIT;
            ring(level, player, spirit ? ParticleTypes.END_ROD : ParticleTypes.PORTAL,
                    1.6 - progress * 1.1, 6);
            level.sendParticles(ParticleTypes.PORTAL, player.getX(), player.getY() + 1.0,
                    player.getZ(), 6, 0.4, 0.8, 0.4, 0.2);
        }
    }

    /** The channel is complete. Re-check, then open the way. */
    private static void finish(ServerPlayer player, RealmRoute route) {
        // Everything is checked again, since key, energy and items may have changed during the
        // channel.
        if (route.getMethod() == RealmRoute.Method.KEY && !RealmKeys.hasKey(player)) {
            say(player, "The way fails: your " + RealmKeys.keyName(route.getRace()) + " is gone.");
            return;
        }
        // The costs are checked again, since the inventory may have changed during the channel.
        // They are checked before any energy is drawn, so a failed way costs nothing.
        String missing = RealmCosts.missing(player, route);
        if (missing != null) {
            say(player, "The way fails: " + missing);
            return;
        }
        if (route.energyCost(player) > 0.0) {
            if (!hasEnergy(player, route)) {
                say(player, "Your energy gave out before the way opened.");
                return;
            }
            EnergyAttachments.setEnergy(player,
                    EnergyAttachments.getEnergy(player) - energyNeeded(player, route));
        }
        // The route cooldown is armed only when the way actually opens. Any earlier failure leaves
        // the route usable at once.
        RealmCosts.consume(player, route);
        ROUTE_READY.put(routeKey(player, route), now(player) + route.cooldownTicks(player));
        travel(player, route.getRealm());
    }

    private static void ring(ServerLevel level, ServerPlayer player, ParticleOptions type,
                             double radius, int points) {
        for (int i = 0; i < points; i++) {
            // The points are evenly spaced, and the whole ring turns by 0.2 radians per tick.
            double angle = (Math.PI * 2 * i / points) + player.tickCount * 0.2;
            level.sendParticles(type,
                    player.getX() + Math.cos(angle) * radius, player.getY() + 0.2,
                    player.getZ() + Math.sin(angle) * radius, 1, 0.0, 0.1, 0.0, 0.01);
        }
    }

    /** Move the player to a realm and arm the entry cooldown. */
    public static boolean travel(ServerPlayer player, Realm realm) {
        if (!(player.level() instanceof ServerLevel from)) {
            return false;
        }
        MinecraftServer server = from.getServer();
        // Null when the realm's dimension is not loaded on this server.
        ServerLevel target = server.getLevel(realm.key());
        if (target == null) {
            say(player, "That realm isn't loaded. Check data/seldatec/dimension/"
                    + realm.getId() + ".json.");
            return false;
        }

        // Remember where to return only when leaving the mortal world;
        // moving from one realm to another keeps the original origin.
        if (currentRealm(player) == null) {
            RealmAttachments.setOrigin(player, encodeOrigin(player));
        }

        // The shrine is built first so that padY below sees the finished pad.
        buildShrine(target, realm);
        // Centre of the pad, one block above its top, so the player stands on the centre stone.
        Vec3 pos = new Vec3(0.5, padY(target, realm) + 1.0, 0.5);
        // Partners are brought while the player is still in the source level.
        PartnerManager.bring(player, from, target, pos);
        player.teleport(new TeleportTransition(target, pos, Vec3.ZERO, 0.0f, 0.0f,
                TeleportTransition.DO_NOTHING));
        // Arms the travel cooldown, so startChannel and startReturn refuse for
        // TRAVEL_COOLDOWN_TICKS after arriving.
        TRAVEL_READY.put(player.getUUID(), now(player) + TRAVEL_COOLDOWN_TICKS);
        say(player, "You arrive in " + realm.getDisplayName()
                + (RealmKeys.home(player) != null
                        ? ". Your " + RealmKeys.keyName(ModAttachments.get(player))
                                + " leads home, or sneak on the centre stone."
                        : ". Stand on the centre stone and sneak to go home."));
        return true;
    }

    /**
     * Put a player down at a chosen position in a chosen world, keeping track of where they came
     * from when entering a realm and clearing it when going to the mortal world.
     *
     * @param realm the realm, or null for the mortal world
     */
    public static void teleportTo(ServerPlayer player, ServerLevel target, Realm realm,
                                  Vec3 pos, float yaw) {
        // The origin is saved only when entering from the mortal world. Going from realm to realm
        // keeps the first origin.
        if (realm != null) {
            if (currentRealm(player) == null) {
                RealmAttachments.setOrigin(player, encodeOrigin(player));
            }
            buildShrine(target, realm);
        } else {
            // Going to the mortal world drops the origin, so a later returnHome falls back to
            // spawn.
            RealmAttachments.setOrigin(player, "");
        }
        // Load the target chunk before placing the player.
        target.getChunk(BlockPos.containing(pos));
        player.teleport(new TeleportTransition(target, pos, Vec3.ZERO, yaw, 0.0f,
                TeleportTransition.DO_NOTHING));
        TRAVEL_READY.put(player.getUUID(), now(player) + TRAVEL_COOLDOWN_TICKS);
    }

    /** Drop the player's channel and return progress, and prune expired cooldowns of everyone. */
    public static void onLogout(UUID id, long now) {
        CHANNELS.remove(id);
        RETURN_PROGRESS.remove(id);
        // Expired cooldowns of every player are pruned, not only those of the one leaving.
        // Cooldowns still running are kept.
        TRAVEL_READY.values().removeIf(t -> t <= now);
        DEATH_DOOR_READY.values().removeIf(t -> t <= now);
        ROUTE_READY.values().removeIf(t -> t <= now);
    }

    /** Clear all channels, return progress and cooldowns. */
    public static void clearAll() {
        CHANNELS.clear();
        TRAVEL_READY.clear();
        ROUTE_READY.clear();
        DEATH_DOOR_READY.clear();
        RETURN_PROGRESS.clear();
    }

    /**
     * Forget one player's channel, return progress, cooldowns and origin. Their gear is never touched.
     */
    public static void forget(ServerPlayer player) {
        UUID id = player.getUUID();
        CHANNELS.remove(id);
        TRAVEL_READY.remove(id);
        DEATH_DOOR_READY.remove(id);
        RETURN_PROGRESS.remove(id);
        // Route cooldowns are keyed by string, so they are matched by UUID prefix.
        ROUTE_READY.keySet().removeIf(key -> key.startsWith(id + ":"));
        RealmAttachments.setOrigin(player, "");
    }

    /**
     * Send the player back where they came from: their origin, or the world spawn if no usable
     * origin is stored.
     */
    public static boolean returnHome(ServerPlayer player) {
        if (!(player.level() instanceof ServerLevel from)) {
            return false;
        }
        MinecraftServer server = from.getServer();

        // An empty origin splits to a single element and so falls through to spawn.
        String[] parts = RealmAttachments.getOrigin(player).split("\\|");
        ServerLevel target = null;
        Vec3 pos = null;
        float yaw = 0.0f;
        // Exactly six fields, as written by encodeOrigin: namespace, path, x, y, z and yaw.
        if (parts.length == 6) {
            try {
                ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION,
                        Identifier.fromNamespaceAndPath(parts[0], parts[1]));
                target = server.getLevel(key);
                pos = new Vec3(Double.parseDouble(parts[2]), Double.parseDouble(parts[3]),
                        Double.parseDouble(parts[4]));
                yaw = Float.parseFloat(parts[5]);
            } catch (RuntimeException ignored) {
                // A malformed identifier or number means the origin is unusable. It falls back to
                // spawn.
                target = null;
            }
        }
        // Also reached when the stored dimension is not loaded.
        if (target == null || pos == null) {
            // No usable origin: fall back to the world spawn.
            LevelData.RespawnData spawn = server.overworld().getRespawnData();
            target = server.getLevel(spawn.dimension());
            if (target == null) {
                target = server.overworld();
            }
            BlockPos sp = spawn.pos();
            pos = new Vec3(sp.getX() + 0.5, sp.getY(), sp.getZ() + 0.5);
            yaw = spawn.yaw();
        }
        // The stored spot may have been built over or dug out since, so it is checked again.
        pos = safeSpot(target, pos);

        PartnerManager.bring(player, from, target, pos);
        player.teleport(new TeleportTransition(target, pos, Vec3.ZERO, yaw, 0.0f,
                TeleportTransition.DO_NOTHING));
        TRAVEL_READY.put(player.getUUID(), now(player) + TRAVEL_COOLDOWN_TICKS);
        say(player, "You return to the mortal world.");
        return true;
    }

    /**
     * Find a place to stand without dropping the player in a wall or lava: prefer the
     * requested spot, else scan the column at that x/z for floor with two open cells above it,
     * else fall back to the surface.
     */
    public static Vec3 safeSpot(ServerLevel level, Vec3 want) {
        // A spot counts only if its y leaves room for a floor above the bottom of the world, and
        // the block there and the one above are free.
        BlockPos p = BlockPos.containing(want);
        // Block coordinates shifted by 4 give the chunk coordinates.
        level.getChunk(p.getX() >> 4, p.getZ() >> 4);
        // The point itself is fine: two free blocks to stand in.
        if (p.getY() > level.getMinY() + 1 && free(level, p) && free(level, p.above())) {
            return want;
        }
        // Otherwise walk up from it to the first stand-able gap above solid ground.
        for (int y = Math.max(p.getY(), level.getMinY() + 2); y < level.getMaxY() - 2; y++) {
            // The scan stops below the top of the world so the two cells above always exist.
            BlockPos q = new BlockPos(p.getX(), y, p.getZ());
            if (free(level, q) && free(level, q.above()) && !free(level, q.below())) {
                return new Vec3(want.x, y, want.z);
            }
        }
        // Last resort: the surface.
        int top = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, p.getX(), p.getZ());
        // Clamped so the player never lands at the bottom edge of the world.
        return new Vec3(want.x, Math.max(top, level.getMinY() + 2), want.z);
    }

    /** Walkable and not in lava: air, or a block with no collision (flowers, grass). */
    private static boolean free(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // Water counts as free. Only lava and solid collision shapes rule a block out.
        return state.getCollisionShape(level, pos).isEmpty() && !state.getFluidState().is(FluidTags.LAVA);
    }

    /** Encode dimension + position + yaw as a "|"-separated string. */
    private static String encodeOrigin(ServerPlayer player) {
        ResourceKey<Level> dim = player.level().dimension();
        // Only the three vanilla dimensions are recorded. Any other dimension is stored as the
        // overworld.
        String path = dim.equals(Level.NETHER) ? "the_nether"
                : dim.equals(Level.END) ? "the_end" : "overworld";
        // Example: "minecraft|overworld|12.5|64.0|-3.5|90.0".
        return "minecraft|" + path + "|"
                + player.getX() + "|" + player.getY() + "|" + player.getZ() + "|" + player.getYRot();
    }

    /** Pull the player home after sneaking on the return stone for a moment. */
    private static void tickReturn(ServerPlayer player) {
        Realm realm = currentRealm(player);
        if (realm == null) {
            RETURN_PROGRESS.remove(player.getUUID());
            return;
        }
        // Within 1.5 blocks of the pad centre (0.5, 0.5) on each horizontal axis, and within 1.5
        // of standing height on the pad.
        boolean onStone = Math.abs(player.getX() - 0.5) < 1.5
                && Math.abs(player.getZ() - 0.5) < 1.5
                && player.level() instanceof ServerLevel here
                && Math.abs(player.getY() - (padY(here, realm) + 1.0)) < 1.5;

        if (onStone && player.isShiftKeyDown()) {
            int progress = RETURN_PROGRESS.getOrDefault(player.getUUID(), 0) + 1;
            // Setting -40 makes the count climb back to 1 after 41 ticks of sneaking, so the toll
            // is checked and its message repeated at most that often.
            if (progress == 1 && !mayLeave(player, false)) {
                // Toll can't be paid: wait a while before checking again.
                RETURN_PROGRESS.put(player.getUUID(), -40);
                return;
            }
            // The toll is checked again and paid only now, since the inventory may have changed
            // while sneaking.
            if (progress >= RETURN_TICKS) {
                RETURN_PROGRESS.remove(player.getUUID());
                if (mayLeave(player, true)) {
                    returnHome(player);
                }
                return;
            }
            RETURN_PROGRESS.put(player.getUUID(), progress);
            if (progress % 5 == 0) {
                countdown(player, "Returning", RETURN_TICKS - progress, RETURN_TICKS);
            }
        } else {
            RETURN_PROGRESS.remove(player.getUUID());
        }
    }

    /**
     * A human taking a killing blow in the mortal world is sent into the Spirit Realm instead,
     * at most once per cooldown. Returns whether that happened.
     */
    public static boolean deathDoor(ServerPlayer player) {
        // Only humans in the mortal world. Inside a realm a killing blow is not turned aside.
        if (ModAttachments.get(player) != Race.HUMAN || currentRealm(player) != null) {
            return false;
        }
        if (PartnerManager.isForcedDeath(player)) {
            return false;
        }
        if (now(player) < DEATH_DOOR_READY.getOrDefault(player.getUUID(), 0L)) {
            return false;
        }
        // The cooldown is armed before travel, so it stands even when travel returns false.
        DEATH_DOOR_READY.put(player.getUUID(), now(player) + DEATH_DOOR_COOLDOWN_TICKS);
        // 4.0 health is two hearts.
        player.setHealth(4.0f);
        player.clearFire();
        say(player, "A killing blow lands... and your spirit slips across the veil.");
        TRAVEL_READY.remove(player.getUUID());
        return travel(player, Realm.SPIRIT);
    }

    // The shrine at the centre of each realm.

    private static int padY(ServerLevel level, Realm realm) {
        // The surface block at 0,0, ignoring leaves.
        loadPadChunks(level);
        // The heightmap gives the first free block above the surface, so minus one is the top
        // surface block.
        int h = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, 0, 0);
        return h - 1;
    }

    /** Generate the chunks under the pad so a fresh world gives us a floor to set bricks on. */
    private static void loadPadChunks(ServerLevel level) {
        // Chunks -1 and 0 on both axes cover x and z from -16 to 15, which holds the shrine and
        // the tidied area around it.
        for (int cx = -1; cx <= 0; cx++) {
            for (int cz = -1; cz <= 0; cz++) {
                level.getChunk(cx, cz);
            }
        }
    }

    private static void buildShrine(ServerLevel level, Realm realm) {
        int y = padY(level, realm);
        // An existing shrine is recognised only by its centre block.
        BlockPos centre = new BlockPos(0, y, 0);
        // An existing shrine is only decorated again if its decoration is missing.
        if (level.getBlockState(centre).is(realm.getCentre())) {
            if (!ShrineDecor.isDressed(level, realm, y)) {
                dressShrine(level, realm, y);
                tidyShrine(level, y);
            }
            return;
        }

        // Fill air and fluid under the pad, up to 24 blocks down, until solid ground is hit.
        for (int dx = -4; dx <= 4; dx++) {
            for (int dz = -4; dz <= 4; dz++) {
                // Each column is filled at most 24 blocks down. A deeper gap is left partly open.
                for (int d = 1; d <= 24; d++) {
                    BlockPos under = new BlockPos(dx, y - d, dz);
                    BlockState st = level.getBlockState(under);
                    if (!st.isAir() && st.getFluidState().isEmpty()) {
                        break;                          // hit ground
                    }
                    // Flag 0x12 sends the change to clients but skips shape updates to neighbours.
                    // Blocks that lose their support are cleared later by tidyShrine.
                    level.setBlock(under, realm.getFloor().defaultBlockState(), 0x12);
                }
            }
        }
        // Clear the space above the pad, then lay the floor with its rim.
        for (int dx = -4; dx <= 4; dx++) {
            for (int dz = -4; dz <= 4; dz++) {
                for (int dy = 1; dy <= 8; dy++) {
                    level.setBlock(new BlockPos(dx, y + dy, dz), Blocks.AIR.defaultBlockState(), 0x12);
                }
                // The outer ring at distance 4 on either axis gets the rim block.
                boolean rim = Math.abs(dx) == 4 || Math.abs(dz) == 4;
                level.setBlock(new BlockPos(dx, y, dz),
                        (rim ? realm.getRim() : realm.getFloor()).defaultBlockState(), 0x12);
            }
        }
        level.setBlock(centre, realm.getCentre().defaultBlockState(), 0x12);
        // Pillars three blocks high at the four corners (±4, ±4), each topped with a lamp.
        for (int sx = -1; sx <= 1; sx += 2) {
            for (int sz = -1; sz <= 1; sz += 2) {
                for (int dy = 1; dy <= 3; dy++) {
                    level.setBlock(new BlockPos(sx * 4, y + dy, sz * 4),
                            realm.getPillar().defaultBlockState(), 0x12);
                }
                level.setBlock(new BlockPos(sx * 4, y + 4, sz * 4),
                        realm.getLamp().defaultBlockState(), 0x12);
            }
        }
        dressShrine(level, realm, y);
        // Tidying must follow the decoration, since decor blocks may also lack support.
        tidyShrine(level, y);
    }

    /**
     * Around the shrine, every block that can no longer survive where it stands is replaced by
     * its fluid (air, or water if it was waterlogged). Air and liquids are left alone.
     */
    private static void tidyShrine(ServerLevel level, int y) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        // Covers a 19×19 area centred on 0,0, from 2 blocks below the pad to 10 above it.
        for (int x = -9; x <= 9; x++) {
            for (int z = -9; z <= 9; z++) {
                for (int dy = -2; dy <= 10; dy++) {
                    p.set(x, y + dy, z);
                    BlockState st = level.getBlockState(p);
                    // Blocks that can still survive are kept. Only unsupported ones are replaced.
                    if (st.isAir() || st.getBlock() instanceof LiquidBlock
                            || st.canSurvive(level, p)) {
                        continue;
                    }
                    // A waterlogged block becomes water, anything else becomes air.
                    level.setBlock(p.immutable(),
                            st.getFluidState().createLegacyBlock(), 0x12);
                }
            }
        }
        // The box spans x and z from -10 to 11 and y from 3 below to 12 above the pad, slightly
        // wider than the tidied area.
        Site.sweep(level,
                new AABB(-10.0, y - 3, -10.0, 11.0, y + 12, 11.0));
    }

    private static void dressShrine(ServerLevel level, Realm realm, int y) {
        try {
            ShrineDecor.dress(level, realm, y);
        } catch (RuntimeException ex) {
            // A failed decoration must not stop the journey into the realm.
            LogUtils.getLogger().warn("[seldatec] shrine decoration failed", ex);
        }
    }

    /**
     * The countdown, as a progress bar on the overlay slot above the hotbar.
     */
    private static void countdown(ServerPlayer player, String name, int ticksLeft, int total) {
        // With total 60 and 30 ticks left, round(10 × 30 / 60) = 5 bars: "|||||....." and "1.5s".
        int filled = (int) Math.round(10.0 * (total - ticksLeft) / Math.max(1, total));
        String bar = "|".repeat(Math.max(0, filled)) + ".".repeat(Math.max(0, 10 - filled));
        player.sendOverlayMessage(Component.literal(
                name + "  [" + bar + "]  "
                        + String.format(Locale.ROOT, "%.1fs", ticksLeft / 20.0)));
    }

    /**
     * The last message produced by a call that can also refuse silently, so callers can
     * say why the way did not open.
     */
    private static String lastSaid = "";

    public static String lastSaid() {
        // Shared by all players. startSilently clears it before the call it is meant to explain.
        return lastSaid.isEmpty() ? "The way did not open." : lastSaid;
    }

    /** Clear the memory before asking a call that might not speak. */
    public static void startSilently() {
        lastSaid = "";
    }

    /**
     * May this player leave the realm they are in? Only if the toll it asks can be paid. The toll
     * is paid as well when {@code pay} is set.
     */
    private static boolean mayLeave(ServerPlayer player, boolean pay) {
        // A null toll means leaving is free.
        RealmKeys.Toll toll = RealmKeys.makaiToll(player);
        if (toll == null) {
            return true;
        }
        String missing = RealmKeys.tollMissing(player, toll);
        if (missing != null) {
            say(player, missing);
            return false;
        }
        if (pay) {
            RealmKeys.payToll(player, toll);
        }
        return true;
    }

    private static void say(ServerPlayer player, String text) {
        // Every message sent through here is also kept for lastSaid().
        lastSaid = text;
        player.sendOverlayMessage(Component.literal(text));
    }

    /** Info text: where the player stands and which ways they hold. */
    public static String describe(ServerPlayer player) {
        Race race = ModAttachments.get(player);
        Realm here = currentRealm(player);
        StringBuilder sb = new StringBuilder();
        sb.append(here == null ? "You are in the mortal world."
                : "You are in " + here.getDisplayName() + ".");
        sb.append("\n").append(race.getDisplayName()).append(" ways across:");
        for (RealmRoute route : RealmRoute.forRace(race)) {
            String costs = RealmCosts.describe(player, route);
            sb.append("\n ").append(route.getRealm().getDisplayName())
                    .append(" - ").append(route.getName())
                    .append("\n    ").append(route.howTo(player))
                    .append(costs.isEmpty() ? "" : "\n    " + costs);
        }
        // Shown only to players who have a home for their key. The key return costs no toll.
        if (RealmKeys.home(player) != null) {
            sb.append("\nInside a realm, right-click your ")
                    .append(RealmKeys.keyName(race))
                    .append(" to go home (")
                    .append(RealmKeys.RETURN_CHANNEL_TICKS / 20)
                    .append("s, free).");
        }
        return sb.toString();
    }
}
