package com.seldatec.entity;

import com.seldatec.ModSounds;
import com.seldatec.ability.ServerTasks;
import com.seldatec.fx.Look;
import com.seldatec.fx.Shape;
import com.seldatec.fx.SpellFx;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** All boss attack shapes: a readable telegraph during the wind-up + the effect they do
 *  once the wind-up finishes. */
final class BossAttacks {

    private static final Identifier SNARE = Identifier.fromNamespaceAndPath("seldatec", "boss_snare");

    private BossAttacks() {}

    /** Called while the attack charges so the player can react. On the first tick it plays
     *  the onset sound and spawns the shape's warning effect; piercing attacks also glint
     *  at the start, at two-thirds and at one-third of the wind-up remaining. */
    static void telegraph(ServerLevel level, HakushoMob mob, Atk atk, Vec3 aim, int left, int total) {
        Look lk = mob.getKind().look();
        Vec3 c = mob.position();
        // Counts the tick as the onset when left equals total or total - 1, so the onset still
        // plays whether the wind-up counter starts at total or one below it.
        boolean first = left >= total - 1;

        if (first) {                                           // onset, once
            Fx.sound(level, c, ModSounds.SHOT.get(), 1.4f, 0.5f);
            if (atk.pierce()) {
                level.playSound(null, c.x, c.y, c.z, SoundEvents.TRIDENT_RIPTIDE_1.value(), SoundSource.HOSTILE, 1.2f, 1.6f);
            }
            LivingEntity tgt = mob.getTarget();
            switch (atk.shape()) {
                case SLAM, NOVA, SPIN, PULL -> Fx.zone(level, mob, lk, mob, atk.size(), total);          // charging circle on the boss for ground ones
                case HEAL -> mob.tele(Fx.aura(level, lk, mob, total + 10));                                // healing aura on the boss
                case ROOT -> Fx.zone(level, mob, lk, tgt != null ? tgt : mob, atk.size(), total);  // circle on the target
                case BEAM -> Fx.sight(level, mob, lk, atk.range(), total);                                  // sight-line warning
                case DASH, BLINK -> Fx.lane(level, mob, lk, 1.6, total);
                case LEAP -> Fx.lane(level, mob, lk, atk.size(), total);
                case RAIN, ORBS, SUMMON -> Fx.gather(level, mob, lk, total);
                default -> { }
            }
        }
        // Integer division sets the glint ticks. For total 30 the glints fall at left 20 and 10;
        // for total 31 they fall at 20 (62 / 3) and 10.
        if (atk.pierce() && (first || left == total * 2 / 3 || left == total / 3)) {
            Fx.glint(level, mob);
        }
    }

    /** Perform the attack shape (FX + effect on the server). */
    static void execute(ServerLevel level, HakushoMob mob, Atk atk, LivingEntity target) {
        Look lk = mob.getKind().look();
        // The damage every hit below starts from is the mob's attack damage times the attack's
        // multiplier, e.g. 10 × 1.5 = 15.
        float base = (float) (mob.attackDamage() * atk.dmg());
        // With no target the attack aims 8 blocks ahead along the boss's look direction, so aim is
        // never null.
        Vec3 aim = target != null ? target.position() : mob.position().add(mob.getLookAngle().scale(8));
        switch (atk.shape()) {
            case SLAM -> slam(level, mob, mob.position(), atk.size(), base, lk, 3, 1.0, 0.55, false);
            case NOVA -> {
                // Big build-up burst, then a detonation that scales with the boss's size.
                Fx.sound(level, mob.position(), ModSounds.BOSS_ROAR.get(), 2.0f, 0.6f);
                Fx.pillar(level, lk, mob.position(), 0.8 + mob.getBbWidth() * 0.6,
                        Math.max(14.0, mob.getBbHeight() * 3), 18);
                slam(level, mob, mob.position(), atk.size(), base, lk, 5, 1.7, 0.8, true);
            }
            case BEAM -> beam(level, mob, aim, atk, base, lk);
            case ORBS -> orbs(level, mob, aim, atk, base, lk);
            case DASH -> dash(level, mob, aim, atk, base, lk);
            case BLINK -> blink(level, mob, target, atk, base, lk);
            case LEAP -> leap(level, mob, aim, atk, base, lk);
            case RAIN -> rain(level, mob, aim, atk, base, lk);
            case PULL -> pull(level, mob, atk, base, lk);
            case SUMMON -> summon(level, mob, atk, lk);
            case ROOT -> root(level, mob, aim, atk, base, lk);
            case SPIN -> spin(level, mob, atk, base, lk);
            case HEAL -> heal(level, mob, lk);
            default -> { }
        }
    }

