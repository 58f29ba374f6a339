package com.seldatec.path;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** Data attachments: a player's Path and Wing Style. */
public final class PathAttachments {

    /**
     * Both attachments live in the seldatec namespace. PATH and WING can be resolved only
     * after this register has run.
     */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "seldatec");

    private PathAttachments() {
    }

    /** Path id, empty until chosen. */
    public static final Supplier<AttachmentType<String>> PATH = ATTACHMENT_TYPES.register("path",
            () -> AttachmentType.builder(() -> "")
                    .serialize(Codec.STRING.fieldOf("path"))
                    .sync(ByteBufCodecs.STRING_UTF8)
                    .copyOnDeath()
                    .build());

    /** Wing Style id, 0 by default. */
    public static final Supplier<AttachmentType<Integer>> WING = ATTACHMENT_TYPES.register("wing_style",
            () -> AttachmentType.builder(() -> 0)
                    .serialize(Codec.INT.fieldOf("wing"))
                    .sync(ByteBufCodecs.VAR_INT)
                    .copyOnDeath()
                    .build());

    /**
     * Returns the raw stored id, which may match no Path. Resolve it with Path.byId.
     */
    public static String getId(Player player) {
        return player.getData(PATH);
    }

    /**
     * Stores the id unchecked. It is saved under the "path" field, synced to the client and copied
     * to the respawned player on death.
     */
    public static void setId(Player player, String id) {
        player.setData(PATH, id);
    }
}
