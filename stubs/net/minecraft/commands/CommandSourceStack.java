// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Who runs a command: a player (its messages go to the player) or the console (player null). */
public class CommandSourceStack {
    private final ServerPlayer player;
    private final ServerLevel level;
    private final MinecraftServer server;

    public CommandSourceStack(ServerPlayer player, ServerLevel level, MinecraftServer server) {
        this.player = player;
        this.level = level;
        this.server = server;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public Entity getEntity() {
        return player;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public Vec3 getPosition() {
        return player != null ? player.position() : Vec3.ZERO;
    }

    /** Players by their own permissions; the console may do everything. */
    public PermissionSet permissions() {
        return player != null ? player.permissions() : new PermissionSet(4);
    }

    /**
     * broadcastToOps is ignored in this stub, whereas in Minecraft a true value also relays the
     * message to the other operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        sendSystemMessage(message.get());
    }

    public void sendFailure(Component message) {
        sendSystemMessage(message);
    }

    public void sendSystemMessage(Component message) {
        if (player != null) player.sendSystemMessage(message);
        else System.out.println(message.getString());
    }
}
