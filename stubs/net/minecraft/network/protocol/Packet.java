// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.network.protocol;

/** A message from the server to a client; the stand-in's connection just keeps or drops it. */
public interface Packet<T> {
}
