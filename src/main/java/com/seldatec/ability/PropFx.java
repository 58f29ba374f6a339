package com.seldatec.ability;

import com.mojang.logging.LogUtils;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Spawns short-lived block displays animated by client-side interpolation between keyframes. Every
 * prop is tracked by UUID in LIVE and removed by a scheduled task, so nothing here places or edits
 * real blocks.
 */
@EventBusSubscriber(modid = "seldatec")
public final class PropFx {
    public static boolean ENABLED = true;
    /** Hard ceiling on simultaneously alive props — exceeding it drops new ones. */
    public static int MAX_ALIVE = 220;

    private static final String TAG = "mmh_fx";
    /**
     * UUIDs of props spawned by this class that are still alive. onJoin refuses any tagged display
     * missing from this set, so a UUID must be added before the entity enters the level.
     */
    private static final Set<UUID> LIVE = ConcurrentHashMap.newKeySet();

    private PropFx() {
    }

    /**
     * One keyframe: scale, a yaw/pitch rotation (Y then X), a pivot given as a fraction of the
     * scaled model, and a translation applied on top of the pivot offset.
     */
    record Pose(float sx, float sy, float sz, float yaw, float pitch,
            float px, float py, float pz, float tx, float ty, float tz) {
        Pose moved(float x, float y, float z) {
            return new Pose(sx, sy, sz, yaw, pitch, px, py, pz, x, y, z);
        }

        Pose sized(float x, float y, float z) {
            return new Pose(x, y, z, yaw, pitch, px, py, pz, tx, ty, tz);
        }
    }

    /** Pivot at the bottom centre, so the model stands on its position. */
    static Pose base(float sx, float sy, float sz, float yaw, float pitch) {
        return new Pose(sx, sy, sz, yaw, pitch, 0.5f, 0f, 0.5f, 0f, 0f, 0f);
    }

    static Pose mid(float sx, float sy, float sz, float yaw, float pitch) {
        return new Pose(sx, sy, sz, yaw, pitch, 0.5f, 0.5f, 0.5f, 0f, 0f, 0f);
    }

    /** Anchored at the model's BACK end with length along +Z, so sx/sy are the real cross-section. */
    static Pose tail(float sx, float sy, float sz, float yaw, float pitch) {
        return new Pose(sx, sy, sz, yaw, pitch, 0.5f, 0.5f, 0f, 0f, 0f, 0f);
    }

    /** A column rising out of the ground at a spot, then sinking back. */
    static void rise(ServerLevel level, Block block, Vec3 at, float sx, float sy, float sz,
            float yaw, float lean, int delay, int grow, int hold, int fall, boolean bright) {
        Pose start = base(sx, 0.04f, sz, yaw, lean);
        Pose full = base(sx, sy, sz, yaw, lean);
        Pose gone = base(sx * 0.6f, 0.04f, sz * 0.6f, yaw, lean);
        custom(level, block, null, at, start, full, gone, delay, grow, hold, fall, bright);
    }

    /** A ball that swells out of nothing and shrinks away. */
    static void bloom(ServerLevel level, Block block, Vec3 centre, float size, int delay,
            int grow, int hold, int fall, boolean bright) {
        custom(level, block, null, centre,
                mid(size * 0.12f, size * 0.12f, size * 0.12f, 0f, 0f),
                mid(size, size, size, 0f, 0f),
                mid(size * 0.1f, size * 0.1f, size * 0.1f, 0f, 0f),
                delay, grow, hold, fall, bright);
    }

    /**
     * When at least two axes are thinner than {@code MIN_BODY}, every axis is raised to at least
     * {@code MIN_BODY}; otherwise the sizes pass through untouched.
     */
    private static final float MIN_BODY = 0.34f;

    /**
     * Example: (0.2, 0.2, 3) has two thin axes and becomes (0.34, 0.34, 3). (0.2, 1, 1) has one
     * thin axis and is returned unchanged.
     */
    private static float[] bulk(float sx, float sy, float sz) {
        int thin = (sx < MIN_BODY ? 1 : 0) + (sy < MIN_BODY ? 1 : 0) + (sz < MIN_BODY ? 1 : 0);
        if (thin < 2) return new float[] { sx, sy, sz };
        return new float[] { Math.max(sx, MIN_BODY), Math.max(sy, MIN_BODY), Math.max(sz, MIN_BODY) };
    }

