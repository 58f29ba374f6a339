/*
 * Registers client-side rendering rules for the vanilla night vision effect, so an instance shows
 * in the inventory and HUD effect lists only when DemonSight.isOurs rejects it. The class
 * annotation lets the client event bus find the static register method.
 */
package com.seldatec.client;

import com.seldatec.race.DemonSight;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.extensions.common.IClientMobEffectExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

/**
 * Hides the mod's own night vision instances (DemonSight.isOurs) from the
 * inventory and HUD effect lists. Other night vision stays visible.
 */
@EventBusSubscriber(modid = "seldatec", value = Dist.CLIENT)
public final class HiddenEffects {

    private HiddenEffects() {}

    @SubscribeEvent
    static void register(RegisterClientExtensionsEvent event) {
        // Both visibility checks use the same test, so an instance hidden from the inventory is
        // also hidden from the HUD.
        event.registerMobEffect(new IClientMobEffectExtensions() {
            @Override public boolean isVisibleInInventory(MobEffectInstance inst) { return !DemonSight.isOurs(inst); }
            @Override public boolean isVisibleInGui(MobEffectInstance inst)       { return !DemonSight.isOurs(inst); }
        }, MobEffects.NIGHT_VISION.value());
    }
}
