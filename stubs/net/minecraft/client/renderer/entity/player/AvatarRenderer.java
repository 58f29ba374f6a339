// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;

/** The player renderer, wide or slim arms. */
public class AvatarRenderer<T extends Player> extends LivingEntityRenderer<T, AvatarRenderState, PlayerModel> {
    private final boolean slim;

    public AvatarRenderer(EntityRendererProvider.Context context, boolean slim) {
        super(context, new PlayerModel(context.bakeLayer(layer(slim)), slim), 0.5F);
        this.slim = slim;
    }

    /** The layer the player model is baked from. */
    public static ModelLayerLocation layer(boolean slim) {
        return new ModelLayerLocation(Identifier.withDefaultNamespace(slim ? "player_slim" : "player"), "main");
    }

    @Override
    public AvatarRenderState createRenderState() { return new AvatarRenderState(); }

    @Override
    public void extractRenderState(T player, AvatarRenderState state, float partialTick) {
        super.extractRenderState(player, state, partialTick);
        state.id = player.getId();
        // The skin here is a texture path built from the UUID, whereas Minecraft uses the player's
        // downloaded or default skin.
        state.skin = new AvatarRenderState.Skin(new AvatarRenderState.Texture(Identifier.withDefaultNamespace(
                "textures/entity/player/" + (slim ? "slim/" : "wide/") + player.getUUID() + ".png")));
        state.isSpectator = player.isSpectator();
        state.isCrouching = player.isShiftKeyDown();
        state.headEquipment = player.getItemBySlot(EquipmentSlot.HEAD).copy();
        state.chestEquipment = player.getItemBySlot(EquipmentSlot.CHEST).copy();
        state.legsEquipment = player.getItemBySlot(EquipmentSlot.LEGS).copy();
        state.feetEquipment = player.getItemBySlot(EquipmentSlot.FEET).copy();
    }

    /** Players are drawn at 15/16 of their model size. */
    @Override
    protected void scale(AvatarRenderState state, PoseStack poseStack) {
        poseStack.scale(0.9375F, 0.9375F, 0.9375F);
    }

    @Override
    public Identifier getTextureLocation(AvatarRenderState state) {
        return state.skin.body().texturePath();
    }
}
