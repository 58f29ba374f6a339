// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.server.network;

import net.minecraft.server.level.ServerPlayer;

/** A player's connection. Packets to the client only draw or animate, so sending does nothing. */
public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void send(Object packet) {}
}
