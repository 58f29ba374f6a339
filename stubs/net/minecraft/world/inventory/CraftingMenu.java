// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

/** A crafting table window: result slot 0, grid slots 1-9, then the player's 36 slots. No recipes are known. */
public class CraftingMenu extends AbstractContainerMenu {
    private final ContainerLevelAccess access;
    private final SimpleContainer grid = new SimpleContainer(9);
    private final SimpleContainer result = new SimpleContainer(1);

    public CraftingMenu(int id, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.CRAFTING, id);
        this.access = access;
        addSlot(new Slot(result, 0, 124, 35) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }
        });
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                addSlot(new Slot(grid, col + row * 3, 30 + col * 18, 17 + row * 18));
            }
        }
        addStandardInventorySlots(inventory, 8, 84);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack before = stack.copy();
        // When the grid is full nothing moves; the game then falls back to moving the stack
        // between storage and hotbar.
        boolean moved = index < 10 ? moveItemStackTo(stack, 10, slots.size(), true)
                : moveItemStackTo(stack, 1, 10, false);
        if (!moved) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        return before;
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, Blocks.CRAFTING_TABLE);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        for (int i = 0; i < grid.getContainerSize(); i++) {
            ItemStack back = grid.removeItemNoUpdate(i);
            if (!back.isEmpty() && !player.getInventory().add(back)) {
                player.drop(back, false, net.minecraft.util.Prediction.SERVER_ONLY);
            }
        }
    }
}
