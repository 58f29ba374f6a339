package com.seldatec.worldgen;

import com.seldatec.realm.Realm;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;

@EventBusSubscriber(modid = "seldatec")
public final class Decorator {

    private Decorator() {
    }

    /** One placeable structure. */
    public record Entry(String name, Mode mode, int chance, int pad, Consumer<Site> design,
                        String... biomes) {

        /** Whether the biome at {@code pos} is one of this entry's biomes (any biome if none are listed). */
        boolean allowedIn(ServerLevel level, BlockPos pos) {
            // Shifting by 2 turns block coordinates into 4-block biome cells; for example, x = 100
            // becomes 25.
            return biomes.length == 0
                    || fits(level.getUncachedNoiseBiome(pos.getX() >> 2, pos.getY() >> 2, pos.getZ() >> 2));
        }

        boolean fits(Holder<Biome> biome) {
            // Scatter entries list no biomes, so they fit anywhere.
            if (biomes.length == 0) return true;
            for (String b : biomes) {
                // A name without a namespace is taken as the mod's own; for example,
                // "reikai_meadow" becomes seldatec:reikai_meadow.
                var id = b.contains(":")
                        ? Identifier.parse(b)
                        : Identifier.fromNamespaceAndPath("seldatec", b);
                var key = ResourceKey.create(Registries.BIOME, id);
                if (biome.is(key)) return true;
            }
            return false;
        }
    }

    /**
     * The catalogue. Where several entries fit a biome, one is drawn by weight.
     *
     * Chance is read backwards: larger means rarer, as each entry's weight is {@code 1 / chance}.
     */
    private static final List<Entry> ENTRIES = List.of(
            // Overworld structures.
            new Entry("mountain_dojo", Mode.OVERWORLD, 110, 24, Structures::mountainDojo,
                    "minecraft:jagged_peaks", "minecraft:stony_peaks", "minecraft:frozen_peaks",
                    "minecraft:snowy_slopes", "minecraft:grove", "minecraft:windswept_hills",
                    "minecraft:windswept_forest", "minecraft:windswept_gravelly_hills"),
            new Entry("torii_shrine", Mode.OVERWORLD, 50, 14, Structures::toriiShrine,
                    "minecraft:cherry_grove", "minecraft:bamboo_jungle", "minecraft:forest",
                    "minecraft:birch_forest", "minecraft:flower_forest", "minecraft:taiga",
                    "minecraft:old_growth_pine_taiga", "minecraft:dappled_forest"),
            new Entry("demon_rift_scar", Mode.OVERWORLD, 90, 12, Structures::demonRiftScar,
                    "minecraft:badlands", "minecraft:eroded_badlands", "minecraft:wooded_badlands",
                    "minecraft:desert", "minecraft:savanna", "minecraft:windswept_savanna",
                    "minecraft:swamp", "minecraft:mangrove_swamp", "minecraft:pale_garden",
                    "minecraft:jungle", "minecraft:sparse_jungle", "minecraft:ice_spikes"),
            new Entry("dark_tournament", Mode.OVERWORLD, 220, 30, Tournaments::darkTournament,
                    "minecraft:plains", "minecraft:sunflower_plains", "minecraft:savanna_plateau",
                    "minecraft:snowy_plains", "minecraft:desert", "minecraft:meadow"),
            new Entry("outlaw_hideout", Mode.OVERWORLD, 150, 22, BossArenas::outlawHideout,
                    "minecraft:dark_forest", "minecraft:old_growth_spruce_taiga", "minecraft:snowy_taiga",
                    "minecraft:taiga", "minecraft:forest", "minecraft:swamp"),
            new Entry("human_city", Mode.OVERWORLD, 50, 31, Cities::humanCity,
                    "minecraft:plains", "minecraft:sunflower_plains", "minecraft:meadow",
                    "minecraft:forest", "minecraft:birch_forest", "minecraft:flower_forest",
                    "minecraft:taiga", "minecraft:savanna", "minecraft:cherry_grove"),

            // Spirit Realm (仙界).
            new Entry("spirit_palace", Mode.REIKAI, 14, 28, RealmStructures::spiritPalace,
                    "reikai_meadow", "reikai_marble_steppes"),
            new Entry("lantern_pagoda", Mode.REIKAI, 10, 15, RealmStructures::lanternPagoda, "reikai_blossom"),
            new Entry("cloud_landing", Mode.REIKAI, 6, 0, RealmStructures::cloudLanding, "reikai_clouds"),
            new Entry("judgment_hall", Mode.REIKAI, 16, 24, BossArenas::judgmentHall,
                    "reikai_plains", "reikai_marble_steppes"),
            new Entry("spirit_city", Mode.REIKAI, 14, 31, Cities::spiritCity,
                    "reikai_meadow", "reikai_plains", "reikai_blossom"),
            new Entry("beast_sanctum", Mode.REIKAI, 14, 24, BossArenas::beastSanctum, "reikai_garden"),

            // Demon Realm (魔界).
            new Entry("hunting_ground", Mode.MAKAI, 14, 24, BossArenas::huntingGround, "makai_hollow"),
            new Entry("demon_city", Mode.MAKAI, 14, 31, Cities::demonCity,
                    "makai_wastes", "makai_ossuary", "makai_hollow"),
            new Entry("demon_fortress", Mode.MAKAI, 16, 32, RealmStructures::demonFortress,
                    "makai_wastes", "makai_ossuary"),
            new Entry("bone_spire", Mode.MAKAI, 7, 15, RealmStructures::boneSpire, "makai_spires", "makai_ossuary"),
            new Entry("crystal_garden", Mode.MAKAI, 6, 18, RealmStructures::crystalGarden,
                    "makai_mire", "makai_hellvein_rifts"),
            new Entry("maze_castle", Mode.MAKAI, 60, 30, MazeCastle::build, "makai_thicket"),
            new Entry("last_tournament", Mode.MAKAI, 90, 30, Tournaments::lastTournament, "makai_deadwood"));

