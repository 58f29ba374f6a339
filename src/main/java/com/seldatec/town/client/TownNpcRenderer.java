/*
 * Draws townspeople with one of a fixed set of baked procedural models and matching textures,
 * picked per entity by its model key. The constructor bakes every model in MODELS and builds each
 * texture path. extractRenderState copies the key and the animation fields from the entity. submit
 * and getTextureLocation then look the key up and fall back to the first entry when it is absent.
 */
package com.seldatec.town.client;

import com.seldatec.entity.ModelData;
import com.seldatec.entity.client.HakushoMobRenderer;
import com.seldatec.entity.client.HakushoRenderState;
import com.seldatec.entity.client.MobGlowLayer;
import com.seldatec.entity.client.ProcModel;
import com.seldatec.town.TownNpc;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;

/**
 * Draws a townsperson with the procedural model and texture named by its model key, falling
 * back to the first model when the key is unknown.
 */
public class TownNpcRenderer extends MobRenderer<TownNpc, HakushoRenderState, ProcModel> {

    /**
     * Each key gets a baked model and a texture at seldatec:textures/entity/<key>.png; the first
     * entry is the fallback.
     */
    private static final String[] MODELS = {
            "human_divine", "human_awakened", "demon_water", "demon_fire",
            "demon_plant", "demon_wing", "oni", "magistrate"
    };

    private final Map<String, ProcModel> models = new HashMap<>();
    private final Map<String, Identifier> textures = new HashMap<>();

    public TownNpcRenderer(EntityRendererProvider.Context context) {
        // super needs a model before the maps are filled, so the first model is baked here as well
        // as in the loop; submit replaces it before every draw.
        super(context, bake(context, MODELS[0]), 0.5f);
        for (String name : MODELS) {
            models.put(name, bake(context, name));
            textures.put(name, Identifier.fromNamespaceAndPath("seldatec", "textures/entity/" + name + ".png"));
        }
        addLayer(new MobGlowLayer(this));
    }

    private static ProcModel bake(EntityRendererProvider.Context context, String name) {
        return new ProcModel(context.bakeLayer(HakushoMobRenderer.layer(name)), ModelData.MODELS.get(name));
    }

    @Override
    public HakushoRenderState createRenderState() {
        return new HakushoRenderState();
    }

    @Override
    public void extractRenderState(TownNpc entity, HakushoRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.model = entity.model();
        state.attackTime = entity.getSwingAnimation(partialTick);
        // Fixed values: townspeople are drawn never hurt, never aggressive and always at tier 1.
        state.hurt = false;
        state.tier = 1;
        state.aggressive = false;
        // A seed taken from the UUID, so the same NPC gets the same value every frame; the low
        // bits are XORed with the high bits shifted right by 17, and the cast keeps the low 32
        // bits.
        state.seed = (int) (entity.getUUID().getLeastSignificantBits() ^ (entity.getUUID().getMostSignificantBits() >>> 17));
    }

    @Override
    public void submit(HakushoRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        // The shared model field is switched per entity before drawing. A key missing from the map
        // falls back to the first model.
        ProcModel chosen = models.get(state.model);
        if (chosen == null) {
            chosen = models.get(MODELS[0]);
        }
        model = chosen;
        super.submit(state, poseStack, collector, camera);
    }

    @Override
    public Identifier getTextureLocation(HakushoRenderState state) {
        Identifier id = textures.get(state.model);
        // Uses the same fallback as submit, so an unknown key gets both the first model and its
        // texture.
        return id != null ? id : textures.get(MODELS[0]);
    }
}
