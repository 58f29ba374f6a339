// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.network.chat;

public interface ComponentContents {
    String text();

    static ComponentContents literal(String s) {
        return () -> s;
    }
}
