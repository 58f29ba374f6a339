/*
 * Turns the held item into a written book whose pages are generated for the current player, then
 * opens it. The content is rebuilt on every use.
 */
package com.seldatec.quest;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.Filterable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.level.Level;

/**
 * The in-game quest/guide book: a written book ({@link GuideContent}) rebuilt and
 * opened each time it is used.
 */
public class GuideBookItem extends Item {

    public GuideBookItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Only the server builds and opens the book; the client side just reports success.
        if (!level.isClientSide() && player instanceof ServerPlayer sp) {
            ItemStack stack = sp.getItemInHand(hand);
            List<Filterable<Component>> pages = new ArrayList<>();
            for (MutableComponent page : GuideContent.pages(sp)) {
                pages.add(Filterable.passThrough(page));
            }
            // Generation 0 with the resolved flag set; passThrough uses the same generated text
            // for both filtered and unfiltered views.
            stack.set(DataComponents.WRITTEN_BOOK_CONTENT, new WrittenBookContent(
                    Filterable.passThrough("Spirit Codex"),
                    "GuideScribe", 0, pages, true));
            // Syncs the rewritten stack to the client before the book screen opens so it shows the
            // new pages.
            sp.containerMenu.broadcastChanges();
            sp.openItemGui(stack, hand);
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.SUCCESS;
    }
}
