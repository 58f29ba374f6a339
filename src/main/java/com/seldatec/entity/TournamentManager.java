package com.seldatec.entity;

import com.seldatec.block.ArenaCoreBlock;
import com.seldatec.block.ModBlocks;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * The arena tournaments. An arena is a floor around a core block: standing on
 * it for a moment starts the fight, and ONE enemy stands at a time - the
 * classic gauntlet: beat the current boss, the next steps in.
 *
 * The Dark Tournament is the showpiece: six bosses in a row.
 *
 * Progress is SHARED: it is stored per arena floor, so all players fight as
 * one team.
 */
@EventBusSubscriber(modid = "seldatec")
public final class TournamentManager {

    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "seldatec");

    /** arena floor key -> how many bosses the team has beaten there
     *  (key + "#reset" -> second at which a resettable floor reopens) */
    public static final Supplier<AttachmentType<Map<String, Integer>>> PROGRESS =
            ATTACHMENT_TYPES.register("tournament_progress",
                    () -> AttachmentType.<Map<String, Integer>>builder(() -> new HashMap<>())
                            .serialize(Codec.unboundedMap(Codec.STRING, Codec.INT).fieldOf("progress"))
                            .build());

    /**
     * half is the floor's half-width in blocks. A resetSeconds of 0 means the arena is beaten once
     * and stays sealed.
     */
    public record Arena(String name, List<MobKind> bosses, int half, int resetSeconds) {}

    // kind indices are stored in arena cores and used by the castle checks - never reorder.
    private static final List<Arena> ARENAS = List.of(
            new Arena("Dark Tournament", List.of(
                    MobKind.BOSS_JESTER, MobKind.BOSS_AXELORD, MobKind.BOSS_CROW,
                    MobKind.BOSS_STORMDANCER, MobKind.BOSS_ELDER, MobKind.BOSS_TITAN), 11, 3600),
            new Arena("Xuanwu's Chamber", List.of(MobKind.BOSS_SHELL), 10, 0),
            new Arena("Baihu's Chamber", List.of(MobKind.BOSS_TIGER), 10, 0),
            new Arena("Qinglong's Chamber", List.of(MobKind.BOSS_SERPENT), 10, 0),
            new Arena("Zhuque's Sky Ring", List.of(MobKind.BOSS_PHOENIX), 20, 0),
            new Arena("Last Tournament", List.of(
                    MobKind.BOSS_WARLORD, MobKind.BOSS_EMPRESS, MobKind.BOSS_DEMONKING), 14, 0),
            new Arena("Outlaw Psychics' Gauntlet", List.of(
                    MobKind.BOSS_MEDIUM, MobKind.BOSS_DUELIST, MobKind.BOSS_SPLITMIND,
                    MobKind.BOSS_BARGAIN), 10, 3600),
            new Arena("Judgment Hall Trial", List.of(
                    MobKind.BOSS_WARDEN, MobKind.BOSS_JUDGE,
                    MobKind.BOSS_MARSHAL, MobKind.BOSS_EXECUTOR), 10, 3600),
            new Arena("Beast Sanctum Trial", List.of(
                    MobKind.BOSS_MOONWOLF, MobKind.BOSS_ELDERSTAG,
                    MobKind.BOSS_NINETAIL, MobKind.BOSS_KIRIN), 10, 3600),
            new Arena("Blight Hunting Ground", List.of(
                    MobKind.BOSS_NIGHTMAW, MobKind.BOSS_CERBERUS, MobKind.BOSS_CHIMERA,
                    MobKind.BOSS_BEHEMOTH), 10, 3600)
    );

    /** How far findCore scans: the widest floor's half-width, and at least 14. */
    private static final int CORE_REACH =
            Math.max(14, ARENAS.stream().mapToInt(Arena::half).max().orElse(14));

    /** one live fight: which core started it, which arena kind it is, the
     *  current boss, when to spawn the next round, and the consecutive scans
     *  with nobody near (five empty scans and the fight is over) */
    private static final class Fight {
        /**
         * A fight lives in memory only. It is keyed by keyOf(kind, core), and nextSpawn of -1
         * means no spawn is pending.
         */
        final BlockPos core;
        final int kind;
        UUID boss;
        long nextSpawn = -1;
        int emptyScans;
        Fight(BlockPos core, int kind) { this.core = core; this.kind = kind; }
    }

    /**
     * Lost on clearAll. Only PROGRESS is stored with the level.
     */
    private static final Map<String, Fight> FIGHTS = new HashMap<>();
    /** consecutive seconds standing on a stage, before it engages */
    private static final Map<java.util.UUID, Integer> STAGE_TIME = new HashMap<>();
    /** per-floor cooldown: blocked warnings must never spam */
    private static final Map<String, Long> NAG = new HashMap<>();

    /** Forget a disconnected player's on-stage countdown. */
    public static void onLogout(java.util.UUID id) {
        STAGE_TIME.remove(id);
    }

    private TournamentManager() {}

    /** Clear live fights, stage countdowns and nag cooldowns. */
    public static void clearAll() {
        FIGHTS.clear();
        STAGE_TIME.clear();
        NAG.clear();
    }

    /** Half-width of a kind's arena floor (10 for an unknown kind). */
    public static int stageHalf(int kind) {
        return kind >= 0 && kind < ARENAS.size() ? ARENAS.get(kind).half() : 10;
    }

    /** Display name of an arena kind. */
    public static String arenaName(int kind) {
        return kind >= 0 && kind < ARENAS.size() ? ARENAS.get(kind).name() : "arena";
    }

    /** Number of champions in an arena's gauntlet. */
    public static int champions(int kind) {
        return kind >= 0 && kind < ARENAS.size() ? ARENAS.get(kind).bosses().size() : 0;
    }

    /** Champions the team has beaten on one floor (0 once a timed reset
     *  reopened it). */
    public static int beaten(ServerLevel level, BlockPos core, int kind) {
        String key = keyOf(kind, core);
        int prog = progress(level, key);
        // a resettable arena whose rest is over counts as fresh
        if (prog >= champions(kind) && restLeft(level, core, kind) == 0
                && kind < ARENAS.size() && ARENAS.get(kind).resetSeconds() > 0)
            return 0;
        return prog;
    }

    /** Seconds left of a floor's rest (-1 = permanently beaten, never
     *  returns; 0 = open). */
    public static int restLeft(ServerLevel level, BlockPos core, int kind) {
        String key = keyOf(kind, core);
        if (progress(level, key) < champions(kind)) return 0;
        // An unknown kind, or an arena with no reset, reports -1.
        if (kind < 0 || kind >= ARENAS.size() || ARENAS.get(kind).resetSeconds() <= 0) return -1;
        // Seconds of world game time, so the rest carries across restarts. Game time 72000 gives
        // second 3600, and a 3600-second rest reopens the floor at 7200.
        int now = (int) (level.getGameTime() / 20);
        int resetAt = level.getData(PROGRESS.get())
                .getOrDefault(key + "#reset", 0);
        return Math.max(0, resetAt - now);
    }

    /** Is a fight running on this floor? */
    public static boolean fighting(BlockPos core, int kind) {
        return FIGHTS.containsKey(keyOf(kind, core));
    }

    /** Key of one arena floor: kind|x|y|z. */
    public static String keyOf(int kind, BlockPos pos) {
        // For example, kind 0 at (100, 64, -20) gives "0|100|64|-20". castleReady() parses this
        // exact layout back.
        return kind + "|" + pos.getX() + "|" + pos.getY() + "|" + pos.getZ();
    }

    private static int progress(ServerLevel level, String key) {
        return level.getData(PROGRESS.get()).getOrDefault(key, 0);
    }

    private static void setProgress(ServerLevel level, String key, int value) {
        // Every write goes through a fresh copy stored with setData, never by editing the map
        // returned from getData.
        Map<String, Integer> copy = new HashMap<>(level.getData(PROGRESS.get()));
        copy.put(key, value);
        level.setData(PROGRESS.get(), copy);
    }

    private static void setReset(ServerLevel level, String key, int seconds) {
        Map<String, Integer> copy = new HashMap<>(level.getData(PROGRESS.get()));
        copy.put(key + "#reset", seconds);
        level.setData(PROGRESS.get(), copy);
    }

    /** Reset one arena floor: progress and rest timer wiped, a live fight
     *  dropped. */
    public static void resetAt(ServerLevel level, BlockPos pos, int kind) {
        String key = keyOf(kind, pos);
        Map<String, Integer> copy = new HashMap<>(level.getData(PROGRESS.get()));
        copy.remove(key);
        copy.remove(key + "#reset");
        level.setData(PROGRESS.get(), copy);
        // Only the fight record is dropped. A boss entity already in the world is not touched
        // here.
        FIGHTS.remove(key);
    }

    /** Have all three castle guardians (Xuanwu / Baihu / Qinglong) fallen
     *  near the Sky Ring? The Sky Ring stays sealed until they do. */
    private static boolean castleReady(ServerLevel level, BlockPos near) {
        // Only indices 1 to 3 are read: the Xuanwu, Baihu and Qinglong chambers in ARENAS order.
        boolean[] cleared = new boolean[6];
        for (var e : level.getData(PROGRESS.get()).entrySet()) {
            // key = kind|x|y|z
            String[] p = e.getKey().split("\\|");
            // Timer entries ("…#reset") and anything not shaped kind|x|y|z are skipped.
            if (p.length != 4 || e.getKey().contains("#")) continue;
            try {
                int k = Integer.parseInt(p[0]);
                int x = Integer.parseInt(p[1]);
                int z = Integer.parseInt(p[3]);
                // Only x and z are compared, so the search area is a square of ±139 blocks around
                // the Sky Ring core, at any height. A progress of 1 or more means that
                // single-champion chamber has fallen.
                if (k >= 1 && k <= 3 && e.getValue() >= 1
                        && Math.abs(x - near.getX()) < 140 && Math.abs(z - near.getZ()) < 140)
                    cleared[k] = true;
            } catch (NumberFormatException ignored) {}
        }
        return cleared[1] && cleared[2] && cleared[3];
    }

    @SubscribeEvent
    static void onServerTick(ServerTickEvent.Post event) {
        // All timers below count these one-second beats. The nag cooldown of 200 ticks is 10 s.
        if (event.getServer().getTickCount() % 20 != 0) return; // the gauntlet runs on second beats
        // 1) detection: players STANDING on a floor engage the fight (no boss
        //    spawns until you commit to the stage)
        for (ServerPlayer player : event.getServer().getPlayerList().getPlayers()) {
            if (player.isSpectator() || !player.isAlive() || !(player.level() instanceof ServerLevel level)) continue;
            BlockPos core = findCore(level, player);
            // Leaving every floor restarts the stage countdown.
            if (core == null) { STAGE_TIME.remove(player.getUUID()); continue; }
            // KIND must be a valid index into ARENAS, because handle() looks it up unchecked.
            int kind = level.getBlockState(core).getValue(ArenaCoreBlock.KIND);
            handle(level, player, core, kind);
        }
        // 2) run every fight: next rounds, lost bosses, abandoned floors
        for (Fight f : new ArrayList<>(FIGHTS.values())) {
            // A fight stores no level. Every loaded level with an arena core at that position runs
            // it, and handle() may already have run it this beat, so manage() must cope with
            // repeated calls.
            for (ServerLevel level : event.getServer().getAllLevels()) {
                if (level.isLoaded(f.core) && level.getBlockState(f.core).is(ModBlocks.ARENA_CORE.get())) {
                    manage(level, f);
                }
            }
        }
    }

    /** the core near the player's feet - find it by nearby scan */
    private static BlockPos findCore(ServerLevel level, ServerPlayer player) {
        BlockPos base = player.blockPosition();
        // The scan reaches CORE_REACH. A core counts within 14 blocks, or within its own floor's
        // half-width. The first core found wins, scanning lowest y first, then lowest x, then
        // lowest z.
        for (int dy = -4; dy <= 3; dy++)
            for (int dx = -CORE_REACH; dx <= CORE_REACH; dx++)
                for (int dz = -CORE_REACH; dz <= CORE_REACH; dz++) {
                    BlockPos p = base.offset(dx, dy, dz);
                    BlockState state = level.getBlockState(p);
                    if (!state.is(ModBlocks.ARENA_CORE.get())) continue;
                    int r = Math.max(14, stageHalf(state.getValue(ArenaCoreBlock.KIND)));
                    if (Math.abs(dx) <= r && Math.abs(dz) <= r) return p;
                }
        return null;
    }

    private static void handle(ServerLevel level, ServerPlayer player, BlockPos core, int kind) {
        Arena arena = ARENAS.get(kind);
        String key = keyOf(kind, core);
        // Seeds a 0 entry so the floor has a stored key.
        if (!level.getData(PROGRESS.get()).containsKey(key)) setProgress(level, key, 0);

        Fight fight = FIGHTS.get(key);
        // Once a fight runs, standing anywhere near the core keeps it going; the on-stage test no
        // longer applies.
        if (fight != null) { manage(level, fight); return; }

        // ON the stage = standing on the whole arena floor (the square half-width);
        // the Sky Ring demands the castle's three guardians first
        boolean onStage = Math.abs(player.getX() - (core.getX() + 0.5)) <= arena.half() + 0.5
                && Math.abs(player.getZ() - (core.getZ() + 0.5)) <= arena.half() + 0.5
                && player.getY() - core.getY() >= 0.5 && player.getY() - core.getY() <= 4;
        if (!onStage) { STAGE_TIME.remove(player.getUUID()); return; }
        int prog = progress(level, key);
        if (prog >= arena.bosses().size()) {
            // defeated forever? or beaten just now - wait out the rest
            int resetAt = level.getData(PROGRESS.get()).getOrDefault(key + "#reset", 0);
            int now = (int) (level.getGameTime() / 20);
            // A floor with no reset is sealed for good; otherwise it waits until the stored reset
            // second.
            if (arena.resetSeconds() <= 0 || now < resetAt) {
                nag(level, player, key, arena.resetSeconds() > 0
                        ? arena.name() + " is over. The stage rests - it will open again later."
                        : "The " + arena.name() + " seal is spent. Its champions will not return.");
                return;
            }
            setProgress(level, key, 0); // rested up - the floor opens again
            prog = 0;
        }
        // Kind 4 is Zhuque's Sky Ring in ARENAS order.
        if (kind == 4 && !castleReady(level, core)) {
            nag(level, player, key, "The sky ring is sealed. Defeat the three guardians of the castle first.");
            return;
        }
        // Each player counts separately, and the first to reach the third consecutive beat starts
        // the fight.
        int t = STAGE_TIME.merge(player.getUUID(), 1, Integer::sum);
        if (t == 1) player.sendOverlayMessage(Component.literal(arena.name() + ": hold the stage...").withStyle(net.minecraft.ChatFormatting.RED));
        if (t >= 3) {
            STAGE_TIME.remove(player.getUUID());
            Fight f = new Fight(core, kind);
            FIGHTS.put(key, f);
            announce(level, core, Component.literal("The " + arena.name() + " begins!")
                    .withStyle(net.minecraft.ChatFormatting.DARK_RED, net.minecraft.ChatFormatting.BOLD));
            // 40 ticks is 2 s.
            f.nextSpawn = level.getGameTime() + 40; // a breath, then the first opponent
        }
    }

    /** cooldown-gated action-bar message (blocked warnings must not spam) */
    private static void nag(ServerLevel level, ServerPlayer player, String key, String text) {
        long now = level.getGameTime();
        // The cooldown is per floor, not per player: at most one warning every 10 s per floor. The
        // -1000 default lets the first warning through.
        if (now - NAG.getOrDefault(key, -1000L) > 200) {
            NAG.put(key, now);
            player.sendOverlayMessage(Component.literal(text).withStyle(net.minecraft.ChatFormatting.GRAY));
        }
    }

    private static void announce(ServerLevel level, BlockPos core, Component text) {
        for (ServerPlayer p : level.players())
            if (p.distanceToSqr(core.getX(), core.getY(), core.getZ()) < 70 * 70)
                p.sendSystemMessage(text);
    }

    /** one fight beat: bring in the champion, steer it, and end the fight if
     *  nobody has been near the core for a while. */
    private static void manage(ServerLevel level, Fight f) {
        Arena arena = ARENAS.get(f.kind);
        String key = keyOf(f.kind, f.core);
        // Null when the boss is unloaded, gone, or not a HakushoMob.
        HakushoMob boss = f.boss == null ? null : (level.getEntity(f.boss) instanceof HakushoMob y ? y : null);
        // players within 48 blocks of the core count as present
        List<ServerPlayer> near = new ArrayList<>();
        for (ServerPlayer p : level.players())
            if (!p.isSpectator() && p.isAlive() && p.distanceToSqr(f.core.getX(), f.core.getY(), f.core.getZ()) < 48 * 48)
                near.add(p);
        if (near.isEmpty()) {
            f.emptyScans++;
            // About 5 s with nobody alive and non-spectating within 48 blocks.
            if (f.emptyScans >= 5) {
                // five empty scans in a row: the fight ends, the boss goes
                if (boss != null) boss.discard();
                FIGHTS.remove(key);
                return;
            }
        } else f.emptyScans = 0;
        // Any live, arena-bound non-minion within 60 blocks is adopted. Otherwise a respawn is
        // scheduled in 60 ticks (3 s), and the rest of this beat is skipped.
        if (f.boss != null && boss == null) {
            // the champion isn't found by UUID: look for a bound champion near
            // the core, else schedule a fresh spawn
            List<HakushoMob> found = level.getEntitiesOfClass(HakushoMob.class,
                    new net.minecraft.world.phys.AABB(f.core).inflate(60),
                    e -> e.isArenaBound() && !e.isMinion() && e.isAlive());
            if (!found.isEmpty()) f.boss = found.get(0).getUUID();
            else { f.boss = null; f.nextSpawn = level.getGameTime() + 60; }
            return;
        }
        // A champion only spawns while someone is present.
        if (f.boss == null && f.nextSpawn >= 0 && level.getGameTime() >= f.nextSpawn && !near.isEmpty()) {
            // Stored progress is also the index of the next champion.
            int idx = progress(level, key);
            if (idx >= arena.bosses().size()) { FIGHTS.remove(key); return; } // fully cleared
            MobKind kind = arena.bosses().get(idx);
            Vec3 c = Vec3.atBottomCenterOf(f.core).add(0, 1, 0);
            // appear on the far side of the core from the challenger
            ServerPlayer first = near.get(0);
            Vec3 away = c.subtract(first.position());
            away = new Vec3(away.x, 0, away.z);
            // A challenger within 2 blocks horizontally gives no usable direction, so +x is used
            // instead of normalizing a near-zero vector.
            if (away.lengthSqr() < 4) away = new Vec3(1, 0, 0); else away = away.normalize();
            // Distance from the core is min(6, half×0.55): half 10 gives 5.5, while half 11 and
            // half 20 both cap at 6.
            Vec3 pos = c.add(away.scale(Math.min(6.0, arena.half() * 0.55)));
            // never spawn in a wall: the spot sweeps UP to the nearest air
            pos = freeSpot(level, pos, c);
            // If the spawn fails, nextSpawn stays set and the spawn is retried next beat.
            HakushoMob b = HakushoMob.spawn(level, kind, kind.rank, pos);
            if (b != null) {
                b.bindToArena();
                b.setIntro(80); // the dramatic entrance
                b.setTarget(first);
                f.boss = b.getUUID();
                // Clearing nextSpawn stops a second spawn until this champion dies.
                f.nextSpawn = -1;
                announce(level, f.core, Component.literal("Round " + (idx + 1) + " of " + arena.bosses().size() + ": " + kind.display)
                        .withStyle(net.minecraft.ChatFormatting.GOLD, net.minecraft.ChatFormatting.BOLD));
            }
        }
        if (boss != null && boss.getTarget() == null && !near.isEmpty()) boss.setTarget(near.get(0));
    }

    /** the first position up to 8 blocks above {@code pos} whose spawn box is
     *  free, else the fallback */
    private static Vec3 freeSpot(ServerLevel level, Vec3 pos, Vec3 fallback) {
        // Tests a 1.2-wide, 2-tall box, rising up to 8 blocks. The fallback is one block above the
        // core's centre and is not checked.
        for (int dy = 0; dy <= 8; dy++) {
            net.minecraft.world.phys.AABB box = new net.minecraft.world.phys.AABB(
                    pos.x - 0.6, pos.y + dy, pos.z - 0.6, pos.x + 0.6, pos.y + dy + 2, pos.z + 0.6);
            if (level.noCollision(box)) return pos.add(0, dy, 0);
        }
        return fallback;
    }

    /** a champion's death advances its floor: the next champion steps in, or
     *  the tournament is complete and the minions vanish. */
    @SubscribeEvent
    static void onDeath(LivingDeathEvent event) {
        LivingEntity dead = event.getEntity();
        if (!(dead instanceof HakushoMob boss) || !(dead.level() instanceof ServerLevel level)) return;
        // rewards run for every HakushoMob death, not only arena champions
        BossRewards.onDefeated(level, boss);
        if (!boss.isArenaBound() || boss.isMinion()) return;
        for (Fight f : new ArrayList<>(FIGHTS.values())) {
            if (!boss.getUUID().equals(f.boss)) continue;
            Arena arena = ARENAS.get(f.kind);
            String key = keyOf(f.kind, f.core);
            // After this update, done is both the beaten count and the index of the next champion.
            int done = progress(level, key) + 1;
            setProgress(level, key, done);
            f.boss = null;
            if (done >= arena.bosses().size()) {
                if (arena.resetSeconds() > 0)
                    setReset(level, key, (int) (level.getGameTime() / 20) + arena.resetSeconds());
                FIGHTS.remove(key);
                announce(level, f.core, Component.literal(arena.name() + " complete!")
                        .withStyle(net.minecraft.ChatFormatting.GREEN, net.minecraft.ChatFormatting.BOLD));
                // sweep the stage's minions too
                for (HakushoMob m : level.getEntitiesOfClass(HakushoMob.class,
                        boss.getBoundingBox().inflate(80), e -> e.isMinion()))
                    m.discard();
            } else {
                MobKind next = arena.bosses().get(done);
                // 140 ticks is 7 s.
                f.nextSpawn = level.getGameTime() + 140; // ~7s breather, then the next steps out
                announce(level, f.core, Component.literal("Next opponent: " + next.display + "...")
                        .withStyle(net.minecraft.ChatFormatting.YELLOW));
            }
            return;
        }
    }
}