    /**
     * One prop flies from {@code from} to {@code to} over at least six ticks and shrinks away at
     * its end.
     */
    static void fly(ServerLevel level, Block block, String axis, Vec3 from, Vec3 to,
            float sx, float sy, float sz, float yaw, float pitch,
            int delay, int dur, boolean bright) {
        float[] bb = bulk(sx, sy, sz);
        sx = bb[0];
        sy = bb[1];
        sz = bb[2];
        dur = Math.max(dur, 6);
        Pose start = mid(sx, sy, sz, yaw, pitch);
        Vec3 d = to.subtract(from);
        // The entity stays at from. Only the translation carries the model to to, so the end pose
        // moves by the whole offset d.
        Pose end = start.moved((float) d.x, (float) d.y, (float) d.z);
        Pose gone = mid(sx * 0.1f, sy * 0.1f, sz * 0.1f, yaw, pitch).moved((float) d.x, (float) d.y, (float) d.z);
        custom(level, block, axis, from, start, end, gone, delay, dur, 0, 2, bright);
    }

    /**
     * A solid bar along a line: a {@code core} column plus an optional outer shell, each growing
     * from its back end and lingering for {@code hold} ticks.
     */
    static void beamBar(ServerLevel level, Block core, Block shell, Vec3 start, Vec3 end,
            float thick, int delay, int hold) {
        Vec3 d = end.subtract(start);
        float len = (float) d.length();
        // Beams shorter than 0.3 blocks produce nothing.
        if (len < 0.3f) return;
        float yaw = (float) Math.atan2(d.x, d.z);
        // The clamp keeps asin from returning NaN when rounding pushes the ratio just past ±1.
        // Example: d = (3, 0, 4) gives yaw ≈ 0.64 and pitch 0. A beam straight down gives pitch
        // π/2.
        float pitch = (float) Math.asin(Math.max(-1.0, Math.min(1.0, -d.y / len)));
        // Growth takes one tick per 6 blocks, clamped to 2..6. A 30-block bar takes 5 ticks, and a
        // 60-block bar is capped at 6.
        int grow = Math.max(2, Math.min(6, (int) (len / 6f)));
        layer(level, core, start, thick * 0.45f, len, yaw, pitch, delay, grow, hold);
        if (shell != null) layer(level, shell, start, thick, len, yaw, pitch, delay, grow, hold);
    }

    /**
     * A beam's palette: {@code hot} is the innermost layer, {@code core} and {@code mid} form the
     * body, {@code outer} is the outermost layer, and {@code debris} are the chunks flung off it.
     * {@code p1}/{@code p2} are the particles sprayed along the beam.
     */
    record LaserLook(Block hot, Block core, Block mid, Block outer, Block[] debris,
            ParticleOptions p1, ParticleOptions p2) {
    }

