package com.seldatec.client;

import com.seldatec.net.MenuAction;
import com.seldatec.net.MenuFeedback;
import com.seldatec.town.ContractBoard;
import com.seldatec.town.client.ContractScreen;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client-side wiring for the menu packets: feedback and contract boards from the
 * server are shown in their screens, and menu actions are sent to the server.
 */
@EventBusSubscriber(modid = "seldatec", value = Dist.CLIENT)
public final class ClientNetwork {

    private ClientNetwork() {
    }

    @SubscribeEvent
    static void register(RegisterClientPayloadHandlersEvent event) {
        // Feedback text and its good/bad flag go to the stat screen.
        event.register(MenuFeedback.TYPE,
                (MenuFeedback payload, IPayloadContext ctx) -> StatScreen.feedback(payload.text(), payload.good()));
        // A contract board from the server is handed to the contract screen.
        event.register(ContractBoard.TYPE,
                (ContractBoard payload, IPayloadContext ctx) -> ContractScreen.show(payload));
    }

    /** Send a menu action to the server; does nothing while not connected. */
    public static void send(String action, String arg) {
        // Without a connection the action is dropped silently.
        if (Minecraft.getInstance().getConnection() == null) return;
        // A null argument is sent as an empty string, so the payload never carries null.
        ClientPacketDistributor.sendToServer(new MenuAction(action, arg == null ? "" : arg));
    }
}
