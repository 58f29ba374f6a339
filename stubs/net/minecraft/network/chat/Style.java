// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/**
 * Colour is a bare RGB Integer here, and there are no insertion or shadow colour parts, unlike
 * Minecraft's Style, which holds a TextColor and both of those.
 */
public record Style(Integer color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough,
        Boolean obfuscated, ClickEvent clickEvent, HoverEvent hoverEvent, FontDescription font) {
    public static final Style EMPTY = new Style(null, null, null, null, null, null, null, null, null);

    public Style withColor(int rgb) {
        return new Style(rgb, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, font);
    }

    public Style withColor(ChatFormatting f) {
        return f.isColor() ? withColor(f.getColor()) : this;
    }

    public Style withBold(Boolean v) {
        return new Style(color, v, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, font);
    }

    public Style withItalic(Boolean v) {
        return new Style(color, bold, v, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, font);
    }

    public Style withUnderlined(Boolean v) {
        return new Style(color, bold, italic, v, strikethrough, obfuscated, clickEvent, hoverEvent, font);
    }

    public Style withClickEvent(ClickEvent e) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, e, hoverEvent, font);
    }

    public Style withHoverEvent(HoverEvent e) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, e, font);
    }

    public Style applyFormat(ChatFormatting f) {
        return switch (f) {
            case BOLD -> withBold(true);
            case ITALIC -> withItalic(true);
            case UNDERLINE -> withUnderlined(true);
            case STRIKETHROUGH -> new Style(color, bold, italic, underlined, true, obfuscated, clickEvent, hoverEvent, font);
            case OBFUSCATED -> new Style(color, bold, italic, underlined, strikethrough, true, clickEvent, hoverEvent, font);
            case RESET -> EMPTY;
            default -> withColor(f);
        };
    }

    /** This style's set parts laid over the given one. */
    public Style applyTo(Style base) {
        return new Style(color != null ? color : base.color, bold != null ? bold : base.bold,
                italic != null ? italic : base.italic, underlined != null ? underlined : base.underlined,
                strikethrough != null ? strikethrough : base.strikethrough,
                obfuscated != null ? obfuscated : base.obfuscated,
                clickEvent != null ? clickEvent : base.clickEvent, hoverEvent != null ? hoverEvent : base.hoverEvent,
                font != null ? font : base.font);
    }
}
