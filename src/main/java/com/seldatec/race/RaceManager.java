package com.seldatec.race;

import com.seldatec.energy.EnergyManager;
import com.seldatec.evolution.AncientEvolution;
import com.seldatec.mob.SpawnCalm;
import com.seldatec.path.Path;
import com.seldatec.path.PathAttachments;
import com.seldatec.path.PathManager;
import com.seldatec.quest.QuestManager;
import com.seldatec.stats.StatManager;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

public final class RaceManager {
    private static final Identifier SCALE_MODIFIER_ID =
        Identifier.fromNamespaceAndPath("seldatec", "race_scale");

    private RaceManager() {}

    /** Sets the race and drops the player to its first tier. */
    public static void setRace(ServerPlayer player, Race race) {
        setRace(player, race, 1);
    }

    /**
     * Order matters. The path is cleared and race and tier are stored before applyRaceEffects,
     * which reads them all back. Setting the same race again keeps the path and only resets the
     * tier.
     */
    public static void setRace(ServerPlayer player, Race race, int tier) {
        Race before = ModAttachments.get(player);
        // A path belongs to one race; clear it on any change so no path carries over.
        if (before != race) {
            PathAttachments.setId(player, "");
        }
        ModAttachments.set(player, race);
        // Clamp the tier into the new race's ladder.
        ModAttachments.setTier(player, race.clampTier(tier));
        applyRaceEffects(player);
        // First step out of being Human.
        if (before == Race.HUMAN && race != Race.HUMAN) {
            // Fires only on leaving HUMAN. A switch between non-human races, or back to HUMAN,
            // does not fire it.
            SpawnCalm.calm(player, 1800);
            QuestManager.onAwaken(player);
        }
    }

    /**
     * Race and path stay as they are; only the tier changes.
     */
    public static void setTier(ServerPlayer player, int tier) {
        Race race = ModAttachments.get(player);
        ModAttachments.setTier(player, race.clampTier(tier));
        applyRaceEffects(player);
    }

    /** What a player is called: their race, their tier, and their path if they walk one. */
    public static String describe(Player player) {
        // Output is "Demon (C-Class Demon)", then " [Ancient]" if ancient. With a path it becomes
        // "Demon [Path] (C-Class Demon) [Ancient]". The splice relies on base always starting with
        // the race's display name.
        Race race = ModAttachments.get(player);
        String base = describe(race, ModAttachments.getTier(player));
        if (AncientEvolution.isAncient(player)) {
            base += " [Ancient]";
        }
        Path path = PathManager.of(player);
        if (path == null) {
            return base;
        }
        // A single-tier race with a path gives "Human [Path]" and nothing after it.
        String name = race.getDisplayName();
        // Slot the path in after the name: "Name [Path] (Tier)".
        return name + " [" + path.getDisplayName() + "]" + base.substring(name.length());
    }

    /** Single-tier races show just the race name. */
    public static String describe(Race race, int tier) {
        if (race.getMaxTier() == 1) {
            return race.getDisplayName();
        }
        return race.getDisplayName() + " (" + race.getTierName(tier) + ")";
    }

    /**
     * Rebuilds everything from the attachments and can be called repeatedly. addOrReplace means
     * the scale modifier never stacks.
     */
    public static void applyRaceEffects(ServerPlayer player) {
        Race race = ModAttachments.get(player);
        int tier = ModAttachments.getTier(player);
        DemonSight.refresh(player);

        // Size is a permanent scale modifier; with no bonus the modifier is removed.
        AttributeInstance scale = player.getAttribute(Attributes.SCALE);
        if (scale != null) {
            double bonus = race.getScaleBonus(tier);
            // HUMAN and AWARE_HUMAN always land here, since both their values are 0.0.
            if (bonus == 0.0) {
                scale.removeModifier(SCALE_MODIFIER_ID);
            } else {
                // ADD_MULTIPLIED_BASE scales the base value. A base of 1 with a 0.18 bonus gives
                // 1.18.
                scale.addOrReplacePermanentModifier(new AttributeModifier(
                    SCALE_MODIFIER_ID, bonus, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
            }
        }

        PathManager.apply(player);
        AncientEvolution.apply(player);
        StatManager.apply(player);

        // Clamp and recompute last, once everything that can change maxima has run.
        EnergyManager.clamp(player);
        StatManager.refreshEarned(player);
    }
}
