package com.seldatec.mob;

import com.seldatec.claim.Wards;
import com.seldatec.entity.HakushoMob;
import com.seldatec.race.ModAttachments;
import com.seldatec.race.Race;
import com.seldatec.realm.Realm;
import com.seldatec.realm.RealmManager;
import com.seldatec.worldgen.StructureLog;

import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * <p>Themed structures garrison themed mobs. When a player is within range of a
 * logged structure, its garrison is topped up a few mobs at a time; the
 * composition per structure is the {@link #GARRISONS} table below.</p>
 *
 * <p>Garrisons scale with {@link #SIZE}, are smaller in the overworld and for
 * HUMAN players.</p>
 */
@EventBusSubscriber(modid = "seldatec")
public final class SiteSpawns {

    /** Master switch for site garrisons. */
    public static boolean ENABLED = true;
    /** Garrison pulse every this many ticks (4s). */
    public static int INTERVAL_TICKS = 80;
    /** Global garrison multiplier (1.0 = full strength). */
    public static double SIZE = 1.0;


    /** A site's garrison recipe. {@code top} is clamped to OVERWORLD_MAX_TIER + 1 in the
     *  overworld. {@code bossSite}: while a boss holds the site, nothing is added, and
     *  no one spawns inside the {@code inner} square.
     *  {@code inner}/{@code reach}: spawns land between {@code inner} and {@code reach}
     *  blocks from the structure center. {@code races} are race/weight pairs giving the
     *  site its character mix. */
    private record Garrison(int size, int floor, int top, int inner, int reach,
                            boolean bossSite, Object... races) {
        Race pick(ThreadLocalRandom rng, Predicate<Race> allowed) {
            int total = 0;
            // races alternates Race and integer weight. A trailing odd entry is ignored, and a
            // swapped pair throws ClassCastException. Returns null when no allowed race has
            // weight.
            for (int i = 0; i + 1 < races.length; i += 2)
                if (allowed.test((Race) races[i])) total += (int) races[i + 1];
            if (total <= 0) return null;
            // Example: torii_shrine in the spirit realm allows BEAST 45 and OFFICIAL 20, so roll
            // 0–44 gives BEAST and 45–64 OFFICIAL.
            int roll = rng.nextInt(total);
            for (int i = 0; i + 1 < races.length; i += 2) {
                if (!allowed.test((Race) races[i])) continue;
                if ((roll -= (int) races[i + 1]) < 0) return (Race) races[i];
            }
            return null;
        }
    }
    private static final Race DEMON = Race.DEMON, AWARE = Race.AWARE_HUMAN,
            BEAST = Race.SPIRIT_BEAST, OFFICIAL = Race.COSMIC_OFFICIAL;
    /**
     * Keys are structure names as logged by StructureLog. Map.ofEntries rejects duplicate keys
     * when the class loads.
     */
    private static final Map<String, Garrison> GARRISONS = Map.ofEntries(
            Map.entry("torii_shrine", new Garrison(4, 2, 4, 4, 20, false, BEAST, 45, AWARE, 35, OFFICIAL, 20)),
            Map.entry("mountain_dojo", new Garrison(5, 3, 5, 4, 28, false, AWARE, 70, DEMON, 30)),
            Map.entry("demon_rift_scar", new Garrison(5, 3, 5, 3, 20, false, DEMON, 85, BEAST, 15)),
            Map.entry("dark_tournament", new Garrison(6, 4, 5, 33, 42, true, DEMON, 70, AWARE, 30)),
            Map.entry("outlaw_hideout", new Garrison(5, 3, 5, 18, 28, true, AWARE, 75, DEMON, 25)),
            Map.entry("spirit_palace", new Garrison(6, 4, 6, 4, 32, false, OFFICIAL, 75, BEAST, 25)),
            Map.entry("lantern_pagoda", new Garrison(5, 4, 6, 4, 20, false, OFFICIAL, 60, BEAST, 40)),
            Map.entry("cloud_landing", new Garrison(3, 4, 6, 3, 14, false, BEAST, 60, OFFICIAL, 40)),
            Map.entry("judgment_hall", new Garrison(5, 5, 6, 20, 30, true, OFFICIAL, 100)),
            Map.entry("beast_sanctum", new Garrison(5, 5, 6, 20, 30, true, BEAST, 100)),
            Map.entry("hunting_ground", new Garrison(5, 5, 6, 20, 30, true, DEMON, 100)),
            Map.entry("demon_fortress", new Garrison(7, 5, 6, 4, 36, false, DEMON, 100)),
            Map.entry("bone_spire", new Garrison(5, 4, 6, 4, 20, false, DEMON, 85, OFFICIAL, 15)),
            Map.entry("crystal_garden", new Garrison(5, 4, 6, 4, 22, false, DEMON, 80, OFFICIAL, 20)),
            Map.entry("maze_castle", new Garrison(6, 5, 6, 31, 40, true, DEMON, 100)),
            Map.entry("last_tournament", new Garrison(6, 5, 6, 33, 42, true, DEMON, 85, OFFICIAL, 15))
    );

    private SiteSpawns() {}

    @SubscribeEvent
    static void onServerTick(ServerTickEvent.Post event) {
        // Offset by 7 ticks from the ambient spawner's pulse.
        if (!ENABLED || event.getServer().getTickCount() % INTERVAL_TICKS != 7) return;
        for (ServerPlayer player : event.getServer().getPlayerList().getPlayers()) {
            if (player.isSpectator()) continue;
            if (!(player.level() instanceof ServerLevel level)) continue;
            if (level.getDifficulty() == Difficulty.PEACEFUL) continue;
            if (SpawnCalm.isCalm(player)) continue;
            garrison(level, player, ModAttachments.get(player) == Race.HUMAN);
        }
    }

    private static void garrison(ServerLevel level, ServerPlayer player, boolean humanOnly) {
        String dim = level.dimension().identifier().toString();
        StructureLog.Found site = StructureLog.nearest(
                level.getServer(), dim, player.getX(), player.getZ(), 80);
        if (site == null) return;
        Garrison g = GARRISONS.get(site.name());
        if (g == null) return;
        // Only races native to the player's current realm; HUMAN players only see aware humans.
        Realm realm = RealmManager.currentRealm(player);
        Predicate<Race> allowed =
                r -> MobSpawner.livesIn(r, realm) && (!humanOnly || r == AWARE);
        ThreadLocalRandom rng = ThreadLocalRandom.current();
        // This is only a pre-check; its result is dropped and each mob gets a fresh pick.
        if (g.pick(rng, allowed) == null) return;   // site has no native race in THIS realm

        double cx = site.x() + 0.5, cz = site.z() + 0.5;
        // The box reaches 8 blocks past reach on each side and spans 24 below to 56 above the
        // site's y; for reach 42 it is 100 blocks square.
        AABB area = new AABB(
                cx - g.reach() - 8, site.y() - 24, cz - g.reach() - 8,
                cx + g.reach() + 8, site.y() + 56, cz + g.reach() + 8);
        if (g.bossSite() && !level.getEntitiesOfClass(HakushoMob.class, area,
                m -> m.getKind().isBoss() && !m.isMinion()).isEmpty()) return;   // boss holds the site
        double realmScale = RealmManager.currentRealm(player) != null ? 1.0 : 0.85;
        // Example: demon_fortress in the overworld gives 7 × 0.85 = 5.95, rounded to 6; for a
        // HUMAN player it is 2.975, rounded to 3. A SIZE of 0 yields 0 and nothing spawns.
        int size = (int) Math.round(g.size() * SIZE * realmScale * (humanOnly ? 0.5 : 1.0));
        // Any tiered mob in the box fills the quota, ambient spawns included; for HUMAN players
        // only aware humans count.
        int have = level.getEntitiesOfClass(Mob.class, area,
                e -> TierMobs.tierOf(e) > 0 && (!humanOnly || TierMobs.raceOf(e) == Race.AWARE_HUMAN)
                        && !(e instanceof HakushoMob ha
                        && (ha.getKind().isBoss() || ha.getPartnerOf() != null))).size();   // bosses and partners don't count
        if (have >= size) return;

        int playerTier = ModAttachments.getTier(player);
        boolean overworld = RealmManager.currentRealm(player) == null;
        // In the overworld, top is at most OVERWORLD_MAX_TIER + 1 (5 by default), and floor never
        // exceeds top.
        int top = overworld ? Math.min(g.top(), MobSpawner.OVERWORLD_MAX_TIER + 1) : g.top();
        int floor = Math.min(g.floor(), top);
        // An empty site gets 2 mobs per pulse, otherwise 1, and never more than the shortfall.
        int wave = Math.min(size - have, have == 0 ? 2 : 1);
        for (int n = 0; n < wave; n++) {
            Vec3 spot = null;
            for (int attempt = 0; attempt < 10 && spot == null; attempt++) {
                double angle = rng.nextDouble() * Math.PI * 2.0;
                double dist = g.inner() + rng.nextDouble() * Math.max(1, g.reach() - g.inner());
                double dx = Math.cos(angle) * dist, dz = Math.sin(angle) * dist;
                // dist keeps points at least inner blocks out on a circle, but this check uses the
                // square, so diagonals get rejected. At 45° a point 40 out has |dx| = |dz| ≈ 28.3,
                // which inner 33 rejects. Each rejected point uses up one of the 10 attempts.
                if (g.bossSite() && Math.max(Math.abs(dx), Math.abs(dz)) < g.inner()) continue; // keep the center clear
                spot = standAt(level, cx + dx, site.y(), cz + dz);
                if (spot == null) continue;
                // Not right next to a player, nor on warded ground.
                boolean playerNear = level.getNearestPlayer(spot.x, spot.y, spot.z, 10, false) != null;
                if (playerNear || Wards.warded(level, spot.x, spot.y, spot.z)) spot = null;
            }
            // After 10 failed attempts this mob is skipped for the pulse.
            if (spot == null) continue;
            int tier = humanOnly
                    ? 1 + rng.nextInt(2)   // HUMAN players only meet tier 1–2
                    : Math.max(floor, Math.min(top, playerTier + rng.nextInt(-1, 2)));
            Race race = g.pick(rng, allowed);   // matches the site's character
            if (race == null) return;   // the picker knows no fitting race: stay empty
            // Aware humans stay at most OVERWORLD_MAX_TIER + 1 and other races at overworldCap, 2
            // by default. This runs after the floor, so it can take a mob below the site's floor.
            if (overworld) tier = Math.min(tier, MobSpawner.overworldCap(race) + (race == Race.AWARE_HUMAN ? 1 : 0));
            Mob mob = TierMobs.spawn(level, race, tier, spot);
            if (mob instanceof HakushoMob mh) mh.setPack(); // site dwellers spawn as pack
        }
    }

    /** A standable spot at (x,z) searching near the site's ground level. */
    private static Vec3 standAt(ServerLevel level, double x, int groundY, double z) {
        int bx = (int) Math.floor(x), bz = (int) Math.floor(z);
        if (!level.hasChunkAt(new BlockPos(bx, groundY, bz))) return null;   // don't force-load
        // Searches 4 above down to 8 below first, highest spot first, and only then climbs from 5
        // to 24 above, lowest first.
        for (int dy = 4; dy >= -8; dy--) {
            BlockPos feet = new BlockPos(bx, groundY + dy, bz);
            if (standable(level, feet)) return new Vec3(bx + 0.5, groundY + dy, bz + 0.5);
        }
        // Nothing near ground level: search higher up.
        for (int dy = 5; dy <= 24; dy++) {
            BlockPos feet = new BlockPos(bx, groundY + dy, bz);
            if (standable(level, feet)) return new Vec3(bx + 0.5, groundY + dy, bz + 0.5);
        }
        return null;
    }

    private static boolean standable(ServerLevel level, BlockPos feet) {
        BlockPos below = feet.below();
        BlockState floor = level.getBlockState(below);
        // The floor must be solid, dry, not leaves and not magma; feet and head need two empty,
        // dry blocks.
        if (floor.getCollisionShape(level, below).isEmpty() || !floor.getFluidState().isEmpty()
                || floor.is(BlockTags.LEAVES)    // treetops are not ground
                || floor.is(Blocks.MAGMA_BLOCK)) return false;
        BlockState a = level.getBlockState(feet), b = level.getBlockState(feet.above());
        return a.getCollisionShape(level, feet).isEmpty() && a.getFluidState().isEmpty()
                && b.getCollisionShape(level, feet.above()).isEmpty() && b.getFluidState().isEmpty();
    }
}
