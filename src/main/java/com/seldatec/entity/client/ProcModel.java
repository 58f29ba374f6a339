package com.seldatec.entity.client;

import com.seldatec.entity.ModelData;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;

/**
 * A model built from a ModelData spec. Parts can be shown only within a tier range. Specs with a rig are
 * animated by CreatureAnim; legacy specs fall back to a poser that animates each part by its role (head, arm,
 * leg, wing, tail, spin, float) plus a whole-body pose.
 */
public class ProcModel extends EntityModel<HakushoRenderState> {
    /**
     * index counts only the animated parts, in spec order. It offsets sway, spin and bob phases so
     * that parts sharing a role do not move in lockstep.
     */
    private record Animated(ModelPart part, String role, int index) {
    }

    private record Gated(ModelPart part, int min, int max) {
    }

    private final List<Animated> animated = new ArrayList<>();
    private final List<Gated> gated = new ArrayList<>();
    /** Parts from the root down to each named part. */
    private final Map<String, List<ModelPart>> chains = new HashMap<>();
    /** Animator for rigged models, null for legacy ones. */
    private final CreatureAnim anim;
    /** Wing scale from the rig's "wings=" token; 1 when unset or unreadable. */
    private final float wingScale;

    public ProcModel(ModelPart root, ModelData.Spec spec) {
        super(root);
        Function<String, ModelPart> find = root.createPartLookup();
        int index = 0;
        // A rig counts as legacy when it is null, empty or starts with "legacy". Only non-legacy
        // rigs get a CreatureAnim.
        boolean legacy = spec.rig() == null || spec.rig().isEmpty() || spec.rig().startsWith("legacy");
        for (ModelData.Part def : spec.parts()) {
            ModelPart p = find.apply(def.name());
            // A spec part missing from the baked tree is neither gated nor animated.
            if (p == null) continue;
            // The range 0 to 9 counts as ungated. Only parts with a narrower range have their
            // visibility reset each frame.
            if (def.tierMin() > 0 || def.tierMax() < 9) gated.add(new Gated(p, def.tierMin(), def.tierMax()));
            // A part with role "none" takes no index, so the indices of later parts stay
            // consecutive.
            if (legacy && !def.role().equals("none")) animated.add(new Animated(p, def.role(), index++));
        }
        // Walk each part up its parent chain to the root.
        Map<String, ModelData.Part> byName = new HashMap<>();
        for (ModelData.Part p : spec.parts()) byName.put(p.name(), p);
        for (ModelData.Part p : spec.parts()) {
            List<ModelPart> path = new ArrayList<>();
            // The guard caps the walk at 64 steps, so a parent cycle cannot loop forever.
            int guard = 0;
            for (ModelData.Part cur = p; cur != null && guard++ < 64;
                 cur = cur.parent() == null ? null : byName.get(cur.parent())) {
                ModelPart part = find.apply(cur.name());
                // Inserting at the front keeps the order top-down, which is the order anchor
                // applies the transforms.
                if (part != null) path.add(0, part); // from the root downward, as the chain is applied
            }
            chains.put(p.name(), path);
        }
        anim = legacy ? null : new CreatureAnim(spec, find);
        // Optional "wings=N" token in the rig.
        float wing = 1f;
        // The legacy check ensures rig is not null here. A later "wings=" token overrides an
        // earlier one, and an unreadable one resets to 1. For example, "quad wings=1.5" gives 1.5.
        if (!legacy) for (String t : spec.rig().trim().split("\\s+")) {
            if (t.startsWith("wings=")) {
                try {
                    wing = Float.parseFloat(t.substring(6));
                } catch (NumberFormatException ignored) {
                    wing = 1f;
                }
            }
        }
        wingScale = wing;
    }

    public float wingScale() { return wingScale; }

