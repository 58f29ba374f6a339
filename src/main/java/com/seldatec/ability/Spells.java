package com.seldatec.ability;

import com.seldatec.fx.Fxs;
import com.seldatec.fx.Look;
import com.seldatec.fx.Shape;
import com.seldatec.fx.SpellFx;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

/**
 * Small, composable pieces that abilities are built from.
 */
final class Spells {

    private Spells() { }

    // -- starting points ------------------------------------------------------

    /** Where a cast leaves the player — at the hand, not at the eye. */
    static Vec3 hand(ServerPlayer p) {
        Vec3 look = p.getLookAngle();
        Vec3 right = look.cross(new Vec3(0, 1, 0));
        // Looking straight up or down, the cross product nearly vanishes, so a fixed side is used
        // instead.
        right = right.lengthSqr() < 1.0e-4 ? new Vec3(1, 0, 0) : right.normalize();
        // Offsets in blocks: 0.85 ahead, 0.28 to the side, 0.32 down from the eye.
        return p.getEyePosition()
                .add(look.scale(0.85))
                .add(right.scale(0.28))
                .add(0, -0.32, 0);
    }

    /** The middle of a mob's body — where a wound lands, not at its feet. */
    static Vec3 chest(LivingEntity e) {
        return e.position().add(0, e.getBbHeight() * 0.55, 0);
    }

    /** Horizontal facing — what you walk towards, for things that hug ground or water. */
    static Vec3 flatLook(ServerPlayer p) {
        Vec3 look = p.getLookAngle();
        Vec3 flat = new Vec3(look.x, 0, look.z);
        // Looking straight up or down there is no horizontal facing, so +Z is used.
        return flat.lengthSqr() < 1.0e-4 ? new Vec3(0, 0, 1) : flat.normalize();
    }

    /** Snap a point down onto solid ground. Used so a ring never floats. */
    static Vec3 ground(ServerLevel level, Vec3 at) {
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        int x = (int) Math.floor(at.x), z = (int) Math.floor(at.z), y0 = (int) Math.floor(at.y);
        // Searches from one block above down to seven below. The first solid block with open space
        // above wins, and its top is its collision height, so a slab gives half a block.
        for (int dy = 1; dy >= -7; dy--) {
            m.set(x, y0 + dy, z);
            BlockState s = level.getBlockState(m);
            if (!s.getCollisionShape(level, m).isEmpty()) {
                BlockPos above = m.above();
                if (level.getBlockState(above).getCollisionShape(level, above).isEmpty()) {
                    return new Vec3(at.x, m.getY() + s.getCollisionShape(level, m).max(Direction.Axis.Y), at.z);
                }
            }
        }
        // Nothing solid in that range: the point comes back unchanged.
        return at;
    }

    /** The aim point: the thing you are looking at, or failing that, {@code reach} away. */
    static Vec3 aimPoint(ServerPlayer p, ServerLevel level, double reach) {
        Vec3 dir = p.getLookAngle();
        Combat.BeamResult r = Combat.trace(level, p, p.getEyePosition(), dir, reach, 0.3, true);
        // On a block hit the point is pulled back 0.6 along the look so it sits outside the block.
        return r.hitBlock() ? r.end().subtract(dir.scale(0.6)) : r.end();
    }

    // -- hits -----------------------------------------------------------------

    interface Hit {
        void apply(LivingEntity target, ServerLevel level);

        /** Do this, then {@code next}. Lets a hit be built up instead of copied. */
        default Hit then(Hit next) {
            // Both run, in this order, whatever the first did to the target.
            return (t, l) -> {
                apply(t, l);
                next.apply(t, l);
            };
        }
    }

    /** Damage only. */
    static Hit damage(ServerPlayer p, float amount) {
        return (t, l) -> Combat.hurt(l, p, t, amount);
    }

