package com.seldatec.entity.client;

import com.seldatec.claim.KekkaiBubble;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;

/**
 * The kekkai as a translucent, tinted dome with a slowly breathing alpha and a
 * texture that drifts with age.
 *
 * Drawn as custom geometry over {@code entityTranslucent}: a latitude × longitude grid
 * from a little below the horizon to the top; the floor is left open. The render state
 * carries radius + colour.
 */
public class KekkaiBubbleRenderer extends EntityRenderer<KekkaiBubble, KekkaiBubbleRenderer.State> {
    public static class State extends EntityRenderState {
        public int radius = 8;
        /**
         * The alpha byte is unused, because submit replaces it with the breathing alpha.
         */
        public int color = 0x00C8D0E0;
    }

    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("seldatec", "textures/entity/kekkai_bubble.png");
    private static final int LON = 48, LAT = 20;
    /** Dome only: from a little BELOW the horizon to the top. */
    private static final double PHI_LOW = -0.30, PHI_HIGH = Math.PI / 2;

    public KekkaiBubbleRenderer(EntityRendererProvider.Context ctx) { super(ctx); }

    @Override public State createRenderState() { return new State(); }

    @Override
    public void extractRenderState(KekkaiBubble entity, State state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.radius = entity.radius();
        state.color = entity.color();
    }

    @Override
    public boolean shouldRender(KekkaiBubble entity, Frustum culler, double camX, double camY, double camZ, float partialTicks) {
        // Drawn regardless of the frustum, so the dome does not vanish when the entity's own box
        // is off-screen.
        return true; // never culled
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState cam) {
        // The shell sits 0.6 blocks beyond the radius.
        final double r = state.radius + 0.6;
        // Alpha swings between 36 and 68.
        int alpha = (int) (52 + 16 * Math.sin(state.ageInTicks * 0.06)); // slow breathing
        final int argb = ARGB.color(alpha, state.color);
        // Wraps into [0,1). One full texture shift takes about 667 ticks.
        final float scroll = (state.ageInTicks * 0.0015f) % 1f; // texture drifts along the globe

        collector.submitCustomGeometry(poseStack, RenderTypes.entityTranslucent(TEXTURE), (pose, buf) -> {
            // Texture repeats grow with the radius, so the pattern density stays
            // roughly constant across sizes.
            double rep = Math.max(6, r / 2.0);
            for (int i = 0; i < LAT; i++) {
                // Twenty bands from -0.30 rad up to the pole, each about 0.094 rad.
                double p0 = PHI_LOW + (PHI_HIGH - PHI_LOW) * i / LAT;
                double p1 = PHI_LOW + (PHI_HIGH - PHI_LOW) * (i + 1) / LAT;
                // V is halved, so bottom to top spans rep/2 texture units.
                float v0 = (float) ((i * rep / LAT) * 0.5), v1 = (float) (((i + 1) * rep / LAT) * 0.5);
                for (int j = 0; j < LON; j++) {
                    // The last column ends at 2π, which closes the ring onto the first column.
                    double t0 = Math.PI * 2 * j / LON, t1 = Math.PI * 2 * (j + 1) / LON;
                    float u0 = (float) (j * rep / LON) + scroll, u1 = (float) ((j + 1) * rep / LON) + scroll;
                    // Four vertices per quad, in a consistent winding around each cell.
                    vertex(pose, buf, argb, r, p0, t0, u0, v0);
                    vertex(pose, buf, argb, r, p0, t1, u1, v0);
                    vertex(pose, buf, argb, r, p1, t1, u1, v1);
                    vertex(pose, buf, argb, r, p1, t0, u0, v1);
                }
            }
        });
    }

    private static void vertex(PoseStack.Pose pose, VertexConsumer buf, int argb, double r,
            double phi, double theta, float u, float v) {
        // Unit outward direction. It is scaled by r for the position and reused as the normal.
        float nx = (float) (Math.cos(phi) * Math.cos(theta));
        float ny = (float) Math.sin(phi);
        float nz = (float) (Math.cos(phi) * Math.sin(theta));
        // Full-bright light (0xF000F0), so the dome ignores world lighting.
        buf.addVertex(pose, (float) (nx * r), (float) (ny * r), (float) (nz * r))
                .setColor(argb).setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(0xF000F0)
                .setNormal(pose, nx, ny, nz);
    }
}
