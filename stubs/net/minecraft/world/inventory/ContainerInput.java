// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.inventory;

/** The kind of a click in a menu. */
public enum ContainerInput {
    PICKUP,
    QUICK_MOVE,
    SWAP,
    CLONE,
    THROW,
    QUICK_CRAFT,
    PICKUP_ALL
}
