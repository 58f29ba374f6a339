/*
 * Draws the Makai realm's sky through NeoForge's custom skybox hook. The first renderSky call
 * builds every mesh through SkyKit and keeps the meshes in fields. Each call then draws all layers
 * within one SkyKit pass, from the lid and horizon through stars, barrier and embers to the sun,
 * the moon and the dark disc, animated by a seconds value taken from game time. Any
 * RuntimeException during building or drawing sets failed, and from then on renderSky returns
 * false at once on every call.
 */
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
 * Makai's sky: a burning horizon, sparse stars, a flashing barrier dome, drifting embers, a black
 * sun with its corona and a blood moon. If rendering ever fails, it falls back to the plain sky.
 */
final class MakaiSky implements CustomSkyboxRenderer {
    private static final Identifier WHITE = SkyKit.tex("white");
    private static final Identifier MOON = SkyKit.tex("makai/blood_moon");
    private static final Identifier MOON_GLOW = SkyKit.tex("makai/moon_glow");
    private static final Identifier ECLIPSE = SkyKit.tex("makai/eclipse");
    private static final Identifier CORONA = SkyKit.tex("makai/corona");
    private static final Identifier BARRIER = SkyKit.tex("makai/barrier");
    private static final Identifier EMBER = SkyKit.tex("makai/ember");
    private static final Identifier HORIZON = SkyKit.tex("makai/horizon");

    private SkyKit.Mesh lid;
    private SkyKit.Mesh under;
    private SkyKit.Mesh zenith;
    private SkyKit.Mesh horizon;
    private SkyKit.Mesh dusk;
    private SkyKit.Mesh stars;
    private SkyKit.Mesh barrier;
    private SkyKit.Mesh embersFar;
    private SkyKit.Mesh embersNear;
    private SkyKit.Mesh sunGlow;
    private SkyKit.Mesh sunDisc;
    private SkyKit.Mesh moonGlow;
    private SkyKit.Mesh moonDisc;
    private boolean failed;

    /**
     * Returns true only when this class drew the frame. The read-only view is copied into a
     * Matrix4f because render takes the mutable type.
     */
    @Override
    public boolean renderSky(
            LevelRenderState level, SkyRenderState state, Matrix4fc modelView, GpuBufferSlice skyFog) {
        if (failed) {
            return false;
        }
        try {
            build();
            render(level, state, new Matrix4f(modelView), skyFog);
            return true;
        } catch (RuntimeException failure) {
            failed = true;
            LogUtils.getLogger().error("[seldatec] Makai sky failed; using the plain sky", failure);
            return false;
        }
    }

    /**
     * lid doubles as the built flag, so the meshes are uploaded only once. If a throw interrupts
     * building, the later fields stay null, but renderSky has then set failed and never calls
     * build or render again. Star and ember layouts come from fixed seeds, so the same sky results
     * each time.
     */
    private void build() {
        if (lid != null) {
            return;
        }
        // The sky lid above and the dark disc below.
        lid = SkyKit.disc("Makai sky lid", 16.0F);
        under = SkyKit.disc("Makai dark disc", -16.0F);
        // Dark zenith over a burning horizon band.
        zenith = SkyKit.dome(20.0F, 90.0F, 7, 24, 0.00F, 0.78F, 1.00F, 0x00FFFFFF, 1.0F, 0.0F)
                .upload("Makai zenith", DefaultVertexFormat.POSITION_TEX_COLOR);
        horizon = SkyKit.dome(-7.0F, 19.0F, 4, 32, 1.0F, 1.0F, 1.0F, 0x00FFFFFF, 1.0F, 0.0F)
                .upload("Makai burning horizon", DefaultVertexFormat.POSITION_TEX);
        dusk = SkyKit.dusk("Makai dusk");
        // Sparse stars.
        stars = SkyKit.stars("Makai stars", 41L, 380, 0.10F, 0.22F, -25.0F);
        // The barrier dome high overhead.
        barrier = SkyKit.dome(30.0F, 90.0F, 10, 36, 0.0F, 1.0F, 1.8F, 0x00FFFFFF, 1.0F, 5.0F)
                .upload("Makai barrier", DefaultVertexFormat.POSITION_TEX_COLOR);
        // Distinct seeds give the two layers different positions. The far layer has more, smaller
        // quads (260 of 0.16 to 0.32) at a larger distance factor than the near one (120 of 0.28
        // to 0.55).
        embersFar = embers("Makai embers far", 51L, 260, 0.16F, 0.32F, 0.97F);
        embersNear = embers("Makai embers near", 52L, 120, 0.28F, 0.55F, 0.93F);
        // The black sun: corona and disc. The blood moon: glow and disc.
        sunGlow = SkyKit.body("Makai corona", DefaultVertexFormat.POSITION_TEX);
        sunDisc = SkyKit.body("Makai black sun", DefaultVertexFormat.POSITION_TEX_COLOR);
        moonGlow = SkyKit.body("Makai moon glow", DefaultVertexFormat.POSITION_TEX);
        moonDisc = SkyKit.body("Makai blood moon", DefaultVertexFormat.POSITION_TEX_COLOR);
    }

