// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.level.chunk;

import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** A 16x16x16 cube of a level, read through the level. */
public class LevelChunkSection {
    private final Level level;
    private final int x0;
    private final int y0;
    private final int z0;

    LevelChunkSection(Level level, int x0, int y0, int z0) {
        this.level = level;
        this.x0 = x0;
        this.y0 = y0;
        this.z0 = z0;
    }

    public BlockState getBlockState(int x, int y, int z) {
        return level.getBlockState(new BlockPos(x0 + x, y0 + y, z0 + z));
    }

    public boolean hasOnlyAir() {
        return !maybeHas(s -> !s.isAir());
    }

    public boolean maybeHas(Predicate<BlockState> test) {
        for (int y = 0; y < 16; y++)
            for (int z = 0; z < 16; z++)
                for (int x = 0; x < 16; x++)
                    if (test.test(getBlockState(x, y, z))) return true;
        return false;
    }
}
