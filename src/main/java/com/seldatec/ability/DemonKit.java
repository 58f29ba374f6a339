package com.seldatec.ability;

import com.seldatec.fx.Look;
import com.seldatec.fx.Shape;
import com.seldatec.path.PathManager;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

// Demon, water, plant, fire and wind casts. Each returns true when the cast went off.
final class DemonKit {
    /**
     * These are fixed modifier ids, so every cast of a buff uses the same id for its attribute.
     */
    private static final Identifier FRENZY_DAMAGE = id("frenzy_damage");
    private static final Identifier FRENZY_SPEED = id("frenzy_speed");
    private static final Identifier BARK_ARMOR = id("bark_armor");
    private static final Identifier BARK_TOUGH = id("bark_toughness");
    private static final Identifier WIND_SPEED = id("tailwind_speed");
    private static final Identifier WIND_ATTACK = id("tailwind_attack");

    private DemonKit() {
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("seldatec", path);
    }

    private static Look flame(ServerPlayer p) {
        // Casters on the fire path get the fire look, and all others get the cursed look.
        return PathManager.of(p) == com.seldatec.path.Path.FIRE ? Look.FIRE : Look.CURSED;
    }

    /** CURSED FLAME — a burning beam that ignites what it hits and breaks the ground where it lands.
     *  Shift = Overburn: more damage and a larger blast, paid for with a recoil on the caster. */
    static boolean cursedFlame(ServerPlayer p, ServerLevel lv) {
        boolean overburn = p.isShiftKeyDown();
        Look look = flame(p);
        float dmg = Combat.dmg(p, 9) * (overburn ? 1.7f : 1.0f);
        // This is a one-slot array so the beam callback can add to it. It sums the nominal damage
        // per target struck, not what armour lets through.
        float[] dealt = {0};
        Combat.BeamResult r = Spells.beam(p, lv, look, 20, overburn ? 1.4 : 1.1, true,
                new Spells.BeamFx(overburn ? 0.70f : 0.5f, 3, 0.07f, 18), (t, l) -> {
                    Combat.hurt(l, p, t, dmg);
                    t.igniteForSeconds(6);
                    dealt[0] += dmg;
                });
        Vec3 end = r.end();
        Vec3 g = Spells.ground(lv, end);
        Spells.fx(lv, Shape.FLAMES, look, g)
                .p(overburn ? 1.5f : 1.0f, overburn ? 2.2f : 1.6f, overburn ? 7 : 5, 0).life(40).spawn();
        Spells.fx(lv, Shape.CRACKS, look, g).size(overburn ? 2.6f : 1.8f).life(60).spawn();
        Spells.impact(lv, look, end, overburn ? 1.9f : 1.3f);
        // Ground breaks only when the beam struck a block or a body. A beam into open air leaves
        // the terrain alone.
        if (r.hitBlock() || !r.hits().isEmpty())
            Combat.destroySphere(lv, end, overburn ? 3 : 2, 3.5f, overburn ? 60 : 30);
        if (overburn) {
            // The price: the flame scorches the caster for a portion of what it dealt,
            // and only while the caster stands above 2 health.
            float recoil = Math.max(1.0f, Math.min(dealt[0] * 0.25f, p.getHealth() - 2.0f));
            // The recoil is always at least 1, so an Overburn that hits nothing still costs 1
            // health. Worked number: 30 dealt at 20 health gives min(7.5, 18) = 7.5, and 30 dealt
            // at 5 health gives min(7.5, 3) = 3. At 2.5 health the min is 0.5, the floor lifts it
            // to 1, and the caster ends at 1.5.
            if (recoil > 0 && p.getHealth() > 2.0f) p.hurtServer(lv, lv.damageSources().magic(), recoil);
            Spells.fx(lv, Shape.FLAMES, look, p.position()).p(0.6f, 1.6f, 4, 0).follow(p).owner(p).flags(8).life(16).spawn();
            p.sendOverlayMessage(Component.literal("OVERBURN! The flame scorches you for " + Math.round(recoil) + "."));
        }
        return true;
    }

