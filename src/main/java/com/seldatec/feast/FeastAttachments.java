/*
 * Registers three per-player data attachments: meal counts keyed by kind and tier, plus the end
 * time and strength of the regeneration boost. The helpers read and write the counts through one
 * string key, and regenBonus checks the two boost attachments against the level's game time. All
 * three are serialized and copied to the new player on death.
 */
package com.seldatec.feast;

import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** Per-player feast data: how often each item tier has been eaten, and the stacking post-meal regeneration boost. */
public final class FeastAttachments {
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "seldatec");

    /**
     * Defaults to an empty map, so a player who has never eaten reads a count of 0 for every key.
     */
    public static final Supplier<AttachmentType<Map<String, Integer>>> COUNTS =
            ATTACHMENT_TYPES.register("feast_counts", () -> AttachmentType
                    .<Map<String, Integer>>builder(() -> new HashMap<>())
                    .serialize(Codec.unboundedMap(Codec.STRING, Codec.INT).fieldOf("counts"))
                    .copyOnDeath()
                    .build());

    /** gameTime at which the regeneration boost ends. */
    public static final Supplier<AttachmentType<Long>> REGEN_UNTIL =
            ATTACHMENT_TYPES.register("feast_regen_until", () -> AttachmentType.<Long>builder(() -> 0L)
                    .serialize(Codec.LONG.fieldOf("until"))
                    .copyOnDeath()
                    .build());

    /** The regeneration bonus while the boost lasts. */
    public static final Supplier<AttachmentType<Double>> REGEN_LEVEL =
            ATTACHMENT_TYPES.register("feast_regen_level", () -> AttachmentType.<Double>builder(() -> 0.0)
                    .serialize(Codec.DOUBLE.fieldOf("level"))
                    .copyOnDeath()
                    .build());

    private FeastAttachments() {}

    public static String key(FeastKind kind, int tier) {
        // Joins kind id and tier with no separator, e.g. BEAST_MEAT tier 3 gives "beast_meat3";
        // stored counts depend on this exact format.
        return kind.id + tier;
    }

    public static int count(Player player, FeastKind kind, int tier) {
        return player.getData(COUNTS).getOrDefault(key(kind, tier), 0);
    }

    public static void setCount(Player player, FeastKind kind, int tier, int value) {
        // Copies the stored map and hands the whole new map back through setData rather than
        // changing the attached map in place.
        Map<String, Integer> copy = new HashMap<>(player.getData(COUNTS));
        copy.put(key(kind, tier), value);
        player.setData(COUNTS, copy);
    }

    /** Active post-meal regeneration level (0 once the boost has run out). */
    public static double regenBonus(Player player) {
        // With REGEN_UNTIL at 12000, game time 11999 still returns REGEN_LEVEL but 12000 returns
        // 0.0; the default end time of 0 means no boost.
        return player.level().getGameTime() < player.getData(REGEN_UNTIL) ? player.getData(REGEN_LEVEL) : 0.0;
    }
}
