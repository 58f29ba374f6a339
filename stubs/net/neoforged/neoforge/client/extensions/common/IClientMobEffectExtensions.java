// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.neoforged.neoforge.client.extensions.common;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;

/** How the client shows an effect; RegisterClientExtensionsEvent sets one per effect. */
public interface IClientMobEffectExtensions {
    IClientMobEffectExtensions DEFAULT = new IClientMobEffectExtensions() { };
    Map<MobEffect, IClientMobEffectExtensions> REGISTERED = new HashMap<>();

    /** The extensions registered for the instance's effect, or the default ones. */
    static IClientMobEffectExtensions of(MobEffectInstance instance) {
        return REGISTERED.getOrDefault(instance.getEffect().value(), DEFAULT);
    }

    default boolean isVisibleInInventory(MobEffectInstance instance) {
        return true;
    }

    default boolean isVisibleInGui(MobEffectInstance instance) {
        return true;
    }
}
