/*
 * Draws a per-player aura: submit skips invisible players and a non-positive density, isolates the
 * pose stack and calls draw. draw turns the player's race, tier, flare flag, current form and
 * energy fraction into one opacity and a Look, then emits the aura shape. It may add element
 * accents and a ground sigil through extras, and lightning through arcs. Every shape's State comes
 * from base, which seeds from the entity id so each player keeps a stable pattern. arcs builds its
 * geometry in a flat mesh through bolt and hash.
 */
package com.seldatec.fx.client;

import static com.seldatec.fx.client.FxMesh.add;
import static com.seldatec.fx.client.FxMesh.cross;
import static com.seldatec.fx.client.FxMesh.mad;
import static com.seldatec.fx.client.FxMesh.norm;
import static com.seldatec.fx.client.FxMesh.perp;
import static com.seldatec.fx.client.FxMesh.sub;
import static com.seldatec.fx.client.SpellFxRenderer.aura;
import static com.seldatec.fx.client.SpellFxRenderer.flames;
import static com.seldatec.fx.client.SpellFxRenderer.rays;
import static com.seldatec.fx.client.SpellFxRenderer.sigil;
import static com.seldatec.fx.client.SpellFxRenderer.vines;
import static com.seldatec.fx.client.SpellFxRenderer.vortex;

import com.seldatec.ability.AbilityAttachments;
import com.seldatec.ability.TransformManager;
import com.seldatec.energy.EnergyAttachments;
import com.seldatec.energy.EnergyManager;
import com.seldatec.fx.FormStyle;
import com.seldatec.fx.Look;
import com.seldatec.fx.Shape;
import com.seldatec.fx.client.SpellFxRenderer.Ctx;
import com.seldatec.fx.client.SpellFxRenderer.State;
import com.seldatec.path.PathManager;
import com.seldatec.race.ModAttachments;
import com.seldatec.race.Race;
import com.seldatec.race.RaceAura;
import com.seldatec.race.StormFx;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * Draws the body aura around non-human players, plus flare accents and
 * lightning arcs, using the procedural shapes of {@link SpellFxRenderer}.
 */
public class PlayerAuraLayer extends RenderLayer<AvatarRenderState, PlayerModel> {

    public PlayerAuraLayer(RenderLayerParent<AvatarRenderState, PlayerModel> parent) {
        super(parent);
    }

    @Override
    public void submit(PoseStack pose, SubmitNodeCollector q, int light,
            AvatarRenderState state, float yRot, float xRot) {
        if (state.isInvisible || RaceAura.DENSITY <= 0.0D) return;
        pose.pushPose();
        // popPose sits in finally so the stack stays balanced even when draw throws; a
        // RuntimeException is handed to warn instead of escaping the layer.
        try {
            draw(pose, q, light, state);
        } catch (RuntimeException ex) {
            SpellFxRenderer.warn(ex);
        } finally {
            pose.popPose();
        }
    }

    private void draw(PoseStack pose, SubmitNodeCollector q, int light,
            AvatarRenderState state) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        // The render state carries only the id, so the live entity is looked up to read its
        // attachments; entities that are missing or not players get nothing.
        Entity e = mc.level.getEntity(state.id);
        if (!(e instanceof Player p)) return;
        Race race = ModAttachments.get(p);
        if (race == Race.HUMAN || FormLayer.inGui(state, p)) return;
        int tier = ModAttachments.getTier(p);
        boolean flare = AbilityAttachments.getFlare(p);
        TransformManager.Form form = TransformManager.current(p);
        FormStyle style = form == null ? null : FormStyle.of(form);
        double maxE = EnergyManager.maxEnergy(p);
        // The energy fraction is clamped to [0,1] and is 0 when max energy is not positive, so
        // there is no division by zero; 30 of 120 energy gives 0.25.
        float f = maxE > 0
                ? (float) Math.max(0, Math.min(1, EnergyAttachments.getEnergy(p) / maxE))
                : 0f;
        // A form style wins over flare, and flare wins over tier 4+; anything else draws no aura.
        // Tier 6 without flare at f = 0.5 gives (0.10 + 0.10) * 0.5 = 0.10, while flare at full
        // energy reaches 1.15, above 1.
        float opacity;
        if (style != null) opacity = (0.75f + 0.25f * f) * style.shroud();
        else if (flare) opacity = 0.90f + 0.25f * f;
        else if (tier >= 4) opacity = (0.10f + 0.05f * (tier - 4)) * f;
        else return;
        // Scale by the global aura density, capped at twice the base strength.
        opacity *= (float) Math.min(2.0, RaceAura.DENSITY / 0.5);
        // With DENSITY 0.25 the multiplier is 0.5, so the 0.10 example drops to 0.05 and still
        // draws; anything under 0.03 is skipped entirely.
        if (opacity < 0.03f) return;

