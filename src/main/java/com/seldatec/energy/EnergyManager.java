package com.seldatec.energy;

import com.seldatec.evolution.AncientEvolution;
import com.seldatec.feast.FeastAttachments;
import com.seldatec.gear.GearBonus;
import com.seldatec.path.Path;
import com.seldatec.path.PathManager;
import com.seldatec.race.ModAttachments;
import com.seldatec.race.Race;
import com.seldatec.stats.StatManager;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * The energy pool: its type, its size, how fair hits grow it and how it refills. Settings are
 * plain static fields, copied in by HakushoConfig.apply.
 */
public final class EnergyManager {

    public static double BASE_ENERGY = 60.0;
    public static double ENERGY_PER_TIER = 70.0;
    /** Growth per hit is POWER_SCALE * damage^POWER_EXPONENT, so big hits count less per point. */
    public static double POWER_SCALE = 1.5;
    public static double POWER_EXPONENT = 0.6;
    /** Fraction of max energy regenerated each second, before Focus and feast boosts. */
    public static double REGEN_PER_SECOND = 0.006;
    /** Tier N cap = TIER_CAP_BASE * TIER_CAP_GROWTH^(N-1); 300, 660, 1452, ... with the defaults. */
    public static double TIER_CAP_BASE = 300.0;
    public static double TIER_CAP_GROWTH = 2.2;
    public static double HEAVY_HIT = 20.0;
    public static boolean SHOW_ACTION_BAR = false;

    /** A heavy hit grows the pool by this much more than its damage alone would. */
    private static final double HEAVY_BONUS = 1.5;

    /** Players already told this session that their pool sits at the tier cap. */
    private static final Set<UUID> TOLD_MAXED = new HashSet<>();

    private EnergyManager() {}

    /**
     * Humans have none and Demons run on Demon Energy. Aware Humans and Spirit Beasts take theirs
     * from the path (Divine or Benevolent = Divine, Awakened or Feral = Spirit, Half-Demon or
     * Malevolent = Demon) and run on Spirit Energy until they choose one; Officials always do.
     */
    public static EnergyType typeOf(Player player) {
        Race race = ModAttachments.get(player);
        if (race == Race.HUMAN) return EnergyType.NONE;
        if (race == Race.DEMON) return EnergyType.DEMON;
        Path path = PathManager.of(player);
        if (path == Path.DIVINE || path == Path.GOOD) return EnergyType.DIVINE;
        if (path == Path.HALF_DEMON || path == Path.EVIL) return EnergyType.DEMON;
        return EnergyType.SPIRIT;
    }

    /** The cap of a tier. Tier 8 exists only for Ancient blood at the top of a ladder. */
    public static double tierCap(int tier) {
        return TIER_CAP_BASE * Math.pow(TIER_CAP_GROWTH, Math.max(0, tier - 1));
    }

    /** The tier whose cap applies: Ancient blood lifts the ceiling one rung. */
    public static int effectiveTier(Player player) {
        return ModAttachments.getTier(player) + (AncientEvolution.isAncient(player) ? 1 : 0);
    }

    /** Race base plus everything grown, with no cap. 0 for Humans. */
    public static double uncappedMax(Player player) {
        if (typeOf(player) == EnergyType.NONE) return 0;
        return BASE_ENERGY + ENERGY_PER_TIER * (ModAttachments.getTier(player) - 1)
                + EnergyAttachments.getDamagePower(player);
    }

    /** The earned pool, held to the tier cap. Stat points are counted from this. */
    public static double baseMaxEnergy(Player player) {
        return Math.min(uncappedMax(player), tierCap(effectiveTier(player)));
    }

    /** The pool with the max-energy bonus of worn gear, so taking gear off never costs points. */
    public static double maxEnergy(Player player) {
        return baseMaxEnergy(player) * (1.0 + GearBonus.energyCap(player));
    }

    /** True once the earned pool has reached the cap of the (effective) tier. */
    public static boolean isTierMaxed(Player player) {
        return typeOf(player) != EnergyType.NONE
                && uncappedMax(player) >= tierCap(effectiveTier(player));
    }

