/*
 * Registers the /artifacts command tree with Brigadier. The bare literal opens the artifact grid
 * for the calling player, and "use <slot>" passes a 1-based utility slot number to
 * ArtifactEquip.use. The parser limits the slot argument to 1 through UTILITY_SLOTS, so
 * out-of-range numbers are rejected before use ever runs.
 */
package com.seldatec.artifact;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

/** /artifacts: the artifact and utility-item grid; /artifacts use n fires
 *  equipped utility slot n. */
public final class ArtifactCommand {
    private ArtifactCommand() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.literal("artifacts")
                        .executes(ctx -> {
                            // getPlayerOrException throws a command exception when the source is
                            // not a player, such as the server console, so both branches act only
                            // for players.
                            ArtifactEquip.open(ctx.getSource().getPlayerOrException());
                            return 1;
                        })
                        .then(Commands.literal("use")
                                .then(Commands.argument("slot",
                                                IntegerArgumentType.integer(1, ArtifactEquip.UTILITY_SLOTS))
                                        .executes(ctx -> {
                                            ArtifactEquip.use(
                                                    ctx.getSource().getPlayerOrException(),
                                                    IntegerArgumentType.getInteger(ctx, "slot"));
                                            // Returning 1 reports one successful execution to the
                                            // dispatcher.
                                            return 1;
                                        }))));
    }
}
