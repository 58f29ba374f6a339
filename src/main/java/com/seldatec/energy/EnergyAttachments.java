package com.seldatec.energy;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * A player's energy: what is in the pool now, and the damage power that the pool has grown by.
 * Both are synced, because the HUD, the stats screen and the aura layers read them on the client.
 */
public final class EnergyAttachments {

    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "seldatec");

    private EnergyAttachments() {}

    /** Current energy, 0 until regeneration or a refill puts some in. Kept through death. */
    public static final Supplier<AttachmentType<Double>> ENERGY = ATTACHMENT_TYPES.register("energy",
            () -> AttachmentType.builder(() -> 0.0)
                    .serialize(Codec.DOUBLE.fieldOf("energy"))
                    .sync(ByteBufCodecs.DOUBLE)
                    .copyOnDeath()
                    .build());

    /**
     * Growth of the pool in energy units: fair hits add to it, and so does the spirit that quests
     * and contracts pay. Max energy is the race base plus this, up to the tier cap.
     */
    public static final Supplier<AttachmentType<Double>> DAMAGE_POWER = ATTACHMENT_TYPES.register("damage_power",
            () -> AttachmentType.builder(() -> 0.0)
                    .serialize(Codec.DOUBLE.fieldOf("power"))
                    .sync(ByteBufCodecs.DOUBLE)
                    .copyOnDeath()
                    .build());

    public static double getEnergy(Player player) { return player.getData(ENERGY); }
    /** Stored as given; callers keep it within 0..max (EnergyManager.clamp does it for them). */
    public static void setEnergy(Player player, double energy) { player.setData(ENERGY, energy); }
    public static double getDamagePower(Player player) { return player.getData(DAMAGE_POWER); }
    public static void setDamagePower(Player player, double power) { player.setData(DAMAGE_POWER, power); }
}
