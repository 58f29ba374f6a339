package com.seldatec.storage;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * A chest-layout menu of 1 to 6 rows over any container: the container's rows * 9 slots first
 * (menu indices 0 to rows * 9 - 1), then the player's inventory. Each slot asks the container's
 * canPlaceItem, so the filters of the vault, the treasury and the bags hold for clicks and
 * shift-clicks alike.
 */
public class StorageMenu extends AbstractContainerMenu {

    private final Container container;
    private final int rows;

    public StorageMenu(int id, Inventory inventory, Container container, int rows) {
        super(type(rows), id);
        this.container = container;
        this.rows = rows;
        container.startOpen(inventory.player);
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < 9; x++) {
                addSlot(makeSlot(container, x + y * 9, 8 + x * 18, 18 + y * 18));
            }
        }
        // The player's inventory sits 13 pixels below the last container row.
        addStandardInventorySlots(inventory, 8, 31 + rows * 18);
    }

    /** The vanilla chest screen that has this many rows. */
    private static MenuType<?> type(int rows) {
        return switch (rows) {
            case 1 -> MenuType.GENERIC_9x1;
            case 2 -> MenuType.GENERIC_9x2;
            case 3 -> MenuType.GENERIC_9x3;
            case 4 -> MenuType.GENERIC_9x4;
            case 5 -> MenuType.GENERIC_9x5;
            default -> MenuType.GENERIC_9x6;
        };
    }

    public Container container() { return container; }

    /**
     * Called from the constructor for each container slot, before a subclass's own fields are
     * set.
     */
    protected Slot makeSlot(Container c, int index, int x, int y) {
        return new Slot(c, index, x, y) {
            @Override public boolean mayPlace(ItemStack stack) { return c.canPlaceItem(index, stack); }
        };
    }

    /**
     * Chest shift-click: a container slot moves into the inventory (filling it from the end), an
     * inventory slot into the container. The moved stack is returned, or EMPTY once nothing moves.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int slotIndex) {
        Slot slot = this.slots.get(slotIndex);
        if (slot == null || !slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack before = stack.copy();
        int top = rows * 9;
        boolean moved = slotIndex < top
                ? moveItemStackTo(stack, top, this.slots.size(), true)
                : moveItemStackTo(stack, 0, top, false);
        if (!moved) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        return before;
    }

    @Override
    public boolean stillValid(Player player) {
        return container.stillValid(player);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        container.stopOpen(player);
    }
}
