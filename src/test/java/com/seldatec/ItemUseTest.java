/*
 * Checks items used with a right-click: the guide book, race and path relics, the gate shard's
 * crossing, the partner egg, and the draught that resets everything. use() is the shared helper,
 * also called by FeastTest and GearTest. It clears the player's messages, puts the stack in the
 * main hand and runs the server's item use, returning its result. The checks then read race, tier,
 * path, realm and stat attachments and the overlay messages.
 */
package com.seldatec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.seldatec.item.ModItems;
import com.seldatec.partner.PartnerAttachments;
import com.seldatec.path.Path;
import com.seldatec.path.PathManager;
import com.seldatec.quest.GuideContent;
import com.seldatec.race.ModAttachments;
import com.seldatec.race.Race;
import com.seldatec.realm.Realm;
import com.seldatec.realm.RealmManager;
import com.seldatec.stats.StatAttachments;

import example.Start;
import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.WrittenBookContent;

class ItemUseTest {

    /** Right-click with the item in the main hand, in the air. */
    static InteractionResult use(ServerPlayer p, ItemStack stack) {
        // Cleared first, so told holds only this use's messages.
        p.told.clear();
        p.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return p.gameMode.useItem(p, p.level(), stack, InteractionHand.MAIN_HAND);
    }

    static InteractionResult use(ServerPlayer p, Item item) {
        // Wraps the item in a one-count stack.
        return use(p, new ItemStack(item));
    }

    @Test
    void i1SpiritCodexOpensTheGuide() {
        ServerPlayer p = Start.player(); // the client's own player: the book opens on the client
        ItemStack codex = new ItemStack(ModItems.SPIRIT_CODEX.get());
        assertEquals(InteractionResult.SUCCESS, use(p, codex));
        // Empties the hand after use. The codex stack still carries the written content read
        // below.
        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        WrittenBookContent book = codex.get(DataComponents.WRITTEN_BOOK_CONTENT);
        assertEquals("Spirit Codex", book.title().raw());
        // Pages are compared as plain strings with the guide built for this player.
        List<String> expected = GuideContent.pages(p).stream().map(Component::getString).toList();
        assertEquals(expected, book.pages().stream().map(f -> f.raw().getString()).toList());
        assertTrue(expected.size() > 4);
        Minecraft mc = Minecraft.getInstance();
        // The client frame shows the first page, and pressing > turns to the second.
        assertTrue(mc.frame().contains(expected.get(0)));
        assertTrue(mc.gui.screen().press(">") && mc.frame().contains(expected.get(1)));
        // Closes the book screen so it does not stay open on the client.
        mc.gui.setScreen(null);
    }

    @Test
    void i2RaceItemsEggAndGateShard() {
        ServerPlayer p = Game.player(false);
        ItemStack core = new ItemStack(ModItems.DEMON_BLOOD_CORE.get());
        // A fresh human uses the blood core and becomes an E-Class demon. The stack still holds
        // its one core.
        assertEquals(InteractionResult.SUCCESS, use(p, core));
        assertEquals(Race.DEMON, ModAttachments.get(p));
        assertEquals(List.of("[overlay] Your race is now: Demon (E-Class Demon)"), p.told);
        assertEquals(1, core.getCount());

        ServerPlayer official = Game.player(false);
        // The seal makes this player a Cosmic Official. The blood core then fails, and the race
        // stays sealed.
        use(official, ModItems.OFFICIALS_SEAL.get());
        assertEquals(InteractionResult.FAIL, use(official, core));
        assertEquals(Race.COSMIC_OFFICIAL, ModAttachments.get(official));
        assertTrue(official.told.get(0).startsWith("[overlay] Your race is sealed as Cosmic Official."), official.told.toString());
        // The egg is refused to the official, and the shard answers only to a Human.
        assertEquals(InteractionResult.FAIL, use(official, ModItems.SPIRIT_BEAST_EGG.get()));

        assertEquals(InteractionResult.FAIL, use(official, ModItems.DEMON_GATE_SHARD.get()));
        assertEquals(List.of("[overlay] This relic only answers to a Human."), official.told);

        ServerPlayer human = Game.player(false);
        human.teleportTo(-12000.5, 64, 3000.5); // away from the crowd at spawn: the crossing wants you still
        ItemStack shard = new ItemStack(ModItems.DEMON_GATE_SHARD.get());
        human.getInventory().add(new ItemStack(ModItems.BRIMSTONE_SHARD.get(), 2));
        assertEquals(InteractionResult.SUCCESS, use(human, shard));
        // 150 ticks let the crossing finish: the human is in the demon realm and the shard is used
        // up.
        Game.tick(150);
        assertEquals(Realm.DEMON, RealmManager.currentRealm(human), human.told.toString());
        assertTrue(shard.isEmpty());

        ServerPlayer other = Game.player(false);
        // Another fresh human hatches the egg and gets a partner.
        assertEquals(InteractionResult.SUCCESS, use(other, ModItems.SPIRIT_BEAST_EGG.get()));
        assertFalse(PartnerAttachments.get(other).isEmpty());
    }