    /** Damage, multiplied by {@code monsterMult} against monsters. */
    static Hit smite(ServerPlayer p, float amount, float monsterMult) {
        return (t, l) -> Combat.hurt(l, p, t,
                t.getType().getCategory() == MobCategory.MONSTER ? amount * monsterMult : amount);
    }

    static void ignite(LivingEntity e, float seconds) {
        e.igniteForSeconds(seconds);
    }

    /** Puts the fire out first, then slows. */
    static void drench(LivingEntity e, int ticks) {
        e.clearFire();
        Combat.slow(e, 0.35, ticks);
    }

    /** Hold the target in place for a while. */
    static int root(ServerPlayer p, LivingEntity target, double length) {
        return Binds.hold(p, target, length, null);
    }

    /** Afflict with any status the mob can receive. Generic on purpose. */
    static void effect(LivingEntity e, Holder<MobEffect> type, int ticks, int amplifier) {
        // Ambient and particles off, icon shown.
        e.addEffect(new MobEffectInstance(type, ticks, amplifier, false, false, true));
    }

    static void poison(LivingEntity e, int ticks) { effect(e, MobEffects.POISON, ticks, 0); }

    static void wither(LivingEntity e, int ticks) { effect(e, MobEffects.WITHER, ticks, 0); }

    static void weaken(LivingEntity e, int ticks) { effect(e, MobEffects.WEAKNESS, ticks, 0); }

    /** Push the target along {@code dir}, with a little lift. */
    static void fling(LivingEntity e, Vec3 dir, double force, double lift) {
        Vec3 flat = new Vec3(dir.x, 0, dir.z);
        // When dir is nearly vertical it is left unscaled, so the push is almost pure lift.
        if (flat.lengthSqr() > 1.0e-4) flat = flat.normalize().scale(force);
        e.push(flat.x, lift, flat.z);
        // needsSync has the server send the new motion to clients.
        e.needsSync = true;
    }

    static void pull(LivingEntity e, Vec3 to, double force, double lift) {
        Vec3 d = to.subtract(e.position());
        Vec3 flat = new Vec3(d.x, 0, d.z);
        // Directly above or below the target, only the lift applies.
        if (flat.lengthSqr() > 1.0e-4) flat = flat.normalize().scale(force);
        e.push(flat.x, lift, flat.z);
        e.needsSync = true;
    }

    /**
     * Drag the target toward {@code to} in one go, stopping {@code standoff} short of it.
     */
    static void yank(LivingEntity e, Vec3 to, double standoff) {
        Vec3 d = to.subtract(e.position());
        Vec3 flat = new Vec3(d.x, 0, d.z);
        double dist = flat.length();
        // Within half a block of the standoff nothing happens, which also keeps normalize away
        // from a near-zero vector.
        if (dist <= standoff + 0.5) return;
        // Speed grows with distance and is capped: 20 blocks away with standoff 2 gives 18 / 6.2 ≈
        // 2.9 per tick, and beyond 19.84 blocks past the standoff it stays at 3.2.
        double speed = Math.min(3.2, (dist - standoff) / 6.2);
        Vec3 v = flat.normalize().scale(speed);
        e.setDeltaMovement(v.x, 0.42, v.z);
        e.needsSync = true;
        // Fall distance built up before the yank is not carried into its landing.
        e.resetFallDistance();
        // A player's movement is run by their own client, so the new velocity is also sent
        // straight to them.
        if (e instanceof ServerPlayer sp) sp.connection.send(new ClientboundSetEntityMotionPacket(sp));
    }

    /** Hurt the target once a second, {@code pulses} times, while it lives. */
    static void bleed(ServerPlayer p, ServerLevel level, LivingEntity e, float each, int pulses) {
        for (int i = 1; i <= pulses; i++) {
            // Pulse i lands 20·i ticks later, and a target dead by then is skipped. Zero or fewer
            // pulses schedule nothing.
            ServerTasks.schedule(i * 20, () -> {
                if (e.isAlive()) Combat.hurt(level, p, e, each);
            });
        }
    }

