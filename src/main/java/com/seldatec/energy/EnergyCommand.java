/*
 * Registers /energy on a brigadier dispatcher. The bare form sends the source player's readout
 * from EnergyManager.describe. The fill branch, open only to sources that BuildLock.admin accepts,
 * sets current energy to maxEnergy and then echoes the readout.
 */
package com.seldatec.energy;

import com.seldatec.lock.BuildLock;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** {@code /energy} shows your pool; {@code /energy fill} (admin) fills it. */
public final class EnergyCommand {

    private EnergyCommand() {}

    /** Both branches act on the source player, so a non-player source fails. */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("energy")
                .executes(ctx -> {
                    String text = EnergyManager.describe(ctx.getSource().getPlayerOrException());
                    ctx.getSource().sendSuccess(() -> Component.literal(text), false);
                    return 1;
                })
                .then(Commands.literal("fill").requires(BuildLock::admin).executes(ctx -> {
                    ServerPlayer player = ctx.getSource().getPlayerOrException();
                    // Humans are refused with result 0, since their max would be 0 anyway.
                    if (EnergyManager.typeOf(player) == EnergyType.NONE) {
                        ctx.getSource().sendFailure(Component.literal("Humans have no energy to fill."));
                        return 0;
                    }
                    // maxEnergy includes the bonus from worn gear; if that gear comes off,
                    // tickSecond later pulls the pool back down to the smaller max.
                    EnergyAttachments.setEnergy(player, EnergyManager.maxEnergy(player));
                    String text = "Energy filled.\n" + EnergyManager.describe(player);
                    // false means the message goes only to the source and is not broadcast to
                    // other operators.
                    ctx.getSource().sendSuccess(() -> Component.literal(text), false);
                    return 1;
                })));
    }
}
