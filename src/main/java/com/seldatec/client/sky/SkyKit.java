package com.seldatec.client.sky;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;
import com.mojang.renderpearl.api.commands.RenderPass;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import com.mojang.renderpearl.api.textures.GpuTextureView;
import com.mojang.renderpearl.api.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.OptionalDouble;
import java.util.Random;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.joml.Vector4fc;

/**
 * Shared geometry builders and draw helpers for the realm skies: meshes for
 * discs, domes, stars and bodies, and the single render pass they draw in.
 */
final class SkyKit {
	/** Radius of the sky globe. */
	static final float R = 100.0F;

	private SkyKit() { }

	/** Where a sky's texture is kept. */
	static Identifier tex(final String path) {
		return Identifier.fromNamespaceAndPath("seldatec", "textures/environment/" + path + ".png");
	}

	/** A sky texture the client has loaded, as a handle a pass can sample. */
	static AbstractTexture texture(final Identifier id) {
		return Minecraft.getInstance().getTextureManager().getTexture(id);
	}

	/**
	 * A vertex buffer and, when the quads run as quads, how many indices they
	 * reach — {@code 0} means the buffer is drawn straight without indices.
	 */
	record Mesh(GpuBuffer buffer, int vertices, int indices) {
	}

	/**
	 * Quads collected then uploaded together; each quad is wound on upload so
	 * that it faces the given {@code eye}.
	 */
	static final class Quads {
		private record Quad(Vector3f[] p, float[] uv, int[] argb) {
		}

		private final List<Quad> quads = new ArrayList<>();

		/** One quad; corners in winding order, texture and colour per corner. */
		Quads quad(final Vector3f a, final Vector3f b, final Vector3f c, final Vector3f d,
				final float[] uv, final int[] argb) {
			// The corners and arrays are copied, so callers may reuse or change their vectors and
			// arrays afterwards.
			this.quads.add(new Quad(new Vector3f[] { new Vector3f(a), new Vector3f(b), new Vector3f(c), new Vector3f(d) },
				uv.clone(), argb.clone()));
			return this;
		}

		/** An axis-aligned quad in (u, v), one colour for all four corners. */
		Quads quad(final Vector3f a, final Vector3f b, final Vector3f c, final Vector3f d,
				final float u0, final float v0, final float u1, final float v1, final int argb) {
			// Corner UVs run a(u0, v0), b(u1, v0), c(u1, v1), d(u0, v1).
			return this.quad(a, b, c, d, new float[] { u0, v0, u1, v0, u1, v1, u0, v1 },
				new int[] { argb, argb, argb, argb });
		}

		/** A square of half-size {@code half} at {@code dist} along a direction, facing the centre. */
		Quads billboard(final Vector3f dir, final float dist, final float half, final int argb) {
			final Vector3f n = new Vector3f(dir).normalize();
			// Near the poles, crossing with +y gives a vector close to zero, so x is used as the
			// first tangent instead.
			final Vector3f t1 = Math.abs(n.y) > 0.95F
				? new Vector3f(1.0F, 0.0F, 0.0F) : new Vector3f(n).cross(0.0F, 1.0F, 0.0F).normalize();
			final Vector3f t2 = new Vector3f(t1).cross(n).normalize();
			final Vector3f c = new Vector3f(n).mul(dist);
			t1.mul(half);
			t2.mul(half);
			return this.quad(new Vector3f(c).sub(t1).sub(t2), new Vector3f(c).add(t1).sub(t2),
				new Vector3f(c).add(t1).add(t2), new Vector3f(c).sub(t1).add(t2), 0.0F, 0.0F, 1.0F, 1.0F, argb);
		}

		/**
		 * An empty set would reach buildOrThrow with no vertices. This lets a caller check for
		 * that first.
		 */
		boolean isEmpty() {
			return this.quads.isEmpty();
		}

		/** Uploads the quads wound to face the origin. */
		Mesh upload(final String label, final VertexFormat format) {
			return this.upload(label, format, new Vector3f());
		}

