package com.seldatec.entity;

import com.seldatec.mob.TierMobs;
import com.seldatec.race.Race;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Provocation memory. Hitting an enemy makes it hunt you specifically and
 * calls its own race nearby to do the same. The grudge fades after a while.
 *
 * Grudges are timestamped and pruned in bulk here, separately from a mob's
 * own target.
 */
@EventBusSubscriber(modid = "seldatec")
public final class Grudges {

    /** How long a provocation lasts before the mob can break off. */
    public static int DURATION = 900; // 45s
    /** Radius in which mobs of the provoked mob's race join the grudge. */
    public static double ALERT_RADIUS = 14.0;

    /** mob uuid -> (player uuid -> expiry server tick). */
    private static final Map<UUID, Map<UUID, Long>> GRUDGES = new ConcurrentHashMap<>();

    private Grudges() {}

    public static void clearAll() { GRUDGES.clear(); }

    /** Is this mob still hunting this player? */
    public static boolean holds(Mob mob, Player player) {
        var g = GRUDGES.get(mob.getUUID());
        // No grudge map for the mob, or no server to read the tick from (a client-side level),
        // counts as no grudge.
        if (g == null || mob.level().getServer() == null) return false;
        Long t = g.get(player.getUUID());
        // The expiry tick itself is already over. Provoked at tick 1000 with DURATION 900, this
        // holds through tick 1899 and is false at 1900.
        return t != null && t > mob.level().getServer().getTickCount();
    }

    private static void mark(Mob mob, ServerPlayer player, long expiry) {
        // Merging with max means a later provocation can only lengthen a grudge, never cut it
        // short.
        GRUDGES.computeIfAbsent(mob.getUUID(), k -> new ConcurrentHashMap<>())
                .merge(player.getUUID(), expiry, Math::max);
    }

    /** Provoke a mob and call nearby mobs of the same race onto the same
     *  player; allies that already have a target keep it. */
    public static void provoke(Mob mob, ServerPlayer player) {
        if (!(mob.level() instanceof ServerLevel level)) return;
        // Expiry is an absolute server tick: provoked at tick 4000, the grudge runs out at 4900.
        long expiry = level.getServer().getTickCount() + DURATION;
        mark(mob, player, expiry);
        Race race = TierMobs.raceOf(mob);
        // A raceless mob still keeps its own grudge but alerts nobody.
        if (race == null) return;
        // partnered mobs and minions stay out of the alert
        for (Mob other : level.getEntitiesOfClass(Mob.class,
                mob.getBoundingBox().inflate(ALERT_RADIUS), m -> m != mob && m.isAlive()
                && TierMobs.raceOf(m) == race
                && (!(m instanceof HakushoMob y) || y.getPartnerOf() == null && !y.isMinion()))) {
            mark(other, player, expiry);
            // Allies are marked even when they keep their current target, so holds() reports them
            // as hunting this player.
            if (other.getTarget() == null) other.setTarget(player);
        }
    }

    @SubscribeEvent
    static void onDamage(LivingDamageEvent.Post event) {
        LivingEntity victim = event.getEntity();
        // Only damage credited to a player counts, so a projectile counts toward its shooter.
        if (!(event.getSource().getEntity() instanceof ServerPlayer player)) return;
        if (victim instanceof Mob mob) {
            // only raced mobs hold grudges; a partnered HakushoMob never does
            if (TierMobs.raceOf(mob) != null && !(mob instanceof HakushoMob y && y.getPartnerOf() != null)) {
                provoke(mob, player);
            }
        }
    }

    @SubscribeEvent
    static void onServerTick(ServerTickEvent.Post event) {
        int tick = event.getServer().getTickCount();
        // Pruning runs every 200 ticks (10 s). Entries that linger until then are harmless because
        // holds() checks the expiry itself.
        if (tick % 200 != 0 || GRUDGES.isEmpty()) return;
        GRUDGES.values().forEach(map -> map.values().removeIf(t -> t <= tick));
        // Runs after the inner prune so that maps it just emptied are dropped in the same pass.
        GRUDGES.values().removeIf(Map::isEmpty);
    }
}
