/*
 * Client-to-server payload naming a menu action and its argument. ModNetwork registers it and
 * passes both strings to MenuActions.run.
 */
package com.seldatec.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** メニューの行動ボタン: クライアント → サーバ。 */
public record MenuAction(String action, String arg) implements CustomPacketPayload {

    public static final Type<MenuAction> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("seldatec", "menu_action"));

    /**
     * Writes action then arg, as UTF-8 strings limited to 64 and 256 characters.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MenuAction> CODEC = StreamCodec.composite(
            ByteBufCodecs.stringUtf8(64), MenuAction::action,
            ByteBufCodecs.stringUtf8(256), MenuAction::arg,
            MenuAction::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
