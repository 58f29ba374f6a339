package com.seldatec.mob;

import com.seldatec.claim.Wards;
import com.seldatec.entity.HakushoMob;
import com.seldatec.entity.MobKind;
import com.seldatec.evolution.EvolutionRules;
import com.seldatec.race.ModAttachments;
import com.seldatec.race.Race;
import com.seldatec.realm.Realm;
import com.seldatec.realm.RealmManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Ambient mob spawning around players.
 * Every knob of the steady-state mob population is a {@code public static} field below.
 */
@EventBusSubscriber(modid = "seldatec")
public final class MobSpawner {

    // --- Cadence & rates ---------------------------------------------------

    /** How often we attempt one spawn per player, in ticks (80 = 4 s). */
    public static int INTERVAL_TICKS = 80;

    /** Base chance to spawn near a player on the surface, per attempt. */
    public static double OVERWORLD_CHANCE = 0.50;
    /** Multiplier for OVERWORLD_CHANCE during daytime under open sky. */
    public static double DAY_FACTOR = 0.40;

    /** Chance to spawn near a player inside a realm, per attempt. */
    public static double REALM_CHANCE = 0.80;

    /**
     * Chance per attempt that a HUMAN player gets an aware human spawned nearby.
     * Overworld only, and never more than 2 nearby.
     */
    public static double HUMAN_CHANCE = 0.20;

    /** Max tiered non-boss mobs within 48 blocks before we stop spawning, by realm. */
    public static int OVERWORLD_CAP = 5;
    public static int REALM_CAP = 8;

    /** Max spawned TIER in the overworld (realms ignore this — tiers 1–7 there).
     *  Races other than aware humans are also held to OVERWORLD_OTHER_MAX_TIER. */
    public static int OVERWORLD_MAX_TIER = 4;
    public static int OVERWORLD_OTHER_MAX_TIER = 2;

    /** Overworld tier cap by race. */
    public static int overworldCap(Race race) {
        // The min stops OVERWORLD_OTHER_MAX_TIER from lifting other races above
        // OVERWORLD_MAX_TIER. With the defaults, aware humans reach tier 4 and every other race
        // tier 2.
        return race == Race.AWARE_HUMAN ? OVERWORLD_MAX_TIER : Math.min(OVERWORLD_MAX_TIER, OVERWORLD_OTHER_MAX_TIER);
    }

    /** Chance that a surface mob arrives at night as a small pack of kin instead of alone. */
    public static double PACK_CHANCE_OVERWORLD = 0.0;
    /** ...and inside realms. */
    public static double PACK_CHANCE_REALM = 0.0;

    /** Whether a race belongs in this place: the spirit realm holds spirit beasts and
     *  officials, the demon realm demons and officials, the overworld every race but HUMAN. */
    public static boolean livesIn(Race race, Realm realm) {
        if (realm == Realm.SPIRIT) return race == Race.SPIRIT_BEAST || race == Race.COSMIC_OFFICIAL;
        if (realm == Realm.DEMON) return race == Race.DEMON || race == Race.COSMIC_OFFICIAL;
        // Any realm besides SPIRIT and DEMON, including null for the overworld, admits every race
        // except HUMAN.
        return race != Race.HUMAN;
    }

    private MobSpawner() {}

    @SubscribeEvent
    static void onServerTick(ServerTickEvent.Post event) {
        // INTERVAL_TICKS must be positive, since zero makes the modulo throw. All players are
        // handled on the same tick.
        if (event.getServer().getTickCount() % INTERVAL_TICKS != 0) return;
        for (ServerPlayer player : event.getServer().getPlayerList().getPlayers()) {
            if (player.isSpectator()) continue;
            if (!(player.level() instanceof ServerLevel level)) continue;
            if (level.getDifficulty() == Difficulty.PEACEFUL) continue;
            if (SpawnCalm.isCalm(player)) continue;
            trySpawn(level, player);
        }
    }

