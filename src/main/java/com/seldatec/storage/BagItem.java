package com.seldatec.storage;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.Level;

/**
 * A right-click pouch that opens a chest-like menu and stores its contents in the stack's own
 * {@link DataComponents#CONTAINER}. When opened from an equipped slot ({@link #openEquipped}) every
 * change also runs a persist callback. No bag and no shulker box fits inside a bag.
 */
public class BagItem extends Item {

    /**
     * Slot count is rows * 9, and the same rows value sizes the StorageMenu layout.
     */
    private final int rows;
    private final String title;

    public BagItem(int rows, String title, Item.Properties props) {
        super(props);
        this.rows = rows;
        this.title = title;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // The menu is opened only on the server. The client side still returns SUCCESS below.
        if (!level.isClientSide() && player instanceof ServerPlayer sp) {
            ItemStack bag = player.getItemInHand(hand);
            // The hand is kept so stillValid can check that this exact stack is still held.
            BagContainer c = new BagContainer(bag, player, hand, rows, null); // null persist → component write
            sp.openMenu(new SimpleMenuProvider((id, inv, pl) -> new StorageMenu(id, inv, c, rows),
                    Component.literal(title)));
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * Open this bag from an equipped slot; every change is written to the stack and then
     * {@code persist} is run.
     */
    public void openEquipped(ServerPlayer sp, ItemStack bag, Runnable persist) {
        // A null hand makes setChanged take the equipped branch, which runs persist after each
        // write.
        BagContainer c = new BagContainer(bag, sp, null, rows, persist);
        sp.openMenu(new SimpleMenuProvider((id, inv, pl) -> new StorageMenu(id, inv, c, rows),
                Component.literal(title)));
    }

    /**
     * A live slot copy of one bag stack. Every change is written back into that stack's CONTAINER
     * component.
     */
    private static final class BagContainer extends SimpleContainer {
        private final ItemStack bag;
        private final Player player;
        private final InteractionHand hand; // null for an equipped bag (no hand to re-validate)
        private final Runnable persist;      // null: write to the held stack's component (hand use)
        private boolean loading = true;      // suppress persisting during the initial load

        BagContainer(ItemStack bag, Player player, InteractionHand hand, int rows, Runnable persist) {
            // For example, 3 rows give 27 slots.
            super(rows * 9);
            this.bag = bag;
            this.player = player;
            this.hand = hand;
            this.persist = persist;
            // A bag with no CONTAINER component yet opens empty.
            ItemContainerContents contents = bag.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY);
            contents.copyInto(getItems());
            loading = false;
        }

        @Override
        public boolean canPlaceItem(int slot, ItemStack stack) {
            // No nesting: neither another bag nor a shulker box may go inside.
            return !(stack.getItem() instanceof BagItem) && !stack.is(ItemTags.SHULKER_BOXES);
        }

        @Override
        public boolean stillValid(Player p) {
            // A hand-held bag must still be in that hand; an equipped bag just checks the player.
            return p == player && player.isAlive()
                    && (hand == null || player.getItemInHand(hand) == bag);
        }

        @Override
        public void setChanged() {
            super.setChanged();
            if (loading) return;
            // Both branches store the full slot list, so it replaces the old component rather than
            // merging with it.
            if (hand == null) {
                // Equipped: write to the stack, then run the persist callback.
                bag.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(getItems()));
                // Persist runs after the component write, so the callback sees the new contents.
                if (persist != null) persist.run();
            } else {
                bag.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(getItems()));
            }
        }
    }
}
