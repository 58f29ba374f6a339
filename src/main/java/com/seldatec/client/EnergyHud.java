/*
 * Draws the player's energy HUD at the top centre of the screen: a race title from RaceManager, a
 * coloured bar of current over maximum energy, and a numbers line that also flags maxed tiers and
 * unspent stat points. bossBottom is shared state. onFrame resets it at the start of each GUI
 * frame and onBossBar raises it for every boss bar drawn, so render and bottomY both start below
 * whatever boss bars are on screen that frame. render draws nothing for players whose energy type
 * is NONE, and bottomY then reports only the boss-bar edge.
 */
package com.seldatec.client;

import com.seldatec.ability.AbilityAttachments;
import com.seldatec.energy.EnergyAttachments;
import com.seldatec.energy.EnergyManager;
import com.seldatec.energy.EnergyType;
import com.seldatec.race.RaceManager;
import com.seldatec.stats.StatManager;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.CustomizeGuiOverlayEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

@EventBusSubscriber(modid = "seldatec", value = Dist.CLIENT)
public final class EnergyHud {

    private static final int BAR_WIDTH = 100;
    private static final int BAR_HEIGHT = 5;
    private static final int TOP_MARGIN = 3;

    // Bar colours per energy type: the fill, the dark background and the border.
    private static final int DEMON_FILL      = 0xFFA81818; // crimson
    private static final int DEMON_DARK      = 0xFF1E0505;
    private static final int DEMON_BORDER    = 0xFF1A0303;
    private static final int SPIRIT_FILL     = 0xFF3A6AA8; // blue
    private static final int SPIRIT_DARK     = 0xFF080F1E;
    private static final int SPIRIT_BORDER   = 0xFF030A1A;
    private static final int DIVINE_FILL     = 0xFFC8A030; // gold
    private static final int DIVINE_DARK     = 0xFF1E1803;
    private static final int DIVINE_BORDER   = 0xFF1A1402;

    private static final int MAXED_GOLD = 0xFFC8A24A;
    private static final int TEXT_WHITE = 0xFFD8D0C0;

    /** How far down the screen vanilla's boss event bars currently reach. */
    private static int bossBottom;

    private EnergyHud() {
    }

    @SubscribeEvent
    static void registerLayers(RegisterGuiLayersEvent event) {
        event.registerAboveAll(
                Identifier.fromNamespaceAndPath("seldatec", "energy_bar"),
                EnergyHud::render);
    }

    /** How far down the screen our HUD reaches (or the boss bars, when no bar is shown). */
    public static int bottomY() {
        Minecraft mc = Minecraft.getInstance();
        int y = Math.max(TOP_MARGIN, bossBottom + TOP_MARGIN);
        if (mc.player == null || EnergyManager.typeOf(mc.player) == EnergyType.NONE) return bossBottom;
        // The sum mirrors render's layout: title line, 2-pixel gap, bar, 2-pixel gap, numbers
        // line. With no boss bars and a 9-pixel font line this gives 3 + 9 + 2 + 5 + 2 + 9 = 30.
        return y + mc.font.lineHeight + 2 + BAR_HEIGHT + 2 + mc.font.lineHeight;
    }

    @SubscribeEvent
    static void onFrame(RenderGuiEvent.Pre event) {
        // Clearing this at the start of every frame lets the HUD move back up once boss bars
        // disappear. Without the reset the value could only grow.
        bossBottom = 0;
    }

    /** Vanilla draws boss event bars at the top of the screen; stay below them. */
    @SubscribeEvent
    static void onBossBar(CustomizeGuiOverlayEvent.BossEventProgress event) {
        // Several boss bars each fire this event, and max keeps the lowest one. Bars at y 12 and
        // 31 leave bossBottom at 39.
        bossBottom = Math.max(bossBottom, event.getY() + 8);
    }

    private static void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;
        if (player == null) return;

        EnergyType type = EnergyManager.typeOf(player);
        if (type == EnergyType.NONE) return;

        // Any type other than DEMON or DIVINE falls through to the spirit colours; NONE has
        // already returned above.
        int fill = type == EnergyType.DEMON ? DEMON_FILL
                : type == EnergyType.DIVINE ? DIVINE_FILL : SPIRIT_FILL;
        int dark = type == EnergyType.DEMON ? DEMON_DARK
                : type == EnergyType.DIVINE ? DIVINE_DARK : SPIRIT_DARK;
        int border = type == EnergyType.DEMON ? DEMON_BORDER
                : type == EnergyType.DIVINE ? DIVINE_BORDER : SPIRIT_BORDER;

