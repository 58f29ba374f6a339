/*
 * Renders every mob kind with one renderer. At construction it bakes one ProcModel per model name
 * and records one texture path per name. Each frame, extractRenderState copies the mob's state
 * into a HakushoRenderState and scales its timers to 0..1. submit then swaps in the model matching
 * that state before the base render, and getTextureLocation picks the matching texture.
 */
package com.seldatec.entity.client;

import com.seldatec.entity.HakushoMob;
import com.seldatec.entity.MobKind;
import com.seldatec.entity.ModelData;
import com.seldatec.fx.client.MobAuraLayer;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;

/** Renderer for HakushoMob; bakes every kind's procedural model. */
public class HakushoMobRenderer extends MobRenderer<HakushoMob, HakushoRenderState, ProcModel> {
    private final Map<String, ProcModel> models = new HashMap<>();
    private final Map<String, Identifier> textures = new HashMap<>();

    /**
     * Namespace seldatec, path equal to the model name, layer "main"; ClientEntities registers its
     * definitions under this same location.
     */
    public static ModelLayerLocation layer(String model) {
        return new ModelLayerLocation(Identifier.fromNamespaceAndPath("seldatec", model), "main");
    }

    public HakushoMobRenderer(EntityRendererProvider.Context ctx) {
        // The base constructor needs a model before the loop runs, so the first kind's model is
        // baked here as the initial one.
        super(ctx, bake(ctx, MobKind.values()[0].model()), 0.6f);
        for (MobKind kind : MobKind.values()) {
            String name = kind.model();
            models.put(name, bake(ctx, name));
            textures.put(name, Identifier.fromNamespaceAndPath(
                    "seldatec", "textures/entity/" + name + ".png"));
        }
        addLayer(new MobGlowLayer(this));
        addLayer(new MobWingLayer(this, ctx.getModelSet()));
        addLayer(new MobAuraLayer(this));
    }

    /**
     * Needs a layer definition already registered for this name and an entry in ModelData.MODELS.
     */
    private static ProcModel bake(EntityRendererProvider.Context ctx, String name) {
        return new ProcModel(ctx.bakeLayer(layer(name)),
                ModelData.MODELS.get(name));
    }

    @Override
    public HakushoRenderState createRenderState() { return new HakushoRenderState(); }

    @Override
    public void extractRenderState(HakushoMob mob, HakushoRenderState s, float partialTick) {
        super.extractRenderState(mob, s, partialTick);
        MobKind kind = mob.getKind();
        s.model = kind.model();
        s.isCasting = mob.getCast() > 0;
        s.casting = s.isCasting ? 1f : 0f;
        s.attackTime = mob.getSwingAnimation(partialTick);
        s.phase = mob.getPhase();
        s.atkShape = mob.getAtkShape();
        // Clamped to at least 1 so the division below never divides by zero. Example: cast 20,
        // castMax 40, partialTick 0.5 gives 1 − 19.5/40 = 0.5125.
        int cmax = Math.max(1, mob.getCastMax());
        // wind-up progress only while an attack shape is charging
        s.windFrac = s.atkShape > 0
                ? Math.max(0f, Math.min(1f, 1f - (mob.getCast() - partialTick) / cmax)) : 0f;
        // Each timer is divided by its full length (14, 28 and 40 ticks) and clamped to 0..1. For
        // example, recover 7 at partialTick 0 gives 0.5.
        s.recover = Math.max(0f, Math.min(1f, (mob.getRecover() - partialTick) / 14f));
        s.stagger = Math.max(0f, Math.min(1f, (mob.getStagger() - partialTick) / 28f));
        s.intro = Math.max(0f, Math.min(1f, (mob.getIntroTicks() - partialTick) / 40f));
        s.hurt = s.hasRedOverlay;
        s.big = kind.scale >= 1.4;
        s.tier = Math.max(1, mob.getShownTier());
        s.aloft = mob.isShownAloft();
        s.aggressive = mob.isAggressive();
        s.partner = mob.isShownPartner();
        // Mixes both UUID halves into an int that stays the same for the entity; MobWingLayer.pick
        // uses it.
        s.seed = (int) (mob.getUUID().getLeastSignificantBits()
                ^ (mob.getUUID().getMostSignificantBits() >>> 17));
        s.wings = MobWingLayer.pick(kind, s.tier, s.seed);
        s.look = kind.look();
        s.elite = kind.isBoss();
    }

    @Override
    public void submit(HakushoRenderState s, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState cam) {
        ProcModel chosen = models.get(s.model);
        // The inherited model field is shared across entities, so it is swapped before each
        // render. An unknown key keeps whichever model was used last.
        if (chosen != null) model = chosen;
        super.submit(s, poseStack, collector, cam);
    }

    @Override
    public Identifier getTextureLocation(HakushoRenderState s) {
        Identifier tex = textures.get(s.model);
        // For an unknown key, falls back to whichever texture the HashMap iterates first.
        return tex != null ? tex : textures.values().iterator().next();
    }
}