    /** Picks the palette that matches the beam's core particle; unknown particles get a white one. */
    static LaserLook look(ParticleOptions core) {
        if (core == ParticleTypes.FLAME || core == ParticleTypes.LARGE_SMOKE || core == ParticleTypes.SMOKE)
            return new LaserLook(
                    Blocks.SHROOMLIGHT, Blocks.MAGMA_BLOCK,
                    Blocks.CONCRETE.pick(DyeColor.RED), Blocks.STAINED_GLASS.pick(DyeColor.BLACK),
                    new Block[] { Blocks.COAL_BLOCK, Blocks.BASALT, Blocks.MAGMA_BLOCK },
                    ParticleTypes.ASH, ParticleTypes.LARGE_SMOKE);
        if (core == ParticleTypes.END_ROD)
            return new LaserLook(
                    Blocks.CONCRETE.pick(DyeColor.WHITE), Blocks.SEA_LANTERN,
                    Blocks.CONCRETE.pick(DyeColor.LIGHT_BLUE), Blocks.STAINED_GLASS.pick(DyeColor.WHITE),
                    new Block[] { Blocks.SEA_LANTERN, Blocks.QUARTZ_BLOCK, Blocks.BLUE_ICE },
                    ParticleTypes.END_ROD, ParticleTypes.ELECTRIC_SPARK);
        if (core == ParticleTypes.SOUL_FIRE_FLAME)
            return new LaserLook(
                    Blocks.SEA_LANTERN, Blocks.WARPED_WART_BLOCK,
                    Blocks.CONCRETE.pick(DyeColor.CYAN), Blocks.STAINED_GLASS.pick(DyeColor.BLACK),
                    new Block[] { Blocks.WARPED_WART_BLOCK, Blocks.SOUL_SAND, Blocks.BLUE_ICE },
                    ParticleTypes.SOUL_FIRE_FLAME, ParticleTypes.SOUL);
        if (core == ParticleTypes.HAPPY_VILLAGER || core == ParticleTypes.COMPOSTER)
            return new LaserLook(
                    Blocks.SLIME_BLOCK, Blocks.MOSS_BLOCK,
                    Blocks.CONCRETE.pick(DyeColor.LIME), Blocks.STAINED_GLASS.pick(DyeColor.GREEN),
                    new Block[] { Blocks.MOSS_BLOCK, Blocks.OAK_LEAVES, Blocks.MUD },
                    ParticleTypes.HAPPY_VILLAGER, ParticleTypes.SPORE_BLOSSOM_AIR);
        if (core == ParticleTypes.WAX_ON)
            return new LaserLook(
                    Blocks.GLOWSTONE, Blocks.GOLD_BLOCK,
                    Blocks.CONCRETE.pick(DyeColor.YELLOW), Blocks.STAINED_GLASS.pick(DyeColor.WHITE),
                    new Block[] { Blocks.GOLD_BLOCK, Blocks.GLOWSTONE, Blocks.QUARTZ_BLOCK },
                    ParticleTypes.WAX_ON, ParticleTypes.END_ROD);
        if (core == ParticleTypes.SPLASH || core == ParticleTypes.BUBBLE || core == ParticleTypes.DRIPPING_WATER)
            return new LaserLook(
                    Blocks.SEA_LANTERN, Blocks.PRISMARINE,
                    Blocks.CONCRETE.pick(DyeColor.BLUE), Blocks.STAINED_GLASS.pick(DyeColor.CYAN),
                    new Block[] { Blocks.PRISMARINE, Blocks.BLUE_ICE, Blocks.SEA_LANTERN },
                    ParticleTypes.SPLASH, ParticleTypes.BUBBLE);
        return new LaserLook(
                Blocks.CONCRETE.pick(DyeColor.WHITE), Blocks.QUARTZ_BLOCK,
                Blocks.CONCRETE.pick(DyeColor.WHITE), Blocks.STAINED_GLASS.pick(DyeColor.WHITE),
                new Block[] { Blocks.QUARTZ_BLOCK, Blocks.CALCITE, Blocks.SEA_LANTERN },
                ParticleTypes.END_ROD, ParticleTypes.CLOUD);
    }

    /**
     * A layered beam from {@code start} to {@code end}: four nested layers, two later flashes of
     * the core, two waves of debris flung off the body and a particle spray along its length.
     */
    static void laser(ServerLevel level, ParticleOptions coreParticle, Vec3 start, Vec3 end, float thick) {
        Vec3 d = end.subtract(start);
        float len = (float) d.length();
        if (len < 0.3f)
            return;
        LaserLook lk = look(coreParticle);
        float yaw = (float) Math.atan2(d.x, d.z);
        float pitch = (float) Math.asin(Math.max(-1.0, Math.min(1.0, -d.y / len)));
        int grow = Math.max(2, Math.min(5, (int) (len / 6f)));
        // Layers go from widest to narrowest. The hot layer starts one tick late, and the two
        // 0.8-wide core layers at ticks 6 and 15 are brief flashes.
        layer(level, lk.outer(), start, thick * 1.5f, len, yaw, pitch, 0, grow, 22);
        layer(level, lk.mid(), start, thick * 1.0f, len, yaw, pitch, 0, grow, 22);
        layer(level, lk.core(), start, thick * 0.62f, len, yaw, pitch, 0, grow, 20);
        layer(level, lk.hot(), start, thick * 0.28f, len, yaw, pitch, 1, grow, 17);
        layer(level, lk.core(), start, thick * 0.8f, len, yaw, pitch, 6, 2, 4);
        layer(level, lk.core(), start, thick * 0.8f, len, yaw, pitch, 15, 2, 4);
        Vec3 dir = d.scale(1.0 / len);
        // One chunk per 1.8 blocks, clamped to 3..12 per wave. A 10-block beam gets 5 per wave.
        int n = Math.min(12, Math.max(3, (int) (len / 1.8)));
        for (int wave = 0; wave < 2; wave++) {
            for (int i = 0; i < n; i++) {
                // Each chunk sits at the middle of its segment. With n = 5 and len = 10 the
                // positions are 1, 3, 5, 7 and 9.
                double t = (i + 0.5) / n * len;
                Vec3 p = start.add(dir.scale(t));
                double ang = i * 2.4 + wave * 1.1;
                Vec3 to = p.add(Math.cos(ang) * (thick * 1.3 + 0.6), 0.9 + (i % 2) * 0.6,
                        Math.sin(ang) * (thick * 1.3 + 0.6));
                // Debris leaves as the body reaches its spot along the beam.
                int delay = 1 + wave * 9 + (int) (t / len * grow) + i % 3;
                fly(level, lk.debris()[(i + wave) % 3], null, p, to, 0.22f, 0.22f, 0.22f, (float) ang, 0.4f,
                        delay, 8 + (i % 4) * 2, i % 3 == 2);
            }
        }
        for (double t = 0.8; t < len; t += 1.6) {
            Vec3 p = start.add(dir.scale(t));
            // With a count of 0 the offsets act as one particle's motion, scaled by speed 1.0.
            // This gives one drifting particle every 1.6 blocks, starting at 0.8.
            level.sendParticles(lk.p1(), p.x, p.y + 0.3, p.z, 0, 0.0, 0.07, 0.0, 1.0);
            level.sendParticles(lk.p2(), p.x, p.y + 0.2, p.z, 0, 0.02, 0.05, 0.0, 1.0);
        }
    }

