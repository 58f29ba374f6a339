package com.seldatec.realm;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Hooks the realm system into game events: the {@code /realm} command, the per-player tick,
 * sneak-right-click to head home, and death diversion.
 */
@EventBusSubscriber(modid = "seldatec")
public final class RealmEvents {
    private RealmEvents() {
    }

    @SubscribeEvent
    static void onRegisterCommands(RegisterCommandsEvent event) {
        RealmCommand.register(event.getDispatcher());
    }

    /** Runs the realm manager's tick for every server player. */
    @SubscribeEvent
    static void onRealmTick(PlayerTickEvent.Post event) {
        // The tick event also fires for client-side players. The instanceof check keeps realm
        // logic on the server.
        if (event.getEntity() instanceof ServerPlayer player) {
            RealmManager.tick(player);
        }
    }

    /**
     * Sneak + right-click a block with an empty main hand while inside a realm starts the way home.
     */
    @SubscribeEvent
    static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // The event fires once per hand, so this keeps one trigger per click.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        // An empty main hand is required so that using keys or placing blocks while sneaking never
        // starts the trip home.
        if (!player.getMainHandItem().isEmpty() || !player.isShiftKeyDown()) return;
        if (RealmManager.currentRealm(player) == null) return;
        // The event is left uncancelled, so the clicked block's own interaction still runs.
        RealmManager.startHomeward(player);
    }

    /** Cancels the death when {@link RealmManager#deathDoor} diverts it. */
    @SubscribeEvent
    static void onDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && RealmManager.deathDoor(player)) {
            // Cancelling the death event keeps the player from dying.
            event.setCanceled(true);
        }
    }
}