    /**
     * Scatter: small structures placed per chunk in the Spirit Realm, outside the region lottery. A
     * chunk holds one with a 1-in-{@link #SCATTER_CHANCE} roll, picked at random from the list.
     */
    public static int SCATTER_CHANCE = 9;
    private static final List<Entry> SCATTER = List.of(
            new Entry("spirit_stones", Mode.REIKAI, 1, 8, Structures::standingStones),
            new Entry("floating_isle", Mode.REIKAI, 1, 0, Structures::floatingIsle));

    /*
     * Loaded chunks are queued as jobs, checked for a planned site and built once their surroundings
     * are loaded. Whether a chunk holds a site depends only on the seed, worldgen noise and the
     * region hash, so the decision is the same whenever the chunk is loaded.
     */
    private static final int GIVE_UP_TICKS = 2400; // two minutes
    private static final int JOBS_PER_TICK = 2;

    private static final Logger LOGGER = LogUtils.getLogger();

    /** One chunk to look at, plus what its check decided. */
    private static final class Job {
        final ResourceKey<Level> dimension;
        final int x, z;
        int age, wait;
        boolean checked;
        Plan plan; // set once checked; null if the chunk holds no site
        Job(ResourceKey<Level> dimension, int x, int z) {
            this.dimension = dimension;
            this.x = x;
            this.z = z;
        }
    }

    private static final Queue<Job> QUEUE = new ConcurrentLinkedQueue<>();

    @SubscribeEvent
    static void onChunkLoad(ChunkEvent.Load event) {
        if (event.getLevel() instanceof ServerLevel level) {
            ChunkPos pos = event.getChunk().getPos();
            QUEUE.add(new Job(level.dimension(), pos.x(), pos.z()));
        }
    }

    /** A delayed tidy sweep of a built box, run once the level's game time reaches {@code at}. */
    private record Sweep(ResourceKey<Level> dimension, AABB box, long at) {
    }

