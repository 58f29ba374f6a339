/*
 * Builds the /stats command tree. The bare command prints a report, "add <stat> [amount]" spends
 * free points through StatManager.allocate, and "points add <amount>" raises the caller's earned
 * count. Every handler acts on the executing player, and fails with a command error when the
 * source is not a player. Handlers return 1 on success and 0 when allocation is refused.
 */
package com.seldatec.stats;

import com.seldatec.lock.BuildLock;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** {@code /stats} to view, {@code /stats add <stat> [n]} to spend. */
public final class StatCommand {

    private StatCommand() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        LiteralArgumentBuilder<CommandSourceStack> add = Commands.literal("add");
        // Adds one literal per StatType id, so the subcommands follow the enum. Without an amount
        // a single point is spent, and the amount argument rejects values below 1.
        for (StatType stat : StatType.values()) {
            add.then(Commands.literal(stat.getId())
                    .executes(ctx -> spend(ctx.getSource(), stat, 1))
                    .then(Commands.argument("amount", IntegerArgumentType.integer(1))
                            .executes(ctx -> spend(ctx.getSource(), stat, IntegerArgumentType.getInteger(ctx, "amount")))));
        }
        // The admin predicate on "points" hides and blocks only that branch; viewing and spending
        // stay open to every player.
        dispatcher.register(Commands.literal("stats")
                .executes(ctx -> show(ctx.getSource()))
                .then(add)
                // /stats points add <amount>: grant earned stat points (admin).
                .then(Commands.literal("points").requires(BuildLock::admin)
                        .then(Commands.literal("add").then(Commands.argument("amount", IntegerArgumentType.integer(1))
                                .executes(ctx -> grant(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "amount"))))))
        );
    }

    /**
     * Earned points are refreshed first, so the free-point count in the report reflects current
     * max energy.
     */
    private static int show(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        StatManager.refreshEarned(player);
        String report = StatManager.describe(player);
        source.sendSuccess(() -> Component.literal(report), false);
        return 1;
    }

    private static int spend(CommandSourceStack source, StatType stat, int amount) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        // A null result means the points were spent and modifiers already applied; any other
        // string is shown to the player as the reason for refusal.
        String denial = StatManager.allocate(player, stat, amount);
        if (denial != null) {
            source.sendFailure(Component.literal(denial));
            return 0;
        }
        return 1;
    }

    private static int grant(CommandSourceStack source, int amount) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        // Adds directly to the stored earned count; for example, 4 earned plus a grant of 3 stores
        // 7, and the report then shows the new free total.
        StatAttachments.setEarned(player, StatManager.earned(player) + amount);
        String text = "Granted " + amount + " point(s).\n" + StatManager.describe(player);
        source.sendSuccess(() -> Component.literal(text), false);
        return 1;
    }
}
