/*
 * Drives the ability, transform and aura commands for demon players and checks both the reply text
 * and the state left in the ability and energy attachments. Each test builds its player with
 * demon, which sets race and tier by command and fills energy before any cast, so costs are
 * measured from a full pool. Replies are matched with startsWith, so only their leading text is
 * pinned. Tier decides what unlocks: at tier 1 ability 1 works but ability 2 and the first
 * transformation are refused, while tier 6 reaches the dread form.
 */
package com.seldatec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.seldatec.ability.AbilityAttachments;
import com.seldatec.energy.EnergyAttachments;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;

class AbilityCommandTest {

    /**
     * Energy is filled after race and tier are set, so no later race or tier change comes after
     * the fill.
     */
    private static ServerPlayer demon(int tier) {
        ServerPlayer p = Game.player();
        Game.run(p, "race set demon");
        Game.run(p, "race tier " + tier);
        Game.run(p, "energy fill");
        return p;
    }

    @Test
    void c7AbilityUseTrainAndReset() {
        ServerPlayer p = demon(1);
        assertTrue(Game.say(p, "ability").startsWith("Demon abilities (keys Z / X / C / R / Y):\n 1. Cursed Flame Surge"));
        Game.run(p, "ability use 1");
        // Expects 55.2 (60 * 0.92), within 0.5, after one Cursed Flame Surge from a full pool.
        assertEquals(60 * 0.92, EnergyAttachments.getEnergy(p), 0.5);
        assertTrue(AbilityAttachments.getCooldowns(p).containsKey("CURSED_FLAME_SURGE"), AbilityAttachments.getCooldowns(p).toString());
        // A second cast right away is refused while the cooldown key checked above is present, and
        // the reply names the seconds left.
        assertTrue(Game.say(p, "ability use 1").startsWith("[overlay] Cursed Flame Surge is recharging: 6s."));
        assertTrue(Game.say(p, "ability use 2").startsWith("[overlay] Makai Quake unlocks at D-Class Demon."));
        // Slot 6 fails the argument's range check before any ability code runs, so five slots are
        // the most the command accepts.
        assertTrue(Game.say(p, "ability use 6").startsWith("Integer must not be more than 5"));
        p.giveExperienceLevels(3);
        // With 3 levels given, burning 2 on slot 1 leaves the 1 level checked next.
        assertTrue(Game.say(p, "ability train 1 2").startsWith("[overlay] 2 levels of experience burned: +"));
        assertEquals(1, p.experienceLevel);
        assertTrue(Game.say(p, "ability reset").startsWith("Cooldowns cleared."));
        assertTrue(AbilityAttachments.getCooldowns(p).isEmpty());
        // A player from Game.player(false) gets the parser's unknown-command reply, so the reset
        // subcommand is not available to it.
        assertTrue(Game.say(Game.player(false), "ability reset").startsWith("Unknown or incomplete command"));
    }

    @Test
    void c8TransformTakeAndLeave() {
        ServerPlayer p = demon(1);
        assertTrue(Game.say(p, "transform").startsWith("[overlay] Your first transformation unlocks at C-Class Demon."));
        p = demon(6);
        // Scale is read before transforming, so the +0.45 of the dread form and its full removal
        // can both be checked against it to 1e-9.
        double scale = p.getAttributeValue(Attributes.SCALE);
        Game.run(p, "transform");
        assertEquals("dread_demon_lord", AbilityAttachments.getForm(p));
        assertEquals(scale + 0.45, p.getAttributeValue(Attributes.SCALE), 1e-9);
        assertTrue(Game.say(p, "transform").startsWith("[overlay] You return to your normal form."));
        assertEquals("", AbilityAttachments.getForm(p));
        assertEquals(scale, p.getAttributeValue(Attributes.SCALE), 1e-9);
        // The pool is refilled so the named form is taken from full energy, not from what the
        // first transformation left.
        Game.run(p, "energy fill");
        Game.run(p, "transform feral_demon");
        assertEquals("feral_demon", AbilityAttachments.getForm(p));
        Game.run(p, "transform");
        // The preceding transform returned from feral_demon, so the empty form checked next shows
        // the bogus name changed nothing.
        assertTrue(Game.say(p, "transform bogus").startsWith("[overlay] You can't take that form."));
        assertEquals("", AbilityAttachments.getForm(p));
    }

    @Test
    void c9AuraToggle() {
        ServerPlayer p = demon(1);
        assertTrue(Game.say(p, "aura").startsWith("[overlay] Aura flare: ON"));
        assertTrue(AbilityAttachments.getFlare(p));
        double before = EnergyAttachments.getEnergy(p);
        // Forty ticks with the flare lit must bring energy below the reading taken just before.
        Game.tick(40);
        assertTrue(EnergyAttachments.getEnergy(p) < before);
        assertTrue(Game.say(p, "aura").startsWith("[overlay] Aura flare: OFF"));
        assertFalse(AbilityAttachments.getFlare(p));
        // With energy at zero the flare cannot be lit and the flag stays off.
        EnergyAttachments.setEnergy(p, 0);
        assertTrue(Game.say(p, "aura").startsWith("[overlay] Not enough energy to flare your aura."));
        assertFalse(AbilityAttachments.getFlare(p));
        // A fresh Game.player() with no race set answers as a human.
        assertTrue(Game.say(Game.player(), "aura").startsWith("[overlay] Humans have no aura to flare."));
    }
}
