// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL,
    EASY,
    NORMAL,
    HARD
}
