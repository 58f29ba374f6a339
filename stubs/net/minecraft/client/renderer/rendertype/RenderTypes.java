// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private static final RenderType LIGHTNING = new RenderType("lightning", null);

    private RenderTypes() {}

    public static RenderType entityCutout(Identifier texture) { return new RenderType("entity_cutout", texture); }

    public static RenderType entityTranslucent(Identifier texture) { return new RenderType("entity_translucent", texture); }

    public static RenderType entityTranslucentEmissive(Identifier texture) {
        return new RenderType("entity_translucent_emissive", texture);
    }

    public static RenderType eyes(Identifier texture) { return new RenderType("eyes", texture); }

    /**
     * The u and v offsets are ignored in this stub, whereas in Minecraft they shift the texture so
     * the swirl scrolls.
     */
    public static RenderType energySwirl(Identifier texture, float u, float v) {
        return new RenderType("energy_swirl", texture);
    }

    public static RenderType lightning() { return LIGHTNING; }
}
