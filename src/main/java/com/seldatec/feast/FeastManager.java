package com.seldatec.feast;

import com.seldatec.energy.EnergyManager;
import com.seldatec.evolution.AncientEvolution;
import com.seldatec.quest.QuestManager;
import com.seldatec.stats.StatManager;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;

/** The feast rules: a limited number of stat-granting meals per kind and item tier. */
public final class FeastManager {
    /** uses per item tier */
    public static int MAX_PER_TIER = 5;
    /** regeneration boost after an eaten meal (5 min) */
    public static long REGEN_TICKS = 6000L;
    /** regeneration bonus per tier */
    public static double REGEN_PER_TIER = 0.001D;

    private FeastManager() {}

    /** Why it cannot be eaten right now, or null when it will work. Shown to the player on right-click / before eating. */
    public static String whyNot(Player player, FeastKind kind, int tier) {
        // Souls need the same eligibility as ancient flesh. The refusal text comes from SoulRites.
        if (kind == FeastKind.SOUL && !AncientEvolution.eligibleKind(player)) return SoulRites.hint(player);
        // Tier 8 and above is refused to anyone who is not eligible.
        if (tier >= FeastItems.ANCIENT_TIER && !AncientEvolution.eligibleKind(player)) {
            return "Ancient flesh would burn you from the inside. Only demon blood can hold it.";
        }
        return null;
    }

    /** [tier] -> "Tier 3" / "Ancient". */
    public static String tierText(int tier) {
        return tier >= FeastItems.ANCIENT_TIER ? "Ancient" : "Tier " + tier;
    }

    /** After the quota: food, energy, healing and a weaker regeneration boost, but no stat points. Always true. */
    private static boolean eatPlain(ServerPlayer player, FeastKind kind, int tier) {
        player.getFoodData().eat(2 + tier, 0.5F);
        EnergyManager.nourish(player, 2 + tier);
        if (player.getHealth() < player.getMaxHealth()) player.heal(tier);
        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 100 + tier * 20, 0));
        // Half-strength boost for a third of the time, never shortening a running one.
        double regenLevel = Math.max(FeastAttachments.regenBonus(player), tier * FeastManager.REGEN_PER_TIER * 0.5D);
        player.setData(FeastAttachments.REGEN_LEVEL, regenLevel);
        // A third of REGEN_TICKS: 2000 ticks, about 100 s.
        long until = player.level().getGameTime() + FeastManager.REGEN_TICKS / 3;
        if (until > player.getData(FeastAttachments.REGEN_UNTIL)) player.setData(FeastAttachments.REGEN_UNTIL, until);
        if (player.level() instanceof ServerLevel lv) {
            lv.sendParticles(kind == FeastKind.SOUL ? ParticleTypes.SOUL : ParticleTypes.CRIMSON_SPORE,
                    player.getX(), player.getY() + 1.0D, player.getZ(), 6, 0.4D, 0.6D, 0.4D, 0.02D);
        }
        player.sendOverlayMessage(Component.literal(tierText(tier) + " " + kind.display
                + ": no more strength to gain here ("
                + FeastManager.MAX_PER_TIER + "/" + FeastManager.MAX_PER_TIER
                + "), but it feeds you and steadies your spirit."));
        EnergyManager.clamp(player);
        return true;
    }

    /** Applies a meal on the server. Returns false when it cannot be eaten. */
    public static boolean eat(ServerPlayer player, FeastKind kind, int tier) {
        // Checked again on the server at the moment of eating.
        String why = whyNot(player, kind, tier);
        if (why != null) {
            player.sendOverlayMessage(Component.literal(why));
            return false;
        }
        // Counts every meal, including ones past the quota.
        com.seldatec.quest.QuestManager.bump(player, "feasts", 1);
        int eaten = FeastAttachments.count(player, kind, tier);
        // Past the quota the meal still goes through and returns true, so the item is used up.
        if (eaten >= MAX_PER_TIER) return eatPlain(player, kind, tier);

        // The quota is tracked separately per kind and tier.
        FeastAttachments.setCount(player, kind, tier, eaten + 1);
        // One stat point per item tier.
        StatManager.addBonus(player, tier);

        // Energy regeneration boost scaled by tier; a stronger running boost is kept.
        double regenLevel = Math.max(FeastAttachments.regenBonus(player), tier * FeastManager.REGEN_PER_TIER);
        player.setData(FeastAttachments.REGEN_LEVEL, regenLevel);
        // The timer always restarts at now + REGEN_TICKS, 6000 ticks being 5 minutes at 20 ticks
        // per second.
        player.setData(FeastAttachments.REGEN_UNTIL, player.level().getGameTime() + FeastManager.REGEN_TICKS);

        // Food, energy and healing.
        player.getFoodData().eat(2 + tier, 0.5F);
        // One more energy than a meal past the quota.
        EnergyManager.nourish(player, 3 + tier);
        if (player.getHealth() < player.getMaxHealth()) player.heal(tier);

        if (player.level() instanceof ServerLevel lv) {
            // More particles with tier, e.g. tier 8 gives 38.
            lv.sendParticles(kind == FeastKind.SOUL ? ParticleTypes.SOUL : ParticleTypes.CRIMSON_SPORE,
                    player.getX(), player.getY() + 1.0D, player.getZ(), 14 + tier * 3, 0.4D, 0.6D, 0.4D, 0.03D);
        }
        player.sendOverlayMessage(Component.literal(tierText(tier) + " " + kind.display + ": +" + tier + " stat point"
                + (tier == 1 ? "" : "s") + " (" + (eaten + 1) + "/" + MAX_PER_TIER
                + " of this tier), energy regeneration boosted. /stats to allocate."));
        // Clamped after the energy has been added.
        EnergyManager.clamp(player);
        return true;
    }
}
