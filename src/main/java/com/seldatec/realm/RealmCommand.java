/*
 * Wires the /realm command into Brigadier and hands each branch to RealmManager: the bare command
 * replies with the caller's realm summary, go starts travel into a fixed realm, and return sends
 * the player home. Each handler resolves a player from the source first, and its 1 or 0 result
 * tells Brigadier whether the command succeeded.
 */
package com.seldatec.realm;

import com.seldatec.lock.BuildLock;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * The {@code /realm} command tree. The summary is open to every player; {@code go} and
 * {@code return} are admin only.
 */
public final class RealmCommand {
    private RealmCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("realm")
                // /realm : the player's realm summary.
                .executes(ctx -> info(ctx.getSource()))
                // /realm go <spirit|demon> : travel straight into a realm; admin only.
                .then(Commands.literal("go")
                        .requires(BuildLock::admin)
                        .then(Commands.literal("spirit")
                                .executes(ctx -> go(ctx.getSource(), Realm.SPIRIT)))
                        .then(Commands.literal("demon")
                                .executes(ctx -> go(ctx.getSource(), Realm.DEMON))))
                // /realm return : leave the current realm; admin only.
                .then(Commands.literal("return")
                        .requires(BuildLock::admin)
                        .executes(ctx -> home(ctx.getSource()))));
    }

    private static int info(CommandSourceStack source) throws CommandSyntaxException {
        // A non-player source such as the server console makes this throw CommandSyntaxException,
        // which Brigadier reports as the command's error.
        ServerPlayer player = source.getPlayerOrException();
        String summary = RealmManager.describe(player);
        // Passing false keeps the summary from also being broadcast to operators.
        source.sendSuccess(() -> Component.literal(summary), false);
        return 1;
    }

    private static int go(CommandSourceStack source, Realm realm) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        // Yields 1 when travel reports success and 0 otherwise.
        return RealmManager.travel(player, realm) ? 1 : 0;
    }

    private static int home(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        // Checked first so a player outside any realm gets an explicit failure and returnHome is
        // never called.
        if (RealmManager.currentRealm(player) == null) {
            source.sendFailure(Component.literal("You are not in a realm."));
            return 0;
        }
        return RealmManager.returnHome(player) ? 1 : 0;
    }
}