    private static final List<Sweep> SWEEPS = new ArrayList<>();

    private static void later(ServerLevel level, AABB box) {
        SWEEPS.add(new Sweep(level.dimension(), box, level.getGameTime() + 60));
    }

    /**
     * Time-sliced: walks the queue in load order, checking and building a few chunks a tick so
     * generation never stalls, and delays any build whose neighbourhood isn't loaded yet.
     */
    @SubscribeEvent
    static void onServerTick(ServerTickEvent.Post event) {
        // Delayed sweeps first.
        if (!SWEEPS.isEmpty()) {
            // Sweeps for a dimension that is no longer loaded are dropped; sweeps not yet due are
            // kept.
            SWEEPS.removeIf(sw -> {
                ServerLevel sweepLevel = event.getServer().getLevel(sw.dimension());
                if (sweepLevel == null) return true;
                if (sweepLevel.getGameTime() < sw.at()) return false;
                Site.sweep(sweepLevel, sw.box());
                return true;
            });
        }
        if (QUEUE.isEmpty()) return;
        List<Job> retry = new ArrayList<>();
        int budget = JOBS_PER_TICK;
        // Choice checks are counted separately from builds: up to 48 checks but only 2 builds per
        // tick.
        int checks = 48; // choice checks are cheap; not tied to the build budget
        // Polls are capped at the queue size at the start of the tick. Jobs added to retry are
        // appended after the loop, so each job is seen at most once per tick and keeps its order.
        int polls = QUEUE.size();
        Job job;
        while (polls-- > 0 && (job = QUEUE.poll()) != null) {
            ServerLevel level = event.getServer().getLevel(job.dimension);
            // Age grows once per tick while queued, waits included. After 2400 ticks (120 s at 20
            // ticks a second) the job is dropped and not retried.
            if (level == null || ++job.age > GIVE_UP_TICKS) continue;
            if (job.wait > 0) {
                job.wait--;
                retry.add(job);
                continue;
            }
            Mode mode = modeOf(level);
            if (mode == null) continue;
            String dim = level.dimension().identifier().toString();
            if (!job.checked) {
                // Phase one: decide whether this chunk holds a site, a capped number of checks per tick.
                if (checks-- <= 0) {
                    retry.add(job);
                    continue;
                }
                // Set before the log lookup, so a chunk tried in any earlier session is dropped
                // without running the lottery.
                job.checked = true;
                if (StructureLog.attempted(event.getServer(), dim, job.x, job.z)) continue;
                job.plan = plan(level, mode, job.x, job.z);
                if (job.plan == null) continue;
            }
            // Phase two: build once the chunk and its surroundings are loaded.
            if (!ready(level, job.x, job.z, 0)) {
                job.wait = 5;
                retry.add(job);
                continue;
            }
            if (budget <= 0) { // build budget spent; the rest wait a tick, in order
                retry.add(job);
                continue;
            }
            // Radius 2 means 32 blocks loaded beyond each edge of the chunk, the same as the
            // largest pad in the catalogue.
            if (!ready(level, job.x, job.z, 2)) {
                job.wait = 10; // gentle backoff while surroundings load
                retry.add(job);
                continue;
            }
            // Another job for the same chunk may have built it since this one was checked.
            if (StructureLog.attempted(event.getServer(), dim, job.x, job.z)) continue;
            budget--;
            build(level, mode, job.plan.entry(), job.x, job.z, job.plan.random());
        }
        QUEUE.addAll(retry);
    }

    /** Whether all chunks within {@code radius} of the given chunk are loaded; never generates. */
    private static boolean ready(ServerLevel level, int cx, int cz, int radius) {
        for (int dx = -radius; dx <= radius; dx++)
            for (int dz = -radius; dz <= radius; dz++)
                if (level.getChunkSource().getChunkNow(cx + dx, cz + dz) == null) return false;
        return true;
    }

    private static Mode modeOf(ServerLevel level) {
        for (Mode mode : Mode.values()) if (mode.matches(level)) return mode;
        return null;
    }

