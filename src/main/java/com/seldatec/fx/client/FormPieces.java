/*
 * Builds the sculpted geometry of a spell form (halos, crowns, wings, mantles, orbiting
 * companions, claws and ground marks) in the wearer's local space, where y is up. Package-level
 * entry points switch on a FormStyle kind and hand off to private builders. Each builder reads the
 * age and look from the context and computes points, sizes and colours. It then passes closures to
 * the context's soft, glow or solid pass, together with a texture. Sizes scale with grow, mostly
 * through SpellFxRenderer.easeOut, and alphas scale with k. Nothing persists between calls. Within
 * one call, arrays built up front are captured by several closures, so every pass draws the same
 * shape.
 */
package com.seldatec.fx.client;

import com.seldatec.fx.FormStyle;
import com.seldatec.fx.Look;

/**
 * The sculpted parts of a spell form: halos, crowns, wings, mantles,
 * companions, claws and ground marks (see {@link FormStyle}).
 *
 * <p>Everything here takes its size from {@code grow} and its colours from
 * {@code look}, so a form grows in rather than appearing fully formed.</p>
 */
final class FormPieces {
    /**
     * A full turn in radians as a float. Evenly spaced items use TAU * i / n, so with n = 6 the
     * items sit 60 degrees apart.
     */
    private static final float TAU = (float) (Math.PI * 2.0);

    /**
     * Holds only static builders, so it is never instantiated.
     */
    private FormPieces() {
    }

    /**
     * Float wrappers for Math.sin and Math.cos, so the angle maths in this class stays in float
     * without a cast at every call.
     */
    private static float sin(float v) {
        return (float) Math.sin(v);
    }

    private static float cos(float v) {
        return (float) Math.cos(v);
    }

    /**
     * Returns a new three-element array on every call, so vectors built with v never share storage
     * with one another.
     */
    private static float[] v(float x, float y, float z) {
        return new float[] {x, y, z};
    }

    // ==== Halos =============================================================

    static void halo(SpellFxRenderer.Ctx c, FormStyle.Halo kind, float k, float grow) {
        // Both RING and DARK go to ring() and differ only in its flag. Any kind without a case
        // here, including the default, draws nothing.
        switch (kind) {
        case RING -> ring(c, k, grow, false);
        case DARK -> ring(c, k, grow, true);
        case SUN -> sun(c, k, grow);
        case PETALS -> petalHalo(c, k, grow);
        case SIGIL -> sigilHalo(c, k, grow);
        default -> {
        }
        }
    }

    /** A ring above the head, either bright or dark and burning. */
    private static void ring(SpellFxRenderer.Ctx c, float k, float grow, boolean dark) {
        final Look l = c.s.look;
        final float age = c.s.ageInTicks;
        // The radius runs from half to full size as the eased growth rises. An eased value of 0
        // gives 0.135 and an eased value of 1 gives 0.27.
        final float r = 0.27f * (0.5f + 0.5f * SpellFxRenderer.easeOut(grow));
        // A ring tilted toward the wearer so its face can be read.
        final float tilt = 0.24f;
        // e1 and e2 are unit vectors and perpendicular to each other: (0, sin, cos) has length 1
        // and no x part. Points o + e1·r·cos a + e2·r·sin a therefore trace a true circle in a
        // plane tipped 0.24 rad up from the x–z plane.
        final float[] e1 = v(1, 0, 0);
        final float[] e2 = v(0, sin(tilt), cos(tilt));
        // The centre bobs by ±0.015 around height 0.62 as age advances.
        final float[] o = v(0, 0.62f + 0.015f * sin(age * 0.08f), 0.06f);

        // The dark variant returns at the end of this block, so it never also draws the bright
        // layers below.
        if (dark) {
            // A smoking band, a glowing hoop, and flames along the rim.
            final int smoke = FxMesh.argb(l.edge, 0.85f * k);
            // The smoke band (r ± 0.07) is twice as wide as the glowing hoop (r ± 0.03) and frames
            // it. Their texture offsets scroll in opposite directions (+0.01 and −0.02 per age
            // unit).
            c.soft(SpellFxRenderer.SMOKE, m -> m.annulus(o, e1, e2,
                    r - 0.07f, r + 0.07f, 32, smoke, smoke, 3f, age * 0.01f, 0f, 1f));
            final int line = FxMesh.glow(l.body, 0.9f * k);
            c.glow(SpellFxRenderer.STREAK, m -> m.annulus(o, e1, e2,
                    r - 0.03f, r + 0.03f, 32, line, line, 4f, -age * 0.02f, 0f, 1f));
            final int flame = FxMesh.glow(l.body, 0.7f * k);
            c.glow(SpellFxRenderer.FLAME, m -> {
                // Nine flames ride the ring, and the whole set turns slowly at 0.01 rad per age
                // unit. Each flame's position uses the same circle formula as the ring, so the
                // flames sit exactly on the rim.
                for (int i = 0; i < 9; i++) {
                    final float a = TAU * i / 9f + age * 0.01f;
                    final float[] base = FxMesh.add(o,
                            FxMesh.add(FxMesh.mul(e1, cos(a) * r), FxMesh.mul(e2, sin(a) * r)));
                    // The height uses raw grow, not the eased value. The i * 2.1 phase keeps
                    // neighbouring flames from flickering in step. At grow = 1 the height ranges
                    // from 0.06 to 0.16.
                    final float h = (0.11f + 0.05f * sin(age * 0.35f + i * 2.1f)) * grow;
                    SpellFxRenderer.tongue(m, base, 0.07f, h, flame, -age * 0.06f, i);
                }
            });
            return;
        }

        // Otherwise a bright ring, a soft wide ring and sparks around it.
        final int hot = FxMesh.glow(l.core, 0.95f * k);
        final int soft = FxMesh.glow(l.body, 0.45f * k);
        c.glow(SpellFxRenderer.STREAK, m -> m.annulus(o, e1, e2, r - 0.035f, r + 0.035f, 32,
                hot, hot, 4f, age * 0.02f, 0f, 1f));
        c.glow(SpellFxRenderer.STREAK, m -> m.annulus(o, e1, e2, r - 0.11f, r + 0.11f, 32,
                soft, soft, 2f, -age * 0.012f, 0f, 1f));
        final int spark = FxMesh.glow(l.core, 0.8f * k);
        c.glow(SpellFxRenderer.GLOWTEX, m -> {
            // Six sparks spaced 60 degrees apart circle the ring at 0.03 rad per age unit, three
            // times faster than the dark variant's flames.
            for (int i = 0; i < 6; i++) {
                final float a = TAU * i / 6f + age * 0.03f;
                final float[] p = FxMesh.add(o,
                        FxMesh.add(FxMesh.mul(e1, cos(a) * r), FxMesh.mul(e2, sin(a) * r)));
                star(m, p, 0.09f, spark);
            }
        });
    }

    /** A rayed disc behind the wearer. */
    private static void sun(SpellFxRenderer.Ctx c, float k, float grow) {
        final Look l = c.s.look;
        final float age = c.s.ageInTicks;
        final float g = SpellFxRenderer.easeOut(grow);
        // With e1 = x and e2 = y, the disc stands in the vertical x–y plane, shifted 0.4 along z
        // from the wearer's axis.
        final float[] o = v(0, 0.3f, 0.4f);
        final float[] e1 = v(1, 0, 0);
        final float[] e2 = v(0, 1, 0);

        c.glow(SpellFxRenderer.glyphTex(l), m -> m.disc(o, e1, e2, 0.44f * g, 32,
                FxMesh.glow(l.body, 0.6f * k), age * 0.008f));
        // The rim band, from 0.33g to 0.4g, lies just inside the glyph disc's edge at 0.44g.
        final int rim = FxMesh.glow(l.core, 0.9f * k);
        c.glow(SpellFxRenderer.STREAK, m -> m.annulus(o, e1, e2, 0.33f * g, 0.4f * g, 32,
                rim, rim, 4f, age * 0.02f, 0f, 1f));

        final int rayHot = FxMesh.glow(l.core, 0.7f * k);
        // The ray end colour has zero alpha, so each ray fades from rayHot at its base to nothing
        // at its tip.
        final int rayEnd = FxMesh.glow(l.body, 0f);
        c.glow(SpellFxRenderer.STREAK, m -> {
            // Sixteen rays alternate between long (0.78g) and short (0.6g). All of them start at
            // 0.38g and narrow from a half-width of 0.05 to 0.006. For example, at g = 1 ray 0
            // spans 0.38 to 0.78 and ray 1 spans 0.38 to 0.6.
            for (int i = 0; i < 16; i++) {
                final float a = TAU * i / 16f + age * 0.004f;
                final float len = (i % 2 == 0 ? 0.78f : 0.6f) * g;
                ray(m, o, e1, e2, a, 0.38f * g, len, 0.05f, 0.006f, rayHot, rayEnd);
            }
        });
    }

