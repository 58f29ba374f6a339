/*
 * Registers the /evolution command with Brigadier. The bare form prints the caller's trial status
 * from EvolutionManager, and the kills branch adds boss kills or clears the tally. Each handler
 * needs a player source and returns 1 on success.
 */
package com.seldatec.evolution;

import com.seldatec.lock.BuildLock;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * {@code /evolution} shows the trial; {@code /evolution kills boss <rank> <n>} and
 * {@code /evolution kills reset} (admin) edit its tally, as the K menu's Admin tab sends them.
 */
public final class EvolutionCommand {

    private EvolutionCommand() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The requires on "kills" gates both boss and reset, while bare /evolution stays open to
        // all. The parser rejects a rank outside 1..7 or an amount below 1 before addBoss runs, so
        // /evolution kills boss 8 1 fails.
        dispatcher.register(Commands.literal("evolution")
                .executes(ctx -> show(ctx.getSource()))
                .then(Commands.literal("kills").requires(BuildLock::admin)
                        .then(Commands.literal("boss")
                                .then(Commands.argument("rank", IntegerArgumentType.integer(1, 7))
                                        .then(Commands.argument("amount", IntegerArgumentType.integer(1))
                                                .executes(ctx -> addBoss(ctx.getSource(),
                                                        IntegerArgumentType.getInteger(ctx, "rank"),
                                                        IntegerArgumentType.getInteger(ctx, "amount"))))))
                        .then(Commands.literal("reset").executes(ctx -> reset(ctx.getSource())))));
    }

    private static int show(CommandSourceStack source) throws CommandSyntaxException {
        // A non-player source, such as the server console, makes this throw
        // CommandSyntaxException, and Brigadier reports that as a failed command.
        ServerPlayer player = source.getPlayerOrException();
        String text = EvolutionManager.status(player);
        source.sendSuccess(() -> Component.literal(text), false);
        return 1;
    }

    private static int addBoss(CommandSourceStack source, int rank, int amount) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        EvolutionManager.addBossKills(player, rank, amount);
        // The status is read after addBossKills, so the text already counts the new kills.
        String text = "Added " + amount + " " + DemonRanks.nameOf(rank) + " boss kill(s).\n" + EvolutionManager.status(player);
        source.sendSuccess(() -> Component.literal(text), false);
        // This runs after the reply, so any ready notice arrives below the updated status.
        EvolutionManager.notifyIfReady(player);
        return 1;
    }

    private static int reset(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        // Clears the whole tally, the rite of this tier included.
        EvolutionManager.resetKills(player);
        source.sendSuccess(() -> Component.literal("Evolution kills cleared."), false);
        return 1;
    }
}
