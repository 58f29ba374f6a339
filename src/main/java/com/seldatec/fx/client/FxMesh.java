package com.seldatec.fx.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.texture.OverlayTexture;

/**
 * Emits effect geometry as quads into one vertex stream: every shape is
 * broken into four-corner faces (a triangle repeats its last corner), each
 * corner carrying position, colour, uv, overlay, light and the face normal.
 *
 * <p>Points are {@code float[3]} in the pose's local space. The static
 * vector and colour helpers always return new arrays and never change their
 * inputs, so callers may share points between shapes.</p>
 */
final class FxMesh {
    private static final float TAU = (float) (Math.PI * 2.0);

    private final PoseStack.Pose pose;
    private final VertexConsumer buf;
    private final int light;
    /** Additive streams ignore alpha, so the camera fade darkens the colour as well. */
    private final boolean additive;
    private final float camX;
    private final float camY;
    private final float camZ;
    private final float near;
    private final float far;
    /** Corners emitted so far; a face is complete when this is a multiple of four. */
    private int corners;
    private float[] lastP = {0, 0, 0};
    private int lastC;
    private float lastU;
    private float lastV;
    private float[] lastN = {0, 1, 0};

    /**
     * A stream over {@code buf}. Corners nearer the camera (given in the same local space as the
     * points) than {@code near} vanish and fade in up to {@code far}; near == far == 0 turns the
     * fade off.
     */
    FxMesh(PoseStack.Pose pose, VertexConsumer buf, int light, boolean additive,
            float camX, float camY, float camZ, float near, float far) {
        this.pose = pose;
        this.buf = buf;
        this.light = light;
        this.additive = additive;
        this.camX = camX;
        this.camY = camY;
        this.camZ = camZ;
        this.near = near;
        this.far = far;
    }

    // ==== Shapes ============================================================

    /** A face a, b, c, d with a colour per corner; uv a(u0, v0), b(u1, v0), c(u1, v1), d(u0, v1). */
    void quad(float[] a, float[] b, float[] c, float[] d, int ca, int cb, int cc, int cd,
            float u0, float v0, float u1, float v1) {
        face(a, b, c, d, ca, cb, cc, cd, new float[] {u0, v0, u1, v0, u1, v1, u0, v1});
    }

    /** The same face in one colour. */
    void quad(float[] a, float[] b, float[] c, float[] d, int col, float u0, float v0, float u1, float v1) {
        quad(a, b, c, d, col, col, col, col, u0, v0, u1, v1);
    }

    /**
     * Pads a face left half-written (a draw that failed midway) by repeating its last corner, so
     * the stream stays in whole faces.
     */
    void closeQuad() {
        while (corners % 4 != 0) {
            corner(lastP, lastC, lastU, lastV, lastN);
        }
    }

    /** A card centred on {@code p}, {@code w} wide along {@code e1} and {@code h} tall along {@code e2}. */
    void sprite(float[] p, float[] e1, float[] e2, float w, float h, int col) {
        final float[] x = mul(e1, w * 0.5f);
        final float[] y = mul(e2, h * 0.5f);
        // v = 0 at the +e2 end, so a card stood along e2 shows its texture upright.
        quad(add(sub(p, x), y), add(add(p, x), y), sub(add(p, x), y), sub(sub(p, x), y),
                col, 0f, 0f, 1f, 1f);
    }

    /**
     * A flat disc of radius {@code r} in the plane of {@code e1}, {@code e2}; the whole texture
     * covers it, turned by {@code spin} radians.
     */
    void disc(float[] o, float[] e1, float[] e2, float r, int segs, int col, float spin) {
        for (int i = 0; i < segs; i++) {
            final float a0 = TAU * i / segs;
            final float a1 = TAU * (i + 1) / segs;
            final float[] p0 = mad(mad(o, e1, cos(a0 + spin) * r), e2, sin(a0 + spin) * r);
            final float[] p1 = mad(mad(o, e1, cos(a1 + spin) * r), e2, sin(a1 + spin) * r);
            final float u0 = 0.5f + 0.5f * cos(a0);
            final float v0 = 0.5f + 0.5f * sin(a0);
            final float u1 = 0.5f + 0.5f * cos(a1);
            final float v1 = 0.5f + 0.5f * sin(a1);
            face(o, p0, p1, p1, col, col, col, col, new float[] {0.5f, 0.5f, u0, v0, u1, v1, u1, v1});
        }
    }

