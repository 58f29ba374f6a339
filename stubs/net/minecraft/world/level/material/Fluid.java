// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.level.material;

/** A kind of fluid: empty, water or lava. */
public final class Fluid {
    final String name;

    Fluid(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
