package com.seldatec;

import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.seldatec.net.MenuAction;
import com.seldatec.net.MenuFeedback;

import example.Start;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/** The tests' way into the game: the mod booted once by the start, fresh players, commands and ticks. */
public final class Game {
    private static int players;

    static {
        Start.boot();
    }

    private Game() {
    }

    public static MinecraftServer server() {
        return Start.server();
    }

    public static ServerLevel overworld() {
        return server().overworld();
    }

    /** A new player logged in to the overworld; an operator when {@code op}. */
    public static ServerPlayer player(boolean op) {
        ServerPlayer p = new ServerPlayer(server(), overworld(), "Tester" + (++players));
        if (op) server().getPlayerList().op(p.getUUID());
        server().getPlayerList().placeNewPlayer(p);
        p.told.clear();
        return p;
    }

    public static ServerPlayer player() {
        return player(true);
    }

    /** Runs a command as the player and ticks; returns brigadier's error, if any, then what the player was told. */
    public static List<String> run(ServerPlayer p, String command) {
        p.told.clear();
        String error = null;
        try {
            server().getCommands().getDispatcher().execute(command, p.createCommandSourceStack());
        } catch (CommandSyntaxException e) {
            error = e.getMessage();
        }
        List<String> told = new ArrayList<>();
        if (error != null) told.add(error);
        tick(1);
        told.addAll(p.told);
        p.told.clear();
        return told;
    }

    /** What the command told the player, as one text. */
    public static String say(ServerPlayer p, String command) {
        return String.join("\n", run(p, command));
    }

    public static void tick(int times) {
        Start.tick(times);
    }

    /** How many of the item the player carries. */
    public static int count(ServerPlayer p, Item item) {
        int n = 0;
        for (int i = 0; i < p.getInventory().getContainerSize(); i++) {
            if (p.getInventory().getItem(i).is(item)) n += p.getInventory().getItem(i).getCount();
        }
        return n;
    }

    /** A K-menu button as the client sends it; returns the MenuFeedback lines that reach the client. */
    public static String menu(ServerPlayer p, String action, String arg) {
        List<String> said = new ArrayList<>();
        IPayloadHandler<MenuFeedback> client =
                NetworkRegistry.registerClientHandler(MenuFeedback.TYPE, (f, ctx) -> said.add(f.text()));
        tick(10); // past the menu's click guard
        NetworkRegistry.handleServerbound(p, new MenuAction(action, arg));
        NetworkRegistry.registerClientHandler(MenuFeedback.TYPE, client);
        return String.join("\n", said);
    }

    /** The player right-clicks the top of the block with the stack in the main hand; what it was told starts afresh. */
    public static InteractionResult useOn(ServerPlayer p, ItemStack held, BlockPos at) {
        p.told.clear();
        p.setItemInHand(InteractionHand.MAIN_HAND, held);
        return p.gameMode.useItemOn(p, p.level(), held, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(at), Direction.UP, at, false));
    }

    /** The player's blows, a tick apart, until the victim falls. */
    public static void kill(ServerPlayer by, LivingEntity victim) {
        ServerLevel level = victim.level();
        for (int i = 0; i < 200 && victim.isAlive(); i++) {
            victim.hurtServer(level, level.damageSources().playerAttack(by), 1_000_000F);
            if (victim.isAlive()) tick(1);
        }
    }
}
