/*
 * Holds each player's contract book as a NeoForge attachment. The Contract and Book records carry
 * codecs for saving. BOOK registers the attachment under "contracts", starting from an empty book
 * and copied on death. get returns a copy of the stored book, so a caller edits that copy and must
 * pass it to set for the change to stick. clear replaces the book with a new empty one.
 */
package com.seldatec.town;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * What a player is currently contracted to do, plus progress counters.
 * The book is copied on death.
 */
public final class ContractAttachments {

    private ContractAttachments() {}

    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "seldatec");

    /** One signed contract. */
    public record Contract(String id, String template, int need, int minTier, int have, int tier) {
        /**
         * These key names are what the saved data uses; minTier is stored under "min".
         */
        static final Codec<Contract> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.fieldOf("id").forGetter(Contract::id),
                Codec.STRING.fieldOf("template").forGetter(Contract::template),
                Codec.INT.fieldOf("need").forGetter(Contract::need),
                Codec.INT.fieldOf("min").forGetter(Contract::minTier),
                Codec.INT.fieldOf("have").forGetter(Contract::have),
                Codec.INT.fieldOf("tier").forGetter(Contract::tier)
        ).apply(i, Contract::new));

        /**
         * Records are immutable, so raising progress means building a new Contract and putting it
         * into the book's list in place of the old one.
         */
        Contract withHave(int v) { return new Contract(id, template, need, minTier, v, tier); }
    }

    /** The whole book: active contracts, ids of finished ones, and named counters. */
    public record Book(List<Contract> active, List<String> done, Map<String, Integer> counters) {
        /**
         * All three keys are read with fieldOf, so saved data that lacks any of them fails to
         * decode.
         */
        static final MapCodec<Book> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Contract.CODEC.listOf().fieldOf("active").forGetter(Book::active),
                Codec.STRING.listOf().fieldOf("done").forGetter(Book::done),
                Codec.unboundedMap(Codec.STRING, Codec.INT).fieldOf("counters").forGetter(Book::counters)
        ).apply(i, Book::new));

        /**
         * Uses mutable collections so that callers can add contracts, ids and counters to it
         * directly.
         */
        static Book empty() { return new Book(new ArrayList<>(), new ArrayList<>(), new HashMap<>()); }

        Book copy() {
            // Copies the lists and the map, but not the Contract records inside. That is enough
            // because those records cannot be changed.
            return new Book(new ArrayList<>(active), new ArrayList<>(done), new HashMap<>(counters));
        }
    }

    /**
     * Book::empty supplies the value for a player who has no book yet.
     */
    public static final Supplier<AttachmentType<Book>> BOOK = ContractAttachments.ATTACHMENT_TYPES.register(
            "contracts",
            () -> AttachmentType.builder(Book::empty)
                    .serialize(Book.CODEC)
                    .copyOnDeath()
                    .build()
    );

    /**
     * Edits to the returned book do not reach the player until set is called.
     */
    public static Book get(Player player) { return player.getData(BOOK).copy(); }

    /**
     * Stores the given book as it is; a later get returns a copy of it.
     */
    public static void set(Player player, Book b) { player.setData(BOOK, b); }

    public static void clear(Player player) { player.setData(BOOK, Book.empty()); }
}
