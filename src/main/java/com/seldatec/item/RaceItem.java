package com.seldatec.item;

import com.seldatec.race.ModAttachments;
import com.seldatec.race.Race;
import com.seldatec.race.RaceManager;
import com.seldatec.realm.RealmKeys;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A race item. Turns a human into its race; for a player already of that race it
 * acts as the key to the race's realm.
 */
public class RaceItem extends Item {

    /**
     * Consume the item on use. Off by default: the item doubles as a realm key and
     * must last.
     */
    public static boolean CONSUME_ON_USE = false;

    private final Race race;

    public RaceItem(Race race, Properties properties) {
        super(properties);
        this.race = race;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Only needed when the race changes and the flag allows consuming it.
        ItemStack stack = player.getItemInHand(hand);
        // The client only reports success. All checks and changes run on the server.
        if (level.isClientSide() || !(player instanceof ServerPlayer sp)) return InteractionResult.SUCCESS;
        // If this race is already your race, the item opens its realm.
        if (ModAttachments.get(sp) == race) {
            // A null key means the race has no realm, so the item has nothing left to do for this
            // player.
            if (RealmKeys.keyFor(race) != null) {
                RealmKeys.use(sp,
                        sp.isShiftKeyDown());
                return InteractionResult.SUCCESS;
            }
            // No realm for this race: nothing to do.
            sp.sendOverlayMessage(Component.literal(
                    "You are already: " + RaceManager.describe(sp)));
            return InteractionResult.FAIL;
        }
        // Already another race: a race can NOT be silently swapped. Only a Lethe
        // Draught can undo it, and the draught erases ALL of your progress.
        if (ModAttachments.get(sp) != Race.HUMAN) {
            sp.sendOverlayMessage(Component.literal("Your race is sealed as "
                    + ModAttachments.get(sp).getDisplayName()
                    + ". Only a Lethe Draught can undo it - and it erases ALL your progress."));
            return InteractionResult.FAIL;
        }
        // Only a HUMAN reaches this point: a matching race returned above, and any other race was
        // refused.
        RaceManager.setRace(sp, race);
        sp.sendOverlayMessage(Component.literal("Your race is now: " + RaceManager.describe(sp)));
        // The same flag also controls consumption in PathItem and SpiritBeastEggItem.
        if (CONSUME_ON_USE) {
            stack.consume(1, sp);
        }
        return InteractionResult.SUCCESS;
    }
}
