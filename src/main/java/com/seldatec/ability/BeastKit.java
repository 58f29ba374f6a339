package com.seldatec.ability;

import com.seldatec.fx.Look;
import com.seldatec.fx.Shape;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** Beast kits: vine whips, snares, barrages, heals and beast strikes. Offense
 *  goes through Combat.trace / bolts / zones; binds go through Binds.hold. All
 *  damage through Combat.dmg, FX via {@link Spells#fx}, sizes CastScale-scaled. */
final class BeastKit {
    private BeastKit() {
    }

    /**
     * A fresh mutable list on every call, so nothing passed to a dash is ever shared between
     * casts.
     */
    static List<LivingEntity> none() {
        return new ArrayList<>();
    }

    /** Shared vine whip — a lash that strikes, pulls and then binds. 🪢 */
    private static boolean whip(ServerPlayer p, ServerLevel level, Look look, float melee, Spells.Hit onHit) {
        float dmg = Combat.dmg(p, melee);
        Vec3 lookDir = p.getLookAngle();
        Vec3 from = Spells.hand(p);
        Combat.BeamResult beam = Combat.trace(level, p, p.getEyePosition(), lookDir, 16, 0.70D, false);
        LivingEntity primary = beam.hits().isEmpty() ? null : beam.hits().get(0);
        if (primary != null) {
            Combat.hurt(level, p, primary, dmg);
            Spells.pull(primary, p.position(), 1.3D, 0.4D);
            if (onHit != null) onHit.apply(primary, level);
            // The delay lets the pull move the target first. Binds.hold pins a target where it
            // stands when called, so it roots at the pulled-in spot rather than at its start.
            ServerTasks.schedule(6, () -> Binds.hold(p, primary, 0.5D, look)); // a beat of shock, then it takes root
        }
        // The visual snaps to the victim's chest on a hit and to the trace end on a miss.
        Vec3 to = primary != null ? Spells.chest(primary) : beam.end();
        Spells.fx(level, Shape.WHIP, look, from)
                .target(to.subtract(from))          // it SNAPS out to its target
                .p(0.16F, 0.7F, 0.0F, 0.0F).life(14).owner(p).spawn();
        // Blocks are broken every 1 block along the traced length, starting at the eye. A 16-block
        // trace tries at most 17 points, so the 25 × size cap only limits mining once size drops
        // below about 0.68.
        int mined = 0;
        double len = beam.end().distanceTo(p.getEyePosition());
        for (double t = 0; t <= len && mined < (int) (25 * CastScale.size()); t += 1.0D) {
            if (Combat.destroyAt(level, BlockPos.containing(p.getEyePosition().add(lookDir.scale(t))), 0.3F)) mined++;
        }
        return true;
    }

    /** Briarwhip — PLANT whip that PINS and rips. */
    static boolean briarWhip(ServerPlayer p, ServerLevel level) {
        // This passes a null hit callback, so a Briarwhip hit adds nothing beyond the shared
        // strike, pull and bind.
        return whip(p, level, Look.PLANT, 5F, null);
    }

    /** Dawnvine Lash — a blossom whip; it puts blossoms where it lands. */
    static boolean dawnvineLash(ServerPlayer p, ServerLevel level) {
        boolean ok = whip(p, level, Look.BLOSSOM, 5F,
                (t, lv) -> Spells.fx(lv, Shape.BLOOM, Look.BLOSSOM, Spells.ground(lv, t.position()))
                        .p(0.9F, 6.0F, 0.9F, 0.0F).life(24).spawn());
        // The heal applies on every cast, even a miss, because whip always returns true.
        p.heal(Combat.dmg(p, 2.0));    // the caster is healed
        return ok;
    }

    /** Rotlash — BLIGHT that withers from the first cut. 🥀 */
    static boolean rotlash(ServerPlayer p, ServerLevel level) {
        return whip(p, level, Look.BLIGHT, 5F, (t, lv) -> Spells.wither(t, CastScale.time(60)));
    }

    /** The shared root-and-lash field, tinted. 🌿 Held targets root (Binds) and
     *  take damage each second. */
    private static boolean snare(ServerPlayer p, ServerLevel level, Look tintA, Look tintB,
                                 float tickDmg, Spells.Hit onEach, boolean healsAllies) {
        Vec3 c = p.position();
        double r = CastScale.size(8);
        float dmg = Combat.dmg(p, tickDmg);
        for (LivingEntity t : Combat.around(level, c, r, p)) {
            Binds.hold(p, t, 0.75D, null);
            if (onEach != null) onEach.apply(t, level);
            for (int i = 1; i <= CastScale.n(4); i++) {
                ServerTasks.schedule(i * 20, () -> {
                    if (t.isAlive()) Combat.hurt(level, p, t, dmg);
                });
            }
        }
        // The heal uses exactly 4 pulses regardless of CastScale, each a quarter of the total.
        // Allies are looked up again at every pulse around the cast centre, so someone who walks
        // in later is still healed.
        if (healsAllies) {  // Sanctum Bloom knits the living
            float heal = Combat.dmg(p, 8.0) / 4f;
            for (int i = 1; i <= 4; i++) ServerTasks.schedule(i * 20, () -> {
                for (var a : Spells.allies(level, p, c, r)) a.heal(heal);
            });
        }
        Vec3 g = Spells.ground(level, c);
        int life = CastScale.time(80);
        // Trap field: rooted vines writhing in place, with the bloom bursting
        // over the top of it.
        Spells.fx(level, Shape.VINES, tintA, g)
                .p((float) r * 0.8F, 2.4F, 12.0F, 0.40F).life(life).spawn();
        // The bloom is larger when the second tint is BLOSSOM.
        Spells.fx(level, Shape.BLOOM, tintB, g)
                .p(tintB == Look.BLOSSOM ? 3.2F : 1.8F, 9.0F, 0.9F, 0.0F).life(life).spawn();
        // The block-breaking radius is a fixed 6 and is not scaled by CastScale.
        Combat.destroySphere(level, c, 6, 0.3F, 60);
        return true;
    }

    /** Bloomsnare — nature's grasp; rooted targets take damage over time. 🌿 */
    static boolean bloomsnare(ServerPlayer p, ServerLevel l) {
        return snare(p, l, Look.PLANT, Look.WILD, 3.0F, null, false);
    }

    /** Sanctum Bloom — binding snare that also heals nearby allies. 🏯 */
    static boolean sanctumBloom(ServerPlayer p, ServerLevel l) {
        boolean ok = snare(p, l, Look.PLANT, Look.BLOSSOM, 2.0F, null, true);
        Vec3 g = Spells.ground(l, p.position());
        Spells.fx(l, Shape.RAYS, Look.BLOSSOM, g).p(3.4F, 5.0F, 0.0F, 0.0F).life(CastScale.time(80)).spawn();
        return ok;
    }

    /** Blightsnare — binds with creeping rot: poison + DoT. 🥀 */
    static boolean blightsnare(ServerPlayer p, ServerLevel l) {
        boolean ok = snare(p, l, Look.BLIGHT, Look.BLIGHT, 2.5F, (t, lv) -> Spells.poison(t, CastScale.time(100)), false);
        Spells.fx(l, Shape.VORTEX, Look.BLIGHT, Spells.ground(l, p.position()))
                .p((float) CastScale.size(7), 1.3F, 0.06F, 0.6F).life(CastScale.time(80)).spawn();
        return ok;
    }

    /** Verdant Barrage — staggered PLANT shards scattered around your aim. 🌿 */
    static boolean verdantBarrage(ServerPlayer p, ServerLevel level) {
        float dmg = Combat.dmg(p, 4.0);
        Vec3 look = p.getLookAngle();
        // The aim direction is read once at cast time. Each shard gets up to ±0.18 of jitter per
        // axis before normalising, and shards leave every 2 ticks, so 14 shards span ticks 0 to
        // 26.
        for (int i = 0; i < CastScale.n(14); i++) {
            // a shotgun — each shard slightly jittered
            Vec3 d = look.add((p.getRandom().nextDouble() - 0.5D) * 0.36D,
                    (p.getRandom().nextDouble() - 0.5D) * 0.36D,
                    (p.getRandom().nextDouble() - 0.5D) * 0.36D).normalize();
            int delay = i * 2;
            ServerTasks.schedule(delay, () -> {
                Spells.Bolt arrow = new Spells.Bolt(Shape.SHARD, Look.PLANT)
                        .p(1.0F, 0.09F, 3.0F, 0.0F).speed(1.6F).range(18).radius(0.5D)
                        .hit(Spells.damage(p, dmg))
                        .onEnd((pos, lv) -> Combat.destroySphere(lv, pos, 1, 1.2F, 8)); // mossy tear
                Spells.launch(p, level, Spells.hand(p), d, arrow);
            });
        }
        return true;
    }

    /** Petal Storm — BLOSSOM petals in a wide fan that HEAL your allies on impact. 🌸 */
    static boolean petalStorm(ServerPlayer p, ServerLevel level) {
        float dmg = Combat.dmg(p, 4.5);
        float heal = Combat.dmg(p, 1.2);
        Vec3 look = p.getLookAngle();
        int count = CastScale.n(12);
        for (int i = 0; i < count; i++) {
            // This spreads the petals over a 60° fan centred on the aim. With 12 petals the
            // offsets run from −30° to +30° in steps of 60/11 ≈ 5.45°. The count == 1 branch
            // avoids dividing by zero.
            double off = (count == 1) ? 0.0 : (i - (count - 1) / 2.0) * 60.0 / Math.max(1, count - 1);
            Vec3 d = look.yRot((float) Math.toRadians(off))
                    .add(0.0, (i % 2) * 0.05, 0.0).normalize();
            // Integer halving fires petals in pairs on the same tick, so 12 petals go out over
            // ticks 0 to 5.
            final int delay = i / 2;
            ServerTasks.schedule(delay, () -> {
                Spells.Bolt petal = new Spells.Bolt(Shape.SHARD, Look.BLOSSOM)
                        .p(0.75F, 0.36F, 2.0F, 0.0F).speed(1.3F).range(16).radius(0.6D).pierce(1)
                        .hit(Spells.damage(p, dmg))
                        .onEnd((pos, lv) -> {
                            // Heals allies within 3 blocks of where each petal's flight ends.
                            for (Player ally : Spells.allies(lv, p, pos, 3.0D)) ally.heal(heal);
                        });
                Spells.launch(p, level, Spells.hand(p), d, petal);
            });
        }
        return true;
    }

    /** Spore Barrage — sickly spore bolts; each bursts into a creeping poison cloud. 🍄 */
    static boolean sporeBarrage(ServerPlayer p, ServerLevel level) {
        float directDmg = Combat.dmg(p, 3.0);
        float puffDmg = Combat.dmg(p, 1.5);
        Vec3 look = p.getLookAngle();
        int count = CastScale.n(8);
        for (int i = 0; i < count; i++) {
            // A 40° fan: 8 spores sit at offsets from −20° to +20° in steps of 40/7 ≈ 5.71°,
            // released every 2 ticks.
            double off = (count == 1) ? 0.0 : (i - (count - 1) / 2.0) * 40.0 / Math.max(1, count - 1);
            Vec3 d = look.yRot((float) Math.toRadians(off)).add(0.0, 0.05, 0.0).normalize();
            final int delay = i * 2;
            ServerTasks.schedule(delay, () -> {
                Spells.Bolt spore = new Spells.Bolt(Shape.ORB, Look.BLIGHT)
                        .p(0.34F, 0.9F, 0.0F, 0.0F).speed(0.9F).range(14).radius(0.6D)
                        .hit((t, lv) -> {
                            Combat.hurt(lv, p, t, directDmg);
                            Spells.poison(t, CastScale.time(80));
                        })
                        .onEnd((pos, lv) -> {              // bursts into a noxious cloud
                            Vec3 ground = Spells.ground(lv, pos);
                            // The cloud's radius is a fixed 2.2. Its poison is a fixed 60 ticks,
                            // unlike the CastScale-timed poison from a direct hit.
                            Spells.zone(p, lv, Spells.fx(lv, Shape.VORTEX, Look.BLIGHT, ground)
                                            .p(1.9F, 1.3F, 0.08F, 0.7F).life(CastScale.time(60)),
                                    2.2D, 10, (z, lv2, tt, age) -> {
                                        for (LivingEntity t : tt) {
                                            Combat.hurt(lv2, p, t, puffDmg);
                                            Spells.poison(t, 60);
                                        }
                                    }, null);
                        });
                Spells.launch(p, level, Spells.hand(p), d, spore);
            });
        }
        return true;
    }

    /** Dawnpetal Bloom — a heavy instant heal to all nearby allies + a warm bloom. 🌅 */
    static boolean dawnpetalBloom(ServerPlayer p, ServerLevel level) {
        float heal = Combat.dmg(p, 10.0);
        double r = CastScale.size(7.0);
        for (Player ally : Spells.allies(level, p, p.position(), r)) ally.heal(heal);
        Vec3 g = Spells.ground(level, p.position());
        Spells.fx(level, Shape.BLOOM, Look.BLOSSOM, g).p(3.4F, 12.0F, 1.0F, 0.0F).life(50).spawn();
        Spells.fx(level, Shape.RAYS, Look.BLOSSOM, g).p(3.0F, 5.0F, 0.0F, 0.0F).life(40).spawn();
        return true;
    }

    /** Guardian Thicket — a grove that buffs the allies inside it. 🌿 */
    static boolean guardianThicket(ServerPlayer p, ServerLevel level) {
        int ticks = CastScale.time(240);
        double r = CastScale.size(7.0);
        HumanKit.buffAllies(p, level, p.position(), r, ticks, 0.0, 0.0,
                CastScale.pot(6.0), 0.5D, CastScale.pot(6.0));
        Vec3 g = Spells.ground(level, p.position());
        Spells.fx(level, Shape.VINES, Look.PLANT, g).p(3.4F, 3.2F, 16.0F, 0.20F).life(ticks).spawn();
        // The dome fades after at most 60 ticks while the vines last the full buff duration.
        Spells.fx(level, Shape.DOME, Look.PLANT, g).p((float) r, 0.0F, 0.4F, 0.0F).life(Math.min(ticks, 60)).spawn();
        return true;
    }

    /** Feral Pounce — dash forward and crash down; a shockwave flings who's near. 🐾 */
    static boolean feralPounce(ServerPlayer p, ServerLevel level) {
        Vec3 landing = Spells.dash(p, level, CastScale.size(10.0), none());
        // A failed dash returns false before any damage, effects or block breaking happen.
        if (landing == null) return false;               // nowhere to land
        float dmg = Combat.dmg(p, 14.0);
        double r = CastScale.size(3.5);
        // The query centre is lifted 0.8 above the landing point, to roughly body height.
        for (LivingEntity t : Combat.around(level, landing.add(0, 0.8, 0), r, p)) {
            Combat.hurt(level, p, t, dmg);
            // Each target is flung away from the landing point.
            Spells.fling(t, t.position().subtract(landing), 1.6D, 0.35D);
        }
        Vec3 g = Spells.ground(level, landing);
        // The leap is a ripping clawed dash that drives INTO the impact
        Spells.fx(level, Shape.CLAW, Look.WILD, landing.add(0, 1.0, 0))
                .dir(p.getLookAngle()).p(2.4F, 2.0F, 0.5F, 0.0F).roll(-0.6F).life(12).spawn();
        Spells.fx(level, Shape.RING, Look.WILD, g).p((float) r + 1.0F, 1.0F, 0.5F, 0.0F).life(12).spawn();
        Spells.fx(level, Shape.CRACKS, Look.EARTH, g).size(1.8F).life(40).spawn();
        Combat.destroySphere(level, landing.add(0, -0.5, 0), 1, 3.5F, 40);   // the stomp
        return true;
    }

    /** Primal Roar — damage, fling and slow everything around you. 🦁 */
    static boolean primalRoar(ServerPlayer p, ServerLevel level) {
        float dmg = Combat.dmg(p, 12.0);
        double r = CastScale.size(8.0);
        Vec3 c = p.position();
        for (LivingEntity t : Combat.around(level, c.add(0, 0.8, 0), r, p)) {
            Combat.hurt(level, p, t, dmg);
            Spells.fling(t, t.position().subtract(c), 2.0D, 0.35D);
            Combat.slow(t, 0.5D, CastScale.time(60));
        }
        // the roar is a SOUND — outward rings of pressure erupting forward,
        // not a sphere sitting on the ground
        Vec3 mouth = p.getEyePosition().add(p.getLookAngle().scale(0.8));
        // Three rings spawn 3 ticks apart, each 0.8 wider than the last. Their origin is fixed at
        // cast time, but their facing is read again when each one spawns.
        for (int k = 0; k < 3; k++) {
            final int phase = k;
            ServerTasks.schedule(k * 3, () ->
                    Spells.fx(level, Shape.RING, Look.WILD, mouth)
                            .dir(p.getLookAngle()).p(2.2F + phase * 0.8F, 0.0F, 0.6F, 0.0F)
                            .flags(1).speed(0.7F).life(14).spawn());
        }
        Spells.fx(level, Shape.RING, Look.WILD, Spells.ground(level, c))
                .p((float) r, 1.4F, 0.5F, 0.0F).life(14).spawn();
        return true;
    }

    /** Blightbite — a rotting maw that bites a foe with a hit that HEALS you back. 🥀 */
    static boolean blightBite(ServerPlayer p, ServerLevel level) {
        Vec3 look = p.getLookAngle();
        Combat.BeamResult beam = Combat.trace(level, p, p.getEyePosition(), look, 14.0D, 0.90D, false);
        float dmg = Combat.dmg(p, 12.0);
        Vec3 at = beam.hits().isEmpty() ? beam.end() : Spells.chest(beam.hits().get(0));
        // The caster heals half the damage per target, so biting 3 foes heals 1.5 × dmg. The jaws
        // visual sits on the first hit only.
        for (LivingEntity t : beam.hits()) {
            Combat.hurt(level, p, t, dmg);
            Spells.wither(t, CastScale.time(40));
            p.heal(dmg * 0.5f);                    // it drinks what it bites
        }
        // The jaws close at the impact point, facing along the gaze.
        Spells.fx(level, Shape.JAW, Look.BLIGHT, at).dir(look).size(1.5F).life(14).spawn();
        return true;
    }

    /** Plague Bloom — a heavy poison cloud at your aim that slows, poisons and keeps hurting. ☣️ */
    static boolean plagueBloom(ServerPlayer p, ServerLevel level) {
        Vec3 c = Spells.ground(level, Spells.aimPoint(p, level, 12.0));
        double r = 6.0;
        float dmg = Combat.dmg(p, 4.0), dot = Combat.dmg(p, 2.0);
        for (LivingEntity t : Combat.around(level, c, r * CastScale.size(), p)) {
            Combat.hurt(level, p, t, dmg);
            Combat.slow(t, 0.35D, CastScale.time(120));
            Spells.poison(t, CastScale.time(120));
        }
        // A proper cloud: a rising bloom over a rolling groundcover zone.
        int ticks = CastScale.time(120);
        Spells.fx(level, Shape.BLOOM, Look.BLIGHT, c).p(3.0F, 7.0F, 0.8F, 0.0F).life(ticks).spawn();
        Spells.zone(p, level, Spells.fx(level, Shape.VORTEX, Look.BLIGHT, c)
                        .p((float) (r * CastScale.size()), 1.2F, 0.05F, 0.7F).life(ticks), r, 20,
                (z, lv, t, age) -> {
                    // The first zone pass is skipped because the opening sweep above has already
                    // hurt everything inside.
                    if (age == 0) return;
                    for (LivingEntity e2 : t) Combat.hurt(lv, p, e2, dot);
                }, null);
        return true;
    }
}