    /** Two counter-turning rings of petals around a glowing heart. */
    private static void petalHalo(SpellFxRenderer.Ctx c, float k, float grow) {
        final Look l = c.s.look;
        final float age = c.s.ageInTicks;
        final float g = SpellFxRenderer.easeOut(grow);
        final float[] o = v(0, 0.32f, 0.38f);
        final float[] e1 = v(1, 0, 0);
        final float[] e2 = v(0, 1, 0);
        final int outer = FxMesh.argb(l.body, 0.9f * k);
        // The inner petals use a colour mixed 55% of the way from the body colour toward the core
        // colour.
        final int inner = FxMesh.argb(FxMesh.mix(l.body, l.core, 0.55f), 0.95f * k);

        c.soft(SpellFxRenderer.PETAL, m -> {
            // There are two rings of ten petals each. Ring 1 is offset by half a petal spacing
            // (TAU / 20) so its petals fall between those of ring 0. It also turns the other way,
            // slightly faster (−0.006 against 0.004).
            for (int ring = 0; ring < 2; ring++) {
                final int n = 10;
                final float len = (ring == 0 ? 0.36f : 0.22f) * g;
                for (int i = 0; i < n; i++) {
                    final float a = TAU * i / n + age * (ring == 0 ? 0.004f : -0.006f)
                            + ring * (TAU / n / 2f);
                    // out is the unit radial direction in the disc plane and side is the matching
                    // unit tangent. They give each petal sprite its length axis and its width
                    // axis.
                    final float[] out = FxMesh.add(FxMesh.mul(e1, cos(a)), FxMesh.mul(e2, sin(a)));
                    final float[] side = FxMesh.add(FxMesh.mul(e1, -sin(a)), FxMesh.mul(e2, cos(a)));
                    // Each petal is centred 0.55 of its length from the middle, and ring 1 is
                    // moved 0.01 along −z so the two layers do not share one plane. At g = 1 an
                    // outer petal has length 0.36, is centred 0.198 out and is 0.1728 wide.
                    final float[] mid = FxMesh.add(FxMesh.mad(o, out, len * 0.55f),
                            v(0, 0, ring * -0.01f));
                    m.sprite(mid, side, out, len * 0.48f, len,
                            ring == 0 ? outer : inner);
                }
            }
        });
        final int heart = FxMesh.glow(l.core, 0.9f * k);
        // The heart star sits 0.02 along −z from the petal plane, and its size grows with g up to
        // 0.22.
        c.glow(SpellFxRenderer.GLOWTEX,
                m -> star(m, FxMesh.add(o, v(0, 0, -0.02f)), 0.22f * g, heart));
    }

    /** Two counter-rotating glyph discs behind the wearer. */
    private static void sigilHalo(SpellFxRenderer.Ctx c, float k, float grow) {
        final Look l = c.s.look;
        final float age = c.s.ageInTicks;
        final float g = SpellFxRenderer.easeOut(grow);
        final float[] o = v(0, 0.3f, 0.38f);
        // o2 differs from o by 0.01 in z, so the two coplanar discs stay apart.
        final float[] o2 = v(0, 0.3f, 0.37f);
        final float[] e1 = v(1, 0, 0);
        final float[] e2 = v(0, 1, 0);

        // The outer disc (radius 0.5g, 32 segments) and the inner disc (radius 0.26g, 24 segments)
        // take rotation terms of opposite sign. The inner one turns faster: 0.02 against 0.012 per
        // age unit.
        c.glow(SpellFxRenderer.glyphTex(l), m -> m.disc(o, e1, e2, 0.5f * g, 32,
                FxMesh.glow(l.body, 0.75f * k), age * 0.012f));
        c.glow(SpellFxRenderer.glyphTex(l), m -> m.disc(o2, e1, e2, 0.26f * g, 24,
                FxMesh.glow(l.core, 0.6f * k), -age * 0.02f));
    }

    // ==== Crowns ============================================================

    static void crown(SpellFxRenderer.Ctx c, FormStyle.Crown kind, float k, float grow) {
        // Any crown kind without a case here falls to the empty default and draws nothing.
        switch (kind) {
        case FLAMES -> flameCrown(c, k, grow);
        case SPIKES -> spikeCrown(c, k, grow);
        case BRANCHES -> branchCrown(c, k, grow);
        default -> {
        }
        }
    }

    /** A band of flame tongues with hotter cores. */
    private static void flameCrown(SpellFxRenderer.Ctx c, float k, float grow) {
        final Look l = c.s.look;
        final float age = c.s.ageInTicks;
        // Seven outer tongues stand on a circle of radius 0.22 at height 0.47.
        final int n = 7;
        final int body = FxMesh.glow(l.body, 0.85f * k);
        final int core = FxMesh.glow(l.core, 0.8f * k);
        c.glow(SpellFxRenderer.FLAME, m -> {
            for (int i = 0; i < n; i++) {
                final float a = TAU * i / n;
                final float[] base = v(cos(a) * 0.22f, 0.47f, sin(a) * 0.22f);
                // The height is a 0.24 base, plus a ±0.09 flicker, plus 0.08 on even tongues, all
                // times raw grow. For example, tongue 0 with its sine at zero is 0.32 tall at grow
                // = 1. With n = 7 the even indices are 0, 2, 4 and 6, so two even tongues end up
                // next to each other where the circle closes.
                final float h = (0.24f + 0.09f * sin(age * 0.45f + i * 1.9f)
                        + (i % 2 == 0 ? 0.08f : 0f)) * grow;
                SpellFxRenderer.tongue(m, base, 0.15f, h, body, -age * 0.07f, i);
            }
        });
        // The hotter core tongues are shorter and narrower. They sit slightly inside the outer
        // ring (radius 0.2) and are turned 0.2 rad, so they fill the gaps. Their last argument is
        // shifted by 3, so it differs from the outer tongue with the same i.
        c.glow(SpellFxRenderer.FLAME_CORE, m -> {
            for (int i = 0; i < n; i++) {
                final float a = TAU * i / n + 0.2f;
                final float[] base = v(cos(a) * 0.2f, 0.47f, sin(a) * 0.2f);
                final float h = (0.14f + 0.05f * sin(age * 0.5f + i * 2.3f)) * grow;
                SpellFxRenderer.tongue(m, base, 0.09f, h, core, -age * 0.09f, i + 3);
            }
        });
    }

    /** Dark spikes around the head, outlined in light. */
    private static void spikeCrown(SpellFxRenderer.Ctx c, float k, float grow) {
        final Look l = c.s.look;
        final float age = c.s.ageInTicks;
        // The crown has six spikes that alternate in length. The whole crown turns with age
        // through turn.
        final int n = 6;
        final float g = SpellFxRenderer.easeOut(grow);
        final float turn = age * 0.008f;
        final int dark = FxMesh.argb(l.edge, 0.95f * k);
        final int edge = FxMesh.glow(l.body, 0.9f * k);

        // Build every spike once and share it between the dark and the
        // glowing pass.
        final float[][] tips = new float[n][];
        final float[][] bases = new float[n][];
        final float[][][] rims = new float[n][][];
        for (int i = 0; i < n; i++) {
            final float a = TAU * i / n + turn;
            final float[] out = v(cos(a), 0f, sin(a));
            // Each spike's axis is world up plus 0.45 of its outward direction, normalised. This
            // leans it about 24 degrees out from vertical.
            final float[] axis = FxMesh.norm(FxMesh.add(v(0, 1, 0), FxMesh.mul(out, 0.45f)));
            final float len = (i % 2 == 0 ? 0.3f : 0.22f) * g;
            // The bases sit on a circle of radius 0.29 and bob by ±0.02. The + i term puts each
            // spike on its own bob phase.
            final float[] base = v(cos(a) * 0.29f, 0.58f + 0.02f * sin(age * 0.1f + i),
                    sin(a) * 0.29f);
            bases[i] = base;
            tips[i] = FxMesh.mad(base, axis, len);
            // s1 and s2 form a cross-section frame around the axis. The rim holds four points at
            // distance w along +s1, +s2, −s1 and −s2, which makes a square cross-section turned
            // like a diamond.
            final float[] s1 = FxMesh.perp(axis);
            final float[] s2 = FxMesh.norm(FxMesh.cross(axis, s1));
            final float w = 0.045f * g;
            rims[i] = new float[][] {
                    FxMesh.mad(base, s1, w), FxMesh.mad(base, s2, w),
                    FxMesh.mad(base, s1, -w), FxMesh.mad(base, s2, -w)
            };
        }
        // Each face runs up to the tip and down to a short foot below the base.
        c.soft(SpellFxRenderer.SMOKE, m -> {
            for (int i = 0; i < n; i++) {
                final float[] tip = tips[i];
                // The foot lies 0.06g beyond the base, on the side away from the tip, so each
                // spike is a double pyramid with a short lower point.
                final float[] foot = FxMesh.mad(bases[i],
                        FxMesh.norm(FxMesh.sub(bases[i], tips[i])), 0.06f * g);
                // Each of the four rim edges gets an upper face to the tip and a lower face to the
                // foot. Each face is a quad with one corner repeated, so it is a triangle. The
                // lower face lists a and b in reverse order.
                for (int f = 0; f < 4; f++) {
                    final float[] a = rims[i][f];
                    final float[] b = rims[i][(f + 1) % 4];
                    m.quad(a, b, tip, tip, dark, 0f, 1f, 1f, 0f);
                    m.quad(b, a, foot, foot, dark, 0f, 1f, 1f, 0f);
                }
            }
        });
        c.glow(SpellFxRenderer.STREAK, m -> {
            for (int i = 0; i < n; i++) {
                for (int f = 0; f < 4; f++) {
                    // Four outline lines run from each spike's rim corners to its tip: 24 lines
                    // for six spikes.
                    line(m, rims[i][f], tips[i], 0.012f, edge);
                }
            }
        });
    }

