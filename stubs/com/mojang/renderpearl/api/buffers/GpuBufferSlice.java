// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package com.mojang.renderpearl.api.buffers;

public record GpuBufferSlice(GpuBuffer buffer, long offset, long length) {
}
