/*
 * When the client's registration event fires, hands NeoForge one renderer per realm id under the
 * seldatec namespace.
 */
package com.seldatec.client.sky;

import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterCustomEnvironmentEffectRendererEvent;

/**
 * Registers the custom skybox renderers for the Reikai and Makai realms.
 */
@EventBusSubscriber(modid = "seldatec", value = Dist.CLIENT)
public final class RealmSkies {
    private RealmSkies() {
    }

    @SubscribeEvent
    static void register(RegisterCustomEnvironmentEffectRendererEvent event) {
        event.registerSkyboxRenderer(
                Identifier.fromNamespaceAndPath("seldatec", "reikai"), new ReikaiSky());
        // The MakaiSky created here keeps its built meshes and its failure flag, so this single
        // instance serves every later Makai sky render.
        event.registerSkyboxRenderer(
                Identifier.fromNamespaceAndPath("seldatec", "makai"), new MakaiSky());
    }
}
