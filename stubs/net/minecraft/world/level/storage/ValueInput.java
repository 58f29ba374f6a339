// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.level.storage;

/** Saved data being read back. */
public interface ValueInput {
    int getIntOr(String key, int fallback);

    String getStringOr(String key, String fallback);
}
