/*
 * Implements server-side abilities. Each one takes the casting player and level, deals damage,
 * adds crowd control, buffs or healing through the Combat, Spells, CastScale and ServerTasks
 * helpers, spawns visual effects, and returns whether the cast went ahead. Two private helpers,
 * writ and column, are each shared by a pair of public abilities that differ only in look and one
 * flag. Delayed parts run through ServerTasks.schedule and capture the caster, point and damage
 * values computed at cast time. Every handler returns true, except writ when its trace hits
 * nothing.
 */
package com.seldatec.ability;

import com.seldatec.energy.EnergyAttachments;
import com.seldatec.energy.EnergyManager;
import com.seldatec.fx.Look;
import com.seldatec.fx.Shape;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** Ability kit: binding writs, a delayed judgement column, decree wards, a piercing light bolt and void abilities. */
final class OfficialKit {
    /**
     * blackDecree reuses AEGIS_ARMOR for its armour modifier, so both decrees apply armour under
     * the same identifier.
     */
    private static final Identifier AEGIS_ARMOR     = id("aegis_armor");
    private static final Identifier AEGIS_TOUGHNESS = id("aegis_toughness");

    private OfficialKit() {}

    /**
     * Builds identifiers in the seldatec namespace; for example, id("aegis_armor") gives
     * seldatec:aegis_armor.
     */
    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("seldatec", path);
    }

    /** Shared binding writ: roots the first target in sight and chains it. {@code weaken} also weakens the target. */
    private static boolean writ(ServerPlayer p, ServerLevel lv, Look look, boolean weaken) {
        Vec3 dir = p.getLookAngle();
        // Traces up to 25 blocks along the look direction with a width of 1.0, and only
        // hits().get(0) becomes the target.
        var beam = Combat.trace(lv, p, p.getEyePosition(), dir, 25, 1.0, false);
        // Returning false tells the caller the cast did not go ahead, after showing the reason in
        // the overlay.
        if (beam.hits().isEmpty()) { p.sendOverlayMessage(Component.literal("No target in sight.")); return false; }
        LivingEntity target = beam.hits().get(0);
        Combat.hurt(lv, p, target, Combat.dmg(p, 4));
        var ticks = Spells.root(p, target, 1.0);
        // A non-positive root duration falls back to 12 ticks, so the seal and chains still appear
        // briefly.
        if (ticks <= 0) ticks = 12;
        if (weaken) { Spells.weaken(target, CastScale.time(100)); }

        // The seal size is max(1.4, width × 1.6); a target 0.6 wide gives 0.96, which is raised to
        // 1.4.
        Vec3 feet = Spells.ground(lv, target.position());
        // A seal on the ground under the bound target, with four chains anchored around it.
        Spells.fx(lv, Shape.SIGIL, look, feet).p(Math.max(1.4f, target.getBbWidth() * 1.6f), 0.03f, 0, 0).life(ticks).spawn();
        // Anchors sit at least 1.6 blocks out; a target 1.4 wide gives max(1.6, 2.4) = 2.4.
        double r = Math.max(1.6, target.getBbWidth() + 1.0);
        for (int k = 0; k < 4; k++) {
            // Four quarter turns offset by 0.6 rad give angles of about 0.6, 2.17, 3.74 and 5.31
            // rad.
            var a = k * Math.PI / 2 + 0.6;
            var anchor = Spells.ground(lv, feet.add(Math.cos(a) * r, 0, Math.sin(a) * r));
            Spells.fx(lv, Shape.CHAIN, look, anchor).follow(target).flags(128).p(0.42f, 0.15f, 0, 0).life(ticks).spawn();
        }
        // A chain from the caster's hand to the target.
        var hand = Spells.hand(p);
        // The chain target is the offset from the hand to the target's chest, not an absolute
        // position.
        Spells.fx(lv, Shape.CHAIN, look, hand).target(Spells.chest(target).subtract(hand)).p(0.36f, 0.3f, 0, 0).life(10).spawn();
        return true;
    }

    static boolean writOfBinding(ServerPlayer p, ServerLevel lv) { return writ(p, lv, Look.JUDGEMENT, false); }

    static boolean shackleWrit(ServerPlayer p, ServerLevel lv) { return writ(p, lv, Look.VOID, true); }

    /** Marks the aimed spot, then a column strikes it one second later. {@code drain} heals the caster for part of
     * the damage dealt. */
    private static boolean column(ServerPlayer p, ServerLevel lv, Look look, boolean drain) {
        var dir = p.getLookAngle();
        // The strike point is the trace end snapped to the ground, so the column lands even when
        // no entity is hit.
        var aim = Combat.trace(lv, p, p.getEyePosition(), dir, 40, 0.5, false);
        Vec3 target = Spells.ground(lv, aim.end());
        float damage = Combat.dmg(p, 20);
        double radius = CastScale.size(5);
        Spells.fx(lv, Shape.SIGIL, look, target).p((float) radius * 0.85f, 0.06f, 0, 0).life(34).spawn();
        // At 20 ticks per second, the pillar shows at tick 14 and damage lands at tick 20; the
        // 34-tick sigil covers both.
        ServerTasks.schedule(14, () -> Spells.fx(lv, Shape.PILLAR, look, target).p(1.7f, 26f, 0, 0).life(18).spawn());
        ServerTasks.schedule(20, () -> {
            float dealt = 0;
            // target, radius and damage were fixed at cast time, so changes to the caster during
            // the delay don't alter the strike.
            for (var e : Combat.around(lv, target, radius, p)) {
                Combat.hurt(lv, p, e, damage);
                Spells.fling(e, e.position().subtract(target), 0.8, 0.9);
                // dealt sums the nominal damage per target, not the health actually lost.
                dealt += damage;
            }
            // With damage 20 and three targets, dealt is 60 and the caster heals 18; the heal is
            // skipped if the caster died during the delay.
            if (drain && dealt > 0 && p.isAlive()) p.heal(dealt * 0.30f);
            Spells.fx(lv, Shape.BURST, look, target.add(0, 0.6, 0)).size(2.6f).life(12).flags(4).spawn();
            Spells.fx(lv, Shape.RING, look, target).p((float) radius + 2, 1.8f, 0.5f, 0).life(16).spawn();
            Spells.fx(lv, Shape.CRACKS, look, target).size(3.2f).life(70).spawn();
            Combat.destroySphere(lv, target, 4, 3.5f, 220);
        });
        // The drain flag picks which of the two abilities' messages is shown.
        p.sendOverlayMessage(Component.literal(drain
                ? "Condemnation: the void falls in one second." : "Judgement Beam: the verdict falls in one second."));
        return true;
    }

    static boolean judgementBeam(ServerPlayer p, ServerLevel lv) { return column(p, lv, Look.JUDGEMENT, false); }

    static boolean condemnation(ServerPlayer p, ServerLevel lv) { return column(p, lv, Look.VOID, true); }

    /** Temporary armour and toughness for the caster; nearby enemies are hurt and knocked back. */
    static boolean aegisDecree(ServerPlayer p, ServerLevel lv) {
        // Both modifiers and the dome share this duration, so the buff and its effect end
        // together.
        int ticks = CastScale.time(160);
        Combat.tempModifier(p, Attributes.ARMOR,           AEGIS_ARMOR,     CastScale.pot(8),
                AttributeModifier.Operation.ADD_VALUE, ticks);
        Combat.tempModifier(p, Attributes.ARMOR_TOUGHNESS, AEGIS_TOUGHNESS, CastScale.pot(4),
                AttributeModifier.Operation.ADD_VALUE, ticks);
        float damage = Combat.dmg(p, 3);
        for (var e : Combat.around(lv, p.position(), CastScale.size(6), p)) {
            Combat.hurt(lv, p, e, damage);
            // Knockback points from the caster to each enemy.
            Spells.fling(e, e.position().subtract(p.position()), 1.4, 0.4);
        }
        Spells.fx(lv, Shape.DOME, Look.JUDGEMENT, p.position()).p(2.0f, 0f, 0.8f, 0).follow(p).owner(p).flags(64).life(ticks).spawn();
        Spells.fx(lv, Shape.RING, Look.JUDGEMENT, Spells.ground(lv, p.position())).p((float) CastScale.size(6), 1.2f, 0.5f, 0).life(12).spawn();
        return true;
    }

    /** Temporary armour; every second nearby enemies are hurt and slowed, and the caster heals for each. */
    static boolean blackDecree(ServerPlayer p, ServerLevel lv) {
        int ticks = CastScale.time(160);
        Combat.tempModifier(p, Attributes.ARMOR, AEGIS_ARMOR, CastScale.pot(6),
                AttributeModifier.Operation.ADD_VALUE, ticks);
        float drain = Combat.dmg(p, 2);
        // Schedules one pulse per whole second; with 160 ticks, that is 8 pulses at ticks 20 to
        // 160, and a remainder under 20 ticks gets none.
        for (int i = 1; i <= ticks / 20; i++) {
            ServerTasks.schedule(i * 20, () -> {
                // Each pulse checks the caster is alive and reads the caster's current position,
                // so the area follows the caster.
                if (!p.isAlive()) return;
                for (var e : Combat.around(lv, p.position(), CastScale.size(5), p)) {
                    Combat.hurt(lv, p, e, drain);
                    Combat.slow(e, 0.30, 30);
                    // The caster heals 1 per enemy caught in the pulse.
                    p.heal(1f);
                }
            });
        }
        Spells.fx(lv, Shape.DOME, Look.VOID, p.position()).p(2.2f, 0f, 1.0f, 0).follow(p).owner(p).flags(64).life(ticks).spawn();
        Spells.fx(lv, Shape.SIGIL, Look.VOID, Spells.ground(lv, p.position())).p(5f, 0.02f, 0, 0).follow(p).flags(64).life(ticks).spawn();
        return true;
    }

    /** A piercing bolt that deals extra damage to monsters and breaks blocks where it ends. */
    static boolean radiantVerdict(ServerPlayer p, ServerLevel lv) {
        float dmg = Combat.dmg(p, 14);
        var look = p.getLookAngle();
        // Monsters take 1.6× damage, so a base of 14 becomes 22.4; pierce(99) lets the bolt pass
        // through many targets.
        var b = new Spells.Bolt(Shape.SHARD, Look.JUDGEMENT).p(3.2f, 0.3f, 0, 0).speed(2.2f).range(34).radius(0.9).pierce(99)
                .hit((t, l) -> Combat.hurt(l, p, t, t.getType().getCategory() == MobCategory.MONSTER ? dmg * 1.6f : dmg))
                .onEnd((at, l) -> {
                    Spells.fx(l, Shape.BURST, Look.JUDGEMENT, at).size(1.6f).life(10).spawn();
                    // When the bolt ends, a burst appears and blocks break at the end point.
                    Combat.destroySphere(l, at, 1, 3.5f, 30);
                });
        Spells.launch(p, lv, Spells.hand(p), look, b);
        return true;
    }

    /** Buffs allies in range; monsters in range are hurt and knocked back. */
    static boolean sanctuary(ServerPlayer p, ServerLevel lv) {
        int ticks = CastScale.time(200);
        double radius = CastScale.size(8);
        HumanKit.buffAllies(p, lv, p.position(), radius, ticks, 0, 0, CastScale.pot(8), 0, CastScale.pot(12));
        // Only entities in the MONSTER category are hurt and flung; other nearby entities are left
        // untouched.
        for (var e : Combat.around(lv, p.position(), radius, p))
            if (e.getType().getCategory() == MobCategory.MONSTER) {
                Combat.hurt(lv, p, e, Combat.dmg(p, 6));
                Spells.fling(e, e.position().subtract(p.position()), 1.6, 0.3);
            }
        var g = Spells.ground(lv, p.position());
        Spells.fx(lv, Shape.SIGIL, Look.JUDGEMENT, g).p((float) radius, 0.008f, 0, 0).life(ticks).spawn();
        // The rays and dome are capped at 80 and 60 ticks, while the sigil lasts for the whole
        // buff.
        Spells.fx(lv, Shape.RAYS, Look.JUDGEMENT, g).p((float) radius * 0.7f, 8f, 0, 0).life(Math.min(ticks, 80)).spawn();
        Spells.fx(lv, Shape.DOME, Look.JUDGEMENT, g).p((float) radius, 0f, 0.4f, 0).life(Math.min(ticks, 60)).spawn();
        return true;
    }

    /** Chains enemies along the aim line and around its end, pulls them to the caster and then holds them. */
    static boolean voidChain(ServerPlayer p, ServerLevel lv) {
        var dir = p.getLookAngle();
        var r = Combat.trace(lv, p, p.getEyePosition(), dir, 20, 0.6, false);
        var targets = Combat.around(lv, r.end(), CastScale.size(4), p);
        // Trace hits are appended only if they are not already in the area list, so each entity is
        // handled once; this needs the list from Combat.around to be mutable.
        for (var e : r.hits()) if (!targets.contains(e)) targets.add(e);
        float dmg = Combat.dmg(p, 9);
        var hand = Spells.hand(p);
        for (var e : targets) {
            Combat.hurt(lv, p, e, dmg);
            Spells.yank(e, p.position(), 2.5);
            // The hold starts 11 ticks after the yank, giving the pull time to bring the target
            // in.
            ServerTasks.schedule(11, () -> Binds.hold(p, e, 0.5, Look.VOID));
            Spells.fx(lv, Shape.CHAIN, Look.VOID, hand).follow(e).flags(128).p(0.38f, 0.2f, 0, 0).life(14).spawn();
        }
        Spells.fx(lv, Shape.BURST, Look.VOID, r.end()).size(1.4f).life(10).spawn();
        return true;
    }

    /** Hurts everything nearby, heals for half the damage dealt and refunds energy per target hit (at most 20%). */
    static boolean soulReap(ServerPlayer p, ServerLevel lv) {
        double radius = CastScale.size(7);
        double total = 0;
        int hit = 0;
        float dmg = Combat.dmg(p, 14);
        var chest = Spells.chest(p);
        for (var e : Combat.around(lv, p.position(), radius, p)) {
            Combat.hurt(lv, p, e, dmg);
            total += dmg;
            hit++;
            var from = Spells.chest(e);
            Spells.fx(lv, Shape.WHIP, Look.VOID, from).target(chest.subtract(from)).p(0.10f, 0.5f, 0, 0).life(12).spawn();
        }
        if (total > 0) {
            // Heals half the summed nominal damage; for example, 3 targets at 14 gives 42 and a
            // heal of 21.
            p.heal((float) (total * 0.5));
            var max = EnergyManager.maxEnergy(p);
            // Refunds 4% of max energy per target, capped at 20%; with a max of 100, 3 hits refund
            // 12 and 6 or more refund 20.
            double refund = Math.min(0.20, 0.04 * hit) * max;
            // The new energy is clamped so it never exceeds the maximum.
            EnergyAttachments.setEnergy(p, Math.min(max, EnergyAttachments.getEnergy(p) + refund));
        }
        // The slash is placed at 55% of the caster's height.
        var at = p.position().add(0, p.getBbHeight() * 0.55, 0);
        Spells.fx(lv, Shape.SLASH, Look.VOID, at).dir(Spells.flatLook(p)).p((float) radius * 0.55f, 6.2f, 1.2f, 0).life(12).spawn();
        Spells.fx(lv, Shape.RING, Look.VOID, Spells.ground(lv, p.position())).p((float) radius, 1.0f, 0.5f, 0).life(14).spawn();
        return true;
    }

    /**
     * Returns an empty, immutable list of players.
     */
    static List<Player> none() { return List.of(); }
}
