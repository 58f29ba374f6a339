// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.food;

public record FoodProperties(int nutrition, float saturation, boolean canAlwaysEat) {
}