    private static void trySpawn(ServerLevel level, ServerPlayer player) {
        ThreadLocalRandom rng = ThreadLocalRandom.current();
        Realm realm = RealmManager.currentRealm(player);
        Race playerRace = ModAttachments.get(player);
        // HUMAN players only ever meet aware humans.
        if (playerRace == Race.HUMAN) {
            humanSpawn(level, player, realm, rng);
            return;
        }
        double chance = realm != null ? REALM_CHANCE : OVERWORLD_CHANCE;
        // With the defaults, an overworld attempt under open daytime sky passes 0.50 × 0.40 = 20%
        // of the time.
        if (realm == null && level.isBrightOutside() && level.canSeeSky(player.blockPosition())) {
            chance *= DAY_FACTOR;
        }
        if (rng.nextDouble() > chance) return;

        // The box grows 48 blocks on every side of the player's hitbox, about 97 blocks across.
        AABB box = player.getBoundingBox().inflate(48.0);
        int cap = realm != null ? REALM_CAP : OVERWORLD_CAP;
        // Bosses don't count toward the natural cap.
        if (level.getEntitiesOfClass(Mob.class, box,
                e -> TierMobs.tierOf(e) > 0
                        && !(e instanceof HakushoMob hb && hb.getKind().isBoss())
        ).size() >= cap) return;

        // Rarely, a tier 5+ player in the demon realm draws an ancient demon (one at a time).
        if (realm == Realm.DEMON && ModAttachments.getTier(player) >= 5 && rng.nextDouble() < 0.004
                && level.getEntitiesOfClass(HakushoMob.class,
                        player.getBoundingBox().inflate(120.0), e -> e.getKind().isAncientDemon()).isEmpty()) {
            // This runs after the 48-block cap but before the 16-block patch check, so a nearby
            // mob does not block it. For a tier 5+ player below the cap the chance is 0.80 × 0.004
            // = 0.32% per pulse.
            double angle = rng.nextDouble() * Math.PI * 2.0;
            Vec3 demonSpot = findSpot(level, player.getX() + Math.cos(angle) * 34,
                    player.getY(), player.getZ() + Math.sin(angle) * 34);
            if (demonSpot != null && !Wards.warded(level, demonSpot.x, demonSpot.y, demonSpot.z)) {
                double form = rng.nextDouble();
                MobKind kind = form < 0.45 ? MobKind.ANCIENT_DEMON
                        : form < 0.8 ? MobKind.ANCIENT_DEMON_WING
                        : MobKind.ANCIENT_DEMON_TITAN;
                HakushoMob.spawn(level, kind, 7, demonSpot);
            }
            // The attempt ends here even when no spot was found or it was warded, so no ordinary
            // mob comes this pulse.
            return;
        }

        Race race = chooseRace(rng, realm, player);
        // nextInt(-2, 2) yields -2 to 1, and realms add 1. Before clamping, an overworld spawn
        // lands 2 below to 1 above the player's tier, and a realm spawn 1 below to 2 above.
        int tier = ModAttachments.getTier(player) + rng.nextInt(-2, 2) + (realm != null ? 1 : 0);
        // Example: a tier 3 player in the overworld rolls 1 to 4; a demon is then clamped to 1–2
        // by overworldCap and an aware human to 1–4.
        tier = Math.max(1, Math.min(realm != null ? 7 : overworldCap(race), tier));

        // One threat per patch of ground.
        if (!level.getEntitiesOfClass(Mob.class, player.getBoundingBox().inflate(16.0),
                e -> TierMobs.tierOf(e) > 0
                        && !(e instanceof HakushoMob hb && hb.getKind().isBoss())).isEmpty()) return;

        double angle = rng.nextDouble() * Math.PI * 2.0;
        double dist = 20.0 + rng.nextDouble() * 16.0;
        Vec3 spot = findSpot(level, player.getX() + Math.cos(angle) * dist,
                player.getY(), player.getZ() + Math.sin(angle) * dist);
        if (spot == null) return;
        if (Wards.warded(level, spot.x, spot.y, spot.z)) return; // barred ground
        // Packs only come at night or inside realms.
        boolean night = realm != null || !level.isBrightOutside();
        // Both pack chances default to 0, so packs stay off until one is raised.
        double packChance = realm != null ? PACK_CHANCE_REALM
                : (night ? PACK_CHANCE_OVERWORLD : 0.0);
        if (rng.nextDouble() < packChance) {
            int count = realm != null ? rng.nextInt(2, 4) : 2;   // 2–3 in realms, 2 in the overworld
            // Pack members come one tier below a lone spawn, never below 1.
            int packTier = Math.max(1, tier - 1);
            for (int i = 0; i < count; i++) {
                // Later members scatter up to 3 blocks from the first spot. A member whose spot
                // fails is dropped, so a pack can come out smaller.
                Vec3 at = i == 0 ? spot
                        : findSpot(level, spot.x + rng.nextInt(-3, 4), spot.y,
                        spot.z + rng.nextInt(-3, 4));
                if (at == null) continue;
                var mob = TierMobs.spawn(level, race, packTier, at);
                if (mob instanceof HakushoMob hb) hb.setPack();
            }
        } else {
            TierMobs.spawn(level, race, tier, spot);
        }
    }

