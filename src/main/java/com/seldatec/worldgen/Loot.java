package com.seldatec.worldgen;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * Seeded loot: points a chest's or barrel's loot table at one of the mod's
 * {@code chests/} tables.
 */
final class Loot {
    private Loot() {}

    /** A loot-table key under chests/. */
    static ResourceKey<LootTable> table(String name) {
        // For example, table("crypt") gives the key seldatec:chests/crypt.
        return ResourceKey.create(Registries.LOOT_TABLE,
                Identifier.fromNamespaceAndPath("seldatec", "chests/" + name));
    }

    /** Place a facing chest with a loot table. */
    static void chest(Site s, int x, int y, int z, Direction facing, String table) {
        place(s, x, y, z, Blocks.CHEST.defaultBlockState()
                .setValue(ChestBlock.FACING, facing), table);
    }

    /** Place a facing barrel with a loot table. */
    static void barrel(Site s, int x, int y, int z, Direction facing, String table) {
        place(s, x, y, z, Blocks.BARREL.defaultBlockState()
                .setValue(BarrelBlock.FACING, facing), table);
    }

    /** The horizontal direction from a point toward the centre (x=z=0), along
     *  its dominant axis. */
    static Direction toCentre(int x, int z) {
        // Ties go to the x axis, and (0, 0) yields EAST. For example, (5, -3) gives WEST and (2,
        // -4) gives SOUTH.
        if (Math.abs(x) >= Math.abs(z)) return x > 0 ? Direction.WEST : Direction.EAST;
        return z > 0 ? Direction.NORTH : Direction.SOUTH;
    }

    private static void place(Site s, int x, int y, int z, BlockState state, String table) {
        // The block is placed first so a block entity exists at this position when the loot table
        // is attached below.
        s.put(x, y, z, state);
        BlockPos at = s.pos(x, y, z);
        // A chest cannot be opened with a redstone-conducting block directly
        // above it, so clear that cell.
        if (state.is(Blocks.CHEST)
                && s.level.getBlockState(at.above()).isRedstoneConductor(s.level, at.above())) {
            s.put(x, y + 1, z, Blocks.AIR.defaultBlockState());
        }
        // The loot table is attached with s.random, so its seed comes from the site's random
        // source.
        RandomizableContainer.setBlockEntityLootTable(s.level, s.random, at, table(table));
    }
}
