// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.client.renderer;

import com.mojang.renderpearl.api.pipeline.RenderPipeline;

/**
 * Each pipeline here is only a name; the game's also define shaders and blending.
 */
public final class RenderPipelines {
    public static final RenderPipeline GUI_TEXTURED = new RenderPipeline("gui_textured");
    public static final RenderPipeline SKY = new RenderPipeline("sky");
    public static final RenderPipeline END_SKY = new RenderPipeline("end_sky");
    public static final RenderPipeline CELESTIAL = new RenderPipeline("celestial");
    public static final RenderPipeline STARS = new RenderPipeline("stars");
    public static final RenderPipeline SUNRISE_SUNSET = new RenderPipeline("sunrise_sunset");

    private RenderPipelines() {}
}
