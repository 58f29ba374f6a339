/*
 * Drives the kekkai chat commands for one owner and one ally. The owner places a kekkai stone item
 * to raise a barrier, and then runs info, list, show, bind, unbind and release. Each result is
 * checked two ways: against the text Game.say gives back, and against the barrier's own fields.
 * The steps share that one barrier and depend on their order: unbind only succeeds after bind, and
 * the final lookup is null only after release.
 */
package com.seldatec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.seldatec.block.ModBlocks;
import com.seldatec.claim.Kekkai;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

class KekkaiCommandTest {

    @Test
    void c14KekkaiInfoBindRelease() {
        ServerPlayer p = Game.player();
        ServerPlayer ally = Game.player(false);
        String name = p.getName().getString(), allyName = ally.getName().getString();
        // A far-off spot where info must answer that no kekkai is present before the stone goes
        // down.
        p.teleportTo(6000.5, 64, -6000.5);
        assertTrue(Game.say(p, "kekkai info").startsWith("No kekkai answers here."));
        BlockPos ground = new BlockPos(6002, 63, -6000);
        ItemStack stone = new ItemStack(ModBlocks.KEKKAI_STONE.get());
        Game.useOn(p, stone, ground);
        Kekkai.Barrier b = Kekkai.at(p.level(), p.blockPosition());
        assertEquals(6002, b.cx);
        // The width is radius * 2 + 1, which is the centre block plus the radius on each side, so
        // a radius of 8 would read 17 paces.
        assertTrue(Game.say(p, "kekkai info").startsWith("Kekkai of " + name + " - " + (b.radius * 2 + 1)
                + " paces across. Bound allies: none"));
        assertTrue(Game.say(p, "kekkai list").startsWith(" minecraft:overworld  centre 6002, -6000  radius " + b.radius));
        assertTrue(Game.say(p, "kekkai show").startsWith("The edge of the kekkai shimmers."));
        assertTrue(Game.say(p, "kekkai bind " + allyName).startsWith(allyName + " is bound to your kekkai."));
        assertEquals(allyName, b.bound.get(ally.getUUID()));
        // The claim spelling reaches the same unbind as kekkai. That is why the map is empty here
        // and the kekkai unbind that follows reports the ally as not bound.
        assertTrue(Game.say(p, "claim unbind " + allyName).startsWith(allyName + " is no longer bound."));
        assertTrue(b.bound.isEmpty());
        assertTrue(Game.say(p, "kekkai unbind " + allyName).startsWith(allyName + " was not bound."));
        ally.teleportTo(6001.5, 64, -6000.5);
        // Standing inside the barrier gives the ally no release command, and the barrier is still
        // found afterwards until its owner releases it.
        assertTrue(Game.say(ally, "claim release").startsWith("Unknown or incomplete command"));
        assertEquals(b, Kekkai.at(p.level(), p.blockPosition()));
        assertTrue(Game.say(p, "kekkai release").startsWith("The seals burn away. The kekkai is gone."));
        assertNull(Kekkai.at(p.level(), p.blockPosition()));
    }
}
