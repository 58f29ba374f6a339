// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.nbt;

public record IntTag(int value) implements NumericTag {
    public static IntTag valueOf(int v) {
        return new IntTag(v);
    }

    @Override
    public Number box() {
        return value;
    }
}