        // A transform's style supplies its own look; otherwise the look comes from race and path.
        Look look = style != null ? style.look() : Look.of(race, PathManager.of(p));
        float age = state.ageInTicks;

        // Move to torso height and undo the model's flipped render scale.
        pose.translate(0, 1.501f, 0);
        pose.scale(-1, -1, 1);

        State st = base(look, age, light, state.id);
        st.shape = Shape.AURA;
        st.size = form != null ? 0.68f : 0.58f;
        st.extent = form != null ? 2.25f : 2.05f;
        // Amount is 2 when transformed or flaring and 0 for the plain tier aura.
        st.amount = form != null ? 2 : (flare ? 2 : 0);
        st.factor = opacity;
        aura(new Ctx(q, pose, st, 0, 0, 0, 0, 0));

        // Flare without a transform: element accents plus a ground sigil
        // (skipped for dark looks).
        if (form == null && flare) {
            // form is passed as false here, so the holy, plant and default cases draw nothing;
            // only flame, vortex and sigil looks add an accent.
            extras(q, pose, look, age, light, state.id, false, opacity);
            if (look.style != Look.Style.DARK) {
                State sg = base(look, age, light, state.id);
                sg.shape = Shape.SIGIL;
                sg.size = 1.2f + 0.08f * (float) Math.sin(age * 0.25f); // slow breath
                sg.extent = 0.030f;
                sigil(new Ctx(q, pose, sg, 0, 0, 0, 0, 0));
            }
        }

