/*
 * Draws a non-human player's race look over the vanilla player model: body markings, glowing eyes
 * while the player is transformed or flaring, and accessories chosen from race, path, tier,
 * ancient status and wing data. The constructor bakes every "pacc_" model as an AccModel, every
 * look as a LookModel with its texture and optional glow texture, and three SheenModel meshes for
 * the player's arm width. submit finds the Player behind the render state and runs draw inside a
 * catch, so a failing accessory is logged rather than breaking the player's render. In draw, an
 * active form's style suppresses accessories that the form draws itself, and armour in the head or
 * chest slot hides looks of the matching kind.
 */
package com.seldatec.entity.client;

import com.seldatec.ability.AbilityAttachments;
import com.seldatec.ability.TransformManager;
import com.seldatec.entity.LookData;
import com.seldatec.entity.ModelData;
import com.seldatec.evolution.AncientEvolution;
import com.seldatec.fx.FormStyle;
import com.seldatec.fx.Look;
import com.seldatec.fx.client.SheenModel;
import com.seldatec.path.Path;
import com.seldatec.path.PathAttachments;
import com.seldatec.path.PathManager;
import com.seldatec.race.ModAttachments;
import com.seldatec.race.Race;
import com.seldatec.race.RaceAura;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * Dresses the player in their race look: the markings, the glowing eyes, and every accessory.
 *
 * <p>All of it rides on the vanilla player model and follows its pose.
 */
public class PlayerAccessoryLayer extends RenderLayer<AvatarRenderState, PlayerModel> {
    /**
     * Packed block and sky light of 15 each, used for the eye and glow passes so they ignore world
     * light.
     */
    private static final int FULL_BRIGHT = 0x00F000F0;
    private static final Identifier EYES = tex("textures/fx/eyes.png");

    /**
     * Accessory models and textures are keyed by the full "pacc_" model name, and looks and their
     * textures by look name. lookGlow holds entries only for looks flagged as glowing.
     */
    private final Map<String, AccModel> models = new HashMap<>();
    private final Map<String, Identifier> textures = new HashMap<>();
    private final Map<String, LookModel> looks = new HashMap<>();
    private final Map<String, Identifier> lookTex = new HashMap<>();
    private final Map<String, Identifier> lookGlow = new HashMap<>();
    /**
     * skin carries the markings, while face and shell both carry the eye mask. Only shell is built
     * with the third argument true.
     */
    private final SheenModel skin;
    private final SheenModel face;
    private final SheenModel shell;

    /** The registered layer of a look, by name. */
    public static ModelLayerLocation lookLayer(String name) {
        // All looks share the model id "seldatec:look" and differ by layer name. The constructor
        // bakes each look through this same call, so a look name always maps to the same layer.
        return new ModelLayerLocation(tex("look"), name);
    }

    private static Identifier tex(String path) {
        return Identifier.fromNamespaceAndPath("seldatec", path);
    }

