// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.level.storage;

/** Data being saved. */
public interface ValueOutput {
    void putInt(String key, int value);

    void putString(String key, String value);
}
