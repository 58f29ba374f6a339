/*
 * Server-to-client payload carrying a result message (up to 2048 characters) and a success flag.
 * It is built by ModNetwork.feedback after a menu action runs.
 */
package com.seldatec.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** メニューアクションの結果メッセージ: サーバ → クライアント。 */
public record MenuFeedback(String text, boolean good) implements CustomPacketPayload {

    public static final Type<MenuFeedback> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("seldatec", "menu_feedback"));

    /**
     * Encodes the text first, then the flag as a boolean.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MenuFeedback> CODEC = StreamCodec.composite(
            ByteBufCodecs.stringUtf8(2048), MenuFeedback::text,
            ByteBufCodecs.BOOL, MenuFeedback::good,
            MenuFeedback::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
