// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.core.component;

/** A kind of value an item stack can carry; compared by identity. */
public final class DataComponentType<T> {
    private final String name;

    public DataComponentType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
