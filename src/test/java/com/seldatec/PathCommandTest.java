/*
 * Sets, switches and clears a demon's path through the path command. A path belonging to another
 * race is refused and leaves the current path unchanged. A player from Game.player(false) cannot
 * set a path.
 */
package com.seldatec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.seldatec.path.Path;
import com.seldatec.path.PathManager;

import net.minecraft.server.level.ServerPlayer;

class PathCommandTest {

    @Test
    void c4PathSetShowAndClear() {
        ServerPlayer p = Game.player();
        Game.run(p, "race set demon");
        // A demon with no path is shown the list of demon paths.
        assertTrue(Game.say(p, "path").startsWith("You have no path yet. Demon paths (/path set <id>):"));
        Game.run(p, "path set fire");
        assertEquals(Path.FIRE, PathManager.of(p));
        assertTrue(Game.say(p, "path").startsWith("Path: Fire Demon  -  "));
        Game.run(p, "path set water");
        assertEquals(Path.WATER, PathManager.of(p));
        // A path meant for aware humans is refused for a demon, with an overlay message.
        assertTrue(Game.say(p, "path set divine").startsWith("[overlay] Divine Human is a path for Spiritually Aware Humans, not Demons."));
        assertEquals(Path.WATER, PathManager.of(p));
        assertTrue(Game.say(p, "path clear").startsWith("Path cleared."));
        assertNull(PathManager.of(p));
        assertTrue(Game.say(Game.player(false), "path set fire").startsWith("Unknown or incomplete command"));
    }
}
