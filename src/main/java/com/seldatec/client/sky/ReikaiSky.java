package com.seldatec.client.sky;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.logging.LogUtils;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;

import java.util.Random;

import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.client.renderer.state.level.SkyRenderState;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.client.CustomSkyboxRenderer;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * Reikai sky: an indigo firmament with a swaying aurora, a tilted river band carrying drifting motes,
 * two counter-turning lantern fleets and a pulsing white moon, all through the standard skybox pass.
 */
final class ReikaiSky implements CustomSkyboxRenderer {

    private static final Identifier WHITE = SkyKit.tex("white");
    private static final Identifier MOON = SkyKit.tex("reikai/soul_moon");
    private static final Identifier MOON_GLOW = SkyKit.tex("reikai/moon_glow");
    private static final Identifier RIVER = SkyKit.tex("reikai/river");
    private static final Identifier MOTE = SkyKit.tex("reikai/mote");
    private static final Identifier LANTERN = SkyKit.tex("reikai/lantern");
    private static final Identifier AURORA = SkyKit.tex("reikai/aurora");

    // The river band is tilted so it never stands level.
    private static final float RIVER_TILT = 0.41887903F; // 24 deg
    private static final float RIVER_AZIMUTH = 0.61086524F; // 35 deg
    private static final float RIVER_HALF_WIDTH = 0.15707964F; // 9 deg, one side

    private SkyKit.Mesh lid, under;
    private SkyKit.Mesh zenith, dusk, starsFar, starsBright, aurora, river, motes, lanternsFar, lanternsNear;
    private SkyKit.Mesh moonGlow, moonDisc;
    private boolean failed;

    @Override
    public boolean renderSky(LevelRenderState levelState, SkyRenderState sky, Matrix4fc modelViewMatrix, GpuBufferSlice skyFogBuffer) {
        // Once a failure has latched, the custom sky is never retried; returning false makes the
        // game draw its plain sky for the rest of the session.
        if (failed) return false;
        try {
            build();
            // Copied into a mutable matrix. Each draw below wraps it in a fresh Matrix4f, so no
            // rotation leaks from one layer into the next.
            render(levelState, sky, new Matrix4f(modelViewMatrix), skyFogBuffer);
            return true;
        } catch (RuntimeException e) {
            // Also covers a build() that threw partway, so half-built meshes are never drawn or
            // rebuilt.
            failed = true;
            LogUtils.getLogger().error("[seldatec] Reikai sky failed; using the plain sky", e);
            return false;
        }
    }

    private void build() {
        // lid is assigned first, so a non-null lid marks the meshes as already built; build() then
        // runs only once.
        if (lid != null) return;
        lid = SkyKit.disc("Reikai sky lid", 16F);
        under = SkyKit.disc("Reikai dark disc", -16F);
        // Zenith dome, tinted deep indigo when drawn.
        zenith = SkyKit.dome(12F, 90F, 7, 24, 0F, 0.62F, 1F, 0xFFFFFF, 1F, 0F).upload("Reikai zenith", DefaultVertexFormat.POSITION_TEX_COLOR);
        dusk = SkyKit.dusk("Reikai dusk");
        starsFar = SkyKit.stars("Reikai stars", 11, 1100, 0.1F, 0.17F, -25F);
        starsBright = SkyKit.stars("Reikai bright stars", 12, 170, 0.2F, 0.32F, -25F);
        aurora = auroraMesh();
        river = riverMesh();
        motes = motesMesh();
        lanternsFar = lanterns("Reikai lanterns far", 21, 120, 0.45F, 0.8F, 0.97F);
        lanternsNear = lanterns("Reikai lanterns near", 22, 60, 0.8F, 1.45F, 0.92F);
        moonGlow = SkyKit.body("Reikai moon glow", DefaultVertexFormat.POSITION_TEX);
        moonDisc = SkyKit.body("Reikai moon", DefaultVertexFormat.POSITION_TEX_COLOR);
    }

