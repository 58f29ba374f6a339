// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.client.renderer.texture;

/** A region of a texture atlas (the model submits here pass none). */
public class TextureAtlasSprite {
}
