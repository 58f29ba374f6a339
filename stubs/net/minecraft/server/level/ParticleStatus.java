// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.server.level;

public enum ParticleStatus {
    ALL, DECREASED, MINIMAL
}
