package com.seldatec.entity;

import com.seldatec.fx.Fxs;
import com.seldatec.fx.Look;
import com.seldatec.fx.Shape;
import com.seldatec.fx.SpellFx;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Spell effects for bosses, built on {@link Fxs}.
 *
 * Effects that have to move or turn while they live are given a behavior that
 * updates them every tick.
 */
public final class Fx {

    // The palette.
    public static final Look FIRE   = Look.FIRE;
    public static final Look SOULFIRE = Look.SOUL;
    public static final Look ICE    = Look.ICE;
    public static final Look STONE  = Look.EARTH;
    public static final Look WIND   = Look.WIND;
    public static final Look HOLY   = Look.HOLY;
    public static final Look VOID   = Look.VOID;
    public static final Look BONE   = Look.BONE;
    public static final Look BLOOD  = Look.BLOOD;
    public static final Look TOXIC  = Look.BLIGHT;
    public static final Look WATER  = Look.WATER;
    public static final Look SHOW   = Look.BLOSSOM;
    public static final Look STORM  = Look.STORM;

    private Fx() {}

    /** A new effect. Finish it with the chain's {@code spawn()}. */
    public static Fxs.Spawn at(ServerLevel level, Shape shape, Look look, Vec3 pos) {
        return Fxs.at(level, shape, look, pos);
    }

    /**
     * A warning circle that follows an entity: a fixed rim plus a filling that
     * grows to the rim as the strike nears.
     */
    public static void zone(ServerLevel level, HakushoMob owner, Look look,
                            Entity on, double radius, int ticks) {
        // The radius is floored at 1 block.
        float r = (float) Math.max(1.0, radius);
        // Both rings outlive the windup by 10 ticks. The filling's radius is r times (0.08 +
        // 0.92·(tick+1)/ticks), capped at 1: with ticks=20 it starts at 0.126·r and reaches r on
        // tick 19.
        int life = ticks + 10;

        // The rim.
        owner.tele(at(level, Shape.SIGIL, look, on.position()).size(r).length(0.015F)
                .life(life).follow(on).flags(64).always().spawn());

        // The filling: its radius grows from a point to the rim over the windup.
        owner.tele(at(level, Shape.SIGIL, look, on.position()).size(0.4F).length(-0.05F)
                .life(life).follow(on).flags(64).always()
                .behavior((fx, lvl) -> fx.setA(r * (float) Math.min(1.0,
                        0.08 + 0.92 * (fx.tickCount + 1) / Math.max(1, ticks))))
                .spawn());
    }

    /**
     * A sight line out of a boss's eyes: a beam along its aim plus an orb at
     * its eye, both following the boss. The aim is re-read from the target
     * every tick.
     */
    public static void sight(ServerLevel level, HakushoMob m, Look look,
                             double length, int ticks) {
        // The eye is read once for the initial position; after that both effects follow the boss.
        Vec3 eye = m.getEyePosition();
        // The beam lives ticks·2+12 ticks, outlasting the orb's ticks+10.
        m.tele(at(level, Shape.BEAM, look, eye).dir(aimFrom(m, eye))
                .size(0.05F).length((float) length).life(ticks * 2 + 12)
                .follow(m).flags(608).always()
                .behavior((fx, lvl) -> fx.setDir(aimFrom(m, fx.position())))
                .spawn());
        // The orb brightens as the windup runs.
        m.tele(at(level, Shape.ORB, look, eye).size(0.2F).length(0.0F).c(1.0F)
                .life(ticks + 10).follow(m).flags(576)
                .behavior((fx, lvl) -> fx.setA(0.2F + 0.5F
                        * (float) Math.min(1.0, (double) fx.tickCount
                                / Math.max(1, ticks))))
                .spawn());
    }

    /**
     * A beam along the ground toward the target, re-aimed and re-lengthened
     * every tick, plus a zone under the target.
     */
    public static void lane(ServerLevel level, HakushoMob m, Look look,
                            double markRadius, int ticks) {
        // Raised 0.12 above the feet so the beam sits just over the ground.
        Vec3 from = m.position().add(0, 0.12, 0);
        m.tele(at(level, Shape.BEAM, look, from).dir(flatTo(m, from)).size(0.1F)
                .length((float) distTo(m)).life(ticks * 2 + 12).follow(m)
                .flags(96).always()
                .behavior((fx, lvl) -> {
                    // Direction is recomputed from the beam's current position, which moves with
                    // the boss.
                    fx.setDir(flatTo(m, fx.position()));
                    fx.setB((float) distTo(m)); // reel the line in as the gap closes
                }).spawn());

        // Without a target only the beam is shown.
        LivingEntity t = m.getTarget();
        if (t != null) {
            zone(level, m, look, t, markRadius, ticks);
        }
    }

    /** Energy pulled into the caster before the release — the windup tell. */
    public static void gather(ServerLevel level, HakushoMob m, Look look,
                              int ticks) {
        // The vortex is sized from the caster's bounding box, so larger bosses gather wider and
        // taller.
        float w = m.getBbWidth(), h = m.getBbHeight();
        m.tele(at(level, Shape.VORTEX, look, m.position())
                .p(0.9F + w * 0.6F, h + 0.8F, 0.32F, 0.45F)
                .life(ticks + 10).follow(m).flags(64).always().spawn());
    }

