// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerBossEvent;
import net.neoforged.neoforge.client.event.CustomizeGuiOverlayEvent;
import net.neoforged.neoforge.client.gui.GuiLayer;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

/** The in-game HUD: its layers, bottom to top, and the open screen. */
public class Gui {
    private static final int BOSS_BAR_TOP = 12;
    private static final int BOSS_BAR_STEP = 19;
    private final Minecraft minecraft;
    private final List<Layer> layers = new ArrayList<>();
    private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
        // The game's own layers: the boss bars' names, and bars the stand-in does not draw.
        layers.add(new Layer(Identifier.withDefaultNamespace("boss_overlay"), this::bossBars));
        for (Identifier id : List.of(VanillaGuiLayers.PLAYER_HEALTH, VanillaGuiLayers.ARMOR_LEVEL, VanillaGuiLayers.FOOD_LEVEL)) {
            layers.add(new Layer(id, (g, delta) -> { }));
        }
    }

    /** Each boss bar the player sees, top down: its name, then BossEventProgress with the bar's height. */
    private void bossBars(GuiGraphicsExtractor g, DeltaTracker delta) {
        if (minecraft.player == null) return;
        int y = BOSS_BAR_TOP;
        for (ServerBossEvent bar : minecraft.player.bossEvents()) {
            g.text(minecraft.font, bar.getName(), minecraft.getWindow().getGuiScaledWidth() / 2 - minecraft.font.width(bar.getName()) / 2,
                    y - minecraft.font.lineHeight, 0xFFFFFFFF, true);
            NeoForge.EVENT_BUS.post(new CustomizeGuiOverlayEvent.BossEventProgress(y));
            y += BOSS_BAR_STEP;
        }
    }

    public Screen screen() {
        return screen;
    }

    /** Closes the open screen (if any) and opens this one at the window's size; null closes. */
    public void setScreen(Screen next) {
        if (screen != null) screen.removed();
        screen = next;
        if (next != null) {
            next.init(minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight());
        }
    }

    /** The layers in drawing order (RegisterGuiLayersEvent adds to it). */
    public List<Layer> layers() {
        return layers;
    }

    public record Layer(Identifier name, GuiLayer layer) {
    }
}
