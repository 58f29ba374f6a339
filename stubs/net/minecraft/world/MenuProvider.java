// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuConstructor;

/** Builds a menu for a player, with a title. */
public interface MenuProvider extends MenuConstructor {
    Component getDisplayName();
}
