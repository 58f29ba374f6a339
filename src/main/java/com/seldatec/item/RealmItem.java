/*
 * Starts channelling a fixed realm route when a player of the route's race uses the relic. Players
 * of any other race get a message naming the required race. On the client the method returns
 * SUCCESS without acting.
 */
package com.seldatec.item;

import com.seldatec.race.ModAttachments;
import com.seldatec.realm.RealmManager;
import com.seldatec.realm.RealmRoute;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/** A realm relic: starts channelling its route for a player of the route's race. */
public class RealmItem extends Item {

    private final RealmRoute route;

    public RealmItem(RealmRoute route, Properties properties) {
        super(properties);
        this.route = route;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (level.isClientSide() || !(player instanceof ServerPlayer sp)) return InteractionResult.SUCCESS;
        // The only gate. Any further rules on the route are left to RealmManager.startChannel.
        if (ModAttachments.get(sp) != route.getRace()) {
            sp.sendOverlayMessage(Component.literal(
                    "This relic only answers to a " + route.getRace().getDisplayName() + "."));
            return InteractionResult.FAIL;
        }
        // Returns SUCCESS whatever the channel start does, and the relic is never consumed here.
        RealmManager.startChannel(sp, route);
        return InteractionResult.SUCCESS;
    }
}
