// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.resources.Identifier;

public class AvatarRenderState extends HumanoidRenderState {
    /** The skin's textures; body() is the player's skin sheet. */
    public record Skin(Texture body) {}

    public record Texture(Identifier texturePath) {}

    public int id;
    public Skin skin;
    public boolean isSpectator;
}