    /** Bark branches growing from the head, forking and leafing as they grow. */
    private static void branchCrown(SpellFxRenderer.Ctx c, float k, float grow) {
        final float age = c.s.ageInTicks;
        final float g = SpellFxRenderer.easeOut(grow);
        // Four branch roots: an outer pair at x = ±0.17 at full size, and an inner pair higher and
        // further along z, scaled by 0.7 (big).
        final float[][] roots = {
                v(0.17f, 0.42f, 0.02f), v(-0.17f, 0.42f, 0.02f),
                v(0.09f, 0.5f, 0.12f), v(-0.09f, 0.5f, 0.12f)
        };
        for (int b = 0; b < roots.length; b++) {
            // The sign of the root's x decides which way the branch bends, so each branch curves
            // outward on its own side.
            final float sgn = roots[b][0] > 0 ? 1 : -1;
            final float big = b < 2 ? 1f : 0.7f;
            final int n = 7;
            final float[][] pts = new float[n + 1][];
            final float[] radii = new float[n + 1];
            final int[] cols = new int[n + 1];
            for (int i = 0; i <= n; i++) {
                // t runs from 0 to g instead of 0 to 1. A branch that is growing is therefore a
                // shorter piece of the same curve, not a scaled copy of it.
                final float t = (float) i / n * g;
                final float sway = sin(age * 0.05f + b) * 0.015f * t;
                // The offset from the root grows linearly plus quadratically in x, linearly in y
                // and quadratically in z, so the branch curves as it rises. The sway is multiplied
                // by t, which keeps the root still.
                pts[i] = FxMesh.add(roots[b], v(sgn * (0.3f * t + 0.06f * t * t) * big + sway,
                        0.55f * t * big, 0.1f * t * t * big));
                // The radius tapers with t. For big = 1 it goes from 0.041 at the root to 0.019 at
                // t = 1. The constant 0.006 stops it from reaching zero.
                radii[i] = (0.035f - 0.022f * t) * big + 0.006f;
                cols[i] = -1;
            }
            // pts, radii and cols are allocated inside the branch loop, so each branch's closure
            // captures its own arrays and not those of a later branch.
            c.solid(SpellFxRenderer.BARK, m -> m.tube(pts, radii, cols, 5, 1f, 0f, 0.8f, 0f));
            // Past half growth, each branch forks.
            if (g > 0.5f) {
                // With n = 7, n / 2 + 1 is 4, so the fork starts at the fifth of the eight points.
                final float[] fork = pts[n / 2 + 1];
                final float[][] f = new float[4][];
                final float[] fr = new float[4];
                final int[] fc = new int[4];
                for (int i = 0; i < 4; i++) {
                    // The fork's t runs up to (g − 0.5) × 2. It has zero length at g = 0.5 and
                    // full length at g = 1. At g = 0.75 the last fork point is at t = 0.5.
                    final float t = i / 3f * (g - 0.5f) * 2f;
                    f[i] = FxMesh.add(fork, v(sgn * 0.08f * t, 0.2f * t * big, -0.06f * t));
                    fr[i] = 0.016f - 0.01f * t;
                    fc[i] = -1;
                }
                c.solid(SpellFxRenderer.BARK, m -> m.tube(f, fr, fc, 4, 1f, 0f, 0.8f, 0f));
                // The fork's leaves have a fixed size of 0.12. The main branch's leaves scale with
                // g, so fork leaves only appear once the fork exists.
                SpellFxRenderer.leaves(c, f, 0.12f, 1);
            }
            // Leaves along the whole branch, not only at the tip.
            SpellFxRenderer.leaves(c, pts, 0.14f * g, 2);
        }
    }

    // ==== Wings =============================================================

    /** A pair (or, for the seraph, three pairs) of wings in the given style. */
    static void wings(SpellFxRenderer.Ctx c, FormStyle.Wings kind, float k, float grow,
            float speed) {
        // The sgn of 1 or −1 passed to each builder mirrors one wing into its partner across x =
        // 0.
        switch (kind) {
        case LIGHT -> {
            featherWing(c, k, grow, speed, 1f, 0f, 1f, 0);
            featherWing(c, k, grow, speed, -1f, 0f, 1f, 0);
        }
        case SERAPH -> {
            // Three pairs: upper, middle and lower, the middle one largest and
            // brightest.
            for (int pair = 0; pair < 3; pair++) {
                // Per seraph pair: the tilt is +0.55, 0 or −0.55 rad, and the size is 0.72, 0.95
                // or 0.62. The outer pairs get k × 0.8. The pair index is passed as phase, so the
                // three pairs beat 1.3 rad out of step.
                final float tilt = pair == 0 ? 0.55f : pair == 1 ? 0f : -0.55f;
                final float size = pair == 1 ? 0.95f : pair == 0 ? 0.72f : 0.62f;
                featherWing(c, k * (pair == 1 ? 1f : 0.8f), grow, speed, 1f, tilt, size, pair);
                featherWing(c, k * (pair == 1 ? 1f : 0.8f), grow, speed, -1f, tilt, size, pair);
            }
        }
        case FLAME -> {
            flameWing(c, k, grow, speed, 1f);
            flameWing(c, k, grow, speed, -1f);
        }
        case SHADOW -> {
            shadowWing(c, k, grow, speed, 1f);
            shadowWing(c, k, grow, speed, -1f);
        }
        default -> {
        }
        }
    }

    /**
     * The bones of one wing: root, elbow, wrist and tip, mirrored by
     * {@code sgn}.
     */
    private static float[][] wingArm(float age, float grow, float speed, float sgn,
            float tilt, float size, int phase) {
        // The wing root sits 0.08 off centre toward its own side, at y = −0.2 and z = 0.2.
        final float[] root = v(sgn * 0.08f, -0.2f, 0.2f);
        // The beat, held lower the faster the wearer moves.
        final float flap = sin(age * 0.11f + phase * 1.3f) * 0.14f - 0.05f - speed * 0.25f;
        // The fold is 1.3 rad when the eased growth is 0 and opens to 0 at full growth, plus 0.35
        // per unit of speed. A wing that is growing in therefore starts folded back.
        final float fold = (1f - SpellFxRenderer.easeOut(grow)) * 1.3f + speed * 0.35f;
        // Rest pose, before scaling and rotation.
        final float[][] local = {
                v(0, 0, 0), v(sgn * 0.38f, 0.48f, 0.16f), v(sgn * 0.82f, 0.78f, 0.3f),
                v(sgn * 1.22f, 0.6f, 0.4f)
        };
        final float[][] out = new float[4][];
        for (int i = 0; i < 4; i++) {
            // Scaling comes before the rotations, so size shrinks the bones toward the root
            // without changing the angles.
            float[] p = FxMesh.mul(local[i], size);
            // Flap about z, then fold back about y.
            p = FxMesh.rot(p, v(0, 0, 1), sgn * (tilt + flap));
            p = FxMesh.rot(p, v(0, 1, 0), -sgn * fold);
            // The root is added last so both rotations pivot on the root, not on the origin.
            out[i] = FxMesh.add(root, p);
        }
        return out;
    }

    /** Sample the arm at {@code t} ∈ 0..1 by parameter, not arc length. */
    private static float[] along(float[][] arm, float t) {
        // f maps t across the segments: with four joints, t = 0.5 gives f = 1.5, halfway from the
        // elbow to the wrist. The clamp to arm.length − 2 makes t = 1 return the last joint
        // exactly instead of reading past the array. Spacing is by parameter, so points spread
        // wider on longer segments.
        final float f = t * (arm.length - 1);
        final int i = Math.min(arm.length - 2, (int) f);
        return FxMesh.mad(arm[i], FxMesh.sub(arm[i + 1], arm[i]), f - i);
    }

    /** Direction of the arm segment at {@code t}. */
    private static float[] tangent(float[][] arm, float t) {
        // The segment is chosen the same way as in along(). The direction is constant along each
        // segment and jumps at the joints.
        final float f = t * (arm.length - 1);
        final int i = Math.min(arm.length - 2, (int) f);
        return FxMesh.norm(FxMesh.sub(arm[i + 1], arm[i]));
    }

    /** Feathered wing: primaries along the arm, shorter coverts on every other
     * one, and a glowing leading edge. */
    private static void featherWing(SpellFxRenderer.Ctx c, float k, float grow, float speed,
            float sgn, float tilt, float size, int phase) {
        final Look l = c.s.look;
        final float age = c.s.ageInTicks;
        final float[][] arm = wingArm(age, grow, speed, sgn, tilt, size, phase);
        // Rest direction of a feather, tilted with the wing.
        final float[] down = FxMesh.norm(FxMesh.rot(v(0, -1, 0.12f), v(0, 0, 1),
                sgn * tilt));
        final int prim = FxMesh.glow(l.body, 0.55f * k);
        final int cov = FxMesh.glow(l.core, 0.6f * k);
        c.glow(SpellFxRenderer.FEATHER, m -> {
            // Primaries running out along the arm, each pointing down and a
            // little further out than the last.
            final int n = 11;
            // Eleven primaries run from t = 0.08 to t = 1, so the first one is just clear of the
            // root.
            for (int i = 0; i < n; i++) {
                final float t = 0.08f + 0.92f * i / (n - 1);
                final float[] base = along(arm, t);
                final float[] tan = tangent(arm, t);
                final float[] outward = v(sgn * 0.55f, -0.85f, 0.12f);
                // The feather direction blends from down at the root to a fixed outward vector at
                // the tip. At t = 0.5 it is the normalised average of the two. The outward vector
                // is not turned by tilt.
                final float[] dir = FxMesh.norm(FxMesh.add(FxMesh.mul(down, 1f - t),
                        FxMesh.mul(outward, t)));
                // Length grows from 0.5 to 1.15 and width from 0.17 to 0.23, both times size.
                final float len = (0.5f + 0.65f * t) * size;
                final float w = (0.17f + 0.06f * t) * size;
                // Width direction: the arm tangent with its part along the
                // feather removed.
                final float[] across = FxMesh.norm(FxMesh.sub(tan,
                        FxMesh.mul(dir, FxMesh.dot(tan, dir))));
                // The sprite is centred half a length along dir, so its near end sits on the arm.
                m.sprite(FxMesh.mad(base, dir, len * 0.5f), across, dir, w, len, prim);
                // Shorter coverts on every other feather.
                if (i % 2 == 0) {
                    m.sprite(FxMesh.mad(base, dir, len * 0.22f), across, dir,
                            w * 0.85f, len * 0.45f, cov);
                }
            }
        });
        // The glowing leading edge.
        final int edge = FxMesh.glow(l.core, 0.8f * k);
        // The leading-edge tube has one radius and one colour per arm joint, so both arrays need
        // four entries. Only the tip radius, 0.008, ignores size, and the tip colour drops to
        // 0.2k, so the edge thins and fades toward the tip.
        final float[] radii = {0.035f * size, 0.03f * size, 0.022f * size, 0.008f};
        final int[] cols = {edge, edge, edge, FxMesh.glow(l.core, 0.2f * k)};
        c.glow(SpellFxRenderer.PLASMA, m -> m.tube(arm, radii, cols,
                6, 1f, -age * 0.05f, 0.6f, 0f));
    }

