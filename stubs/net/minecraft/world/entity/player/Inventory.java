// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/**
 * A player's items: slots 0-35 (0-8 the hotbar), 36-39 armour (feet, legs, chest, head), 40 the
 * off hand.
 */
public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    private static final int ARMOR_START = 36;
    private static final int OFFHAND = 40;
    public final Player player;
    private final List<ItemStack> slots = new ArrayList<>(Collections.nCopies(41, ItemStack.EMPTY));
    private int selected;

    public Inventory(Player player) {
        this.player = player;
    }

    public int getSelectedSlot() { return selected; }

    public void setSelectedSlot(int slot) { this.selected = slot; }

    /** The inventory slot that holds an equipment slot's item. */
    static int slotOf(EquipmentSlot slot, int selected) {
        return switch (slot) {
            case MAINHAND -> selected;
            case OFFHAND -> OFFHAND;
            case FEET -> ARMOR_START;
            case LEGS -> ARMOR_START + 1;
            case CHEST -> ARMOR_START + 2;
            case HEAD -> ARMOR_START + 3;
        };
    }

    /**
     * Puts the stack into matching stacks, then empty main slots; whatever fits leaves the
     * stack. True when all of it went in.
     */
    public boolean add(ItemStack stack) {
        // The game's add tries the selected hotbar slot and then the off hand before scanning
        // slots 0-35 for a stack to merge with; this stub scans only 0-35, so a matching off-hand
        // stack never grows.
        if (stack.isEmpty()) return false;
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
            ItemStack here = slots.get(i);
            if (!here.isEmpty() && ItemStack.isSameItemSameComponents(here, stack)) {
                int move = Math.min(stack.getCount(), here.getMaxStackSize() - here.getCount());
                if (move > 0) {
                    here.grow(move);
                    stack.shrink(move);
                }
            }
        }
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
            if (slots.get(i).isEmpty()) {
                int move = Math.min(stack.getCount(), stack.getMaxStackSize());
                slots.set(i, stack.split(move));
            }
        }
        return stack.isEmpty();
    }

    @Override
    public int getContainerSize() { return slots.size(); }

    @Override
    public boolean isEmpty() {
        for (ItemStack s : slots) if (!s.isEmpty()) return false;
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < slots.size() ? slots.get(slot) : ItemStack.EMPTY;
    }

    @Override
    public ItemStack removeItem(int slot, int count) {
        ItemStack s = getItem(slot);
        if (s.isEmpty() || count <= 0) return ItemStack.EMPTY;
        ItemStack out = s.split(count);
        if (s.isEmpty()) slots.set(slot, ItemStack.EMPTY);
        return out;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack s = getItem(slot);
        if (slot >= 0 && slot < slots.size()) slots.set(slot, ItemStack.EMPTY);
        return s;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot >= 0 && slot < slots.size()) slots.set(slot, stack);
    }

    @Override
    public void setChanged() {}

    @Override
    public boolean stillValid(Player player) { return player.isAlive(); }

    @Override
    public void clearContent() { Collections.fill(slots, ItemStack.EMPTY); }
}
