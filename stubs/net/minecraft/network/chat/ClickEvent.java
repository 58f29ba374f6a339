// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.network.chat;

public interface ClickEvent {
    record ChangePage(int page) implements ClickEvent {
    }
}