    /** Living players within {@code radius} of a point. */
    static List<Player> allies(ServerLevel level, ServerPlayer p, Vec3 centre, double radius) {
        // The box is a coarse prefilter, and the distance test makes the reach a sphere. The
        // caster is not excluded.
        return level.getEntitiesOfClass(Player.class, AABB.ofSize(centre, radius * 2, radius * 2, radius * 2),
                e -> e.isAlive() && e.position().distanceToSqr(centre) <= radius * radius);
    }

    // -- visuals --------------------------------------------------------------

    /** Start building a particle effect at a point. */
    static Fxs.Spawn fx(ServerLevel level, Shape shape, Look look, Vec3 at) {
        return Fxs.at(level, shape, look, at);
    }

    /** The little burst where a beam or projectile ends. */
    static void impact(ServerLevel level, Look look, Vec3 at, float size) {
        if (look == Look.WATER) {
            // Water splashes on the ground instead of bursting.
            fx(level, Shape.SPLASH, look, ground(level, at)).p(size, size * 1.1f, 0, 0).life(16).spawn();
        } else {
            fx(level, Shape.BURST, look, at).size(size).life(10).spawn();
        }
    }

    // -- the beam -------------------------------------------------------------

    /** What a beam looks like. */
    record BeamFx(float radius, int strands, float wobble, int life) { }

    /**
     * Fire a beam from the caster's hand along the look direction out to {@code range},
     * plus a small flaring pop at the hand. {@code hit} runs for every target the trace
     * reports. Returns the trace so the caller can see what stood in its way.
     */
    static Combat.BeamResult beam(ServerPlayer p, ServerLevel level, Look look, double range, double width,
                                  boolean pierce, BeamFx bfx, Hit hit) {
        Vec3 dir = p.getLookAngle();
        Vec3 start = hand(p);
        // Hits are traced from the eye, while the beam is drawn from the hand to the trace's end.
        Combat.BeamResult r = Combat.trace(level, p, p.getEyePosition(), dir, range, width, pierce);
        Vec3 end = r.end();
        float length = (float) end.distanceTo(start);
        fx(level, Shape.BEAM, look, start).dir(end.subtract(start))
                .p(bfx.radius(), length, bfx.strands(), bfx.wobble()).life(bfx.life()).owner(p).spawn();

        // The cast itself: a flaring disc at the hand, small and bright.
        fx(level, Shape.SIGIL, look, start).dir(dir).size(bfx.radius() * 1.8f).c(0).flags(1).life(8).spawn();

        // Hits apply after the visuals spawn, in the order the trace reports them.
        for (LivingEntity e : r.hits()) hit.apply(e, level);
        return r;
    }

    // -- projectiles ----------------------------------------------------------

    /**
     * Everything a thrown thing needs: a new spell is a call with different numbers,
     * not a new method.
     */
    static final class Bolt {
        Shape shape = Shape.ORB;
        Look look = Look.SPIRIT;
        float sizeA = 0.5f, sizeB = 2f, extraC, extraD;
        float roll;
        float speed = 1.2f;
        double range = 24;
        double radius = 0.8;        // how close to count as striking
        int pierce;                 // targets to pass through before it stops
        boolean throughBlocks;      // most things stop at the first wall
        boolean boomerang;
        double homing;              // rad/tick; 0 means it flies straight
        /** Render extras for the projectile's flags bitset — see {@link com.seldatec.fx.SpellFx}. */
        int flags;
        /**
         * If > 0, the bolt tries to destroy blocks along its path through
         * {@link Combat#destroyAt} with this hardness, at most 40 in all.
         */
        float cutBlocks;
        Hit hit;
        BiConsumer<Vec3, ServerLevel> onEnd;

        /**
         * These replace the field defaults for shape and look.
         */
        Bolt(Shape shape, Look look) { this.shape = shape; this.look = look; }

