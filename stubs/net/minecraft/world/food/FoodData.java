// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.food;

/** A player's hunger: food level 0..20 and saturation up to the food level. */
public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;

    public void eat(int nutrition, float saturationModifier) {
        foodLevel = Math.max(0, Math.min(20, foodLevel + nutrition));
        saturationLevel = Math.max(0.0F, Math.min(foodLevel, saturationLevel + nutrition * saturationModifier * 2.0F));
    }

    public int getFoodLevel() {
        return foodLevel;
    }

    public float getSaturationLevel() {
        return saturationLevel;
    }

    public boolean needsFood() {
        return foodLevel < 20;
    }
}
