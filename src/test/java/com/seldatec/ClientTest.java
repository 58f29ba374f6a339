/*
 * Drives the client through key presses, screen buttons, HUD text, tooltips and menu tabs, and
 * checks that each action reaches the server-side player. setUp boots, closes any screen, makes
 * the shared player a demon, ticks once and empties its chat log. tearDown closes screens, makes
 * the player human again and empties the log. Server replies are read through told(), which drains
 * the player's messages. What the client shows is read as text through mc.frame().
 */
package com.seldatec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import com.seldatec.ability.AbilityAttachments;
import com.seldatec.client.StatScreen;
import com.seldatec.energy.EnergyAttachments;
import com.seldatec.entity.HakushoMob;
import com.seldatec.entity.MobKind;
import com.seldatec.item.ModItems;
import com.seldatec.stats.StatManager;
import com.seldatec.storage.Pocket;
import com.seldatec.town.Hub;
import com.seldatec.town.TownNpc;
import com.seldatec.town.client.ContractScreen;

import example.Start;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientMobEffectExtensions;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/** The client side (K1-K5), run in the start's process with its client player. */
class ClientTest {
    /**
     * One client instance serves every test, so its open screen is reset on both sides of each
     * test.
     */
    private final Minecraft mc = Minecraft.getInstance();
    private ServerPlayer player;

    @BeforeEach
    void setUp() {
        Start.boot();
        player = Start.player();
        mc.gui.setScreen(null);
        Start.command("race set demon");
        Start.tick(1);
        // The log is emptied after the tick, so each test starts with no messages.
        player.told.clear();
    }

    /** Other tests share the spawn point: leave the start's player plain and the client idle. */
    @AfterEach
    void tearDown() {
        mc.gui.setScreen(null);
        Start.command("race set human");
        Start.tick(1);
        player.told.clear();
    }

    /**
     * Copies the messages, then empties the log, so each call returns only what arrived since the
     * previous one.
     */
    private List<String> told() {
        List<String> out = new ArrayList<>(player.told);
        player.told.clear();
        return out;
    }

    @Test // K1
    void keysOpenTheStatsScreenAndSendCommands() {
        mc.pressKey(GLFW.GLFW_KEY_K); // StatKeys.OPEN_STATS
        Start.tick(1);
        assertInstanceOf(StatScreen.class, mc.gui.screen());
        mc.gui.setScreen(null);
        Start.command("energy fill");
        mc.pressKey(GLFW.GLFW_KEY_Z); // StatKeys.ABILITY_1 sends /ability use 1
        Start.tick(1);
        // The cooldown can only end after the current game time if the key's command reached the
        // server and used the ability.
        assertTrue(AbilityAttachments.getCooldowns(player).get("CURSED_FLAME_SURGE") > player.level().getGameTime());
    }

    @Test // K2
    void statScreenButtonsReachTheServer() {
        // Three free points give the + button one to spend. The told() call right after drops the
        // messages this produced.
        Start.command("stats points add 3");
        Start.tick(1);
        told();
        mc.gui.setScreen(new StatScreen());
        // The count is read before the press so that exactly one spent point can be checked.
        int free = StatManager.available(player);
        assertTrue(mc.gui.screen().press("+"));
        Start.tick(1);
        assertEquals(free - 1, StatManager.available(player), "the + of the first stat spends one point");
        assertTrue(mc.gui.screen().press("Info"));
        assertTrue(mc.gui.screen().press("Race info"));
        // Race info answers in chat, not on screen, so the reply is checked through told().
        assertTrue(String.join("\n", told()).contains("Demon"));
        assertTrue(mc.gui.screen().press("Evolve"));
        // Pressing Evolve here does not evolve: the frame shows the button's label naming the
        // unfinished trial.
        assertTrue(mc.frame().contains("Evolve (trial not complete)"));
        assertTrue(mc.gui.screen().press("Skills"));
        // A level is added first so the 1x training has one to burn, and the count is read after
        // the addition.
        player.giveExperienceLevels(1);
        int levels = player.experienceLevel;
        assertTrue(mc.gui.screen().press("1x"));
        Start.tick(1);
        assertEquals(levels - 1, player.experienceLevel, "the Skills tab's 1x sends /ability train 1: a level burned");
        assertTrue(mc.gui.screen().press("Gates"));
        // Ten ticks pass before the frame is read for the Gates tab's button.
        Start.tick(10);
        assertTrue(mc.frame().contains("Open the way"));
        // press returns false when the button can't act, and here no realm key is held.
        assertFalse(mc.gui.screen().press("Open the way"), "no realm key: the way stays shut");
    }

