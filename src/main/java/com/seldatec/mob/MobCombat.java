package com.seldatec.mob;

import com.seldatec.ability.Combat;
import com.seldatec.entity.HakushoMob;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Race-mob combat modifiers: a race mob's blows pierce player armor by tier,
 * and race mobs resist part of the damage from player abilities.
 */
@EventBusSubscriber(modid = "seldatec")
public final class MobCombat {
    private MobCombat() {}

    /** Piercing: the fraction of armor reduction a race mob's blow ignores. */
    public static double PIERCE_BASE = 0.10;
    public static double PIERCE_PER_TIER = 0.05;
    public static double PIERCE_BOSS = 0.40;
    public static double PIERCE_ANCIENT = 0.55;

    /** Resistance: the fraction of player ability damage a race mob ignores. */
    public static double SPIRIT_RESIST_PER_TIER = 0.03;
    public static double SPIRIT_RESIST_BOSS = 0.20;
    public static double SPIRIT_RESIST_BOSS_PER_RANK = 0.02; // +2% per tier
    public static double SPIRIT_RESIST_ANCIENT = 0.40;

    /** How much of this mob's blows bite through YOUR armor. */
    public static double pierce(LivingEntity attacker) {
        // The checks run in order: piercing, then ancient demon, then boss, then the tier formula.
        // Each earlier case overrides the later ones.
        if (attacker instanceof HakushoMob hm && hm.isPiercing()) return 1.0; // ignores armor entirely
        if (attacker instanceof HakushoMob hm && hm.getKind().isAncientDemon()) return PIERCE_ANCIENT;
        if (attacker instanceof HakushoMob hm && hm.getKind().isBoss()) return PIERCE_BOSS;
        int t = TierMobs.tierOf(attacker);
        if (t <= 0) return 0;
        // For example, tier 4 gives 0.10 + 0.05 × 4 = 0.30 and tier 7 gives 0.45. The 0.9 cap only
        // matters if the constants are raised.
        return Math.min(0.9, PIERCE_BASE + PIERCE_PER_TIER * t);
    }

    /** How much of YOUR ability damage this mob resists. */
    public static double spiritResist(LivingEntity victim) {
        // Ancient demons ignore tier and boss status.
        if (victim instanceof HakushoMob hm && hm.getKind().isAncientDemon()) return SPIRIT_RESIST_ANCIENT;
        int t = TierMobs.tierOf(victim);
        if (victim instanceof HakushoMob hm && hm.getKind().isBoss())
            return Math.min(0.8, SPIRIT_RESIST_BOSS + SPIRIT_RESIST_BOSS_PER_RANK * t);
        // A non-boss at tier 7 resists 0.03 × 7 = 0.21.
        return t <= 0 ? 0 : Math.min(0.8, SPIRIT_RESIST_PER_TIER * t);
    }

    /**
     * Piercing scales the armor reduction on a race mob's blow against a player;
     * resistance scales down a player's ability damage against a race mob.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    static void onIncomingDamage(LivingIncomingDamageEvent event) {
        LivingEntity victim = event.getEntity();
        Entity src = event.getSource().getEntity();

        // (1) piercing - when a race mob's blow lands on a player
        if (victim instanceof Player && src instanceof LivingEntity attacker
            && TierMobs.raceOf(attacker) != null) {
            double p = pierce(attacker);
            if (p > 0) {
                // With keep = 1 - p, a piercing mob (p = 1.0) gets keep 0 and removes the armor
                // reduction entirely.
                float keep = (float) Math.max(0, 1.0 - p);
                event.addReductionModifier(
                    DamageContainer.Reduction.ARMOR,
                    (container, current) -> current * keep); // keep only part of the armor reduction
            }
        }

        // (2) resistance — when a player's ability (marker flag) lands on a race mob
        if (src instanceof Player && TierMobs.raceOf(victim) != null
            && Combat.abilityHit()) {
            double r = spiritResist(victim);
            // For example, 10 damage at r = 0.30 becomes 7.
            if (r > 0) event.setAmount((float) (event.getAmount() * (1.0 - r)));
        }
    }
}
