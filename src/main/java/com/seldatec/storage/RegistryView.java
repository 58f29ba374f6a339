package com.seldatec.storage;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * The warehouse registry: a live {@link Container} facade over the chests and barrels around a
 * console, presented as one sorted snapshot across pages. Withdrawing reaches through to the real
 * backing slot; depositing merges into same-item partial slots first, then fills empty ones.
 */
public final class RegistryView implements Container {

    // Scan radius and half-height around the console; mutable statics read on every scan.
    public static int RADIUS = 12;
    /**
     * The scanned box is 25 × 13 × 25 = 8125 positions. New values apply on the next refresh.
     */
    public static int HEIGHT = 6;

    public static final int PAGE = 45;   // 5 rows of ledger contents
    /**
     * The remaining bottom-row slots (47, 48, 50–52) show filler panes.
     */
    public static final int PREV = 45, REFRESH = 46, INFO = 49, NEXT = 53;

    private final Level level;
    private final BlockPos center;

    /** One page entry: the entity container itself + the slot, so ops are live (no reopen needed). */
    private record Ref(BlockEntity be, Container container, int slot) {
        /**
         * A removed chest or barrel makes its entries read as empty slots.
         */
        boolean live() { return !be.isRemoved(); }
    }

    private final List<BlockEntity> sources = new ArrayList<>(); // chest/barrel block entities (ledger/deposit targets)
    private final List<Ref> entries = new ArrayList<>();         // sorted page entries
    private int page = 0;

    private final net.minecraft.server.level.ServerPlayer viewer; // the player opening, for build checks (null = sees all)

    public RegistryView(Level level, BlockPos center, net.minecraft.server.level.ServerPlayer viewer) {
        this.level = level;
        this.center = center;
        this.viewer = viewer;
        refresh();
    }

    /** Re-scan nearby chests/barrels and rebuild the sorted entry list. Called on open + every page op. */
    public void refresh() {
        sources.clear();
        for (BlockPos p : BlockPos.betweenClosed(center.offset(-RADIUS, -HEIGHT, -RADIUS),
                center.offset(RADIUS, HEIGHT, RADIUS))) {
            // Positions in unloaded chunks are skipped.
            if (!level.hasChunkAt(p)) continue;
            BlockEntity be = level.getBlockEntity(p);
            // Only chests/barrels the viewer may build at are included (no viewer sees all).
            if ((be instanceof net.minecraft.world.level.block.entity.ChestBlockEntity
                    || be instanceof net.minecraft.world.level.block.entity.BarrelBlockEntity)
                    && (viewer == null || com.seldatec.claim.Kekkai.mayBuild(viewer, p)))
                sources.add(be);
        }
        entries.clear();
        for (BlockEntity be : sources) {
            // The cast holds because only chest and barrel block entities are added above.
            Container c = (Container) be;
            for (int i = 0; i < c.getContainerSize(); i++)
                if (!c.getItem(i).isEmpty()) entries.add(new Ref(be, c, i));
        }
        // Entries are sorted by item id, then by count descending. For example, stone ×64 comes
        // before stone ×12.
        entries.sort(Comparator.comparing((Ref r) ->
                        net.minecraft.core.registries.BuiltInRegistries.ITEM
                                .getKey(r.container.getItem(r.slot).getItem()).toString())
                .thenComparing(r -> -r.container.getItem(r.slot).getCount()));
        clampPage();
    }

    /**
     * The number of pages rounds up, with at least 1: 0 or 45 entries give 1 page, 46 give 2.
     */
    private int pages() { return Math.max(1, (entries.size() + PAGE - 1) / PAGE); }

    /**
     * Keeps page in [0, pages() - 1], which matters after a rescan shrinks the entry list.
     */
    private void clampPage() { page = Math.max(0, Math.min(page, pages() - 1)); }

    public int sourceCount() { return sources.size(); }

    public void changePage(int delta) {
        // The rescan comes before the move, so the bounds use the current entry count. A delta of
        // 0 only rescans and re-clamps.
        refresh(); // live truth for the boundaries
        page += delta;
        clampPage();
    }

    private Ref ref(int slot) {
        // For example, page 2, slot 3 maps to entry 93.
        int i = page * PAGE + slot;
        // Control slots and positions past the end give null, which every facade method treats as
        // an empty slot.
        if (slot < 0 || slot >= PAGE || i >= entries.size()) return null;
        Ref r = entries.get(i);
        return r.live() ? r : null;
    }