    /** MAKAI QUAKE — a point-blank blast that flings everyone around the caster, heaves the ground
     *  and breaks blocks in widening rings. Fire path: the ground is set alight too. */
    static boolean makaiQuake(ServerPlayer p, ServerLevel lv) {
        Vec3 c = p.position();
        float dmg = Combat.dmg(p, 8);
        boolean fire = PathManager.of(p) == com.seldatec.path.Path.FIRE;
        Look look = fire ? Look.FIRE : Look.EARTH;
        double radius = 9;
        Spells.nova(p, lv, c, look, radius, 8, 1.3f,
                Spells.damage(p, dmg).then((t, l) -> Spells.fling(t, t.position().subtract(c), 0.6, 0.8)));
        Spells.fx(lv, Shape.CRACKS, look, Spells.ground(lv, c)).size(4.2f).life(80).spawn();
        Rocks.upheaval(lv, c, radius * CastScale.size(), 14, 1);
        // The break budget grows with the square of the size: 150 at size 1 and 600 at size 2. It
        // counts only blocks actually destroyed, and it is shared by all eight ring tasks.
        int cap = (int) (150 * CastScale.size() * CastScale.size());
        int[] broken = {0};
        for (int i = 0; i < 8; i++) {
            // At size 1 the ring radii run 1.5, 2.6, … 9.2, and each ring fires one tick after the
            // previous one.
            double rr = (1.5 + i * 1.1) * CastScale.size();
            ServerTasks.schedule(i, () -> {
                // There are about 7 points per block of radius, giving 10, 18, 25, 33, 41, 49, 56
                // and 64 points, 296 in all. If every point breaks, the 150 cap is reached during
                // the sixth ring and the outer rings break nothing.
                int points = (int) (rr * 7);
                for (int k = 0; k < points && broken[0] < cap; k++) {
                    double a = k * Math.PI * 2 / points;
                    // The half-block drop aims at the block under the caster's feet level, not the
                    // air at it.
                    if (Combat.destroyAt(lv, BlockPos.containing(c.x + Math.cos(a) * rr, c.y - 0.5, c.z + Math.sin(a) * rr), 2.5f))
                        broken[0]++;
                }
            });
        }
        if (fire)
            for (int k = 0; k < 6; k++) {
                // Six flame patches sit 60° apart at radius 4, which is not scaled by the cast
                // size.
                double a = k * Math.PI / 3;
                Vec3 at = Spells.ground(lv, c.add(Math.cos(a) * 4, 0, Math.sin(a) * 4));
                Spells.fx(lv, Shape.FLAMES, Look.FIRE, at).p(0.7f, 1.8f, 3, 0).life(36).spawn();
            }
        return true;
    }

    /** BLOOD FRENZY — more attack damage and movement speed for the duration,
     *  bought with 1 health every second while the caster stays above 4 health. */
    static boolean bloodFrenzy(ServerPlayer p, ServerLevel lv) {
        // At 240 ticks this gives 12 one-second payments.
        int ticks = CastScale.time(240);
        Combat.tempModifier(p, Attributes.ATTACK_DAMAGE, FRENZY_DAMAGE,
                CastScale.pot(0.5), AttributeModifier.Operation.ADD_MULTIPLIED_BASE, ticks);
        Combat.tempModifier(p, Attributes.MOVEMENT_SPEED, FRENZY_SPEED,
                CastScale.pot(0.25), AttributeModifier.Operation.ADD_MULTIPLIED_BASE, ticks);
        Look look = PathManager.of(p) == com.seldatec.path.Path.FIRE ? Look.FIRE : Look.BLOOD;
        Spells.fx(lv, Shape.AURA, look, p.position()).p(0.75f, 2.2f, 2, 0).follow(p).owner(p).flags(8 | 64).life(ticks).spawn();
        Spells.fx(lv, Shape.BURST, look, p.position().add(0, 1, 0)).size(1.8f).life(10).spawn();
        // The tithe: 1 magic damage each second for as long as the frenzy lasts.
        for (int i = 1; i <= ticks / 20; i++)
            ServerTasks.schedule(i * 20, () -> {
                // Health is checked at each payment, not once at the cast. The tithe pauses at 4
                // health or below and resumes if the caster heals, so it alone never brings the
                // caster under 3.
                if (p.isAlive() && p.getHealth() > 4f) p.hurtServer(lv, lv.damageSources().magic(), 1.0f);
            });
        p.sendOverlayMessage(net.minecraft.network.chat.Component.literal("Blood Frenzy! Stronger and faster, at a price."));
        return true;
    }

    /** RIPTIDE SURGE — a beam of water that drenches and shoves what it hits
     *  and puts out the caster's fire. */
    static boolean riptideSurge(ServerPlayer p, ServerLevel lv) {
        float dmg = Combat.dmg(p, 8);
        // The facing is captured at cast, so every target is shoved along the cast direction.
        Vec3 look = p.getLookAngle();
        p.clearFire();
        Combat.BeamResult r = Spells.beam(p, lv, Look.WATER, 22, 1.0, true,
                new Spells.BeamFx(0.55f, 2, 0.08f, 16), (t, l) -> {
                    Combat.hurt(l, p, t, dmg);
                    Spells.drench(t, CastScale.time(60));
                    Spells.fling(t, look, 1.6, 0.25);
                });
        Spells.fx(lv, Shape.SPLASH, Look.WATER, Spells.ground(lv, r.end()))
                .p(1.6f, 1.8f, 0, 0).life(16).spawn();
        // Only a block hit breaks ground; entity hits alone do not.
        if (r.hitBlock()) Combat.destroySphere(lv, r.end(), 1, 1.5f, 12);
        return true;
    }