        // Lightning: always for Skyrend Tyrant; otherwise tier 5+ when
        // StormFx.EVOLUTION_LIGHTNING is on and the player is flaring,
        // transformed or tier 6+.
        boolean storm = form == TransformManager.Form.SKYREND_TYRANT;
        if (storm || (StormFx.EVOLUTION_LIGHTNING && tier >= 5
                && (flare || form != null || tier >= 6))) {
            // Skyrend Tyrant raises the tier to at least 7, which gives three arcs, and raises
            // opacity to at least 0.8 so the arcs stay visible when the aura is faint.
            arcs(q, pose, look, age, light, state.id,
                    storm ? Math.max(tier, 7) : tier,
                    Math.max(opacity, storm ? 0.8f : 0f));
        }
    }

    static State base(Look look, float age, int light, int id) {
        State s = new State();
        s.look = look;
        s.ageInTicks = age;
        // life starts at 40 and grows by two per tick of age; seed depends only on the id, so a
        // player's shapes repeat the same pattern every frame.
        s.life = (int) (age * 2) + 40;
        s.lightCoords = light;
        s.seed = id * 7919;
        return s;
    }

    /**
     * Per-element accent shape drawn around the body; some elements only
     * draw one when {@code form} is set.
     */
    static void extras(SubmitNodeCollector q, PoseStack pose, Look look,
            float age, int light, int id, boolean form, float opacity) {
        // The form flag picks larger sizes and more elements, and it gates the cases that only
        // draw while transformed.
        State s = base(look, age, light, id);
        switch (look) {
            case FIRE, CURSED, BLOOD -> {
                s.shape = Shape.FLAMES;
                s.size = 0.45f; s.extent = form ? 1.3f : 0.9f;
                s.amount = form ? 6f : 4f;
                flames(new Ctx(q, pose, s, 0, 0, 0, 0, 0));
            }
            case WIND -> {
                s.shape = Shape.VORTEX;
                s.size = form ? 1.25f : 1.0f;
                s.extent = form ? 3.0f : 2.4f; s.amount = 0.35f; s.factor = 0.55f;
                vortex(new Ctx(q, pose, s, 0, 0, 0, 0, 0));
            }
            case HOLY, JUDGEMENT -> {
                if (form) {
                    s.shape = Shape.RAYS;
                    s.size = 1.3f; s.extent = 3.0f;
                    rays(new Ctx(q, pose, s, 0, 0, 0, 0, 0));
                }
            }
            case VOID, DREAD, BLIGHT, BONE -> {
                s.shape = Shape.SIGIL;
                s.size = form ? 1.5f : 1.1f; s.extent = 0.030f;
                sigil(new Ctx(q, pose, s, 0, 0, 0, 0, 0));
            }
            case PLANT, BLOSSOM -> {
                if (form) {
                    s.shape = Shape.VINES;
                    s.size = 0.9f; s.extent = 1.4f; s.amount = 6f; s.factor = 0.5f;
                    vines(new Ctx(q, pose, s, 0, 0, 0, 0, 0));
                }
            }
            default -> {
                if (form) {
                    s.shape = Shape.SIGIL;
                    s.size = 1.3f; s.extent = 0.040f;
                    sigil(new Ctx(q, pose, s, 0, 0, 0, 0, 0));
                }
            }
        }
    }

    /**
     * Jagged lightning arcs around the body. The pattern changes every
     * three ticks; higher tiers draw more arcs, and each arc is skipped
     * with a hashed chance.
     */
    static void arcs(SubmitNodeCollector q, PoseStack pose, Look look,
            float age, int light, int id, int tier, float opacity) {
        State s = base(look, age, light, id);
        // The frame index steps every three ticks, so age 7.5 gives f = 2 and the arcs hold their
        // shape between steps.
        int f = (int) (age / 3f);
        int n = tier >= 7 ? 3 : tier >= 6 ? 2 : 1;
        // Dark looks use the body colour for the arcs, all others use the core colour.
        int col = look.style == Look.Style.DARK ? look.body : look.core;
        new Ctx(q, pose, s, 0, 0, 0, 0, 0).flat(m -> {
            for (int a = 0; a < n; a++) {
                // The seed mixes id, frame and arc index, so arcs differ between players, between
                // frames and within one frame.
                int seed = id * 31 + f * 977 + a * 131;
                // hash lies in [0,1), so each arc is skipped on roughly 35% of frames.
                if (hash(seed) < 0.35f) continue;
                float ang = hash(seed + 1) * 6.283f;
                // The start lies on a ring of radius 0.35 at height 0.30 to 1.80; the end lies on
                // a ring of radius 0.75, turned 0.8 to 2.4 radians further, with its height
                // shifted by up to ±0.45.
                float y0  = 0.30f + hash(seed + 2) * 1.50f;
                float[] p0 = {(float) Math.cos(ang) * 0.35f, y0,
                              (float) Math.sin(ang) * 0.35f};
                float ang2 = ang + 0.8f + hash(seed + 3) * 1.6f;
                float[] p1 = {(float) Math.cos(ang2) * 0.75f,
                              y0 + (hash(seed + 4) - 0.5f) * 0.9f,
                              (float) Math.sin(ang2) * 0.75f};
                float[] prev = p0;
                int segs = 6;
                for (int i = 1; i <= segs; i++) {
                    float t = i / (float) segs;
                    float[] cur = mad(p0, sub(p1, p0), t);
                    // Interior points are jittered by up to ±0.11 on each axis; the sixth point is
                    // left exact so each arc ends precisely at p1.
                    if (i < segs) {
                        cur = add(cur, new float[]{
                                (hash(seed + 10 + i) - 0.5f) * 0.22f,
                                (hash(seed + 20 + i) - 0.5f) * 0.22f,
                                (hash(seed + 30 + i) - 0.5f) * 0.22f});
                    }
                    // Alpha is 0.9 * min(1, opacity + 0.4), so opacity 0.3 gives 0.63 and any
                    // opacity of 0.6 or more gives 0.9.
                    bolt(m, prev, cur, FxMesh.argb(col, 0.9f * Math.min(1, opacity + 0.4f)), 0.030f);
                    prev = cur;
                }
            }
        });
    }

    /** Draws a segment as two crossed quads of half-width {@code w}. */
    private static void bolt(FxMesh m, float[] a, float[] b, int col, float w) {
        // d is the segment direction, p is perpendicular to it and cr completes the frame; the two
        // quads lie in the p and cr planes so the bolt shows from most view angles.
        float[] d = norm(sub(b, a));
        float[] p = perp(d);
        float[] cr = norm(cross(d, p));
        float[][] sides = {p, cr};
        for (float[] s : sides) {
            m.quad(mad(a, s, -w), mad(b, s, -w), mad(b, s, w), mad(a, s, w),
                    col, 0, 0, 1, 1);
        }
    }

    /**
     * Deterministic integer mix; the low 24 bits divided by 2^24 give a float in [0,1), and equal
     * inputs always give equal results.
     */
    private static float hash(int x) {
        int h = x * 374761393;
        h = (h ^ (h >>> 13)) * 1274126177;
        h ^= h >>> 16;
        return (h & 0xFFFFFF) / 16777216.0f;
    }
}
