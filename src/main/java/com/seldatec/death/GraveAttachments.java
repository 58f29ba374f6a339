/*
 * Keeps each player's list of sealed death records as a NeoForge data attachment that is saved
 * through a codec and copied onto the respawned player. Callers read the list with get, change
 * their copy, and commit it with set; the stored list changes only through set.
 */
package com.seldatec.death;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * 死亡封印（亡者ロスター）の永続データ。NeoForge AttachmentType に
 * List&lt;Grave&gt; を記録する。
 */
public final class GraveAttachments {

    /**
     * GRAVES is registered into this register, so the attachment type exists only once the
     * register is attached to the mod loading bus.
     */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "seldatec");

    /** 1つの封印：次元・地点・時刻・封印した持ち物・（任意）殺した相手のUUID。 */
    public record Grave(String dim, BlockPos pos, long time, List<ItemStack> items, String killer) {
        /**
         * Because killer is an optional field defaulting to an empty string, records saved without
         * it still decode, and seal writes an empty string when no killer qualifies.
         */
        public static final Codec<Grave> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.fieldOf("dim").forGetter(Grave::dim),
                BlockPos.CODEC.fieldOf("pos").forGetter(Grave::pos),
                Codec.LONG.fieldOf("time").forGetter(Grave::time),
                // OPTIONAL_CODEC：空スタックも許容して保存する。
                ItemStack.OPTIONAL_CODEC.listOf().fieldOf("items").forGetter(Grave::items),
                Codec.STRING.optionalFieldOf("killer", "").forGetter(Grave::killer)
        ).apply(i, Grave::new));
    }

    /** 封印ロスター。copyOnDeath() = 持ち主が死んでもデータが引き継がれる。 */
    public static final Supplier<AttachmentType<List<Grave>>> GRAVES =
            ATTACHMENT_TYPES.register("graves", () ->
                    AttachmentType.<List<Grave>>builder(() -> new java.util.ArrayList<>())
                            .serialize(Grave.CODEC.listOf().fieldOf("graves"))
                            .copyOnDeath()
                            .build());

    private GraveAttachments() {}

    /**
     * Returns a fresh list built from the stored one, so adding or removing entries has no effect
     * until set is called; the Grave records themselves are shared, not copied.
     */
    public static List<Grave> get(Player player) {
        return new java.util.ArrayList<>(player.getData(GRAVES));
    }

    /**
     * Stores its own list so later edits to the caller's list do not change the saved data.
     */
    public static void set(Player player, List<Grave> graves) {
        player.setData(GRAVES, new java.util.ArrayList<>(graves));
    }
}
