/*
 * Builds the /race command tree and the handlers it calls, each acting on the player who runs it.
 * Showing the race and listing its tiers carry no requirement, while set, tier, promote and demote
 * are gated by BuildLock::admin. Handlers return Command.SINGLE_SUCCESS on success and 0 after
 * sending a failure message. Every change goes through RaceManager, so race effects are reapplied.
 */
package com.seldatec.race;

import com.seldatec.lock.BuildLock;
import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class RaceCommand {
    private RaceCommand() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Built once and filled in by the loop below; the requirement on this node covers every
        // race and tier under it.
        var set = Commands.literal("set").requires(BuildLock::admin);

        for (Race race : Race.values()) {
            // Naming only the race starts the player at tier 1.
            LiteralArgumentBuilder<CommandSourceStack> raceNode = Commands.literal(race.getId())
                .executes(ctx -> setRace(ctx.getSource(), race, 1));

            // Every tier is directly reachable: /race set demon c_class
            for (int i = 0; i < race.getTiers().size(); i++) {
                // Tier numbers are index + 1, so demon's c_class at index 2 sets tier 3; the final
                // copy lets the lambda capture it.
                final int tierNumber = i + 1;
                raceNode.then(Commands.literal(race.getTiers().get(i).id())
                    .executes(ctx -> setRace(ctx.getSource(), race, tierNumber)));
            }
            set.then(raceNode);
        }

        dispatcher.register(Commands.literal("race")
            .executes(ctx -> showRace(ctx.getSource()))
            .then(set)
            .then(Commands.literal("tier").requires(BuildLock::admin)
                .then(Commands.argument("number", IntegerArgumentType.integer(1))
                    .executes(ctx -> setTier(ctx.getSource(),
                        IntegerArgumentType.getInteger(ctx, "number")))))
            .then(Commands.literal("promote").requires(BuildLock::admin)
                .executes(ctx -> shiftTier(ctx.getSource(), 1)))
            .then(Commands.literal("demote").requires(BuildLock::admin)
                .executes(ctx -> shiftTier(ctx.getSource(), -1)))
            .then(Commands.literal("tiers")
                .executes(ctx -> listTiers(ctx.getSource()))));
    }

    /**
     * getPlayerOrException throws when the source is not a player, such as the server console, and
     * the command fails with that error.
     */
    private static int showRace(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        String text = "Current race: " + RaceManager.describe(player);
        // The false flag keeps the feedback from being broadcast to other operators.
        source.sendSuccess(() -> Component.literal(text), false);
        return Command.SINGLE_SUCCESS;
    }

    private static int setRace(CommandSourceStack source, Race race, int tier) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        RaceManager.setRace(player, race, tier);
        String text = "Your race is now: " + RaceManager.describe(player);
        source.sendSuccess(() -> Component.literal(text), false);
        return Command.SINGLE_SUCCESS;
    }

    private static int setTier(CommandSourceStack source, int tier) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        Race race = ModAttachments.get(player);
        // Only the upper bound needs checking here, since the argument type already rejects
        // numbers below 1.
        if (tier > race.getMaxTier()) {
            source.sendFailure(Component.literal(
                race.getDisplayName() + " only has " + race.getMaxTier() + " tier(s). "
                    + "Use /race tiers to see them."));
            return 0;
        }
        RaceManager.setTier(player, tier);
        String text = "You are now: " + RaceManager.describe(player);
        source.sendSuccess(() -> Component.literal(text), false);
        return Command.SINGLE_SUCCESS;
    }

    private static int shiftTier(CommandSourceStack source, int change) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        Race race = ModAttachments.get(player);
        // Starts from the clamped tier, so a stale stored value still shifts from a valid point; a
        // DEMON at tier 7 who promotes gets a target of 8 and is refused.
        int target = ModAttachments.getTier(player) + change;
        if (target < 1 || target > race.getMaxTier()) {
            source.sendFailure(Component.literal(change > 0
                ? "You are already at the top tier."
                : "You are already at the lowest tier."));
            // Zero tells the dispatcher the command did nothing.
            return 0;
        }
        RaceManager.setTier(player, target);
        String text = "You are now: " + RaceManager.describe(player);
        source.sendSuccess(() -> Component.literal(text), false);
        return Command.SINGLE_SUCCESS;
    }

    private static int listTiers(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        Race race = ModAttachments.get(player);
        StringBuilder text = new StringBuilder(race.getDisplayName() + " tiers:");
        for (int i = 0; i < race.getTiers().size(); i++) {
            var tier = race.getTiers().get(i);
            // Each line reads like "1. E-Class Demon  (e_class)", pairing the number used by /race
            // tier with the id used by /race set.
            text.append("\n ").append(i + 1).append(". ").append(tier.name())
                .append("  (").append(tier.id()).append(")");
        }
        String message = text.toString();
        source.sendSuccess(() -> Component.literal(message), false);
        return Command.SINGLE_SUCCESS;
    }
}
