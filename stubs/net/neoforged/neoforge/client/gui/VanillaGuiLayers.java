// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.neoforged.neoforge.client.gui;

import net.minecraft.resources.Identifier;

/** Ids of the game's own HUD layers. */
public final class VanillaGuiLayers {
    public static final Identifier PLAYER_HEALTH = Identifier.withDefaultNamespace("player_health");
    public static final Identifier ARMOR_LEVEL = Identifier.withDefaultNamespace("armor_level");
    public static final Identifier FOOD_LEVEL = Identifier.withDefaultNamespace("food_level");

    private VanillaGuiLayers() {
    }
}