    /** UNDERTOW — a vortex around the caster that drags enemies to its centre, slows and
     *  hurts them, then bursts and throws them outward. */
    static boolean undertow(ServerPlayer p, ServerLevel lv) {
        Vec3 c = Spells.ground(lv, p.position());
        float tick = Combat.dmg(p, 1.6);
        float burst = Combat.dmg(p, 7);
        int life = CastScale.time(70);
        double radius = 6.5;
        Spells.zone(p, lv, Spells.fx(lv, Shape.VORTEX, Look.WATER, c)
                        .p((float) (radius * CastScale.size()), 0.6f, 0.22f, 0.15f).life(life),
                radius, 5, (fx, l, enemies, n) -> {
                    for (LivingEntity e : enemies) {
                        Spells.pull(e, fx.position(), 0.38, 0.02);
                        Combat.slow(e, 0.4, 20);
                        Combat.hurt(l, p, e, tick);
                        e.clearFire();
                    }
                }, (fx, l, enemies, n) -> {
                    for (LivingEntity e : enemies) {
                        Combat.hurt(l, p, e, burst);
                        Spells.fling(e, e.position().subtract(fx.position()), 1.4, 0.6);
                    }
                    Spells.fx(l, Shape.SPLASH, Look.WATER, fx.position()).p(3.4f, 3.2f, 0, 0).life(18).spawn();
                    Spells.fx(l, Shape.RING, Look.WATER, fx.position())
                            .p((float) (radius * CastScale.size()), 1.4f, 0.5f, 0).life(16).spawn();
                });
        return true;
    }

    /** TIDAL VEIL — resistance and regeneration for the duration, with the caster's
     *  fire put out every half second. */
    static boolean tidalVeil(ServerPlayer p, ServerLevel lv) {
        int ticks = CastScale.time(200);
        Spells.effect(p, net.minecraft.world.effect.MobEffects.RESISTANCE, ticks, 0);
        Spells.effect(p, net.minecraft.world.effect.MobEffects.REGENERATION, ticks, 0);
        p.clearFire();
        // This runs every 10 ticks; a 200-tick veil schedules 20 of them.
        for (int i = 1; i <= ticks / 10; i++)
            ServerTasks.schedule(i * 10, () -> {
                if (p.isAlive()) p.clearFire();
            });
        Spells.fx(lv, Shape.AURA, Look.WATER, p.position()).p(0.8f, 2.1f, 3, 0).follow(p).owner(p).flags(8 | 64).life(ticks).spawn();
        Spells.fx(lv, Shape.SPLASH, Look.WATER, Spells.ground(lv, p.position())).p(1.4f, 1.6f, 0, 0).life(14).spawn();
        return true;
    }

    /** TIDAL LASH — an instant water whip that hurts and slows everything on its line;
     *  the first one hit is pulled in and then held. */
    static boolean tidalLash(ServerPlayer p, ServerLevel lv) {
        float dmg = Combat.dmg(p, 11);
        Vec3 look = p.getLookAngle();
        Vec3 start = Spells.hand(p);
        Combat.BeamResult r = Combat.trace(lv, p, p.getEyePosition(), look, 18, 0.9, true);
        // This is the first entry of the trace's hit list, and it is the one pulled and held.
        LivingEntity first = r.hits().isEmpty() ? null : r.hits().get(0);
        for (LivingEntity e : r.hits()) {
            Combat.hurt(lv, p, e, dmg);
            Combat.slow(e, 0.35, CastScale.time(50));
            e.clearFire();
        }
        if (first != null) {
            Spells.pull(first, p.position(), 1.5, 0.35);
            // The hold starts 6 ticks later, after the pull has moved the target.
            ServerTasks.schedule(6, () -> Binds.hold(p, first, 0.50, Look.WATER));
        }
        // The whip is drawn to the held target's chest, or else to where the trace ended.
        Vec3 end = first != null ? Spells.chest(first) : r.end();
        Spells.fx(lv, Shape.WHIP, Look.WATER, start).target(end.subtract(start))
                .p(0.24f, 0.9f, 0, 0).life(14).owner(p).spawn();
        Spells.fx(lv, Shape.SPLASH, Look.WATER, Spells.ground(lv, end)).p(1.2f, 1.4f, 0, 0).life(14).spawn();
        return true;
    }

