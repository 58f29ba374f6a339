// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package com.mojang.renderpearl.api.textures;

/** A view of a texture that a pass can sample or draw into. */
public record GpuTextureView(String label) {
}
