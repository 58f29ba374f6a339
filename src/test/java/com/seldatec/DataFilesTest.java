/*
 * Checks data-driven loot: what a realm crop drops when broken ripe or unripe, and that a built
 * structure's barrel fills from its loot table on first read. harvest() places the crop at an age,
 * breaks it with drops, then tallies the item entities around the block by item and removes them.
 */
package com.seldatec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.seldatec.block.ModBlocks;
import com.seldatec.feast.FeastItems;
import com.seldatec.feast.RealmCropBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.phys.AABB;

class DataFilesTest {

    /** Breaks the crop at the given age and counts what drops, by item. */
    private static Map<Item, Integer> harvest(ServerLevel level, BlockPos at, int age) {
        // Flags 3 update neighbours and send the change to clients.
        level.setBlock(at, ModBlocks.SPIRIT_LOTUS_CROP.get().defaultBlockState().setValue(RealmCropBlock.AGE, age), 3);
        level.destroyBlock(at, true);
        Map<Item, Integer> drops = new HashMap<>();
        // The box runs from one below to two above each coordinate, covering the block and its
        // neighbours. Discarding the entities lets a later harvest at the same spot count only its
        // own drops.
        for (ItemEntity e : level.getEntitiesOfClass(ItemEntity.class, new AABB(at.getX() - 1, at.getY() - 1, at.getZ() - 1, at.getX() + 2, at.getY() + 2, at.getZ() + 2))) {
            drops.merge(e.getItem().getItem(), e.getItem().getCount(), Integer::sum);
            e.discard();
        }
        return drops;
    }

    @Test
    void r1RipeCropDropsItsLoot() {
        ServerLevel level = Game.overworld();
        BlockPos at = new BlockPos(500, 64, 500);
        // Age 7 drops two petals and two seeds. Age 3, at the same spot, drops only one seed.
        assertEquals(Map.of(FeastItems.SPIRIT_LOTUS_PETAL.get(), 2, FeastItems.SPIRIT_LOTUS_SEEDS.get(), 2),
                harvest(level, at, 7));
        assertEquals(Map.of(FeastItems.SPIRIT_LOTUS_SEEDS.get(), 1), harvest(level, at, 3));
    }

    @Test
    void r1StructureBarrelFillsFromItsTable() {
        ServerPlayer p = Game.player();
        // A distant spot keeps this build apart from other tests' blocks.
        p.teleportTo(-7000.5, 64, 7000.5);
        assertEquals("Built torii_shrine here.", Game.say(p, "yyhstructure build torii_shrine"));
        BarrelBlockEntity barrel = null;
        // Scans a 49 by 13 by 49 box around the player and keeps the last barrel that still has a
        // loot table.
        for (BlockPos at : BlockPos.betweenClosed(p.blockPosition().offset(-24, -4, -24), p.blockPosition().offset(24, 8, 24))) {
            if (p.level().getBlockEntity(at) instanceof BarrelBlockEntity b && b.getLootTable() != null) barrel = b;
        }
        assertEquals("seldatec:chests/torii_offering", barrel.getLootTable().identifier().toString());
        // isEmpty unpacks the loot table into the barrel before answering, so the table is cleared
        // afterwards.
        assertFalse(barrel.isEmpty());
        assertNull(barrel.getLootTable());
    }
}
