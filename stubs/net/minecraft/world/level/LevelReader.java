// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockGetter {
    int getHeight(Heightmap.Types type, int x, int z);

    int getMinY();

    int getMaxY();

    boolean hasChunkAt(BlockPos pos);
}