    /** Region size in chunks per mode. Each region holds at most one catalogue site. */
    public static int OVERWORLD_REGION = 40; // ≈640 block regions
    public static int REIKAI_REGION = 32;
    public static int MAKAI_REGION = 32;

    /**
     * Any mode other than the Overworld and the Spirit Realm takes the Demon Realm size.
     */
    private static int regionSize(Mode mode) {
        return mode == Mode.OVERWORLD ? OVERWORLD_REGION : mode == Mode.REIKAI ? REIKAI_REGION : MAKAI_REGION;
    }

    /** Chance a region holds a site at all, per mode. */
    public static double FILL_OVERWORLD = 0.6;
    public static double FILL_REALMS = 0.8;

    /** Candidate spots tried per region before giving up. */
    private static final int CANDIDATES = 6;

    private static double regionFill(Mode mode) {
        return mode == Mode.OVERWORLD ? FILL_OVERWORLD : FILL_REALMS;
    }

    /** Keeps sites this many chunks away from region edges. */
    private static int regionMargin(Mode mode) {
        // Must stay below half of every region size, or the bound drawn in regionChoice is not
        // positive.
        return 6;
    }

    /** A planned site: the structure name, its chunk, and the random it is built with. */
    public record Plan(String name, int chunkX, int chunkZ, Entry entry, RandomSource random) {
    }

    /**
     * The region lottery verdict: which, if any, single fixed site sits in a region; made without
     * generating anything, so finding a structure never generates an area (see {@link #plan}).
     */
    private record Choice(int cx, int cz, Entry entry, long buildSeed) {
    }

    /**
     * A ConcurrentHashMap cannot hold null, so an empty region is cached as NONE and never
     * re-rolled.
     */
    private static final Choice NONE = new Choice(0, 0, null, 0L);
    private static final Map<String, Map<Long, Choice>> CHOICES = new ConcurrentHashMap<>();

    @SubscribeEvent
    static void onServerStopped(ServerStoppedEvent event) {
        CHOICES.clear(); // a cache must not serve another world
        QUEUE.clear();
        SWEEPS.clear();
    }

    /**
     * A read-only site check from worldgen noise: a 3x3 of sample heights around the spot, spaced by
     * the pad (at least 6), must all be above sea level and differ by at most 24 blocks. Never places
     * blocks or generates.
     */
    private static boolean dry(ServerLevel level, int bx, int bz, int pad) {
        ChunkGenerator gen = level.getChunkSource().getGenerator();
        RandomState rs = level.getChunkSource().randomState();
        int sea = gen.getSeaLevel();
        // The 6-block floor keeps pad-0 entries from sampling a single spot nine times.
        int reach = Math.max(pad, 6);
        int lo = Integer.MAX_VALUE, hi = Integer.MIN_VALUE;
        for (int i = -1; i <= 1; i++) // a 3x3 the fill can reach, not just the middle
            for (int j = -1; j <= 1; j++) {
                // Heights come from generator noise, not loaded blocks, so unloaded ground can be
                // judged.
                int h = gen.getBaseHeight(bx + i * reach, bz + j * reach,
                        Heightmap.Types.OCEAN_FLOOR_WG, level, rs);
                if (h <= sea) return false; // would fill with water
                lo = Math.min(lo, h);
                hi = Math.max(hi, h);
            }
        // For example, heights 70 to 94 pass, while 70 to 95 fail.
        return hi - lo <= 24; // no steep relief
    }

