// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;

/** A block entity with item slots (chest, barrel) that can be given a loot table. */
public abstract class RandomizableContainerBlockEntity extends BlockEntity implements RandomizableContainer {
    private final List<ItemStack> items;
    private ResourceKey<LootTable> lootTable;
    private long lootTableSeed;

    protected RandomizableContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int size) {
        super(type, pos, state);
        items = new ArrayList<>(Collections.nCopies(size, ItemStack.EMPTY));
    }

    @Override
    public void setLootTable(ResourceKey<LootTable> table, long seed) {
        lootTable = table;
        lootTableSeed = seed;
    }

    public ResourceKey<LootTable> getLootTable() {
        return lootTable;
    }

    /** Fills the slots from the loot table once, on the server, the first time they are read. */
    public void unpackLootTable() {
        // Takes no player, so no loot-opened criterion is triggered as in Minecraft.
        if (lootTable == null || getLevel() == null || getLevel().isClientSide()) return;
        ResourceKey<LootTable> key = lootTable;
        lootTable = null;
        LootTable table = LootTable.byKey(key);
        if (table != null) table.fill(this, lootTableSeed);
        else System.err.println("Missing loot table " + key.identifier() + ": the container stays empty");
    }

    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    public ItemStack getItem(int slot) {
        unpackLootTable();
        return items.get(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int count) {
        unpackLootTable();
        ItemStack stack = items.get(slot);
        if (stack.isEmpty() || count <= 0) return ItemStack.EMPTY;
        ItemStack taken = stack.split(count);
        // Minecraft also calls setChanged after taking items; this stub does not.
        if (stack.isEmpty()) items.set(slot, ItemStack.EMPTY);
        return taken;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        unpackLootTable();
        ItemStack stack = items.get(slot);
        items.set(slot, ItemStack.EMPTY);
        return stack;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        unpackLootTable();
        items.set(slot, stack);
    }

    @Override
    public boolean stillValid(Player player) {
        // Fixed 8-block range here; Minecraft checks that the block entity is still at its
        // position and uses the player's interaction range.
        return !isRemoved() && player.distanceToSqr(getBlockPos().getX() + 0.5, getBlockPos().getY() + 0.5,
                getBlockPos().getZ() + 0.5) <= 64.0;
    }

    @Override
    public void clearContent() {
        Collections.fill(items, ItemStack.EMPTY);
    }
}
