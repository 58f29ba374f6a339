// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package com.mojang.renderpearl.api.pipeline;

/** A named shader and state setup. */
public record RenderPipeline(String name) {
}