    /** TSUNAMI — a wave that rolls forward, carrying and hurting whoever it catches,
     *  then crashes and flings them along its direction. */
    static boolean tsunami(ServerPlayer p, ServerLevel lv) {
        Vec3 f = Spells.flatLook(p);
        Vec3 start = Spells.ground(lv, p.position().add(f.scale(2.0)));
        int life = CastScale.time(40);
        float half = (float) (5.0 * CastScale.size());
        float push = Combat.dmg(p, 3);
        float crash = Combat.dmg(p, 9);
        // Entity ids that have already taken first-contact damage during this wave.
        java.util.Set<Integer> carried = new java.util.HashSet<>();
        Spells.zone(p, lv, Spells.fx(lv, Shape.WAVE, Look.WATER, start)
                        .dir(f).p(half, 4.2f, 0.7f, 0).speed(0.45f).life(life),
                half, 1, (fx, l, near, n) -> {
                    Vec3 at = fx.position();
                    // This rotates the flat facing a quarter turn in the horizontal plane. A
                    // facing of (1,0,0) gives a right of (0,0,1).
                    Vec3 right = new Vec3(-f.z, 0, f.x);
                    // The box spans half to either side, from 1.2 behind the wave to 1.0 ahead of
                    // it, and 4.5 up. It is then inflated by 0.6 on every face.
                    net.minecraft.world.phys.AABB box = new net.minecraft.world.phys.AABB(
                            at.subtract(right.scale(half)).subtract(f.scale(1.2)),
                            at.add(right.scale(half)).add(f.scale(1.0)).add(0, 4.5, 0));
                    for (LivingEntity e : l.getEntitiesOfClass(LivingEntity.class, box.inflate(0.6),
                            x -> x != p && x.isAlive() && !Combat.bystander(p, x))) {
                        // Horizontal speed is replaced with 0.55 along the wave's direction. Any
                        // upward speed is kept, with a floor of 0.12 so targets ride the wave.
                        e.setDeltaMovement(f.x * 0.55, Math.max(e.getDeltaMovement().y, 0.12), f.z * 0.55);
                        // This marks the changed velocity so it is sent to clients.
                        e.needsSync = true;
                        e.clearFire();
                        // Hurt on first contact, then every fifth tick while carried.
                        if (carried.add(e.getId()) || n % 5 == 0)
                            Combat.hurt(l, p, e, push);
                        Combat.slow(e, 0.3, 20);
                    }
                }, (fx, l, near, n) -> {
                    Vec3 at = fx.position();
                    for (LivingEntity e : Combat.around(l, at, half, p)) {
                        Combat.hurt(l, p, e, crash);
                        Spells.fling(e, f, 0.9, 0.5);
                    }
                    Spells.fx(l, Shape.SPLASH, Look.WATER, Spells.ground(l, at))
                            .p(half * 0.8f, 3.6f, 0, 0).life(20).spawn();
                    Spells.fx(l, Shape.RING, Look.WATER, Spells.ground(l, at))
                            .p(half * 1.2f, 1.5f, 0.5f, 0).life(18).spawn();
                });
        return true;
    }

    /** THORNSPEAR — a piercing shard that roots the bodies it passes through,
     *  then sprouts vines and breaks the ground where it ends. */
    static boolean thornspear(ServerPlayer p, ServerLevel lv) {
        float dmg = Combat.dmg(p, 9);
        Vec3 look = p.getLookAngle();
        Spells.Bolt b = new Spells.Bolt(Shape.SHARD, Look.PLANT).p(2.4f, 0.18f, 3, 0).speed(1.5f)
                .range(26).radius(0.7).pierce(2).hit((t, l) -> {
                    Combat.hurt(l, p, t, dmg);
                    Spells.root(p, t, 0.6);
                    Spells.fx(l, Shape.VINES, Look.PLANT, Spells.ground(l, t.position()))
                            .p(0.5f, Math.max(1.4f, t.getBbHeight() * 0.9f), 4, 0.6f).life(34).spawn();
                }).onEnd((at, l) -> {
                    Spells.fx(l, Shape.VINES, Look.PLANT, Spells.ground(l, at))
                            .p(1.1f, 2.0f, 6, 0.3f).life(40).spawn();
                    Combat.destroySphere(l, at, 1, 1.0f, 10);
                });
        Spells.launch(p, lv, Spells.hand(p), look, b);
        return true;
    }

    /** BRAMBLE RING — a nova that hurts and roots everyone around the caster,
     *  with three rings of vines growing outward. */
    static boolean brambleRing(ServerPlayer p, ServerLevel lv) {
        Vec3 c = p.position();
        float dmg = Combat.dmg(p, 7);
        double radius = 7;
        Spells.nova(p, lv, c, Look.PLANT, radius, 8, 0.9f,
                Spells.damage(p, dmg).then((t, l) -> Spells.root(p, t, 0.6)));
        for (int ring = 0; ring < 3; ring++) {
            // This is a final copy of the ring index for the scheduled lambda.
            final int rr = ring;
            ServerTasks.schedule(ring * 3, () -> {
                // At size 1 the rings sit at radii 2.2, 4.4 and 6.6 and appear 3 ticks apart.
                double rad = (2.2 + rr * 2.2) * CastScale.size();
                // The rings hold 5, 8 and 11 vine patches.
                int n = 5 + rr * 3;
                for (int i = 0; i < n; i++) {
                    // Each ring is turned a further 0.4 rad so its patches do not line up with the
                    // ring inside it.
                    double a = i * Math.PI * 2 / n + rr * 0.4;
                    Vec3 at = Spells.ground(lv, c.add(Math.cos(a) * rad, 0, Math.sin(a) * rad));
                    Spells.fx(lv, Shape.VINES, Look.PLANT, at).p(0.7f, 2.2f, 4, 0.4f).life(46).spawn();
                }
            });
        }
        return true;
    }

