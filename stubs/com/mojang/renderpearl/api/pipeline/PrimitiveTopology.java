// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package com.mojang.renderpearl.api.pipeline;

public enum PrimitiveTopology {
    QUADS, TRIANGLES, TRIANGLE_FAN, LINES
}
