package com.seldatec.entity.client;

import com.seldatec.entity.LookData;
import com.seldatec.entity.ModelData;
import com.seldatec.fx.client.FormLayer;
import com.seldatec.fx.client.PlayerAuraLayer;
import com.seldatec.fx.client.SheenModel;
import com.seldatec.gear.ArmorData;
import com.seldatec.gear.client.ArmorExtraModel;
import com.seldatec.gear.client.ArmorLayer;

import java.util.Map;

import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.ArmorModelSet;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.world.entity.player.PlayerModelType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/**
 * Client side: registers the layer definitions of the mod's player models and adds the mod's render layers
 * to every player renderer, wide and slim.
 */
@EventBusSubscriber(modid = "seldatec", value = Dist.CLIENT)
public final class PlayerModels {
    private PlayerModels() {
    }

    @SubscribeEvent
    static void onLayers(EntityRenderersEvent.RegisterLayerDefinitions e) {
        // Procedural player accessories: only the pacc_ models.
        for (Map.Entry<String, ModelData.Spec> entry : ModelData.MODELS.entrySet()) {
            // A pacc_ accessory named by PlayerLook gets a layer here only if ModelData.MODELS has
            // that exact key.
            if (entry.getKey().startsWith("pacc_")) {
                // Capture the spec so the supplier does not look it up again.
                ModelData.Spec spec = entry.getValue();
                e.registerLayerDefinition(HakushoMobRenderer.layer(entry.getKey()),
                        () -> ProcModel.createLayer(spec));
            }
        }
        // Sheen shells, tight and loose, for wide and slim arms.
        e.registerLayerDefinition(SheenModel.TIGHT_WIDE, () -> SheenModel.create(false, false));
        e.registerLayerDefinition(SheenModel.TIGHT_SLIM, () -> SheenModel.create(true, false));
        e.registerLayerDefinition(SheenModel.SHELL_WIDE, () -> SheenModel.create(false, true));
        e.registerLayerDefinition(SheenModel.SHELL_SLIM, () -> SheenModel.create(true, true));
        // Face layers, wide and slim.
        e.registerLayerDefinition(SheenModel.FACE_WIDE, () -> SheenModel.createFace(false));
        e.registerLayerDefinition(SheenModel.FACE_SLIM, () -> SheenModel.createFace(true));
        // Extra geometry for every armor set that has parts.
        for (Map.Entry<String, ArmorData.Spec> entry : ArmorData.SETS.entrySet()) {
            // Sets whose parts array is empty get no extra layer registered.
            if (entry.getValue().parts().length > 0) {
                ArmorData.Spec spec = entry.getValue();
                e.registerLayerDefinition(ArmorLayer.extraLayer(entry.getKey()), () -> ArmorExtraModel.create(spec));
            }
        }
        // One layer per look from the LookData table.
        for (Map.Entry<String, LookData.Spec> entry : LookData.LOOKS.entrySet()) {
            LookData.Spec spec = entry.getValue();
            e.registerLayerDefinition(PlayerAccessoryLayer.lookLayer(entry.getKey()), () -> LookModel.create(spec));
        }
        // Armor glow shells, one layer per armor slot.
        ArmorModelSet<LayerDefinition> glow = ArmorLayer.glowDefinitions();
        e.registerLayerDefinition(ArmorLayer.glowLayer("head"), glow::head);
        e.registerLayerDefinition(ArmorLayer.glowLayer("chest"), glow::chest);
        e.registerLayerDefinition(ArmorLayer.glowLayer("legs"), glow::legs);
        e.registerLayerDefinition(ArmorLayer.glowLayer("feet"), glow::feet);
    }

    @SubscribeEvent
    static void onAddLayers(EntityRenderersEvent.AddLayers e) {
        // Each skin type is handled separately, so wide and slim renderers both get the layers. A
        // renderer that is not an AvatarRenderer is skipped.
        for (PlayerModelType type : e.getSkins()) {
            if (e.getPlayerRenderer(type) instanceof AvatarRenderer<?> renderer) {
                // Accessories first, then armor, then the form skin, then the aura.
                renderer.addLayer(new PlayerAccessoryLayer(renderer,
                        e.getEntityModels(), type == PlayerModelType.SLIM));
                renderer.addLayer(new ArmorLayer(renderer, e.getEntityModels()));
                renderer.addLayer(new FormLayer(renderer, e.getEntityModels(),
                        type == PlayerModelType.SLIM));
                renderer.addLayer(new PlayerAuraLayer(renderer));
            }
        }
    }
}
