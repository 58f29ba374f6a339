// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package com.mojang.blaze3d.pipeline;

import com.mojang.renderpearl.api.textures.GpuTextureView;

/** A colour and depth target to draw into. */
public class RenderTarget {
    private final GpuTextureView colour;
    private final GpuTextureView depth;

    public RenderTarget(String label) {
        colour = new GpuTextureView(label + " / colour");
        depth = new GpuTextureView(label + " / depth");
    }

    public GpuTextureView getColorTextureView() { return colour; }

    public GpuTextureView getDepthTextureView() { return depth; }
}
