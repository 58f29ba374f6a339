// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

/** A full-window view with widgets; Gui.setScreen opens it at the window's size. */
public abstract class Screen {
    public int width;
    public int height;
    protected final Font font = Minecraft.getInstance().font;
    private final Component title;
    private final List<Button> widgets = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    /** Opening at a size: the widgets are made (init), then ScreenEvent.Init.Post is posted. */
    public void init(int width, int height) {
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    protected void init() {
    }

    protected void rebuildWidgets() {
        widgets.clear();
        init();
        NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this));
    }

    public <T extends Button> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    /** The widgets, in the order they were added. */
    public List<Button> children() {
        return widgets;
    }

    /** Clicks the first button with this label; false when none is there or it is inactive. */
    public boolean press(String label) {
        for (Button b : new ArrayList<>(widgets)) {
            if (b.getMessage().getString().equals(label)) return b.click();
        }
        return false;
    }

    /** Draws the widgets. */
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        for (Button b : new ArrayList<>(widgets)) b.extractRenderState(g, mouseX, mouseY, partialTick);
    }

    /** Each client tick while open. */
    public void tick() {
    }

    public boolean isPauseScreen() {
        return true;
    }

    public void onClose() {
        Minecraft.getInstance().gui.setScreen(null);
    }

    /** Called when another screen (or none) takes its place. */
    public void removed() {
    }
}