    /**
     * Damage is sent as a mob attack from the boss, so it counts as the boss hitting the entity.
     */
    static void hurt(ServerLevel level, HakushoMob mob, LivingEntity e, float dmg) {
        e.hurtServer(level, level.damageSources().mobAttack(mob), dmg);
    }

    private static void slow(LivingEntity e, double amt, int ticks) {
        AttributeInstance am = e.getAttribute(Attributes.MOVEMENT_SPEED);
        if (am == null) return;
        // The old snare is removed first because the same modifier id cannot be added twice. A new
        // root therefore replaces any slow that is still running.
        am.removeModifier(SNARE);
        // ADD_MULTIPLIED_BASE subtracts amt times the base speed, so amt 0.95 leaves 5% of base
        // movement speed.
        AttributeModifier mod = new AttributeModifier(SNARE, -amt, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        am.addTransientModifier(mod);
        // The attribute is looked up again when the task runs rather than reusing the captured
        // instance. Only this call's own modifier is removed, so a later root keeps its slow.
        ServerTasks.schedule(ticks, () -> { AttributeInstance a = e.getAttribute(Attributes.MOVEMENT_SPEED); if (a != null && a.getModifier(SNARE) == mod) a.removeModifier(SNARE); });
    }

    private static void knock(LivingEntity e, Vec3 from, double force, double up) {
        Vec3 d = new Vec3(e.getX() - from.x, 0, e.getZ() - from.z);
        // An entity standing exactly on the source would give a zero direction and no push, so it
        // is sent toward +Z instead. Vertical offset is ignored, so the push is always horizontal
        // plus up.
        if (d.lengthSqr() < 1.0E-4) d = new Vec3(0, 0, 1);
        d = d.normalize().scale(force);
        e.push(d.x, up, d.z);
    }

    /** Expanding ground rings + a radial blast, then the hit. */
    private static void slam(ServerLevel level, HakushoMob mob, Vec3 c, double radius, float dmg,
                             Look lk, int waves, double force, double up, boolean heavy) {
        // One set is shared by all waves, so each entity takes damage and knockback at most once
        // per slam, even though every outer wave also covers the inner area.
        Set<LivingEntity> hit = new HashSet<>();
        Fx.sound(level, c, ModSounds.SLAM.get(), 2.0f, 0.7f);
        Fx.blast(level, lk, c, Math.min(radius, 8.0));
        Fx.at(level, Shape.CRACKS, lk, c).size((float) radius).life(50).spawn();
        for (int k = 0; k < waves; k++) {
            // The waves step out evenly to the full radius: radius 6 with 3 waves reaches 2, 4,
            // then 6.
            double r = radius * (k + 1) / waves;
            boolean topWave = k == waves - 1;
            // Waves run 3 ticks apart, and the first runs with no delay.
            ServerTasks.schedule(k * 3, () -> {
                // With more than 3 waves only the last wave draws rings; with 3 or fewer, every
                // wave does.
                if (topWave || waves <= 3) Fx.shock(level, lk, c, r, heavy ? 2.2 : 1.1, 12);  // expanding shockwave rings
                for (LivingEntity e : Fx.victims(level, c, r + 0.6, mob)) {
                    if (hit.add(e)) { hurt(level, mob, e, dmg); knock(e, c, force, up); }
                }
            });
        }
    }

    /** A wide instant laser from the caster's eye: it stops at the first block in the way
     *  and is otherwise capped at the attack's range. */
    private static void beam(ServerLevel level, HakushoMob mob, Vec3 aim, Atk atk, float base, Look lk) {
        Vec3 eye = mob.getEyePosition();
        // The beam aims 1 block above the aim point rather than at the target's feet.
        Vec3 dir = aim.add(0, 1, 0).subtract(eye).normalize();
        Fx.sound(level, eye, ModSounds.BEAM.get(), 2.0f, 0.9f);

        // Pull the beam back to the first block in the way so it visually hits geometry.
        double width = Math.max(1.0, atk.size());
        double len = atk.range();
        // The path is sampled every 0.6 blocks starting 1 block out, so the block at the caster's
        // eye is never tested. The first colliding sample becomes the beam length.
        for (double d = 1.0; d <= atk.range(); d += 0.6) {
            Vec3 q = eye.add(dir.scale(d));
            BlockPos bp = BlockPos.containing(q);
            if (!level.getBlockState(bp).getCollisionShape(level, bp).isEmpty()) { len = d; break; }
        }

        Fx.at(level, Shape.BEAM, lk, eye).dir(dir)
                .p((float) (width * 0.45), (float) len, 2.0f, 0.08f).life(12).spawn();
        Fx.at(level, Shape.BURST, lk, eye.add(dir.scale(0.8))).size((float) (width * 0.5)).life(8).spawn();
        // The impact burst appears only when a block cut the beam short of its full range.
        if (len < atk.range()) Fx.blast(level, lk, eye.add(dir.scale(len)), 2.5);   // impact burst where it hits a wall

        // Neighbouring boxes of width × 2 overlap at a 0.6 step, so the set keeps one entity from
        // being hit repeatedly. Every HakushoMob is excluded, so the beam never damages bosses or
        // minions.
        Set<LivingEntity> hit = new HashSet<>();
        for (double d = 1.0; d <= len; d += 0.6) {               // hit everything along the beam
            Vec3 q = eye.add(dir.scale(d));
            for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                    AABB.ofSize(q, width * 2, width * 2, width * 2),
                    x -> x != mob && x.isAlive() && !(x instanceof HakushoMob) && !hit.contains(x))) {
                hit.add(e);
                hurt(level, mob, e, base); knock(e, eye, 0.8, 0.3); Fx.hit(level, lk, e);
            }
        }
    }

    /** Energy orbs fired in a sideways fan toward the aim, one every two ticks; with more
     *  than 6 orbs each direction gets a random jitter. */
    private static void orbs(ServerLevel level, HakushoMob mob, Vec3 aim, Atk atk, float base, Look lk) {
        // The count is raised to at least 1, so a zero or negative count still fires one orb.
        int count = Math.max(1, atk.count());
        Vec3 origin = mob.position().add(0, mob.getBbHeight() * 0.7, 0);
        for (int i = 0; i < count; i++) {
            final int idx = i;
            // Orbs leave two ticks apart. If the boss dies, the orbs not yet fired are dropped.
            ServerTasks.schedule(i * 2, () -> {
                if (!mob.isAlive()) return;
                // The orbs are spaced 0.32 rad (about 18°) apart, centred on the aim. With count 5
                // the offsets are -0.64, -0.32, 0, 0.32 and 0.64 rad.
                double ang = (idx - (count - 1) / 2.0) * 0.32;   // sideways fan, ~18° apart
                Vec3 flat = aim.add(0, 1, 0).subtract(origin);
                // Only the horizontal heading is fanned. The vertical part is taken from the
                // straight line to the aim, so every orb keeps the same climb or drop.
                Vec3 d2 = new Vec3(flat.x, 0, flat.z).normalize().yRot((float) ang);
                Vec3 dir = new Vec3(d2.x, flat.normalize().y, d2.z).normalize();
                // Random jitter for the multi-orb spray.
                if (count > 6) dir = dir.add((mob.getRandom().nextDouble() - 0.5) * 0.25, (mob.getRandom().nextDouble() - 0.5) * 0.15, (mob.getRandom().nextDouble() - 0.5) * 0.25).normalize();
                Fx.sound(level, origin, ModSounds.SHOT.get(), 1.0f, 1.2f);
                orb(level, mob, origin, dir, base, lk);
            });
        }
    }

    /** One energy orb: each tick it checks the spot one step ahead and detonates on a
     *  living non-boss entity, a solid block, or when it runs out of time, dealing area
     *  damage around the impact. */
    private static void orb(ServerLevel level, HakushoMob mob, Vec3 origin, Vec3 dir, float base, Look lk) {
        // The look-ahead step matches the speed passed below, so each check tests the spot where
        // the orb will be on the next move.
        final double step = 0.9;
        Fx.at(level, Shape.ORB, lk, origin).dir(dir).speed(0.9f)
                .p(0.42f, 1.6f, 1.0f, 0.0f).life(48).owner(mob).force()
                .behavior(new SpellFx.Behavior() {
                    // This guard keeps the orb from detonating a second time while it lingers
                    // through endSoon.
                    private boolean done;
                    @Override public void tick(SpellFx fx, ServerLevel lvl) {
                        if (done) return;
                        Vec3 pos = fx.position();
                        Vec3 next = pos.add(dir.scale(step));
                        BlockPos bp = BlockPos.containing(next);
                        boolean solid = !lvl.getBlockState(bp).getCollisionShape(lvl, bp).isEmpty();
                        LivingEntity hitE = null;
                        for (LivingEntity e : lvl.getEntitiesOfClass(LivingEntity.class, AABB.ofSize(next, 2.4, 2.4, 2.4),
                                x -> x != mob && x.isAlive() && !(x instanceof HakushoMob))) { hitE = e; break; }
                        // The 45-tick cutoff sits under the 48-tick life, so an orb that hits
                        // nothing still detonates before it expires.
                        if (hitE != null || solid || fx.tickCount >= 45) {
                            done = true;
                            Vec3 at = solid ? pos : next;          // detonate short of the block, or at the hit
                            Fx.blast(lvl, lk, at, 2.5);
                            Fx.sound(lvl, at, ModSounds.SLAM.get(), 0.8f, 1.4f);
                            for (LivingEntity e : Fx.victims(lvl, at, 2.6, mob)) {
                                hurt(lvl, mob, e, base); knock(e, at, 0.6, 0.3);
                            }
                            fx.setSpeed(0.0f); fx.endSoon(2);
                        }
                    }

                })
                .spawn();
    }

    /** Charge: the boss surges toward the target, hitting everything it runs through. */
    private static void dash(ServerLevel level, HakushoMob mob, Vec3 aim, Atk atk, float base, Look lk) {
        Vec3 d = new Vec3(aim.x - mob.getX(), 0, aim.z - mob.getZ());
        // If the aim is almost straight above or below the boss, there is no horizontal heading,
        // so the dash is skipped.
        if (d.lengthSqr() < 0.01) return;
        Vec3 dir = d.normalize();
        Set<LivingEntity> hit = new HashSet<>();
        Fx.sound(level, mob.position(), ModSounds.CAST_WHOOSH.get(), 2.0f, 0.7f);
        // Rush duration scales with the attack's size.
        int ticks = Math.max(6, (int) (atk.size() / 1.4));
        Fx.aura(level, lk, mob, ticks + 6);                                       // aura during the charge
        Fx.at(level, Shape.BEAM, lk, mob.position().add(0, mob.getBbHeight() * 0.5, 0)).dir(dir)
                .p(mob.getBbWidth() * 0.45f + 0.2f, (float) (ticks * 1.5), 0.0f, 0.15f).life(ticks + 6).spawn();
        for (int i = 0; i < ticks; i++) {
            final int fi = i;
            ServerTasks.schedule(i, () -> {
                if (!mob.isAlive()) return;
                // The boss moves 1.5 horizontally each tick. Upward motion is kept, but falling
                // speed is zeroed during the rush.
                mob.setDeltaMovement(dir.x * 1.5, Math.max(0, mob.getDeltaMovement().y), dir.z * 1.5);
                // This marks the new velocity to be sent to clients, so the surge is visible.
                mob.needsSync = true;
                Vec3 c = mob.position();
                for (LivingEntity e : Fx.victims(level, c, 2.8, mob)) {
                    if (hit.add(e)) { hurt(level, mob, e, base); knock(e, c, 1.0, 0.4); Fx.blast(level, lk, e.position(), 2.0); }
                }
                if (fi == ticks - 1) Fx.shock(level, lk, c, 3.5, 0.8, 10);
            });
        }
    }

    /** Lunging pounce: arc to the target and crash down. */
    private static void leap(ServerLevel level, HakushoMob mob, Vec3 aim, Atk atk, float base, Look lk) {
        Vec3 d = new Vec3(aim.x - mob.getX(), 0, aim.z - mob.getZ());
        double dist = d.length();
        // With the aim directly overhead the boss leaps toward +Z instead of dividing by zero.
        Vec3 dir = dist < 0.01 ? new Vec3(0, 0, 1) : d.scale(1 / dist);
        // Horizontal speed grows with distance: 8 blocks gives 0.7, and it caps at 1.5 from about
        // 20.8 blocks on.
        double h = Math.min(1.5, dist / 16.0 + 0.2);
        mob.setDeltaMovement(dir.x * h, 0.95, dir.z * h);
        mob.needsSync = true;
        Fx.sound(level, mob.position(), ModSounds.CAST_WHOOSH.get(), 2.0f, 0.5f);
        Fx.shock(level, lk, mob.position(), 2.0 + mob.getBbWidth(), 0.5, 8);      // pre-leap ring
        SpellFx trail = Fx.aura(level, lk, mob, 60);                              // aura rides the leap
        leapWatch(level, mob, atk, base, lk, 0, trail);
    }

    private static void leapWatch(ServerLevel level, HakushoMob mob, Atk atk, float base, Look lk, int age, SpellFx trail) {
        if (!mob.isAlive()) return;
        // The first 4 ticks are ignored because the boss may still be touching the ground at
        // takeoff. After 50 ticks the slam fires even in mid-air.
        if ((age > 4 && mob.onGround()) || age > 50) {           // landed, or timed out
            if (trail != null && !trail.isRemoved()) trail.endSoon(4);
            slam(level, mob, mob.position(), atk.size(), base, lk, 3, 1.2, 0.6, false);
            return;
        }
        // This re-checks once per tick until the boss lands, times out, or dies. A dead boss ends
        // the chain without a slam.
        ServerTasks.schedule(1, () -> leapWatch(level, mob, atk, base, lk, age + 1, trail));
    }

    /** Bombardment: warned blasts raining down near the target. */
    private static void rain(ServerLevel level, HakushoMob mob, Vec3 aim, Atk atk, float base, Look lk) {
        int n = Math.max(1, atk.count());
        for (int i = 0; i < n; i++) {
            // The first blast lands exactly on the aim; the others scatter up to 7 blocks off on
            // each axis.
            double ox = i == 0 ? 0 : (mob.getRandom().nextDouble() - 0.5) * 14;
            double oz = i == 0 ? 0 : (mob.getRandom().nextDouble() - 0.5) * 14;
            Vec3 p = new Vec3(aim.x + ox, aim.y, aim.z + oz);
            // The first strike lands 18 ticks after the cast and each later one 3 ticks after the
            // previous, so the warnings get time to be read.
            final int delay = 18 + i * 3;
            float r = (float) Math.max(1, atk.size());
            // Landing zone: a targeting rune + an inner ring that grows to the impact
            // radius by the time the blast lands.
            Fx.at(level, Shape.SIGIL, lk, p).size(r).length(0.02f).life(delay + 6).always().spawn();
            // The inner ring grows from 8% of the impact radius to the full radius at the blast
            // tick, then holds there. With delay 18 it starts at about 13%.
            Fx.at(level, Shape.SIGIL, lk, p).size(0.3f).length(-0.05f).life(delay + 6).always()
                    .behavior((fx, lvl) -> fx.setA(r * (float) Math.min(1, 0.08 + 0.92 * (fx.tickCount + 1) / delay)))
                    .spawn();
            // A falling orb that comes down onto the strike.
            ServerTasks.schedule(delay - 8, () ->
                    Fx.at(level, Shape.ORB, lk, p.add(0, 12, 0)).dir(new Vec3(0, -1, 0)).speed(1.5f)
                            .p(0.35f + r * 0.15f, 2.4f, 0, 0).life(8).spawn());
            ServerTasks.schedule(delay, () -> {
                Fx.sound(level, p, ModSounds.SLAM.get(), 1.2f, 1.1f);
                Fx.blast(level, lk, p, atk.size() + 1);
                for (LivingEntity e : Fx.victims(level, p, atk.size() + 0.5, mob)) {
                    hurt(level, mob, e, base); knock(e, p, 0.6, 0.7);
                }
            });
        }
    }

    /** Vortex/pull: drag everything in range toward the boss, then a tight shockwave. */
    private static void pull(ServerLevel level, HakushoMob mob, Atk atk, float base, Look lk) {
        Fx.sound(level, mob.position(), ModSounds.BOSS_ROAR.get(), 2.0f, 0.5f);
        Fx.at(level, Shape.VORTEX, lk, mob.position()).p((float) atk.size(), 2.5f + mob.getBbHeight() * 0.5f, 0.35f, 0.2f).life(16).follow(mob).flags(64).spawn();
        // Chains reach out to every victim as it's dragged in.
        Set<LivingEntity> chained = new HashSet<>();
        for (int i = 0; i < 12; i++) {
            ServerTasks.schedule(i, () -> {
                Vec3 c = mob.position();
                for (LivingEntity e : Fx.victims(level, c, atk.size(), mob)) {
                    Vec3 dd = c.subtract(e.position());
                    // Victims are dragged 0.42 per tick only while farther than 2 blocks, so
                    // anyone already close is not yanked back and forth across the centre.
                    if (dd.length() > 2) { Vec3 v = dd.normalize().scale(0.42); e.push(v.x, 0.05, v.z); }
                    // The set gives each victim a single chain for the whole pull.
                    if (chained.add(e)) Fx.at(level, Shape.CHAIN, lk, c.add(0, mob.getBbHeight() * 0.5, 0)).p(0.22f, 0.3f, 0, 0).life(16).follow(e).flags(128).spawn();
                }
            });
        }
        // The shockwave runs on tick 13, just after the last pull tick (11). Its radius is fixed
        // at 5, whatever the attack size.
        ServerTasks.schedule(13, () -> slam(level, mob, mob.position(), 5.0, base, lk, 2, 1.4, 0.7, false));
    }

    /** Summon minions: visible summoning circles at spots around the boss, each followed by
     *  the minion spawning there. Capped at 6 alive. */
    private static void summon(ServerLevel level, HakushoMob mob, Atk atk, Look lk) {
        // Bosses summon *their* minion kind and tier, defined on MobKind.
        MobKind kind = mob.getKind().minion();
        List<HakushoMob> alive = level.getEntitiesOfClass(HakushoMob.class, mob.getBoundingBox().inflate(48),
                e -> e.isMinionOf(mob) && e.isAlive());
        // Room can go negative when more than 6 minions exist; the min below then spawns none.
        int room = 6 - alive.size();
        Fx.sound(level, mob.position(), ModSounds.EVOLVE.get(), 1.2f, 1.4f);
        for (int i = 0; i < Math.min(atk.count(), room); i++) {
            // Random spot on a ring at 5 blocks.
            double ang = mob.getRandom().nextDouble() * Math.PI * 2;
            Vec3 p = mob.position().add(Math.cos(ang) * 5, 0, Math.sin(ang) * 5);
            // The circle lasts 14 ticks past its own spawn tick (i × 6), so it stays up while the
            // minion appears.
            Fx.at(level, Shape.SIGIL, lk, p).size(1.6f).length(0.06f).life(i * 6 + 14).spawn();   // growing ground summoning circle
            // Staggered: a burst of energy, then the minion.
            ServerTasks.schedule(i * 6, () -> {
                Fx.pillar(level, lk, p, 0.9, 5, 12);
                Fx.blast(level, lk, p, 2.0);
                HakushoMob m = HakushoMob.spawn(level, kind, mob.getKind().minionTier(), p);
                if (m != null) {
                    m.setOwner(mob);   // the alive count above relies on this
                    if (mob.getTarget() != null) m.setTarget(mob.getTarget());   // join the fight
                }
            });
        }
    }

    /** Binding roots: snare everything in range — nature-styled bosses use vine cages, the
     *  rest chains. Applies slow + light ticks of damage. */
    private static void root(ServerLevel level, HakushoMob mob, Vec3 aim, Atk atk, float base, Look lk) {
        Fx.sound(level, aim, ModSounds.SLAM.get(), 1.2f, 0.6f);
        boolean nature = lk.style == Look.Style.NATURE;
        for (LivingEntity e : Fx.victims(level, aim, atk.size(), mob)) {
            // The root takes away 95% of base movement speed for 70 ticks.
            slow(e, 0.95, 70);
            if (nature) {
                // One cage of vines wrapping the target.
                Fx.at(level, Shape.VINES, lk, e.position())
                        .p(1.1f, 1.6f + e.getBbHeight() * 0.3f, 6.0f, 0.6f).life(72).follow(e).flags(64).spawn();
            } else {
                // Three chains anchored around the target.
                for (int k = 0; k < 3; k++) {
                    // Three chains are placed 120° apart, and the whole set is turned by a random
                    // extra of up to 1 rad.
                    double ang = k * Math.PI * 2 / 3 + mob.getRandom().nextDouble();
                    Vec3 rim = e.position().add(Math.cos(ang) * 2.2, 0.05, Math.sin(ang) * 2.2);
                    Fx.at(level, Shape.CHAIN, lk, rim).p(0.18f, 0.15f, 0, 0).life(72).follow(e).flags(192).spawn();
                }
            }
            for (int k = 0; k < 3; k++) {
                // The damage ticks fall at 10, 30 and 50, inside the 70-tick slow, each for half
                // the base damage. They stop if the victim has died.
                ServerTasks.schedule(10 + k * 20, () -> {
                    if (!e.isAlive()) return;
                    Fx.hit(level, lk, e); hurt(level, mob, e, base * 0.5f);
                });
            }
        }
        Fx.blast(level, lk, aim, 3.0);
        Fx.at(level, Shape.CRACKS, lk, aim).size((float) atk.size()).life(60).spawn();
    }

    /** A spinning storm around the boss: periodic slashing sweeps + hits. */
    private static void spin(ServerLevel level, HakushoMob mob, Atk atk, float base, Look lk) {
        Fx.sound(level, mob.position(), ModSounds.CAST_WHOOSH.get(), 2.0f, 1.0f);
        Fx.at(level, Shape.VORTEX, lk, mob.position()).p((float) atk.size() * 0.8f, 1.6f + mob.getBbHeight() * 0.4f, 0.55f, 0.6f).life(50).follow(mob).flags(64).spawn();
        // This schedules 24 steps, every 2 ticks from tick 0 to 46. At 40° a step the boss turns
        // 960° in all.
        for (int i = 0; i < 48; i += 2) {
            final int fi = i;
            ServerTasks.schedule(i, () -> {
                if (!mob.isAlive()) return;
                Vec3 c = mob.position();
                mob.setYRot(mob.getYRot() + 40f);     // actually rotate the boss for the storm
                // Slashes fall on ticks 0, 8, …, 40, six in total. The roll flips sign every other
                // slash.
                if (fi % 8 == 0) {                    // a sweeping slash every few ticks, facing its spin
                    Fx.at(level, Shape.SLASH, lk, c.add(0, mob.getBbHeight() * 0.45, 0)).dir(mob.getLookAngle())
                            .p((float) atk.size(), 6.0f, 0.7f, 0).roll(fi % 16 == 0 ? 0.12f : -0.12f).life(9).spawn();
                    for (LivingEntity e : Fx.victims(level, c, atk.size(), mob)) {
                        hurt(level, mob, e, base * 0.6f); knock(e, c, 0.9, 0.35);
                    }
                }
            });
        }
    }

    /** Short-range blink strike: vanish, reappear behind the target, then slam. */
    private static void blink(ServerLevel level, HakushoMob mob, LivingEntity target, Atk atk, float base, Look lk) {
        if (target == null) return;
        Vec3 from = mob.position();
        // Read the spot at execute time (the target may have moved during the wind-up).
        Vec3 back = target.getLookAngle();
        Vec3 backFlat = new Vec3(back.x, 0, back.z);
        // If the target looks straight up or down, its facing has no horizontal part, so +Z stands
        // in.
        backFlat = backFlat.lengthSqr() < 1.0E-4 ? new Vec3(0, 0, 1) : backFlat.normalize();
        // Try spots behind the target, rotating further around it each try, until the
        // boss's box fits; if none is free, land on the target's position.
        Vec3 landing = null;
        for (int tries = 0; tries < 6 && landing == null; tries++) {
            double ang = tries * 1.05;
            // Scaling by -2.8 puts the spot 2.8 blocks opposite the target's facing. Each try
            // turns about 60° further, so 6 tries go nearly all the way around.
            Vec3 off = backFlat.yRot((float) ang).scale(-2.8);
            Vec3 cand = new Vec3(target.getX() + off.x, target.getY(), target.getZ() + off.z);
            // The boss's current box is shifted to the candidate to test whether it fits there.
            AABB box = mob.getBoundingBox().move(cand.x - mob.getX(), cand.y - mob.getY(), cand.z - mob.getZ());
            if (level.noCollision(mob, box)) landing = cand;
        }
        if (landing == null) landing = target.position();

        // Vanish (puff at the origin) → travel streak → reappear (burst).
        Vec3 chest = new Vec3(0, mob.getBbHeight() * 0.5, 0);
        Fx.puff(level, lk, from.add(chest), 0.6 + mob.getBbWidth() * 0.5);                  // departure puff
        Vec3 streak = landing.subtract(from);
        if (streak.lengthSqr() > 0.01) Fx.at(level, Shape.BEAM, lk, from.add(chest)).dir(streak)
                .p(0.12f + mob.getBbWidth() * 0.1f, (float) streak.length(), 0, 0).life(7).spawn(); // afterimage path
        mob.setPos(landing.x, landing.y, landing.z);
        // Stopping the path keeps the old navigation from pulling the boss away from the landing
        // spot.
        mob.getNavigation().stop();
        Fx.sound(level, landing, ModSounds.CAST_WHOOSH.get(), 1.5f, 1.4f);
        Fx.blast(level, lk, landing, 2.5);
        // A short moment later, a slam at the landing spot.
        final Vec3 fl = landing;
        // The landing position is captured in a final copy for the task. The slam is skipped if
        // the boss died in the 5 ticks before it.
        ServerTasks.schedule(5, () -> { if (mob.isAlive()) slam(level, mob, fl, atk.size(), base, lk, 2, 1.0, 0.5, false); });
    }

    /** Self-mend: aura + rays, and four heal pulses of 2% max health. */
    private static void heal(ServerLevel level, HakushoMob mob, Look lk) {
        Fx.sound(level, mob.position(), ModSounds.BOSS_ROAR.get(), 1.2f, 1.5f);
        Fx.aura(level, lk, mob, 64);
        Fx.at(level, Shape.RAYS, lk, mob.position()).p(1.0f + mob.getBbWidth() * 0.6f, 4.0f + mob.getBbHeight(), 0, 0).life(64).follow(mob).flags(64).spawn();
        for (int i = 0; i < 4; i++) {
            ServerTasks.schedule(i * 15, () -> {
                if (!mob.isAlive()) return;
                // The heal pulses fall on ticks 0, 15, 30 and 45, at 2% of max health each, for 8%
                // in total. They stop if the boss has died.
                mob.heal(mob.getMaxHealth() * 0.02f);
            });
        }
    }

    static float clamp01(float f) { return Mth.clamp(f, 0, 1); }

    static void phaseFlash(ServerLevel level, HakushoMob mob) {
        Look lk = mob.getKind().look();
        Vec3 c = mob.position();
        Fx.sound(level, c, ModSounds.BOSS_ROAR.get(), 3.0f, 0.8f);
        // A layered reveal: flash, a towering pillar, and a sweeping shockwave.
        Fx.at(level, Shape.BURST, lk, c.add(0, mob.getBbHeight() * 0.5, 0)).size(1.2f + mob.getBbWidth()).life(12).spawn();
        Fx.pillar(level, lk, c, 0.8 + mob.getBbWidth() * 0.6, Math.max(18, mob.getBbHeight() * 3), 22);
        Fx.shock(level, lk, c, 12.0, 2.0, 16);
        Fx.at(level, Shape.CRACKS, lk, c).size(7f).life(60).spawn();
        // The phase flash only knocks entities back; it deals no damage.
        for (LivingEntity e : Fx.victims(level, c, 8.0, mob)) knock(e, c, 1.4, 0.6);
    }
}
