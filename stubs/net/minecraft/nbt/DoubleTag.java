// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.nbt;

public record DoubleTag(double value) implements NumericTag {
    public static DoubleTag valueOf(double v) {
        return new DoubleTag(v);
    }

    @Override
    public Number box() {
        return value;
    }
}