    @Test
    void i3PathRelicSetsThePath() {
        ServerPlayer p = Game.player(false);
        // A human is refused the Water Demon relic.
        assertEquals(InteractionResult.FAIL, use(p, ModItems.TIDE_FANG.get()));
        assertEquals(List.of("[overlay] Water Demon answers only to Demons."), p.told);
        // The blood core makes p a demon, after which the fang sets the water path.
        use(p, ModItems.DEMON_BLOOD_CORE.get());
        assertEquals(InteractionResult.SUCCESS, use(p, ModItems.TIDE_FANG.get()));
        assertEquals(Path.WATER, PathManager.of(p));
        // A second fang is refused as the same path. A different relic is refused because the path
        // is sealed, and the path stays water.
        assertEquals(InteractionResult.FAIL, use(p, ModItems.TIDE_FANG.get()));
        assertEquals(List.of("[overlay] You already walk the path of the Water Demon."), p.told);
        assertEquals(InteractionResult.FAIL, use(p, ModItems.EMBER_HEART.get()));
        assertTrue(p.told.get(0).startsWith("[overlay] Your path is sealed as Water Demon."), p.told.toString());
        assertEquals(Path.WATER, PathManager.of(p));
    }

    @Test
    void i4LetheDraughtResetsWhenSneaking() {
        ServerPlayer p = Game.player();
        Game.run(p, "race set demon");
        Game.run(p, "race tier 4");
        Game.run(p, "path set fire");
        Game.run(p, "realm go demon");
        assertTrue(RealmManager.currentRealm(p) != null);
        // Twelve earned stat points, to show the draught clearing them.
        StatAttachments.setEarned(p, 12);
        ItemStack draught = new ItemStack(ModItems.LETHE_DRAUGHT.get());
        // Without sneaking the draught fails, keeping its single item and the demon race.
        assertEquals(InteractionResult.FAIL, use(p, draught));
        assertEquals(Race.DEMON, ModAttachments.get(p));
        assertEquals(1, draught.getCount());

        p.setShiftKeyDown(true);
        // Sneaking lets it act: the draught is used up and the race returns to Human tier 1, with
        // no path, no earned points, no realm, and the player back in the overworld.
        assertEquals(InteractionResult.SUCCESS, use(p, draught));
        assertTrue(draught.isEmpty());
        assertEquals(Race.HUMAN, ModAttachments.get(p));
        assertEquals(1, ModAttachments.getTier(p));
        assertNull(PathManager.of(p));
        assertEquals(0, StatAttachments.getEarned(p));
        assertNull(RealmManager.currentRealm(p));
        assertEquals(Game.overworld(), p.level());
        // Two messages, with the return to the mortal world first.
        assertEquals(List.of("[overlay] You return to the mortal world.",
                "[overlay] The river Lethe takes everything. You are a plain Human again."), p.told);
    }
}