    /**
     * A flat ring between {@code rIn} and {@code rOut} in the plane of {@code e1}, {@code e2}:
     * colour and v run from the inner to the outer edge, u goes {@code uRep} times round from
     * {@code uOff}.
     */
    void annulus(float[] o, float[] e1, float[] e2, float rIn, float rOut, int segs,
            int cIn, int cOut, float uRep, float uOff, float vIn, float vOut) {
        for (int i = 0; i < segs; i++) {
            final float a0 = TAU * i / segs;
            final float a1 = TAU * (i + 1) / segs;
            final float[] d0 = add(mul(e1, cos(a0)), mul(e2, sin(a0)));
            final float[] d1 = add(mul(e1, cos(a1)), mul(e2, sin(a1)));
            quad(mad(o, d0, rIn), mad(o, d1, rIn), mad(o, d1, rOut), mad(o, d0, rOut),
                    cIn, cIn, cOut, cOut, uOff + uRep * i / segs, vIn, uOff + uRep * (i + 1) / segs, vOut);
        }
    }

    /**
     * An upright wall round the y axis through {@code o}: radius {@code r0}, colour {@code c0} and
     * v {@code v0} at height {@code y0}, rising to {@code r1}, {@code c1}, {@code v1} at {@code y1}.
     */
    void band(float[] o, float r0, float r1, float y0, float y1, int segs, int c0, int c1,
            float uRep, float uOff, float v0, float v1) {
        final float[] x = {1, 0, 0};
        final float[] z = {0, 0, 1};
        final float[] b = mad(o, new float[] {0, 1, 0}, y0);
        final float[] t = mad(o, new float[] {0, 1, 0}, y1);
        for (int i = 0; i < segs; i++) {
            final float a0 = TAU * i / segs;
            final float a1 = TAU * (i + 1) / segs;
            final float[] d0 = add(mul(x, cos(a0)), mul(z, sin(a0)));
            final float[] d1 = add(mul(x, cos(a1)), mul(z, sin(a1)));
            quad(mad(b, d0, r0), mad(b, d1, r0), mad(t, d1, r1), mad(t, d0, r1),
                    c0, c0, c1, c1, uOff + uRep * i / segs, v0, uOff + uRep * (i + 1) / segs, v1);
        }
    }

    /** A sphere of {@code lat} rings and {@code lon} slices, the texture repeated uRep × vRep times. */
    void sphere(float[] c, float r, int lat, int lon, int col, float uRep, float vRep, float uOff, float vOff) {
        dome(c, r, (float) (-Math.PI / 2.0), lat, lon, col, col, uRep, vRep, uOff, vOff);
    }

    /**
     * The part of a sphere above latitude {@code low} (radians; -π/2 gives the whole sphere), its
     * colour running from {@code cLow} at that edge to {@code cTop} at the top.
     */
    void dome(float[] o, float r, float low, int lat, int lon, int cLow, int cTop,
            float uRep, float vRep, float uOff, float vOff) {
        final float high = (float) (Math.PI / 2.0);
        for (int i = 0; i < lat; i++) {
            final float f0 = (float) i / lat;
            final float f1 = (float) (i + 1) / lat;
            final float p0 = low + (high - low) * f0;
            final float p1 = low + (high - low) * f1;
            final int c0 = mix(cLow, cTop, f0);
            final int c1 = mix(cLow, cTop, f1);
            for (int j = 0; j < lon; j++) {
                final float t0 = TAU * j / lon;
                final float t1 = TAU * (j + 1) / lon;
                quad(mad(o, unit(p0, t0), r), mad(o, unit(p0, t1), r), mad(o, unit(p1, t1), r),
                        mad(o, unit(p1, t0), r), c0, c0, c1, c1,
                        uOff + uRep * j / lon, vOff + vRep * (1f - f0),
                        uOff + uRep * (j + 1) / lon, vOff + vRep * (1f - f1));
            }
        }
    }

    /**
     * A tube through {@code pts} with a radius and colour per point and {@code sides} faces round.
     * u goes {@code uRep} times round, shifted by {@code twist} per block of length; v starts at
     * {@code vOff} and grows by {@code vPerBlock} per block.
     */
    void tube(float[][] pts, float[] radii, int[] cols, int sides, float uRep, float vOff,
            float vPerBlock, float twist) {
        tube(pts, radii, cols, sides, uRep, 0f, vOff, vPerBlock, twist);
    }