    /** One beam layer of a single block, growing along its length from the back end. */
    private static void layer(ServerLevel level, Block b, Vec3 at, float thick, float len,
            float yaw, float pitch, int delay, int grow, int hold) {
        Pose start = tail(thick * 0.6f, thick * 0.6f, 0.05f, yaw, pitch);
        Pose full = tail(thick, thick, len, yaw, pitch);
        Pose gone = tail(thick * 0.1f, thick * 0.1f, len, yaw, pitch);
        // custom adds 5 back onto any positive hold. The max(1, …) keeps it positive, so the real
        // hold is max(hold, 6). Example: 22 becomes 17 here and 22 again in custom.
        custom(level, b, null, at, start, full, gone, delay, grow, Math.max(1, hold - 5), 5, true);
    }

    /** The core blooms and shrinks while a ring of chunks is flung outwards and upwards. */
    static void impact(ServerLevel level, Block core, Block chunk, Vec3 at,
            float size, int chunks, int delay) {
        bloom(level, core, at, size, delay, 2, 4, 6, true);
        for (int i = 0; i < chunks; i++) {
            // An even spread with every second chunk nudged by 0.3 rad. When chunks is 0 the loop
            // never runs, so the division is never reached.
            double ang = i * Math.PI * 2 / chunks + (i % 2) * 0.3;
            Vec3 dir = new Vec3(Math.cos(ang), 0.45 + (i % 3) * 0.2, Math.sin(ang));
            fly(level, chunk, null, at, at.add(dir.scale(size * 1.6)),
                    0.3f, 0.3f, 0.3f, (float) ang, 0.2f, delay, 6, i % 2 == 0);
        }
    }

    /**
     * Spawns a block display that grows from {@code start} to {@code peak}, holds, shrinks to
     * {@code gone} and is then removed. Pass {@code axis} (e.g. "y") for a log or stem;
     * {@code null} for a cube.
     */
    static void custom(ServerLevel level, Block block, String axis, Vec3 pos, Pose start,
            Pose peak, Pose gone, int delay, int grow, int hold, int fall, boolean bright) {
        // Nothing is scheduled while disabled; props already alive still finish their timeline.
        if (!ENABLED) return;
        String id = BuiltInRegistries.BLOCK.getKey(block).toString();
        // Only the peak is bulked, so start and gone may stay thin.
        float[] fb = bulk(peak.sx(), peak.sy(), peak.sz());
        peak = peak.sized(fb[0], fb[1], fb[2]);
        final Pose full = peak;
        // A zero hold stays zero, so the shrink follows the peak directly.
        if (hold > 0) hold += 5;
        fall = Math.max(fall, 4);
        grow = Math.max(grow, 2);
        final int growT = grow;
        final int holdT = hold;
        final int fallT = fall;
        // Negative delays run immediately. The cap is checked at spawn time, not when scheduling,
        // and a prop over the cap is silently dropped.
        later(Math.max(0, delay), () -> {
            if (LIVE.size() >= MAX_ALIVE) return;
            Entity e = EntityTypes.BLOCK_DISPLAY.create(level, EntitySpawnReason.COMMAND);
            if (e == null) return;
            // The start pose is loaded with duration 0 before the entity joins. It must be in LIVE
            // before addFreshEntity, or onJoin cancels it.
            if (!apply(level, e, tag(id, axis, pos, start, 0, bright))) return;
            LIVE.add(e.getUUID());
            level.addFreshEntity(e);
            // Each keyframe is loaded with its own interpolation duration.
            later(1, () -> apply(level, e, tag(id, axis, pos, full, Math.max(1, growT), bright)));
            later(1 + growT + holdT, () -> apply(level, e,
                    tag(id, axis, pos, gone, Math.max(1, fallT), bright)));
            later(1 + growT + holdT + fallT + 2, () -> {
                LIVE.remove(e.getUUID());
                e.discard();
            });
        });
    }

