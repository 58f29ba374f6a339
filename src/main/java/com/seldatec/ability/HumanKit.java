/*
 * Implements the human spell set as static methods that each take the caster and its server level,
 * scale a base value through Combat.dmg, deliver it with a Spells helper (beam, bolt, arc, nova or
 * dash) and then spawn visual effects. Every spell returns true except haloStep, which returns
 * false when its dash yields no end point. Delayed parts, such as the dawnburst blast, bloodburst
 * rings, feather volleys and heal pulses, run later through ServerTasks.schedule and capture their
 * positions and amounts at cast time. The field and stance spells share buffAllies, which uses the
 * four fixed modifier identifiers below.
 */
package com.seldatec.ability;

import com.seldatec.fx.Look;
import com.seldatec.fx.Shape;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** Human spells — lances, edges, bursts, dashes, wards and buffs. */
final class HumanKit {
    // fixed identifiers for the temporary buff modifiers
    private static final Identifier B_DAMAGE = id("path_buff_damage");
    /**
     * Each attribute uses one identifier no matter which spell applies it, so equilibriumField and
     * dreadStance both write their damage and armor bonuses under B_DAMAGE and B_ARMOR.
     */
    private static final Identifier B_SPEED = id("path_buff_speed");
    private static final Identifier B_ARMOR = id("path_buff_armor");
    private static final Identifier B_KNOCKBACK = id("path_buff_knockback");

