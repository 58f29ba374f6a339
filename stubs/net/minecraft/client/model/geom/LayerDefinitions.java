// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.client.model.geom;

import net.minecraft.client.model.geom.builders.CubeDeformation;

public final class LayerDefinitions {
    public static final CubeDeformation INNER_ARMOR_DEFORMATION = new CubeDeformation(0.5F);
    public static final CubeDeformation OUTER_ARMOR_DEFORMATION = new CubeDeformation(1.0F);

    private LayerDefinitions() {}
}