		Mesh upload(final String label, final VertexFormat format, final Vector3f eye) {
			// Only these two formats get texture coordinates, and only the second gets colour. Any
			// other format is written as positions alone.
			final boolean tex = format == DefaultVertexFormat.POSITION_TEX
				|| format == DefaultVertexFormat.POSITION_TEX_COLOR;
			final boolean col = format == DefaultVertexFormat.POSITION_TEX_COLOR;

			try (final ByteBufferBuilder bytes =
					ByteBufferBuilder.exactlySized(this.quads.size() * 4 * format.getVertexSize())) {
				final BufferBuilder builder = new BufferBuilder(bytes, PrimitiveTopology.QUADS, format);
				for (final Quad q : this.quads) {
					// The reversed order keeps corner 0 first and swaps 1 and 3. UV and colour are
					// looked up by the same index, so they stay with their corners.
					final int[] order = faces(q.p(), eye) ? new int[] { 0, 1, 2, 3 } : new int[] { 0, 3, 2, 1 };
					for (final int i : order) {
						final Vector3f p = q.p()[i];
						final VertexConsumer v = builder.addVertex(p.x, p.y, p.z);
						if (tex) {
							v.setUv(q.uv()[i * 2], q.uv()[(i * 2) + 1]);
						}
						if (col) {
							v.setColor(q.argb()[i]);
						}
					}
				}
				try (final MeshData data = builder.buildOrThrow()) {
					return new Mesh(RenderSystem.getDevice().createBuffer(() -> label, 32, data.vertexBuffer()),
						this.quads.size() * 4, data.drawState().indexCount());
				}
			}
		}

		private static boolean faces(final Vector3f[] p, final Vector3f eye) {
			final Vector3f n = new Vector3f(p[1]).sub(p[0]).cross(new Vector3f(p[2]).sub(p[0]));
			final Vector3f mid = new Vector3f(p[0]).add(p[1]).add(p[2]).add(p[3]).mul(0.25F).sub(eye);
			// (p1 − p0) × (p2 − p0) is the face normal. The quad faces the eye when that normal
			// points back toward it, so its dot with the eye-to-centre vector is negative.
			return n.dot(mid) < 0.0F;
		}
	}

	/** A flat fan disc of radius 512 at height {@code y}. */
	static Mesh disc(final String label, final float y) {
		try (final ByteBufferBuilder bytes = ByteBufferBuilder.exactlySized(10 * DefaultVertexFormat.POSITION.getVertexSize())) {
			final BufferBuilder builder = new BufferBuilder(bytes, PrimitiveTopology.TRIANGLE_FAN, DefaultVertexFormat.POSITION);
			// When y is negative, x is negated, which mirrors the winding of a disc below the
			// origin. A y of 0 gives x = 0 and collapses the rim onto the z axis.
			final float x = Math.signum(y) * 512.0F;
			builder.addVertex(0.0F, y, 0.0F);
			// Nine rim points from −180° to 180° plus the centre make 10 vertices, matching the
			// exact buffer size. The last rim point repeats the first to close the fan.
			for (int i = -180; i <= 180; i += 45) {
				builder.addVertex(x * Mth.cos(i * Mth.DEG_TO_RAD), y, 512.0F * Mth.sin(i * Mth.DEG_TO_RAD));
			}
			try (final MeshData data = builder.buildOrThrow()) {
				return new Mesh(RenderSystem.getDevice().createBuffer(() -> label, 32, data.vertexBuffer()), 10, 0);
			}
		}
	}

