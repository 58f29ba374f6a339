// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.client.renderer.entity.layers;

public class RenderLayer<T, U> {
}
