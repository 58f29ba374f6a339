/*
 * Drives the quest and guide commands through one demon player: a single ability cast raises the
 * casts counter, the journal shows it, and a reset clears it. Guide hands out a Spirit Codex only
 * when none is carried. Each step reads the state the step before it left, so the order of the
 * calls matters.
 */
package com.seldatec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.seldatec.item.ModItems;
import com.seldatec.quest.QuestAttachments;

import net.minecraft.server.level.ServerPlayer;

class QuestCommandTest {

    @Test
    void c12QuestsResetAndGuide() {
        ServerPlayer p = Game.player();
        Game.run(p, "race set demon");
        Game.run(p, "energy fill");
        Game.tick(20);
        Game.run(p, "ability use 1");
        assertEquals(1, QuestAttachments.counter(p, "casts"));
        String journal = Game.say(p, "quests");
        assertTrue(journal.startsWith("--- Quest journal: ") && journal.contains("\n[>] First Technique (1/5)"), journal);
        assertTrue(Game.say(p, "quests all").contains("\n[x] Awaken"));
        assertTrue(Game.say(p, "quests reset").startsWith("Quest progress cleared."));
        assertEquals(0, QuestAttachments.counter(p, "casts"));
        // The player from Game.player(false) gets the parser's unknown-command reply, so quests
        // reset is not open to that player.
        assertTrue(Game.say(Game.player(false), "quests reset").startsWith("Unknown or incomplete command"));

        assertEquals(1, Game.count(p, ModItems.SPIRIT_CODEX.get()));
        assertTrue(Game.say(p, "guide").startsWith("You already carry a Spirit Codex."));
        // Emptying the inventory removes the codex the player already had, so guide must give a
        // new one. The next call must then refuse, leaving the count at one rather than two.
        p.getInventory().clearContent();
        assertTrue(Game.say(p, "guide").startsWith("A new Spirit Codex appears in your hands."));
        assertEquals(1, Game.count(p, ModItems.SPIRIT_CODEX.get()));
        assertTrue(Game.say(p, "guide").startsWith("You already carry a Spirit Codex."));
        assertEquals(1, Game.count(p, ModItems.SPIRIT_CODEX.get()));
    }
}
