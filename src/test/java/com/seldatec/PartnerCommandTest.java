/*
 * Walks a human through the partner command. With no partner, the player is told about the egg.
 * The egg then turns him into a spirit beast tied to a spawned mob whose partner field points back
 * at him. Killing that partner kills the mob and the player, clears the stored id and resets the
 * race to Human. A player from Game.player(false) cannot use the egg at all.
 */
package com.seldatec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.seldatec.entity.HakushoMob;
import com.seldatec.partner.PartnerAttachments;
import com.seldatec.race.ModAttachments;
import com.seldatec.race.Race;

import net.minecraft.server.level.ServerPlayer;

class PartnerCommandTest {

    @Test
    void c15PartnerEggAndKill() {
        ServerPlayer p = Game.player();
        assertTrue(Game.say(p, "partner").startsWith("You have no partner. A spirit beast egg binds you to one."));
        assertTrue(Game.say(p, "partner kill").startsWith("You have no partner."));
        // The egg subcommand is unavailable to this player, so the command does not parse.
        assertTrue(Game.say(Game.player(false), "partner egg").startsWith("Unknown or incomplete command"));
        String said = Game.say(p, "partner egg");
        assertTrue(said.contains("The egg cracks and carries you to your partner: "), said);
        assertEquals(Race.SPIRIT_BEAST, ModAttachments.get(p));
        // The partner id is stored as a UUID string, which is parsed to find the entity in the
        // player's level.
        HakushoMob mob = (HakushoMob) p.level().getEntity(UUID.fromString(PartnerAttachments.partnerId(p)));
        assertEquals(p.getUUID(), mob.getPartnerOf());
        assertTrue(Game.say(p, "partner").startsWith("Your partner: " + mob.getName().getString() + " - last seen in "));
        // The egg has already made him a spirit beast, so it is refused.
        assertTrue(Game.say(p, "partner egg").startsWith("Only a Human can use the egg."));
        // Killing the partner ends both lives and undoes the egg, as the assertions that follow
        // show.
        assertTrue(Game.say(p, "partner kill").startsWith("Your partner has fallen."));
        assertFalse(mob.isAlive());
        assertEquals("", PartnerAttachments.partnerId(p));
        assertEquals(Race.HUMAN, ModAttachments.get(p));
        assertFalse(p.isAlive());
    }
}
