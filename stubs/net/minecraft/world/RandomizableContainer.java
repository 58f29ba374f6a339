// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.storage.loot.LootTable;

/** A container (chest, barrel) that is filled from a loot table when first opened. */
public interface RandomizableContainer extends Container {
    void setLootTable(ResourceKey<LootTable> table, long seed);

    static void setBlockEntityLootTable(BlockGetter level, RandomSource random, BlockPos pos, ResourceKey<LootTable> table) {
        if (level.getBlockEntity(pos) instanceof RandomizableContainer container) {
            container.setLootTable(table, random.nextLong());
        }
    }
}
