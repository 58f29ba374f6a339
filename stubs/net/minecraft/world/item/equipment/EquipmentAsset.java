// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.item.equipment;

/** Marker for the keys of the looks that worn equipment draws with. */
public interface EquipmentAsset {
}
