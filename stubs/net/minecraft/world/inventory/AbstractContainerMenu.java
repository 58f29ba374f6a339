// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.Prediction;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/** An open window: its slots, the stack on the cursor and what clicks do. */
public abstract class AbstractContainerMenu {
    /** The slot id of a click outside the window. */
    public static final int SLOT_CLICKED_OUTSIDE = -999;

    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    /** The player's 27 storage slots at (x, y), then the 9 hotbar slots 58 pixels below. */
    protected void addStandardInventorySlots(Container inventory, int x, int y) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(inventory, col + row * 9 + 9, x + col * 18, y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventory, col, x + col * 18, y + 58));
        }
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack == null || stack.isEmpty() ? ItemStack.EMPTY : stack;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    protected static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(block)
                && player.isWithinBlockInteractionRange(pos, 4.0D), true);
    }

    /** Nothing to send: the window is read straight from the slots. */
    public void broadcastChanges() {
    }

    /** The window closes: the cursor stack goes back to the player. */
    public void removed(Player player) {
        if (carried.isEmpty()) return;
        ItemStack back = carried;
        carried = ItemStack.EMPTY;
        if (!player.getInventory().add(back) && !back.isEmpty()) player.drop(back, false, Prediction.SERVER_ONLY);
    }

    public void clicked(int slotId, int button, ContainerInput input, Player player) {
        switch (input) {
            case PICKUP -> pickup(slotId, button, player);
            case QUICK_MOVE -> {
                if (slotId < 0 || slotId >= slots.size() || !slots.get(slotId).mayPickup(player)) return;
                ItemStack moved = quickMoveStack(player, slotId);
                while (!moved.isEmpty() && ItemStack.isSameItem(slots.get(slotId).getItem(), moved)) {
                    moved = quickMoveStack(player, slotId);
                }
            }
            case SWAP -> swap(slotId, button, player);
            case THROW -> {
                if (slotId < 0 || slotId >= slots.size() || !carried.isEmpty()) return;
                Slot slot = slots.get(slotId);
                if (!slot.hasItem() || !slot.mayPickup(player)) return;
                ItemStack thrown = slot.remove(button == 0 ? 1 : slot.getItem().getCount());
                slot.onTake(player, thrown);
                player.drop(thrown, true, Prediction.SERVER_ONLY);
            }
            case CLONE -> {
                if (slotId < 0 || slotId >= slots.size() || !carried.isEmpty()
                        || !player.getAbilities().instabuild) return;
                ItemStack here = slots.get(slotId).getItem();
                if (!here.isEmpty()) setCarried(here.copyWithCount(here.getMaxStackSize()));
            }
            case PICKUP_ALL -> collect(slotId, player);
            case QUICK_CRAFT -> {
                // Dragging over slots is not modelled: a drag is a run of single clicks for the caller.
            }
        }
    }

    private void pickup(int slotId, int button, Player player) {
        if (slotId == SLOT_CLICKED_OUTSIDE) {
            if (!carried.isEmpty()) {
                ItemStack thrown = button == 0 ? carried : carried.split(1);
                if (button == 0) carried = ItemStack.EMPTY;
                player.drop(thrown, true, Prediction.SERVER_ONLY);
            }
            return;
        }
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        ItemStack here = slot.getItem();
        if (here.isEmpty()) {
            if (!carried.isEmpty() && slot.mayPlace(carried)) {
                setCarried(slot.safeInsert(carried, button == 0 ? carried.getCount() : 1));
            }
        } else if (slot.mayPickup(player)) {
            if (carried.isEmpty()) {
                ItemStack taken = slot.remove(button == 0 ? here.getCount() : (here.getCount() + 1) / 2);
                setCarried(taken);
                slot.onTake(player, taken);
            } else if (slot.mayPlace(carried)) {
                if (ItemStack.isSameItemSameComponents(here, carried)) {
                    setCarried(slot.safeInsert(carried, button == 0 ? carried.getCount() : 1));
                } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                    ItemStack old = here;
                    slot.set(carried);
                    setCarried(old);
                    slot.onTake(player, old);
                }
            } else if (ItemStack.isSameItemSameComponents(here, carried)
                    && here.getCount() + carried.getCount() <= carried.getMaxStackSize()) {
                // This branch runs only when the whole slot fits onto the cursor; the game instead
                // takes as many items as still fit.
                ItemStack taken = slot.remove(here.getCount());
                carried.grow(taken.getCount());
                slot.onTake(player, taken);
            }
        }
    }

    private void swap(int slotId, int button, Player player) {
        if (slotId < 0 || slotId >= slots.size()) return;
        Container inventory = player.getInventory();
        if (button < 0 || button >= inventory.getContainerSize()) return;
        Slot slot = slots.get(slotId);
        ItemStack fromHotbar = inventory.getItem(button);
        ItemStack here = slot.getItem();
        if (!here.isEmpty() && !slot.mayPickup(player)) return;
        if (!fromHotbar.isEmpty() && !slot.mayPlace(fromHotbar)) return;
        inventory.setItem(button, here);
        slot.set(fromHotbar);
        if (!here.isEmpty()) slot.onTake(player, here);
    }

    private void collect(int slotId, Player player) {
        if (carried.isEmpty() || (slotId >= 0 && slotId < slots.size() && slots.get(slotId).hasItem())) return;
        // A single pass in slot order; the game makes two passes, leaving full stacks to the
        // second, and walks the slots backwards for button 1.
        for (Slot slot : slots) {
            if (carried.getCount() >= carried.getMaxStackSize()) break;
            ItemStack here = slot.getItem();
            if (here.isEmpty() || !slot.mayPickup(player) || !ItemStack.isSameItemSameComponents(here, carried)) continue;
            ItemStack taken = slot.remove(Math.min(here.getCount(), carried.getMaxStackSize() - carried.getCount()));
            carried.grow(taken.getCount());
            slot.onTake(player, taken);
        }
    }

    /** Moves the stack into slots start..end-1: first onto equal stacks, then into empty slots. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
                Slot slot = slots.get(reverse ? end - 1 - k : start + k);
                ItemStack here = slot.getItem();
                if (pass == 0) {
                    if (here.isEmpty() || !ItemStack.isSameItemSameComponents(here, stack)) continue;
                    int move = Math.min(stack.getCount(), slot.getMaxStackSize(here) - here.getCount());
                    if (move > 0) {
                        stack.shrink(move);
                        here.grow(move);
                        slot.setChanged();
                        moved = true;
                    }
                } else if (here.isEmpty() && slot.mayPlace(stack)) {
                    // The game stops after filling one empty slot, but this loop goes on to fill
                    // further empty slots while the stack lasts.
                    slot.setByPlayer(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                    moved = true;
                }
            }
        }
        return moved;
    }
}