    /** BARKSKIN — armor, toughness and regeneration for the duration, while thorns
     *  hurt anyone close to the caster every second. */
    static boolean barkskin(ServerPlayer p, ServerLevel lv) {
        int ticks = CastScale.time(240);
        Combat.tempModifier(p, Attributes.ARMOR, BARK_ARMOR,
                CastScale.pot(8.0), AttributeModifier.Operation.ADD_VALUE, ticks);
        Combat.tempModifier(p, Attributes.ARMOR_TOUGHNESS, BARK_TOUGH,
                CastScale.pot(2.0), AttributeModifier.Operation.ADD_VALUE, ticks);
        Spells.effect(p, net.minecraft.world.effect.MobEffects.REGENERATION, ticks, 0);
        float thorn = Combat.dmg(p, 2);
        for (int i = 1; i <= ticks / 20; i++)
            ServerTasks.schedule(i * 20, () -> {
                if (!p.isAlive()) return;
                // Thorns check around the caster's current position every second, 12 times for 240
                // ticks.
                for (LivingEntity e : Combat.around(lv, p.position(), 2.4, p))
                    Combat.hurt(lv, p, e, thorn);
            });
        Spells.fx(lv, Shape.AURA, Look.PLANT, p.position()).p(0.65f, 2.0f, 0, 0).follow(p).owner(p).flags(8 | 64).life(ticks).spawn();
        Spells.fx(lv, Shape.VINES, Look.PLANT, Spells.ground(lv, p.position())).p(1.0f, 1.6f, 5, 0.5f).life(30).spawn();
        return true;
    }

    /** THORNROOT SNARE — a vine trap at the aimed point: it strikes and roots on placement,
     *  then keeps hurting whoever stands in it. */
    static boolean thornrootSnare(ServerPlayer p, ServerLevel lv) {
        Vec3 c = Spells.ground(lv, Spells.aimPoint(p, lv, 12));
        double radius = 5;
        float dmg = Combat.dmg(p, 5);
        float dot = Combat.dmg(p, 2.5);
        // The strike on placement, then the zone keeps hurting anyone who stands in it.
        for (LivingEntity e : Combat.around(lv, c, radius * CastScale.size(), p)) {
            Combat.hurt(lv, p, e, dmg);
            Spells.root(p, e, 1.0);
        }
        int life = CastScale.time(100);
        Spells.zone(p, lv, Spells.fx(lv, Shape.VINES, Look.PLANT, c)
                        .p((float) (radius * CastScale.size()), 2.8f, 12, 0.5f).life(life),
                radius, 20, (fx, l, enemies, n) -> {
                    if (n == 0) return; // the strike above already hit them
                    for (LivingEntity e : enemies) Combat.hurt(l, p, e, dot);
                }, null);
        Combat.destroySphere(lv, c, 2, 1.0f, 20);
        return true;
    }

    /** VERDANT REBIRTH — heals the caster in pulses every half second,
     *  wrapped in bloom and vines the whole time. */
    static boolean verdantRebirth(ServerPlayer p, ServerLevel lv) {
        int pulses = CastScale.n(8);
        // The total heal of 14 is split evenly, so 8 pulses give 1.75 each.
        float per = Combat.dmg(p, 14) / pulses;
        for (int i = 0; i < pulses; i++)
            ServerTasks.schedule(i * 10, () -> {
                if (p.isAlive()) p.heal(per);
            });
        Vec3 g = Spells.ground(lv, p.position());
        // The visuals last 10 ticks past the pulse span, which is 90 ticks for 8 pulses.
        Spells.fx(lv, Shape.BLOOM, Look.BLOSSOM, g).p(2.8f, 10.0f, 0.9f, 0).life(pulses * 10 + 10).spawn();
        Spells.fx(lv, Shape.VINES, Look.PLANT, g).p(2.4f, 2.4f, 8, 0.3f).life(pulses * 10 + 10).spawn();
        return true;
    }

