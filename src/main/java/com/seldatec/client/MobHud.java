/*
 * Adds a GUI layer above all others that, on every frame, scans the rendered entities for the
 * nearest living one inside a narrow cone along the player's view. It then draws a centred window
 * with the entity's name, its hit points, an optional Energy Triangle line and, for bosses, up to
 * two wrapped lines of description from MobInfo. The chosen entity and the game tick it was last
 * seen are kept in static fields. This keeps the window up for HOLD_TICKS ticks after the view
 * drifts off, and showing() reports whether one is held.
 */
package com.seldatec.client;

import com.seldatec.energy.EnergyManager;
import com.seldatec.energy.EnergyType;
import com.seldatec.energy.Triangle;
import com.seldatec.entity.HakushoMob;
import com.seldatec.entity.MobKind;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;

/**
 * The target window that appears when you look at something living.
 * Looking at a mob brings up its name and a hit-point bar; bosses also
 * get a short description of the creature. The window holds for a moment
 * after you look away, so a flick of the camera does not make it blink out.
 */
@EventBusSubscriber(modid = "seldatec", value = Dist.CLIENT)
public final class MobHud {

    private MobHud() {}

    private static final double RANGE = 32.0;
    /**
     * CONE is a cosine; a mob counts when the cosine between the look vector and the direction to
     * its centre is at least CONE minus the size slack.
     */
    private static final double CONE = 0.9965; // ~5 degrees off centre, widened by mob size
    /**
     * Counted in game ticks against lastSeen; at 20 ticks per second this is a second and a half.
     */
    private static final int HOLD_TICKS = 30;

    /**
     * Shared by render and showing(). It is replaced whenever pick finds a mob and is cleared only
     * when nothing is picked and the hold has run out or the target has died.
     */
    private static LivingEntity target;
    private static long lastSeen;

    /** True while a target window is on screen. */
    static boolean showing() {
        return target != null;
    }

    @SubscribeEvent
    static void registerLayers(RegisterGuiLayersEvent event) {
        event.registerAboveAll(
                Identifier.fromNamespaceAndPath("seldatec", "target_window"),
                MobHud::render);
    }

