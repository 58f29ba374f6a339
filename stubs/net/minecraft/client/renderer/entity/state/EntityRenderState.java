// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.client.renderer.entity.state;

/** What a renderer reads of an entity for one frame, filled by extractRenderState. */
public class EntityRenderState {
    public double x, y, z;
    public float ageInTicks;
    public float partialTick;
    public boolean isInvisible;
    public double distanceToCameraSq;
    public int lightCoords = 0xF000F0;
    public int outlineColor;
}
