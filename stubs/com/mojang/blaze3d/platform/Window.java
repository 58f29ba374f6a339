// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package com.mojang.blaze3d.platform;

/** The game window: its size in pixels and the GUI scale. */
public class Window {
    private final int width;
    private final int height;
    private final int guiScale;

    public Window(int width, int height, int guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    public int getGuiScaledWidth() {
        return width / guiScale;
    }

    public int getGuiScaledHeight() {
        return height / guiScale;
    }
}