    private void tube(float[][] pts, float[] radii, int[] cols, int sides, float uRep, float uOff,
            float vOff, float vPerBlock, float twist) {
        final int n = pts.length;
        if (n < 2) {
            return;
        }
        final float[][][] ring = new float[n][][];
        final float[] along = new float[n];
        // The first direction comes from the first point that differs from the start.
        float[] t = {0, 1, 0};
        for (int k = 1; k < n; k++) {
            if (len(sub(pts[k], pts[0])) > 1e-6f) {
                t = norm(sub(pts[k], pts[0]));
                break;
            }
        }
        float[] nrm = perp(t);
        for (int i = 0; i < n; i++) {
            final float[] d = sub(pts[Math.min(n - 1, i + 1)], pts[Math.max(0, i - 1)]);
            // A zero step (repeated points) keeps the previous direction.
            if (len(d) > 1e-6f) {
                t = norm(d);
            }
            // The side vector is carried from point to point, so the rings do not flip.
            final float[] carried = sub(nrm, mul(t, dot(nrm, t)));
            nrm = len(carried) > 1e-4f ? norm(carried) : perp(t);
            final float[] bi = cross(t, nrm);
            if (i > 0) {
                along[i] = along[i - 1] + len(sub(pts[i], pts[i - 1]));
            }
            ring[i] = new float[sides][];
            for (int j = 0; j < sides; j++) {
                final float a = TAU * j / sides;
                ring[i][j] = add(pts[i], add(mul(nrm, cos(a) * radii[i]), mul(bi, sin(a) * radii[i])));
            }
        }
        for (int i = 0; i < n - 1; i++) {
            final float v0 = vOff + along[i] * vPerBlock;
            final float v1 = vOff + along[i + 1] * vPerBlock;
            final float s0 = uOff + along[i] * twist;
            final float s1 = uOff + along[i + 1] * twist;
            for (int j = 0; j < sides; j++) {
                final int k = (j + 1) % sides;
                final float u0 = uRep * j / sides;
                final float u1 = uRep * (j + 1) / sides;
                face(ring[i][j], ring[i][k], ring[i + 1][k], ring[i + 1][j],
                        cols[i], cols[i], cols[i + 1], cols[i + 1],
                        new float[] {u0 + s0, v0, u1 + s0, v0, u1 + s1, v1, u0 + s1, v1});
            }
        }
    }

    /**
     * A truncated cone from {@code a} (radius r0, colour c0, v0) to {@code b} (r1, c1, v1), in
     * {@code rings} steps of {@code sides} faces; u goes {@code uRep} times round from {@code uOff}.
     */
    void cylinder(float[] a, float[] b, float r0, float r1, int c0, int c1, int sides, int rings,
            float uRep, float uOff, float v0, float v1) {
        final int n = Math.max(1, rings);
        final float[][] pts = new float[n + 1][];
        final float[] radii = new float[n + 1];
        final int[] cols = new int[n + 1];
        for (int i = 0; i <= n; i++) {
            final float f = (float) i / n;
            pts[i] = mad(a, sub(b, a), f);
            radii[i] = r0 + (r1 - r0) * f;
            cols[i] = mix(c0, c1, f);
        }
        final float length = len(sub(b, a));
        // The tube counts v per block, so v runs from v0 at a to v1 at b over the length.
        tube(pts, radii, cols, sides, uRep, uOff, v0, length > 1e-6f ? (v1 - v0) / length : 0f, 0f);
    }

    /**
     * A flat strip through {@code pts}, {@code widths[i]} wide along {@code sides[i]} at each
     * point; u runs across it, v from {@code vOff} growing by {@code vPerBlock} per block.
     */
    void ribbon(float[][] pts, float[][] sides, float[] widths, int[] cols, float vOff, float vPerBlock) {
        float along = 0f;
        for (int i = 0; i < pts.length - 1; i++) {
            final float step = len(sub(pts[i + 1], pts[i]));
            final float va = vOff + along * vPerBlock;
            final float vb = vOff + (along + step) * vPerBlock;
            final float[] a0 = mad(pts[i], sides[i], -widths[i] * 0.5f);
            final float[] a1 = mad(pts[i], sides[i], widths[i] * 0.5f);
            final float[] b0 = mad(pts[i + 1], sides[i + 1], -widths[i + 1] * 0.5f);
            final float[] b1 = mad(pts[i + 1], sides[i + 1], widths[i + 1] * 0.5f);
            face(a0, a1, b1, b0, cols[i], cols[i], cols[i + 1], cols[i + 1],
                    new float[] {0f, va, 1f, va, 1f, vb, 0f, vb});
            along += step;
        }
    }

    // ==== Emission ==========================================================

    private void face(float[] a, float[] b, float[] c, float[] d, int ca, int cb, int cc, int cd, float[] uv) {
        // The cross of the diagonals is the face normal, and stays defined for a triangle (c == d).
        float[] n = cross(sub(c, a), sub(d, b));
        n = len(n) > 1e-9f ? norm(n) : new float[] {0, 1, 0};
        corner(a, ca, uv[0], uv[1], n);
        corner(b, cb, uv[2], uv[3], n);
        corner(c, cc, uv[4], uv[5], n);
        corner(d, cd, uv[6], uv[7], n);
    }

