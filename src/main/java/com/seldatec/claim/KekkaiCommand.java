/*
 * Registers the /kekkai command tree and an alias, /claim, that redirects to it. Every subcommand
 * needs a player source and acts on the barrier over the player's own block, as found by
 * Kekkai.at, which returns null while barriers are disabled. show draws the barrier's edge with
 * particles, info and list report on barriers, bind and unbind change a barrier's bound players,
 * and release removes the barrier, after which its bubble removes itself on a later tick check.
 */
package com.seldatec.claim;

import static net.minecraft.commands.Commands.argument;
import static net.minecraft.commands.Commands.literal;

import com.seldatec.lock.BuildLock;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * The kekkai commands : {@code /kekkai show}, {@code info}, {@code list},
 * {@code bind}, {@code unbind}, {@code release}, also reachable as {@code /claim}.
 */
public final class KekkaiCommand {
    private KekkaiCommand() {}

    public static void register(CommandDispatcher<CommandSourceStack> d) {
        // The same BuildLock::admin requirement guards both the root and the alias, so neither
        // spelling lets anyone else reach the subcommands.
        var root = literal("kekkai").requires(BuildLock::admin)
                .then(literal("show").executes(KekkaiCommand::show))
                .then(literal("info").executes(KekkaiCommand::info))
                .then(literal("list").executes(KekkaiCommand::list))
                .then(literal("bind").then(argument("player", EntityArgument.player())
                        .executes(c -> bind(c, true))))
                .then(literal("unbind").then(argument("player", EntityArgument.player())
                        .executes(c -> bind(c, false))))
                .then(literal("release").executes(c -> release(c, true)));
        // kekkai must be registered before the alias, because getChild looks the node up in the
        // dispatcher's root and would find nothing earlier.
        d.register(root);
        // /claim is an alias of /kekkai.
        d.register(literal("claim").requires(BuildLock::admin).redirect(d.getRoot().getChild("kekkai")));
    }

    private static void say(CommandContext<CommandSourceStack> c, String text) {
        c.getSource().sendSuccess(() -> Component.literal(text), false);
    }

    /** Mark out the barrier so a player can see its bounds. */
    private static int show(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer player = c.getSource().getPlayerOrException();
        Kekkai.Barrier b = Kekkai.at(player.level(), player.blockPosition());
        if (b == null) { say(c, "No kekkai answers here."); return 0; }
        outline(player, b);
        say(c, "The edge of the kekkai shimmers.");
        return 1;
    }

    /** Draw the barrier edge as columns of end-rod light, only the part near the player. */
    public static void outline(ServerPlayer player, Kekkai.Barrier b) {
        ServerLevel level = player.level();
        double y0 = player.getY() - 2.0;
        // Point count grows with radius but never drops below 24; radius 12 gives 48 points, 7.5
        // degrees apart, about 1.6 blocks of arc each.
        int steps = Math.max(24, b.radius * 4);
        for (int i = 0; i < steps; i++) {
            double ang = Math.PI * 2 * i / steps;
            double x = b.cx + 0.5 + Math.cos(ang) * b.radius;
            double z = b.cz + 0.5 + Math.sin(ang) * b.radius;
            // Points more than 40 blocks from the player on either axis are skipped, so only the
            // stretch of edge near the player is drawn.
            if (Math.abs(x - player.getX()) > 40 || Math.abs(z - player.getZ()) > 40) continue;
            // Four particles per point, at 0, 2, 4 and 6 above y0, make a column from two blocks
            // below the player's feet to four above.
            for (int h = 0; h < 8; h += 2)
                level.sendParticles(ParticleTypes.END_ROD,
                        x, y0 + h, z, 1, 0, 0, 0, 0);
        }
    }

    private static int info(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer player = c.getSource().getPlayerOrException();
        Kekkai.Barrier b = Kekkai.at(player.level(), player.blockPosition());
        if (b == null) { say(c, "No kekkai answers here."); return 0; }
        // Width counts the centre block plus the radius on each side: radius 12 reports 25 paces.
        say(c, "Kekkai of " + b.ownerName + " - " + (b.radius * 2 + 1) + " paces across. Bound allies: "
                + (b.bound.isEmpty() ? "none" : String.join(", ", b.bound.values())));
        return 1;
    }

    private static int list(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer player = c.getSource().getPlayerOrException();
        List<Kekkai.Barrier> mine = Kekkai.ownedBy(player.getUUID());
        if (mine.isEmpty()) { say(c, "You hold no kekkai. Place a Kekkai Stone."); return 0; }
        for (Kekkai.Barrier b : mine)
            say(c, " " + b.dim + "  centre " + b.cx + ", " + b.cz + "  radius " + b.radius
                    + "  allies: " + (b.bound.isEmpty() ? "none" : String.join(", ", b.bound.values())));
        // The command result is the number of barriers listed, and 0 when the player holds none.
        return mine.size();
    }

    private static int bind(CommandContext<CommandSourceStack> c, boolean add) throws CommandSyntaxException {
        ServerPlayer player = c.getSource().getPlayerOrException();
        ServerPlayer other = EntityArgument.getPlayer(c, "player");
        Kekkai.Barrier b = Kekkai.at(player.level(), player.blockPosition());
        // Only the owner, or a player passing Kekkai.bypass, may change bindings; standing in
        // someone else's barrier gets the same refusal as standing in none.
        if (b == null || (!b.owner.equals(player.getUUID()) && !Kekkai.bypass(player))) {
            say(c, "Stand inside a kekkai you hold to bind or unbind allies."); return 0;
        }
        // isMember already admits the owner, so the owner is never added to the bound map.
        if (other.getUUID().equals(b.owner)) { say(c, "The owner is always bound."); return 0; }
        MinecraftServer server = player.level().getServer();
        if (add) {
            // Binding someone already bound stores their current name again in the same entry.
            Kekkai.bind(server, b, other.getUUID(), other.getName().getString());
            say(c, other.getName().getString() + " is bound to your kekkai.");
            other.sendSystemMessage(Component.literal(player.getName().getString()
                    + " has bound you to their kekkai. Its walls will not turn you away."));
        } else if (Kekkai.unbind(server, b, other.getUUID())) {
            say(c, other.getName().getString() + " is no longer bound.");
        } else say(c, other.getName().getString() + " was not bound.");
        // Returns 1 whenever the permission checks pass, even when unbind found nobody to remove.
        return 1;
    }

    private static int release(CommandContext<CommandSourceStack> c, boolean admin) throws CommandSyntaxException {
        ServerPlayer player = c.getSource().getPlayerOrException();
        Kekkai.Barrier b = Kekkai.at(player.level(), player.blockPosition());
        if (b == null) { say(c, "No kekkai answers here."); return 0; }
        if (!admin && !b.owner.equals(player.getUUID())) {
            say(c, "Only the one who sealed this kekkai can release it."); return 0;
        }
        // Kekkai.release saves the remaining barriers; it returns false if the barrier was already
        // removed between the lookup and this call, and that result is not checked here.
        Kekkai.release(player.level().getServer(), b);
        say(c, "The seals burn away. The kekkai is gone.");
        return 1;
    }
}
