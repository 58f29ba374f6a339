// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

/** The flat ground's generator: every column has the same height. */
public class ChunkGenerator {
    public int getSeaLevel() {
        return Level.SURFACE_Y;
    }

    public int getBaseHeight(int x, int z, Heightmap.Types type, LevelReader level, RandomState random) {
        return Level.SURFACE_Y + 1;
    }
}
