// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** A furnace's three slots (input, fuel, result) and its menu. */
public class FurnaceBlockEntity extends BlockEntity implements MenuProvider {
    public final SimpleContainer items = new SimpleContainer(3);

    /**
     * Nothing here smelts or burns fuel, unlike Minecraft's furnace.
     */
    public FurnaceBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityTypes.FURNACE, pos, state);
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.furnace");
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        FurnaceBlockEntity self = this;
        return new AbstractContainerMenu(MenuType.FURNACE, id) {
            {
                addSlot(new Slot(items, 0, 56, 17));
                addSlot(new Slot(items, 1, 56, 53));
                addSlot(new Slot(items, 2, 116, 35));
                addStandardInventorySlots(inventory, 8, 84);
            }

            @Override
            public ItemStack quickMoveStack(Player p, int index) {
                Slot slot = slots.get(index);
                if (!slot.hasItem()) return ItemStack.EMPTY;
                ItemStack stack = slot.getItem();
                ItemStack before = stack.copy();
                // Any item goes to the input or fuel slot; Minecraft sends smeltable items to
                // input and fuel to the fuel slot, and moves other items between inventory and
                // hotbar.
                boolean moved = index < 3 ? moveItemStackTo(stack, 3, slots.size(), true) : moveItemStackTo(stack, 0, 2, false);
                if (!moved) return ItemStack.EMPTY;
                slot.setChanged();
                return before;
            }

            @Override
            public boolean stillValid(Player p) {
                return !self.isRemoved() && p.distanceToSqr(getBlockPos().getX() + 0.5, getBlockPos().getY() + 0.5,
                        getBlockPos().getZ() + 0.5) <= 64.0;
            }
        };
    }
}
