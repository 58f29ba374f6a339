package com.seldatec.storage;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The console's ledger window — a 6-row menu over {@link RegistryView}. The bottom row is
 * controls: prev / next / refresh and an info entry. Rows 1-5 show the view's sorted snapshot;
 * clicks there go through normal pickup/place against the real container slot. Control clicks and
 * shift-click deposits re-scan the view.
 */
public class RegistryMenu extends StorageMenu {

    private final RegistryView view;

    public RegistryMenu(int id, Inventory inventory, RegistryView view) {
        // 6 rows give 54 view slots. Menu indices 0–53 are the view and 54 onward are the player's
        // inventory.
        super(id, inventory, view, 6);
        this.view = view;
    }

    @Override
    protected Slot makeSlot(Container c, int index, int x, int y) {
        // Bottom row 45–53 holds control icons. Blocking place and pickup keeps the icons from
        // entering any inventory.
        if (index >= 45) {
            return new Slot(c, index, x, y) {
                @Override public boolean mayPlace(ItemStack stack) { return false; }
                @Override public boolean mayPickup(Player player) { return false; }
            };
        }
        return super.makeSlot(c, index, x, y);
    }

    @Override
    public void clicked(int slotIndex, int button, ContainerInput input, Player player) {
        if (input == ContainerInput.PICKUP_ALL) return; // double-click collecting is disabled
        if (slotIndex >= 45 && slotIndex < 54) {
            // Only a plain pickup click acts. Clicks on INFO or a filler just rebroadcast, and any
            // other input on the control row does nothing.
            if (input == ContainerInput.PICKUP) {
                if (slotIndex == RegistryView.PREV) view.changePage(-1);
                else if (slotIndex == RegistryView.NEXT) view.changePage(1);
                else if (slotIndex == RegistryView.REFRESH) view.changePage(0);
                broadcastChanges();
            }
            return;
        }
        super.clicked(slotIndex, button, input, player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int slotIndex) {
        // Shift-clicking a control icon moves nothing.
        if (slotIndex >= 45 && slotIndex < 54) return ItemStack.EMPTY;
        if (slotIndex >= 54) {
            // Shift-click from the player inventory → deposit into the scanned containers.
            Slot slot = this.slots.get(slotIndex);
            if (slot == null || !slot.hasItem()) return ItemStack.EMPTY;
            ItemStack stack = slot.getItem();
            // The copy is taken before deposit shrinks the stack in place. It is used to detect
            // whether anything moved and is returned as the moved result.
            ItemStack before = stack.copy();
            view.deposit(stack);
            // Returning EMPTY when nothing moved ends the shift-click.
            if (stack.getCount() == before.getCount()) return ItemStack.EMPTY; // nothing fit
            if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
            else slot.setChanged();
            view.setChanged();
            view.changePage(0); // reflect the deposit in the open page
            return before;
        }
        // View slots 0–44 use the normal StorageMenu shift-click.
        return super.quickMoveStack(player, slotIndex);
    }
}