    /** HELLFIRE SPIRAL — an instant fire lance that ignites everything on its line
     *  and breaks the ground where it ends. */
    static boolean hellfireSpiral(ServerPlayer p, ServerLevel lv) {
        float dmg = Combat.dmg(p, 13);
        Vec3 look = p.getLookAngle();
        Vec3 start = Spells.hand(p);
        Combat.BeamResult r = Combat.trace(lv, p, p.getEyePosition(), look, 28, 1.0, true);
        for (LivingEntity e : r.hits()) {
            Combat.hurt(lv, p, e, dmg);
            e.igniteForSeconds(6);
        }
        // The length is measured from the hand, while the trace itself starts at the eye.
        float len = (float) r.end().distanceTo(start);
        Spells.fx(lv, Shape.SPIRAL, Look.FIRE, start).dir(r.end().subtract(start))
                .p(0.75f, len, Math.max(2.0f, len / 4f), 2.0f).life(16).owner(p).spawn();
        Spells.fx(lv, Shape.BEAM, Look.FIRE, start).dir(r.end().subtract(start))
                .p(0.22f, len, 0, 0).life(14).owner(p).spawn();
        Vec3 g = Spells.ground(lv, r.end());
        Spells.fx(lv, Shape.FLAMES, Look.FIRE, g).p(1.2f, 2.0f, 6, 0).life(46).spawn();
        Spells.fx(lv, Shape.CRACKS, Look.FIRE, g).size(2.0f).life(60).spawn();
        // The ground breaks only if the lance struck a block or a body.
        if (r.hitBlock() || !r.hits().isEmpty()) Combat.destroySphere(lv, r.end(), 2, 3.5f, 30);
        return true;
    }

    /** CINDER RAIN — fire orbs fall one after another on random spots of the aimed patch,
     *  each burst igniting those near it and breaking the ground under it. */
    static boolean cinderRain(ServerPlayer p, ServerLevel lv) {
        Vec3 c = Spells.ground(lv, Spells.aimPoint(p, lv, 20));
        double radius = 7 * CastScale.size();
        int count = CastScale.n(14);
        float dmg = Combat.dmg(p, 8);
        // The sigil lasts count × 4 + 30 ticks, which is 86 for 14 orbs and outlasts the last
        // launch.
        Spells.fx(lv, Shape.SIGIL, Look.FIRE, c).p((float) radius, 0.02f, 0, 0).life(count * 4 + 30).spawn();
        for (int i = 0; i < count; i++)
            ServerTasks.schedule(6 + i * 4, () -> {
                double a = lv.getRandom().nextDouble() * Math.PI * 2;
                // The square root spreads the spots evenly over the disc's area instead of
                // crowding them at the centre.
                double d = Math.sqrt(lv.getRandom().nextDouble()) * radius;
                Vec3 hit = Spells.ground(lv, c.add(Math.cos(a) * d, 0, Math.sin(a) * d));
                // Each orb starts 14 blocks up, shifted up to 3 blocks each way horizontally, so
                // it falls at a slant.
                Vec3 sky = hit.add(-3 + lv.getRandom().nextDouble() * 6, 14, -3 + lv.getRandom().nextDouble() * 6);
                // The range is the exact drop plus 0.5 so the orb reaches the ground and its end
                // burst fires there.
                Spells.Bolt b = new Spells.Bolt(Shape.ORB, Look.FIRE).p(0.55f, 3.5f, 0, 0).speed(1.1f)
                        .range(sky.distanceTo(hit) + 0.5).radius(0.6).hit((t, l) -> Combat.hurt(l, p, t, dmg * 0.5f))
                        .onEnd((at, l) -> {
                            for (LivingEntity e : Combat.around(l, at.add(0, 0.5, 0),
                                    CastScale.size(2.2), p)) {
                                Combat.hurt(l, p, e, dmg);
                                e.igniteForSeconds(5);
                            }
                            Vec3 g = Spells.ground(l, at);
                            Spells.fx(l, Shape.FLAMES, Look.FIRE, g).p(0.7f, 1.4f, 4, 0).life(30).spawn();
                            Spells.fx(l, Shape.CRACKS, Look.FIRE, g).size(1.3f).life(40).spawn();
                            Spells.fx(l, Shape.BURST, Look.FIRE, at.add(0, 0.4, 0)).size(1.4f).life(10).spawn();
                            Combat.destroySphere(l, at, 1, 2.5f, 10);
                        });
                Spells.launch(p, lv, sky, hit.subtract(sky), b);
            });
        return true;
    }

    /** GALE LANCE — an instant wind beam that knocks its targets up and away;
     *  the caster gets a burst of speed and a shove forward. */
    static boolean galeLance(ServerPlayer p, ServerLevel lv) {
        float dmg = Combat.dmg(p, 7);
        Vec3 look = p.getLookAngle();
        Combat.BeamResult r = Spells.beam(p, lv, Look.WIND, 20, 1.1, true,
                new Spells.BeamFx(0.55f, 3, 0.06f, 14), (t, l) -> {
                    Combat.hurt(l, p, t, dmg);
                    // This adds to the target's motion rather than replacing it.
                    t.push(look.x * 1.2, 0.75, look.z * 1.2);
                    t.needsSync = true;
                });
        Vec3 start = Spells.hand(p);
        Spells.fx(lv, Shape.SPIRAL, Look.WIND, start).dir(r.end().subtract(start))
                .p(0.95f, (float) r.end().distanceTo(start), 6, 2.0f).life(12).owner(p).spawn();
        // This gives Speed II (amplifier 1) for a fixed 2 seconds that is not scaled by the cast.
        Spells.effect(p, net.minecraft.world.effect.MobEffects.SPEED, 40, 1);
        p.push(look.x * 0.5, 0.1, look.z * 0.5); // the lance shoves you the way it flies
        p.needsSync = true;
        return true;
    }

