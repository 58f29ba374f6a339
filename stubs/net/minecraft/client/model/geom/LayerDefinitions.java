// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.client.model.geom;

public class LayerDefinitions {
}
