// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.client.gui.screens.inventory;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/** The chest-style screen of a container menu: rows of 9 slots above the player's inventory. */
public class ContainerScreen extends Screen {
    /** The menu types this screen shows, by their number of rows. */
    public static final List<MenuType<?>> TYPES = Collections.unmodifiableList(Arrays.asList(MenuType.GENERIC_9x1, MenuType.GENERIC_9x2,
            MenuType.GENERIC_9x3, MenuType.GENERIC_9x4, MenuType.GENERIC_9x5, MenuType.GENERIC_9x6));
    private final AbstractContainerMenu menu;
    private final int imageWidth = 176;
    private final int imageHeight;

    public ContainerScreen(AbstractContainerMenu menu, Inventory inventory, Component title) {
        super(title);
        this.menu = menu;
        int rows = TYPES.indexOf(menu.getType()) + 1;
        this.imageHeight = 114 + Math.max(1, rows) * 18;
    }

    public AbstractContainerMenu getMenu() {
        return menu;
    }

    /** Closing the screen closes the menu (on the server too). */
    @Override
    public void onClose() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) mc.player.closeContainer();
        super.onClose();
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