    /**
     * The lottery for region {@code (rx, rz)} of the given mode: one site at most, and a candidate is
     * dropped if its ground isn't dry, so listed sites are ones that can be built. Deterministic on
     * the region, mode and seed; memoised per dimension.
     */
    private static Choice regionChoice(ServerLevel level, Mode mode, int rx, int rz) {
        String dimKey = level.dimension().identifier().toString();
        // Packs rx into the high 32 bits and rz into the low 32. The mask stops a negative rz from
        // sign-extending over rx; for example, rz = -1 adds only 0xffffffff.
        long key = ((long) rx << 32) ^ (rz & 0xffffffffL);
        Map<Long, Choice> map = CHOICES.computeIfAbsent(dimKey,
                k -> new ConcurrentHashMap<>());
        Choice cached = map.get(key);
        if (cached != null) return cached == NONE ? null : cached;

        int region = regionSize(mode);
        int margin = regionMargin(mode);
        long seed = level.getSeed();
        RandomSource random = RandomSource.create(seed * 6364136223846793005L
                + rx * 2654435761L + rz * 40503L + mode.ordinal() * 1442695040888963407L);
        // The fill gates whether a region's candidates can show at all; the per-structure chance is
        // the share of draws each site takes, applied where the eligible sites are rolled.
        boolean filled = random.nextDouble() <= regionFill(mode);
        Choice result = NONE;
        int cx = 0, cz = 0;
        long buildSeed = 0;
        for (int i = 0; i < CANDIDATES && filled; i++) {
            // With region 32 and margin 6, this is rx * 32 + 6 + nextInt(20); for rx = -1 that
            // gives chunks -26 to -7.
            cx = rx * region + margin + random.nextInt(region - 2 * margin);
            cz = rz * region + margin + random.nextInt(region - 2 * margin);
            buildSeed = random.nextLong();
            double roll = random.nextDouble();
            // Keeps the 5x5 chunks around the realm origin clear, matching the check in plan. The
            // draws above are already taken, so skipping here does not shift later candidates.
            if (mode != Mode.OVERWORLD && Math.abs(cx) <= 2 && Math.abs(cz) <= 2) continue;
            var at = new BlockPos(cx * 16 + 8, 64, cz * 16 + 8);
            var biome = level.getUncachedNoiseBiome(at.getX() >> 2, at.getY() >> 2, at.getZ() >> 2);
            // Collect the structures whose biome fits this place, then pick one by its odds.
            List<Entry> fits = new ArrayList<>();
            double total = 0;
            for (Entry entry : ENTRIES)
                if (entry.mode() == mode && entry.fits(biome)) {
                    fits.add(entry);
                    // Chance must be positive. For example, a forest spot fits torii_shrine (50),
                    // human_city (50) and outlaw_hideout (150): weights of 0.02, 0.02 and about
                    // 0.0067 give shares of about 43%, 43% and 14%.
                    total += 1.0 / entry.chance(); // a larger chance gives a smaller share
                }
            if (fits.isEmpty()) continue;
            double pick = roll * total;
            // Defaults to the last fit in case rounding leaves pick just above zero after the
            // whole walk.
            Entry chosen = fits.get(fits.size() - 1);
            for (Entry entry : fits) {
                pick -= 1.0 / entry.chance();
                if (pick <= 0) {
                    chosen = entry;
                    break;
                }
            }
            // Dryness is tested against the chosen entry's pad. If it fails, the next candidate
            // may draw a different entry.
            if (dry(level, at.getX(), at.getZ(), chosen.pad())) {
                result = new Choice(cx, cz, chosen, buildSeed);
                break;
            }
        }
        // Empty results are cached too. Two threads racing on one key store the same value, as the
        // lottery is deterministic.
        map.put(key, result);
        return result == NONE ? null : result;
    }

    /**
     * The site plan for a single chunk, or null. READ-ONLY: generates nothing, so finding a structure
     * never generates an area; it answers from the region lottery ({@link #regionChoice}) and, in the
     * Spirit Realm, the scatter roll.
     */
    private static Plan plan(ServerLevel level, Mode mode, int cx, int cz) {
        if (mode != Mode.OVERWORLD && Math.abs(cx) <= 2 && Math.abs(cz) <= 2) return null;
        int region = regionSize(mode);
        // floorDiv keeps negative chunks in the right region: with a region of 32, chunk -1 falls
        // in region -1, not region 0.
        Choice choice = regionChoice(level, mode, Math.floorDiv(cx, region), Math.floorDiv(cz, region));
        if (choice != null && choice.cx() == cx && choice.cz() == cz)
            return new Plan(choice.entry().name(), cx, cz, choice.entry(), RandomSource.create(choice.buildSeed()));
        // Only the Spirit Realm has scatter structures.
        return mode == Mode.REIKAI ? scatterPlan(level, mode, cx, cz, region) : null;
    }

