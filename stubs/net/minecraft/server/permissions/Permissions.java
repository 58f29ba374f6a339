// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.server.permissions;

public class Permissions {
    public static final Permission COMMANDS_GAMEMASTER = new Permission(2);
}