	/** The sunrise/sunset fan: opaque white at the centre, fading out to the rim. */
	static Mesh dusk(final String label) {
		try (final ByteBufferBuilder bytes = ByteBufferBuilder.exactlySized(18 * DefaultVertexFormat.POSITION_COLOR.getVertexSize())) {
			final BufferBuilder builder = new BufferBuilder(bytes, PrimitiveTopology.TRIANGLE_FAN, DefaultVertexFormat.POSITION_COLOR);
			// The centre is opaque white (−1) and the rim is 0xFFFFFF with alpha 0. With 17 rim
			// points plus the centre, that is 18 vertices, and point 16 repeats point 0.
			builder.addVertex(0.0F, 100.0F, 0.0F).setColor(-1);
			for (int i = 0; i <= 16; ++i) {
				final float a = i * Mth.TWO_PI / 16.0F;
				builder.addVertex(Mth.sin(a) * 120.0F, Mth.cos(a) * 120.0F, -Mth.cos(a) * 40.0F).setColor(0xFFFFFF);
			}
			try (final MeshData data = builder.buildOrThrow()) {
				return new Mesh(RenderSystem.getDevice().createBuffer(() -> label, 32, data.vertexBuffer()), 18, 0);
			}
		}
	}

	/** A unit quad in the y = 0 plane, wound to face an eye below it. */
	static Mesh body(final String label, final VertexFormat format) {
		// The eye sits at (0, −R, 0). After body(view, …) lifts the quad by R, the viewer at the
		// origin is below it, so it faces them.
		return new Quads()
			.quad(new Vector3f(-1.0F, 0.0F, -1.0F), new Vector3f(1.0F, 0.0F, -1.0F),
				new Vector3f(1.0F, 0.0F, 1.0F), new Vector3f(-1.0F, 0.0F, 1.0F),
				0.0F, 0.0F, 1.0F, 1.0F, -1)
			.upload(label, format, new Vector3f(0.0F, -SkyKit.R, 0.0F));
	}

	/** A direction from compass angle and elevation, °; +y up and +z the south. */
	static Vector3f dir(final float azimuthDeg, final float elevationDeg) {
		final float az = azimuthDeg * Mth.DEG_TO_RAD;
		final float el = elevationDeg * Mth.DEG_TO_RAD;
		final float c = Mth.cos(el);
		// Examples: dir(0, 0) = (0, 0, −1), dir(90, 0) = (1, 0, 0), dir(180, 0) = (0, 0, 1), and
		// elevation 90 gives (0, 1, 0).
		return new Vector3f(Mth.sin(az) * c, Mth.sin(el), -Mth.cos(az) * c);
	}

	/** Colour and alpha into the ARGB a corner carries. */
	static int argb(final float a, final int rgb) {
		// The clamp keeps alpha in one byte: a = 0.5 gives 127, 1.2 clamps to 255 and a negative
		// value to 0. Any alpha bits in rgb are masked off.
		return (Mth.clamp((int) (a * 255.0F), 0, 255) << 24) | (rgb & 0xFFFFFF);
	}

	/**
	 * A band of sky from {@code elLow}° to {@code elHigh}°. Every ring carries
	 * the same colour; the alpha runs from {@code alphaLow} to {@code alphaHigh}
	 * shaped by {@code alphaPower}. Textured, u runs from 0 to {@code uRepeat}
	 * once round the sky and v marks out the rings; with a positive
	 * {@code tiles} the texture is instead projected from below onto x and z.
	 */
	static Quads dome(final float elLow, final float elHigh, final int rings, final int segments,
			final float alphaLow, final float alphaHigh, final float alphaPower, final int rgb,
			final float uRepeat, final float tiles) {
		final Quads q = new Quads();
		for (int r = 0; r < rings; ++r) {
			final float f0 = (float) r / (float) rings;
			final float f1 = (float) (r + 1) / (float) rings;
			final float e0 = Mth.lerp(f0, elLow, elHigh);
			final float e1 = Mth.lerp(f1, elLow, elHigh);
			// With alphaPower 2, f = 0.5 gives 0.25, so alpha lingers near alphaLow before rising.
			// With power 1 the change is linear.
			final float a0 = Mth.lerp((float) Math.pow(f0, alphaPower), alphaLow, alphaHigh);
			final float a1 = Mth.lerp((float) Math.pow(f1, alphaPower), alphaLow, alphaHigh);

			for (int s = 0; s < segments; ++s) {
				final float az0 = 360.0F * s / segments;
				final float az1 = 360.0F * (s + 1) / segments;
				final Vector3f p00 = dir(az0, e0).mul(SkyKit.R);
				final Vector3f p10 = dir(az1, e0).mul(SkyKit.R);
				final Vector3f p11 = dir(az1, e1).mul(SkyKit.R);
				final Vector3f p01 = dir(az0, e1).mul(SkyKit.R);

				final float[] uv;
				if (tiles > 0.0F) {
					uv = new float[8];
					final Vector3f[] ps = { p00, p10, p11, p01 };
					for (int i = 0; i < 4; ++i) {
						// This projects from the nadir (0, −R, 0). A horizon point (R, 0, 0) maps
						// to u = tiles, and the zenith maps to (0, 0). At an elevation of −90, R +
						// y is 0 and k divides by zero.
						final float k = tiles / (SkyKit.R + ps[i].y);
						uv[i * 2] = ps[i].x * k;
						uv[(i * 2) + 1] = ps[i].z * k;
					}
				} else {
					final float u0 = uRepeat * s / segments;
					final float u1 = uRepeat * (s + 1) / segments;
					// v is 1 on the elLow ring and 0 on the elHigh ring.
					uv = new float[] { u0, 1.0F - f0, u1, 1.0F - f0, u1, 1.0F - f1, u0, 1.0F - f1 };
				}

				q.quad(p00, p10, p11, p01, uv,
					new int[] { argb(a0, rgb), argb(a0, rgb), argb(a1, rgb), argb(a1, rgb) });
			}
		}
		return q;
	}

