package com.seldatec.item;

import com.seldatec.lock.ResetManager;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * The Lethe Draught. Drinking it fully resets the player. It fires only on
 * sneak + use, so it cannot be drunk by an idle click.
 */
public class ResetItem extends Item {

    public ResetItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (level.isClientSide() || !(player instanceof ServerPlayer sp)) return InteractionResult.SUCCESS;
        // Without sneak, nothing changes and the draught stays in hand.
        if (!sp.isShiftKeyDown()) {
            sp.sendOverlayMessage(Component.literal(
                    "This erases your race, path, stats and ALL progress. Hold sneak and use it to drink."));
            return InteractionResult.FAIL;
        }
        // The held stack is read before the reset, so the same stack is consumed after it.
        ItemStack stack = sp.getItemInHand(hand);
        ResetManager.fullReset(sp);
        // Always consumed after a reset, whatever RaceItem.CONSUME_ON_USE says.
        stack.consume(1, sp);
        return InteractionResult.SUCCESS;
    }
}
