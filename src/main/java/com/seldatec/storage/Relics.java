package com.seldatec.storage;

import java.util.function.Predicate;

/**
 * The relic shelf: a separate 2-row storage for relic items, backed by
 * {@link StorageAttachments#RELICS}.
 */
public final class Relics {

    public static final int ROWS = 2;
    /**
     * 2 rows of 9 give 18 slots.
     */
    public static final int SLOTS = ROWS * 9;

    private Relics() {}

    /** True for the relic items the shelf holds. */
    public static boolean isRelic(net.minecraft.world.item.ItemStack stack) {
        // An empty stack is never a relic.
        if (stack.isEmpty()) return false;
        net.minecraft.world.item.Item item = stack.getItem();
        return item instanceof com.seldatec.item.RaceItem
                || item instanceof com.seldatec.item.PathItem
                || item instanceof com.seldatec.item.SpiritBeastEggItem
                || item instanceof com.seldatec.item.RealmItem
                || item instanceof com.seldatec.item.RiteFocusItem
                || item instanceof com.seldatec.item.ResetItem;
    }

    /** The first {@link #SLOTS} shelf entries (never the whole attachment). */
    public static java.util.List<net.minecraft.world.item.ItemStack> shelf(net.minecraft.world.entity.player.Player player) {
        java.util.List<net.minecraft.world.item.ItemStack> all = player.getData(StorageAttachments.RELICS);
        // subList is a view backed by the attachment list, not a copy. A list of SLOTS or fewer is
        // returned as is.
        return all.size() > SLOTS ? all.subList(0, SLOTS) : all;
    }

    /** Total count of matching items on the shelf (never consumes). */
    public static int count(net.minecraft.world.entity.player.Player player, Predicate<net.minecraft.world.item.ItemStack> match) {
        int n = 0;
        for (var s : shelf(player)) if (!s.isEmpty() && match.test(s)) n += s.getCount();
        return n;
    }

    /** Take up to {@code want} matching items from the shelf, returning how many were taken. */
    public static int take(net.minecraft.world.entity.player.Player player,
                           Predicate<net.minecraft.world.item.ItemStack> match, int want) {
        // A want of zero or less takes nothing and leaves any open shelf window open.
        if (want <= 0) return 0;
        // Close an open shelf window first, so its stale contents can't be written back over the
        // shrink below.
        if (player instanceof net.minecraft.server.level.ServerPlayer sp
                && sp.containerMenu instanceof StorageMenu menu
                && menu.container() instanceof PersistentContainer pc
                && pc.type() == StorageAttachments.RELICS) {
            sp.closeContainer();
        }
        java.util.List<net.minecraft.world.item.ItemStack> all =
                StorageAttachments.load(player, StorageAttachments.RELICS);
        int taken = 0;
        // Only the 18 shelf slots are searched, in slot order.
        for (int i = 0; i < SLOTS && taken < want; i++) {
            net.minecraft.world.item.ItemStack s = all.get(i);
            if (s.isEmpty() || !match.test(s)) continue;
            // For example, want 5 with 2 already taken and a stack of 2 takes 2, for a total of 4.
            int n = Math.min(want - taken, s.getCount());
            s.shrink(n);
            taken += n;
            // A stack emptied by the shrink is stored as ItemStack.EMPTY.
            all.set(i, s.isEmpty() ? net.minecraft.world.item.ItemStack.EMPTY : s);
        }
        // The attachment is replaced only when something was taken.
        if (taken > 0) {
            player.setData(StorageAttachments.RELICS, new java.util.ArrayList<>(all));
        }
        return taken;
    }
}
