/*
 * Builds and drives a humanoid model that carries one armour set's extra cubes on the six standard
 * bones. create turns a set spec into a layer definition, placing each part under a group node for
 * its bone and slot, or under an earlier named part. Once that layer is baked, the constructor
 * gathers the group nodes by slot. On each setupAnim call the bones are posed by the stock
 * humanoid animation, and each slot's nodes are shown only while that slot's equipment belongs to
 * this set.
 */
package com.seldatec.gear.client;

import com.seldatec.gear.ArmorData;
import com.seldatec.gear.GearItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
import net.minecraft.world.item.ItemStack;

/**
 * One armour set's extra pieces. Per-piece nodes are created under their host human bone
 * ("left_arm__chest") so they move with the body through the stock humanoid animation; each
 * node is toggled by whether its armour slot holds this set. Built from the set's
 * {@link ArmorData.Spec}.
 */
public class ArmorExtraModel extends HumanoidModel<HumanoidRenderState> {

    /**
     * Must name the same six bones that create adds. getChild on a missing bone throws, so a name
     * here with no matching bone in create would break construction.
     */
    private static final String[] BONES = {"head", "body", "right_arm", "left_arm", "right_leg", "left_leg"};
    /**
     * These are the four slot keys that setupAnim passes to show.
     */
    private static final String[] SLOTS = {"head", "chest", "legs", "feet"};

    private final String set;
    /**
     * Maps each slot to its group nodes across all bones. A slot with no parts in the spec has no
     * entry.
     */
    private final Map<String, List<ModelPart>> nodes = new HashMap<>();

    public ArmorExtraModel(ModelPart root, String set) {
        super(root, RenderTypes::entityCutout);
        this.set = set;
        for (String bone : BONES) {
            ModelPart b = root.getChild(bone);
            for (String slot : SLOTS) {
                String n = node(bone, slot);
                // A group node exists only where create placed a part. For example, a spec whose
                // only part sits on left_arm in the chest slot yields {"chest":
                // [left_arm__chest]}.
                if (b.hasChild(n)) {
                    nodes.computeIfAbsent(slot, k -> new ArrayList<>()).add(b.getChild(n));
                }
            }
        }
    }

    /**
     * create and the constructor both derive node names here, so the two always agree. For
     * example, "left_arm" and "chest" give "left_arm__chest".
     */
    private static String node(String bone, String slot) {
        return bone + "__" + slot;
    }

    /**
     * Parts are resolved in spec order. A part whose parent names an earlier part attaches to that
     * part. Otherwise, including when the parent comes later or is unknown, it falls back to the
     * group node on its bone. A part on an unknown bone is dropped.
     */
    public static LayerDefinition create(ArmorData.Spec spec) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        Map<String, PartDefinition> bones = new LinkedHashMap<>();
        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create(), PartPose.ZERO);
        // The humanoid base model looks up a hat child under head, so an empty one is added even
        // though no cubes use it.
        head.addOrReplaceChild("hat", CubeListBuilder.create(), PartPose.ZERO);
        bones.put("head", head);
        bones.put("body", root.addOrReplaceChild("body", CubeListBuilder.create(), PartPose.ZERO));
        bones.put("right_arm", root.addOrReplaceChild("right_arm", CubeListBuilder.create(), PartPose.offset(-5f, 2f, 0f)));
        bones.put("left_arm", root.addOrReplaceChild("left_arm", CubeListBuilder.create(), PartPose.offset(5f, 2f, 0f)));
        bones.put("right_leg", root.addOrReplaceChild("right_leg", CubeListBuilder.create(), PartPose.offset(-1.9f, 12f, 0f)));
        bones.put("left_leg", root.addOrReplaceChild("left_leg", CubeListBuilder.create(), PartPose.offset(1.9f, 12f, 0f)));

        Map<String, PartDefinition> slotNodes = new HashMap<>();
        Map<String, PartDefinition> parts = new HashMap<>();
        for (ArmorData.Part p : spec.parts()) {
            PartDefinition parent = p.parent() != null ? parts.get(p.parent()) : null;
            if (parent == null) {
                PartDefinition bone = bones.get(p.bone());
                if (bone == null) continue;
                // computeIfAbsent creates the group node once per bone and slot pair, so several
                // root parts share it.
                parent = slotNodes.computeIfAbsent(node(p.bone(), p.slot()),
                        n -> bone.addOrReplaceChild(n, CubeListBuilder.create(), PartPose.ZERO));
            }
            var cube = CubeListBuilder.create().texOffs(p.u(), p.v()).mirror(p.mirror())
                    .addBox(p.ox(), p.oy(), p.oz(), p.w(), p.h(), p.d(), new CubeDeformation(p.grow()));
            // Recording the part by name lets later parts use it as their parent. With a duplicate
            // name, the later part replaces the earlier one both here and under the same parent.
            parts.put(p.name(), parent.addOrReplaceChild(p.name(), cube,
                    PartPose.offsetAndRotation(p.px(), p.py(), p.pz(), p.rx(), p.ry(), p.rz())));
        }
        // The texture size comes from the spec, so the u and v offsets of each part are read
        // against that sheet.
        return LayerDefinition.create(mesh, spec.texW(), spec.texH());
    }

    /** The stack is a gear item of the given set. */
    public static boolean isSet(ItemStack stack, String set) {
        // Returns false for an empty stack or a non-gear item before the set names are compared.
        return !stack.isEmpty() && stack.getItem() instanceof GearItem g && set.equals(g.def().set());
    }

    @Override
    public void setupAnim(HumanoidRenderState state) {
        // Posing runs first so that the visibility toggles below act on the freshly animated
        // bones.
        super.setupAnim(state);
        show("head", isSet(state.headEquipment, set));
        show("chest", isSet(state.chestEquipment, set));
        show("legs", isSet(state.legsEquipment, set));
        show("feet", isSet(state.feetEquipment, set));
    }

    private void show(String slot, boolean on) {
        List<ModelPart> list = nodes.get(slot);
        if (list != null) {
            for (ModelPart p : list) {
                p.visible = on;
            }
        }
    }

    /** Any armour slot holds a piece of this set. */
    public boolean worn(HumanoidRenderState state) {
        // Checks stop at the first matching slot.
        return isSet(state.headEquipment, set) || isSet(state.chestEquipment, set)
                || isSet(state.legsEquipment, set) || isSet(state.feetEquipment, set);
    }
}
