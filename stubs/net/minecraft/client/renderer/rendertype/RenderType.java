// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

/** How geometry is drawn: a named setup over a texture (null for untextured ones). */
public record RenderType(String name, Identifier texture) {
}
