/*
 * Sends a player to the spirit realm with realm go spirit and back with realm return. It checks
 * the player's dimension key after each step.
 */
package com.seldatec;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.seldatec.realm.Realm;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

class RealmCommandTest {

    @Test
    void c10GoSpiritAndReturn() {
        ServerPlayer p = Game.player();
        Game.run(p, "realm go spirit");
        assertEquals(Realm.SPIRIT.key(), p.level().dimension());
        Game.run(p, "realm return");
        assertEquals(Level.OVERWORLD, p.level().dimension());
    }
}
