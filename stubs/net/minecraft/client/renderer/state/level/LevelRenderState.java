// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.client.renderer.state.level;

public class LevelRenderState {
    public long gameTime;
    public float worldPartialTicks;
}