    /**
     * A scatter structure for this chunk, or null: rolled per chunk from the seed, kept clear of
     * lottery sites within 3 chunks, and only on dry ground.
     */
    private static Plan scatterPlan(ServerLevel level, Mode mode, int cx, int cz, int region) {
        long seed = level.getSeed();
        // A per-chunk stream, separate from the region lottery, so scatter rolls don't shift
        // lottery sites.
        RandomSource random = RandomSource.create(seed * 2862933555777941757L + cx * 3037000493L + cz * 668265263L);
        if (random.nextInt(SCATTER_CHANCE) != 0) return null;
        // Offsets of -3, 0 and 3 reach every region a chunk within 3 could fall in, since regions
        // are at least 32 chunks wide.
        for (int dx = -3; dx <= 3; dx += 3)
            for (int dz = -3; dz <= 3; dz += 3) {
                Choice c = regionChoice(level, mode, Math.floorDiv(cx + dx, region), Math.floorDiv(cz + dz, region));
                if (c != null && Math.abs(c.cx() - cx) <= 3 && Math.abs(c.cz() - cz) <= 3) return null;
            }
        // The pick uses the same stream after the 1-in-9 roll. The plan carries that advanced
        // stream, so the build sees the draws after the pick. Each scatter entry's chance is not
        // read; the pick is uniform.
        Entry e = SCATTER.get(random.nextInt(SCATTER.size()));
        if (!dry(level, cx * 16 + 8, cz * 16 + 8, e.pad())) return null;
        return new Plan(e.name(), cx, cz, e, random);
    }

    /**
     * Whether a planned site is near the given chunk: within 3 chunks of a lottery site, within a
     * chunk of a scatter site, or near the realm spawn.
     */
    public static boolean nearPlanned(ServerLevel level, int cx, int cz) {
        Mode mode = modeOf(level);
        if (mode == null) return false;
        // Reports the 7x7 chunks around the realm origin, one ring wider than the area plan keeps
        // clear.
        if (mode != Mode.OVERWORLD && Math.abs(cx) <= 3 && Math.abs(cz) <= 3) return true;
        int region = regionSize(mode);
        for (int dx = -3; dx <= 3; dx += 3)
            for (int dz = -3; dz <= 3; dz += 3) {
                Choice c = regionChoice(level, mode, Math.floorDiv(cx + dx, region), Math.floorDiv(cz + dz, region));
                if (c != null && Math.abs(c.cx() - cx) <= 3 && Math.abs(c.cz() - cz) <= 3) return true;
            }
        if (mode == Mode.REIKAI) {
            for (int dx = -1; dx <= 1; dx++)
                for (int dz = -1; dz <= 1; dz++)
                    if (scatterPlan(level, mode, cx + dx, cz + dz, region) != null) return true;
        }
        return false;
    }