    @Test // K3
    void hudShowsThePoolAndTheTarget() {
        // An energy value of 37 makes the HUD's pool text contain " 37/".
        EnergyAttachments.setEnergy(player, 37);
        // Yaw 0 faces +z and pitch 9 looks slightly down, so a wolf spawned six blocks along +z is
        // in front of the player as the target.
        player.setYRot(0);
        player.setXRot(9);
        HakushoMob wolf = HakushoMob.spawn(Start.server().overworld(), MobKind.BEAST_WOLF, 3, player.position().add(0, 0, 6));
        Start.tick(1);
        List<String> frame = mc.frame();
        assertTrue(frame.stream().anyMatch(t -> t.contains(" 37/")), frame.toString());
        assertTrue(frame.stream().anyMatch(t -> t.startsWith("Spirit Wolf")), frame.toString());
        wolf.discard();
    }

    @Test // K4
    void tooltipsHiddenEffectsAndPocketTabs() {
        List<Component> lines = new ArrayList<>();
        // Posting the tooltip event directly fills lines as the mod's tooltip listeners would for
        // that stack.
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(new ItemStack(ModItems.SPIRIT_AWAKENING_STONE.get()), lines));
        assertTrue(lines.stream().anyMatch(c -> c.getString().contains("Spiritually Aware Human")));
        MobEffectInstance sight = player.getEffect(MobEffects.NIGHT_VISION); // a demon's own night sight
        assertFalse(IClientMobEffectExtensions.of(sight).isVisibleInGui(sight));
        Pocket.open(player, player.blockPosition(), false);
        Start.tick(10); // the client opens the vault's screen; menu actions wait out their 0.4 s cooldown
        ContainerScreen vault = assertInstanceOf(ContainerScreen.class, mc.gui.screen());
        // The open tab's label carries a "> " mark and can't be pressed.
        assertFalse(vault.press("> Vault"), "the open tab is not pressable");
        assertTrue(vault.press("Relics"));
        Start.tick(1);
        ContainerScreen shelf = assertInstanceOf(ContainerScreen.class, mc.gui.screen());
        // Switching tabs opens a new container screen, whose own tab then carries the mark.
        assertTrue(shelf != vault && shelf.children().stream().anyMatch(b -> b.getMessage().getString().equals("> Relics")));
        shelf.onClose();
        // Closing the shelf returns the player's open container to their inventory menu.
        assertEquals(player.inventoryMenu, player.containerMenu);
    }

    @Test // K5
    void contractBoardOpensAndAcceptReachesTheServer() {
        // The clerk is placed two blocks east, and interacting opens the contract screen without
        // waiting for a tick.
        TownNpc clerk = TownNpc.spawn(Start.server().overworld(), Hub.DEMON, TownNpc.CLERK, 0, player.blockPosition().offset(2, 0, 0));
        player.interactOn(clerk, InteractionHand.MAIN_HAND);
        ContractScreen screen = assertInstanceOf(ContractScreen.class, mc.gui.screen());
        Start.tick(10); // menu actions have a 0.4 s cooldown on the server
        assertTrue(screen.press("Accept"));
        List<String> frame = mc.frame();
        // "[in hand]" in the frame shows the board came back with the contract held. A failure
        // prints both the frame and the chat.
        assertTrue(frame.stream().anyMatch(t -> t.contains("[in hand]")), "the board came back with the contract held: " + frame + told());
        // Accepting refreshes the board in place: the same screen object stays open.
        assertEquals(screen, mc.gui.screen());
        clerk.discard();
    }
}
