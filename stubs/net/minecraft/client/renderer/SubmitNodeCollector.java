// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.Identifier;

/**
 * Takes what a frame draws. Each submit runs at once: a model is posed from its state and its
 * cubes go into the buffer, custom geometry is handed the pose and the buffer.
 */
public class SubmitNodeCollector {
    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer buffer);
    }

    private final BufferBuilder buffer;
    private int submits;

    public SubmitNodeCollector(BufferBuilder buffer) {
        this.buffer = buffer;
    }

    /** Draw order among submits; everything here is drawn as it comes. */
    public SubmitNodeCollector order(int order) { return this; }

    public <S extends EntityRenderState> void submitModel(EntityModel<? super S> model, S state, PoseStack poseStack,
            RenderType renderType, int light, int overlay, int tint, TextureAtlasSprite sprite, int outlineColor) {
        model.setupAnim(state);
        model.renderToBuffer(poseStack, buffer, light, overlay, tint);
        submits++;
    }

    public <S extends EntityRenderState> void submitModel(EntityModel<? super S> model, S state, PoseStack poseStack,
            Identifier texture, int light, int overlay, int outlineColor) {
        submitModel(model, state, poseStack, model.renderType(texture), light, overlay, -1, null, outlineColor);
    }

    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        renderer.render(poseStack.last().copy(), buffer);
        submits++;
    }

    /** How many models and geometry pieces were submitted. */
    public int submits() { return submits; }

    /** How many vertices the submits emitted. */
    public int vertices() { return buffer.vertexCount(); }
}
