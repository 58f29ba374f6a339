/*
 * Each client tick drains the queued clicks of every binding. Command and art keys pass a per-key
 * time gate kept in LAST, then send either a server command or a weaponart message through
 * ClientNetwork, while the stats key opens StatScreen. Each Lazy holder builds its KeyMapping on
 * the first get(), which registerKeys triggers, so the tick handler later consumes clicks on those
 * same registered instances. Clicks that arrive with no player, or too soon after the last
 * accepted one, are consumed and dropped rather than kept for later.
 */
package com.seldatec.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.util.Lazy;
import org.lwjgl.glfw.GLFW;

/**
 * The mod's key bindings. Most presses send the matching chat command to the server; weapon arts
 * go through the mod's own network channel, and the stats key opens the stat screen.
 */
@EventBusSubscriber(modid = "seldatec", value = Dist.CLIENT)
public final class StatKeys {
    /**
     * Every binding below is created with this category, and registerKeys registers it with the
     * event before the bindings, grouping them under the id seldatec:main.
     */
    public static final KeyMapping.Category CATEGORY =
            new KeyMapping.Category(
                    Identifier.fromNamespaceAndPath("seldatec", "main"));

    public static final Lazy<KeyMapping> OPEN_STATS =
            Lazy.of(() -> new KeyMapping("key.seldatec.stats", GLFW.GLFW_KEY_K, CATEGORY));

    // One key per ability slot.
    public static final Lazy<KeyMapping> ABILITY_1 = key("key.seldatec.ability_1", GLFW.GLFW_KEY_Z);
    public static final Lazy<KeyMapping> ABILITY_2 = key("key.seldatec.ability_2", GLFW.GLFW_KEY_X);
    public static final Lazy<KeyMapping> ABILITY_3 = key("key.seldatec.ability_3", GLFW.GLFW_KEY_C);
    public static final Lazy<KeyMapping> ABILITY_4 = key("key.seldatec.ability_4", GLFW.GLFW_KEY_R);
    public static final Lazy<KeyMapping> ABILITY_5 = key("key.seldatec.ability_5", GLFW.GLFW_KEY_Y);
    public static final Lazy<KeyMapping> TRANSFORM =
            key("key.seldatec.transform", GLFW.GLFW_KEY_V);

    public static final Lazy<KeyMapping> FLARE =
            key("key.seldatec.flare", GLFW.GLFW_KEY_G);

    // The artifact menu and the three artifact slots.
    public static final Lazy<KeyMapping> ARTIFACTS =
            key("key.seldatec.artifacts", GLFW.GLFW_KEY_B);
    public static final Lazy<KeyMapping> UTILITY_1 =
            key("key.seldatec.pouch_1", GLFW.GLFW_KEY_N);
    public static final Lazy<KeyMapping> UTILITY_2 =
            key("key.seldatec.pouch_2", GLFW.GLFW_KEY_M);
    public static final Lazy<KeyMapping> UTILITY_3 =
            key("key.seldatec.pouch_3", GLFW.GLFW_KEY_COMMA);

    // The three weapon arts.
    public static final Lazy<KeyMapping> ART_1 =
            key("key.seldatec.weapon_art_1", GLFW.GLFW_KEY_H);
    public static final Lazy<KeyMapping> ART_2 =
            key("key.seldatec.weapon_art_2", GLFW.GLFW_KEY_J);
    public static final Lazy<KeyMapping> ART_3 =
            key("key.seldatec.weapon_art_3", GLFW.GLFW_KEY_U);

    private StatKeys() {
    }

    /**
     * Defers building the KeyMapping until the first get(). Lazy then returns that same instance
     * each time, so registration and click polling share it.
     */
    private static Lazy<KeyMapping> key(String name, int defaultKey) {
        return Lazy.of(() -> new KeyMapping(name, defaultKey, CATEGORY));
    }

    // Time of the last accepted press, keyed by command or art slot.
    private static final Map<String, Long> LAST = new HashMap<>();

    /**
     * Minimum gap between two accepted presses of the same binding.
     */
    private static final long ABILITY_GAP_MS = 250;

    /**
     * Loops until consumeClick reports no pending click, so each of several presses within one
     * tick is handled. A press is accepted only if a player exists and at least ABILITY_GAP_MS has
     * passed since the last accepted press of the same command; rejected presses do not reset the
     * timer. Example: a press is accepted at 1000 ms, a press at 1200 (gap 200) is dropped, and a
     * press at 1260 (gap 260) is sent.
     */
    private static void press(Lazy<KeyMapping> key, String command) {
        Minecraft mc = Minecraft.getInstance();
        while (key.get().consumeClick()) {
            long now = System.currentTimeMillis();
            Long last = LAST.get(command);
            if (mc.player == null || last != null && now - last < ABILITY_GAP_MS) {
                continue;
            }
            LAST.put(command, now);
            mc.player.connection.sendCommand(command);
        }
    }

    /**
     * Each mapping polled in onClientTick is registered here, so a new binding needs an entry in
     * both places.
     */
    @SubscribeEvent
    static void registerKeys(RegisterKeyMappingsEvent event) {
        event.registerCategory(CATEGORY);
        event.register(OPEN_STATS.get());
        event.register(ABILITY_1.get());
        event.register(ABILITY_2.get());
        event.register(ABILITY_3.get());
        event.register(ABILITY_4.get());
        event.register(ABILITY_5.get());
        event.register(TRANSFORM.get());
        event.register(FLARE.get());
        event.register(ARTIFACTS.get());
        event.register(UTILITY_1.get());
        event.register(UTILITY_2.get());
        event.register(UTILITY_3.get());
        event.register(ART_1.get());
        event.register(ART_2.get());
        event.register(ART_3.get());
    }

    /**
     * Uses the same gate as press, but keyed as "art" plus the slot, so slot 2 is tracked under
     * art2. An accepted press goes out as a weaponart message carrying the slot string, not as a
     * chat command.
     */
    private static void art(Lazy<KeyMapping> key, String slot) {
        Minecraft mc = Minecraft.getInstance();
        while (key.get().consumeClick()) {
            long now = System.currentTimeMillis();
            Long last = LAST.get("art" + slot);
            if (mc.player == null || last != null && now - last < ABILITY_GAP_MS) {
                continue;
            }
            LAST.put("art" + slot, now);
            ClientNetwork.send("weaponart", slot);
        }
    }

    /**
     * Runs after each client tick. The stats key has no time gate: its clicks are drained every
     * tick and open StatScreen only when a player exists and no screen is showing; otherwise they
     * are discarded.
     */
    @SubscribeEvent
    static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        press(ABILITY_1, "ability use 1");
        press(ABILITY_2, "ability use 2");
        press(ABILITY_3, "ability use 3");
        press(ABILITY_4, "ability use 4");
        press(ABILITY_5, "ability use 5");
        press(TRANSFORM, "transform");
        press(FLARE, "aura");
        press(ARTIFACTS, "artifacts");
        press(UTILITY_1, "artifacts use 1");
        press(UTILITY_2, "artifacts use 2");
        press(UTILITY_3, "artifacts use 3");
        art(ART_1, "1");
        art(ART_2, "2");
        art(ART_3, "3");
        while (OPEN_STATS.get().consumeClick()) {
            if (mc.player != null && mc.gui.screen() == null) {
                mc.gui.setScreen(new StatScreen());
            }
        }
    }
}
