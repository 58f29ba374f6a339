// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.core.particles;

public record DustParticleOptions(int color, float scale) implements ParticleOptions {
}