    private void render(LevelRenderState levelState, SkyRenderState s, Matrix4f view, GpuBufferSlice skyFogBuffer) {
        float seconds = SkyKit.seconds(levelState.gameTime, levelState.worldPartialTicks);
        float vivid = s.rainBrightness;
        // Fallback violet for when the state carries no sky colour.
        Vector3f heaven = s.skyColor == null ? new Vector3f(0.48F, 0.42F, 0.82F) : new Vector3f(s.skyColor);
        AbstractTexture white = SkyKit.texture(WHITE), moon = SkyKit.texture(MOON), moonHalo = SkyKit.texture(MOON_GLOW);
        AbstractTexture riverTex = SkyKit.texture(RIVER), mote = SkyKit.texture(MOTE), lantern = SkyKit.texture(LANTERN);
        AbstractTexture auroraTex = SkyKit.texture(AURORA);
        // Index needs vary by mesh; reserve once for the largest so every draw reuses the buffer.
        SkyKit.reserveIndices(Math.max(starsFar.indices(), Math.max(motes.indices(), zenith.indices())));

        SkyKit.pass(skyFogBuffer, p -> {
            SkyKit.sky(p, lid, view, new Vector4f(heaven, 1));
            // The vault: a darker, bluer indigo climbing into the crown.
            SkyKit.blend(p, zenith, view, new Vector4f(0.1F, 0.09F, 0.3F, 1), white);
            if (s.sunriseAndSunsetColor != null) SkyKit.dusk(p, dusk, view, s.sunAngle, s.sunriseAndSunsetColor);

            // Rain dims the stars. At zero the whole star block is skipped.
            float starAlpha = s.starBrightness * vivid;
            if (starAlpha > 0) {
                Matrix4f sky = new Matrix4f(view).rotateY(-Mth.HALF_PI).rotateX(s.starAngle + seconds * 0.0012F);
                SkyKit.starsDraw(p, starsFar, sky, new Vector4f(0.78F, 0.86F, 1F, starAlpha * 0.75F));
                SkyKit.starsDraw(p, starsBright, sky, new Vector4f(1F, 0.94F, 0.82F, starAlpha));
            }

            // Aurora curtain: a broad, faint ribbon that sways and breathes.
            float curtain = Mth.sin(seconds * 0.045F) * 5.0F * Mth.DEG_TO_RAD;
            // Flare stays between 0.1 and 0.5, then is scaled by rain brightness.
            float flare = 0.3F + 0.14F * Mth.sin(seconds * 0.21F) + 0.06F * Mth.sin(seconds * 0.77F);
            SkyKit.glow(p, aurora, new Matrix4f(view).rotateY(curtain), new Vector4f(0.75F, 1F, 0.9F, flare * vivid), auroraTex);

            // The river and its motes share the one tilted band.
            float phase = seconds * 0.0025F; // the whole band turns slowly
            // Water alpha swings between 0.60 and 0.76.
            float water = 0.68F + 0.08F * Mth.sin(seconds * 0.33F);
            SkyKit.blend(p, river, new Matrix4f(view).rotateY(phase), new Vector4f(0.86F, 0.96F, 1F, water * vivid), riverTex);
            // This repeats riverPoint's azimuth-then-tilt order, so motes built in the band's
            // local frame land on the river. The river itself has that rotation baked into its
            // vertices, so its draw only adds phase.
            Matrix4f bandFrame = new Matrix4f(view).rotateY(phase).rotateY(RIVER_AZIMUTH).rotateX(RIVER_TILT);
            // Motes carried along the current, gently wheeling.
            SkyKit.glow(p, motes, bandFrame.rotateZ(seconds * 0.018F), new Vector4f(0.8F, 0.96F, 1F, 0.95F * vivid), mote);
            // Lanterns: a far fleet turning slowly, a near one turning against it for parallax.
            SkyKit.glow(p, lanternsFar, new Matrix4f(view).rotateY(seconds * 0.0035F), new Vector4f(1F, 0.82F, 0.58F, 0.55F * vivid), lantern);
            SkyKit.glow(p, lanternsNear, new Matrix4f(view).rotateY(-seconds * 0.0055F), new Vector4f(1F, 0.88F, 0.66F, 0.85F * vivid), lantern);

            // The moon, its halo breathing faintly.
            float moonPulse = 0.5F + 0.08F * Mth.sin(seconds * 0.4F);
            // The halo pulses between 0.42 and 0.58 alpha and slowly spins. The disc below does
            // not spin.
            SkyKit.glow(p, moonGlow, SkyKit.body(view, s.moonAngle, 52F, seconds * 0.015F), new Vector4f(1F, 1F, 1F, moonPulse * vivid), moonHalo);
            SkyKit.blend(p, moonDisc, SkyKit.body(view, s.moonAngle, 22F, 0F), new Vector4f(1F, 1F, 1F, vivid), moon);

            if (s.shouldRenderDarkDisc) {
                SkyKit.sky(p, under, new Matrix4f(view).translate(0F, 12F, 0F), new Vector4f(0, 0, 0, 1));
            }
        });
    }

