// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.util;

/** Packed 0xAARRGGBB colours. */
public final class ARGB {
    private ARGB() {
    }

    /** The colour's RGB with this alpha (0..255). */
    public static int color(int alpha, int rgb) {
        return (alpha & 0xFF) << 24 | (rgb & 0xFFFFFF);
    }
}
