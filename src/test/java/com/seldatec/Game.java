package com.seldatec;

import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import example.Start;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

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
}
