/*
 * Registers two saved NeoForge data attachments on entities: a race id string and an integer tier.
 * The accessors return "" and 0 for entities that carry none. The attachment types only exist once
 * ATTACHMENT_TYPES has been registered on the mod event bus.
 */
package com.seldatec.mob;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Race and tier data stored on mob entities.
 */
public final class MobAttachments {
    private MobAttachments() {}

    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
        DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "seldatec");

    /**
     * The codecs save the values under the keys "race" and "tier". Renaming them stops saved
     * entities from reading back their data.
     */
    public static final Supplier<AttachmentType<String>> RACE = ATTACHMENT_TYPES.register("mob_race",
        () -> AttachmentType.builder(() -> "").serialize(Codec.STRING.fieldOf("race")).build());

    public static final Supplier<AttachmentType<Integer>> TIER = ATTACHMENT_TYPES.register("mob_tier",
        () -> AttachmentType.builder(() -> 0).serialize(Codec.INT.fieldOf("tier")).build());

    /**
     * The hasData guard keeps reads from attaching the default value, since getData would attach
     * it, so reading an unmarked entity leaves it unmarked.
     */
    public static String getRace(Entity e) { return e.hasData(RACE) ? e.getData(RACE) : ""; }
    public static void setRace(Entity e, String raceId) { e.setData(RACE, raceId); }
    public static int getTier(Entity e) { return e.hasData(TIER) ? e.getData(TIER) : 0; }
    public static void setTier(Entity e, int tier) { e.setData(TIER, tier); }
}
