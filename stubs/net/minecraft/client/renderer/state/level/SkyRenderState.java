// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.client.renderer.state.level;

import org.joml.Vector3f;
import org.joml.Vector4f;

/** The sky of one frame; a null colour means the level gives none. */
public class SkyRenderState {
    public Vector3f skyColor;
    public Vector4f sunriseAndSunsetColor;
    public float sunAngle;
    public float moonAngle;
    public float starAngle;
    public float starBrightness;
    public float rainBrightness = 1.0F;
    public boolean shouldRenderDarkDisc;
}
