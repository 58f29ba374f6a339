package com.seldatec.mob;

import com.seldatec.entity.HakushoMob;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Who gets CREDIT for a race-mob kill. A player's own killing blow counts if
 * FairFight accepts it. If the mob dies to lingering damage with no attacker
 * (fire, magic, wither, freeze, generic), the player who last hurt it recently
 * and nearby gets the credit. Trapped mobs never give credit that way.
 */
@EventBusSubscriber(modid = "seldatec")
public final class KillCredit {
    private KillCredit() {}

    /**
     * Holds the last accepted hit on a victim: which player landed it and the game tick.
     */
    private record Claim(UUID player, long tick) {}
    /**
     * Keyed by victim UUID. Entries are removed only by clearAll and the periodic sweep, not on
     * death.
     */
    private static final Map<UUID, Claim> CLAIMS = new ConcurrentHashMap<>();

    /** How long a hit still "counts" if the mob dies to lingering damage after. */
    public static int WINDOW_TICKS = 240; // 12s

    /**
     * Empties both maps.
     */
    public static void clearAll() {
        CLAIMS.clear();
        FIGHTERS.clear();
    }

    @SubscribeEvent
    static void onDamage(LivingDamageEvent.Post event) {
        LivingEntity victim = event.getEntity();
        // This uses the causing entity, so a player's projectile also arms claims. A player
        // hurting themselves is ignored.
        if (!(event.getSource().getEntity() instanceof ServerPlayer p) || p == victim) return;
        if (TierMobs.raceOf(victim) == null) return; // only race mobs are tracked
        // Only hits FairFight accepts arm the claim and the share list.
        if (!(victim.level() instanceof ServerLevel level)) return;
        if (!FairFight.counts(p, victim, event.getSource())) return;
        long now = level.getGameTime();
        // Each accepted hit overwrites the claim, so the last accepted attacker is the one
        // credited.
        CLAIMS.put(victim.getUUID(), new Claim(p.getUUID(), now));
        FIGHTERS.computeIfAbsent(victim.getUUID(), k -> new ConcurrentHashMap<>())
            .put(p.getUUID(), now);
    }

    /** The one to credit: the direct killer if a valid player, else the recent attacker. */
    public static ServerPlayer killer(LivingDeathEvent event) {
        LivingEntity dead = event.getEntity();
        DamageSource source = event.getSource();
        // A player attacker settles the result. If FairFight rejects the hit, nobody is credited
        // and the claim is never consulted.
        if (source.getEntity() instanceof ServerPlayer p)
            return p != dead && FairFight.counts(p, dead, source) ? p : null;
        // Only lingering damage without an attacker falls back to the recent claim.
        if (TierMobs.raceOf(dead) == null || !lingering(source)
            || !(dead.level() instanceof ServerLevel level)) return null;
        Claim claim = CLAIMS.get(dead.getUUID());
        // The claim expires after WINDOW_TICKS. For example, a hit at tick 1000 still counts at
        // tick 1240 but not at 1241.
        if (claim == null || level.getGameTime() - claim.tick() > WINDOW_TICKS) return null;
        ServerPlayer claimant = level.getServer().getPlayerList().getPlayer(claim.player());
        // The claimant must be online and in the same level as the dead mob.
        if (claimant == null || claimant.level() != level) return null;
        // the claimant must still be nearby
        if (claimant.distanceToSqr(dead) > 64.0 * 64.0) return null;
        // never credit a trapped mob's death
        if (dead instanceof HakushoMob hm && hm.isTrapped()) return null;
        return claimant;
    }

    /** FAIR SHARES: everyone who actually put hits on a race mob recently. */
    public static int SHARE_WINDOW_TICKS = 6000; // 5min
    public static double SHARE_RANGE = 96.0;
    /**
     * Maps victim UUID to player UUID to the tick of that player's last accepted hit.
     */
    private static final Map<UUID, Map<UUID, Long>> FIGHTERS = new ConcurrentHashMap<>();

    /** Who gets credit for a race-mob death: the killer first, then every other
     *  recent fighter in range. Nobody if there is no killer. */
    public static List<ServerPlayer> credited(LivingDeathEvent event) {
        // Sharing needs a killer first; recent fighters alone never get credit.
        ServerPlayer killer = killer(event);
        if (killer == null) return List.of();
        List<ServerPlayer> out = new ArrayList<>();
        out.add(killer);
        // The killer comes first. The others follow in map iteration order, which is unspecified.
        for (ServerPlayer p : fighters(event.getEntity()))
            if (p != killer) out.add(p);
        return out;
    }

    /** Recent fighters in the same level, not spectating, within SHARE_RANGE. */
    public static List<ServerPlayer> fighters(LivingEntity dead) {
        Map<UUID, Long> blows = FIGHTERS.get(dead.getUUID());
        if (blows == null || blows.isEmpty() || !(dead.level() instanceof ServerLevel level))
            return List.of();
        long now = level.getGameTime();
        List<ServerPlayer> out = new ArrayList<>();
        for (Map.Entry<UUID, Long> e : blows.entrySet()) {
            if (now - e.getValue() > SHARE_WINDOW_TICKS) continue; // hit too long ago
            ServerPlayer p = level.getServer().getPlayerList().getPlayer(e.getKey());
            if (p == null || p.level() != level || p.isSpectator()) continue;
            if (p.distanceToSqr(dead) <= SHARE_RANGE * SHARE_RANGE) out.add(p);
        }
        return out;
    }

    /**
     * LOWEST priority, so death handlers at higher priority can still call credited() or
     * fighters() before the entries go. CLAIMS is left to the sweep.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    static void onDeathLast(LivingDeathEvent event) {
        FIGHTERS.remove(event.getEntity().getUUID());
    }

    /** Damage with no attacking entity that can finish off a mob after a player's hit. */
    private static boolean lingering(DamageSource source) {
        // The source must have no causing entity. Sources with an attacker are handled in
        // killer().
        return source.getEntity() == null && (source.is(DamageTypes.ON_FIRE)
            || source.is(DamageTypes.IN_FIRE) || source.is(DamageTypes.MAGIC)
            || source.is(DamageTypes.WITHER) || source.is(DamageTypes.FREEZE)
            || source.is(DamageTypes.GENERIC));
    }

    @SubscribeEvent
    static void onServerTick(ServerTickEvent.Post event) {
        // The sweep runs every 400 server ticks (20s).
        if (event.getServer().getTickCount() % 400 != 0) return;
        if (CLAIMS.isEmpty() && FIGHTERS.isEmpty()) return;
        long now = event.getServer().overworld().getGameTime();
        // Claims are kept for twice WINDOW_TICKS (480 ticks), well past the point where killer()
        // would reject them.
        CLAIMS.values().removeIf(c -> now - c.tick() > WINDOW_TICKS * 2L);
        FIGHTERS.values().forEach(m -> m.values().removeIf(t -> now - t > SHARE_WINDOW_TICKS));
        // Removes victims whose fighter maps emptied in the previous step.
        FIGHTERS.values().removeIf(Map::isEmpty);
    }
}
