// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.level.levelgen;

/** The noise state of a level's generator (the flat ground needs none). */
public final class RandomState {
}
