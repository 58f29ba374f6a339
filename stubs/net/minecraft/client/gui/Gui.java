// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.gui.GuiLayer;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/** The in-game HUD: its layers, bottom to top, and the open screen. */
public class Gui {
    private final Minecraft minecraft;
    private final List<Layer> layers = new ArrayList<>();
    private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
        // The game's own layers; the stand-in draws nothing for them.
        for (Identifier id : List.of(VanillaGuiLayers.PLAYER_HEALTH, VanillaGuiLayers.ARMOR_LEVEL, VanillaGuiLayers.FOOD_LEVEL)) {
            layers.add(new Layer(id, (g, delta) -> { }));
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
