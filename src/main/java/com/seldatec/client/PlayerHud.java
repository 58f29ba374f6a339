package com.seldatec.client;

import com.seldatec.energy.EnergyManager;
import com.seldatec.energy.EnergyType;

import java.util.Locale;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/**
 * Your own health and defence: a hit-point frame with a hung number and a
 * grieving trail on the left, and the armour and toughness plate on the right.
 * Vanilla's hearts and armour row are always hidden; the food bar is hidden
 * in energy races.
 */
@EventBusSubscriber(modid = "seldatec", value = Dist.CLIENT)
public final class PlayerHud {

    private PlayerHud() {}

    private static final int W = 62;
    private static final int H = 8;

    /** Delayed trail: the lost amount holds, then drains toward the new truth. */
    private static float trail = -1;

    private static boolean active() {
        Minecraft mc = Minecraft.getInstance();
        Player p = mc.player;
        // Only when the game mode can hurt the player; in modes where it cannot, both plates stay
        // hidden.
        return p != null && mc.gameMode != null && mc.gameMode.canHurtPlayer();
    }

    private static boolean energyRace() {
        Player p = Minecraft.getInstance().player;
        return p != null && EnergyManager.typeOf(p) != EnergyType.NONE;
    }

    @SubscribeEvent
    static void registerLayers(RegisterGuiLayersEvent event) {
        event.registerAboveAll(
                Identifier.fromNamespaceAndPath("seldatec", "player_health"),
                PlayerHud::render);
        event.registerAboveAll(
                Identifier.fromNamespaceAndPath("seldatec", "player_armor"),
                PlayerHud::renderArmor);
    }

    @SubscribeEvent
    static void hideHearts(RenderGuiLayerEvent.Pre event) {
        // Food is hidden only for an active player with an energy race, while hearts and armour
        // are cancelled whenever their layers come up.
        boolean food = VanillaGuiLayers.FOOD_LEVEL.equals(event.getName())
                && active() && energyRace();
        if (VanillaGuiLayers.PLAYER_HEALTH.equals(event.getName())
                || VanillaGuiLayers.ARMOR_LEVEL.equals(event.getName())
                || food) {
            event.setCanceled(true);
        }
    }

    private static void render(GuiGraphicsExtractor g, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        if (!active() || mc.gui.screen() != null) return;
        Player p = mc.player;
        float max = Math.max(1, p.getMaxHealth());
        float hp = Math.max(0, Math.min(p.getHealth(), max));
        float absorb = p.getAbsorptionAmount();

        // The step is per frame, not per tick: max 20 drains 0.5 a frame, max 100 drains 1.2.
        if (trail < 0 || trail < hp) {
            trail = hp; // snap up on heals and re-entry
        } else {
            // Hold the loss visible, then fall to the truth.
            trail = Math.max(hp, trail - Math.max(0.5F, max * 0.012F));
        }

        int x = mc.getWindow().getGuiScaledWidth() / 2 - 91;
        int y = mc.getWindow().getGuiScaledHeight() - 38;
        Font font = mc.font;

        Gui.barFrame(g, x, y, W, H);
        g.fill(x, y, x + W, y + H, 0xFF2A1010); // the chute

        // Grieving trail: what you have lost, visible for a moment.
        int trailW = Math.round(W * trail / max);
        int fillW = Math.round(W * hp / max);
        if (trailW > fillW) {
            g.fill(x + fillW, y, x + trailW, y + H, 0xFFC8B8A8);
        }

        // Life itself: the body flashes below a quarter of its maximum.
        boolean low = hp / max < 0.25F;
        // tickCount / 5 % 2 flips every 5 ticks, so the low-health body alternates shades.
        int body = low ? ((p.tickCount / 5 % 2 == 0) ? 0xFF8A1A12 : 0xFF6A100C) : 0xFFA82820;
        if (fillW > 0) {
            g.fill(x, y, x + fillW, y + H, body);
            g.fill(x, y, x + fillW, y + 1, 0xFFD8584C); // held light
            g.fill(x, y + H - 2, x + fillW, y + H, 0xFF5A1610); // heavy underside
        }
        // Ten segments.
        for (int i = 1; i < 10; i++) {
            // Integer division puts the marks at 6, 12, 18 … 55 pixels for W = 62.
            int tx = x + W * i / 10;
            g.fill(tx, y, tx + 1, y + H, 0x44000000);
        }
        if (absorb > 0) {
            // Absorption fills from the right edge over the top of health and is capped at the
            // full width.
            int aw = Math.min(W, Math.round(W * absorb / max));
            g.fill(x + W - aw, y, x + W, y + H, 0xFFC8A24A);
            g.fill(x + W - aw, y, x + W, y + 1, 0xFFE8CC7A);
        }

        // Hit-point numerals hung on the frame.
        String text = Gui.compact(hp) + " / " + Gui.compact(max)
                + (absorb > 0 ? " +" + Gui.compact(absorb) : "");
        // If the label exceeds 60 pixels, the spaces and the absorption part are dropped.
        if (font.width(text) > W - 2) text = Gui.compact(hp) + "/" + Gui.compact(max);
        g.text(font, text, x + (W - font.width(text)) / 2, y, 0xFFF4E8E0, true);
    }

