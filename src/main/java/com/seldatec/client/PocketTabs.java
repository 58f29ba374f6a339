/*
 * Each time a container screen initialises, adds Vault and Relics tab buttons, but only when its
 * title is a translatable component with the pocket vault or relic shelf key. Each button sends a
 * "pocket" message naming its tab through ClientNetwork.
 */
package com.seldatec.client;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;

/** Vault / Relics switch, drawn on both containers. */
@EventBusSubscriber(modid = "seldatec", value = Dist.CLIENT)
public final class PocketTabs {

    private PocketTabs() {}

    @SubscribeEvent
    static void onInit(ScreenEvent.Init.Post event) {
        if (!(event.getScreen() instanceof ContainerScreen screen)) return;
        // key returns null for a title that is not translatable, and equals(null) is false, so
        // such screens return at the next check.
        String key = key(screen.getTitle());
        if (!"container.seldatec.pocket_vault".equals(key)
                && !"container.seldatec.relic_shelf".equals(key)) return;
        boolean shelf = "container.seldatec.relic_shelf".equals(key);
        // Dock outside the frame when there is room; otherwise float just above it.
        int right = screen.getLeftPos() + screen.getImageWidth() + 2;
        // Example: leftPos 50 and imageWidth 176 give right 228, and on a 300-wide screen 292
        // fits. The tabs then stack at the side 18 px apart; otherwise they sit side by side above
        // the frame, 66 px apart, clamped to y 0.
        boolean side = right + 64 <= screen.width;
        int vx = side ? right : screen.getLeftPos();
        int vy = side ? screen.getTopPos() + 4 : Math.max(0, screen.getTopPos() - 18);
        int rx = side ? right : screen.getLeftPos() + 66;
        int ry = side ? vy + 18 : vy;
        Button vault = Gui.button(vx, vy, 64, 16, (shelf ? "" : "> ") + "Vault",
                b -> ClientNetwork.send("pocket", "vault"));
        Button relics = Gui.button(rx, ry, 64, 16, (shelf ? "> " : "") + "Relics",
                b -> ClientNetwork.send("pocket", "relics"));
        // The tab for the open container is inactive, so it cannot resend its own request.
        vault.active = shelf; // a pressed tab, not an enabled one
        relics.active = !shelf;
        vault.setTooltip(Tooltip.create(Component.literal(
                "Your Pocket Vault. More rows open as your tier rises. Nothing in it is lost when you die.")));
        relics.setTooltip(Tooltip.create(Component.literal(
                "The Relic Shelf: race items, path items, realm relics and rite foci. A realm key resting here still opens the way (K menu, Gates tab). Never lost on death.")));
        event.addListener(vault);
        event.addListener(relics);
    }

    private static String key(Component title) {
        return title.getContents() instanceof TranslatableContents tc ? tc.getKey() : null;
    }
}
