/*
 * Registers four player attachment types and wraps each in a getter and a setter. Every type has a
 * stream codec, so its value is synced to the client. Only MASTERY also has a save codec and
 * copyOnDeath. The other three are therefore not written to disk and are not carried over to the
 * respawned player; they start again from their defaults.
 */
package com.seldatec.ability;

import com.seldatec.SeldaTec;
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
 * Ability data on the player: cooldowns, mastery counters, the current form
 * and the flare toggle. All of them are synced to the client.
 */
public final class AbilityAttachments {

    /**
     * The suppliers below can only be resolved after this register has been attached to the mod
     * bus, which the entrypoint does.
     */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, SeldaTec.MOD_ID);

    /** Cooldowns keyed by ability id. Not saved. */
    public static final Supplier<AttachmentType<Map<String, Long>>> COOLDOWNS =
            ATTACHMENT_TYPES.register("ability_cooldowns", () -> AttachmentType
                    .<Map<String, Long>>builder(() -> new HashMap<>())
                    .sync(ByteBufCodecs.map(HashMap::new,
                            ByteBufCodecs.STRING_UTF8, ByteBufCodecs.VAR_LONG))
                    .build());

    /** Mastery: ability id -> use counter. Saved and kept on death. */
    public static final Supplier<AttachmentType<Map<String, Integer>>> MASTERY =
            ATTACHMENT_TYPES.register("ability_mastery", () -> AttachmentType
                    .<Map<String, Integer>>builder(() -> new HashMap<>())
                    .serialize(Codec.unboundedMap(Codec.STRING, Codec.INT)
                            .fieldOf("mastery_uses"))
                    .sync(ByteBufCodecs.map(HashMap::new,
                            ByteBufCodecs.STRING_UTF8, ByteBufCodecs.VAR_INT))
                    .copyOnDeath()
                    .build());

    /** Current form id; empty when none. */
    public static final Supplier<AttachmentType<String>> FORM =
            ATTACHMENT_TYPES.register("ability_form", () -> AttachmentType
                    .<String>builder(() -> "")
                    .sync(ByteBufCodecs.STRING_UTF8)
                    .build());

    /** Flare toggle. */
    public static final Supplier<AttachmentType<Boolean>> FLARE =
            ATTACHMENT_TYPES.register("ability_flare", () -> AttachmentType
                    .<Boolean>builder(() -> false)
                    .sync(ByteBufCodecs.BOOL)
                    .build());

    private AbilityAttachments() {}

    public static Map<String, Long> getCooldowns(Player player) {
        // Returns the stored map itself. Edits made through it change the player's data without a
        // setData call; use setCooldowns to replace the map.
        return player.getData(COOLDOWNS);
    }

    public static void setCooldowns(Player player, Map<String, Long> cooldowns) {
        // Copies into a fresh HashMap, so later edits to the argument never reach the player and
        // an immutable map such as Map.of can be passed. A null argument throws in the HashMap
        // constructor.
        player.setData(COOLDOWNS, new HashMap<>(cooldowns));
    }

    public static Map<String, Integer> getMastery(Player player) {
        return player.getData(MASTERY);
    }

    public static void setMastery(Player player, Map<String, Integer> mastery) {
        // Same copying as setCooldowns, so the stored mastery map stays a mutable HashMap of its
        // own.
        player.setData(MASTERY, new HashMap<>(mastery));
    }

    public static String getForm(Player player) {
        return player.getData(FORM);
    }

    public static void setForm(Player player, String form) {
        // Stores the given string as is; since strings are immutable, no copy is needed.
        player.setData(FORM, form);
    }

    public static boolean getFlare(Player player) {
        return player.getData(FLARE);
    }

    public static void setFlare(Player player, boolean flare) {
        // The primitive is boxed to match the Boolean attachment type.
        player.setData(FLARE, flare);
    }
}
