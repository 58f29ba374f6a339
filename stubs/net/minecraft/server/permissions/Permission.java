// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.server.permissions;

/** A permission held from the given operator level up. */
public record Permission(int level) {
}
