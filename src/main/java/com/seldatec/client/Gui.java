package com.seldatec.client;

import com.seldatec.ModSounds;
import com.seldatec.energy.EnergyManager;
import com.seldatec.energy.EnergyType;
import com.seldatec.race.ModAttachments;
import com.seldatec.race.Race;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;

/**
 * Shared HUD chrome for every owned screen: a layered iron frame, a
 * gold-accented title rule, iron/gold buttons and bordered sub-plates.
 * Also holds the number formatting helpers.
 */
public final class Gui {

    private Gui() {}

    // Palette — muted medieval metal + blood red, theme-shifted by race.
    // BONE is a fixed neutral light for body text.
    public static final int INK        = 0xFF07080A;
    public static final int IRON_DARK  = 0xFF121217;
    public static final int IRON       = 0xFF1B1B22;
    /** The default gold, fixed regardless of the race theme. */
    public static final int FIXED_GOLD = 0xFFC8A24A;

    // Race-theme colours, overwritten by sync().
    public static int IRON_LIGHT     = 0xFF383843;
    public static int IRON_HIGHLIGHT = 0xFF5A5A68;
    public static int BRONZE         = 0xFF8A6A34;
    public static int GOLD           = 0xFFC8A24A;

    // Panel gradient (top → bottom) and hovered-button fill/text, also theme-shifted.
    private static int panelTop = 0xF0202028, panelBot = 0xF00E0E12;
    private static int hotTop   = 0xFF3A2E1C, hotBot   = 0xFF1C160C;
    private static int hotText  = 0xFFE8C060;
    private static int lastTheme = -1;
    public static final int BONE  = 0xFFD8D0C0;
    public static final int ASH   = 0xFF8A8478;
    public static final int BLOOD = 0xFF8A1818;

    /**
     * Accent for the local player's race: demon blood red, spirit-beast green,
     * official gold, aware human by energy type (divine gold, demon red,
     * otherwise blue), human bronze. Called by every drawing helper; the
     * palette is only rewritten when the theme changes.
     */
    public static void sync() {
        LocalPlayer p = Minecraft.getInstance().player;
        // Theme 0 is the default palette and is also used when no player is loaded yet, as on the
        // title screen.
        int theme = 0;
        if (p != null) {
            Race race = ModAttachments.get(p);
            EnergyType type = EnergyManager.typeOf(p);
            switch (race) {
                case DEMON         -> theme = 1;
                case SPIRIT_BEAST  -> theme = 2;
                case COSMIC_OFFICIAL -> theme = 3;
                // Aware humans take their colours from their energy type: divine shares the
                // official gold, demon shares the demon red, and any other type gets the blue
                // theme.
                case AWARE_HUMAN   -> theme = type == EnergyType.DIVINE ? 3
                        : type == EnergyType.DEMON ? 1 : 4;
                default            -> theme = 0;
            }
        }
        // lastTheme starts at -1, so the first call always writes the palette. After that, the
        // fields are only rewritten when the theme number changes.
        if (theme == lastTheme) return;
        lastTheme = theme;
        // set(bronze, gold, ironLight, ironHi, pTop,pBot, hTop,hBot, hotText)
        switch (theme) {
            case 1 -> set(0xFF8A2020, 0xFFC84040, 0xFF4A2428, 0xFF7A3A3E,
                    0xF02A1418, 0xF0120A0C,
                    0xFF4A1A1A, 0xFF200C0C, 0xFFE87070);
            case 2 -> set(0xFF2F6A34, 0xFF58A858, 0xFF24402A, 0xFF3F6A48,
                    0xF0142418, 0xF00A120C,
                    0xFF1C4A24, 0xFF0C2010, 0xFF90E090);
            case 3 -> set(0xFFB08A22, 0xFFF0D060, 0xFF484028, 0xFF807040,
                    0xF02A2614, 0xF0141208,
                    0xFF5A4A18, 0xFF2A220A, 0xFFFFE070);
            case 4 -> set(0xFF2A4A8A, 0xFF5C90D8, 0xFF242C48, 0xFF3C4A78,
                    0xF0141A30, 0xF00A0E1C,
                    0xFF1C2E5A, 0xFF0C142C, 0xFF90B8F0);
            // These values equal the field initialisers, so a screen that reads the fields before
            // any sync() sees the same colours as theme 0.
            default -> set(0xFF8A6A34, 0xFFC8A24A, 0xFF383843, 0xFF5A5A68,
                    0xF0202028, 0xF00E0E12,
                    0xFF3A2E1C, 0xFF1C160C, 0xFFE8C060);
        }
    }

