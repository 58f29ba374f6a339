// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.server.network;

/** Text with no chat filter applied: the raw value is shown to everyone. */
public record Filterable<T>(T raw) {
    public static <T> Filterable<T> passThrough(T value) {
        return new Filterable<>(value);
    }
}
