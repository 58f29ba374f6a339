/*
 * Walks the stats command. Humans are refused stat points, while a demon is granted 5 and spends 3
 * across power and spirit. The summary then shows the spent points, and spending more than the
 * free points is refused.
 */
package com.seldatec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

import com.seldatec.stats.StatAttachments;

import net.minecraft.server.level.ServerPlayer;

class StatCommandTest {

    @Test
    void c3StatsAddAndPoints() {
        ServerPlayer p = Game.player();
        assertTrue(Game.say(p, "stats add power 2").startsWith("Humans can't use stat points."));
        Game.run(p, "race set demon");
        assertTrue(Game.say(p, "stats points add 5").startsWith("Granted 5 point(s).\nDemon (E-Class Demon) stats  -  free points: 5"));
        Game.run(p, "stats add power 2");
        Game.run(p, "stats add spirit");
        // Points are stored per stat name; a stats add with no amount spends one point.
        assertEquals(Map.of("power", 2, "spirit", 1), StatAttachments.getAllocated(p));
        assertEquals(3, StatAttachments.getSpent(p));
        String shown = Game.say(p, "stats");
        assertTrue(shown.contains("\n Power: 2 ") && shown.contains("\n Spirit Power: 1 "), shown);
        assertTrue(Game.say(p, "stats add vitality 999").startsWith("Not enough free points (you have "));
        // The points subcommand is unknown to the Game.player(false) player.
        assertTrue(Game.say(Game.player(false), "stats points add 3").startsWith("Unknown or incomplete command"));
    }
}