    /** DOWNDRAFT — a column of wind under the caster that slams everything nearby down,
     *  throws it outward and slows it. Cast in the air, it first drives the caster down. */
    static boolean downdraft(ServerPlayer p, ServerLevel lv) {
        // The blast centre is fixed at the ground under the cast position, even if the caster then
        // falls or moves.
        Vec3 c = Spells.ground(lv, p.position());
        float dmg = Combat.dmg(p, 8);
        double radius = 7 * CastScale.size();
        boolean airborne = !p.onGround();
        // In the air the caster is driven straight down, and the blast waits a little longer.
        if (airborne) { p.setDeltaMovement(p.getDeltaMovement().x, -2.2, p.getDeltaMovement().z); p.needsSync = true; }
        Spells.fx(lv, Shape.PILLAR, Look.WIND, c).p(3.2f, 10.0f, 0, 0).life(14).spawn();
        Spells.fx(lv, Shape.RING, Look.WIND, c).p((float) radius + 1.0f, 1.6f, 0.5f, 0).life(16).spawn();
        // An airborne cast waits 4 ticks instead of 2 while the caster is driven down.
        ServerTasks.schedule(airborne ? 4 : 2, () -> {
            for (LivingEntity e : Combat.around(lv, c, radius, p)) {
                Combat.hurt(lv, p, e, dmg);
                Vec3 out = e.position().subtract(c);
                // The downward push is added before the outward fling.
                e.setDeltaMovement(e.getDeltaMovement().add(0, -0.8, 0)); // slammed down as they are thrown out
                Spells.fling(e, out, 1.3, 0.25);
                Combat.slow(e, 0.3, 40);
            }
            Spells.fx(lv, Shape.BURST, Look.WIND, c.add(0, 0.5, 0)).size(2.4f).life(12).flags(4).spawn();
        });
        return true;
    }

    /** TAILWIND — movement speed, attack speed, jump boost and faster flying for the duration;
     *  moving fast rams and knocks away whoever the caster runs into. */
    static boolean tailwind(ServerPlayer p, ServerLevel lv) {
        int ticks = CastScale.time(240);
        Combat.tempModifier(p, Attributes.MOVEMENT_SPEED, WIND_SPEED,
                CastScale.pot(0.8), AttributeModifier.Operation.ADD_MULTIPLIED_BASE, ticks);
        Combat.tempModifier(p, Attributes.ATTACK_SPEED, WIND_ATTACK,
                CastScale.pot(0.3), AttributeModifier.Operation.ADD_MULTIPLIED_BASE, ticks);
        Spells.effect(p, net.minecraft.world.effect.MobEffects.JUMP_BOOST, ticks, 2);
        // Faster flying for the duration, reset to the default flying speed when it ends.
        float baseFly = 0.05f;
        p.getAbilities().setFlyingSpeed(baseFly * (float) (1.0 + CastScale.pot(0.9)));
        p.onUpdateAbilities();
        // The reset writes 0.05 outright, not the speed the caster had before the cast.
        ServerTasks.schedule(ticks, () -> { p.getAbilities().setFlyingSpeed(baseFly); p.onUpdateAbilities(); });
        float ram = Combat.dmg(p, 7);
        java.util.Map<Integer, Long> struck = new java.util.HashMap<>();
        Vec3[] last = {p.position()};
        // Each enemy can be rammed at most once every 15 ticks, and only while the caster moves fast.
        Spells.zone(p, lv, Spells.fx(lv, Shape.AURA, Look.WIND, p.position())
                        .p(0.85f, 2.2f, 3, 0).follow(p).flags(8 | 64).life(ticks),
                1.9, 2, (fx, l, near, n) -> {
                    Vec3 now = p.position();
                    Vec3 moved = now.subtract(last[0]);
                    // The position is stored before the early return, so a slow stretch never adds
                    // into the next measurement.
                    last[0] = now;
                    // Dividing by 2 turns the distance since the last call into blocks per tick,
                    // assuming calls two ticks apart. Worked number: 0.8 blocks since the last
                    // call gives 0.4, which is above the 0.28 threshold.
                    double speed = moved.length() / 2.0; // blocks/tick
                    if (!p.isAlive() || speed < 0.28) return;
                    Vec3 dir = moved.normalize();
                    long t = l.getGameTime();
                    for (LivingEntity e : near) {
                        Long when = struck.get(e.getId());
                        // Each entity id can be rammed at most once per 15 game ticks. The map
                        // lives for the whole cast and is never cleared.
                        if (when != null && t - when < 15) continue;
                        struck.put(e.getId(), t);
                        // The ram scales with speed and is capped at 1.6×. At the 0.28 minimum it
                        // is 0.98×, at 0.4 it is 1.1×, and at 0.9 or more it is 1.6×.
                        Combat.hurt(l, p, e, (float) (ram * Math.min(1.6, 0.7 + speed)));
                        Spells.fling(e, dir, 1.2, 0.4);
                        Spells.fx(l, Shape.BURST, Look.WIND, e.position().add(0, e.getBbHeight() * 0.5, 0)).size(1.0f).life(8).spawn();
                    }
                }, null);
        Spells.fx(lv, Shape.RING, Look.WIND, Spells.ground(lv, p.position())).p(4.0f, 1.2f, 0.5f, 0).life(12).spawn();
        return true;
    }

