package com.seldatec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.seldatec.block.ModBlocks;
import com.seldatec.feast.FeastItems;
import com.seldatec.feast.RealmCropBlock;
import com.seldatec.realm.Realm;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.AABB;

class DataFilesTest {

    /** Breaks the crop at the given age and counts what drops, by item. */
    private static Map<Item, Integer> harvest(ServerLevel level, BlockPos at, int age) {
        level.setBlock(at, ModBlocks.SPIRIT_LOTUS_CROP.get().defaultBlockState().setValue(RealmCropBlock.AGE, age), 3);
        level.destroyBlock(at, true);
        Map<Item, Integer> drops = new HashMap<>();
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
        assertEquals(Map.of(FeastItems.SPIRIT_LOTUS_PETAL.get(), 2, FeastItems.SPIRIT_LOTUS_SEEDS.get(), 2),
                harvest(level, at, 7));
        assertEquals(Map.of(FeastItems.SPIRIT_LOTUS_SEEDS.get(), 1), harvest(level, at, 3));
    }

    @Test
    void r1RealmsHaveTheirBiomes() {
        for (Realm realm : Realm.values()) {
            ServerLevel level = Game.server().getLevel(realm.key());
            Set<String> biomes = new HashSet<>();
            for (int x = 0; x < 4096; x += 64) {
                biomes.add(level.getBiome(new BlockPos(x, 64, 0)).unwrapKey().orElseThrow().identifier().getPath());
            }
            assertEquals(realm == Realm.SPIRIT ? 7 : 8, biomes.size(), biomes.toString());
            assertTrue(biomes.stream().allMatch(b -> b.startsWith(realm.getId() + "_")), biomes.toString());
        }
    }

    @Test
    void r1ChestFillsFromItsTable() {
        ServerLevel level = Game.overworld();
        BlockPos at = new BlockPos(520, 64, 500);
        level.setBlock(at, Blocks.CHEST.defaultBlockState(), 3);
        RandomizableContainer.setBlockEntityLootTable(level, level.getRandom(), at, ResourceKey.create(
                Registries.LOOT_TABLE, Identifier.fromNamespaceAndPath("seldatec", "chests/reikai_supplies")));
        ChestBlockEntity chest = (ChestBlockEntity) level.getBlockEntity(at);
        assertTrue(!chest.isEmpty());
        assertTrue(chest.getLootTable() == null);
    }
}
