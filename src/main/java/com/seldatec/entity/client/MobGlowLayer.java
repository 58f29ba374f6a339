/*
 * Draws a second, self-lit pass of a mob's model with its "_glow" texture, for each model spec
 * marked as glowing. The constructor resolves one eyes-type render type per such model name up
 * front. submit looks up the state's model name in that map and, for a visible mob that has one,
 * queues the parent model again with that type, darkening the tint as the mob dies.
 */
package com.seldatec.entity.client;

import com.seldatec.entity.ModelData;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;

/** Renders a mob's glow texture self-lit over the base skin. */
public class MobGlowLayer extends RenderLayer<HakushoRenderState, ProcModel> {

    /**
     * Keyed by model name. A model without the glow flag has no entry, so submit draws nothing for
     * it.
     */
    private final Map<String, RenderType> types = new HashMap<>();

    public MobGlowLayer(RenderLayerParent<HakushoRenderState, ProcModel> parent) {
        super(parent);
        for (Map.Entry<String, ModelData.Spec> e : ModelData.MODELS.entrySet()) {
            if (e.getValue().glow()) {
                types.put(e.getKey(), RenderTypes.eyes(Identifier.fromNamespaceAndPath(
                        "seldatec", "textures/entity/" + e.getKey() + "_glow.png")));
            }
        }
    }

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords,
                       HakushoRenderState state, float yRot, float xRot) {
        if (state.isInvisible) return;
        RenderType type = types.get(state.model);
        if (type == null) return;
        // While dying, fade the glow with the mob (deathTime counts up to 20). Fully-lit textures
        // ignore vertex light, so the glow dims only via the vertex colour.
        int tint = state.deathTime > 0
                ? 0xFF000000 | ((int) Math.max(0, 255 - state.deathTime * 12) * 0x010101)
                : 0xFFFFFFFF;
        // Multiplying the grey level by 0x010101 copies it into red, green and blue while alpha
        // stays 0xFF. For deathTime 10 that is 255 - 120 = 135, giving 0xFF878787.
        collector.order(1).submitModel(getParentModel(), state, poseStack, type,
                lightCoords, OverlayTexture.NO_OVERLAY, tint, null, state.outlineColor);
    }
}
