// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.inventory;

/**
 * Only a name here; the game's menu types are registry entries that hold a menu factory.
 */
public final class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<AbstractContainerMenu> GENERIC_9x1 = new MenuType<>("generic_9x1");
    public static final MenuType<AbstractContainerMenu> GENERIC_9x2 = new MenuType<>("generic_9x2");
    public static final MenuType<AbstractContainerMenu> GENERIC_9x3 = new MenuType<>("generic_9x3");
    public static final MenuType<AbstractContainerMenu> GENERIC_9x4 = new MenuType<>("generic_9x4");
    public static final MenuType<AbstractContainerMenu> GENERIC_9x5 = new MenuType<>("generic_9x5");
    public static final MenuType<AbstractContainerMenu> GENERIC_9x6 = new MenuType<>("generic_9x6");
    public static final MenuType<CraftingMenu> CRAFTING = new MenuType<>("crafting");
    public static final MenuType<AbstractContainerMenu> FURNACE = new MenuType<>("furnace");

    private final String name;

    private MenuType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