    private static void set(int bronze, int gold, int ironLight, int ironHi,
                            int pTop, int pBot, int hTop, int hBot, int hText) {
        BRONZE = bronze; GOLD = gold; IRON_LIGHT = ironLight; IRON_HIGHLIGHT = ironHi;
        panelTop = pTop; panelBot = pBot; hotTop = hTop; hotBot = hBot; hotText = hText;
    }

    /** Layered iron frame with a hammered-metal panel and bronze corners. */
    public static void panel(GuiGraphicsExtractor g, int x, int y, int w, int h) {
        sync();
        // Each fill paints over the previous one, so every later, smaller rectangle leaves a
        // one-pixel ring of the colour underneath. Reordering these calls changes the frame.
        g.fill(x - 2, y - 2, x + w + 2, y + h + 2, INK);
        g.fill(x - 1, y - 1, x + w + 1, y + h + 1, BRONZE);
        g.fill(x, y, x + w, y + h, INK);
        g.fillGradient(x + 1, y + 1, x + w - 1, y + h - 1, panelTop, panelBot);
        g.fill(x + 1, y + 1, x + w - 1, y + 2, IRON_LIGHT);   // top bevel
        g.fill(x + 1, y + 1, x + 2, y + h - 1, IRON_LIGHT);   // left bevel
        g.fill(x + 1, y + h - 2, x + w - 1, y + h - 1, INK);  // bottom shade
        g.fill(x + w - 2, y + 1, x + w - 1, y + h - 1, INK);  // right shade
        // Each stud is 3 pixels square, and each is 4 pixels in from its edge: x+w-7+3 = x+w-4.
        // Boxes smaller than about 14 pixels make the studs overlap.
        int[][] c = {{x + 4, y + 4}, {x + w - 7, y + 4}, {x + 4, y + h - 7}, {x + w - 7, y + h - 7}};
        for (int[] k : c) { g.fill(k[0], k[1], k[0] + 3, k[1] + 3, BRONZE); g.fill(k[0], k[1], k[0] + 1, k[1] + 1, GOLD); }
    }

    /** Gold title with a bronze underline rule and a drop shadow. */
    public static void title(GuiGraphicsExtractor g, Font font, String text, int x, int y, int width) {
        sync();
        g.text(font, text, x, y, GOLD, true);
        // The rule sits one pixel below the text's line height, and the INK line under it acts as
        // the rule's shadow.
        g.fill(x, y + font.lineHeight + 1, x + width, y + font.lineHeight + 2, BRONZE);
        g.fill(x, y + font.lineHeight + 2, x + width, y + font.lineHeight + 3, INK);
    }

    /** Bordered translucent plate for a sub-panel / stat block. */
    public static void plate(GuiGraphicsExtractor g, int x, int y, int w, int h) {
        sync();
        g.fill(x, y, x + w, y + h, 0x99000000);
        g.fill(x, y, x + 2, y + h, BRONZE);
        g.fill(x, y, x + w, y + 1, 0x66383843);
    }

    /**
     * RPG button used by every owned UI: iron frame, bronze border and themed
     * fill on hover, bone label, dimmed disabled look.
     */
    public static final class RpgButton extends Button.Plain {
        public RpgButton(int x, int y, int w, int h,
                         Component label, Button.OnPress onPress) {
            super(x, y, w, h, label, onPress, Button.DEFAULT_NARRATION);
        }

