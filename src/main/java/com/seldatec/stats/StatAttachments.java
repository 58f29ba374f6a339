/*
 * Registers four per-player data attachments under the "seldatec" namespace and exposes static
 * getters and setters over them. One attachment is a map of allocated points keyed by stat id. The
 * other three are the earned, spent and bonus point counters. Each attachment is saved with a
 * codec, sent to the client with a stream codec, and copied to the new player entity on death, so
 * progress survives respawn. Getters return the stored value, or the default when nothing has been
 * set.
 */
package com.seldatec.stats;

import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Persisted player growth stats. {@code earned} is points gained from growing
 * max energy; {@code spent} counts what is allocated into the map.
 */
public final class StatAttachments {

    private StatAttachments() {}

    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "seldatec");

    /**
     * The allocated map starts as an empty HashMap. It syncs its string keys together with
     * variable-length int values.
     */
    public static final Supplier<AttachmentType<Map<String, Integer>>> ALLOCATED =
            ATTACHMENT_TYPES.register("stat_allocated",
                    () -> AttachmentType.<Map<String, Integer>>builder(HashMap::new)
                            .serialize(Codec.unboundedMap(Codec.STRING, Codec.INT).fieldOf("allocated"))
                            .sync(ByteBufCodecs.map(HashMap::new, ByteBufCodecs.STRING_UTF8, ByteBufCodecs.VAR_INT))
                            .copyOnDeath()
                            .build());

    /**
     * The counters default to 0 and use variable-length ints on the wire.
     */
    public static final Supplier<AttachmentType<Integer>> EARNED = ATTACHMENT_TYPES.register("stat_points_earned",
            () -> AttachmentType.builder(() -> 0).serialize(Codec.INT.fieldOf("earned")).sync(ByteBufCodecs.VAR_INT).copyOnDeath().build());

    public static final Supplier<AttachmentType<Integer>> SPENT = ATTACHMENT_TYPES.register("stat_points_spent",
            () -> AttachmentType.builder(() -> 0).serialize(Codec.INT.fieldOf("spent")).sync(ByteBufCodecs.VAR_INT).copyOnDeath().build());

    /** Extra free points granted on top of those earned. */
    public static final Supplier<AttachmentType<Integer>> BONUS = ATTACHMENT_TYPES.register("stat_points_bonus",
            () -> AttachmentType.builder(() -> 0).serialize(Codec.INT.fieldOf("bonus")).sync(ByteBufCodecs.VAR_INT).copyOnDeath().build());

    public static int getBonus(Player player) { return player.getData(BONUS); }
    public static void setBonus(Player player, int bonus) { player.setData(BONUS, bonus); }
    public static Map<String, Integer> getAllocated(Player player) { return player.getData(ALLOCATED); }
    /**
     * Stores a fresh copy, so later edits to the caller's map cannot alter the attachment without
     * another setData call.
     */
    public static void setAllocated(Player player, Map<String, Integer> map) { player.setData(ALLOCATED, new HashMap<>(map)); }
    public static int getEarned(Player player) { return player.getData(EARNED); }
    public static void setEarned(Player player, int earned) { player.setData(EARNED, earned); }
    public static int getSpent(Player player) { return player.getData(SPENT); }
    public static void setSpent(Player player, int spent) { player.setData(SPENT, spent); }
}