    // Armor and toughness plate, on the right side opposite the health bar.
    private static final float ARMOR_SCALE = 40.0F;
    private static final float TOUGHNESS_SCALE = 20.0F;

    private static void renderArmor(GuiGraphicsExtractor g, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        if (!active() || mc.gui.screen() != null) return;
        Player p = mc.player;

        double armor = p.getAttributeValue(Attributes.ARMOR);
        double tough = p.getAttributeValue(Attributes.ARMOR_TOUGHNESS);
        if (armor <= 0 && tough <= 0) return; // plain garb leaves the rail quiet

        final int h = H;
        // With the health bar at centre - 91, this aligns the two plates with the edges of the
        // 182-pixel hotbar.
        int x = mc.getWindow().getGuiScaledWidth() / 2 + 91 - W; // right edge
        int y = mc.getWindow().getGuiScaledHeight() - 38;
        // Without an energy race, lift above the vanilla rows, and further when air is leaving.
        if (!energyRace()) {
            // Without an energy race the vanilla food row still shows, so the plate rises 14
            // pixels, and 10 more while the air row is visible.
            y -= 14;
            if (p.getAirSupply() < p.getMaxAirSupply()) y -= 10;
        }

        Font font = mc.font;
        // Armour plate, steel-grey fill with a toughness inset beneath.
        Gui.barFrame(g, x, y, W, h);
        g.fill(x, y, x + W, y + h, 0xFF14161A);
        // 40 armour or 20 toughness fills the plate; 20 armour gives 31 of 62 pixels.
        int fw = Math.round(W * (float) Math.min(1, armor / ARMOR_SCALE));
        if (fw > 0) {
            g.fill(x, y, x + fw, y + h - 1, 0xFF8C95A3);
            g.fill(x, y, x + fw, y + 1, 0xFFC4CCD8);
        }
        int tw = Math.round(W * (float) Math.min(1, tough / TOUGHNESS_SCALE));
        g.fill(x, y + h - 1, x + W, y + h, 0xFF2A2418);
        if (tw > 0) g.fill(x, y + h - 1, x + tw, y + h, 0xFFC8A24A);
        // Six segments.
        for (int i = 1; i < 6; i++) {
            int tx = x + W * i / 6;
            g.fill(tx, y, tx + 1, y + h - 1, 0x44000000);
        }

        // One decimal below 100, compact form above.
        String an = armor < 100 ? String.format(Locale.ROOT, "%.1f", armor) : Gui.compact(armor);
        if (tough > 0) {
            String tn = tough < 100 ? String.format(Locale.ROOT, "%.1f", tough) : Gui.compact(tough);
            g.text(font, an, x + 2, y, 0xFFF4F6FA, true);
            g.text(font, tn, x + W - 2 - font.width(tn), y, 0xFFE8CC7A, true);
        } else {
            g.text(font, an, x + (W - font.width(an)) / 2, y, 0xFFF4F6FA, true);
        }
    }
}
