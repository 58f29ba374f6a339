// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.RandomState;

public class ServerChunkCache {
    private final ServerLevel level;
    private final ChunkGenerator generator = new ChunkGenerator();
    private final RandomState randomState = new RandomState();

    ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    /** The chunk if loaded, else null (never loads). */
    public LevelChunk getChunkNow(int cx, int cz) {
        return level.getChunkNow(cx, cz);
    }

    public ChunkGenerator getGenerator() {
        return generator;
    }

    public RandomState randomState() {
        return randomState;
    }
}
