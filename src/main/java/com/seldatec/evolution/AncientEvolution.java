package com.seldatec.evolution;

import com.seldatec.ModSounds;
import com.seldatec.ability.AbilityAura;
import com.seldatec.energy.EnergyManager;
import com.seldatec.path.Path;
import com.seldatec.path.PathManager;
import com.seldatec.race.ModAttachments;
import com.seldatec.race.Race;
import com.seldatec.race.RaceManager;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

/**
 * The hidden eighth step: the Ancient blood. Demons and Half-Demons at their highest tier, with a
 * full pool and an Ancient Demon slain, awaken it from the Evolve tab. Its effects live where they
 * are read: the energy ceiling (EnergyManager.effectiveTier), the look, and the Ancient Treasury.
 */
public final class AncientEvolution {

    private AncientEvolution() {}

    public static boolean isAncient(Player player) {
        return EvolutionAttachments.isAncient(player);
    }

    /** Demon blood can hold it: Demons, and Aware Humans on the Half-Demon path. */
    public static boolean eligibleKind(Player player) {
        Race race = ModAttachments.get(player);
        return race == Race.DEMON
                || (race == Race.AWARE_HUMAN && PathManager.of(player) == Path.HALF_DEMON);
    }

    public static boolean slewAncientDemon(Player player) {
        return EvolutionAttachments.slewAncient(player);
    }

    /** The same test as the stats screen's: not yet Ancient, eligible, top tier, pool at its cap, Ancient slain. */
    public static boolean ready(ServerPlayer player) {
        if (isAncient(player) || !eligibleKind(player)) return false;
        return ModAttachments.getTier(player) >= ModAttachments.get(player).getMaxTier()
                && EnergyManager.isTierMaxed(player)
                && slewAncientDemon(player);
    }

    /** Tell the player the blood is ready to wake; says nothing otherwise. */
    public static void hintIfReady(ServerPlayer player) {
        if (!ready(player)) return;
        player.sendSystemMessage(Component.literal(
                "The Ancient blood stirs in you. Awaken it on the Evolve tab of the K menu.")
                .withStyle(ChatFormatting.DARK_RED));
    }

    /**
     * Awaken the Ancient blood, or return why not (null on success). Energy is not refilled: the
     * higher ceiling is earned by damage.
     */
    public static String tryAwaken(ServerPlayer player) {
        if (isAncient(player)) return "The Ancient blood already runs in you.";
        if (!eligibleKind(player)) return "Only demon blood can hold the Ancient blood: Demons and Half-Demons.";
        Race race = ModAttachments.get(player);
        if (ModAttachments.getTier(player) < race.getMaxTier()) {
            return "Reach your highest tier first (" + race.getTierName(race.getMaxTier()) + ").";
        }
        if (!EnergyManager.isTierMaxed(player)) {
            return "Your energy hasn't reached the limit of your tier yet. " + EnergyManager.describe(player);
        }
        if (!slewAncientDemon(player)) return "Slay an Ancient Demon first. They walk in Makai.";

        EvolutionAttachments.setAncient(player, true);
        RaceManager.applyRaceEffects(player);
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(), ModSounds.EVOLVE.get(), SoundSource.PLAYERS, 1f, 0.6f);
        if (player.level() instanceof ServerLevel level) AbilityAura.evolveBurst(level, player);
        return null;
    }

    /**
     * Called from RaceManager.applyRaceEffects; safe to repeat. The blood needs demon blood to
     * hold it, so a player who is no longer of an eligible kind (race or path changed) loses it.
     */
    public static void apply(ServerPlayer player) {
        if (isAncient(player) && !eligibleKind(player)) EvolutionAttachments.setAncient(player, false);
    }
}