    private HumanKit() {}

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("seldatec", path);
    }

    // ── lances ──

    static boolean reikiLance(ServerPlayer p, ServerLevel lv) {
        float dmg = Combat.dmg(p, 10);
        // The three lances pass the same beam arguments and differ only in Look, BeamFx and the
        // hit callback.
        Combat.BeamResult r = Spells.beam(p, lv, Look.SPIRIT, 32, 0.9, true,
                new Spells.BeamFx(0.42f, 2, 0.05f, 16), Spells.damage(p, dmg));
        lanceEnd(lv, Look.SPIRIT, r);
        return true;
    }

    static boolean sunlance(ServerPlayer p, ServerLevel lv) {
        float dmg = Combat.dmg(p, 10);
        Combat.BeamResult r = Spells.beam(p, lv, Look.HOLY, 32, 0.9, true,
                new Spells.BeamFx(0.40f, 2, 0.0f, 16), Spells.smite(p, dmg, 1.6f));
        lanceEnd(lv, Look.HOLY, r);
        // Only a beam that ended on a block gets the extra ground rays, on top of the cracks and
        // block destruction from lanceEnd.
        if (r.hitBlock()) {
            Spells.fx(lv, Shape.RAYS, Look.HOLY, Spells.ground(lv, r.end()))
                  .p(1.6f, 4f, 0, 0).life(24).spawn();
        }
        return true;
    }

    static boolean dreadLance(ServerPlayer p, ServerLevel lv) {
        float dmg = Combat.dmg(p, 10);
        // A one-element array lets the hit lambda add to a running total, since a captured local
        // must be effectively final.
        float[] dealt = {0};
        Combat.BeamResult r = Spells.beam(p, lv, Look.DREAD, 32, 0.9, true,
                new Spells.BeamFx(0.42f, 3, 0.08f, 16), (t, l) -> {
                    Combat.hurt(l, p, t, dmg);
                    dealt[0] += dmg;
                });
        lanceEnd(lv, Look.DREAD, r);
        // The heal uses the requested damage per hit, not what the targets actually lost; for
        // example, 10 damage on three targets heals 30 × 0.25 = 7.5.
        if (dealt[0] > 0) p.heal(dealt[0] * 0.25f);
        return true;
    }

    /**
     * Shared ending for all three lances: an impact effect always, plus ground cracks and a
     * destroyed sphere only when the beam ended on a block.
     */
    private static void lanceEnd(ServerLevel lv, Look look, Combat.BeamResult r) {
        Spells.impact(lv, look, r.end(), 1.5f);
        if (r.hitBlock()) {
            Spells.fx(lv, Shape.CRACKS, look, Spells.ground(lv, r.end())).size(1.6f).life(40).spawn();
            Combat.destroySphere(lv, r.end(), 2, 2.5f, 25);
        }
    }

    // ── edges ──

    static boolean spiritEdge(ServerPlayer p, ServerLevel lv) {
        float dmg = Combat.dmg(p, 8);
        // The look vector is read once at cast, so every target the crescent passes is flung along
        // the cast direction.
        Vec3 look = p.getLookAngle();
        Spells.Bolt b = new Spells.Bolt(Shape.CRESCENT, Look.SPIRIT).p(2.3f, 2.6f, 0.75f, 0)
                .speed(1.4f).range(14).radius(1.5).pierce(99).throughBlocks().cut(1.0f)
                .hit(Spells.damage(p, dmg).then((t, l) -> Spells.fling(t, look, 1.0, 0.35)));
        Spells.launch(p, lv, Spells.hand(p), look, b);
        // Of the two edges, only spiritEdge adds this slash effect at the caster.
        swingArc(p, lv, Look.SPIRIT);
        return true;
    }

    static boolean haloEdge(ServerPlayer p, ServerLevel lv) {
        float dmg = Combat.dmg(p, 7);
        Vec3 look = p.getLookAngle();
        Spells.Bolt b = new Spells.Bolt(Shape.CRESCENT, Look.HOLY).p(1.15f, 6.3f, 0.32f, 0)
                .speed(1.3f).range(12).radius(1.3).pierce(99).throughBlocks().boomerang().flags(16)
                .hit(Spells.smite(p, dmg, 1.4f).then((t, l) -> Spells.fling(t, look, 0.5, 0.25)));
        Spells.launch(p, lv, Spells.hand(p), look, b);
        return true;
    }

    static boolean rendingClaw(ServerPlayer p, ServerLevel lv) {
        float dmg = Combat.dmg(p, 9);
        // Each entity in the arc is hurt, given a bleed scaled from base 1.5 with 3 as its last
        // argument, and pushed along the caster's current look.
        for (LivingEntity e : Spells.arc(p, lv, 4.2, 0.3)) {
            Combat.hurt(lv, p, e, dmg);
            Spells.bleed(p, lv, e, Combat.dmg(p, 1.5), 3);
            Spells.fling(e, p.getLookAngle(), 0.5, 0.2);
        }
        Vec3 at = p.position().add(0, p.getBbHeight() * 0.6, 0);
        Spells.fx(lv, Shape.CLAW, Look.DREAD, at).dir(p.getLookAngle())
              .p(2.8f, 2.0f, 0.5f, 0).roll(-0.5f).life(12).spawn();
        return true;
    }

    private static void swingArc(ServerPlayer p, ServerLevel lv, Look look) {
        Vec3 at = p.position().add(0, p.getBbHeight() * 0.62, 0);
        Spells.fx(lv, Shape.SLASH, look, at).dir(Spells.flatLook(p))
              .p(1.9f, 2.6f, 0.6f, 0).roll(-0.25f).life(9).owner(p).spawn();
    }

    // ── bursts ──

    static boolean spiritBurst(ServerPlayer p, ServerLevel lv) {
        float dmg = Combat.dmg(p, 14);
        Vec3 c = p.position();
        Spells.nova(p, lv, c, Look.SPIRIT, 7, 8, 1.8f,
                Spells.damage(p, dmg).then((t, l) -> Spells.fling(t, t.position().subtract(c), 1.6, 0.6)));
        Spells.fx(lv, Shape.DOME, Look.SPIRIT, c).p(2.6f, 1, 1, 0).life(12).spawn();
        Spells.fx(lv, Shape.BURST, Look.SPIRIT, c.add(0, 1, 0)).size(2.4f).life(12).flags(4).spawn();
        Spells.fx(lv, Shape.CRACKS, Look.SPIRIT, Spells.ground(lv, c)).size(3.5f).life(60).spawn();
        // Blocks around the caster's feet are destroyed after damage and effects are applied.
        Combat.destroySphere(lv, c, 4, 3.0f, 120);
        return true;
    }

    static boolean dawnburst(ServerPlayer p, ServerLevel lv) {
        float dmg = Combat.dmg(p, 12);
        float heal = Combat.dmg(p, 6);
        Vec3 c = p.position();
        Spells.fx(lv, Shape.PILLAR, Look.HOLY, Spells.ground(lv, c)).p(1.4f, 16, 0, 0).life(20).spawn();
        Spells.fx(lv, Shape.RAYS, Look.HOLY, Spells.ground(lv, c)).p(3.6f, 6, 0, 0).life(30).spawn();
        // The blast lands 6 ticks after the pillar and rays appear, at the position captured at
        // cast, even if the caster has moved.
        ServerTasks.schedule(6, () -> {
            Spells.nova(p, lv, c, Look.HOLY, 7, 8, 1.6f,
                    Spells.smite(p, dmg, 1.5f).then((t, l) -> Spells.fling(t, t.position().subtract(c), 1.3, 0.5)));
            Spells.fx(lv, Shape.BURST, Look.HOLY, c.add(0, 1, 0)).size(2.2f).life(12).flags(4).spawn();
            // The heal amount was computed at cast time, and allies are looked up around c when
            // the delayed task runs.
            for (Player ally : Spells.allies(lv, p, c, 8)) ally.heal(heal);
        });
        return true;
    }

    static boolean bloodburst(ServerPlayer p, ServerLevel lv) {
        float dmg = Combat.dmg(p, 12);
        Vec3 c = p.position();
        float[] dealt = {0};
        Spells.nova(p, lv, c, Look.DREAD, 6, 7, 1.2f, (t, l) -> {
            Combat.hurt(l, p, t, dmg);
            dealt[0] += dmg;
            Spells.fling(t, t.position().subtract(c), 0.9, 0.7);
        });
        // Two rings of shards: ring 0 appears at once with 8 shards at radius 2.4, and ring 1
        // appears 4 ticks later with 13 shards at radius 4.6, turned by 0.3 rad and drawn slightly
        // larger.
        for (int ring = 0; ring < 2; ring++) {
            // A copy of the loop index that the scheduled lambda can capture.
            int rr = ring;
            ServerTasks.schedule(ring * 4, () -> {
                int n = 8 + rr * 5;
                double radius = 2.4 + rr * 2.2;
                for (int i = 0; i < n; i++) {
                    double a = Math.PI * 2 * i / n + rr * 0.3;
                    Vec3 at = Spells.ground(lv, c.add(Math.cos(a) * radius, 0, Math.sin(a) * radius));
                    Vec3 lean = new Vec3(Math.cos(a) * 0.35, 1, Math.sin(a) * 0.35);
                    Spells.fx(lv, Shape.SHARD, Look.DREAD, at)
                          .dir(lean).p(2.0f + rr * 0.4f, 0.22f, 0, 0)
                          .flags(4).life(22).spawn();
                }
            });
        }
        // The lifesteal waits 9 ticks, after both rings, and is skipped if nothing was hit or the
        // caster has died.
        ServerTasks.schedule(9, () -> {
            if (dealt[0] > 0 && p.isAlive()) p.heal(dealt[0] * 0.30f);
        });
        return true;
    }

    // ── movement, volleys and wards ──

    /** Halo Step — a dash with light pillars at both ends and a beam along the path; anything passed is hit. */
    static boolean haloStep(ServerPlayer p, ServerLevel lv) {
        Vec3 start = p.position();
        java.util.List<LivingEntity> hits = new ArrayList<>();
        Vec3 end = Spells.dash(p, lv, CastScale.size(10), hits);
        // When the dash gives no end point, the method returns before any effect or damage.
        if (end == null) return false;
        Spells.fx(lv, Shape.PILLAR, Look.HOLY, start).p(0.8f, 6, 0, 0).life(12).spawn();
        Spells.fx(lv, Shape.PILLAR, Look.HOLY, end).p(0.8f, 6, 0, 0).life(14).spawn();
        Vec3 a = start.add(0, 1, 0), b = end.add(0, 1, 0);
        Spells.fx(lv, Shape.BEAM, Look.HOLY, a).dir(b.subtract(a))
              .p(0.35f, (float) b.distanceTo(a), 0, 0).life(10).spawn();
        float dmg = Combat.dmg(p, 6);
        // Damage goes to the entities collected during the dash, after the dash and its effects.
        for (LivingEntity e : hits) Combat.hurt(lv, p, e, dmg);
        return true;
    }

    /** Seraph Feathers — a 50° fan of homing light shards, launched one per tick. */
    static boolean seraphFeathers(ServerPlayer p, ServerLevel lv) {
        int count = CastScale.n(9);
        float dmg = Combat.dmg(p, 5);
        Vec3 look = p.getLookAngle();
        for (int i = 0; i < count; i++) {
            // The spread is 50° in total, with even steps between shards; with 9 shards the
            // offsets run from -25° to 25° in steps of 6.25°. The count == 1 case avoids dividing
            // by zero.
            double off = (count == 1) ? 0 : (i - (count - 1) / 2.0) * 50.0 / (count - 1);
            // The i % 3 term tilts the shards down, level and up in turn, by 0.06 each.
            Vec3 dir = look.yRot((float) Math.toRadians(off)).add(0, (i % 3 - 1) * 0.06, 0).normalize();
            // Directions are fixed at cast, but the hand position is read when each delayed launch
            // runs, i ticks later.
            ServerTasks.schedule(i, () -> {
                Spells.Bolt b = new Spells.Bolt(Shape.SHARD, Look.HOLY).p(1.2f, 0.30f, 1.0f, 0)
                        .speed(1.2f).range(22).radius(0.6).homing(0.12)
                        .hit(Spells.smite(p, dmg, 1.4f))
                        .onEnd((at, l) -> Spells.fx(l, Shape.BURST, Look.HOLY, at).size(0.7f).life(8).spawn());
                Spells.launch(p, lv, Spells.hand(p), dir, b);
            });
        }
        return true;
    }

    /** Awakened Palm — a strike that damages and knocks back everything in an area just in front. */
    static boolean awakenedPalm(ServerPlayer p, ServerLevel lv) {
        Vec3 f = Spells.flatLook(p);
        // The strike area is centered 2.5 blocks ahead along the horizontal look and raised 0.8
        // for the search.
        Vec3 c = p.position().add(f.scale(2.5));
        float dmg = Combat.dmg(p, 12);
        for (LivingEntity e : Combat.around(lv, c.add(0, 0.8, 0), CastScale.size(3.8), p)) {
            Combat.hurt(lv, p, e, dmg);
            Spells.fling(e, f, 1.4, 0.35);
        }

        // The sigil and ring are placed 1.6 blocks along the full 3D look from the eyes, while
        // damage uses the flat center c.
        Vec3 at = p.getEyePosition().add(p.getLookAngle().scale(1.6)).add(0, -0.3, 0);
        Spells.fx(lv, Shape.SIGIL, Look.SPIRIT, at)
              .dir(p.getLookAngle()).p(1.5f, 0.25f, 0, 0).flags(1)
              .life(14).spawn();
        // expanding ring and burst on the strike
        Spells.fx(lv, Shape.RING, Look.SPIRIT, at)
              .dir(p.getLookAngle()).p(3.4f, 0, 0.6f, 0).flags(1).speed(0.6f).life(12).spawn();
        Spells.fx(lv, Shape.BURST, Look.SPIRIT, c.add(0, 1, 0)).size(1.8f).life(10).spawn();
        return true;
    }

    /** Equilibrium Field — a ward that raises nearby allies' damage, speed and armor and heals them over time. */
    static boolean equilibriumField(ServerPlayer p, ServerLevel lv) {
        int ticks = CastScale.time(200);
        double radius = CastScale.size(6);
        Vec3 c = Spells.ground(lv, p.position());

        // Arguments in order: damage +15% of base, speed +10% of base, armor +3, no knockback
        // resistance, and 8 base healing spread over the duration.
        buffAllies(p, lv, c, radius, ticks,
                CastScale.pot(0.15), CastScale.pot(0.10), CastScale.pot(3.0), 0, CastScale.pot(8));

        // The sigil lasts the whole buff, and the dome is capped at 60 ticks.
        Spells.fx(lv, Shape.SIGIL, Look.SPIRIT, c).p((float) radius, 0.01f, 0, 0).life(ticks).spawn();
        Spells.fx(lv, Shape.DOME, Look.SPIRIT, c).p((float) radius, 0f, 0.6f, 0)
              .life(Math.min(ticks, 60)).spawn();
        return true;
    }

    // ── heavy strikes and stances ──

    /** Demon Fist — a ground blow in front that damages and launches everything around the
     *  impact, heaves up rocks and leaves a crater. */
    static boolean demonFist(ServerPlayer p, ServerLevel lv) {
        Vec3 f = Spells.flatLook(p);
        // The impact point is the ground below a spot 3 blocks ahead, so the blow follows uneven
        // terrain.
        Vec3 c = Spells.ground(lv, p.position().add(f.scale(3)));
        float dmg = Combat.dmg(p, 16);
        double radius = CastScale.size(4.5);
        for (LivingEntity e : Combat.around(lv, c.add(0, 0.8, 0), radius, p)) {
            Combat.hurt(lv, p, e, dmg);
            Spells.fling(e, e.position().subtract(c), 1.2, 0.9);
        }

        Spells.fx(lv, Shape.CRACKS, Look.EARTH, c).size(3.4f).life(70).spawn();
        Spells.fx(lv, Shape.RING, Look.DREAD, c).p((float) radius + 1, 1.4f, 0.4f, 0)
              .life(14).spawn();
        Spells.fx(lv, Shape.BURST, Look.DREAD, c.add(0, 0.6, 0)).size(2.0f).life(12).spawn();
        // The rocks rise within 80% of the damage radius.
        Rocks.upheaval(lv, c, radius * 0.8, 9, 0);
        // crater where the fist lands
        Combat.destroySphere(lv, c.add(0, -0.5, 0), 2, 4.0f, 40);
        return true;
    }

    /** Dread Stance — buffs the caster only: more damage, armor and full knockback resistance,
     *  with a following aura. */
    static boolean dreadStance(ServerPlayer p, ServerLevel lv) {
        int ticks = CastScale.time(240);
        // A radius of 0 limits the buff to the caster; speed and healing are 0, so buffAllies
        // skips them, and knockback resistance is set to 1.0.
        buffAllies(p, lv, p.position(), 0, ticks, CastScale.pot(0.10), 0, CastScale.pot(10), 1.0, 0);
        Spells.fx(lv, Shape.AURA, Look.DREAD, p.position()).p(0.8f, 2.3f, 2.0f, 0)
              .follow(p).owner(p).flags(72).life(ticks).spawn();
        Spells.fx(lv, Shape.CRACKS, Look.DREAD, Spells.ground(lv, p.position())).size(2.0f).life(40).spawn();
        return true;
    }

    /** Apply common modifiers to a set of allies within radius (0 = self only); healing is spread over 8 pulses. */
    static void buffAllies(ServerPlayer p, ServerLevel lv, Vec3 c, double radius, int ticks,
                           double damage, double speed, double armor, double knockback, double healTotal) {
        // The caster is always the first target, even with radius 0.
        java.util.List<LivingEntity> targets = new ArrayList<>();
        targets.add(p);
        if (radius > 0) {
            for (Player other : Spells.allies(lv, p, c, radius)) {
                // The caster is skipped here so it is not buffed or healed twice if allies returns
                // it.
                if (other != p) targets.add(other);
            }
        }
        // The per-pulse heal is scaled once for the caster and shared by all targets; with a
        // scaled total of 8 each pulse heals 1.
        float perPulse = Combat.dmg(p, healTotal) / 8f;
        for (LivingEntity t : targets) {
            if (damage > 0) Combat.tempModifier(t, Attributes.ATTACK_DAMAGE, B_DAMAGE, damage, AttributeModifier.Operation.ADD_MULTIPLIED_BASE, ticks);
            if (speed > 0) Combat.tempModifier(t, Attributes.MOVEMENT_SPEED, B_SPEED, speed, AttributeModifier.Operation.ADD_MULTIPLIED_BASE, ticks);
            if (armor > 0) Combat.tempModifier(t, Attributes.ARMOR, B_ARMOR, armor, AttributeModifier.Operation.ADD_VALUE, ticks);
            if (knockback > 0) Combat.tempModifier(t, Attributes.KNOCKBACK_RESISTANCE, B_KNOCKBACK, knockback, AttributeModifier.Operation.ADD_VALUE, ticks);
            if (healTotal > 0) {
                for (int i = 1; i <= 8; i++) {
                    // Pulses fall at i·ticks/8 using integer division; for 200 ticks that is 25,
                    // 50, …, 200, so the last pulse lands when the buff ends. A target that has
                    // died gets no more healing.
                    ServerTasks.schedule(i * ticks / 8, () -> {
                        if (t.isAlive()) t.heal(perPulse);
                    });
                }
            }
        }
    }
}
