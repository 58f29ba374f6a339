// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.item.equipment;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EquipmentSlot;

/** Where an item is worn. */
public record Equippable(EquipmentSlot slot, Holder<SoundEvent> equipSound,
                         Optional<ResourceKey<EquipmentAsset>> assetId, boolean swappable) {
}
