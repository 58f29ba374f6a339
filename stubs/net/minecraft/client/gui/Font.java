// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

/** A fixed-pitch font: every character is 6 pixels wide, lines 9 high. */
public class Font {
    private static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        return text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    /** The longest start of the text that fits the width. */
    public String plainSubstrByWidth(String text, int width) {
        int chars = Math.max(0, width / CHAR_WIDTH);
        int count = text.codePointCount(0, text.length());
        return chars >= count ? text : text.substring(0, text.offsetByCodePoints(0, chars));
    }
}