    /** Flame: tongues leaving the arm, the leading edge solid and alight. */
    private static void flameWing(SpellFxRenderer.Ctx c, float k, float grow, float speed,
            float sgn) {
        final Look l = c.s.look;
        final float age = c.s.ageInTicks;
        // Flame wings use a fixed tilt of 0.05, size 1 and phase 0.
        final float[][] arm = wingArm(age, grow, speed, sgn, 0.05f, 1f, 0);
        final int body = FxMesh.glow(l.body, 0.75f * k);
        final int core = FxMesh.glow(l.core, 0.7f * k);
        c.glow(SpellFxRenderer.FLAME, m -> {
            final int n = 12;
            for (int i = 0; i < n; i++) {
                final float t = 0.06f + 0.94f * i / (n - 1);
                final float[] base = along(arm, t);
                // Burns downward and trails outward.
                final float[] dir = FxMesh.norm(v(sgn * 0.55f * t, -1f + 0.15f * t, 0.2f));
                // The base length grows from 0.55 to 1.15 along the arm. It is then scaled by a
                // flicker between 0.7 and 1.0, dephased per tongue by i × 1.7.
                final float len = (0.55f + 0.6f * t) * (0.85f + 0.15f * sin(age * 0.4f + i * 1.7f));
                // Adding i × 0.13 to the texture offset keeps neighbouring tongues from scrolling
                // in step.
                tongueAlong(m, base, dir, 0.2f, len, body, -age * 0.08f + i * 0.13f, i);
            }
        });
        c.glow(SpellFxRenderer.FLAME_CORE, m -> {
            // Eight shorter core tongues, from t = 0.1 to 1, with lengths 0.25 to 0.55. Their last
            // argument is shifted by 5 away from the outer set's.
            for (int i = 0; i < 8; i++) {
                final float t = 0.1f + 0.9f * i / 7f;
                final float[] base = along(arm, t);
                final float[] dir = FxMesh.norm(v(sgn * 0.5f * t, -1f, 0.2f));
                tongueAlong(m, base, dir, 0.12f, 0.25f + 0.3f * t, core,
                        -age * 0.1f + i * 0.2f, i + 5);
            }
        });
        // The glowing leading edge.
        final float[] radii = {0.05f, 0.045f, 0.03f, 0.01f};
        // The four radii and colours pair with the four arm joints. The tip colour drops to 0.1k.
        final int[] cols = {core, core, core, FxMesh.glow(l.core, 0.1f * k)};
        c.glow(SpellFxRenderer.FLAME_CORE, m -> m.tube(arm, radii, cols,
                6, 1f, -age * 0.1f, 0.8f, 0f));
    }

    /** Shadow: skin stretched between the arm and four fingers from the wrist,
     * with glowing veins along the bones. */
    private static void shadowWing(SpellFxRenderer.Ctx c, float k, float grow, float speed,
            float sgn) {
        final Look l = c.s.look;
        final float age = c.s.ageInTicks;
        final float[][] arm = wingArm(age, grow, speed, sgn, 0.08f, 1.05f, 0);
        // Four finger tips fanning down and out from the wrist.
        final float[] wrist = arm[2];
        final int fingers = 4;
        final float[][] tips = new float[fingers][];
        for (int j = 0; j < fingers; j++) {
            // f takes the values 0, 1/3, 2/3 and 1. Finger directions go from nearly straight
            // down, (sgn × 0.15, −1), to mostly outward, (sgn × 0.95, −0.35).
            final float f = (float) j / (fingers - 1);
            final float[] dir = FxMesh.norm(v(sgn * (0.15f + 0.8f * f), -1f + 0.65f * f, 0.2f));
            // Fingers alternate between lengths 1.0 and 0.85, scaled by the eased growth, so they
            // extend as the wing grows in.
            final float len = (j % 2 == 0 ? 1.0f : 0.85f) * SpellFxRenderer.easeOut(grow);
            tips[j] = FxMesh.mad(wrist, dir, len);
        }
        // low is the lower inner corner of the skin: 0.85 × eased growth below the root, nudged
        // 0.05 outward.
        final float[] low = FxMesh.add(arm[0], v(sgn * 0.05f, -0.85f * SpellFxRenderer.easeOut(grow),
                0.06f));

        final int skin = FxMesh.argb(l.edge, 0.9f * k);
        // The skin fades toward the finger tips.
        final int torn = FxMesh.argb(l.edge, 0.35f * k);
        c.soft(SpellFxRenderer.SMOKE, m -> {
            // Arm down to the lower edge, then the webbing between the fingers.
            m.quad(arm[0], arm[1], wrist, low, skin, skin, skin, torn, 0f, 1f, 1f, 0f);
            // This face repeats tips[0], so it is the triangle low–wrist–first finger that closes
            // the gap between the arm panel and the fingers.
            m.quad(low, wrist, tips[0], tips[0], torn, skin, torn, torn, 0f, 1f, 1f, 0f);
            for (int j = 0; j < fingers - 1; j++) {
                // mid is the midpoint of two adjacent finger tips, moved by 0.28 of the vector
                // from tips[j] to the wrist. This pulls the edge between fingers inward into a
                // scallop.
                final float[] mid = FxMesh.mad(FxMesh.mad(tips[j],
                        FxMesh.sub(tips[j + 1], tips[j]), 0.5f), FxMesh.sub(wrist, tips[j]), 0.28f);
                // One web quad per gap between fingers: three for four fingers.
                m.quad(wrist, tips[j + 1], mid, tips[j], skin, torn, torn, torn, 0f, 1f, 1f, 0f);
            }
        });
        // Glowing veins along the bones.
        final int vein = FxMesh.glow(l.body, 0.85f * k);
        // The veins are two bone lines (0.022 and 0.02 wide) plus one thinner line (0.014) from
        // the wrist to each finger tip.
        c.glow(SpellFxRenderer.STREAK, m -> {
            line(m, arm[0], arm[1], 0.022f, vein);
            line(m, arm[1], wrist, 0.02f, vein);
            for (float[] tip : tips) {
                line(m, wrist, tip, 0.014f, vein);
            }
        });
    }

    // ==== Mantles ===========================================================

    static void mantle(SpellFxRenderer.Ctx c, FormStyle.Mantle kind, float k, float grow,
            float speed) {
        // NONE returns before the grid is allocated.
        if (kind == FormStyle.Mantle.NONE) {
            return;
        }
        final Look l = c.s.look;
        final float age = c.s.ageInTicks;
        // An 11 × 7 grid of points (rows + 1 by cols + 1), forming 10 × 6 cells.
        final int rows = 10;
        final int cols = 6;
        final float g = SpellFxRenderer.easeOut(grow);

        // A sheet hanging from the shoulders.
        final float[][][] p = new float[rows + 1][cols + 1][];
        for (int i = 0; i <= rows; i++) {
            // t runs from 0 to g, so a growing mantle is a shorter sheet, not a scaled one.
            final float t = (float) i / rows * g;
            for (int j = 0; j <= cols; j++) {
                // The width is 0.62 at the shoulders and widens to 0.62 × 1.55 ≈ 0.96 at the hem
                // when t = 1.
                final float x = ((float) j / cols - 0.5f) * 0.62f * (1f + 0.55f * t);
                // The lower it hangs, the more it waves and the further speed
                // blows it back.
                final float wave = 0.05f * sin(t * 5f - age * 0.18f + x * 4f) * t;
                // Each row drops 1.4 per unit of t. The z term starts at 0.17 and grows as t². At
                // t = 1 and speed 1 the hem sits at z = 0.17 + 0.82 = 0.99. The wave is zero on
                // the top row, so the shoulder line stays fixed.
                p[i][j] = v(x, 0.02f - t * 1.4f,
                        0.17f + t * t * (0.22f + 0.6f * speed) + wave);
            }
        }

        // SMOKE draws the same point grid twice: a soft dark sheet in the edge colour and a faint
        // glowing layer over it. NONE was handled above, so only kinds without a case reach the
        // empty default.
        switch (kind) {
        case FLAME -> c.glow(SpellFxRenderer.FLAME, m -> grid(m, p, l.body, 0.85f * k, true,
                age * 0.05f, 1.6f));
        case LIGHT -> c.glow(SpellFxRenderer.PLASMA, m -> grid(m, p, l.body, 0.55f * k, true,
                age * 0.03f, 1.2f));
        case WATER -> c.soft(SpellFxRenderer.WATER, m -> grid(m, p, l.body, 0.6f * k, false,
                -age * 0.04f, 1.2f));
        case SMOKE -> {
            c.soft(SpellFxRenderer.SMOKE, m -> grid(m, p, l.edge, 0.9f * k, false,
                    age * 0.02f, 1f));
            c.glow(SpellFxRenderer.FLAME, m -> grid(m, p, l.body, 0.35f * k, true,
                    age * 0.05f, 1.4f));
        }
        default -> {
        }
        }
    }

