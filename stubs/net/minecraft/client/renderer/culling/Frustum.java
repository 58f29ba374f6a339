// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.client.renderer.culling;

/** The camera's view volume; renderers here decide visibility by distance alone. */
public class Frustum {
}