    // █ Shapes ████████████████████████████████████████████████████

    /**
     * A curtain band spanning 140 degrees of azimuth, its base and crown rising and sinking across
     * the width, so it reads as a ribbon of light rather than a solid veil.
     */
    private static SkyKit.Mesh auroraMesh() {
        SkyKit.Quads q = new SkyKit.Quads();
        int cols = 48;
        for (int i = 0; i < cols; i++) {
            // Each of the 48 columns spans about 2.9 degrees of the 140-degree width.
            float a0 = Mth.lerp(i / (float) cols, -70F, 70F);
            float a1 = Mth.lerp((i + 1) / (float) cols, -70F, 70F);
            // The base wavers between 6 and 12 degrees. The crown sits 14 to 28 degrees above it.
            float lower0 = 9F + 3F * Mth.sin(i * 0.47F), lower1 = 9F + 3F * Mth.sin((i + 1) * 0.47F);
            float upper0 = lower0 + 21F + 7F * Mth.sin(i * 0.31F + 1F);
            float upper1 = lower1 + 21F + 7F * Mth.sin((i + 1) * 0.31F + 1F);
            // The radius varies between 94 and 98, so the curtain stays inside the 100 sphere of
            // the river.
            float radius0 = SkyKit.R * (0.96F + 0.02F * Mth.sin(i * 0.9F));
            float radius1 = SkyKit.R * (0.96F + 0.02F * Mth.sin((i + 1) * 0.9F));
            // U runs from 0 to 3 across the curtain, so the texture repeats three times. V is 1 at
            // the base and 0 at the crown.
            float tA0 = 3F * i / cols, tA1 = 3F * (i + 1) / cols;
            q.quad(
                    SkyKit.dir(a0, lower0).mul(radius0), SkyKit.dir(a1, lower1).mul(radius1),
                    SkyKit.dir(a1, upper1).mul(radius1), SkyKit.dir(a0, upper0).mul(radius0),
                    new float[]{tA0, 1F, tA1, 1F, tA1, 0F, tA0, 0F}, new int[]{-1, -1, -1, -1});
        }
        return q.upload("Reikai aurora", DefaultVertexFormat.POSITION_TEX);
    }

    /** Point on the tilted river band, at an angle along it and a latitude across it. */
    private static Vector3f riverPoint(float angle, float latitude, float radius) {
        // Local frame: angle sweeps the XY plane and latitude lifts toward Z. The band then gets
        // the azimuth and tilt.
        Vector3f p = new Vector3f(Mth.cos(angle) * Mth.cos(latitude), Mth.sin(angle) * Mth.cos(latitude), Mth.sin(latitude)).mul(radius);
        return new Matrix4f().rotateY(RIVER_AZIMUTH).rotateX(RIVER_TILT).transformPosition(p);
    }

