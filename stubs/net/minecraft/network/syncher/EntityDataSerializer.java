// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.network.syncher;

/** The kind of value a synced field holds. */
public final class EntityDataSerializer<T> {
    EntityDataSerializer() {}
}
