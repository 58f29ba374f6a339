package com.seldatec.storage;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Persistent storage data attachments on the player. Each holds a list of
 * stacks, read as exactly {@link StorageAttachments#SLOTS} entries via
 * {@link #load}, and is copied on death. Only the relic shelf is synced,
 * and only to its own holder.
 */
public final class StorageAttachments {

    private StorageAttachments() {}

    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "seldatec");

    /**
     * 6 rows × 9 = 54, the largest window. Every attachment is read and written at this length.
     */
    public static final int SLOTS = 54;

    /** Shared map codec: an "items" list of (possibly empty) item entries. */
    private static final com.mojang.serialization.MapCodec<List<ItemStack>> STACK_LIST =
            ItemStack.OPTIONAL_CODEC.listOf().fieldOf("items");

    /** Pad/trim a loaded list to exactly {@link #SLOTS} entries for an index-stable view. */
    public static List<ItemStack> load(Player player, java.util.function.Supplier<AttachmentType<List<ItemStack>>> type) {
        List<ItemStack> stored = player.getData(type);
        List<ItemStack> out = new ArrayList<>(SLOTS);
        // Each stack is copied, so edits to the result change nothing stored until setData.
        // Missing entries become EMPTY, and entries past 54 are dropped.
        for (int i = 0; i < SLOTS; i++) out.add(i < stored.size() ? stored.get(i).copy() : ItemStack.EMPTY);
        return out;
    }

    private static AttachmentType<List<ItemStack>> storage() {
        // A player with no data gets an empty list, which load pads to 54 empty slots.
        return AttachmentType.<List<ItemStack>>builder(() -> new ArrayList<>())
                .serialize(STACK_LIST)
                .copyOnDeath()
                .build();
    }

    /** The player's pocket vault. */
    public static final Supplier<AttachmentType<List<ItemStack>>> VAULT =
            ATTACHMENT_TYPES.register("pocket_vault", () -> storage());

    /** The ancient treasury. */
    public static final Supplier<AttachmentType<List<ItemStack>>> TREASURY =
            ATTACHMENT_TYPES.register("ancient_treasury", () -> storage());

    /** The artifact slots. */
    public static final Supplier<AttachmentType<List<ItemStack>>> ARTIFACTS =
            ATTACHMENT_TYPES.register("artifact_slots", () -> storage());

    /**
     * The relic shelf (see {@link Relics}); synced to its own holder only and kept on death (copyOnDeath).
     */
    public static final Supplier<AttachmentType<List<ItemStack>>> RELICS =
            ATTACHMENT_TYPES.register("relic_shelf",
                    () -> AttachmentType.<List<ItemStack>>builder(() -> new ArrayList<>())
                            .serialize(ItemStack.OPTIONAL_CODEC.listOf().fieldOf("items"))
                            .sync((holder, to) -> holder == to, ItemStack.OPTIONAL_LIST_STREAM_CODEC)
                            .copyOnDeath()
                            .build());
}