    /** Aware humans around HUMAN players, overworld only. */
    private static void humanSpawn(ServerLevel level, ServerPlayer player, Realm realm, ThreadLocalRandom rng) {
        if (realm != null || rng.nextDouble() > HUMAN_CHANCE) return;
        AABB near = player.getBoundingBox().inflate(48.0);
        if (level.getEntitiesOfClass(Mob.class, near,
                e -> TierMobs.raceOf(e) == Race.AWARE_HUMAN).size() >= 2) return;
        double angle = rng.nextDouble() * Math.PI * 2.0;
        double dist = 20.0 + rng.nextDouble() * 14.0;
        Vec3 spot = findSpot(level, player.getX() + Math.cos(angle) * dist,
                player.getY(), player.getZ() + Math.sin(angle) * dist);
        if (spot != null && !Wards.warded(level, spot.x, spot.y, spot.z)) {
            TierMobs.spawn(level, Race.AWARE_HUMAN, 1 + rng.nextInt(2), spot);   // tier 1–2
        }
    }

    /** Choose an ambient race: sometimes one of the player's victim races that lives here,
     *  otherwise a weighted pick for the current realm. */
    private static Race chooseRace(ThreadLocalRandom rng, Realm realm, Player player) {
        // Copied before removeIf so the list from EvolutionRules is not changed.
        List<Race> needed = new ArrayList<>(EvolutionRules.victimRaces(player));
        // Only prey that lives in this realm.
        needed.removeIf(r -> !livesIn(r, realm));
        // Half of realm picks and a fifth of overworld picks go to a needed prey race, when one
        // lives here.
        if (!needed.isEmpty() && rng.nextDouble() < (realm != null ? 0.5 : 0.2)) {
            return needed.get(rng.nextInt(needed.size()));
        }
        // Weights are ordered DEMON, AWARE_HUMAN, SPIRIT_BEAST, COSMIC_OFFICIAL and must match the
        // subtraction chain below. A zero weight is never picked; all four zero would make nextInt
        // throw. Realms other than DEMON and SPIRIT use the overworld row.
        int[] w = realm == Realm.DEMON ? new int[]{80, 0, 0, 20}       // demons + officials
                : realm == Realm.SPIRIT ? new int[]{0, 0, 55, 45}        // spirit beasts + officials
                : new int[]{16, 70, 10, 4};                              // overworld: aware humans dominant
        int roll = rng.nextInt(w[0] + w[1] + w[2] + w[3]);
        // Overworld example: roll 0–15 gives DEMON, 16–85 AWARE_HUMAN, 86–95 SPIRIT_BEAST, 96–99
        // COSMIC_OFFICIAL.
        if ((roll -= w[0]) < 0) return Race.DEMON;
        if ((roll -= w[1]) < 0) return Race.AWARE_HUMAN;
        if ((roll -= w[2]) < 0) return Race.SPIRIT_BEAST;
        return Race.COSMIC_OFFICIAL;
    }

    /** Find a standable spot at (x, z) near height y: from 6 above down to 10 below. */
    private static Vec3 findSpot(ServerLevel level, double x, double y, double z) {
        int bx = (int) Math.floor(x);
        int bz = (int) Math.floor(z);
        // Every probed block shares this x and z, so one chunk check covers the whole column.
        if (!level.hasChunkAt(new BlockPos(bx, (int) y, bz))) return null; // don't force-load
        // The scan runs top-down, so the highest standable block in the 17-block column wins. A
        // spot needs a solid, dry floor and two empty, dry blocks for feet and head.
        for (int dy = 6; dy >= -10; dy--) {
            BlockPos feet = new BlockPos(bx, (int) y + dy, bz);
            BlockPos below = feet.below();
            BlockState floor = level.getBlockState(below);
            if (floor.getCollisionShape(level, below).isEmpty()) continue;
            if (!floor.getFluidState().isEmpty()) continue;          // no water spawns
            BlockState feetState = level.getBlockState(feet);
            BlockState headState = level.getBlockState(feet.above());
            if (!feetState.getCollisionShape(level, feet).isEmpty()) continue;
            if (!feetState.getFluidState().isEmpty()) continue;
            if (!headState.getCollisionShape(level, feet.above()).isEmpty()) continue;
            if (!headState.getFluidState().isEmpty()) continue;
            return new Vec3(bx + 0.5, feet.getY(), bz + 0.5);
        }
        return null;
    }

    /** All tiered mobs currently near a point. */
    public static List<Mob> nearby(ServerLevel level, Vec3 centre, double radius) {
        // Unlike the spawn caps, this includes bosses. The cube spans radius blocks each way from
        // centre, and the caller gets a new list it may change.
        return new ArrayList<>(level.getEntitiesOfClass(Mob.class,
                AABB.ofSize(centre, radius * 2, radius * 2, radius * 2),
                e -> TierMobs.tierOf(e) > 0));
    }
}