        Bolt p(float a, float b, float c, float d) {
            sizeA = a; sizeB = b; extraC = c; extraD = d; return this;
        }

        Bolt speed(float s) { speed = s; return this; }

        Bolt range(double r) { range = r; return this; }

        Bolt radius(double r) { radius = r; return this; }

        Bolt pierce(int n) { pierce = n; return this; }

        Bolt throughBlocks() { throughBlocks = true; return this; }

        Bolt boomerang() { boomerang = true; return this; }

        Bolt homing(double h) { homing = h; return this; }

        /**
         * Flags are OR-ed in, so repeated calls add bits and none can be cleared.
         */
        Bolt flags(int f) { flags |= f; return this; }

        Bolt roll(float r) { roll = r; return this; }

        Bolt cut(float hardness) { cutBlocks = hardness; return this; }

        Bolt hit(Hit h) { hit = h; return this; }

        Bolt onEnd(BiConsumer<Vec3, ServerLevel> e) { onEnd = e; return this; }
    }

    /**
     * Throw a moving shape. It flies where its direction points, strikes whatever it
     * crosses once, detonates against walls unless it is meant to pass through, and (for
     * boomerangs) comes back to the caster.
     *
     * <p>Geometry does the striking: each step is swept as a segment, so a fast shot
     * cannot skip a target by leaping over it in a single tick.
     */
    static SpellFx launch(ServerPlayer p, ServerLevel level, Vec3 from, Vec3 dir, Bolt b) {
        double range = b.range * CastScale.size();
        // Ticks needed to cover the range at this speed, so speed must be above zero. With range
        // 24, size 1 and speed 1.2 this is 20 ticks, giving a life of 22, or 62 for a boomerang.
        int out = (int) Math.ceil(range / b.speed);
        int life = out + (b.boomerang ? out + 20 : 0) + 2;
        // The cast-time scale is captured here and restored around every callback below, so the
        // bolt keeps the size it was cast with. CastScale.end runs in finally so a throwing
        // callback does not leave that scale in place.
        CastScale.State scale = CastScale.capture();

        // Single-element arrays let the anonymous Behavior change this per-bolt state.
        Set<Integer> struck = new HashSet<>();
        int[] count = {0};
        boolean[] done = {false};
        boolean[] returning = {false};
        double[] travelled = {0};
        int[] cut = {0};
        Vec3[] last = {from};

        SpellFx.Behavior behavior = new SpellFx.Behavior() {
            @Override
            public void tick(SpellFx f, ServerLevel lv) {
                if (done[0]) return;
                CastScale.restore(scale);
                try {
                    step(f, lv);
                } finally {
                    CastScale.end();
                }
            }

            private void step(SpellFx f, ServerLevel lv) {
                Vec3 prev = last[0];
                Vec3 cur = f.position();
                last[0] = cur;

                Vec3 seg = cur.subtract(prev);
                double segLen = seg.length();
                travelled[0] += segLen;
                Vec3 dirNow = segLen > 1.0e-4 ? seg.scale(1.0 / segLen) : f.dir();

                // Cutting runs before the wall check, so a block that destroyAt removes on this
                // step no longer counts as a wall.
                if (segLen > 1.0e-4) {
                    // Break blocks along this step, up to 40 over the whole flight.
                    if (b.cutBlocks > 0 && cut[0] < 40) {
                        for (double d = 0; d <= segLen && cut[0] < 40; d += 0.35) {
                            BlockPos bp = BlockPos.containing(prev.add(dirNow.scale(d)));
                            if (!lv.getBlockState(bp).isAir() && Combat.destroyAt(lv, bp, b.cutBlocks)) {
                                cut[0]++;
                            }
                        }
                    }
                    // Stop at the first wall it meets, unless it passes through blocks.
                    if (!b.throughBlocks) {
                        BlockHitResult wall = lv.clip(new ClipContext(prev, cur, ClipContext.Block.COLLIDER,
                                ClipContext.Fluid.NONE, CollisionContext.empty()));
                        if (wall.getType() != HitResult.Type.MISS) {
                            // Backs off 0.3 from the wall so the end point, and any onEnd burst,
                            // sits in open air rather than inside the block.
                            stop(f, lv, wall.getLocation().subtract(dirNow.scale(0.3)));
                            return;
                        }
                    }
                }

                // Targets on this step of the path, nearest first, so the bolt spends
                // itself on the closest rather than on whichever the scan listed first.
                AABB box = new AABB(prev, cur).inflate(b.radius);
                List<LivingEntity> found = lv.getEntitiesOfClass(LivingEntity.class, box,
                        e -> e != p && e.isAlive() && !struck.contains(e.getId())
                                && near(e, prev, cur, b.radius) && !Combat.bystander(p, e));
                found.sort(Comparator.comparingDouble(e -> e.position().distanceToSqr(prev)));
                for (LivingEntity e : found) {
                    struck.add(e.getId());
                    if (b.hit != null) b.hit.apply(e, lv);
                    count[0]++;
                    // With pierce n the bolt strikes n+1 targets and stops on the last one, so
                    // pierce 0 stops at the first. A target's id stays in struck, so it is struck
                    // at most once per leg.
                    if (count[0] > b.pierce) {
                        stop(f, lv, chest(e));
                        return;
                    }
                }

                // Reached the far end: come home, or burst and miss.
                if (b.boomerang && !returning[0] && travelled[0] >= range) {
                    returning[0] = true;
                    struck.clear(); // a boomerang may strike out and again
                    // The pierce allowance also starts afresh for the return leg.
                    count[0] = 0;
                }
                if (returning[0]) {
                    Vec3 home = p.getEyePosition().add(0, -0.4, 0).subtract(cur);
                    // Arriving within 1.6 blocks, a dead caster, or a caster in another level all
                    // end the flight. None of these calls onEnd.
                    if (home.length() < 1.6 || !p.isAlive() || p.level() != lv) {
                        done[0] = true;
                        f.setSpeed(0);
                        f.endSoon(3); // linger a beat so it is seen arriving, not popping
                        return;
                    }
                    f.setDir(home.normalize());
                } else if (b.homing > 0) {
                    // Homing is ignored on the return leg. Only targets within 12 blocks whose
                    // chest lies within about 70 degrees of the heading (dot above 0.35) are
                    // considered.
                    LivingEntity t = nearestAhead(lv, p, cur, f.dir(), 12);
                    if (t != null) {
                        Vec3 want = chest(t).subtract(cur).normalize();
                        f.setDir(turn(f.dir(), want, b.homing));
                    }
                }

                // Boomerangs never stop here. They end on arrival, at a wall, at their pierce
                // limit, or when life runs out.
                if (!b.boomerang && travelled[0] >= range) stop(f, lv, cur);
            }

            private void stop(SpellFx f, ServerLevel lv, Vec3 at) {
                // Setting done makes later ticks return at once, so onEnd fires at most once
                // through stop.
                done[0] = true;
                f.setSpeed(0);
                f.setPos(at.x, at.y, at.z);
                f.endSoon(4);
                if (b.onEnd != null) b.onEnd.accept(at, lv);
            }

            @Override
            public void end(SpellFx f, ServerLevel lv) {
                // Expired without stopping: detonate where it is rather than vanish.
                if (!done[0] && b.onEnd != null && !b.boomerang) {
                    CastScale.restore(scale);
                    try {
                        b.onEnd.accept(f.position(), lv);
                    } finally {
                        CastScale.end();
                    }
                }
            }
        };

        return fx(level, b.shape, b.look, from).dir(dir).speed(b.speed)
                .p(b.sizeA, b.sizeB, b.extraC, b.extraD).roll(b.roll).life(life).owner(p).flags(b.flags)
                .behavior(behavior).force().spawn();
    }

