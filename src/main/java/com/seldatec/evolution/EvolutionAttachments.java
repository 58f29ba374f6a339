package com.seldatec.evolution;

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
 * The evolution trial on the player: its tally, the Ancient Demon slaying and the Ancient blood.
 * All three are saved, synced (the stats screen reads them) and kept through death.
 */
public final class EvolutionAttachments {

    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "seldatec");

    private EvolutionAttachments() {}

    /**
     * The trial tally: "demon_<rank>" and "boss_<rank>" kill counts, and "rite_<tier>" once that
     * tier's rite is done. Evolving empties it, so nothing carries over to the next rung.
     */
    public static final Supplier<AttachmentType<Map<String, Integer>>> KILLS =
            ATTACHMENT_TYPES.register("evolution_kills",
                    () -> AttachmentType.<Map<String, Integer>>builder(HashMap::new)
                            .serialize(Codec.unboundedMap(Codec.STRING, Codec.INT).fieldOf("kills"))
                            .sync(ByteBufCodecs.map(HashMap::new, ByteBufCodecs.STRING_UTF8, ByteBufCodecs.VAR_INT))
                            .copyOnDeath()
                            .build());

    /** Set once an Ancient Demon (not a minion) falls to this player. */
    public static final Supplier<AttachmentType<Boolean>> SLEW_ANCIENT =
            ATTACHMENT_TYPES.register("slew_ancient",
                    () -> AttachmentType.builder(() -> false)
                            .serialize(Codec.BOOL.fieldOf("slew"))
                            .sync(ByteBufCodecs.BOOL)
                            .copyOnDeath()
                            .build());

    /** The Ancient blood is awake. A Lethe Draught, or losing the demon blood, ends it. */
    public static final Supplier<AttachmentType<Boolean>> ANCIENT =
            ATTACHMENT_TYPES.register("ancient",
                    () -> AttachmentType.builder(() -> false)
                            .serialize(Codec.BOOL.fieldOf("ancient"))
                            .sync(ByteBufCodecs.BOOL)
                            .copyOnDeath()
                            .build());

    /**
     * Returns the stored map itself. Copy it, change the copy, then call setKills, as
     * EvolutionManager.addKills does.
     */
    public static Map<String, Integer> getKills(Player player) { return player.getData(KILLS); }
    /** Stores a fresh HashMap, so later edits to the caller's map are not seen. */
    public static void setKills(Player player, Map<String, Integer> kills) { player.setData(KILLS, new HashMap<>(kills)); }
    public static boolean slewAncient(Player player) { return player.getData(SLEW_ANCIENT); }
    public static void setSlewAncient(Player player, boolean slew) { player.setData(SLEW_ANCIENT, slew); }
    public static boolean isAncient(Player player) { return player.getData(ANCIENT); }
    public static void setAncient(Player player, boolean ancient) { player.setData(ANCIENT, ancient); }
}
