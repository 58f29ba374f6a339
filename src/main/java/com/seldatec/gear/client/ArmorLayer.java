package com.seldatec.gear.client;

import com.seldatec.gear.ArmorData;
import com.seldatec.gear.GearItem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.logging.LogUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.LayerDefinitions;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.ArmorModelSet;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * Renders every {@link ArmorData} set's extra pieces and the worn armour glow:
 *
 *  - <b>Extra pieces</b>: one model per set that declares parts; when any piece of the set
 *    is worn, the extra model is drawn and each node shows only while its slot holds the set.
 *    Sets flagged with a glow get an extra emissive pass.
 *  - <b>Worn glow</b>: an emissive pass over the humanoid armour mesh for each equipped gear
 *    item whose set enables it.
 *
 * <p>All drawing is wrapped in try/catch, so a failure only drops this layer.</p>
 */
public class ArmorLayer extends RenderLayer<AvatarRenderState, PlayerModel> {

    /** Full-bright light coords for the unlit emission passes. */
    private static final int FULL_BRIGHT = 0xF000F0;

    /** Armour slots that can carry a worn glow. */
    private static final String[] GLOW_SLOTS = {"head", "chest", "legs", "feet"};

    /**
     * bakeLayer needs a definition registered under this exact location, one per set that has
     * parts.
     */
    public static ModelLayerLocation extraLayer(String set) {
        return new ModelLayerLocation(id("armor_extra"), set);
    }

    /**
     * The slot strings used in the constructor ("head", "chest", "legs", "feet") must match the
     * locations these definitions are registered under.
     */
    public static ModelLayerLocation glowLayer(String slot) {
        return new ModelLayerLocation(id("armor_glow"), slot);
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("seldatec", path);
    }

    /** Vanilla's armour mesh set at 64x32, used for the worn-glow models. */
    public static ArmorModelSet<LayerDefinition> glowDefinitions() {
        // The glow textures must follow vanilla's 64x32 armour layout to line up with this mesh.
        return HumanoidModel.createArmorMeshSet(LayerDefinitions.INNER_ARMOR_DEFORMATION,
                        LayerDefinitions.OUTER_ARMOR_DEFORMATION)
                .map(mesh -> LayerDefinition.create(mesh, 64, 32));
    }

    /**
     * Insertion order follows ArmorData.SETS, so the draw order of the sets stays fixed.
     */
    private final Map<String, ArmorExtraModel> extras = new LinkedHashMap<>();
    private final Map<String, Identifier> extraTex = new LinkedHashMap<>();
    private final Map<String, Identifier> extraGlow = new LinkedHashMap<>();
    private final ArmorModelSet<HumanoidModel<HumanoidRenderState>> glowModels;

    public ArmorLayer(RenderLayerParent<AvatarRenderState, PlayerModel> parent, EntityModelSet models) {
        super(parent);
        for (var e : ArmorData.SETS.entrySet()) {
            // Sets without parts get no model, texture or glow entry, so no extra layer is baked
            // for them.
            if (e.getValue().parts().length == 0) continue;
            String set = e.getKey();
            extras.put(set, new ArmorExtraModel(models.bakeLayer(extraLayer(set)), set));
            extraTex.put(set, id("textures/entity/armor_extra/" + set + ".png"));
            // A set that is missing from extraGlow gets no emissive pass on its extra model.
            if (e.getValue().glow()) {
                extraGlow.put(set, id("textures/entity/armor_extra/" + set + "_glow.png"));
            }
        }
        // The four glow models are baked once here and shared by every wearer.
        glowModels = new ArmorModelSet<>(
                new HumanoidModel<>(models.bakeLayer(glowLayer("head"))),
                new HumanoidModel<>(models.bakeLayer(glowLayer("chest"))),
                new HumanoidModel<>(models.bakeLayer(glowLayer("legs"))),
                new HumanoidModel<>(models.bakeLayer(glowLayer("feet"))));
    }

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int packedLight,
                       AvatarRenderState state, float netHeadYaw, float headPitch) {
        // Nothing is drawn while the wearer is invisible.
        if (state.isInvisible) return;
        // A throw skips everything left in this frame, including the glow passes after it.
        try {
            // Supplies the hurt and death tint for the base pass.
            int overlay = LivingEntityRenderer.getOverlayCoords(state, 0.0F);
            for (var e : extras.entrySet()) {
                ArmorExtraModel model = e.getValue();
                if (!model.worn(state)) continue;
                // A tint of -1 keeps the texture colours as they are. Passing outlineColor lets
                // the glowing outline cover the extra pieces.
                collector.submitModel(model, state, poseStack,
                        RenderTypes.entityCutout(extraTex.get(e.getKey())),
                        packedLight, overlay, -1, null, state.outlineColor);
                Identifier glow = extraGlow.get(e.getKey());
                if (glow != null) {
                    // order(1) draws the emissive pass after the base pass so it layers on top. An
                    // outline of 0 keeps it out of the outline.
                    collector.order(1).submitModel(model, state, poseStack, RenderTypes.eyes(glow),
                            FULL_BRIGHT, OverlayTexture.NO_OVERLAY, -1, null, 0);
                }
            }
            glow(poseStack, collector, state, "head", state.headEquipment,
                    glowModels.head(), false);
            glow(poseStack, collector, state, "chest", state.chestEquipment,
                    glowModels.chest(), false);
            // Only the leggings pass reads legsGlow and the humanoid_leggings texture folder. The
            // other slots use wornGlow.
            glow(poseStack, collector, state, "legs", state.legsEquipment,
                    glowModels.legs(), true);
            glow(poseStack, collector, state, "feet", state.feetEquipment,
                    glowModels.feet(), false);
        } catch (RuntimeException ex) {
            LogUtils.getLogger().warn("[mmh] armour pieces failed to draw", ex);
        }
    }

    private void glow(PoseStack ps, SubmitNodeCollector col, AvatarRenderState state, String slot,
                      ItemStack stack, HumanoidModel<HumanoidRenderState> model, boolean leggings) {
        if (stack.isEmpty() || !(stack.getItem() instanceof GearItem g)) return;
        ArmorData.Spec spec = ArmorData.SETS.get(g.def().set());
        // A gear item whose set is not in SETS draws no glow.
        if (spec == null || (leggings ? !spec.legsGlow() : !spec.wornGlow())) return;
        // A set named "foo" on the legs gives
        // textures/entity/equipment_glow/humanoid_leggings/foo.png.
        Identifier tex = id("textures/entity/equipment_glow/"
                + (leggings ? "humanoid_leggings/" : "humanoid/") + g.def().set() + ".png");
        col.order(1).submitModel(model, state, ps, RenderTypes.eyes(tex), FULL_BRIGHT,
                OverlayTexture.NO_OVERLAY, -1, null, 0);
    }
}
