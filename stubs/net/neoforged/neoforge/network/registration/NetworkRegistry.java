// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** Payload handlers by type. Client and server share this process, so sending a payload calls the other side's handler. */
public class NetworkRegistry {
    private static final Map<CustomPacketPayload.Type<?>, IPayloadHandler<?>> SERVER = new HashMap<>();
    private static final Map<CustomPacketPayload.Type<?>, IPayloadHandler<?>> CLIENT = new HashMap<>();
    private static final Map<CustomPacketPayload.Type<?>, StreamCodec<? super RegistryFriendlyByteBuf, ?>> CODECS = new HashMap<>();

    /** The codec a payload type travels with; sent payloads are written with it and read back, as over the wire. */
    public static void registerCodec(CustomPacketPayload.Type<?> type, StreamCodec<? super RegistryFriendlyByteBuf, ?> codec) {
        CODECS.put(type, codec);
    }

    public static <T extends CustomPacketPayload> void registerServerHandler(CustomPacketPayload.Type<T> type,
            IPayloadHandler<T> handler) {
        SERVER.put(type, handler);
    }

    /** Returns the handler it replaces (null when none), so a listener can pass payloads on to it. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> IPayloadHandler<T> registerClientHandler(CustomPacketPayload.Type<T> type,
            IPayloadHandler<T> handler) {
        return (IPayloadHandler<T>) CLIENT.put(type, handler);
    }

    /** A payload the client sends: the server's handler runs with the sending player. */
    public static void handleServerbound(Player sender, CustomPacketPayload payload) {
        handle(SERVER, sender, payload);
    }

    /** A payload sent to a player: the client's handler runs, if the client registered one. */
    public static void handleClientbound(Player receiver, CustomPacketPayload payload) {
        handle(CLIENT, receiver, payload);
    }

    @SuppressWarnings("unchecked")
    private static void handle(Map<CustomPacketPayload.Type<?>, IPayloadHandler<?>> handlers, Player player,
            CustomPacketPayload payload) {
        IPayloadHandler<CustomPacketPayload> handler = (IPayloadHandler<CustomPacketPayload>) handlers.get(payload.type());
        StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec =
                (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) CODECS.get(payload.type());
        if (codec != null) {
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
            codec.encode(buf, payload);
            payload = codec.decode(buf);
        }
        if (handler != null) {
            handler.handle(payload, () -> player);
        }
    }
}
