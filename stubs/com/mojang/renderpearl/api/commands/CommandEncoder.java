// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package com.mojang.renderpearl.api.commands;

import com.mojang.renderpearl.api.textures.GpuTextureView;

import java.util.Optional;
import java.util.OptionalDouble;
import java.util.function.Supplier;

public class CommandEncoder {
    public RenderPass createRenderPass(Supplier<String> label, GpuTextureView colour, Optional<Integer> clearColour,
            GpuTextureView depth, OptionalDouble clearDepth) {
        return new RenderPass();
    }
}
