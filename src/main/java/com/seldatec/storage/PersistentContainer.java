package com.seldatec.storage;

import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.attachment.AttachmentType;

/**
 * A fixed-size chest whose contents live in ONE of the player's data
 * attachments (per {@link #type}), written through on every
 * {@link #setChanged()} — the Vault and the Shelf both use this class,
 * each pointed at a different attachment.
 */
public class PersistentContainer extends SimpleContainer {

    private final Player owner;
    private final Supplier<AttachmentType<List<ItemStack>>> type;
    private final Predicate<ItemStack> filter;
    private boolean loading = true;

    /** The console the window was opened at (set via {@link #anchoredAt}), so the menu can re-validate it. */
    private ResourceKey<Level> anchorDim;
    private BlockPos anchor;
    private Block anchorBlock;

    /**
     * rows * 9 must not exceed StorageAttachments.SLOTS (54), since load returns exactly that many
     * entries and stored.get(i) is read for every slot.
     */
    public PersistentContainer(Player owner, Supplier<AttachmentType<List<ItemStack>>> type,
                               int rows, Predicate<ItemStack> filter) {
        super(rows * 9);
        this.owner = owner;
        this.type = type;
        this.filter = filter;
        List<ItemStack> stored = StorageAttachments.load(owner, type);
        // setItem calls setChanged. The loading flag keeps each of these calls from writing a
        // half-filled list back to the attachment.
        for (int i = 0; i < getContainerSize(); i++) setItem(i, stored.get(i));
        loading = false;
    }

    /** Bind this window to the block at {@code pos}; it closes if that block changes or the player walks away. */
    public PersistentContainer anchoredAt(Level level, BlockPos pos) {
        this.anchorDim = level.dimension();
        // The position is copied so a mutable BlockPos reused by the caller can't move the anchor.
        this.anchor = pos.immutable();
        // The block is recorded at open time so stillValid can detect a different block placed at
        // the anchor.
        this.anchorBlock = level.getBlockState(pos).getBlock();
        return this;
    }

    public Supplier<AttachmentType<List<ItemStack>>> type() { return type; }

    /** The player this console window is bound to (for server-side cross-window checks / switching). */
    public Player owner() { return owner; }

    /** The block this console window is anchored to, or {@code null}. */
    public BlockPos anchor() { return anchor; }

    /** True if this window was opened at a console in {@code level}'s dimension (for switch checks). */
    public boolean isAnchoredIn(Level level) {
        // An unanchored window is never anchored in any dimension.
        return anchor != null && level.dimension().equals(anchorDim);
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        return filter.test(stack);
    }

    @Override
    public boolean stillValid(Player player) {
        if (player != owner || !player.isAlive()) return false;
        // An unanchored window only needs its living owner.
        if (anchor == null) return true;
        // Close the console window if the anchored block changed (another block now in place) even when
        // it's back in reach — guards a quick break-and-replace with a different block.
        return player.level().dimension().equals(anchorDim)
                && player.level().getBlockState(anchor).is(anchorBlock)
                && player.isWithinBlockInteractionRange(anchor, 4.0D);
    }

    @Override
    public void setChanged() {
        super.setChanged();
        if (loading) return;
        // Write through into the same indices — merge into the full attachment
        // so the slots beyond this window's size survive.
        List<ItemStack> all = StorageAttachments.load(owner, type);
        // Copies are written so later edits to this window's stacks don't alter the stored list.
        for (int i = 0; i < getContainerSize(); i++) all.set(i, getItem(i).copy());
        owner.setData(type, new java.util.ArrayList<>(all));
    }
}