	/**
	 * A seeded field of stars: directions uniform in azimuth and uniform in
	 * the sine of elevation above {@code minElevation}, each a small square
	 * on the sky globe sized between {@code minSize} and {@code maxSize}.
	 */
	static Mesh stars(final String label, final long seed, final int count,
			final float minSize, final float maxSize, final float minElevation) {
		final Random random = new Random(seed);
		final Quads q = new Quads();
		for (int i = 0; i < count; ++i) {
			final float az = random.nextFloat() * 360.0F;
			// Taking elevation as asin of a uniform sine spreads stars evenly by area. A
			// minElevation of 0 gives elevations from 0° to 90°.
			final float el = (float) Math.toDegrees(Math.asin(
				Mth.lerp(random.nextFloat(), (float) Math.sin(Math.toRadians(minElevation)), 1.0F)));
			q.billboard(dir(az, el), SkyKit.R, Mth.lerp(random.nextFloat(), minSize, maxSize), -1);
		}
		return q.upload(label, DefaultVertexFormat.POSITION);
	}

	/** Grows the shared quad index buffer to cover {@code indices} before a pass opens. */
	static void reserveIndices(final int indices) {
		// draw() asks the same shared buffer for its indices inside the pass. Reserving here means
		// that later request is already covered.
		RenderSystem.getSequentialBuffer(PrimitiveTopology.QUADS).getBuffer(indices);
	}

	/**
	 * Opens one pass over the main target with no clear and hands it to
	 * {@code body}; does nothing if the target has no colour texture.
	 */
	static void pass(final GpuBufferSlice skyFog, final Consumer<RenderPass> body) {
		RenderSystem.setShaderFog(skyFog);
		final RenderTarget target = Minecraft.getInstance().gameRenderer.mainRenderTarget();
		final GpuTextureView colour = target.getColorTextureView();
		final GpuTextureView depth = target.getDepthTextureView();
		// Shader fog has already been set by this point, even when nothing is drawn.
		if (colour == null) {
			return;
		}

		try (final RenderPass pass = RenderSystem.getDevice().createCommandEncoder()
			.createRenderPass(() -> "SeldaTec realm sky", colour, Optional.empty(), depth, OptionalDouble.empty())) {
			RenderSystem.bindDefaultUniforms(pass);
			body.accept(pass);
		}
	}