        // The mod's own click sound instead of the vanilla one.
        @Override
        public void playDownSound(SoundManager sounds) {
            sounds.play(SimpleSoundInstance.forUI(
                    ModSounds.UI_CLICK.get(), 1.0F, 0.8F));
        }

        @Override
        protected void extractContents(GuiGraphicsExtractor g, int mx, int my, float pt) {
            int x = getX(), y = getY(), w = getWidth(), h = getHeight();
            Gui.sync();
            // A disabled button is never drawn hot, even while hovered or focused.
            boolean hot = isHoveredOrFocused() && active;
            g.fill(x, y, x + w, y + h, Gui.INK);
            g.fill(x + 1, y + 1, x + w - 1, y + h - 1, hot ? Gui.BRONZE : Gui.IRON_LIGHT);
            g.fillGradient(x + 2, y + 2, x + w - 2, y + h - 2,
                    hot ? Gui.hotTop : 0xFF26262E, hot ? Gui.hotBot : Gui.IRON_DARK);
            g.fill(x + 2, y + 2, x + w - 2, y + 3, hot ? Gui.GOLD : Gui.IRON_HIGHLIGHT);
            Font font = Minecraft.getInstance().font;
            int color = !active ? 0xFF55554F : (hot ? Gui.hotText : Gui.BONE);
            // Integer centring, for example w=100 with a 40-pixel label gives x+30. The +1 nudges
            // the text down to sit visually centred.
            g.text(font, getMessage(), x + (w - font.width(getMessage())) / 2,
                    y + (h - font.lineHeight) / 2 + 1, color, true);
        }
    }

    /** Factory for an RpgButton with a literal label. */
    public static Button button(
            int x, int y, int w, int h, String label,
            Button.OnPress onPress) {
        return new RpgButton(x, y, w, h, Component.literal(label), onPress);
    }

    /** Bar frame behind the HP / energy fills. */
    public static void barFrame(GuiGraphicsExtractor g, int x, int y, int w, int h) {
        sync();
        g.fill(x - 3, y - 3, x + w + 3, y + h + 3, INK);
        g.fill(x - 2, y - 2, x + w + 2, y + h + 2, IRON_LIGHT);
        g.fill(x - 1, y - 1, x + w + 1, y + h + 1, INK);
        // side studs
        g.fill(x - 4, y + h / 2 - 1, x - 2, y + h / 2 + 2, BRONZE);
        g.fill(x + w + 2, y + h / 2 - 1, x + w + 4, y + h / 2 + 2, BRONZE);
    }

    /** Compact a big number: 12345 -> "12.3k", 1234567 -> "1.2M". */
    public static String compact(double v) {
        // The value is rounded before any threshold check, so 9999.6 becomes 10000 and prints as
        // "10.0k". Negative values always fall through to plain digits.
        long n = Math.round(v);
        // Integer division truncates here, for example 12,345,678 gives "12M". String.format uses
        // the default locale, so the decimal mark in the other branches can vary.
        if (n >= 10_000_000) return (n / 1_000_000) + "M";
        if (n >= 1_000_000)  return String.format("%.1fM", n / 1_000_000.0);
        if (n >= 10_000)     return String.format("%.1fk", n / 1000.0);
        return String.valueOf(n);
    }

    /** Scale the RGB channels of a colour by k; the result is always opaque. */
    public static int mute(int argb, double k) {
        // Keep k within 0..1 so each channel stays within 0..255. The input alpha is discarded.
        // For example, 0xFFC8A24A with k=0.5 gives 0xFF645125.
        int r = (int) (((argb >> 16) & 0xFF) * k);
        int gg = (int) (((argb >> 8) & 0xFF) * k);
        int b = (int) ((argb & 0xFF) * k);
        return 0xFF000000 | (r << 16) | (gg << 8) | b;
    }
}
