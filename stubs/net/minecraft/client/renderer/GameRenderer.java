// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;

public class GameRenderer {
    private final RenderTarget mainTarget = new RenderTarget("Main");

    public RenderTarget mainRenderTarget() { return mainTarget; }
}
