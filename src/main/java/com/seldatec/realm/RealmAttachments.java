package com.seldatec.realm;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Persistent realm state: where a player came from before entering a realm, stored as a string.
 */
public final class RealmAttachments {
    /**
     * Every attachment type in this mod is registered through this register under the mod
     * namespace.
     */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "seldatec");

    /** The player's stored origin, or empty when unset. */
    public static final Supplier<AttachmentType<String>> ORIGIN =
            ATTACHMENT_TYPES.register("realm_origin",
                    () -> AttachmentType.builder(() -> "")
                            .serialize(Codec.STRING.fieldOf("origin"))
                            .build());

    private RealmAttachments() {
    }

    /**
     * Never null: a player with no stored origin gets the builder's default, the empty string.
     */
    public static String getOrigin(Player player) {
        return player.getData(ORIGIN);
    }

    /**
     * Stores the string as given with no check that it names a dimension.
     */
    public static void setOrigin(Player player, String dimensionId) {
        player.setData(ORIGIN, dimensionId);
    }
}