    /**
     * Finds the nearest planned sites of the named structure.
     * <p>
     * Walks outward in square rings of regions from the caller's own region, testing each region's
     * lottery ({@link #regionChoice}) against the requested name, and stops once no further ring can
     * hold a nearer site. Returns up to {@code max} plans nearest first, all within {@code radius}
     * chunks.
     */
    public static List<Plan> locate(ServerLevel level, String name, int fromChunkX, int fromChunkZ,
                                    int radius, int max) {
        List<Plan> found = new ArrayList<>();
        Mode mode = modeOf(level);
        if (mode == null) return found;
        Comparator<Plan> near = Comparator.comparingLong(p -> dist2(p, fromChunkX, fromChunkZ));
        int region = regionSize(mode);
        // Scatter structures come from per-chunk rolls, not region lotteries: scan the chunks within
        // the radius (at most 64) instead.
        if (SCATTER.stream().anyMatch(e -> e.name().equals(name))) {
            // Capped at 64, which is at most 129 x 129 = 16641 chunk plans.
            int r = Math.min(radius, 64);
            for (int dx = -r; dx <= r; dx++)
                for (int dz = -r; dz <= r; dz++) {
                    Plan p = plan(level, mode, fromChunkX + dx, fromChunkZ + dz);
                    if (p != null && p.name().equals(name)
                            && dist2(p, fromChunkX, fromChunkZ) <= (long) radius * radius) found.add(p);
                }
            found.sort(near);
            return found.size() > max ? new ArrayList<>(found.subList(0, max)) : found;
        }
        int rx0 = Math.floorDiv(fromChunkX, region), rz0 = Math.floorDiv(fromChunkZ, region);
        long limit = (long) radius * radius;
        // Rings run one region past the radius, since a site near a region's inner edge can lie
        // within the radius although the region's origin does not.
        for (int ring = 0; ring * region <= radius + region; ring++) {
            // Stop once this ring's nearest possible point, (ring - 1) regions away, is farther than
            // the max-th hit.
            if (found.size() >= max) {
                // The caller may be anywhere inside its own region, so ring k is only sure to be
                // (k - 1) regions away. With region 40 and ring 3 that is 80 chunks: if the max-th
                // hit is at 77 (6000 squared), the search stops.
                long reach = (long) Math.max(0, ring - 1) * region;
                if (reach * reach > dist2(found.get(max - 1), fromChunkX, fromChunkZ)) break;
            }
            for (int rx = rx0 - ring; rx <= rx0 + ring; rx++)
                for (int rz = rz0 - ring; rz <= rz0 + ring; rz++) {
                    // Only the border of the square; inner rings were already walked.
                    if (Math.max(Math.abs(rx - rx0), Math.abs(rz - rz0)) != ring) continue;
                    Choice c = regionChoice(level, mode, rx, rz);
                    if (c != null && c.entry().name().equals(name)) {
                        Plan p = new Plan(name, c.cx(), c.cz(), c.entry(),
                                RandomSource.create(c.buildSeed()));
                        if (dist2(p, fromChunkX, fromChunkZ) <= limit) found.add(p);
                    }
                }
            // Sorted after every ring, so the max-th entry is the nearest max seen so far.
            found.sort(near);
        }
        return found.size() > max ? new ArrayList<>(found.subList(0, max)) : found;
    }

    private static long dist2(Plan p, int cx, int cz) {
        // Computed in long, as squared chunk offsets can overflow an int.
        long dx = p.chunkX() - cx, dz = p.chunkZ() - cz;
        return dx * dx + dz * dz;
    }

    /**
     * Builds a located plan now, if its site hasn't been tried yet.
     * Returns null on success or if it was already built there, otherwise the reason.
     */
    public static String buildPlanned(ServerLevel level, Plan plan) {
        Mode mode = modeOf(level);
        if (mode == null) return "no structures are planned in this dimension";
        String dim = level.dimension().identifier().toString();
        // The chunk centre in blocks, the same x and z that build records. The log lookup below
        // only matches on this.
        int x = plan.chunkX() * 16 + 8, z = plan.chunkZ() * 16 + 8;
        if (StructureLog.attempted(level.getServer(), dim, plan.chunkX(), plan.chunkZ())) {
            // Every attempt is logged, built or skipped; tell which when asked to force one.
            for (StructureLog.Found f : StructureLog.all(level.getServer()))
                if (f.dimension().equals(dim) && f.name().equals(plan.name())
                        && f.x() == x && f.z() == z) return null;
            return "the site was tried before and skipped";
        }
        // Same surroundings as the queued builds.
        if (!ready(level, plan.chunkX(), plan.chunkZ(), 2)) return "the area isn't loaded";
        // Refused (water, steep ground) means skipped and logged by build; nothing more to offer.
        return build(level, mode, plan.entry(), plan.chunkX(), plan.chunkZ(), plan.random())
                ? null : "skipped on site: " + Site.lastFailure;
    }

