/*
 * A network payload that carries a whole contract board screen in one packet. The rows travel
 * inside it through Row.CODEC, nested in the board's CODEC. Each row's state field uses the
 * OFFERED, ACTIVE, READY and DONE constants. TYPE identifies the payload as
 * seldatec:contract_board.
 */
package com.seldatec.town;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * The whole contract board, pushed as one screen: the speaking clerk, a greeting,
 * and the contract rows. Rows carry their state (offered, active, ready, done).
 */
public record ContractBoard(String hub, String title, String speaker, String greeting,
                            List<Row> rows, String footer, String notice, boolean good)
        implements CustomPacketPayload {

    public record Row(String id, String title, String text, String reward, int have, int need, int state) {
        /**
         * Each string has its own length limit, and a longer one fails to encode or decode. The
         * three counts are sent as variable-length ints.
         */
        static final StreamCodec<RegistryFriendlyByteBuf, Row> CODEC = StreamCodec.composite(
                ByteBufCodecs.stringUtf8(64), Row::id,
                ByteBufCodecs.stringUtf8(128), Row::title,
                ByteBufCodecs.stringUtf8(512), Row::text,
                ByteBufCodecs.stringUtf8(256), Row::reward,
                ByteBufCodecs.VAR_INT, Row::have,
                ByteBufCodecs.VAR_INT, Row::need,
                ByteBufCodecs.VAR_INT, Row::state,
                Row::new);
    }

    /**
     * These are the values of Row.state, from newly offered to finished.
     */
    public static final int OFFERED = 0;
    public static final int ACTIVE = 1;
    public static final int READY = 2;
    public static final int DONE = 3;

    public static final Type<ContractBoard> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("seldatec", "contract_board"));

    /**
     * The field order here defines the wire layout. The row list is capped at 16 entries.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ContractBoard> CODEC = StreamCodec.composite(
            ByteBufCodecs.stringUtf8(32), ContractBoard::hub,
            ByteBufCodecs.stringUtf8(128), ContractBoard::title,
            ByteBufCodecs.stringUtf8(128), ContractBoard::speaker,
            ByteBufCodecs.stringUtf8(512), ContractBoard::greeting,
            Row.CODEC.apply(ByteBufCodecs.list(16)), ContractBoard::rows,
            ByteBufCodecs.stringUtf8(512), ContractBoard::footer,
            ByteBufCodecs.stringUtf8(512), ContractBoard::notice,
            ByteBufCodecs.BOOL, ContractBoard::good,
            ContractBoard::new);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
