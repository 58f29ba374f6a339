// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.neoforged.neoforge.client.network.event;

public class RegisterClientPayloadHandlersEvent {
}
