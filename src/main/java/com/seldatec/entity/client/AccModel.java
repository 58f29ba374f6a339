package com.seldatec.entity.client;

import com.seldatec.entity.ModelData;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.util.Mth;

/**
 * Accessory model for avatars: every part of the spec with a motion role other than
 * "none" gets that role's motion added on top of its baked pose.
 */
public class AccModel extends EntityModel<AvatarRenderState> {
    /** An accessory part + its motion "role". */
    private record Animated(ModelPart part, String role, int index) {}
    private final List<Animated> animated = new ArrayList<>();

    public AccModel(ModelPart root, ModelData.Spec spec) {
        super(root);
        Function<String, ModelPart> lookup = root.createPartLookup();
        // Counts only animated parts, so skipped parts do not shift the phase offsets used by
        // tail, spin and float.
        int i = 0;
        for (ModelData.Part p : spec.parts()) {
            ModelPart part = lookup.apply(p.name());
            // A part the baked root does not have (null lookup) is skipped, and so is any part
            // with role "none".
            if (part == null || p.role().equals("none")) continue;
            animated.add(new Animated(part, p.role(), i++));
        }
    }

    @Override
    public void setupAnim(AvatarRenderState state) {
        // Must run first. The += offsets below assume a freshly reset pose each frame; without the
        // reset they would pile up across frames.
        super.setupAnim(state);
        float swing = state.walkAnimationPos;
        // Clamped to 1. For example, speed 0.5 gives 0.7, and any speed of 0.72 or more gives 1.
        float amount = Math.min(1.0F, state.walkAnimationSpeed * 1.4F);
        float t = state.ageInTicks;
        // Additive role motion, the baked pose is kept. Roles: head=follow head,
        // body=follow torso crouch, wing_l/wing_r flap, tail sway, spin, float bob.
        float walk = Mth.cos(swing * 0.6662F) * 1.4F * amount;
        for (Animated a : animated) {
            ModelPart p = a.part();
            switch (a.role()) {
                case "head" -> {
                    p.yRot += state.yRot * Mth.DEG_TO_RAD;
                    p.xRot += state.xRot * Mth.DEG_TO_RAD;
                    if (state.isCrouching) p.y += 4.2F;
                }
                case "body" -> {
                    if (state.isCrouching) { p.xRot += 0.5F; p.y += 3.2F; }
                }
                case "wing_r" -> p.zRot += Mth.sin(t * 0.18F) * 0.35F - 0.1F;
                // Mirrors wing_r with the -0.1 bias also negated, so the two wings rest and flap
                // symmetrically.
                case "wing_l" -> p.zRot -= Mth.sin(t * 0.18F) * 0.35F - 0.1F;
                case "tail" -> {
                    p.yRot += Mth.sin(t * 0.09F + a.index()) * 0.25F + walk * 0.15F;
                    p.xRot += Mth.sin(t * 0.07F + a.index() * 0.5F) * 0.08F;
                }
                // Angle grows with age without bound. Speed is 0.04, 0.05 or 0.06 rad/tick by
                // index % 3, and odd indices turn the other way.
                case "spin" -> p.yRot += t * (0.04F + 0.01F * (a.index() % 3))
                        * (a.index() % 2 == 0 ? 1 : -1);
                case "float" -> p.y += Mth.sin(t * 0.1F + a.index()) * 0.8F;
                default -> { }
            }
        }
    }
}
