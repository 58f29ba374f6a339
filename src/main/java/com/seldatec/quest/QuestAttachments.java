package com.seldatec.quest;

import com.seldatec.race.ModAttachments;
import com.seldatec.race.Race;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * State the quest system keeps on the player: completed quest ids, counter
 * tallies that counted goals are judged against, and sealed quest ids.
 */
public final class QuestAttachments {

    /**
     * Every attachment below is registered under the "seldatec" namespace through this
     * register.
     */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "seldatec");

    /** Ids of completed quests. Survives death. */
    public static final Supplier<AttachmentType<List<String>>> DONE = ATTACHMENT_TYPES.register(
            "quests_done",
            () -> AttachmentType.<List<String>>builder(() -> new ArrayList<>())
                    .serialize(Codec.STRING.listOf().fieldOf("done"))
                    .sync(ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()))
                    .copyOnDeath()
                    .build());

    /** Tallies of counted goals by key: kills, feasts, visited realms and the like. */
    public static final Supplier<AttachmentType<Map<String, Integer>>> COUNTERS =
            ATTACHMENT_TYPES.register(
                    "quest_counters",
                    () -> AttachmentType.<Map<String, Integer>>builder(() -> new HashMap<>())
                            .serialize(Codec.unboundedMap(Codec.STRING, Codec.INT)
                                    .fieldOf("counters"))
                            .sync(ByteBufCodecs.map(HashMap::new,
                                    ByteBufCodecs.STRING_UTF8, ByteBufCodecs.VAR_INT))
                            .copyOnDeath()
                            .build());

    /**
     * Sealed quest ids. They are left out of {@link #visibleDone} but stay in
     * {@link #DONE}.
     */
    public static final Supplier<AttachmentType<List<String>>> SEALED = ATTACHMENT_TYPES.register(
            "quests_sealed",
            () -> AttachmentType.<List<String>>builder(() -> new ArrayList<>())
                    .serialize(Codec.STRING.listOf().fieldOf("sealed"))
                    .sync(ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()))
                    .copyOnDeath()
                    .build());

    private QuestAttachments() {}

    /**
     * Returns a copy; edits to it are not saved.
     */
    public static Set<String> sealed(Player player) {
        return new HashSet<>(player.getData(SEALED));
    }

    public static void seal(Player player, String id) {
        // Builds a new list and stores it with setData instead of editing the stored list, so the
        // change goes through the attachment's write and sync. Sealing an id already present
        // writes nothing.
        List<String> list = new ArrayList<>(player.getData(SEALED));
        if (!list.contains(id)) {
            list.add(id);
            player.setData(SEALED, list);
        }
    }

    public static void clearSealed(Player player) {
        player.setData(SEALED, new ArrayList<>());
    }

    /** Done quests minus sealed ones; empty for humans. */
    public static Set<String> visibleDone(Player player) {
        // Humans see nothing done even when DONE still holds ids, so progress comes back intact if
        // a race is chosen again.
        return ModAttachments.get(player) == Race.HUMAN ? new HashSet<>() : sealedRemoved(player);
    }

    private static Set<String> sealedRemoved(Player player) {
        // done() returns a fresh set, so removeAll leaves the stored list alone.
        Set<String> out = done(player);
        out.removeAll(sealed(player));
        return out;
    }

    /** A copy of every completed quest id. */
    public static Set<String> done(Player player) {
        return new HashSet<>(player.getData(DONE));
    }

    /** Records a completion. */
    public static void markDone(Player player, String id) {
        // Idempotent: a repeat id is ignored. The stored list keeps completion order.
        List<String> list = new ArrayList<>(player.getData(DONE));
        if (!list.contains(id)) {
            list.add(id);
            player.setData(DONE, list);
        }
    }

    /** The tally of a counted goal, 0 if nothing has happened yet. */
    public static int counter(Player player, String key) {
        // A missing key reads as 0, so a counter needs no setup before its first use.
        return player.getData(COUNTERS).getOrDefault(key, 0);
    }

    /** Writes a tally into a fresh copy of the counter map. */
    public static void setCounter(Player player, String key, int value) {
        // Overwrites the value rather than adding to it; the caller computes the new total. The
        // map is copied so the write goes through setData.
        Map<String, Integer> map = new HashMap<>(player.getData(COUNTERS));
        map.put(key, value);
        player.setData(COUNTERS, map);
    }

    /** Drops all quest progress, counters and seals. */
    public static void clear(Player player) {
        // Each attachment gets a new empty container, leaving nothing shared with the old data.
        player.setData(DONE, new ArrayList<>());
        player.setData(COUNTERS, new HashMap<>());
        player.setData(SEALED, new ArrayList<>());
    }
}