    /** Whether the target's body lies within {@code radius} of the segment {@code a}→{@code b}. */
    private static boolean near(LivingEntity e, Vec3 a, Vec3 b, double radius) {
        Vec3 c = chest(e);
        Vec3 ab = b.subtract(a);
        double len2 = ab.lengthSqr();
        // Projects the chest onto the segment, clamped to its ends. A zero-length segment uses a.
        double t = len2 < 1.0e-6 ? 0 : Math.max(0, Math.min(1, c.subtract(a).dot(ab) / len2));
        Vec3 closest = a.add(ab.scale(t));
        // The reach widens with the body: a mob 0.6 wide and 1.95 tall, with radius 0.8, is struck
        // within about 1.59 blocks of the segment.
        double reach = radius + e.getBbWidth() * 0.5 + e.getBbHeight() * 0.25;
        return closest.distanceToSqr(c) <= reach * reach;
    }

    private static LivingEntity nearestAhead(ServerLevel level, ServerPlayer p, Vec3 at, Vec3 dir, double range) {
        LivingEntity best = null;
        double bestD = range * range;
        for (LivingEntity e : Combat.around(level, at, range, p)) {
            Vec3 to = chest(e).subtract(at);
            double d2 = to.lengthSqr();
            if (d2 < bestD && to.normalize().dot(dir) > 0.35) {
                best = e;
                bestD = d2;
            }
        }
        return best;
    }

