/*
 * Keeps each player's race and tier as data attachments that are saved with the player, synced to
 * the client and copied over on death. A new player reads as HUMAN at tier 1. Tier reads always
 * pass through the current race's clampTier, so a stored number that no longer fits after a race
 * change is never returned as is.
 */
package com.seldatec.race;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class ModAttachments {
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
        DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "seldatec");

    public static final Supplier<AttachmentType<Race>> RACE =
        ATTACHMENT_TYPES.register("race", () -> AttachmentType.builder(() -> Race.HUMAN)
            .serialize(Race.CODEC.fieldOf("race"))
            .sync(Race.STREAM_CODEC)
            .copyOnDeath()
            .build()
    );

    /** The tier number within the player's race, starting at 1. */
    public static final Supplier<AttachmentType<Integer>> TIER =
        ATTACHMENT_TYPES.register("tier", () -> AttachmentType.builder(() -> 1)
            .serialize(Codec.INT.fieldOf("tier"))
            .sync(ByteBufCodecs.VAR_INT)
            .copyOnDeath()
            .build()
    );

    private ModAttachments() {}

    public static Race get(Player player) {
        return player.getData(RACE);
    }

    public static void set(Player player, Race race) {
        player.setData(RACE, race);
    }

    /** Always within the range of the player's current race. */
    public static int getTier(Player player) {
        // Example: a stored 9 on a seven-tier DEMON reads as 7, and a stored 0 reads as 1.
        return get(player).clampTier(player.getData(TIER));
    }

    public static void setTier(Player player, int tier) {
        // Stores the value unchecked; RaceManager clamps it before calling.
        player.setData(TIER, tier);
    }
}