    private void corner(float[] p, int argb, float u, float v, float[] n) {
        lastP = p;
        lastC = argb;
        lastU = u;
        lastV = v;
        lastN = n;
        buf.addVertex(pose, p[0], p[1], p[2])
                .setColor(fade(argb, p))
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(pose, n[0], n[1], n[2]);
        corners++;
    }

    /** The colour as seen from the camera: corners inside {@code near} vanish, fading in to {@code far}. */
    private int fade(int argb, float[] p) {
        if (near == 0f && far == 0f) {
            return argb;
        }
        final float dx = p[0] - camX;
        final float dy = p[1] - camY;
        final float dz = p[2] - camZ;
        final float dist = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        final float f = SpellFxRenderer.smooth((dist - near) / Math.max(1e-4f, far - near));
        if (f >= 1f) {
            return argb;
        }
        final int a = Math.round((argb >>> 24) * f);
        if (!additive) {
            return (a << 24) | (argb & 0xFFFFFF);
        }
        return (a << 24) | (scale(argb >> 16, f) << 16) | (scale(argb >> 8, f) << 8) | scale(argb, f);
    }

    private static int scale(int channel, float f) {
        return Math.round((channel & 0xFF) * f);
    }

    private static float[] unit(float lat, float lon) {
        return new float[] {cos(lat) * cos(lon), sin(lat), cos(lat) * sin(lon)};
    }

    private static float sin(float v) {
        return (float) Math.sin(v);
    }

    private static float cos(float v) {
        return (float) Math.cos(v);
    }

    // ==== Vectors ===========================================================

    static float[] add(float[] a, float[] b) {
        return new float[] {a[0] + b[0], a[1] + b[1], a[2] + b[2]};
    }

    static float[] sub(float[] a, float[] b) {
        return new float[] {a[0] - b[0], a[1] - b[1], a[2] - b[2]};
    }

    static float[] mul(float[] a, float k) {
        return new float[] {a[0] * k, a[1] * k, a[2] * k};
    }

    /** {@code a + b · k}. */
    static float[] mad(float[] a, float[] b, float k) {
        return new float[] {a[0] + b[0] * k, a[1] + b[1] * k, a[2] + b[2] * k};
    }

    /** The unit vector along {@code a}; a zero vector stays zero. */
    static float[] norm(float[] a) {
        final float l = len(a);
        return l > 1e-9f ? mul(a, 1f / l) : new float[] {0, 0, 0};
    }

    static float[] cross(float[] a, float[] b) {
        return new float[] {a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]};
    }

    static float dot(float[] a, float[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    static float len(float[] a) {
        return (float) Math.sqrt(dot(a, a));
    }

    /** Some unit vector at right angles to {@code d}. */
    static float[] perp(float[] d) {
        // Crossing with the axis least along d keeps the result well away from zero.
        final float[] axis = Math.abs(d[1]) < 0.9f * len(d) ? new float[] {0, 1, 0} : new float[] {1, 0, 0};
        return norm(cross(d, axis));
    }

    /** {@code v} turned by {@code angle} radians about {@code axis} (right-handed). */
    static float[] rot(float[] v, float[] axis, float angle) {
        final float[] k = norm(axis);
        final float c = cos(angle);
        final float s = sin(angle);
        // Rodrigues: v·cos + (k × v)·sin + k·(k · v)(1 − cos).
        return mad(add(mul(v, c), mul(cross(k, v), s)), k, dot(k, v) * (1f - c));
    }

    // ==== Colours ===========================================================

    /** {@code rgb} with alpha {@code a} (0..1, clamped) for blended layers. */
    static int argb(int rgb, float a) {
        return (alpha(a) << 24) | (rgb & 0xFFFFFF);
    }

    /**
     * {@code rgb} at strength {@code a} for additive layers: the colour itself is scaled, since
     * adding ignores alpha; alpha carries the same strength.
     */
    static int glow(int rgb, float a) {
        final float k = Math.max(0f, Math.min(1f, a));
        return (alpha(a) << 24) | (scale(rgb >> 16, k) << 16) | (scale(rgb >> 8, k) << 8) | scale(rgb, k);
    }

    /** Each channel (alpha included) from {@code c0} at t = 0 to {@code c1} at t = 1. */
    static int mix(int c0, int c1, float t) {
        t = Math.max(0f, Math.min(1f, t));
        int out = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            final int a = (c0 >>> shift) & 0xFF;
            final int b = (c1 >>> shift) & 0xFF;
            out |= Math.round(a + (b - a) * t) << shift;
        }
        return out;
    }

    private static int alpha(float a) {
        return Math.round(Math.max(0f, Math.min(1f, a)) * 255f);
    }
}