    private void render(LevelRenderState level, SkyRenderState state, Matrix4f view, GpuBufferSlice skyFog) {
        // time drives every animation below. rain multiplies the alpha of each layer from the
        // horizon to the moon, so those layers fade as it drops while the lid and zenith stay
        // opaque.
        float time = SkyKit.seconds(level.gameTime, level.worldPartialTicks);
        float rain = state.rainBrightness;
        Vector3f sky = state.skyColor == null ? new Vector3f(0.29F, 0.08F, 0.16F) : new Vector3f(state.skyColor);

        AbstractTexture white = SkyKit.texture(WHITE);
        AbstractTexture moon = SkyKit.texture(MOON);
        AbstractTexture moonHalo = SkyKit.texture(MOON_GLOW);
        AbstractTexture eclipse = SkyKit.texture(ECLIPSE);
        AbstractTexture corona = SkyKit.texture(CORONA);
        AbstractTexture lattice = SkyKit.texture(BARRIER);
        AbstractTexture ember = SkyKit.texture(EMBER);
        AbstractTexture rim = SkyKit.texture(HORIZON);
        // Reserves index space before the pass opens, sized to the largest index count among the
        // barrier, star and far ember meshes.
        SkyKit.reserveIndices(Math.max(barrier.indices(), Math.max(stars.indices(), embersFar.indices())));

        SkyKit.pass(skyFog, pass -> {
            SkyKit.sky(pass, lid, view, new Vector4f(sky, 1.0F));
            SkyKit.blend(pass, zenith, view, new Vector4f(0.040F, 0.000F, 0.020F, 1.0F), white);
            // The horizon flickers from three layered sine waves.
            float flicker = 0.62F + 0.10F * Mth.sin(time * 1.3F)
                    + 0.06F * Mth.sin(time * 3.7F + 1.0F) + 0.04F * Mth.sin(time * 7.1F);
            // The three sine amplitudes add up to 0.20 around a base of 0.62, so the flicker
            // ranges from 0.42 to 0.82 before rain scales it.
            SkyKit.glow(pass, horizon, view, new Vector4f(1.00F, 0.42F, 0.20F, flicker * rain), rim);
            if (state.sunriseAndSunsetColor != null) {
                SkyKit.dusk(pass, dusk, view, state.sunAngle, state.sunriseAndSunsetColor);
            }

            float starAlpha = state.starBrightness * rain;
            // Skipped entirely when star brightness or rain leaves zero alpha. The star view is
            // turned a quarter turn about Y, then tilted by the star angle plus a drift of 0.0008
            // radians per second.
            if (starAlpha > 0.0F) {
                Matrix4f starView = new Matrix4f(view).rotateY(-Mth.HALF_PI).rotateX(state.starAngle + time * 0.0008F);
                SkyKit.starsDraw(pass, stars, starView, new Vector4f(1.0F, 0.52F, 0.46F, starAlpha));
            }

            // The barrier shimmers faintly and flares briefly at the end of each 37-second cycle.
            float cycle = (time % 37.0F) / 37.0F;
            // cycle runs from 0 to 1 over 37 seconds. Past 0.92, which is about the last 2.96
            // seconds, flare rises from 0 to 1 and back along half a sine. Example: time 36.26
            // gives cycle 0.98, then (0.98 - 0.92) / 0.08 = 0.75 and sin(0.75π) ≈ 0.71.
            float flare = cycle > 0.92F ? Mth.sin((cycle - 0.92F) / 0.08F * Mth.PI) : 0.0F;
            // Outside the flare, shimmer stays between 0.12 and 0.24; at the flare's peak it
            // reaches 0.54, before the rain factor applies.
            float shimmer = (0.18F + 0.06F * Mth.sin(time * 0.45F) + 0.30F * flare) * rain;
            SkyKit.blend(pass, barrier, new Matrix4f(view).rotateY(time * 0.0012F),
                    new Vector4f(0.86F, 0.56F, 1.0F, shimmer), lattice);

            // Embers drift around the sky: the far layer slowly, the near layer faster the other way.
            SkyKit.glow(pass, embersFar, new Matrix4f(view).rotateY(time * 0.006F),
                    new Vector4f(1.0F, 0.55F, 0.30F, 0.65F * rain), ember);
            // The negative rate turns this layer opposite to the far one, at 0.009 against 0.006
            // radians per second.
            SkyKit.glow(pass, embersNear, new Matrix4f(view).rotateY(-time * 0.009F),
                    new Vector4f(1.0F, 0.62F, 0.34F, 0.90F * rain), ember);

            // The black sun: a slowly turning corona under the eclipse disc.
            SkyKit.glow(pass, sunGlow, SkyKit.body(view, state.sunAngle, 34.0F, time * 0.012F),
                    new Vector4f(1.0F, 1.0F, 1.0F, 0.95F * rain), corona);
            SkyKit.blend(pass, sunDisc, SkyKit.body(view, state.sunAngle, 15.0F, 0.0F),
                    new Vector4f(1.0F, 1.0F, 1.0F, rain), eclipse);

            // The blood moon: a pulsing glow under the moon disc.
            float throb = 0.55F + 0.12F * Mth.sin(time * 0.6F);
            // throb swings between 0.43 and 0.67 with a period of about 10.5 seconds.
            SkyKit.glow(pass, moonGlow, SkyKit.body(view, state.moonAngle, 60.0F, 0.0F),
                    new Vector4f(1.0F, 1.0F, 1.0F, throb * rain), moonHalo);
            SkyKit.blend(pass, moonDisc, SkyKit.body(view, state.moonAngle, 27.0F, 0.0F),
                    new Vector4f(1.0F, 1.0F, 1.0F, rain), moon);

            // Drawn last, in opaque black, translated by 12 on Y, and only when the state asks for
            // the dark disc.
            if (state.shouldRenderDarkDisc) {
                SkyKit.sky(pass, under, new Matrix4f(view).translate(0.0F, 12.0F, 0.0F),
                        new Vector4f(0.0F, 0.0F, 0.0F, 1.0F));
            }
        });
    }

    /** Embers: billboarded quads at random azimuths, bunched low above the horizon. */
    private static SkyKit.Mesh embers(String label, long seed, int count, float min, float max, float dist) {
        Random random = new Random(seed);
        SkyKit.Quads quads = new SkyKit.Quads();
        for (int i = 0; i < count; ++i) {
            float azimuth = random.nextFloat() * 360.0F;
            // The 1.6 power pushes uniform draws toward zero, giving elevations from 1 to 39
            // bunched low. For example, a draw of 0.5 yields 1 + 38 × 0.33 ≈ 13.5, not the
            // midpoint 20.
            float elevation = 1.0F + 38.0F * (float) Math.pow(random.nextFloat(), 1.6);
            // Size is spread evenly between min and max. Each quad sits at SkyKit.R scaled by
            // dist, so a dist below 1 places it inside that radius.
            float size = Mth.lerp(random.nextFloat(), min, max);
            quads.billboard(SkyKit.dir(azimuth, elevation), SkyKit.R * dist, size, -1);
        }
        return quads.upload(label, DefaultVertexFormat.POSITION_TEX);
    }
}