    public static LayerDefinition createLayer(ModelData.Spec s) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition tree = mesh.getRoot();
        Map<String, PartDefinition> placed = new HashMap<>();
        for (ModelData.Part part : s.parts()) {
            // A parent must come earlier in the list. A parent listed later or unknown attaches
            // the part to the root. A repeated name replaces the earlier child.
            PartDefinition parent = part.parent() == null ? tree : placed.get(part.parent());
            if (parent == null) parent = tree;
            CubeListBuilder cube = CubeListBuilder.create()
                    .texOffs(part.u(), part.v()).mirror(part.mirror());
            if (part.grow() != 0f) {
                cube.addBox(part.ox(), part.oy(), part.oz(), part.w(), part.h(), part.d(),
                        new CubeDeformation(part.grow()));
            } else {
                cube.addBox(part.ox(), part.oy(), part.oz(), part.w(), part.h(), part.d());
            }
            PartDefinition added = parent.addOrReplaceChild(part.name(), cube,
                    PartPose.offsetAndRotation(part.px(), part.py(), part.pz(), part.rx(), part.ry(), part.rz()));
            placed.put(part.name(), added);
        }
        return LayerDefinition.create(mesh, s.texW(), s.texH());
    }

    /** Whether the model is driven by a CreatureAnim rather than the legacy poser. */
    public boolean rigged() {
        return anim != null;
    }

    /** Moves the pose into the space of the named part; false if the part is unknown. */
    public boolean anchor(PoseStack pose, String section) {
        List<ModelPart> chain = chains.get(section);
        // Returns before touching the pose, so a failed anchor leaves the pose unchanged.
        if (chain == null || chain.isEmpty()) return false;
        // The root transform comes first, then each part from the top down to the named section.
        root().translateAndRotate(pose);
        for (ModelPart p : chain) p.translateAndRotate(pose);
        return true;
    }

    @Override
    public void setupAnim(HakushoRenderState state) {
        super.setupAnim(state);
        // Show only the parts whose tier range holds the current tier.
        int tier = Math.max(1, state.tier);
        for (Gated g : gated) g.part().visible = tier >= g.min() && tier <= g.max();
        if (anim != null) {
            anim.animate(state, root());
            return;
        }
        legacyAnim(state);
    }

    /** Automatic poser for legacy models: animates parts by their own role. */
    private void legacyAnim(HakushoRenderState state) {
        float t = state.walkAnimationPos;
        // The swing strength is capped at 1. For example, a walk speed of 0.5 gives 0.7.
        float sw = Math.min(1.0f, state.walkAnimationSpeed * 1.4f);
        float tk = state.ageInTicks;
        float a = Mth.cos(t * 0.6662f) * 1.4f * sw;
        // Offset by PI, b is always the negative of a, so the right and left limbs swing in
        // opposite phase.
        float b = Mth.cos(t * 0.6662f + Mth.PI) * 1.4f * sw;
        float casting = state.isCasting ? 1.0f : 0.0f;
        float at = state.attackTime;
        for (Animated an : animated) {
            ModelPart p = an.part();
            switch (an.role()) {
                case "head" -> {
                    p.yRot += state.yRot * Mth.DEG_TO_RAD;
                    p.xRot += state.xRot * Mth.DEG_TO_RAD;
                }
                case "tail" -> {
                    // Sway phased per part by its index, plus a little of the walk swing.
                    p.yRot += Mth.sin(tk * 0.09f + an.index()) * 0.25f + a * 0.15f;
                    p.xRot += Mth.sin(tk * 0.07f + an.index() * 0.5f) * 0.08f;
                }
                case "arm_r" -> {
                    p.xRot += b * 0.6f;
                    p.zRot += 0.05f + Mth.sin(tk * 0.09f) * 0.04f;
                    // Only the right arm swings on attack. Assuming attackTime runs from 0 to 1,
                    // the extra pitch peaks at -1.6 at 0.5 and returns to 0 at 1.
                    if (at > 0) p.xRot += -1.6f * Mth.sin(at * Mth.PI);
                    // armPose assigns rather than adds. During stagger, an attack shape or
                    // recovery it discards the walk and attack swing above.
                    armPose(p, state, true, tk);
                }
                case "arm_l" -> {
                    p.xRot += a * 0.6f;
                    p.zRot -= 0.05f + Mth.sin(tk * 0.09f + 1.0f) * 0.04f;
                    armPose(p, state, false, tk);
                }
                // Quadruped legs swing diagonally in pairs, qf_l with qb_r, at 0.8 of the biped
                // leg swing.
                case "leg_r", "qf_l", "qb_r" -> p.xRot += b * (an.role().equals("leg_r") ? 1.0f : 0.8f);
                case "leg_l", "qf_r", "qb_l" -> p.xRot += a * (an.role().equals("leg_l") ? 1.0f : 0.8f);
                // Wings flap and open wider while casting.
                case "wing_r" -> p.zRot += Mth.sin(tk * 0.22f) * 0.5f - 0.15f - casting * 0.4f;
                case "wing_l" -> p.zRot -= Mth.sin(tk * 0.22f) * 0.5f - 0.15f - casting * 0.4f;
                // spin: steady rotation, speed by index, direction by parity.
                case "spin" -> p.yRot += tk * (0.04f + 0.01f * (an.index() % 3)) * (an.index() % 2 == 0 ? 1 : -1);
                // float: bobbing, tilted while casting.
                case "float" -> {
	                    p.y += Mth.sin(tk * 0.1f + an.index()) * 0.8f;
                    p.xRot += casting * -0.4f;
                }
                default -> {
                    // other roles stay still
                }
            }
        }
        bodyPose(state, t, sw, tk);
    }

    /** Smoothstep easing of a 0..1 value. */
    private static float ease(float u) {
        // The input is not clamped. Values outside 0 to 1 extrapolate the curve.
        return u * u * (3 - 2 * u);
    }

    /** Arm pose for stagger, attack wind-up and recovery, right or left side. */
    private static void armPose(ModelPart p, HakushoRenderState s, boolean right, float tk) {
        float g = right ? 1f : -1f;
        // Stagger overrides everything else.
        if (s.stagger > 0) {
            p.xRot = -0.4f;
            p.zRot = -g * 1.3f * s.stagger;
            return;
        }
        if (s.atkShape > 0) {
            float u = ease(s.windFrac);
            // atkShape is 1-based, and 0 means no attack shape. Shapes not listed, such as 2, 4
            // and 6, take the default pose.
            switch (s.atkShape - 1) {
                case 0, 8 -> {       // arms raised high overhead
                    p.xRot = -2.9f * u;
                    p.zRot = -g * 0.2f * u;
                }
                case 2, 6 -> {       // arms straight forward
                    p.xRot = -1.57f * u;
                    p.zRot = -g * 0.08f;
                }
                case 4, 11 -> {      // arms pulled back
                    p.xRot = 0.9f * u;
                    p.zRot = -g * 0.1f * u;
                }
                case 9 -> {          // arms back and spread
                    p.xRot = 0.5f * u;
                    p.zRot = -g * 0.3f * u;
                }
                case 10 -> {         // arms swept out to the sides
                    p.xRot = 0f;
                    p.zRot = -g * 1.5f * u;
                }
                default -> {         // arms raised with a slight tremble
                    p.xRot = -2.5f * u + Mth.sin(tk * 0.5f + (right ? 0 : 1)) * 0.12f * u;
                    p.zRot = -g * 0.25f * u;
                }
            }
            return;
        }
        // Recovery after an attack: arms hang back.
        if (s.recover > 0) {
            p.xRot = 1.0f * s.recover;
            p.zRot = -g * 0.1f * s.recover;
        }
    }

    /** Whole-body pose on root(): lean, crouch, spin, rise and sideways shake, kept on the feet line. */
    private void bodyPose(HakushoRenderState s, float walk, float sw, float tk) {
        float pitch = 0f, vshift = 0f, yaw = 0f, lift = 0f, slide = 0f;
        if (s.atkShape > 0) {
            float u = ease(s.windFrac);
            switch (s.atkShape - 1) {
                case 0, 8 -> {       // crouch, leaning back
                    vshift = 0.14f * u;
                    pitch = -0.25f * u;
                }
                case 2, 6 -> pitch = -0.15f * u; // lean slightly back
                case 4, 11 -> {      // crouch, leaning forward
                    vshift = 0.12f * u;
                    pitch = 0.55f * u;
                }
                case 9 -> {          // crouch, leaning slightly forward
                    vshift = 0.15f * u;
                    pitch = 0.3f * u;
                }
                case 10 -> {         // spin around
                    // At u = 1 this is 9.42 radians, about one and a half turns. Squaring u makes
                    // the spin accelerate through the wind-up.
                    yaw = u * u * 9.42f;
                    vshift = 0.06f * u;
                }
                default -> {         // rise, lean back and shake sideways
                    lift = u * 2.5f;
                    pitch = -0.12f * u;
                    slide = Mth.sin(tk * 1.8f) * 0.5f * u;
                }
            }
        }
        // Recovery: lean forward and sink.
        pitch += 0.45f * s.recover;
        vshift += 0.08f * s.recover;
        // Stagger: lean back and shake sideways.
        pitch -= 0.35f * s.stagger;
        slide += Mth.sin(tk * 2.7f) * 1.6f * s.stagger;
        // Hurt: small flinch back.
        if (s.hurt) pitch -= 0.18f;
        // Intro: crouched low and shaking.
        if (s.intro > 0) {
            vshift += 0.55f * s.intro;
            slide += Mth.sin(tk * 1.5f) * 1.0f * s.intro;
        }
        float bob = Math.abs(Mth.cos(walk * 0.6662f)) * sw * (s.big ? 0.9f : 0.5f);
        // Idle breathing, slower on big models.
        vshift -= Mth.sin(tk * (s.big ? 0.05f : 0.08f)) * 0.012f;
        // The clamp keeps flat between 0.4 and 1.05, so stacked intro, recovery and attack
        // crouches cannot flatten or invert the model.
        vshift = Math.max(-0.05f, Math.min(0.6f, vshift));
        float flat = 1.0f - vshift; // squash vertically, widen horizontally
        root().xRot = pitch;
        root().yRot = yaw;
        root().yScale = flat;
        // Width grows at 0.45 of the squash. For example, vshift 0.2 gives yScale 0.8 and x and z
        // scale 1.09.
        root().xScale = 1.0f + vshift * 0.45f;
        root().zScale = 1.0f + vshift * 0.45f;
        root().x = slide;
        // Offset the root so the scaled and tilted body keeps its feet on the ground line.
        root().y = 24f - 24f * flat * Mth.cos(pitch) - lift - bob;
        // This cancels the forward or backward shift of the feet that the pitch causes when it
        // rotates about the root.
        root().z = -24f * flat * Mth.sin(pitch);
    }
}
