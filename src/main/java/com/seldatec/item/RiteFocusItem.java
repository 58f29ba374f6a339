/*
 * Begins a rite when used on a block and only explains itself when used in the air. Block use
 * hands the player, the clicked position and the held stack to Rites.begin. A null result counts
 * as success; any string is shown to the player and the method returns FAIL. Client-side calls do
 * nothing and report SUCCESS.
 */
package com.seldatec.item;

import com.seldatec.evolution.Rites;
import com.seldatec.race.Race;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * A rite focus. Used on a block it tries to begin a rite there; used in the air it
 * only explains itself.
 */
public class RiteFocusItem extends Item {

    private final Race race;

    public RiteFocusItem(Race race, Properties properties) {
        super(properties);
        this.race = race;
    }

    /**
     * Exposes the race bound at registration. In this class it is read only for the air-use
     * message.
     */
    public Race race() {
        return race;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        if (context.getLevel().isClientSide() || !(context.getPlayer() instanceof ServerPlayer sp))
            return InteractionResult.SUCCESS;
        // Returns null when the rite starts, otherwise the text explaining why it did not. The
        // held stack is passed along with the clicked position.
        String problem = Rites.begin(
                sp, context.getClickedPos(), context.getItemInHand());
        if (problem != null) {
            sp.sendOverlayMessage(Component.literal(problem));
            return InteractionResult.FAIL;
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (level.isClientSide() || !(player instanceof ServerPlayer sp)) return InteractionResult.SUCCESS;
        sp.sendOverlayMessage(Component.literal(
                "A rite focus for " + race.getDisplayName() + "s. Use it on the altar of a finished "
                        + "circle in your home realm (Evolve tab of the K menu)."));
        // Returns FAIL after the message because no action happened in the air.
        return InteractionResult.FAIL;
    }
}