    /** A spark burst at the hand plus a small ring around the body. */
    public static void glint(ServerLevel level, HakushoMob m) {
        // In front of the boss, at hand height.
        Vec3 hand = m.position().add(m.getLookAngle().scale(m.getBbWidth() * 0.6))
                .add(0, m.getBbHeight() * 0.6, 0);
        // Always the wind look, whatever the caller's palette.
        at(level, Shape.BURST, Look.WIND, hand)
                .size(0.35F + m.getBbWidth() * 0.15F).life(7).always().spawn();
        at(level, Shape.RING, Look.WIND, m.position())
                .p(1.2F + m.getBbWidth() * 0.5F, 0.3F, 0.5F, 0.0F).life(10)
                .always().spawn();
    }

    /** An expanding ring at a point: {@code radius} and {@code height}. */
    public static void shock(ServerLevel level, Look look, Vec3 c,
                             double radius, double height, int life) {
        at(level, Shape.RING, look, c)
                .p((float) radius, (float) height, 0.55F, 0.0F).life(life).spawn();
    }

    /** A burst and a ring at a point, with ground cracks for larger radii. */
    public static void blast(ServerLevel level, Look look, Vec3 c, double radius) {
        // Radius is floored at 0.6. Cracks appear only from a radius of 2 upward.
        float r = (float) Math.max(0.6, radius);
        at(level, Shape.BURST, look, c.add(0, 0.4, 0))
                .size(r * 0.45F).life(9).spawn();
        at(level, Shape.RING, look, c).p(r, 0.5F, 0.4F, 0.0F).life(10).spawn();
        if (r >= 2.0F) {
            at(level, Shape.CRACKS, look, c).size(r * 0.8F).life(36).spawn();
        }
    }

    /** A small contact burst at a body. */
    public static void hit(ServerLevel level, Look look, LivingEntity e) {
        // The burst sits at 55% of the body's height.
        at(level, Shape.BURST, look, e.position().add(0, e.getBbHeight() * 0.55, 0))
                .size(0.45F + e.getBbWidth() * 0.3F).life(6).spawn();
    }

    /** A column of force through a point. */
    public static void pillar(ServerLevel level, Look look, Vec3 c,
                              double radius, double height, int life) {
        at(level, Shape.PILLAR, look, c)
                .p((float) radius, (float) height, 0.0F, 0.0F).life(life).spawn();
    }

    /** A skin of light that follows the entity. Returns the spawned effect. */
    public static SpellFx aura(ServerLevel level, Look look, LivingEntity e,
                               int life) {
        // The effect is returned so the caller can hold on to it.
        return at(level, Shape.AURA, look, e.position())
                .p(e.getBbWidth() * 0.6F + 0.25F, e.getBbHeight() + 0.3F,
                        2.0F, 0.0F)
                .life(life).follow(e).flags(64).spawn();
    }

    /** A burst of motes at a point. */
    public static void puff(ServerLevel level, Look look, Vec3 c, double size) {
        at(level, Shape.BURST, look, c).size((float) size).life(8).spawn();
    }

    /** Plays a sound at a point in the hostile category. */
    public static void sound(ServerLevel level, Vec3 c, SoundEvent sound,
                             float volume, float pitch) {
        // With no player passed, every nearby player hears the sound.
        level.playSound(null, c.x, c.y, c.z, sound, SoundSource.HOSTILE,
                volume, pitch);
    }

    /**
     * Living entities a strike would catch: within {@code r} horizontally of
     * {@code c}, excluding {@code except} and other boss-mod mobs.
     */
    public static List<LivingEntity> victims(ServerLevel level, Vec3 c, double r,
                                             LivingEntity except) {
        // The box reaches r+2 blocks above and below c; within it only horizontal distance counts.
        // For r=3 the box is 6 by 10 by 6.
        AABB box = AABB.ofSize(c, r * 2, r * 2 + 4, r * 2);
        // Every HakushoMob is excluded, so strikes never hit other bosses or minions.
        return level.getEntitiesOfClass(LivingEntity.class, box,
                e -> e != except && e.isAlive() && !(e instanceof HakushoMob)
                        && e.position().distanceToSqr(c.x, e.getY(), c.z) <= r * r);
    }

    // --- internals -----------------------------------------------------------

    private static Vec3 aimFrom(HakushoMob m, Vec3 from) {
        LivingEntity t = m.getTarget();
        // Without a target the aim is one block along the boss's look direction.
        Vec3 to = t != null ? t.position().add(0, t.getBbHeight() * 0.5, 0)
                : from.add(m.getLookAngle());
        Vec3 d = to.subtract(from);
        // A near-zero vector can't be normalized, so the look direction is used instead.
        return d.lengthSqr() < 1e-6 ? m.getLookAngle() : d.normalize();
    }

    private static Vec3 flatTo(HakushoMob m, Vec3 from) {
        LivingEntity t = m.getTarget();
        Vec3 d = t != null ? new Vec3(t.getX() - from.x, 0, t.getZ() - from.z)
                : new Vec3(m.getLookAngle().x, 0, m.getLookAngle().z);
        // With no usable horizontal direction, the beam points along +Z.
        return d.lengthSqr() < 1e-6 ? new Vec3(0, 0, 1) : d.normalize();
    }

    private static double distTo(HakushoMob m) {
        LivingEntity t = m.getTarget();
        // Without a target the lane is 4 blocks. Otherwise it is the horizontal gap to the target,
        // at least 0.5.
        return t == null ? 4.0
                : Math.max(0.5, Math.sqrt(m.distanceToSqr(t.getX(), m.getY(), t.getZ())));
    }
}