    /** Rotate {@code a} towards {@code b} by at most {@code maxAngle} radians. */
    private static Vec3 turn(Vec3 a, Vec3 b, double maxAngle) {
        // Clamped because rounding can push the dot of two unit vectors just past ±1, where acos
        // returns NaN.
        double cos = Math.max(-1, Math.min(1, a.dot(b)));
        double ang = Math.acos(cos);
        // Both vectors are expected to be unit length. Within maxAngle the wanted direction is
        // taken outright.
        if (ang <= maxAngle || ang < 1.0e-4) return b;
        double t = maxAngle / ang;
        // A linear blend then normalise, which turns by roughly, not exactly, maxAngle.
        return a.scale(1 - t).add(b.scale(t)).normalize();
    }

    // -- areas ----------------------------------------------------------------

    /**
     * A ring that races outward from a centre — the shockwave look. {@code hit} runs once
     * per target, when the front reaches them, so the elements flash outward rather than
     * appearing together.
     */
    static void nova(ServerPlayer p, ServerLevel level, Vec3 centre, Look look,
                     double radius, int ticks, float wall, Hit hit) {
        double r = radius * CastScale.size();
        // Draw the ring on the ground.
        Vec3 g = ground(level, centre);
        fx(level, Shape.RING, look, g)
                .p((float) r, wall, 0.55f, 0).life((int) (ticks / 0.55f) + 4).spawn();

        Set<Integer> struck = new HashSet<>();
        for (int i = 0; i <= ticks; i++) {
            // Halfway through, the front is already at 87.5% of the radius.
            double reach = r * (1 - Math.pow(1 - (double) i / ticks, 3)); // decelerates
            // Task i runs i ticks from now. All tasks share struck, so a target is hit once, when
            // the front first reaches it. The search is centred on centre, not the grounded ring
            // point, and padded by a block.
            ServerTasks.schedule(i, () -> {
                for (LivingEntity e : Combat.around(level, centre, reach + 1, p)) {
                    if (struck.add(e.getId())) hit.apply(e, level);
                }
            });
        }
    }