    /**
     * Deposit {@code stack}: merge into same-item partial slots first, then fill empty slots the
     * container accepts, across all live sources. Returns what didn't fit (the same stack, shrunk).
     */
    public ItemStack deposit(ItemStack stack) {
        // Pass 0 tops up matching partial stacks and pass 1 fills empty slots. The argument stack
        // itself is shrunk.
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (BlockEntity be : sources) {
                if (be.isRemoved()) continue;
                Container c = (Container) be;
                for (int i = 0; i < c.getContainerSize() && !stack.isEmpty(); i++) {
                    ItemStack there = c.getItem(i);
                    if (pass == 0) {
                        if (!there.isEmpty() && ItemStack.isSameItemSameComponents(there, stack)
                                && there.getCount() < c.getMaxStackSize(there)) {
                            // Room is bounded by both the container and the item. For example, a
                            // 64 cap with 50 present leaves 14.
                            int room = Math.min(c.getMaxStackSize(there), there.getMaxStackSize()) - there.getCount();
                            int move = Math.min(room, stack.getCount());
                            if (move > 0) { there.grow(move); stack.shrink(move); c.setChanged(); }
                        }
                    } else if (there.isEmpty() && c.canPlaceItem(i, stack)) {
                        int move = Math.min(stack.getCount(), Math.min(c.getMaxStackSize(), stack.getMaxStackSize()));
                        // split takes move items out of stack and returns them as a new stack.
                        c.setItem(i, stack.split(move));
                    }
                }
            }
        }
        return stack;
    }

    public boolean inRange(Player player) {
        // A squared distance under 64 means within 8 blocks of the console's centre.
        return player.distanceToSqr(center.getX() + 0.5, center.getY() + 0.5, center.getZ() + 0.5) < 64;
    }

    private ItemStack icon(Item item, String name) {
        ItemStack s = new ItemStack(item);
        s.set(DataComponents.CUSTOM_NAME, Component.literal(name));
        return s;
    }

    /** The named icon shown in a bottom-row control slot. */
    private ItemStack control(int slot) {
        if (slot == PREV) return icon(Items.ARROW, "Previous page");
        if (slot == NEXT) return icon(Items.ARROW, "Next page");
        if (slot == REFRESH) return icon(Items.COMPASS, "Refresh ledger");
        if (slot == INFO) {
            return icon(Items.BOOK,
                    "Page " + (page + 1) + "/" + pages() + " - " + sources.size() + " containers, " + entries.size()
                    + " stacks. Shift-click your items to file them.");
        }
        return icon(Items.GLASS_PANE, " ");
    }

    // ---- Container facade (nothing stored of its own; the boxes ARE the contents) ----

    @Override public int getContainerSize() { return 54; }
    /**
     * The control row always holds icons, so the facade never reports empty.
     */
    @Override public boolean isEmpty() { return false; }

    @Override
    public ItemStack getItem(int slot) {
        // Control icons are rebuilt on every read. Writes to slots 45–53 are ignored, because ref
        // rejects them.
        if (slot >= PAGE) return control(slot);
        Ref r = ref(slot);
        return r == null ? ItemStack.EMPTY : r.container().getItem(r.slot());
    }

    @Override
    public ItemStack removeItem(int slot, int count) {
        Ref r = ref(slot);
        return r == null ? ItemStack.EMPTY : r.container().removeItem(r.slot(), count);
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        Ref r = ref(slot);
        return r == null ? ItemStack.EMPTY : r.container().removeItemNoUpdate(r.slot());
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        Ref r = ref(slot);
        if (r != null) r.container().setItem(r.slot(), stack);
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        Ref r = ref(slot);
        return r != null && r.container().canPlaceItem(r.slot(), stack);
    }

    @Override
    public void setChanged() {
        // Marks every live source, since the facade can't tell which container a change touched.
        for (BlockEntity be : sources) if (!be.isRemoved()) ((Container) be).setChanged();
    }

    @Override public boolean stillValid(Player player) { return inRange(player); }

    /**
     * Clearing the menu must never wipe the chests and barrels.
     */
    @Override public void clearContent() {} // contents belong to the world
}
