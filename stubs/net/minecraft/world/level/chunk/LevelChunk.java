// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

/** A 16x16 column of a level; reads and writes go to the level. */
public class LevelChunk {
    private final Level level;
    private final ChunkPos pos;

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public ChunkPos getPos() {
        return pos;
    }

    /** The section at this index (0 = the lowest, at the level's min Y). */
    public LevelChunkSection getSection(int index) {
        return new LevelChunkSection(level, pos.x() << 4, level.getMinY() + (index << 4), pos.z() << 4);
    }
}
