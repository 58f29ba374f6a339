// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.nbt;

public record FloatTag(float value) implements NumericTag {
    public static FloatTag valueOf(float v) {
        return new FloatTag(v);
    }

    @Override
    public Number box() {
        return value;
    }
}
