/*
 * Implements eighteen weapon techniques as static server-side methods, and cast maps each
 * WeaponArt constant to exactly one of them. Each method reads the caster and level, works out
 * damage through WeaponArts.dmg and sizes, durations and counts through CastScale, then applies
 * hits, knockback and effects through Combat and Spells. Visuals and sound are spawned alongside
 * the gameplay effect. Staged techniques defer their later steps with ServerTasks.schedule, and
 * those closures capture values worked out at cast time. Every method returns true when the
 * technique went off and false when it refused to start, which cast passes straight back.
 */
package com.seldatec.ability;

import com.seldatec.entity.HakushoMob;
import com.seldatec.fx.Look;
import com.seldatec.fx.Shape;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/**
 * The weapon techniques, one per {@link WeaponArt}.
 */
final class WeaponKit {
    private WeaponKit() {
    }

    /**
     * Builds an identifier in the fixed "seldatec" namespace; the attribute modifier ids below are
     * made with it.
     */
    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("seldatec", path);
    }

    /**
     * The switch expression has no default, so the compiler requires a case for every WeaponArt
     * constant. The boolean is whatever the chosen technique returns: false when it could not
     * start (a blocked dash, no shield, nobody in range), true otherwise.
     */
    static boolean cast(WeaponArt art, ServerPlayer p, ServerLevel lv) {
        return switch (art) {
            case KATANA_1 -> flashStep(p, lv);
            case KATANA_2 -> hundredSlashes(p, lv);
            case KATANA_3 -> blackFlameDraw(p, lv);
            case SPEAR_1 -> piercingThrust(p, lv);
            case SPEAR_2 -> gateSweep(p, lv);
            case SPEAR_3 -> heavensLance(p, lv);
            case SWORD_SHIELD_1 -> wardensCut(p, lv);
            case SWORD_SHIELD_2 -> shieldCharge(p, lv);
            case SWORD_SHIELD_3 -> bulwark(p, lv);
            case BOW_1 -> spiritArrow(p, lv);
            case BOW_2 -> arrowRain(p, lv);
            case BOW_3 -> judgmentShot(p, lv);
            case SCYTHE_1 -> reap(p, lv);
            case SCYTHE_2 -> soulHarvest(p, lv);
            case SCYTHE_3 -> ferrymansToll(p, lv);
            case FISTS_1 -> barrage(p, lv);
            case FISTS_2 -> wavePalm(p, lv);
            case FISTS_3 -> hundredfold(p, lv);
        };
    }

    /**
     * Returns a point 60% of the player's bounding-box height above the feet. For a 1.8-tall
     * hitbox that is 1.08 above the position. Slashes, crescents and chains start here.
     */
    private static Vec3 chestOf(ServerPlayer p) {
        return p.position().add(0, p.getBbHeight() * 0.6, 0);
    }

    /**
     * Shared slash visual at chest height, pointed along the flattened look direction. Only the
     * look, size and roll change between callers.
     */
    private static void slash(ServerLevel lv, ServerPlayer p, Look look, float size, float roll) {
        Spells.fx(lv, Shape.SLASH, look, chestOf(p)).dir(Spells.flatLook(p))
                .p(size, 2.6F, 0.6F, 0).roll(roll).life(9).owner(p).spawn();
    }

    /** Katana 1 — flash step: a fast dash cutting and bleeding whatever lies
     * in the path. */
    static boolean flashStep(ServerPlayer p, ServerLevel lv) {
        // The start is saved before the dash moves the player, so the trail can be drawn from the
        // old spot to the new one.
        Vec3 start = p.position();
        java.util.List<LivingEntity> hits = new java.util.ArrayList<>();
        // The empty list is handed to the dash and the loop below then reads whatever it holds. A
        // null end means the dash did not happen, so no damage or visuals follow and the cast
        // reports failure.
        Vec3 end = Spells.dash(p, lv, CastScale.size(8), hits);
        if (end == null) {
            return false;
        }
        float d = WeaponArts.dmg(p, 1.6);
        for (LivingEntity e : hits) {
            Combat.hurt(lv, p, e, d);
            Spells.bleed(p, lv, e, WeaponArts.dmg(p, 0.15), 3);
        }
        // Both ends are raised one block so the beam and slash run at body height rather than
        // along the ground. The slash is centred on the midpoint of the path.
        Vec3 a = start.add(0, 1, 0);
        Vec3 b = end.add(0, 1, 0);
        Spells.fx(lv, Shape.BEAM, Look.CURSED, a).dir(b.subtract(a))
                .p(0.18F, (float) b.distanceTo(a), 0, 0).life(8).spawn();
        Spells.fx(lv, Shape.SLASH, Look.CURSED, a.add(b).scale(0.5)).dir(b.subtract(a))
                .p(2.2F, 3.0F, 0.5F, 0).roll(0.6F).life(10).spawn();
        lv.playSound(null, p.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS, 1.0F, 1.5F);
        return true;
    }

    /** Katana 2 — a rapid series of slashes, then a finishing cut that flings. */
    static boolean hundredSlashes(ServerPlayer p, ServerLevel lv) {
        // Cut k fires after a delay of k*2. If CastScale.n(8) gives 8, the cuts land at 0, 2, ...
        // 14 and the finisher at 8*2+2 = 18, two steps after the last cut.
        int cuts = CastScale.n(8);
        float each = WeaponArts.dmg(p, 0.42);
        for (int i = 0; i < cuts; i++) {
            // Copies the loop counter into a final local, because the lambda cannot capture the
            // changing i.
            final int n = i;
            ServerTasks.schedule(i * 2, () -> {
                // The player may die between scheduling and running. A dead caster's remaining
                // cuts then do nothing.
                if (!p.isAlive()) {
                    return;
                }
                for (LivingEntity e : Spells.arc(p, lv, CastScale.size(4), 0.25)) {
                    Combat.hurt(lv, p, e, each);
                    e.setInvulnerableTime(0); // reset so every cut lands
                }
                // Alternates the slash roll side to side with a three-step size pattern: n=0 gives
                // 0.3, n=1 gives -0.45, n=2 gives 0.6, n=3 gives -0.3, then the pattern repeats.
                slash(lv, p, Look.CURSED, 2.0F, (n % 2 == 0 ? 1 : -1) * (0.3F + 0.15F * (n % 3)));
                lv.playSound(null, p.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP,
                        SoundSource.PLAYERS, 0.6F, 1.6F + 0.05F * n);
            });
        }
        ServerTasks.schedule(cuts * 2 + 2, () -> {
            if (!p.isAlive()) {
                return;
            }
            // The finisher uses a slightly wider radius (4.5 against 4) and a narrower last
            // argument than the cuts. It hits once with 1.2 damage and flings along the look
            // direction.
            for (LivingEntity e : Spells.arc(p, lv, CastScale.size(4.5), 0.2)) {
                Combat.hurt(lv, p, e, WeaponArts.dmg(p, 1.2));
                Spells.fling(e, p.getLookAngle(), 1.3, 0.45);
            }
            slash(lv, p, Look.CURSED, 3.0F, 0);
        });
        return true;
    }

    /** Katana 3 — the black flame draw: a brief slowed stance, then a piercing
     * crescent that sets its targets alight. */
    static boolean blackFlameDraw(ServerPlayer p, ServerLevel lv) {
        // The self-slow lasts 12, the same delay as the scheduled release below, so the stance and
        // the wind-up end together.
        Combat.slow(p, 0.8, 12);
        Spells.fx(lv, Shape.AURA, Look.CURSED, p.position())
                .p(0.8F, 2.2F, 2.0F, 0).follow(p).owner(p).flags(72).life(14).spawn();
        // Damage is worked out at cast time and captured by the closure, so it does not follow
        // changes made during the wind-up.
        float d = WeaponArts.dmg(p, 3.2);
        ServerTasks.schedule(12, () -> {
            if (!p.isAlive()) {
                return;
            }
            // Direction is read when the crescent is released, not when the stance began, so the
            // player can re-aim during the wind-up.
            Vec3 look = Spells.flatLook(p);
            // pierce(99) and throughBlocks let the crescent pass through many targets and through
            // terrain until its range of 20 runs out. Each hit deals the captured damage, then
            // burns for six seconds and flings along the release direction.
            Spells.Bolt b = new Spells.Bolt(Shape.CRESCENT, Look.CURSED)
                    .p(4.2F, 2.8F, 1.1F, 0).speed(1.6F).range(20).radius(2.2).pierce(99)
                    .throughBlocks().cut(1.2F)
                    .hit(Spells.damage(p, d).then((t, l) -> {
                        t.igniteForSeconds(6);
                        Spells.fling(t, look, 0.9, 0.3);
                    }));
            Spells.launch(p, lv, chestOf(p), look, b);
            slash(lv, p, Look.CURSED, 3.4F, 0);
            lv.playSound(null, p.blockPosition(), SoundEvents.BLAZE_SHOOT, SoundSource.PLAYERS, 1.0F, 0.6F);
        });
        return true;
    }

    /** Spear 1 — lunge thrust: lunge forward and pierce a line ahead. */
    static boolean piercingThrust(ServerPlayer p, ServerLevel lv) {
        Vec3 look = p.getLookAngle();
        Vec3 flat = Spells.flatLook(p);
        // Pushes the player forward at 0.9 of the flat look direction, keeping any upward speed
        // but never less than 0.1 upward so the lunge lifts slightly off the ground.
        p.setDeltaMovement(flat.x * 0.9, Math.max(0.1, p.getDeltaMovement().y), flat.z * 0.9);
        // A player's motion is applied on their own client, so the new velocity has to be sent in
        // a packet or the lunge would not happen for them.
        p.connection.send(new ClientboundSetEntityMotionPacket(p));
        float d = WeaponArts.dmg(p, 1.7);
        // The fling uses the full look vector captured before the beam, so a target can be thrown
        // up or down along the aim, not only horizontally.
        Spells.beam(p, lv, Look.HOLY, CastScale.size(7), 0.8, true,
                new Spells.BeamFx(0.22F, 1, 0, 8),
                Spells.damage(p, d).then((t, l) -> Spells.fling(t, look, 0.7, 0.2)));
        lv.playSound(null, p.blockPosition(), SoundEvents.TRIDENT_THROW.value(),
                SoundSource.PLAYERS, 1.0F, 1.2F);
        return true;
    }

    /** Spear 2 — gate sweep: hits everything around and flings it outward. */
    static boolean gateSweep(ServerPlayer p, ServerLevel lv) {
        double r = CastScale.size(4.5);
        float d = WeaponArts.dmg(p, 1.4);
        Vec3 c = p.position();
        // The centre is raised one block for the search, but the fling direction below is measured
        // from the unraised position c. Each target is pushed straight away from where the caster
        // stands.
        for (LivingEntity e : Combat.around(lv, c.add(0, 1, 0), r, p)) {
            Combat.hurt(lv, p, e, d);
            Spells.fling(e, e.position().subtract(c), 1.3, 0.45);
        }
        Spells.fx(lv, Shape.RING, Look.HOLY, Spells.ground(lv, c).add(0, 1, 0))
                .p((float) r, 0.4F, 0.6F, 0).life(10).spawn();
        // 1.57 is about pi/2, so four slashes turn the look direction by about 0, 90, 180 and 270
        // degrees. They are spread over four consecutive scheduled steps, giving the visual of a
        // full spin.
        for (int i = 0; i < 4; i++) {
            float roll = i * 1.57F;
            ServerTasks.schedule(i, () -> Spells.fx(lv, Shape.SLASH, Look.HOLY, chestOf(p))
                    .dir(Spells.flatLook(p).yRot(roll))
                    .p((float) r * 0.7F, 2.4F, 0.5F, 0).life(8).spawn());
        }
        lv.playSound(null, p.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS, 1.0F, 0.8F);
        return true;
    }

    /** Spear 3 — the heaven's lance: a delayed strike at the aimed point that
     * roots those nearby and breaks blocks. */
    static boolean heavensLance(ServerPlayer p, ServerLevel lv) {
        // The aim point is snapped to the ground so the marker, pillar and damage sphere all sit
        // at floor level.
        Vec3 at = Spells.ground(lv, Spells.aimPoint(p, lv, CastScale.size(30)));
        double r = CastScale.size(4.5);
        float d = WeaponArts.dmg(p, 3.4);
        // The sigil lives 18, longer than the 16 delay before impact, so the marked spot stays
        // visible until the strike lands.
        Spells.fx(lv, Shape.SIGIL, Look.HOLY, at.add(0, 0.05, 0)).p((float) r, 0.01F, 0, 0).life(18).spawn();
        Spells.fx(lv, Shape.PILLAR, Look.HOLY, p.position()).p(0.4F, 10, 0, 0).life(10).spawn();
        lv.playSound(null, p.blockPosition(), SoundEvents.TRIDENT_RIPTIDE_1.value(),
                SoundSource.PLAYERS, 1.0F, 1.4F);
        // Every value the impact uses (at, r, d) is fixed at cast time. Unlike the other delayed
        // arts there is no alive check, so the strike still lands if the caster dies during the
        // delay.
        ServerTasks.schedule(16, () -> {
            Spells.fx(lv, Shape.PILLAR, Look.HOLY, at).p(1.2F, 18, 0, 0).life(16).spawn();
            Spells.fx(lv, Shape.CRACKS, Look.HOLY, at).size((float) r).life(60).spawn();
            Spells.fx(lv, Shape.BURST, Look.HOLY, at.add(0, 1, 0))
                    .size((float) r * 0.6F).life(12).flags(4).spawn();
            // The damage sphere is centred 0.8 above the grounded point so it reaches creatures
            // standing on that ground.
            for (LivingEntity e : Combat.around(lv, at.add(0, 0.8, 0), r, p)) {
                Combat.hurt(lv, p, e, d);
                Spells.root(p, e, 0.6);
            }
            // Terrain around the impact point is broken as part of the strike, after the damage
            // pass.
            Combat.destroySphere(lv, at, 2, 3.0F, 30);
            lv.playSound(null, BlockPos.containing(at), SoundEvents.LIGHTNING_BOLT_IMPACT,
                    SoundSource.PLAYERS, 1.0F, 1.2F);
        });
        return true;
    }

    /**
     * Gate for shield techniques. Any shield grade above zero passes. Otherwise the player sees a
     * message built from the technique's name, and the false makes the caller refuse the cast.
     */
    private static boolean needShield(ServerPlayer p, String art) {
        if (WeaponArts.shieldGrade(p) > 0) {
            return true;
        }
        p.sendOverlayMessage(Component.literal(art + " needs a shield of the line in your off hand."));
        return false;
    }

    /** Sword & shield 1 — warden's cut: an arc cut that slows, granting
     * resistance when a shield is held. */
    static boolean wardensCut(ServerPlayer p, ServerLevel lv) {
        float d = WeaponArts.dmg(p, 1.7);
        for (LivingEntity e : Spells.arc(p, lv, CastScale.size(3.6), 0.3)) {
            Combat.hurt(lv, p, e, d);
            Combat.slow(e, 0.6, 30);
            Spells.fling(e, p.getLookAngle(), 0.6, 0.2);
        }
        // This art does not require a shield; one only adds resistance. Grades 1 and 2 give
        // amplifier 0, and grade 3 or higher gives amplifier 1.
        int shield = WeaponArts.shieldGrade(p);
        if (shield > 0) {
            Spells.effect(p, MobEffects.RESISTANCE, CastScale.time(60), shield >= 3 ? 1 : 0);
        }
        slash(lv, p, Look.SPIRIT, 2.6F, -0.4F);
        lv.playSound(null, p.blockPosition(), SoundEvents.PLAYER_ATTACK_STRONG, SoundSource.PLAYERS, 1.0F, 0.9F);
        return true;
    }

    /** Sword & shield 2 — shield charge: a dash that roots and knocks back
     * what it meets. */
    static boolean shieldCharge(ServerPlayer p, ServerLevel lv) {
        if (!needShield(p, "Shield Charge")) {
            return false;
        }
        Vec3 start = p.position();
        java.util.List<LivingEntity> hits = new java.util.ArrayList<>();
        Vec3 end = Spells.dash(p, lv, CastScale.size(6), hits);
        if (end == null) {
            return false;
        }
        float d = WeaponArts.dmg(p, 1.5);
        // The fling direction is the actual path travelled, not the look vector. A dash cut short
        // by terrain or hits pushes along the distance really covered.
        Vec3 dir = end.subtract(start);
        for (LivingEntity e : hits) {
            Combat.hurt(lv, p, e, d);
            Spells.root(p, e, 0.35);
            Spells.fling(e, dir, 1.0, 0.35);
        }
        Spells.fx(lv, Shape.WAVE, Look.SPIRIT, Spells.ground(lv, end))
                .dir(Spells.flatLook(p)).p(1.6F, 2.0F, 0.6F, 0).speed(0.2F).life(10).spawn();
        lv.playSound(null, p.blockPosition(), SoundEvents.SHIELD_BLOCK.value(), SoundSource.PLAYERS, 1.2F, 0.7F);
        return true;
    }

    /** Sword & shield 3 — bulwark: resistance, steady footing and a dome that
     * pushes nearby foes away. */
    static boolean bulwark(ServerPlayer p, ServerLevel lv) {
        if (!needShield(p, "Bulwark")) {
            return false;
        }
        // A single duration drives the resistance effect, the knockback-resistance modifier, the
        // recorded bulwark end time and the dome's life, so all four end together.
        int ticks = CastScale.time(120);
        Spells.effect(p, MobEffects.RESISTANCE, ticks, 2);
        Combat.tempModifier(p, Attributes.KNOCKBACK_RESISTANCE, id("bulwark_steady"), 1.0,
                AttributeModifier.Operation.ADD_VALUE, ticks);
        // The value passed scales with shield grade: 0.25 + 0.05 * grade, so grade 1 gives 0.30
        // and grade 3 gives 0.40.
        WeaponArtEvents.bulwark(p, lv.getGameTime() + ticks, 0.25 + 0.05 * WeaponArts.shieldGrade(p));
        Spells.zone(p, lv, Spells.fx(lv, Shape.DOME, Look.SPIRIT, p.position())
                        .p(2.6F, 0, 0.6F, 0).follow(p).flags(64).life(ticks), 2.8, 20,
                (fx, l, near, n) -> {
                    for (LivingEntity e : near) {
                        // Each creature in the dome is pushed outward along the line from the
                        // caster's current position. The dome follows the caster, so the push
                        // centre moves with them.
                        Spells.fling(e, e.position().subtract(p.position()), 0.8, 0.2);
                    }
                }, null);
        lv.playSound(null, p.blockPosition(), SoundEvents.ANVIL_LAND, SoundSource.PLAYERS, 0.8F, 0.6F);
        return true;
    }

    /** Bow 1 — spirit arrow: a fast arrow that pierces its targets. */
    static boolean spiritArrow(ServerPlayer p, ServerLevel lv) {
        float d = WeaponArts.dmg(p, 2.2);
        // A narrow, fast shard: speed 2.4, range 40, hit radius 0.7. pierce(2) sets how many
        // targets it may pass through.
        Spells.Bolt b = new Spells.Bolt(Shape.SHARD, Look.SPIRIT)
                .p(1.6F, 0.35F, 1.0F, 0).speed(2.4F).range(40).radius(0.7).pierce(2)
                .hit(Spells.damage(p, d))
                .onEnd((at, l) -> Spells.fx(l, Shape.BURST, Look.SPIRIT, at).size(1.0F).life(8).spawn());
        // Launched from the hand along the full look vector, so unlike the crescents it can be
        // aimed up or down.
        Spells.launch(p, lv, Spells.hand(p), p.getLookAngle(), b);
        lv.playSound(null, p.blockPosition(), SoundEvents.ARROW_SHOOT, SoundSource.PLAYERS, 1.0F, 0.7F);
        return true;
    }

    /** Bow 2 — arrow rain: a volley raining on where you point. */
    static boolean arrowRain(ServerPlayer p, ServerLevel lv) {
        Vec3 at = Spells.ground(lv, Spells.aimPoint(p, lv, CastScale.size(28)));
        double r = CastScale.size(4);
        int life = CastScale.time(60);
        // Each zone pulse deals this small amount, so total damage depends on how many pulses a
        // target stands through.
        float each = WeaponArts.dmg(p, 0.45);
        Spells.zone(p, lv, Spells.fx(lv, Shape.SIGIL, Look.HOLY, at.add(0, 0.05, 0))
                .p((float) r, 0.01F, 0, 0).life(life), 4, 4, (fx, l, near, n) -> {
            for (LivingEntity e : near) {
                Combat.hurt(l, p, e, each);
                // Clearing invulnerability lets the next pulse damage the same target instead of
                // being swallowed by the hit cooldown.
                e.setInvulnerableTime(0);
            }
            // falling shards from the volley
            for (int i = 0; i < 3; i++) {
                double a = l.getRandom().nextDouble() * Math.PI * 2;
                // The square root spreads the falling shards evenly over the disc's area. A plain
                // random radius would crowd them toward the centre.
                double rr = Math.sqrt(l.getRandom().nextDouble()) * r;
                Vec3 top = at.add(Math.cos(a) * rr, 9, Math.sin(a) * rr);
                Spells.fx(l, Shape.SHARD, Look.HOLY, top).dir(new Vec3(0, -1, 0))
                        .p(1.4F, 0.25F, 1.0F, 0).speed(1.6F).life(6).spawn();
            }
        }, null);
        lv.playSound(null, p.blockPosition(), SoundEvents.ARROW_SHOOT, SoundSource.PLAYERS, 1.0F, 1.4F);
        return true;
    }

    /** Bow 3 — judgment shot: a long beam that marks and reveals what it hits. */
    static boolean judgmentShot(ServerPlayer p, ServerLevel lv) {
        // Beam range is CastScale.size(48), and 4.0 is the largest damage multiplier passed in
        // this file.
        float d = WeaponArts.dmg(p, 4.0);
        int markTicks = CastScale.time(120);
        Spells.beam(p, lv, Look.JUDGEMENT, CastScale.size(48), 1.0, true,
                new Spells.BeamFx(0.35F, 2, 0.02F, 14),
                Spells.damage(p, d).then((t, l) -> {
                    // The mark expiry and the glowing effect share markTicks, so a target stays
                    // visible for exactly as long as it stays marked.
                    WeaponArtEvents.mark(t, l.getGameTime() + markTicks);
                    Spells.effect(t, MobEffects.GLOWING, markTicks, 0);
                }));
        lv.playSound(null, p.blockPosition(), SoundEvents.CROSSBOW_SHOOT, SoundSource.PLAYERS, 1.2F, 0.6F);
        return true;
    }

    /** Scythe 1 — reaping cut: a wide crescent reap that mends the wielder
     * with part of what it deals. */
    static boolean reap(ServerPlayer p, ServerLevel lv) {
        float d = WeaponArts.dmg(p, 1.5);
        float dealt = 0;
        // The arc's last argument is negative here, where the other arcs use positive values.
        for (LivingEntity e : Spells.arc(p, lv, CastScale.size(4.5), -0.35)) {
            Combat.hurt(lv, p, e, d);
            // The total counts the requested d once per target, not what Combat.hurt actually
            // removed. Three targets at d = 8 add up to 24, healing 24 * 0.12 = 2.88.
            dealt += d;
        }
        if (dealt > 0) {
            p.heal(dealt * 0.12F);
        }
        Spells.fx(lv, Shape.CRESCENT, Look.SOUL, chestOf(p))
                .dir(Spells.flatLook(p)).p(3.6F, 2.2F, 0.8F, 0).life(10).spawn();
        lv.playSound(null, p.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS, 1.0F, 0.6F);
        return true;
    }

    /** Scythe 2 — soul harvest: spectral chains drag everything near you
     * in, then a second pass reaps the gathered. */
    static boolean soulHarvest(ServerPlayer p, ServerLevel lv) {
        double pullR = CastScale.size(8);
        // Everything within the pull radius is yanked toward the caster's position and gets a
        // chain drawn from the caster's chest to its own.
        for (LivingEntity e : Combat.around(lv, p.position().add(0, 1, 0), pullR, p)) {
            Spells.yank(e, p.position(), 1.8);
            Spells.fx(lv, Shape.CHAIN, Look.SOUL, chestOf(p))
                    .dir(Spells.chest(e).subtract(chestOf(p)))
                    .p(0.2F, (float) Spells.chest(e).distanceTo(chestOf(p)), 0, 0).life(8).spawn();
        }
        float d = WeaponArts.dmg(p, 1.9);
        // The reap runs 9 later, after the pull has drawn targets closer. It searches a smaller
        // radius (4.2 against 8), so only creatures that actually arrived near the caster are hit.
        ServerTasks.schedule(9, () -> {
            int caught = 0;
            for (LivingEntity e : Combat.around(lv, p.position().add(0, 1, 0), CastScale.size(4.2), p)) {
                Combat.hurt(lv, p, e, d);
                caught++;
            }
            if (caught > 0) {
                // Heals 4% of max health per creature caught, counting at most five. With 20 max
                // health and 3 caught that is 20 * 0.04 * 3 = 2.4, and the most it can reach is
                // 20%.
                p.heal(p.getMaxHealth() * 0.04F * Math.min(5, caught));
            }
            Spells.fx(lv, Shape.CRESCENT, Look.SOUL, chestOf(p))
                    .dir(Spells.flatLook(p)).p(4.4F, 2.4F, 1.0F, 0)
                    .flags(16).life(12).spawn();
            lv.playSound(null, p.blockPosition(), SoundEvents.SOUL_ESCAPE.value(),
                    SoundSource.PLAYERS, 1.0F, 0.8F);
        });
        return true;
    }

    /** Scythe 3 — the ferryman's toll: marks everyone nearby; after a delay
     * each takes damage growing with its missing health, less so for bosses. */
    static boolean ferrymansToll(ServerPlayer p, ServerLevel lv) {
        java.util.List<LivingEntity> marked = Combat.around(lv, p.position().add(0, 1, 0), CastScale.size(12), p);
        // With nobody in range the art refuses, shows a message and returns false, so nothing is
        // spent on an empty toll.
        if (marked.isEmpty()) {
            p.sendOverlayMessage(Component.literal("No one nearby owes the ferryman."));
            return false;
        }
        for (LivingEntity e : marked) {
            Spells.fx(lv, Shape.SIGIL, Look.SOUL, e.position().add(0, 0.05, 0))
                    .p(1.2F, 0.01F, 0, 0).life(30).spawn();
        }
        // The toll starts at the base and rises with missing health, but can never exceed the cap.
        float base = WeaponArts.dmg(p, 2.0);
        float cap = WeaponArts.dmg(p, 6.0);
        lv.playSound(null, p.blockPosition(), SoundEvents.BELL_RESONATE, SoundSource.PLAYERS, 1.0F, 0.6F);
        ServerTasks.schedule(30, () -> {
            for (LivingEntity e : marked) {
                // Targets that died or changed level during the delay are skipped, so the list
                // captured at cast time is only used for creatures still present.
                if (!e.isAlive() || e.level() != lv) {
                    continue;
                }
                // Only a HakushoMob whose kind reports boss counts as big. Every other creature
                // uses the steeper 0.12 rate.
                boolean big = e instanceof HakushoMob m && m.getKind().isBoss();
                float missing = e.getMaxHealth() - e.getHealth();
                // Suppose base is 10 and cap is 30. A creature missing 30 health takes 10 + 30 *
                // 0.12 = 13.6, or 10 + 30 * 0.04 = 11.2 if it is a boss. A non-boss reaches the
                // cap once missing health passes (30 - 10) / 0.12, about 167.
                float toll = Math.min(cap, base + missing * (big ? 0.04F : 0.12F));
                Combat.hurt(lv, p, e, toll);
                Spells.fx(lv, Shape.CRESCENT, Look.SOUL, Spells.chest(e).add(0, 1.2, 0))
                        .dir(new Vec3(0, -1, 0.3)).p(2.2F, 2.0F, 0.8F, 0).life(10).spawn();
            }
            lv.playSound(null, p.blockPosition(), SoundEvents.SOUL_ESCAPE.value(),
                    SoundSource.PLAYERS, 1.2F, 0.5F);
        });
        return true;
    }

    /** Fists 1 — rapid barrage into a finishing blow. */
    static boolean barrage(ServerPlayer p, ServerLevel lv) {
        int blows = CastScale.n(6);
        float each = WeaponArts.dmg(p, 0.45);
        for (int i = 0; i < blows; i++) {
            // Whether this blow is the finisher is fixed outside the lambda, so each scheduled
            // closure knows its own role.
            boolean last = i == blows - 1;
            ServerTasks.schedule(i * 2, () -> {
                if (!p.isAlive()) {
                    return;
                }
                for (LivingEntity e : Spells.arc(p, lv, CastScale.size(3.2), 0.4)) {
                    // The final blow deals double damage and adds a strong upward fling. Clearing
                    // invulnerability after every blow lets the next one, two steps later, land.
                    Combat.hurt(lv, p, e, last ? each * 2.0F : each);
                    e.setInvulnerableTime(0);
                    if (last) {
                        Spells.fling(e, p.getLookAngle(), 1.2, 0.7);
                    }
                }
                // The impact burst is placed 1.6 along the look from the eyes and dropped 0.4,
                // roughly where the fist would hit.
                Vec3 at = p.getEyePosition().add(p.getLookAngle().scale(1.6)).add(0, -0.4, 0);
                Spells.fx(lv, Shape.BURST, Look.SPIRIT, at)
                        .size(last ? 1.2F : 0.6F).life(6).spawn();
                lv.playSound(null, p.blockPosition(), SoundEvents.PLAYER_ATTACK_KNOCKBACK,
                        SoundSource.PLAYERS, 0.7F, 1.3F);
            });
        }
        return true;
    }

    /** Fists 2 — wave palm: a shockwave of pressed air throwing every foe
     * within reach in front of you. */
    static boolean wavePalm(ServerPlayer p, ServerLevel lv) {
        Vec3 f = Spells.flatLook(p);
        // The search sphere is centred 3.5 ahead of the caster. Its radius is CastScale.size(4.5),
        // which can reach behind the caster, and the facing check below drops those creatures.
        Vec3 c = p.position().add(f.scale(3.5));
        float d = WeaponArts.dmg(p, 2.2);
        for (LivingEntity e : Combat.around(lv, c.add(0, 0.8, 0), CastScale.size(4.5), p)) {
            Vec3 to = e.position().subtract(p.position());
            // Creatures more than about 84 degrees off the flat facing (dot below 0.1) are
            // skipped. A creature within 0.1 of the caster's position is kept without the check,
            // because its direction cannot be normalised meaningfully.
            if (to.lengthSqr() > 0.01 && to.normalize().dot(f) < 0.1) {
                continue;
            }
            Combat.hurt(lv, p, e, d);
            // Every creature that is hit is thrown along the caster's flat facing, not away from
            // the wave centre.
            Spells.fling(e, f, 2.0, 0.5);
        }
        Vec3 at = p.getEyePosition().add(p.getLookAngle().scale(1.4)).add(0, -0.3, 0);
        Spells.fx(lv, Shape.RING, Look.SPIRIT, at).dir(p.getLookAngle())
                .p(3.6F, 0, 0.7F, 0).flags(1).speed(0.7F).life(12).spawn();
        Spells.fx(lv, Shape.WAVE, Look.SPIRIT, Spells.ground(lv, c))
                .dir(f).p(3.0F, 2.4F, 0.6F, 0).speed(0.4F).life(12).spawn();
        lv.playSound(null, p.blockPosition(), SoundEvents.WARDEN_SONIC_BOOM, SoundSource.PLAYERS, 0.6F, 1.6F);
        return true;
    }

    /**
     * Each boost has its own fixed id, so the four modifiers stay distinct on the player's
     * attributes.
     */
    private static final Identifier HF_DAMAGE = id("hundredfold_damage");
    private static final Identifier HF_SPEED = id("hundredfold_speed");
    private static final Identifier HF_ATTACK = id("hundredfold_attack");
    private static final Identifier HF_STEADY = id("hundredfold_steady");

    /** Fists 3 — hundredfold force: temporary boosts to attack damage, attack
     * speed, movement and footing. */
    static boolean hundredfold(ServerPlayer p, ServerLevel lv) {
        // One duration is shared by all four modifiers, the recorded end time and the aura, so
        // every part of the buff ends together.
        int ticks = CastScale.time(200);
        // Attack damage multiplies the total value, while attack and movement speed multiply only
        // the base value. The damage bonus therefore also scales other additive bonuses.
        Combat.tempModifier(p, Attributes.ATTACK_DAMAGE, HF_DAMAGE, CastScale.pot(0.35),
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL, ticks);
        Combat.tempModifier(p, Attributes.ATTACK_SPEED, HF_ATTACK, CastScale.pot(0.20),
                AttributeModifier.Operation.ADD_MULTIPLIED_BASE, ticks);
        Combat.tempModifier(p, Attributes.MOVEMENT_SPEED, HF_SPEED, CastScale.pot(0.20),
                AttributeModifier.Operation.ADD_MULTIPLIED_BASE, ticks);
        Combat.tempModifier(p, Attributes.KNOCKBACK_RESISTANCE, HF_STEADY, 0.5,
                AttributeModifier.Operation.ADD_VALUE, ticks);
        // Records the buff's end time together with a damage amount worked out from the 0.60
        // multiplier at cast time.
        WeaponArtEvents.hundredfold(p, lv.getGameTime() + ticks,
                WeaponArts.dmg(p, 0.60));
        Spells.fx(lv, Shape.AURA, Look.WILD, p.position())
                .p(0.9F, 2.4F, 3.0F, 0).follow(p).owner(p)
                .flags(72).life(ticks).spawn();
        // ground cracks around the user
        Spells.fx(lv, Shape.CRACKS, Look.EARTH, Spells.ground(lv, p.position()))
                .size(3.0F).life(50).spawn();
        // The ring and cracks are placed at ground level under the caster and stay where they were
        // spawned, while the aura follows the caster for the whole duration.
        Spells.fx(lv, Shape.RING, Look.WILD, Spells.ground(lv, p.position()))
                .p(5.0F, 1.6F, 0.5F, 0).life(14).spawn();
        lv.playSound(null, p.blockPosition(), SoundEvents.RAVAGER_ROAR, SoundSource.PLAYERS, 1.0F, 0.8F);
        return true;
    }
}
