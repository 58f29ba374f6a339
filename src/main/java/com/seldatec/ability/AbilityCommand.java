/*
 * Registers three root commands, /ability, /transform and /aura, on the dispatcher it is given.
 * Each handler resolves the calling player and hands the work to AbilityManager, TransformManager
 * or AbilityAura. getPlayerOrException throws CommandSyntaxException when the source is not a
 * player, so console callers get a command error instead. Every handler returns 1 as its success
 * count, and only reset is limited to admins.
 */
package com.seldatec.ability;

import com.seldatec.lock.BuildLock;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * /ability (see {@link AbilityManager}):
 * <ul>
 *   <li>{@code /ability} — your slots and unlocked forms.</li>
 *   <li>{@code /ability use <slot>} — fire a slot.</li>
 *   <li>{@code /ability train <slot> [times|all]} — spend earned XP on slot
 *       training.</li>
 *   <li>{@code /ability reset} — clear all cooldowns; admin only.</li>
 * </ul>
 * /transform:
 * <ul>
 *   <li>{@code /transform} — toggle without naming a form.</li>
 *   <li>{@code /transform <id>} — toggle an unlocked form.</li>
 * </ul>
 * /aura — toggle aura flaring.
 */
public final class AbilityCommand {

    private AbilityCommand() {}

    public static void register(CommandDispatcher<CommandSourceStack> d) {
        // Brigadier limits slot to 1..5, so out-of-range slot numbers are rejected before
        // trainWithXp or use runs.
        d.register(Commands.literal("ability")
            .executes(c -> info(c.getSource()))
            .then(Commands.literal("use")
                .then(Commands.argument("slot", IntegerArgumentType.integer(1, 5))
                    .executes(c -> use(c.getSource(), IntegerArgumentType.getInteger(c, "slot")))))
            .then(Commands.literal("train")
                .then(Commands.argument("slot", IntegerArgumentType.integer(1, 5))
                    .executes(c -> { AbilityManager.trainWithXp(c.getSource().getPlayerOrException(),
                            IntegerArgumentType.getInteger(c, "slot"));
                        // The bare train form passes no count, so the trainWithXp overload picks
                        // its own default.
                        return 1; })
                    .then(Commands.literal("all")
                        .executes(c -> { AbilityManager.trainWithXp(c.getSource().getPlayerOrException(),
                                IntegerArgumentType.getInteger(c, "slot"), Integer.MAX_VALUE);
                            return 1; }))
                    .then(Commands.argument("times", IntegerArgumentType.integer(1, 1000))
                        .executes(c -> { AbilityManager.trainWithXp(c.getSource().getPlayerOrException(),
                                IntegerArgumentType.getInteger(c, "slot"),
                                IntegerArgumentType.getInteger(c, "times"));
                            return 1; }))))
            .then(Commands.literal("reset")
                .requires(BuildLock::admin)
                .executes(c -> reset(c.getSource()))));
        d.register(Commands.literal("transform")
            .executes(c -> transform(c.getSource(), null))
            .then(Commands.argument("form", StringArgumentType.word())
                .executes(c -> transform(c.getSource(), StringArgumentType.getString(c, "form")))));
        d.register(Commands.literal("aura")
            .executes(c -> aura(c.getSource())));
    }

    private static int info(CommandSourceStack src) throws CommandSyntaxException {
        ServerPlayer p = src.getPlayerOrException();
        StringBuilder sb = new StringBuilder(AbilityManager.describe(p));
        sb.append("\nForms (V key, /transform <id>):");
        // Each unlocked form is added after the describe text as one indented line in the form id
        // - display name.
        for (TransformManager.Form f : TransformManager.unlocked(p)) {
            sb.append("\n ").append(f.id).append(" - ").append(f.displayName);
        }
        // The text is fixed in a local because sendSuccess takes a supplier lambda, and false
        // keeps the reply from being broadcast to operators.
        String text = sb.toString();
        src.sendSuccess(() -> Component.literal(text), false);
        return 1;
    }

    private static int use(CommandSourceStack src, int slot) throws CommandSyntaxException {
        AbilityManager.use(src.getPlayerOrException(), slot);
        return 1;
    }

    private static int reset(CommandSourceStack src) throws CommandSyntaxException {
        AbilityManager.resetCooldowns(src.getPlayerOrException());
        src.sendSuccess(() -> Component.literal("Cooldowns cleared."), false);
        return 1;
    }

    private static int transform(CommandSourceStack src, String form) throws CommandSyntaxException {
        TransformManager.toggle(src.getPlayerOrException(), form);
        return 1;
    }

    private static int aura(CommandSourceStack src) throws CommandSyntaxException {
        AbilityAura.toggleFlare(src.getPlayerOrException());
        return 1;
    }
}
