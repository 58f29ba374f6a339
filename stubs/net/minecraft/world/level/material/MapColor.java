// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.level.material;

/**
 * Holds only a name, while the game's map colors carry an index and an RGB value for drawing maps.
 */
public final class MapColor {
    public static final MapColor NONE = new MapColor("none");
    public static final MapColor COLOR_BLACK = new MapColor("color_black");
    public static final MapColor COLOR_BLUE = new MapColor("color_blue");
    public static final MapColor COLOR_BROWN = new MapColor("color_brown");
    public static final MapColor COLOR_GRAY = new MapColor("color_gray");
    public static final MapColor COLOR_LIGHT_BLUE = new MapColor("color_light_blue");
    public static final MapColor COLOR_ORANGE = new MapColor("color_orange");
    public static final MapColor COLOR_PURPLE = new MapColor("color_purple");
    public static final MapColor COLOR_RED = new MapColor("color_red");
    public static final MapColor COLOR_YELLOW = new MapColor("color_yellow");
    public static final MapColor GOLD = new MapColor("gold");
    public static final MapColor ICE = new MapColor("ice");
    public static final MapColor METAL = new MapColor("metal");
    public static final MapColor PLANT = new MapColor("plant");
    public static final MapColor QUARTZ = new MapColor("quartz");
    public static final MapColor SAND = new MapColor("sand");
    public static final MapColor SNOW = new MapColor("snow");
    public static final MapColor STONE = new MapColor("stone");
    public static final MapColor TERRACOTTA_WHITE = new MapColor("terracotta_white");
    public static final MapColor DIRT = new MapColor("dirt");
    public static final MapColor GRASS = new MapColor("grass");
    public static final MapColor WATER = new MapColor("water");
    public static final MapColor WOOD = new MapColor("wood");

    private final String name;

    private MapColor(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