    static void clearAll() {
        LIVE.clear();
    }

    /**
     * Exceptions are logged here so one failed keyframe does not vanish silently.
     */
    private static void later(int ticks, Runnable r) {
        ServerTasks.schedule(ticks, () -> {
            try {
                r.run();
            } catch (RuntimeException ex) {
                LogUtils.getLogger().warn("[mmh] prop task failed: {}", ex.toString());
            }
        });
    }

    private static boolean apply(ServerLevel level, Entity e, CompoundTag tag) {
        // Later keyframes for a prop that was already discarded do nothing.
        if (e.isRemoved()) return false;
        try {
            e.load(TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), tag));
            return true;
        } catch (RuntimeException ex) {
            LogUtils.getLogger().warn("[mmh] ability prop failed to load: {}", ex.toString());
            // A tag that fails to load discards the prop and stops tracking it, so it does not
            // count against MAX_ALIVE.
            e.discard();
            LIVE.remove(e.getUUID());
            return false;
        }
    }

    private static ListTag floats(float... v) {
        ListTag l = new ListTag();
        for (float f : v) l.add(FloatTag.valueOf(f));
        return l;
    }

    private static CompoundTag tag(String blockId, String axis, Vec3 pos, Pose p, int duration, boolean bright) {
        CompoundTag root = new CompoundTag();
        ListTag where = new ListTag();
        where.add(DoubleTag.valueOf(pos.x));
        where.add(DoubleTag.valueOf(pos.y));
        where.add(DoubleTag.valueOf(pos.z));
        root.put("Pos", where);
        // Entity rotation stays zero; all orientation comes from left_rotation.
        root.put("Rotation", floats(0f, 0f));
        ListTag tags = new ListTag();
        // This marker is what onJoin checks.
        tags.add(StringTag.valueOf(TAG));
        root.put("Tags", tags);

        CompoundTag state = new CompoundTag();
        state.putString("Name", blockId);
        if (axis != null) {
            CompoundTag props = new CompoundTag();
            props.putString("axis", axis);
            state.put("Properties", props);
        }
        root.put("block_state", state);

        // Rotate the pivot by the same quaternion and subtract it in the translation.
        Quaternionf q = new Quaternionf().rotationY(p.yaw()).rotateX(p.pitch());
        Vector3f pivot = q.transform(new Vector3f(p.px() * p.sx(), p.py() * p.sy(), p.pz() * p.sz()));
        CompoundTag tr = new CompoundTag();
        tr.put("translation", floats(p.tx() - pivot.x, p.ty() - pivot.y, p.tz() - pivot.z));
        tr.put("left_rotation", floats(q.x, q.y, q.z, q.w));
        tr.put("scale", floats(p.sx(), p.sy(), p.sz()));
        tr.put("right_rotation", floats(0f, 0f, 0f, 1f));
        root.put("transformation", tr);

        root.putInt("interpolation_duration", duration);
        // 0 starts the interpolation on the tick the tag arrives.
        root.putInt("start_interpolation", 0);
        root.putFloat("view_range", 1.5f);
        if (bright) {
            CompoundTag light = new CompoundTag();
            // Full block and sky light makes the prop render lit regardless of its surroundings.
            light.putInt("block", 15);
            light.putInt("sky", 15);
            root.put("brightness", light);
        }
        return root;
    }

    @SubscribeEvent
    static void onJoin(EntityJoinLevelEvent event) {
        Entity e = event.getEntity();
        // Tagged displays this run did not spawn are refused, such as ones loaded back with a
        // saved chunk. After clearAll, this also covers any still-tracked prop that rejoins.
        if (e instanceof Display && e.entityTags().contains(TAG) && !LIVE.contains(e.getUUID())) {
            event.setCanceled(true);
        }
    }
}
