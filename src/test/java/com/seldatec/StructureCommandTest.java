/*
 * Asks the yyhstructure command to locate demon_city. It expects a reply that names the structure
 * and not a No planned message.
 */
package com.seldatec;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;

class StructureCommandTest {

    @Test
    void c13LocateMakaiStructure() {
        ServerPlayer p = Game.player();
        String said = Game.say(p, "yyhstructure locate demon_city");
        assertTrue(said.contains("demon_city") && !said.contains("No planned"), said);
    }
}