    /** The mob being looked at: nearest living thing inside a narrow cone ahead. */
    private static LivingEntity pick(Minecraft mc, Player player) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getViewVector(1.0F);
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        // Distance and cone are tested for each entity first; the costlier line-of-sight check
        // runs only for a candidate closer than the current best.
        for (Entity e : mc.level.entitiesForRendering()) {
            if (!(e instanceof LivingEntity living) || e == player || !living.isAlive()
                    || living.isInvisibleTo(player)) continue;
            Vec3 to = living.getBoundingBox().getCenter().subtract(eye);
            double dist = to.length();
            // Entities nearer than half a block to the eye are never picked.
            if (dist > RANGE || dist < 0.5) continue;
            // Bigger mobs are easier to look at: the cone widens with their size.
            double slack = Math.min(0.01, living.getBbWidth() / (dist * 40.0));
            // Example: a mob 0.6 wide at 10 blocks gives slack 0.6 / 400 = 0.0015 and a threshold
            // of 0.995. A mob 4 wide at 5 blocks gives 0.02, capped at 0.01, for a threshold of
            // 0.9865. Both vectors are unit length, so the dot product is the cosine of the angle.
            if (to.normalize().dot(look) < CONE - slack) continue;
            if (dist < bestDist && player.hasLineOfSight(living)) {
                best = living;
                bestDist = dist;
            }
        }
        return best;
    }

    // A small heart, drawn pixel by pixel.
    private static void heart(GuiGraphicsExtractor g, int x, int y, int color, int dark) {
        String[] rows = {" ## ## ", "#######", "#######", " ##### ", "  ###  ", "   #   "};
        for (int r = 0; r < rows.length; r++)
            for (int c = 0; c < 7; c++)
                if (rows[r].charAt(c) == '#')
                    g.fill(x + c, y + r, x + c + 1, y + r + 1, (r == 0 || c == 0) ? dark : color);
        g.fill(x + 1, y + 1, x + 2, y + 2, 0xFFE8A0A0);
    }

    private static void render(GuiGraphicsExtractor g, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;
        // Returning here, before pick, leaves target and lastSeen as they were while a screen is
        // open.
        if (player == null || mc.level == null || mc.gui.screen() != null) return;
        long now = mc.level.getGameTime();

        LivingEntity seen = pick(mc, player);
        if (seen != null) {
            target = seen;
            lastSeen = now;
        } else if (target == null || now - lastSeen > HOLD_TICKS || !target.isAlive()) {
            target = null;
            return;
        }

        LivingEntity t = target;
        Font font = mc.font;
        String name = t.getDisplayName().getString();
        float hp = t.getHealth();
        // Floored at 1 so the bar fraction hp / max never divides by zero.
        float max = Math.max(1, t.getMaxHealth());

        String lore = "";
        String tri = "";
        boolean boss = false;
        int nameColor = 0xFFD8D0C0;
        if (t instanceof HakushoMob hakusho) {
            lore = MobInfo.describe(hakusho.getKind().id);
            tri = MobInfo.triangle(hakusho.getKind().energy);
            boss = hakusho.getKind().isBoss();
            nameColor = boss ? 0xFFC8A24A : (hakusho.getKind().role == MobKind.Role.ELITE ? 0xFFC87850 : 0xFFD8D0C0);
        }

        String num = Gui.compact(hp);
        String of = " / " + Gui.compact(max);
        // Width fits the name beside the hit points; lore wraps to the same window.
        String right = num + of;
        // Example: a 40 px name and a 30 px hit-point text give 100, so the 110 minimum applies.
        int w = Math.max(110, font.width(name) + font.width(right) + 30);
        List<String> loreLines = new ArrayList<>();
        if (boss && !lore.isEmpty()) {
            // Boss lore wraps to at least 160 - 12 = 148 px and keeps at most two lines, and the
            // window widens to at least 160 to match.
            loreLines = wrap(font, lore, Math.max(w, 160) - 12);
            if (loreLines.size() > 2) loreLines = new ArrayList<>(loreLines.subList(0, 2));
            w = Math.max(w, 160);
        }

        // Energy Triangle line, matched to the player's own current energy.
        String triLine = "";
        int triColor = 0xFF8A8478;
        if (t instanceof HakushoMob tm && mc.player != null) {
            EnergyType mine = EnergyManager.typeOf(mc.player);
            EnergyType theirs = tm.getKind().energy;
            // out is applied to the player's energy against the mob's and in the reverse, as the
            // line's wording reads; the line appears only when either differs from 1.0.
            double out = Triangle.multiplier(mine, theirs);
            double in = Triangle.multiplier(theirs, mine);
            if (out != 1.0 || in != 1.0) {
                triLine = "Triangle: you deal " + pct(out) + ", you take " + pct(in);
                // Green when the player deals more than normal, otherwise red, even when only the
                // incoming side changed.
                triColor = out > 1.0 ? 0xFF90D890 : 0xFFE08878;
                w = Math.max(w, font.width(triLine) + 12);
            }
        }

        // Example: a boss with two lore lines and a triangle line gives 25 + 18 + 1 + 9 = 53.
        int h = 25 + loreLines.size() * 9 + (loreLines.isEmpty() ? 0 : 1)
                + (triLine.isEmpty() ? 0 : 9);
        int x = mc.getWindow().getGuiScaledWidth() / 2 - w / 2;
        // Sits 4 px below the energy HUD's bottom, but never higher than y 44.
        int y = Math.max(44, EnergyHud.bottomY() + 4);
        Gui.plate(g, x, y, w, h);
        // Shadow under the plate.
        g.fill(x, y + h - 1, x + w, y + h, 0xFF000000);

        int cy = y + 4;
        g.text(font, name, x + 6, cy, nameColor, true);
        int rw = font.width(right);
        // num starts at the right edge minus the width of both strings, and of ends at the right
        // edge, so the two abut.
        g.text(font, num, x + w - 6 - rw, cy, 0xFFE0C8C0, true);
        g.text(font, of, x + w - 6 - font.width(of), cy, 0xFF8A8478, true);
        cy += 11;

        // The hit-point plate. The number is in the right-hand column above,
        // so the plate stays clean.
        int barW = w - 12;
        // Clamped to 0..1 so the fill never leaves the bar; with barW 98 at half health, fillW is
        // 49.
        double frac = Math.max(0, Math.min(1, hp / max));
        g.fill(x + 5, cy - 1, x + 7 + barW, cy + 4, 0xFF050507);
        g.fill(x + 6, cy, x + 6 + barW, cy + 3, 0xFF2A1414);
        int fillW = (int) Math.round(barW * frac);
        // Below a quarter of max the fill darkens.
        g.fill(x + 6, cy, x + 6 + fillW, cy + 3, frac < 0.25 ? 0xFF7A1A12 : 0xFF9A2A22);
        g.fill(x + 6, cy, x + 6 + fillW, cy + 1, 0xFFB8483C);
        cy += 6;

        // The triangle line is drawn before the lore, in the same order h was summed.
        if (!triLine.isEmpty()) {
            g.text(font, triLine, x + 6, cy, triColor, true);
            cy += 9;
        }
        for (String line : loreLines) {
            g.text(font, line, x + 6, cy, 0xFF8A8478, true);
            cy += 9;
        }
    }

    private static String pct(double m) {
        // Example: 1.25 gives +25% and 0.8 gives -20%; zero also carries a plus sign.
        long p = Math.round((m - 1) * 100);
        return (p >= 0 ? "+" : "") + p + "%";
    }

    /**
     * Greedy wrap on single spaces. A break happens only when the line already holds a word, so a
     * word wider than width still takes a line whole. Empty text yields an empty list; otherwise
     * the last line is always added.
     */
    private static List<String> wrap(Font font, String text, int width) {
        List<String> out = new ArrayList<>();
        if (text.isEmpty()) return out;
        StringBuilder line = new StringBuilder();
        for (String word : text.split(" ")) {
            String test = line.length() == 0 ? word : line + " " + word;
            if (font.width(test) > width && line.length() > 0) {
                out.add(line.toString());
                line = new StringBuilder(word);
            } else {
                line = new StringBuilder(test);
            }
        }
        out.add(line.toString());
        return out;
    }
}