    private static SkyKit.Mesh riverMesh() {
        SkyKit.Quads q = new SkyKit.Quads();
        int cols = 128;
        for (int i = 0; i < cols; i++) {
            // Each of the 128 columns covers about 2.8 degrees of the full ring.
            float a0 = Mth.TWO_PI * i / cols, a1 = Mth.TWO_PI * (i + 1) / cols;
            Vector3f p00 = riverPoint(a0, -RIVER_HALF_WIDTH, SkyKit.R), p10 = riverPoint(a1, -RIVER_HALF_WIDTH, SkyKit.R);
            Vector3f p11 = riverPoint(a1, RIVER_HALF_WIDTH, SkyKit.R), p01 = riverPoint(a0, RIVER_HALF_WIDTH, SkyKit.R);
            // The stream texture repeats 9 times around the band.
            float t0 = 9F * i / cols, t1 = 9F * (i + 1) / cols;
            q.quad(p00, p10, p11, p01, new float[]{t0, 0F, t1, 0F, t1, 1F, t0, 1F},
                    new int[]{fade(p00), fade(p10), fade(p11), fade(p01)});
        }
        return q.upload("Reikai river", DefaultVertexFormat.POSITION_TEX_COLOR);
    }

    /** Vertex alpha by elevation: transparent at -2 degrees, fully opaque from 12 degrees up. */
    private static int fade(Vector3f p) {
        // The clamp keeps asin defined when rounding pushes the ratio a little past ±1.
        float altitude = (float) Math.toDegrees(Math.asin(Mth.clamp(p.y / p.length(), -1F, 1F)));
        // Examples: -2° gives 0, 5° gives 0.5 (7 / 14), and 12° or higher gives 1.
        return SkyKit.argb(Mth.clamp((altitude + 2F) / 14F, 0F, 1F), 0xFFFFFF);
    }

    private static SkyKit.Mesh motesMesh() {
        // A fixed seed gives the same mote layout on every run.
        Random r = new Random(31);
        SkyKit.Quads q = new SkyKit.Quads();
        for (int i = 0; i < 260; i++) {
            // Bias every mote onto the river band; the band frame is applied when drawing.
            float a = r.nextFloat() * Mth.TWO_PI;
            // The spread is about 3.4 degrees (9 × 0.38), so most motes fall within the 9-degree
            // half-width. The Gaussian has no bound, so a few drift outside it.
            float lat = (float) r.nextGaussian() * RIVER_HALF_WIDTH * 0.38F;
            Vector3f p = new Vector3f(Mth.cos(a) * Mth.cos(lat), Mth.sin(a) * Mth.cos(lat), Mth.sin(lat));
            // A radius of 98.5 places the motes just inside the river's 100.
            q.billboard(p, 98.5F, 0.22F + r.nextFloat() * 0.42F, 0xFFFFFFFF);
        }
        return q.upload("Reikai motes", DefaultVertexFormat.POSITION_TEX);
    }

    /** A scatter of warm lantern lights, clustered toward the horizon. */
    private static SkyKit.Mesh lanterns(String label, long seed, int count, float minSize, float maxSize, float distance) {
        // Each fleet's seed fixes its layout, so the two fleets differ but never change between
        // runs.
        Random r = new Random(seed);
        SkyKit.Quads q = new SkyKit.Quads();
        for (int i = 0; i < count; i++) {
            float az = r.nextFloat() * 360F;
            // The power of 1.8 pulls lanterns toward the horizon. Elevation spans 3 to 48 degrees,
            // and a draw of 0.5 lands near 16 degrees.
            float el = 3F + 45F * (float) Math.pow(r.nextFloat(), 1.8D);
            q.billboard(SkyKit.dir(az, el), SkyKit.R * distance, Mth.lerp(r.nextFloat(), minSize, maxSize), 0xFFFFFFFF);
        }
        return q.upload(label, DefaultVertexFormat.POSITION_TEX);
    }
}
