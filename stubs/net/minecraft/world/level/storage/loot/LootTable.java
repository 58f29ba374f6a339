// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.level.storage.loot;

/** A loot table; the mod names tables only by key (ResourceKey<LootTable>). */
public class LootTable {
}