    public PlayerAccessoryLayer(RenderLayerParent<AvatarRenderState, PlayerModel> parent,
                                EntityModelSet modelSet, boolean slim) {
        super(parent);
        for (Map.Entry<String, ModelData.Spec> e : ModelData.MODELS.entrySet()) {
            if (!e.getKey().startsWith("pacc_")) continue;
            models.put(e.getKey(), new AccModel(modelSet.bakeLayer(HakushoMobRenderer.layer(e.getKey())), e.getValue()));
            textures.put(e.getKey(), tex("textures/entity/" + e.getKey() + ".png"));
        }
        // Every look is baked, whether or not any player wears it, so draw only needs map lookups.
        for (Map.Entry<String, LookData.Spec> e : LookData.LOOKS.entrySet()) {
            looks.put(e.getKey(), new LookModel(modelSet.bakeLayer(lookLayer(e.getKey())), e.getValue()));
            lookTex.put(e.getKey(), tex("textures/entity/look/" + e.getKey() + ".png"));
            if (e.getValue().glow()) lookGlow.put(e.getKey(), tex("textures/entity/look/" + e.getKey() + "_glow.png"));
        }
        // Skin-tight, face and shell meshes, baked for this player's arm width
        skin = new SheenModel(modelSet.bakeLayer(slim ? SheenModel.TIGHT_SLIM : SheenModel.TIGHT_WIDE), slim, false);
        face = new SheenModel(modelSet.bakeLayer(slim ? SheenModel.FACE_SLIM : SheenModel.FACE_WIDE), slim, false);
        shell = new SheenModel(modelSet.bakeLayer(slim ? SheenModel.SHELL_SLIM : SheenModel.SHELL_WIDE), slim, true);
    }

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords,
                       AvatarRenderState state, float yRot, float xRot) {
        if (state.isInvisible) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        // The render state holds only the entity id, so the live Player is fetched from the client
        // level to read race, path and attachment data. A missing level or a non-player entity
        // draws nothing.
        Entity entity = mc.level.getEntity(state.id);
        if (!(entity instanceof Player player)) return;

        try {
            draw(poseStack, collector, lightCoords, state, player);
        } catch (RuntimeException ex) {
            // An accessory that fails to draw is cosmetic - never take the player model down with it
            LogUtils.getLogger().warn("[mmh] race look failed to draw", ex);
        }
    }

    private void draw(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords,
                      AvatarRenderState state, Player player) {
        Race race = ModAttachments.get(player);
        // Humans get nothing from this layer, not even glowing eyes while flaring.
        if (race == Race.HUMAN) return;
        Path path = PathManager.of(player);
        int tier = ModAttachments.getTier(player);
        int overlay = LivingEntityRenderer.getOverlayCoords(state, 0.0F);

        TransformManager.Form form = TransformManager.current(player);
        FormStyle style = form == null ? null : FormStyle.of(form);

        // Markings, drawn only while RaceAura.MARKINGS is on.
        String mark = PlayerLook.markings(race, path, tier);
        // PlayerLook decides the markings texture name from race, path and tier. A null result, or
        // the MARKINGS switch turned off, skips the pass.
        if (mark != null && RaceAura.MARKINGS) {
            collector.submitModel(skin, state, poseStack,
                    RenderTypes.entityTranslucent(tex("textures/fx/" + mark + ".png")),
                    lightCoords, overlay, 0xFFFFFFFF, null, 0);
        }

        // Glowing eyes while transformed or flaring, tinted by the look, so the glow reflects the wearer.
        if (style != null || AbilityAttachments.getFlare(player)) {
            Look look = style != null ? style.look() : Look.of(race, path);
            // Dark-style looks take the body colour for the eyes and other styles take the core
            // colour. OR-ing in 0xFF000000 makes the tint opaque whatever the stored high byte
            // holds.
            int rgb = look.style == Look.Style.DARK ? look.body : look.core;
            int eyeTint = 0xFF000000 | rgb;
            // A mask matched to the player's skin, or the default one
            Identifier eyeTex = state.skin == null ? EYES
                    : EyeMasks.forSkin(state.skin.body().texturePath());
            // The eyes are queued at order 1 with full light and no overlay, so they stay lit in
            // the dark and are not reddened when the player is hurt.
            collector.order(1).submitModel(face, state, poseStack,
                    RenderTypes.eyes(eyeTex), FULL_BRIGHT, OverlayTexture.NO_OVERLAY,
                    eyeTint, null, 0);
            // ...and again from the puffed shell.
            collector.order(1).submitModel(shell, state, poseStack,
                    RenderTypes.eyes(eyeTex), FULL_BRIGHT, OverlayTexture.NO_OVERLAY,
                    eyeTint, null, 0);
        }

        List<String> names = PlayerLook.accessories(race, path, tier,
                AncientEvolution.isAncient(player),
                player.getData(PathAttachments.WING));
        // The render state's equipment slots decide which looks step aside for armour.
        boolean slotHat = !state.headEquipment.isEmpty();
        boolean slotChest = !state.chestEquipment.isEmpty();
        // For example, under a form whose wings are not NONE, "pacc_wings_bat" is skipped. A halo
        // in the list still draws unless the form also has a halo.
        for (String name : names) {
            // Skip the parts the active form already draws itself.
            if (style != null && (
                    (style.wings() != FormStyle.Wings.NONE && name.startsWith("pacc_wings_"))
                    || (style.halo() != FormStyle.Halo.NONE
                            && (name.startsWith("halo_") || name.startsWith("pacc_halo_")))
                    || (style.crown() != FormStyle.Crown.NONE
                            && (name.equals("crown_sovereign") || name.equals("pacc_crown")))
                    || (style.mantle() != FormStyle.Mantle.NONE
                            && (name.startsWith("cloak_") || name.startsWith("pacc_cloak_"))))) {
                continue;
            }
            // A name found among the looks is drawn as a look and never reaches the accessory
            // models below, even if a "pacc_" model has the same name.
            LookModel look = looks.get(name);
            if (look != null) {
                // Headwear gives way to a helmet, garments to chest armour.
                LookData.Kind kind = LookData.LOOKS.get(name).kind();
                if (kind == LookData.Kind.HEADWEAR && slotHat) continue;
                if (kind == LookData.Kind.GARMENT && slotChest) continue;
                collector.submitModel(look, state, poseStack,
                        RenderTypes.entityCutout(lookTex.get(name)),
                        lightCoords, overlay, 0xFFFFFFFF, null, state.outlineColor);
                Identifier glow = lookGlow.get(name);
                if (glow != null) {
                    // The glow pass redraws the same posed look at order 1, at full light with no
                    // overlay, on top of the cutout pass.
                    collector.order(1).submitModel(look, state, poseStack,
                            RenderTypes.eyes(glow), FULL_BRIGHT, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF, null, 0);
                }
                continue;
            }
            AccModel model = models.get(name);
            // A name with neither a look nor a baked accessory model is skipped without drawing.
            if (model == null) continue;
            // Fire and angel wings draw full bright
            int light = (name.equals("pacc_wings_fire") || name.equals("pacc_wings_angel")) ? FULL_BRIGHT : lightCoords;
            collector.submitModel(model, state, poseStack, textures.get(name),
                    light, overlay, state.outlineColor);
        }
    }

}
