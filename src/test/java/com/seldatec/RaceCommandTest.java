/*
 * Exercises the race command: the summary line, the tier ladder, and setting a race with and
 * without a tier id. It also covers promote, demote and the limits on tier numbers.
 */
package com.seldatec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.seldatec.race.ModAttachments;
import com.seldatec.race.Race;

import net.minecraft.server.level.ServerPlayer;

class RaceCommandTest {

    @Test
    void c1RaceSummaryAndTierLadder() {
        ServerPlayer p = Game.player();
        assertEquals("Current race: Human", Game.say(p, "race"));
        Game.run(p, "race set demon");
        String ladder = Game.say(p, "race tiers");
        assertTrue(ladder.startsWith("Demon tiers:\n 1. E-Class Demon"), ladder);
        // The ladder is a header line plus one line per tier, so a race with 5 tiers prints 6
        // lines.
        assertEquals(Race.DEMON.getTiers().size() + 1, ladder.split("\n").length);
    }

    @Test
    void c2SetTierPromoteDemote() {
        ServerPlayer p = Game.player();
        assertEquals("Your race is now: Demon (E-Class Demon)", Game.say(p, "race set demon"));
        // List index 2 is tier 3, because getTier counts from 1, as the next assertion shows.
        String tierId = Race.DEMON.getTiers().get(2).id();
        assertTrue(Game.say(p, "race set demon " + tierId).startsWith("Your race is now: Demon ("));
        assertEquals(3, ModAttachments.getTier(p));
        Game.run(p, "race promote");
        assertEquals(4, ModAttachments.getTier(p));
        Game.run(p, "race tier 1");
        // At tier 1 demote has nowhere to go, so it answers with a message instead of changing the
        // tier.
        assertEquals("You are already at the lowest tier.", Game.say(p, "race demote"));
        String tooHigh = Game.say(p, "race tier 99");
        // A tier number past the race's maximum is refused with a message that names the maximum.
        assertTrue(tooHigh.contains("only has " + Race.DEMON.getMaxTier()), tooHigh);
        // A misspelt subcommand fails in the command parser.
        assertTrue(Game.say(p, "race sett demon").startsWith("Unknown or incomplete command"));
    }
}