        // The maximum is floored at 1 so the fill ratio never divides by zero. Current energy is
        // clamped into 0..max so the bar never overdraws or goes negative.
        double max = Math.max(1, EnergyManager.maxEnergy(player));
        double now = Math.max(0, Math.min(EnergyAttachments.getEnergy(player), max));
        boolean maxed = EnergyManager.isTierMaxed(player);

        Font font = mc.font;
        int screenWidth = mc.getWindow().getGuiScaledWidth();
        int x = (screenWidth - BAR_WIDTH) / 2;
        // Top of the screen, below any boss bars.
        int top = Math.max(TOP_MARGIN, bossBottom + TOP_MARGIN);

        boolean flare = AbilityAttachments.getFlare(player);

        // Three lines: the race card above the bar, the numbers below.
        String title = RaceManager.describe(player);
        graphics.text(font, title, (screenWidth - font.width(title)) / 2, top, TEXT_WHITE, true);
        int y = top + font.lineHeight + 2;

        // Flaring pulses a glow in the bar's own colour around the bar.
        if (flare) {
            // The glow alpha follows a sine of wall-clock seconds at 6 radians per second,
            // swinging between 70 and 130 about once a second. The outer ring uses half that
            // alpha. The bar background drawn afterwards covers the centre, leaving only the halo
            // visible.
            double t = (System.currentTimeMillis() % 100000L) / 1000.0;
            int a = (int) (70 + 60 * (0.5 + 0.5 * Math.sin(t * 6.0)));
            int glow = (a << 24) | (fill & 0xFFFFFF);
            int soft = ((a / 2) << 24) | (fill & 0xFFFFFF);
            graphics.fill(x - 4, y - 4, x + BAR_WIDTH + 4, y + BAR_HEIGHT + 4, soft);
            graphics.fill(x - 2, y - 2, x + BAR_WIDTH + 2, y + BAR_HEIGHT + 2, glow);
        }

        Gui.barFrame(graphics, x, y, BAR_WIDTH, BAR_HEIGHT);
        graphics.fill(x, y, x + BAR_WIDTH, y + BAR_HEIGHT, dark);

        // Fill width is rounded to whole pixels: 37.4 of 120 energy gives 100 × 0.3117, about 31
        // pixels. A fill that rounds to zero is skipped entirely.
        int filled = (int) Math.round(BAR_WIDTH * (now / max));
        if (filled > 0) {
            // While flaring, the body is brightened twice, adding 60 per channel. The top row
            // always gets one step of brightening and the bottom two rows a muted shade, so the
            // fill has a lighter top edge and a darker bottom edge.
            graphics.fill(x, y, x + filled, y + BAR_HEIGHT, flare ? brighten(brighten(fill)) : fill);
            graphics.fill(x, y, x + filled, y + 1, brighten(fill));
            graphics.fill(x, y + BAR_HEIGHT - 2, x + filled, y + BAR_HEIGHT, Gui.mute(fill, 0.6));
        }

        // The line reads, for example, "FLARE  <type> 31/120 MAX  +2 pts [K]". Each prefix and
        // suffix appears only when its condition holds.
        String numbers = (flare ? "FLARE  " : "") + type.getDisplayName() + " "
                + Math.round(now) + "/" + Math.round(max)
                + (maxed ? " MAX" : "");
        // Unspent stat points show at the end of the line, and turn it gold.
        int freePoints = StatManager.available(player);
        if (freePoints > 0) numbers += "  +" + freePoints + " pts [K]";
        int textY = y + BAR_HEIGHT + 2;
        graphics.text(font, numbers,
                (screenWidth - font.width(numbers)) / 2, textY,
                (maxed || freePoints > 0) ? MAXED_GOLD : TEXT_WHITE, true);
    }

    /** Push each channel up by a fixed amount — a tint that keeps the hue. */
    private static int brighten(int argb) {
        int r = Math.min(255, ((argb >> 16) & 0xFF) + 30);
        int g = Math.min(255, ((argb >> 8) & 0xFF) + 30);
        int b = Math.min(255, (argb & 0xFF) + 30);
        // The input alpha byte is dropped and the result is always fully opaque. For example,
        // DEMON_FILL 0xFFA81818 becomes 0xFFC63636.
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }
}