    /** Quads between adjacent cells, fading toward the hem. */
    private static void grid(FxMesh m, float[][][] p, int rgb, float a, boolean additive,
            float vOff, float vRep) {
        // Rows and columns come from the array's shape, so p needs at least one row and every row
        // needs the same length as p[0].
        final int rows = p.length - 1;
        final int cols = p[0].length - 1;
        for (int i = 0; i < rows; i++) {
            final float f0 = (float) i / rows;
            final float f1 = (float) (i + 1) / rows;
            // The additive path fades the alpha to zero at the hem. The other path keeps 10%
            // there: with a = 0.6, the last row's alpha is 0.06.
            final int c0 = additive ? FxMesh.glow(rgb, a * (1f - f0)) : FxMesh.argb(rgb, a * (1f - f0 * 0.9f));
            final int c1 = additive ? FxMesh.glow(rgb, a * (1f - f1)) : FxMesh.argb(rgb, a * (1f - f1 * 0.9f));
            for (int j = 0; j < cols; j++) {
                final float u0 = (float) j / cols;
                final float u1 = (float) (j + 1) / cols;
                // Corners go around each cell in order. u runs across the columns and v = vOff + f
                // × vRep, so vRep sets how often the texture repeats down the whole sheet and vOff
                // scrolls it.
                m.quad(p[i][j], p[i][j + 1], p[i + 1][j + 1], p[i + 1][j],
                        c0, c0, c1, c1, u0, vOff + f0 * vRep, u1, vOff + f1 * vRep);
            }
        }
    }

    // ==== Companions ========================================================

    /**
     * A water serpent spiralling up around the wearer, with a foam mane and,
     * once grown enough, a head.
     */
    static void serpent(SpellFxRenderer.Ctx c, float k, float grow) {
        final Look l = c.s.look;
        final float age = c.s.ageInTicks;
        // The spine has 45 points (n + 1).
        final int n = 44;
        final float g = SpellFxRenderer.easeOut(grow);
        // A spiral rising around the wearer, narrowing as it climbs.
        final float phase = age * 0.03f;
        final float[][] pts = new float[n + 1][];
        final float[] radii = new float[n + 1];
        final float[] core = new float[n + 1];
        final int[] body = new int[n + 1];
        final int[] glow = new int[n + 1];
        for (int i = 0; i <= n; i++) {
            // s runs from 0 to g, so the serpent lengthens as it grows. At full growth it makes
            // 1.25 turns while the spiral radius narrows from 0.78 to 0.6 and it rises 1.95.
            final float s = (float) i / n * g;
            final float a = phase + s * TAU * 1.25f;
            final float r = 0.78f - 0.18f * s;
            final float y = 0.15f + s * 1.95f + 0.06f * sin(age * 0.1f + s * 7f);
            pts[i] = v(cos(a) * r, y, sin(a) * r);
            // Thin at both ends, thickest in the middle.
            final float thick = (float) Math.pow(Math.sin(Math.PI * Math.min(1.0, (float) i / n * 1.1 + 0.05)),
                    0.6);
            // The last four points (i = 41 to 44) get 0.03 extra radius, which thickens the neck
            // under the head.
            radii[i] = 0.03f + 0.1f * thick + (i > n - 4 ? 0.03f : 0f);
            // The glowing core is 45% of the body radius, so it stays inside the watery tube.
            core[i] = radii[i] * 0.45f;
            body[i] = FxMesh.argb(l.body, (0.4f + 0.25f * thick) * k);
            glow[i] = FxMesh.glow(l.core, 0.35f * k);
        }
        // The watery body, its texture flowing along it.
        c.soft(SpellFxRenderer.WATER, m -> m.tube(pts, radii, body, 10, 2f, -age * 0.04f,
                0.8f, 0f));
        // A glowing core inside it.
        c.glow(SpellFxRenderer.PLASMA, m -> m.tube(pts, core, glow, 6, 1f, -age * 0.08f,
                0.6f, 0f));

        // A mane of foam wedges along the back.
        final int foam = FxMesh.argb(0xFFFFFF, 0.75f * k);
        c.soft(SpellFxRenderer.FOAM, m -> {
            // Wedges go on every third point from 4 to 40, which is 13 in all. The loop bounds
            // keep i − 1 and i + 1 inside the array.
            for (int i = 4; i < n - 3; i += 3) {
                // Up is across the tangent and the outward direction.
                final float[] t = FxMesh.norm(FxMesh.sub(pts[i + 1], pts[i - 1]));
                final float[] outv = FxMesh.norm(v(pts[i][0], 0f, pts[i][2]));
                final float[] upv = FxMesh.norm(FxMesh.cross(t, outv));
                final float[] base = FxMesh.mad(pts[i], upv, radii[i] * 0.8f);
                final float h = 0.07f + 0.05f * sin(i * 1.3f + age * 0.2f);
                // Each wedge's base runs from −0.06 to +0.06 along the tangent. Its top edge runs
                // from 0 to +0.09 and is raised by h (0.02 to 0.12), so the fin leans forward.
                m.quad(FxMesh.mad(base, t, -0.06f), FxMesh.mad(base, t, 0.06f),
                        FxMesh.mad(FxMesh.mad(base, t, 0.09f), upv, h),
                        FxMesh.mad(FxMesh.mad(base, t, 0f), upv, h),
                        foam, 0f, 1f, 1f, 0f);
            }
        });

        // The head, with eyes and whiskers.
        if (g > 0.6f) {
            final float[] neck = pts[n];
            final float[] t = FxMesh.norm(FxMesh.sub(pts[n], pts[n - 2]));
            final float[] side = FxMesh.norm(FxMesh.cross(t, v(0, 1, 0)));
            final float[] upv = FxMesh.norm(FxMesh.cross(side, t));
            // Snout: a short prolongation of the body, tapered.
            final float[] snout = FxMesh.mad(neck, t, 0.26f);
            final int head = FxMesh.argb(l.body, 0.75f * k);
            // The snout tapers from radius 0.14 at the neck to 0.05 at the tip, 0.26 further along
            // the tangent.
            c.soft(SpellFxRenderer.WATER, m -> m.cylinder(neck, snout, 0.14f, 0.05f,
                    head, head, 10, 3, 2f, 0f, 1f, 0f));
            final int eye = FxMesh.glow(l.core, 1f * k);
            c.glow(SpellFxRenderer.GLOWTEX, m -> {
                // The eyes sit 0.08 forward along the tangent, 0.08 to either side and 0.06 up
                // from the neck.
                star(m, FxMesh.mad(FxMesh.mad(FxMesh.mad(neck, t, 0.08f), side, 0.08f), upv, 0.06f), 0.1f, eye);
                star(m, FxMesh.mad(FxMesh.mad(FxMesh.mad(neck, t, 0.08f), side, -0.08f), upv, 0.06f), 0.1f, eye);
            });
            // Trailing whiskers.
            final int whisker = FxMesh.glow(l.core, 0.6f * k);
            c.glow(SpellFxRenderer.STREAK, m -> {
                // The loop runs exactly twice, with sg = −1 and sg = +1, one whisker per side.
                for (float sg = -1f; sg <= 1f; sg += 2f) {
                    final float[] a = FxMesh.mad(snout, side, sg * 0.04f);
                    // Each whisker runs from beside the snout back 0.35 along the tangent, 0.2 out
                    // to its side, and about 0.05 down, swaying by ±0.04.
                    final float[] b = FxMesh.add(FxMesh.mad(a, t, -0.35f),
                            FxMesh.add(FxMesh.mul(side, sg * 0.2f),
                                    v(0, -0.05f + 0.04f * sin(age * 0.2f + sg), 0)));
                    line(m, a, b, 0.012f, whisker);
                }
            });
        }
    }

