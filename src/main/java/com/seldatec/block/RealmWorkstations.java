/*
 * Adds both custom furnaces to the valid blocks of the vanilla furnace block entity type when
 * BlockEntityTypeAddBlocksEvent fires, so furnace block entities can exist at their positions.
 */
package com.seldatec.block;

import net.minecraft.world.level.block.entity.BlockEntityTypes;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.BlockEntityTypeAddBlocksEvent;

/**
 * 独自のかまどブロックを既存のかまど BlockEntity 型に追加する。
 */
@EventBusSubscriber(modid = "seldatec")
public final class RealmWorkstations {
    private RealmWorkstations() {}

    @SubscribeEvent
    static void onAddBlocks(BlockEntityTypeAddBlocksEvent event) {
        event.modify(BlockEntityTypes.FURNACE,
                ModBlocks.MAKAI_STONE_FURNACE.get(), ModBlocks.SPIRIT_MARBLE_FURNACE.get());
    }
}
