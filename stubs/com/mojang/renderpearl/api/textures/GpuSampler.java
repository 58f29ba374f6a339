// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package com.mojang.renderpearl.api.textures;

/** How a texture is sampled. */
public record GpuSampler(boolean linear) {
}