    /**
     * Companions circling the wearer on a tilted, bobbing orbit.
     */
    static void orbit(SpellFxRenderer.Ctx c, FormStyle.Orbit kind, int count, float k,
            float grow) {
        // The guard returns before the arrays are sized by count and before TAU × i / count
        // divides by it.
        if (kind == FormStyle.Orbit.NONE || count <= 0) {
            return;
        }
        final Look l = c.s.look;
        final float age = c.s.ageInTicks;
        final float g = SpellFxRenderer.easeOut(grow);
        // The orbit radius grows from 0.34 at g = 0 to 0.85 at g = 1.
        final float radius = 0.85f * (0.4f + 0.6f * g);
        // BLADES orbit twice as fast as the other kinds.
        final float spin = kind == FormStyle.Orbit.BLADES ? 0.09f : 0.045f;

        // Each companion gets a position and a tangent on the orbit.
        final float[][] pos = new float[count][];
        final float[][] tan = new float[count][];
        // A single tilt is shared by every companion. The DROPLETS band below uses it too, so the
        // band stays in the companions' plane.
        final float tilt = 0.22f + 0.08f * sin(age * 0.01f);
        for (int i = 0; i < count; i++) {
            final float a = age * spin + TAU * i / count;
            // Slow vertical bob per companion.
            final float bob = 0.07f * sin(age * 0.08f + i * 1.7f);
            float[] p = v(cos(a) * radius, bob, sin(a) * radius);
            // t is the derivative of (cos a, 0, sin a): the direction of travel as a increases. It
            // is rotated with the same tilt as the position so the two stay matched. Only the
            // position is then lifted by 1.08, because a direction is not translated.
            float[] t = v(-sin(a), 0f, cos(a));
            p = FxMesh.rot(p, v(1, 0, 0), tilt);
            t = FxMesh.rot(t, v(1, 0, 0), tilt);
            pos[i] = FxMesh.add(p, v(0f, 1.08f, 0f));
            tan[i] = t;
        }

        switch (kind) {
        case ORBS -> {
            final int core = FxMesh.glow(l.core, 0.9f * k);
            final int halo = FxMesh.glow(l.body, 0.5f * k);
            c.glow(SpellFxRenderer.PLASMA, m -> {
                // Every companion drawn as a small sphere here also gets a larger star (0.32) as a
                // halo in the next pass.
                for (float[] p : pos) {
                    m.sphere(p, 0.065f, 5, 8, core, 1f, 1f, age * 0.05f, 0f);
                }
            });
            c.glow(SpellFxRenderer.GLOWTEX, m -> {
                for (float[] p : pos) {
                    star(m, p, 0.32f, halo);
                }
            });
        }
        case FEATHERS -> {
            final int col = FxMesh.glow(l.core, 0.8f * k);
            c.glow(SpellFxRenderer.FEATHER, m -> {
                for (int i = 0; i < count; i++) {
                    // Quill along the flight line, rolling as it goes.
                    final float[] along = FxMesh.mul(tan[i], -1f);
                    final float[] across = FxMesh.rot(v(0, 1, 0), along,
                            age * 0.05f + i);
                    m.sprite(pos[i], across, along, 0.13f, 0.3f, col);
                }
            });
        }
        case PETALS -> {
            final int col = FxMesh.argb(l.body, 0.92f * k);
            c.soft(SpellFxRenderer.PETAL, m -> {
                for (int i = 0; i < count; i++) {
                    // Each petal gets its own tumble axis, mostly up, with x and z tilts from
                    // SpellFxRenderer.rnd(i, 1) and rnd(i, 2). This keeps the axis the same for a
                    // given index from frame to frame.
                    final float[] ax = FxMesh.norm(v(SpellFxRenderer.rnd(i, 1) - 0.5f, 1f,
                            SpellFxRenderer.rnd(i, 2) - 0.5f));
                    final float[] e1 = FxMesh.rot(tan[i], ax, age * 0.12f + i);
                    final float[] e2 = FxMesh.norm(FxMesh.cross(ax, e1));
                    m.sprite(pos[i], e1, e2, 0.12f, 0.17f, col);
                }
            });
        }
        case LEAVES -> {
            c.solid(SpellFxRenderer.LEAF, m -> {
                for (int i = 0; i < count; i++) {
                    // Leaves use rnd slots 3 and 4, so a leaf's tumble axis differs from a petal's
                    // at the same index.
                    final float[] ax = FxMesh.norm(v(SpellFxRenderer.rnd(i, 3) - 0.5f, 1f,
                            SpellFxRenderer.rnd(i, 4) - 0.5f));
                    final float[] e1 = FxMesh.rot(tan[i], ax, age * 0.1f + i * 2f);
                    final float[] e2 = FxMesh.norm(FxMesh.cross(ax, e1));
                    m.sprite(pos[i], e1, e2, 0.15f, 0.15f, -1);
                }
            });
        }
        case SHARDS -> {
            final int col = FxMesh.glow(l.core, 0.75f * k);
            final int rim = FxMesh.glow(l.body, 0.9f * k);
            c.glow(SpellFxRenderer.PLASMA, m -> {
                for (int i = 0; i < count; i++) {
                    // The outward direction takes only x and z, so each shard points horizontally
                    // away from the vertical axis, even on the tilted orbit.
                    final float[] out = FxMesh.norm(v(pos[i][0], 0f, pos[i][2]));
                    crystal(m, pos[i], out, age * 0.06f + i, 0.12f, 0.045f, col);
                }
            });
            c.glow(SpellFxRenderer.GLOWTEX, m -> {
                for (float[] p : pos) {
                    star(m, p, 0.2f, rim);
                }
            });
        }
        case SWORDS -> {
            final int col = FxMesh.glow(l.core, 0.85f * k);
            final int guard = FxMesh.glow(l.body, 0.9f * k);
            c.glow(SpellFxRenderer.STREAK, m -> {
                for (int i = 0; i < count; i++) {
                    // Point down; the guard runs along the outward direction.
                    final float[] tip = FxMesh.add(pos[i], v(0, -0.32f, 0));
                    final float[] hilt = FxMesh.add(pos[i], v(0, 0.2f, 0));
                    final float[] out = FxMesh.norm(v(pos[i][0], 0f, pos[i][2]));
                    line(m, hilt, tip, 0.045f, col);
                    line(m, FxMesh.mad(hilt, out, -0.1f), FxMesh.mad(hilt, out, 0.1f),
                            0.02f, guard);
                }
            });
        }
        case EMBERS -> {
            final int body = FxMesh.glow(l.body, 0.8f * k);
            final int core = FxMesh.glow(l.core, 0.8f * k);
            c.glow(SpellFxRenderer.FLAME, m -> {
                for (int i = 0; i < count; i++) {
                    // Each ember's flame stands 0.06 below the companion point, so the star in the
                    // next pass sits in the flame.
                    SpellFxRenderer.tongue(m, FxMesh.add(pos[i], v(0, -0.06f, 0)),
                            0.1f, 0.17f + 0.04f * sin(age * 0.5f + i),
                            body, -age * 0.08f, i);
                }
            });
            c.glow(SpellFxRenderer.GLOWTEX, m -> {
                for (float[] p : pos) {
                    star(m, p, 0.12f, core);
                }
            });
        }
        case SPORES -> {
            final int core = FxMesh.glow(l.core, 0.7f * k);
            final int haze = FxMesh.argb(l.edge, 0.5f * k);
            c.soft(SpellFxRenderer.SMOKE, m -> {
                for (float[] p : pos) {
                    star(m, p, 0.24f, haze);
                }
            });
            c.glow(SpellFxRenderer.PLASMA, m -> {
                for (float[] p : pos) {
                    m.sphere(p, 0.05f, 4, 6, core, 1f, 1f, age * 0.04f, 0f);
                }
            });
        }
        case RINGS -> {
            final int dark = FxMesh.argb(l.edge, 0.85f * k);
            final int glow = FxMesh.glow(l.body, 0.9f * k);
            // The soft and glow calls are made once per companion inside this loop, not batched. p
            // and e1 are fresh per iteration, so each closure sees its own ring.
            for (int i = 0; i < count; i++) {
                final float[] p = pos[i];
                // e2 is world up and e1 is the tangent turned about world up, so each ring stands
                // vertical and spins about its own vertical axis.
                final float[] e1 = FxMesh.rot(tan[i], v(0, 1, 0), age * 0.08f + i);
                final float[] e2 = v(0, 1, 0);
                c.soft(SpellFxRenderer.SMOKE, m -> m.annulus(p, e1, e2, 0.07f, 0.13f, 16,
                        dark, dark, 2f, 0f, 0f, 1f));
                c.glow(SpellFxRenderer.STREAK, m -> m.annulus(p, e1, e2, 0.085f, 0.115f, 16,
                        glow, glow, 2f, age * 0.05f, 0f, 1f));
            }
        }
        case BLADES -> {
            final int air = FxMesh.argb(0xFFFFFF, 0.7f * k);
            final int edge = FxMesh.glow(l.core, 0.6f * k);
            for (int i = 0; i < count; i++) {
                final float[] p = pos[i];
                final float[] t = tan[i];
                final float[] e2 = v(0, 1, 0);
                // Each blade is a short spinning arc.
                final float turn = age * 0.4f + i;
                // Each blade is a nine-point arc of radius 0.2 around the companion, spaced 0.3
                // rad apart for 2.4 rad in all. It lies in the plane of the tangent and world up.
                final float[][] arc = new float[9][];
                final float[][] side = new float[9][];
                final float[] w = new float[9];
                final int[] cols = new int[9];
                for (int j = 0; j < 9; j++) {
                    final float a = turn + j * 0.3f;
                    final float[] dirv = FxMesh.add(FxMesh.mul(t, cos(a)), FxMesh.mul(e2, sin(a)));
                    arc[j] = FxMesh.mad(p, dirv, 0.2f);
                    side[j] = dirv;
                    // The width is 0.08 × sin(π × j / 8): zero at both ends and largest (0.08) at
                    // j = 4, which gives a crescent.
                    w[j] = 0.08f * sin((float) Math.PI * j / 8f);
                    cols[j] = air;
                }
                c.soft(SpellFxRenderer.WIND, m -> m.ribbon(arc, side, w, cols, age * 0.1f, 2f));
                c.glow(SpellFxRenderer.STREAK, m -> {
                    // Eight edge segments join the nine arc points.
                    for (int j = 0; j < 8; j++) {
                        line(m, arc[j], arc[j + 1], 0.01f, edge);
                    }
                });
            }
        }
        case DROPLETS -> {
            final int water = FxMesh.argb(l.body, 0.7f * k);
            final int core = FxMesh.glow(l.core, 0.5f * k);
            c.soft(SpellFxRenderer.WATER, m -> {
                for (float[] p : pos) {
                    m.sphere(p, 0.085f, 5, 8, water, 1f, 1f, age * 0.02f, 0f);
                }
            });
            c.glow(SpellFxRenderer.GLOWTEX, m -> {
                for (float[] p : pos) {
                    star(m, p, 0.12f, core);
                }
            });
            // A faint band tracing the orbit.
            final float[] ctr = v(0f, 1.08f, 0f);
            // Rotating x about x leaves it unchanged, and z rotated by the shared tilt matches how
            // the orbit positions were turned. The band therefore lies in the orbit plane, centred
            // at the same 1.08 lift. Companions bob up to 0.07 off it.
            final float[] e1 = FxMesh.rot(v(1, 0, 0), v(1, 0, 0), tilt);
            final float[] e2 = FxMesh.rot(v(0, 0, 1), v(1, 0, 0), tilt);
            final int band = FxMesh.argb(l.body, 0.35f * k);
            c.soft(SpellFxRenderer.WATER, m -> m.annulus(ctr, e1, e2, radius - 0.03f,
                    radius + 0.03f, 40, band, band, 6f, age * 0.02f, 0f, 1f));
        }
        default -> {
        }
        }
    }

