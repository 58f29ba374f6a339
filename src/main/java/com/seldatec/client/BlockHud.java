/*
 * Draws a panel near the top centre of the screen that names the block under the crosshair. For
 * this mod's own blocks it also adds wrapped lore text from ItemTooltips and, when the block has
 * an integer "age" property, a growth line. registerLayers hooks render in as a GUI layer above
 * all others, so render runs every frame. render measures every line first to size the panel, then
 * draws the plate, the name and the extra lines. wrap does the greedy word wrapping for the lore.
 */
package com.seldatec.client;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;

/**
 * The overworld window: while the player looks at a block, a panel appears with
 * its name. Our own blocks also show the same lore the item reference shows.
 */
@EventBusSubscriber(modid = "seldatec", value = Dist.CLIENT)
public final class BlockHud {

    private BlockHud() {
    }

    @SubscribeEvent
    static void registerLayers(RegisterGuiLayersEvent event) {
        event.registerAboveAll(
                Identifier.fromNamespaceAndPath("seldatec", "block_window"),
                BlockHud::render);
    }

    private static void render(net.minecraft.client.gui.GuiGraphicsExtractor g, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        // Nothing is drawn without a player and world, or while any screen is open, so the panel
        // only appears during normal play.
        if (mc.player == null || mc.level == null || mc.gui.screen() != null) return;
        // Steps aside whenever MobHud reports it is showing, so only one of the two panels is
        // drawn in a frame.
        if (MobHud.showing()) return;
        if (!(mc.hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK) return;
        BlockState state = mc.level.getBlockState(hit.getBlockPos());
        Identifier key = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        if (state.isAir()) return;
        // Only our own blocks get lore; other blocks show just their name.
        boolean ours = "seldatec".equals(key.getNamespace());

        Gui.sync();
        Font font = mc.font;
        String name = state.getBlock().getName().getString();
        String[] lines = ours ? ItemTooltips.lines(key.getPath()) : null;

        int w = font.width(name) + 16;
        java.util.List<String> wrapped = new java.util.ArrayList<>();
        if (lines != null) {
            // Each lore entry is wrapped to at most 220 pixels on its own. The widest wrapped line
            // plus 16 pixels of padding then widens the panel.
            for (String l : lines) wrapped.addAll(wrap(font, l, 220));
            for (String l : wrapped) w = Math.max(w, font.width(l) + 16);
        }
        // A crop carries an age — show its growth as an extra line.
        net.minecraft.world.level.block.state.properties.IntegerProperty ageProp = null;
        for (net.minecraft.world.level.block.state.properties.Property<?> prop : state.getProperties()) {
            if (ours && prop instanceof net.minecraft.world.level.block.state.properties.IntegerProperty ip
                    && prop.getName().equals("age")) {
                ageProp = ip;
            }
        }
        if (ageProp != null) {
            int age = state.getValue(ageProp);
            // The ripe threshold is the largest value the property allows, not a fixed number.
            // With ages 0 to 7, age 3 reads "Still growing (3/7)." and age 7 reads as ripe.
            int top = ageProp.getPossibleValues().stream().max(Integer::compare).orElse(age);
            String crop = age >= top ? "Ripe. Break it to harvest." : "Still growing (" + age + "/" + top + ").";
            wrapped.add(crop);
            w = Math.max(w, font.width(crop) + 16);
        }
        // Panels for this mod's blocks are at least 120 pixels wide and others at least 60, so
        // short names still get a readable plate.
        w = Math.max(w, ours ? 120 : 60);
        // With no extra lines the panel is 15 pixels tall for the name alone. Otherwise it is 16
        // for the name row, 10 per line and 2 of bottom padding, so two lines give 38.
        int h = (wrapped.isEmpty() ? 15 : 16) + wrapped.size() * 10 + (wrapped.isEmpty() ? 0 : 2);
        int x = mc.getWindow().getGuiScaledWidth() / 2 - w / 2;
        int y = 30;

        Gui.plate(g, x, y, w, h);
        g.fill(x, y + h - 1, x + w, y + h, 0xFF000000);
        g.text(font, name, x + 7, y + 4, Gui.GOLD, true);
        int cy = y + 16;
        int sub = Gui.mute(Gui.GOLD, 0.72);
        for (String l : wrapped) {
            g.text(font, l, x + 7, cy, sub, true);
            cy += 10;
        }
    }

    private static java.util.List<String> wrap(Font font, String text, int width) {
        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.split(" ")) {
            String test = line.length() == 0 ? word : line + " " + word;
            // A word only starts a new line when the current line is non-empty. A single word
            // wider than the limit therefore still gets a line of its own instead of being
            // dropped.
            if (font.width(test) > width && line.length() > 0) {
                out.add(line.toString());
                line = new StringBuilder(word);
            } else {
                line = new StringBuilder(test);
            }
        }
        if (line.length() > 0) out.add(line.toString());
        return out;
    }
}
