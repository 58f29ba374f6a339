/*
 * Chooses and draws wings on a mob. pick maps a mob kind, tier and seed to one wing model name or
 * null, and the render state carries that name in wings. The constructor bakes a WingModel and a
 * texture for each listed name that has a model spec. submit places the wings at the parent
 * model's "wings" anchor, or, for an unrigged body, by a per-model legacy offset or a 1.3 scale
 * for big mobs, then queues the model, which animates its own wing parts from the state.
 */
package com.seldatec.entity.client;

import com.seldatec.entity.MobKind;
import com.seldatec.entity.ModelData;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

/** Renders a wing model on a mob. */
public class MobWingLayer extends RenderLayer<HakushoRenderState, ProcModel> {

    private final Map<String, WingModel> models = new HashMap<>();
    private final Map<String, Identifier> textures = new HashMap<>();

    /** Legacy placement, for a body that isn't rigged. A rigged body anchors the wings instead. */
    private record Cfg(float scale, float tx, float ty, float tz) {}

    private static final Map<String, Cfg> LEGACY = Map.of();

    /**
     * Only these names get a baked model. A name from pick that is missing here or from the model
     * specs is skipped in submit.
     */
    private static final String[] NAMES = {
            "pacc_wings_bat", "pacc_wings_crow", "pacc_wings_fire", "pacc_wings_fallen", "pacc_wings_angel"
    };

    public MobWingLayer(RenderLayerParent<HakushoRenderState, ProcModel> parent, EntityModelSet set) {
        super(parent);
        for (String n : NAMES) {
            ModelData.Spec spec = ModelData.MODELS.get(n);
            if (spec == null) continue;
            models.put(n, new WingModel(set.bakeLayer(HakushoMobRenderer.layer(n)), spec));
            textures.put(n, Identifier.fromNamespaceAndPath("seldatec", "textures/entity/" + n + ".png"));
        }
    }

    /** Which wings a mob kind wears, if any. */
    public static String pick(MobKind kind, int tier, int seed) {
        // Worked cases: a DEMON_WING at tier 3 with seed 6 (even) gets bat wings and with seed 7
        // crow wings; below tier 3 it gets none. For ONI and MAGISTRATE at tier 6 and up, floorMod
        // keeps negative seeds in 0..9, so remainders 0, 1 and 2 (three seeds in ten) get fallen
        // wings and the rest angel wings.
        return switch (kind) {
            case DEMON_WING  -> tier >= 3 ? (seed & 1) == 0 ? "pacc_wings_bat" : "pacc_wings_crow" : null;
            case HUMAN_DIVINE-> tier >= 4 ? "pacc_wings_angel" : null;
            case ONI, MAGISTRATE -> tier >= 6 ? (Math.floorMod(seed, 10) < 3 ? "pacc_wings_fallen" : "pacc_wings_angel") : null;
            case ANCIENT_DEMON_WING -> (seed & 1) == 0 ? "pacc_wings_bat" : "pacc_wings_crow";
            case BOSS_CROW -> "pacc_wings_crow";
            case BOSS_PHOENIX -> "pacc_wings_fire";
            case BOSS_EXECUTOR -> "pacc_wings_fallen";
            case BOSS_CHIMERA -> "pacc_wings_bat";
            default -> null;
        };
    }

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords,
                       HakushoRenderState state, float yRot, float xRot) {
        if (state.isInvisible || state.wings == null) return;
        WingModel model = models.get(state.wings);
        if (model == null) return;
        ProcModel body = getParentModel();

        // Every path out of the following block pops this push, including the early return when
        // the anchor is not found, so the translation and scale stay confined to the wings.
        poseStack.pushPose();
        if (body.rigged()) {
            // On the model's own back; the model owns where that is
            if (!body.anchor(poseStack, "wings")) { poseStack.popPose(); return; }
            float s = body.wingScale();
            poseStack.scale(s, s, s);
        } else {
            Cfg cfg = LEGACY.get(state.model);
            if (cfg != null) {
                poseStack.translate(cfg.tx() / 16f, cfg.ty() / 16f, cfg.tz() / 16f);
                poseStack.scale(cfg.scale(), cfg.scale(), cfg.scale());
            } else if (state.big) {
                poseStack.scale(1.3F, 1.3F, 1.3F);
            }
        }

        // Fire and angel wings draw full bright
        boolean flat = state.wings.equals("pacc_wings_fire") || state.wings.equals("pacc_wings_angel");
        // 0x00F000F0 packs block and sky light of 15 each, the full-brightness value.
        int light = flat ? 0x00F000F0 : lightCoords;
        // Overlay coordinates from the state give the wings the same hurt and death tint as the
        // body.
        int overlay = LivingEntityRenderer.getOverlayCoords(state, 0.0F);
        collector.submitModel(model, state, poseStack, textures.get(state.wings), light, overlay, state.outlineColor);
        poseStack.popPose();
    }

    /** The wings' own articulation: the body only anchors them, so it has to animate here. */
    static class WingModel extends EntityModel<HakushoRenderState> {
        private final List<ModelPart> right = new ArrayList<>();
        private final List<ModelPart> left = new ArrayList<>();

        /**
         * Parts are collected by role in spec order. A part whose role is neither wing_r nor
         * wing_l, or which is not in the baked tree, is left unanimated.
         */
        WingModel(ModelPart root, ModelData.Spec spec) {
            super(root);
            Function<String, ModelPart> lookup = root.createPartLookup();
            for (ModelData.Part p : spec.parts()) {
                ModelPart part = lookup.apply(p.name());
                if (part == null) continue;
                if (p.role().equals("wing_r")) right.add(part);
                else if (p.role().equals("wing_l")) left.add(part);
            }
        }

        @Override
        public void setupAnim(HakushoRenderState state) {
            // The += offsets below add to the pose that this superclass call leaves.
            super.setupAnim(state);
            float t = state.ageInTicks;
            // The low eight bits of the seed give a phase from 0 to 25.5 radians, so mobs of the
            // same kind do not flap in step.
            float phase = (state.seed & 0xFF) * 0.1F;

            // Flap about z; the root part also folds open about y and lifts about x.
            // Parts after the root swing less.
            float flap;
            float fold;
            float lift;
            // The aloft flap repeats every 2π/0.5, about 12.6 ticks. The aggressive flap repeats
            // every 2π/0.16, about 39 ticks.
            if (state.aloft) {
                // Full flapping while aloft
                flap = 0.75F * Mth.sin(t * 0.5F + phase);
                fold = 0.70F;
                lift = 0.35F;
            } else if (state.aggressive) {
                flap = 0.12F * Mth.sin(t * 0.16F + phase);
                fold = 0.35F;
                lift = 0.15F;
            } else {
                // The idle flap runs from -0.1 to 0, so resting wings droop slightly and never
                // rise past their pose.
                flap = 0.05F * Mth.sin(t * 0.07F + phase) - 0.05F;
                fold = 0.0F;
                lift = 0.0F;
            }

            // The first part in each list is the root: it takes the full flap plus fold and lift,
            // and each later part takes 60% of the flap. The left side mirrors the right by
            // flipping the sign of zRot and yRot, while lift is the same on both sides.
            int i = 0;
            for (ModelPart p : right) {
                p.zRot += flap * (i == 0 ? 1.0F : 0.6F);
                if (i == 0) { p.yRot -= fold; p.xRot += lift; }
                i++;
            }
            i = 0;
            for (ModelPart p : left) {
                p.zRot -= flap * (i == 0 ? 1.0F : 0.6F);
                if (i == 0) { p.yRot += fold; p.xRot += lift; }
                i++;
            }
        }
    }
}
