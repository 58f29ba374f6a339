// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    NATURAL, CHUNK_GENERATION, SPAWNER, STRUCTURE, PATROL, REINFORCEMENT, JOCKEY, EVENT, TRIAL_SPAWNER, COMMAND
}
