// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.level.biome;

/** A biome; levels hand out holders of biomes, and the mod reads only their keys. */
public class Biome {
}