    // ==== Claws =============================================================

    /**
     * Three claw marks below the hand on side {@code sgn}; dark looks give them
     * a smoky body under the glow.
     */
    static void claws(SpellFxRenderer.Ctx c, float k, float grow, float sgn) {
        final Look l = c.s.look;
        final float g = SpellFxRenderer.easeOut(grow);
        // cx moves the claw set 0.05 toward side sgn.
        final float cx = sgn * 0.05f;
        final boolean dark = l.style == com.seldatec.fx.Look.Style.DARK;
        // Dark looks take their body colour from the edge colour and their outline from the body
        // colour. Other looks use the body and core colours.
        final int body = dark ? FxMesh.argb(l.edge, 0.9f * k)
                : FxMesh.glow(l.body, 0.8f * k);
        final int edge = FxMesh.glow(dark ? l.body : l.core, 0.9f * k);

        // Three arcs, parallel and fanned as a hand fans them.
        final float[][][] claws = new float[3][][];
        for (int j = 0; j < 3; j++) {
            // dx is −0.07, 0 and 0.07 for the three claws.
            final float dx = (j - 1) * 0.07f;
            final float[] root = v(cx + dx, -0.6f, -0.09f);
            final float[][] pts = new float[6][];
            for (int i = 0; i < 6; i++) {
                // t runs from 0 to g, so the claws lengthen as they grow.
                final float t = i / 5f * g;
                // The side offset is dx × 0.4 × t, so the outer claws fan apart as they extend. At
                // t = 1 each point is 0.36 lower and 0.07 along −z from its root.
                pts[i] = FxMesh.add(root, v(dx * 0.4f * t, -0.3f * t - 0.06f * t * t,
                        -0.17f * t + 0.1f * t * t));
            }
            claws[j] = pts;
        }
        // One width per claw point, so its length must match the six points in pts. The last
        // width, 0.002, brings each claw nearly to a point.
        final float[] w = {0.05f, 0.045f, 0.036f, 0.026f, 0.014f, 0.002f};

        // Dark looks get a smoky body under the glow.
        if (dark) {
            final int[] cols = {body, body, body, body, body, body};
            c.soft(SpellFxRenderer.SMOKE, m -> {
                for (float[][] pts : claws) {
                    // Two ribbons per claw, one widened along x and one along z, cross at right
                    // angles.
                    m.ribbon(pts, sides(pts, v(1, 0, 0)), w, cols, 0f, 1f);
                    m.ribbon(pts, sides(pts, v(0, 0, 1)), w, cols, 0f, 1f);
                }
            });
        }

        // The last point's colour drops to 0.3k, so the glow fades at the claw tip.
        final int[] glow = {edge, edge, edge, edge, edge,
                FxMesh.glow(dark ? l.body : l.core, 0.3f * k)};
        c.glow(SpellFxRenderer.STREAK, m -> {
            for (float[][] pts : claws) {
                m.ribbon(pts, sides(pts, v(1, 0, 0)), w, glow, 0f, 1f);
                m.ribbon(pts, sides(pts, v(0, 0, 1)), w, glow, 0f, 1f);
            }
        });
    }

    /** The same side vector for every point of a ribbon. */
    private static float[][] sides(float[][] pts, float[] s) {
        final float[][] out = new float[pts.length][];
        for (int i = 0; i < pts.length; i++) {
            // Every slot refers to the same array s, not a copy, so any change made through one
            // slot shows in all of them.
            out[i] = s;
        }
        return out;
    }

    // ==== Ground ============================================================

    /**
     * Marks on the ground around the wearer.
     */
    static void ground(SpellFxRenderer.Ctx c, FormStyle.Ground kind, float k, float grow) {
        final Look l = c.s.look;
        final float age = c.s.ageInTicks;
        final float g = SpellFxRenderer.easeOut(grow);
        // Marks lie in the horizontal plane just above the ground.
        final float[] o = v(0, 0.03f, 0);
        final float[] x = v(1, 0, 0);
        final float[] z = v(0, 0, 1);

        switch (kind) {
        case RIPPLE -> {
            final boolean water = l.style == com.seldatec.fx.Look.Style.LIQUID;
            // Three rings walking outward, out of phase, each fading as it
            // goes.
            for (int i = 0; i < 3; i++) {
                // p cycles from 0 to 1 once every 1 / 0.018 ≈ 55.6 age units. The i / 3 offsets
                // keep the three rings a third of a cycle apart, so a new one starts as the oldest
                // leaves.
                final float p = (age * 0.018f + i / 3f) % 1f;
                // Each ring expands from radius 0.35 to 1.8 and fades as (1 − p)². At p = 0.5 its
                // strength is 0.25k.
                final float r = 0.35f + 1.45f * p;
                final float fade = (1f - p) * (1f - p) * k;
                if (water) {
                    final int col = FxMesh.argb(0xFFFFFF, 0.55f * fade);
                    c.soft(SpellFxRenderer.FOAM, m -> m.annulus(o, x, z, r - 0.05f,
                            r + 0.05f, 40, col, col, 6f, age * 0.01f, 1f, 0f));
                } else {
                    final int col = FxMesh.glow(l.body, 0.6f * fade);
                    c.glow(SpellFxRenderer.STREAK, m -> m.annulus(o, x, z, r - 0.06f,
                            r + 0.06f, 40, col, col, 6f, age * 0.01f, 0f, 1f));
                }
            }
        }
        case CRACKS -> {
            // The glowing disc sits 0.005 above the dark one, so the two layers do not share one
            // plane. The pulse swings the glow alpha between 0.3k and 0.8k.
            final float r = 1.3f * g;
            final float pulse = 0.55f + 0.25f * sin(age * 0.15f);
            // Dark rock with a pulsing glow layered just above it.
            c.soft(SpellFxRenderer.CRACK, m -> m.disc(o, x, z, r, 24,
                    FxMesh.argb(0x080406, 0.9f * k), 0f));
            c.glow(SpellFxRenderer.CRACK_GLOW, m -> m.disc(v(0, 0.035f, 0), x, z, r, 24,
                    FxMesh.glow(l.body, pulse * k), 0f));
        }
        case SCORCH -> {
            final float r = 1.15f * g;
            c.soft(SpellFxRenderer.CRACK, m -> m.disc(o, x, z, r, 24,
                    FxMesh.argb(0x140804, 0.9f * k), 1.3f));
            c.glow(SpellFxRenderer.CRACK_GLOW, m -> m.disc(v(0, 0.035f, 0), x, z, r, 24,
                    FxMesh.glow(l.body, (0.6f + 0.2f * sin(age * 0.2f)) * k), 1.3f));
            // Flames standing upright around the scorch.
            final int flame = FxMesh.glow(l.body, 0.7f * k);
            c.glow(SpellFxRenderer.FLAME, m -> {
                // Six flames stand on a circle of radius 0.5, turned 0.4 rad. Their heights run
                // from 0.08 to 0.28, times g.
                for (int i = 0; i < 6; i++) {
                    final float a = TAU * i / 6f + 0.4f;
                    final float h = (0.18f + 0.1f * sin(age * 0.4f + i * 2f)) * g;
                    SpellFxRenderer.tongue(m, v(cos(a) * 0.5f, 0.02f, sin(a) * 0.5f),
                            0.14f, h, flame, -age * 0.07f, i);
                }
            });
        }
        case SIGIL -> {
            // The larger glyph disc (1.15g) and the smaller one (0.6g), 0.01 higher, turn in
            // opposite directions.
            c.glow(SpellFxRenderer.glyphTex(l), m -> m.disc(o, x, z, 1.15f * g, 32,
                    FxMesh.glow(l.body, 0.5f * k), age * 0.01f));
            c.glow(SpellFxRenderer.glyphTex(l), m -> m.disc(v(0, 0.04f, 0), x, z,
                    0.6f * g, 24, FxMesh.glow(l.core, 0.35f * k), -age * 0.018f));
        }
        case GUST -> {
            final int pale = FxMesh.argb(0xFFFFFF, 0.5f * k);
            // The ring's colour goes from pale to fully transparent white across its width, from a
            // fixed inner radius of 0.45 out to 1.3g.
            c.soft(SpellFxRenderer.WIND, m -> m.annulus(o, x, z, 0.45f, 1.3f * g, 36,
                    pale, FxMesh.argb(0xFFFFFF, 0f), 3f, age * 0.06f, 0f, 1f));
            // And one above it spinning the other way. A vortex, not a ring.
            final float[] up = v(0, 0.25f, 0);
            c.soft(SpellFxRenderer.WIND, m -> m.annulus(up, x, z, 0.4f, 1f * g, 36,
                    pale, FxMesh.argb(0xFFFFFF, 0f), 3f, -age * 0.08f, 0f, 1f));
        }
        // The value passed on here is already eased, so these builders must not ease it again.
        case ROOTS -> roots(c, k, g);
        case BLOOM -> bloomRing(c, k, g);
        default -> {
        }
        }
    }