    private static boolean build(ServerLevel level, Mode mode, Entry entry, int cx, int cz, RandomSource random) {
        String dim = level.dimension().identifier().toString();
        Site site = Site.create(level, new BlockPos(cx * 16, 0, cz * 16), random, mode, entry.pad());
        if (site == null) {
            // Foundation refusals (water, steep ground) are logged so they can be tuned,
            // and marked as attempted so later chunk loads don't recheck them.
            LOGGER.warn("[seldatec] skipped {} at chunk {},{} in {}: {}",
                    entry.name(), cx, cz, dim, Site.lastFailure);
            StructureLog.markAttempt(level.getServer(), dim, cx, cz, "skipped: " + Site.lastFailure);
            return false;
        }
        // Recorded before building, so a failure in the design code isn't retried on every load.
        StructureLog.markAttempt(level.getServer(), dim, cx, cz, "built " + entry.name());
        // A failure mid-design is logged and reported, not rethrown.
        try {
            entry.design().accept(site);
            site.finish();
            // The sweep runs 60 ticks later (3 s at 20 ticks a second).
            later(level, site.tidy());
        } catch (RuntimeException e) {
            LOGGER.error("[seldatec] {} failed while building at chunk {},{}",
                    entry.name(), cx, cz, e);
            Site.lastFailure = "error while building (see log)";
            return false;
        }
        // Log where the structure was built.
        LOGGER.info("[seldatec] built {} at {} {} {} in {}",
                entry.name(), cx * 16 + 8, site.groundY(), cz * 16 + 8, dim);
        StructureLog.add(level.getServer(), dim, entry.name(), cx * 16 + 8, site.groundY(), cz * 16 + 8);
        return true;
    }

    /** Which dimension a named structure lives in; null if unknown. */
    public static ResourceKey<Level> dimensionOf(String name) {
        List<Entry> all = new ArrayList<>(ENTRIES);
        all.addAll(SCATTER);
        for (Entry e : all) {
            if (e.name().equals(name)) return switch (e.mode()) {
                case OVERWORLD -> Level.OVERWORLD;
                case REIKAI -> Realm.SPIRIT.key();
                case MAKAI -> Realm.DEMON.key();
            };
        }
        return null;
    }

    /** All structure names: the catalogue plus the scatter structures. */
    public static List<String> names() {
        List<String> out = new ArrayList<>();
        for (Entry e : ENTRIES) out.add(e.name());
        for (Entry e : SCATTER) out.add(e.name());
        return out;
    }

    /**
     * Debug placement: build the named structure at {@code pos}, ignoring biome and region rules.
     * Returns null on success, otherwise the reason.
     */
    public static String buildHere(ServerLevel level, String name, BlockPos pos) {
        List<Entry> all = new ArrayList<>(ENTRIES);
        all.addAll(SCATTER);
        for (Entry e : all) {
            if (!e.name().equals(name)) continue;
            // An unseeded random, so repeated debug builds of one structure differ.
            RandomSource random = RandomSource.create();
            // Dimensions without a mode build as Overworld.
            Mode mode = modeOf(level);
            Site site = Site.create(level, pos, random, mode == null ? Mode.OVERWORLD : mode, e.pad());
            if (site == null)
                return "Can't build here (water, void or steep ground). Move and try again.";
            e.design().accept(site);
            site.finish();
            later(level, site.tidy());
            // Record this by site chunk, so the location tool sees it too.
            StructureLog.add(level.getServer(), level.dimension().identifier().toString(), name,
                    (pos.getX() & ~15) + 8, site.groundY(), (pos.getZ() & ~15) + 8);
            return null;
        }
        return "Unknown structure: " + name;
    }

    @SubscribeEvent
    static void onRegisterCommands(RegisterCommandsEvent event) {
        StructureCommand.register(event.getDispatcher());
    }
}
