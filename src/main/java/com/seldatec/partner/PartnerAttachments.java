/*
 * Registers two string attachments under the "seldatec" namespace: PARTNER on each player, which
 * copyOnDeath carries across respawn, and PENDING, which PartnerManager keeps on the overworld as
 * a queue of partner deaths whose owners were offline. The helpers read and write PARTNER, and
 * partnerId cuts the mob UUID out of its '|' separated record.
 */
package com.seldatec.partner;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class PartnerAttachments {

    private PartnerAttachments() {}

    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "seldatec");

    /** Format: {@code uuid|name|dimension|x|y|z}. Empty string = no partner. */
    public static final Supplier<AttachmentType<String>> PARTNER = ATTACHMENT_TYPES.register(
            "partner", () -> AttachmentType
                    .builder(() -> "")
                    .serialize(Codec.STRING.fieldOf("partner"))
                    .copyOnDeath()
                    .build());

    /** On the overworld: "ownerUuid|mobUuid" pairs for partners that died while their owner was offline. */
    public static final Supplier<AttachmentType<String>> PENDING = ATTACHMENT_TYPES.register(
            "pending_partner_deaths", () -> AttachmentType
                    .builder(() -> "")
                    .serialize(Codec.STRING.fieldOf("pending"))
                    .build());

    public static String get(Player player) {
        // Returns the builder default "" for a player who never had a partner.
        return player.getData(PARTNER);
    }

    public static void set(Player player, String value) {
        // Overwriting with "" is how PartnerManager ends a bond.
        player.setData(PARTNER, value);
    }

    /** Just the UUID portion, or empty. */
    public static String partnerId(Player player) {
        String v = get(player);
        // Everything before the first '|' is the id, e.g. "abc|Wolf|..." gives "abc"; a value with
        // no '|' (including "") is returned whole.
        int bar = v.indexOf('|');
        return bar < 0 ? v : v.substring(0, bar);
    }
}