    /**
     * A fair hit on a race mob grows the pool by POWER_SCALE * damage^POWER_EXPONENT, half again
     * for a heavy hit, and puts the same amount in the pool now. A hit counts for no more than the
     * victim's whole health, and growth stops at the tier cap: the next tier's share is earned there.
     */
    public static void onDamageDealt(ServerPlayer player, float damage, float victimMaxHealth) {
        if (typeOf(player) == EnergyType.NONE) return;
        double dealt = Math.min(damage, victimMaxHealth);
        if (dealt <= 0) return;
        double gain = POWER_SCALE * Math.pow(dealt, POWER_EXPONENT);
        if (dealt >= HEAVY_HIT) gain *= HEAVY_BONUS;
        double room = tierCap(effectiveTier(player)) - uncappedMax(player);
        gain = Math.min(gain, Math.max(0, room));
        if (gain <= 0) return;
        EnergyAttachments.setDamagePower(player, EnergyAttachments.getDamagePower(player) + gain);
        EnergyAttachments.setEnergy(player,
                Math.min(maxEnergy(player), EnergyAttachments.getEnergy(player) + gain));
        tellIfMaxed(player);
    }

    /**
     * Once a second: regenerate max * (REGEN_PER_SECOND + Focus + feast boost), never above max,
     * and show the readout on the action bar when the config asks for it.
     */
    public static void tickSecond(ServerPlayer player) {
        double max = maxEnergy(player);
        double now = EnergyAttachments.getEnergy(player);
        double rate = regenRate(player);
        // Also pulls an over-full pool back down when max has shrunk (gear taken off).
        double next = Math.max(0, Math.min(max, now + max * rate));
        if (next != now) EnergyAttachments.setEnergy(player, next);
        if (typeOf(player) == EnergyType.NONE) return;
        tellIfMaxed(player);
        if (SHOW_ACTION_BAR) {
            player.sendOverlayMessage(Component.literal(typeOf(player).getDisplayName() + ": "
                    + Math.round(next) + " / " + Math.round(max)));
        }
    }

    /** Fraction of max energy regenerated each second: the base, Focus and the feast boost. */
    private static double regenRate(Player player) {
        return REGEN_PER_SECOND + StatManager.energyRegenBonus(player) + FeastAttachments.regenBonus(player);
    }

    /** Tells the player once per session that the pool reached the cap; re-armed when it drops below. */
    private static void tellIfMaxed(ServerPlayer player) {
        if (!isTierMaxed(player)) {
            TOLD_MAXED.remove(player.getUUID());
        } else if (TOLD_MAXED.add(player.getUUID())) {
            player.sendSystemMessage(Component.literal("Your energy pool has reached the limit of your tier.")
                    .withStyle(ChatFormatting.AQUA));
        }
    }

    /** Food restores 1% of max energy per point of nutrition. Humans gain nothing. */
    public static void nourish(ServerPlayer player, int nutrition) {
        if (typeOf(player) == EnergyType.NONE || nutrition <= 0) return;
        double max = maxEnergy(player);
        EnergyAttachments.setEnergy(player,
                Math.min(max, EnergyAttachments.getEnergy(player) + max * 0.01 * nutrition));
    }

    /** Keeps current energy within 0..max, e.g. after a race change or a meal. */
    public static void clamp(ServerPlayer player) {
        double now = EnergyAttachments.getEnergy(player);
        double held = Math.max(0, Math.min(maxEnergy(player), now));
        if (held != now) EnergyAttachments.setEnergy(player, held);
    }

    /** The /energy readout, also quoted when an evolve is refused for a small pool. */
    public static String describe(Player player) {
        EnergyType type = typeOf(player);
        if (type == EnergyType.NONE) {
            return "Humans have no energy. Change race to awaken it.";
        }
        double max = maxEnergy(player);
        double cap = tierCap(effectiveTier(player));
        StringBuilder sb = new StringBuilder();
        sb.append(type.getDisplayName()).append(": ").append(Math.round(EnergyAttachments.getEnergy(player)))
                .append(" / ").append(Math.round(max));
        if (isTierMaxed(player)) {
            sb.append("  (tier maxed, cap ").append(Math.round(cap)).append(")");
        } else {
            sb.append("  (pool ").append(Math.round(baseMaxEnergy(player))).append(" of the tier cap ")
                    .append(Math.round(cap)).append(": deal damage to grow it)");
        }
        double rate = regenRate(player);
        sb.append("\n Regenerates ").append(String.format("%.1f", max * rate)).append(" per second.");
        return sb.toString();
    }

    public static void forget(UUID id) {
        TOLD_MAXED.remove(id);
    }

    public static void forgetAll() {
        TOLD_MAXED.clear();
    }
}
