// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.server.permissions;

/** The permissions of a command source at an operator level (0 = none, 4 = owner). */
public record PermissionSet(int level) {
    public boolean hasPermission(Permission permission) {
        return level >= permission.level();
    }
}
