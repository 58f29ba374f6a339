// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.client.multiplayer;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/** The client's connection. The server is in the same process: what is sent runs there as the player. */
public class ClientPacketListener {
    private final ServerPlayer player;

    public ClientPacketListener(ServerPlayer player) {
        this.player = player;
    }

    /** Runs the command (no leading '/') on the server as the player; what goes wrong is told to the player. */
    public void sendCommand(String command) {
        try {
            player.getServer().getCommands().getDispatcher().execute(command, player.createCommandSourceStack());
        } catch (CommandSyntaxException e) {
            player.sendSystemMessage(Component.literal(e.getMessage()));
        } catch (RuntimeException e) {
            player.sendSystemMessage(Component.literal("An unexpected error occurred trying to execute that command: " + e));
            e.printStackTrace();
        }
    }

    /** A payload for the server: its registered handler runs with the player. */
    public void send(CustomPacketPayload payload) {
        NetworkRegistry.handleServerbound(player, payload);
    }
}
