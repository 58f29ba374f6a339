/*
 * Registers client-side rendering for the mod's entities through two mod-bus events. First it
 * builds one layer definition per mob kind from that kind's model spec; then it binds a renderer
 * to each of four entity types. The layer step must name the same locations that
 * HakushoMobRenderer bakes in its constructor.
 */
package com.seldatec.entity.client;

import com.seldatec.entity.MobKind;
import com.seldatec.entity.ModEntities;
import com.seldatec.entity.ModelData;
import com.seldatec.fx.client.SpellFxRenderer;
import com.seldatec.town.client.TownNpcRenderer;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

@EventBusSubscriber(modid = "seldatec", value = Dist.CLIENT)
public final class ClientEntities {
    private ClientEntities() {}

    @SubscribeEvent
    static void onLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        for (MobKind k : MobKind.values()) {
            // The spec is looked up once per kind and captured, so the supplier below builds the
            // layer from it later, when the event asks.
            ModelData.Spec spec = ModelData.MODELS.get(k.model());
            // HakushoMobRenderer.layer gives the key that its bake step reads back.
            event.registerLayerDefinition(HakushoMobRenderer.layer(k.model()),
                    () -> ProcModel.createLayer(spec));
        }
    }

    @SubscribeEvent
    static void onRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntities.MOB.get(), HakushoMobRenderer::new);
        event.registerEntityRenderer(ModEntities.TOWN_NPC.get(), TownNpcRenderer::new);
        event.registerEntityRenderer(ModEntities.BUBBLE.get(), KekkaiBubbleRenderer::new);
        event.registerEntityRenderer(ModEntities.SPELL_FX.get(), SpellFxRenderer::new);
    }
}