    /** Roots spreading out from the wearer, every other one leafy once grown. */
    private static void roots(SpellFxRenderer.Ctx c, float k, float g) {
        final float age = c.s.ageInTicks;
        final int count = 7;
        for (int r = 0; r < count; r++) {
            // Root angles are evenly spaced, each moved by up to 0.6 × rnd(17, r). The reach is 1
            // to 1.5 times g, taken from rnd(23, r). Fixed seeds keep each root the same from
            // frame to frame.
            final float a = TAU * r / count + SpellFxRenderer.rnd(17, r) * 0.6f;
            final float reach = (1f + 0.5f * SpellFxRenderer.rnd(23, r)) * g;
            final int n = 8;
            final float[][] pts = new float[n + 1][];
            final float[] radii = new float[n + 1];
            final int[] cols = new int[n + 1];
            for (int i = 0; i <= n; i++) {
                // The root always has nine points. Growth changes its length through reach, not
                // the number of points.
                final float t = (float) i / n;
                // Out and slightly down, wavering as it goes.
                final float wig = sin(t * 6f + r * 1.7f) * 0.08f * t;
                final float rr = 0.15f + reach * t;
                final float aa = a + wig;
                // Each root runs from radius 0.15 out to 0.15 + reach. Its height drops from 0.07
                // to −0.05, so the tip dips below ground level. The tube radius tapers from 0.075
                // to 0.015.
                pts[i] = v(cos(aa) * rr, 0.07f - 0.12f * t * t, sin(aa) * rr);
                radii[i] = 0.075f - 0.06f * t;
                cols[i] = -1;
            }
            c.solid(SpellFxRenderer.BARK, m -> m.tube(pts, radii, cols, 6, 1f, 0f, 0.9f, 0f));
            // Leaves go on the even roots (0, 2, 4 and 6: four of the seven) once eased growth
            // passes 0.6.
            if (g > 0.6f && r % 2 == 0) {
                SpellFxRenderer.leaves(c, pts, 0.16f, 3);
            }
        }
    }

    /** A ring of flowers opening around the wearer. */
    private static void bloomRing(SpellFxRenderer.Ctx c, float k, float g) {
        final Look l = c.s.look;
        final float age = c.s.ageInTicks;
        final int flowers = 9;
        final int petal = FxMesh.argb(l.body, 0.95f * k);
        // petal2 is the body colour mixed 40% toward white. Even petals use petal and odd petals
        // use petal2.
        final int petal2 = FxMesh.argb(FxMesh.mix(l.body, 0xFFFFFF, 0.4f), 0.95f * k);
        // centres is filled only inside the PETAL closure and read by the GLOWTEX closure. The
        // hearts depend on the first closure having run; before that, every entry is null.
        final float[][] centres = new float[flowers][];
        c.soft(SpellFxRenderer.PETAL, m -> {
            for (int f = 0; f < flowers; f++) {
                // Flower angles get a jitter of up to 0.5 rad from rnd(31, f). Their distance
                // ranges from 0.9 to 1.25 using rnd(37, f).
                final float a = TAU * f / flowers + SpellFxRenderer.rnd(31, f) * 0.5f;
                final float rr = 0.9f + 0.35f * SpellFxRenderer.rnd(37, f);
                final float[] ctr = v(cos(a) * rr, 0.05f, sin(a) * rr);
                centres[f] = ctr;
                // Each blooms on its own beat.
                final float open = g * (0.85f + 0.15f * sin(age * 0.05f + f));
                // Five petals per flower around its own centre.
                for (int p = 0; p < 5; p++) {
                    // Adding f turns each flower's five petals by a different amount.
                    final float pa = TAU * p / 5f + f;
                    final float[] out = v(cos(pa), 0f, sin(pa));
                    // lift is measured from vertical. The direction is out × sin(lift) + up ×
                    // cos(lift), which is already unit length. With open = 0, lift = 1.2 (about
                    // 69°); with open = 1, lift = 0.6 (about 34°).
                    final float lift = 1.2f - 0.6f * open; // tucked vs spread
                    final float[] dirv = FxMesh.norm(FxMesh.add(FxMesh.mul(out, (float) Math.sin(lift)),
                            v(0f, (float) Math.cos(lift), 0f)));
                    // If the cross product comes out too short, the side falls back to out turned
                    // 90° in the horizontal plane, which is always a valid width axis.
                    float[] side = FxMesh.norm(FxMesh.cross(dirv, out));
                    if (FxMesh.len(side) < 0.5f) {
                        side = v(-out[2], 0f, out[0]);
                    }
                    // The petal centre moves out along its direction by 0.07 × open + 0.02. Its
                    // length is 0.15 × open + 0.02, so closed petals are still 0.02 long.
                    m.sprite(FxMesh.mad(ctr, dirv, 0.07f * open + 0.02f), side, dirv,
                            0.1f, 0.15f * open + 0.02f, p % 2 == 0 ? petal : petal2);
                }
            }
        });
        // A glowing heart in each flower.
        final int heart = FxMesh.glow(l.core, 0.8f * k);
        c.glow(SpellFxRenderer.GLOWTEX, m -> {
            for (float[] ctr : centres) {
                star(m, FxMesh.add(ctr, v(0, 0.05f, 0)), 0.14f * g, heart);
            }
        });
    }

    // ==== Shared primitives =================================================

    /** One lit point: three crossed cards. */
    static void star(FxMesh m, float[] p, float size, int col) {
        // Three sprites lie in the x–y, z–y and x–z planes through p, so the point shows from
        // every axis.
        m.sprite(p, v(1, 0, 0), v(0, 1, 0), size, size, col);
        m.sprite(p, v(0, 0, 1), v(0, 1, 0), size, size, col);
        m.sprite(p, v(1, 0, 0), v(0, 0, 1), size, size, col);
    }

    /** A cross-sectioned line between two points: two quads at right angles. */
    static void line(FxMesh m, float[] a, float[] b, float w, int col) {
        // Two quads of half-width w, in perpendicular planes through the line, keep it visible
        // from any side. s2 is normalised; s1 comes straight from perp.
        final float[] d = FxMesh.norm(FxMesh.sub(b, a));
        final float[] s1 = FxMesh.perp(d);
        final float[] s2 = FxMesh.norm(FxMesh.cross(d, s1));
        for (float[] s : new float[][] {s1, s2}) {
            m.quad(FxMesh.mad(a, s, -w), FxMesh.mad(b, s, -w),
                    FxMesh.mad(b, s, w), FxMesh.mad(a, s, w), col, 0f, 0f, 1f, 1f);
        }
    }

    /** One spike of light from {@code o}, in direction (cos a·e1 + sin a·e2). */
    private static void ray(FxMesh m, float[] o, float[] e1, float[] e2, float a,
            float r0, float r1, float w0, float w1, int c0, int c1) {
        // dir points along the ray and side lies across it in the same plane. The quad narrows
        // from half-width w0 at r0 to w1 at r1. The base takes c0 and the tip takes c1.
        final float[] dir = FxMesh.add(FxMesh.mul(e1, cos(a)), FxMesh.mul(e2, sin(a)));
        final float[] side = FxMesh.add(FxMesh.mul(e1, -sin(a)), FxMesh.mul(e2, cos(a)));
        final float[] b = FxMesh.mad(o, dir, r0);
        final float[] t = FxMesh.mad(o, dir, r1);
        m.quad(FxMesh.mad(b, side, -w0), FxMesh.mad(t, side, -w1),
                FxMesh.mad(t, side, w1), FxMesh.mad(b, side, w0),
                c0, c1, c1, c0, 0f, 0f, 1f, 1f);
    }

    /** A flame tongue along an arbitrary direction. */
    static void tongueAlong(FxMesh m, float[] base, float[] dir, float w, float h,
            int col, float vOff, int k) {
        // Two crossed sides, turned per tongue by k.
        final float[] s1 = FxMesh.rot(FxMesh.perp(dir), dir, k * 0.7f);
        final float[] s2 = FxMesh.norm(FxMesh.cross(dir, s1));
        for (float[] side : new float[][] {s1, s2}) {
            final float[] p0 = FxMesh.mad(base, side, -w / 2f);
            final float[] p1 = FxMesh.mad(base, side, w / 2f);
            // The top edge is 0.36 × w wide against w at the base, which tapers the tongue. The
            // two top corners take 0xFF000000 instead of col.
            final float[] top = FxMesh.mad(base, dir, h);
            final float[] p2 = FxMesh.mad(top, side, w * 0.18f);
            final float[] p3 = FxMesh.mad(top, side, -w * 0.18f);
            // v runs from 1 + vOff at the base to vOff at the top, so the texture spans the tongue
            // once and scrolls with vOff.
            m.quad(p0, p1, p2, p3, col, col, 0xFF_000000, 0xFF_000000,
                    0f, 1f + vOff, 1f, vOff);
        }
    }

    /**
     * A four-sided double-pointed crystal along {@code axis}, turned by
     * {@code spin}.
     */
    private static void crystal(FxMesh m, float[] p, float[] axis, float spin,
            float len, float w, int col) {
        // The crystal's frame is a perpendicular of the axis turned by spin, plus that vector
        // crossed with the axis. Spinning therefore turns the crystal about its own axis.
        final float[] s1 = FxMesh.rot(FxMesh.perp(axis), axis, spin);
        final float[] s2 = FxMesh.norm(FxMesh.cross(axis, s1));
        final float[] tip = FxMesh.mad(p, axis, len);
        // The lower point is 0.55 as long as the upper one, making an uneven double pyramid.
        final float[] foot = FxMesh.mad(p, axis, -len * 0.55f);
        final float[][] rim = {
                FxMesh.mad(p, s1, w), FxMesh.mad(p, s2, w),
                FxMesh.mad(p, s1, -w), FxMesh.mad(p, s2, -w)
        };
        // Each of the four rim edges gets a triangle to the tip and a reversed one to the foot:
        // eight faces in all.
        for (int f = 0; f < 4; f++) {
            final float[] a = rim[f];
            final float[] b = rim[(f + 1) % 4];
            m.quad(a, b, tip, tip, col, 0f, 1f, 1f, 0f);
            m.quad(b, a, foot, foot, col, 0f, 1f, 1f, 0f);
        }
    }

}
