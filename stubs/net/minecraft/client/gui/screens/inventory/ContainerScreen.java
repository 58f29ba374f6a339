// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

/** The chest-style screen of a container menu: rows of 9 slots above the player's inventory. */
public class ContainerScreen extends Screen {
    private final int imageWidth = 176;
    private final int imageHeight;

    public ContainerScreen(AbstractContainerMenu menu, Inventory inventory, Component title) {
        super(title);
        int rows = Math.max(1, (menu.slots.size() - 36) / 9);
        this.imageHeight = 114 + rows * 18;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getLeftPos() {
        return (width - imageWidth) / 2;
    }

    public int getTopPos() {
        return (height - imageHeight) / 2;
    }
}
