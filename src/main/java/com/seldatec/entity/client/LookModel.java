package com.seldatec.entity.client;

import com.seldatec.entity.LookData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.util.Mth;

/**
 * The procedural model for a player look. Each part hangs on a vanilla humanoid bone (or on another
 * part), so it follows the player's pose; parts with a role get a scripted animation on top.
 */
public class LookModel extends HumanoidModel<HumanoidRenderState> {
    /** A part that animates by script, and how. */
    private record Animated(ModelPart part, String role, int index) {}

    /**
     * Filled once in the constructor, in spec.parts() order. Holds only parts that baked and whose
     * role is not "none".
     */
    private final List<Animated> animated = new ArrayList<>();

    public LookModel(ModelPart root, LookData.Spec spec) {
        super(root, RenderTypes::entityCutout);
        Function<String, ModelPart> lookup = root.createPartLookup();

        // Filled in the same pass as the walk. A parent must come before its child in
        // spec.parts(), or the lookup misses and the child's depth falls back to 0.
        Map<String, LookData.Part> specs = new HashMap<>();
        Map<String, Integer> depth = new HashMap<>();
        for (LookData.Part p : spec.parts()) {
            specs.put(p.name(), p);
            LookData.Part parent = p.parent() == null ? null : specs.get(p.parent());
            // A child in the same role follows its parent out along the strand
            int d = parent != null && parent.role().equals(p.role())
                    ? depth.getOrDefault(p.parent(), 0) + 1 : 0;
            depth.put(p.name(), d);

            // Null when the part never baked, e.g. create() skipped it for a missing parent. Such
            // parts are left out here too.
            ModelPart part = lookup.apply(p.name());
            // role() must be non-null, since equals is called on it.
            if (part != null && !p.role().equals("none")) animated.add(new Animated(part, p.role(), d));
        }
    }

    /** The layer for a parsed look: every part pre-parented, each body part on its matched bone. */
    public static LayerDefinition create(LookData.Spec spec) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The rig, in the part names HumanoidModel resolves, hat included. No cubes hang on these.
        Map<String, PartDefinition> bones = new LinkedHashMap<>();
        // The arm and leg pivots are the vanilla humanoid shoulder and hip points, so parts hung
        // on them swing about the same joints as the player's limbs.
        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create(), PartPose.ZERO);
        head.addOrReplaceChild("hat", CubeListBuilder.create(), PartPose.ZERO);
        bones.put("head", head);
        bones.put("body", root.addOrReplaceChild("body", CubeListBuilder.create(), PartPose.ZERO));
        bones.put("right_arm", root.addOrReplaceChild("right_arm", CubeListBuilder.create(), PartPose.offset(-5.0F, 2.0F, 0.0F)));
        bones.put("left_arm", root.addOrReplaceChild("left_arm", CubeListBuilder.create(), PartPose.offset(5.0F, 2.0F, 0.0F)));
        bones.put("right_leg", root.addOrReplaceChild("right_leg", CubeListBuilder.create(), PartPose.offset(-1.9F, 12.0F, 0.0F)));
        bones.put("left_leg", root.addOrReplaceChild("left_leg", CubeListBuilder.create(), PartPose.offset(1.9F, 12.0F, 0.0F)));

        // Place each part under its authored parent (a strand under its root) or its matched bone.
        Map<String, PartDefinition> parts = new HashMap<>();
        for (LookData.Part p : spec.parts()) {
            // A part with a parent ignores its bone. A parent not yet placed (later in the list,
            // or itself skipped) or an unknown bone drops this part and, in turn, all its
            // descendants.
            PartDefinition parent = p.parent() != null ? parts.get(p.parent()) : bones.get(p.bone());
            if (parent == null) continue;
            // Box corner (ox, oy, oz) is relative to the part's pivot. grow inflates every face by
            // that amount.
            CubeListBuilder cube = CubeListBuilder.create().texOffs(p.u(), p.v()).mirror(p.mirror())
                    .addBox(p.ox(), p.oy(), p.oz(), p.w(), p.h(), p.d(), new CubeDeformation(p.grow()));
            // A repeated name under the same parent replaces the earlier child, and the map then
            // points at the newer one.
            parts.put(p.name(), parent.addOrReplaceChild(p.name(), cube,
                    PartPose.offsetAndRotation(p.px(), p.py(), p.pz(), p.rx(), p.ry(), p.rz())));
        }
        // u/v offsets are pixels within this texW x texH sheet.
        return LayerDefinition.create(mesh, spec.texW(), spec.texH());
    }

    @Override
    public void setupAnim(HumanoidRenderState state) {
        // Must run first. The role offsets below use +=, so they build on the pose it leaves this
        // frame rather than replacing it.
        super.setupAnim(state);
        float age = state.ageInTicks;
        // Reaches full strength at walkAnimationSpeed of about 0.71 (1 / 1.4) and stays at 1 above
        // that.
        float walk = Math.min(1.0F, state.walkAnimationSpeed * 1.4F);
        for (Animated anim : animated) {
            ModelPart part = anim.part();
            int i = anim.index();
            switch (anim.role()) {
                case "tail" -> {
                    // Slow resting sway that rides on top of the walk swing, then stiffens into a
                    // level tail once running. Offsets extend the pose the base class already set.
                    part.yRot += Mth.sin(age * 0.08F + i * 0.7F) * (0.08F + 0.05F * i)
                            + Mth.sin(state.walkAnimationPos * 0.6662F) * 0.12F * walk;
                    // Only the root (i == 0) lifts, by up to -0.45 rad at full walk. Later
                    // segments sag 0.06 rad. Sway amplitude grows with depth: 0.08, 0.13, 0.18 rad
                    // for i = 0, 1, 2.
                    part.xRot += (i == 0 ? -0.45F * walk : 0.06F * walk) + Mth.sin(age * 0.06F + i) * 0.04F;
                }
                case "ear" -> {
                    // Resting swivel, with a rare flick: an ear twitches for a short burst every few
                    // seconds and is held still otherwise, so the motion reads as alive without jitter.
                    float twitch = Math.max(0.0F, Mth.sin(age * 0.045F + i * 2.1F) - 0.92F) * 10.0F;
                    // twitch is nonzero only while the sine exceeds 0.92, peaking at (1 - 0.92) *
                    // 10 = 0.8. That is about 13% of a roughly 140-tick cycle, around 18 ticks,
                    // for at most 0.096 rad of swivel.
                    part.zRot += Mth.sin(age * 0.9F) * 0.12F * twitch;
                }
                // Grows without bound: 0.035 rad per tick is one full turn about every 180 ticks.
                case "spin" -> part.yRot += age * 0.035F;
                // Bobs up to 0.6 model units (pixels) either way. The index staggers the phase
                // between depths.
                case "float" -> part.y += Mth.sin(age * 0.1F + i * 1.3F) * 0.6F;
                // 0.08 rad at rest, up to 0.73 rad at full walk.
                case "cape" -> part.xRot += 0.08F + 0.65F * walk + Mth.sin(age * 0.09F + i) * 0.03F;
                default -> {}
            }
        }
    }
}
