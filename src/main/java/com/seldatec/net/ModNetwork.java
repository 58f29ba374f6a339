/*
 * Registers this mod's custom payloads when the payload registration event fires, under protocol
 * version "1". MenuAction is server-bound and handed to MenuActions.run. MenuFeedback and
 * ContractBoard are client-bound and get no handler in this registration. feedback is the helper
 * that other server code uses to send a MenuFeedback to one player.
 */
package com.seldatec.net;

import com.seldatec.town.ContractBoard;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@EventBusSubscriber(modid = "seldatec")
public final class ModNetwork {

    private ModNetwork() {
    }

    @SubscribeEvent
    static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar reg = event.registrar("1");
        reg.playToServer(MenuAction.TYPE, MenuAction.CODEC,
                (payload, ctx) -> {
                    // Requests whose context player is not a ServerPlayer are dropped.
                    if (ctx.player() instanceof ServerPlayer sp) {
                        MenuActions.run(sp, payload.action(), payload.arg());
                    }
                });
        // The two-argument form registers only type and codec for the client direction.
        reg.playToClient(MenuFeedback.TYPE, MenuFeedback.CODEC);
        reg.playToClient(ContractBoard.TYPE,
                ContractBoard.CODEC);
    }

    /** サーバ → クライアント: 結果メッセージを送る。 */
    public static void feedback(ServerPlayer sp, String text, boolean good) {
        PacketDistributor.sendToPlayer(sp, new MenuFeedback(text, good));
    }
}