    /**
     * A visual that also acts: call {@code pulse} for everything in reach every
     * {@code every} ticks, and {@code atEnd}, if given, when it ends.
     */
    static SpellFx zone(ServerPlayer p, ServerLevel level, Fxs.Spawn visual, double radius,
                        int every, Pulse pulse, Pulse atEnd) {
        CastScale.State scale = CastScale.capture();
        int[] n = {0};
        // The radius is fixed at cast-time scale.
        double r = radius * CastScale.size();
        return visual.owner(p).behavior(new SpellFx.Behavior() {
            @Override
            public void tick(SpellFx f, ServerLevel lv) {
                // Math.max guards an every of zero or below, which then pulses every tick.
                if (f.tickCount % Math.max(1, every) != 0) return;
                CastScale.restore(scale);
                try {
                    pulse.run(f, lv, Combat.around(lv, f.position(), r, p), n[0]++);
                } finally {
                    CastScale.end();
                }
            }

            @Override
            public void end(SpellFx f, ServerLevel lv) {
                if (atEnd != null) {
                    CastScale.restore(scale);
                    try {
                        // pass counts from 0, so atEnd receives the number of pulses run.
                        atEnd.run(f, lv, Combat.around(lv, f.position(), r, p), n[0]);
                    } finally {
                        CastScale.end();
                    }
                }
            }
        }).force().spawn();
    }

    interface Pulse {
        void run(SpellFx fx, ServerLevel level, List<LivingEntity> inReach, int pass);
    }

    /** Targets inside a cone ahead of the caster — wind, a spray, a sweep. */
    static List<LivingEntity> arc(ServerPlayer p, ServerLevel level, double reach, double minDot) {
        List<LivingEntity> out = new ArrayList<>();
        Vec3 eye = p.getEyePosition();
        Vec3 look = p.getLookAngle();
        // The search is centred on the feet and padded by a block, while the angle is measured
        // from the eye.
        for (LivingEntity e : Combat.around(level, p.position(), reach + 1, p)) {
            Vec3 to = chest(e).subtract(eye);
            // A target at the eye itself always counts, since it has no direction. minDot is a
            // cosine: 0.5 gives a cone 60 degrees either side of the look.
            if (to.lengthSqr() < 1.0e-4 || to.normalize().dot(look) > minDot) out.add(e);
        }
        return out;
    }

    /**
     * Carry the caster forward, stopping short of a wall, and collect whatever it passes
     * on the way into {@code hits}. Returns where the caster stopped, or {@code null} if
     * there was no room to move.
     */
    static Vec3 dash(ServerPlayer p, ServerLevel level, double dist, List<LivingEntity> hits) {
        Vec3 start = p.position();
        Vec3 look = p.getLookAngle();
        // Keep the rush close to where you are looking, not flat along the ground.
        Vec3 dir = new Vec3(look.x, look.y * 0.6, look.z).normalize();
        Vec3 last = start;
        AABB body = p.getBoundingBox();
        // Stops at the first 0.5-block step where the moved bounding box would collide. A dist
        // below 0.5 takes no steps.
        for (double d = 0.5; d <= dist; d += 0.5) {
            Vec3 pos = start.add(dir.scale(d));
            if (!level.noCollision(p, body.move(pos.subtract(start)))) break;
            last = pos;
            for (LivingEntity e : Combat.around(level, pos.add(0, 1, 0), 1.6, p)) {
                // Entries the caller already put in hits are not added twice.
                if (!hits.contains(e)) hits.add(e);
            }
        }
        // Under 1.5 blocks of travel counts as no room. The caster is not moved, but hits may
        // still have gained entries on the way.
        if (last.distanceTo(start) < 1.5) {
            p.sendOverlayMessage(Component.literal("No room to move."));
            return null;
        }
        // Velocity is zeroed and the current rotation kept.
        p.teleport(new TeleportTransition(level, last, Vec3.ZERO, p.getYRot(), p.getXRot(),
                TeleportTransition.DO_NOTHING));
        return last;
    }

    /** Whether the block at a point has no collision. */
    private static boolean clear(ServerLevel level, Vec3 pos) {
        BlockPos bp = BlockPos.containing(pos);
        return level.getBlockState(bp).getCollisionShape(level, bp).isEmpty();
    }
}
