// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.neoforged.fml.event;

/** Marks the events that go on a mod's own bus rather than the game bus. */
public interface IModBusEvent {
}
