/*
 * Registers the /path command tree. The bare command sends the caller a text summary of their
 * Path, and the set and clear subcommands, gated by BuildLock::admin, change or remove the Path of
 * the player who runs them. Each branch resolves its target with getPlayerOrException, so a
 * non-player source fails.
 */
package com.seldatec.path;

import com.seldatec.lock.BuildLock;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

/** {@code /path} — inspect your Path, and admins set or clear it. */
public final class PathCommand {

    private PathCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        LiteralArgumentBuilder<CommandSourceStack> set = Commands.literal("set")
                .requires(BuildLock::admin);
        // One literal is built from getId for each Path constant, such as /path set fire for FIRE,
        // so a new constant gets its subcommand automatically.
        for (Path path : Path.values()) {
            set.then(Commands.literal(path.getId()).executes(ctx -> {
                PathManager.setPath(ctx.getSource().getPlayerOrException(), path);
                return 1;
            }));
        }

        dispatcher.register(Commands.literal("path")
                .executes(ctx -> {
                    String text = PathManager.describe(ctx.getSource().getPlayerOrException());
                    ctx.getSource().sendSuccess(() -> Component.literal(text), false);
                    return 1;
                })
                .then(set)
                .then(Commands.literal("clear").requires(BuildLock::admin).executes(ctx -> {
                    PathManager.clear(ctx.getSource().getPlayerOrException());
                    ctx.getSource().sendSuccess(() -> Component.literal("Path cleared."), false);
                    return 1;
                })));
    }
}