	static void draw(final RenderPass pass, final RenderPipeline pipeline, final Mesh mesh,
			final Matrix4f modelView, final Vector4f colour, final AbstractTexture texture) {
		final GpuBufferSlice transforms =
			RenderSystem.getDynamicUniforms().writeTransform(modelView, colour);
		pass.setPipeline(RenderSystem.getCompiledPipeline(pipeline));
		RenderSystem.bindDefaultUniforms(pass);
		pass.setUniform("DynamicTransforms", transforms);
		if (texture != null) {
			pass.setUniform("Sampler0", texture.getTextureView(), texture.getSampler());
		}
		pass.setVertexBuffer(0, mesh.buffer().slice());
		// A non-zero index count goes through the shared quad index buffer. Fans and other meshes
		// built with 0 indices draw their vertices directly.
		if (mesh.indices() > 0) {
			final RenderSystem.AutoStorageIndexBuffer quads =
				RenderSystem.getSequentialBuffer(PrimitiveTopology.QUADS);
			pass.setIndexBuffer(quads.getBuffer(mesh.indices()), quads.type());
			pass.drawIndexed(mesh.indices(), 1, 0, 0, 0);
		} else {
			pass.draw(mesh.vertices(), 1, 0, 0);
		}
	}

	/** A flat sky disc in the given colour, through the sky pipeline. */
	static void sky(final RenderPass pass, final Mesh disc, final Matrix4f modelView, final Vector4f colour) {
		draw(pass, RenderPipelines.SKY, disc, modelView, colour, null);
	}

	/** A textured mesh through the end-sky pipeline. */
	static void blend(final RenderPass pass, final Mesh mesh, final Matrix4f modelView,
			final Vector4f colour, final AbstractTexture texture) {
		draw(pass, RenderPipelines.END_SKY, mesh, modelView, colour, texture);
	}

	/** A textured mesh through the celestial pipeline. */
	static void glow(final RenderPass pass, final Mesh mesh, final Matrix4f modelView,
			final Vector4f colour, final AbstractTexture texture) {
		draw(pass, RenderPipelines.CELESTIAL, mesh, modelView, colour, texture);
	}

	/** An untextured mesh in the given colour, through the stars pipeline. */
	static void starsDraw(final RenderPass pass, final Mesh mesh, final Matrix4f modelView, final Vector4f colour) {
		draw(pass, RenderPipelines.STARS, mesh, modelView, colour, null);
	}

	/** The setting sun's wash, turned to the sun and faded with its alpha. */
	static void dusk(final RenderPass pass, final Mesh fan, final Matrix4f view,
			final float sunAngle, final Vector4fc colour) {
		final float alpha = colour.w();
		// Near-zero alpha skips the draw. Otherwise the z scale by alpha also flattens the fan's
		// −40·cos depth as it fades.
		if (alpha <= 0.001F) {
			return;
		}
		// The extra π turns the fan to the other side whenever sin(sunAngle) is negative.
		final Matrix4f m = new Matrix4f(view)
			.rotateX(Mth.HALF_PI)
			.rotateZ(((Mth.sin(sunAngle) < 0.0F ? Mth.PI : 0.0F) + Mth.HALF_PI))
			.scale(1.0F, 1.0F, alpha);
		draw(pass, RenderPipelines.SUNRISE_SUNSET, fan, m, new Vector4f(colour), null);
	}

	/** A body's place on the sky globe at {@code angle}, spun and scaled to {@code size}. */
	static Matrix4f body(final Matrix4f view, final float angle, final float size, final float spin) {
		// Spin is applied after the lift, so the body turns in place. Only x and z are scaled
		// because the quad lies in y = 0 with half-size 1. For example, a size of 30 gives a quad
		// 60 wide at distance 100.
		return new Matrix4f(view)
			.rotateY(-Mth.HALF_PI)
			.rotateX(angle)
			.translate(0.0F, SkyKit.R, 0.0F)
			.rotateY(spin)
			.scale(size, 1.0F, size);
	}

	/** Game time in seconds, wrapped so the float keeps its precision. */
	static float seconds(final long gameTime, final float partial) {
		// Wrapping at 2,400,000 ticks keeps the result under 120,000 s. At that size a float still
		// resolves about 0.008 s. The clock drops back to 0 at each wrap, so anything driven by it
		// jumps there.
		return (gameTime % 2_400_000L + partial) / 20.0F;
	}
}
