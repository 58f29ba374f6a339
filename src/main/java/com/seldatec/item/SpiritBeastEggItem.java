package com.seldatec.item;

import com.seldatec.partner.PartnerManager;
import com.seldatec.race.ModAttachments;
import com.seldatec.race.Race;
import com.seldatec.realm.RealmKeys;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/** Spirit beast egg: begins the partner bond for a human, or acts as a realm key for a Spirit Beast. */
public class SpiritBeastEggItem extends Item {

    public SpiritBeastEggItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (level.isClientSide() || !(player instanceof ServerPlayer sp)) return InteractionResult.SUCCESS;
        // Read once. All three branches below depend on this one value.
        Race race = ModAttachments.get(sp);
        // Already a Spirit Beast: the egg opens the realm.
        if (race == Race.SPIRIT_BEAST) {
            // Unlike RaceItem, there is no RealmKeys.keyFor check here. The key is used directly
            // with the sneak state.
            RealmKeys.use(sp,
                    sp.isShiftKeyDown());
            return InteractionResult.SUCCESS;
        }
        // Any other non-human race is sealed.
        if (race != Race.HUMAN) {
            sp.sendOverlayMessage(Component.literal("Your race is sealed as "
                    + race.getDisplayName() + ". Only a Lethe Draught can undo it - and it erases ALL your progress."));
            return InteractionResult.FAIL;
        }
        // A human: begin the partner bond.
        String error = PartnerManager.begin(sp);
        // A non-null result is the reason the bond could not begin. The egg is then kept.
        if (error != null) {
            sp.sendOverlayMessage(Component.literal(error));
            return InteractionResult.FAIL;
        }
        // Shares RaceItem's flag. With it off, the egg survives the bond and later acts as the
        // realm key.
        if (RaceItem.CONSUME_ON_USE) {
            player.getItemInHand(hand).consume(1, sp);
        }
        return InteractionResult.SUCCESS;
    }
}
