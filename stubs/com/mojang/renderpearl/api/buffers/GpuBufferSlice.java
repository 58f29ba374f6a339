// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package com.mojang.renderpearl.api.buffers;

public class GpuBufferSlice {
}
