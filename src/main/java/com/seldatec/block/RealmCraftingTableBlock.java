/*
 * Crafting table whose menu is a vanilla CraftingMenu with stillValid overridden to check for this
 * block at the position. The inherited check compares against the vanilla crafting table block, so
 * without the override the menu would close for these tables.
 */
package com.seldatec.block;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.CraftingTableBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 霊界の作業台: 素のクラフトメニューを開く。メニューの有効判定はこのブロック自身で行う。
 */
public class RealmCraftingTableBlock extends CraftingTableBlock {
    private static final Component TITLE = Component.translatable("container.crafting");

    public RealmCraftingTableBlock(Properties properties) { super(properties); }

    @Override
    protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        // Captured under its own name because inside the anonymous CraftingMenu, this refers to
        // the menu, not the block.
        RealmCraftingTableBlock self = this;
        return new SimpleMenuProvider((id, inv, p) -> {
            ContainerLevelAccess access = ContainerLevelAccess.create(level, pos);
            return new CraftingMenu(id, inv, access) {
                @Override
                public boolean stillValid(Player player) {
                    return stillValid(access, player, self);
                }
            };
        }, TITLE);
    }
}