    /** RAZOR GALE — three wind blades in a fan, one tick apart, each passing through
     *  blocks and bodies alike. */
    static boolean razorGale(ServerPlayer p, ServerLevel lv) {
        float dmg = Combat.dmg(p, 10);
        Vec3 look = p.getLookAngle();
        for (int i = -1; i <= 1; i++) {
            // The three blades fan out at −22°, 0° and +22° around the facing.
            Vec3 dir = look.yRot((float) Math.toRadians(i * 22)).normalize();
            Spells.Bolt b = new Spells.Bolt(Shape.CRESCENT, Look.WIND).p(2.0f, 2.4f, 0.65f, 0).speed(1.5f)
                    .range(14).radius(1.3).pierce(99).throughBlocks().cut(0.6f).roll(i * 0.35f)
                    .hit(Spells.damage(p, dmg).then((t, l) -> Spells.fling(t, dir, 1.5, 0.4)));
            // The launches go out at delays 0, 1 and 2. The hand position is read at launch, not
            // at cast.
            ServerTasks.schedule(i + 1, () -> Spells.launch(p, lv, Spells.hand(p), dir, b));
        }
        return true;
    }

    /** CYCLONE DIVE — a dash that hurts everyone passed through, leaving a cyclone at the
     *  end that lifts and spins enemies, then flings them outward. Fails when the dash can't go. */
    static boolean cycloneDive(ServerPlayer p, ServerLevel lv) {
        Vec3 start = p.position();
        var hits = new java.util.ArrayList<LivingEntity>();
        Vec3 end = Spells.dash(p, lv, CastScale.size(14), hits);
        // When the dash cannot go, the cast fails and nothing else happens: no damage, no effects
        // and no cyclone.
        if (end == null) return false;
        float pass = Combat.dmg(p, 6);
        for (LivingEntity e : hits) Combat.hurt(lv, p, e, pass);
        Vec3 a = start.add(0, 1, 0);
        Vec3 b = end.add(0, 1, 0);
        Spells.fx(lv, Shape.BEAM, Look.WIND, a).dir(b.subtract(a))
                .p(0.6f, (float) b.distanceTo(a), 2, 0).life(10).spawn();
        Vec3 g = Spells.ground(lv, end);
        float lift = Combat.dmg(p, 2.2);
        float fling = Combat.dmg(p, 8);
        double radius = 4.2;
        Spells.zone(p, lv, Spells.fx(lv, Shape.VORTEX, Look.WIND, g)
                        .p((float) (3.2 * CastScale.size()), 7.5f, 0.4f, 0.22f)
                        .life(CastScale.time(60)), radius, 4,
                (fx, l, enemies, n) -> {
                    Vec3 cc = fx.position();
                    for (LivingEntity e : enemies) {
                        Vec3 out = e.position().subtract(cc);
                        // This is the horizontal perpendicular to the outward vector, scaled to
                        // 0.35, which spins enemies around the centre.
                        Vec3 tangent = new Vec3(-out.z, 0, out.x).normalize().scale(0.35);
                        // Subtracting 8% of the offset pulls inward, so an enemy 3 blocks out gets
                        // 0.24 toward the centre. Vertical speed is set to 0.42 on every call,
                        // which keeps them lifted.
                        e.setDeltaMovement(tangent.x - out.x * 0.08, 0.42, tangent.z - out.z * 0.08);
                        e.needsSync = true;
                        Combat.hurt(l, p, e, lift);
                    }
                }, (fx, l, enemies, n) -> {
                    // The burst reaches 2 blocks past the zone radius, to 6.2, so enemies caught
                    // in the wider band are flung as well.
                    for (LivingEntity e : Combat.around(l, fx.position(), radius + 2.0, p)) {
                        Combat.hurt(l, p, e, fling);
                        Spells.fling(e, e.position().subtract(fx.position()), 1.6, 0.8);
                    }
                    Spells.fx(l, Shape.RING, Look.WIND, fx.position()).p(7.0f, 1.6f, 0.5f, 0).life(14).spawn();
                });
        return true;
    }
}
