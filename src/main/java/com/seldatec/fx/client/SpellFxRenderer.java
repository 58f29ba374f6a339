/*
 * Turns each SpellFx entity into procedural geometry every frame. extractRenderState copies the
 * entity's shape, look, numeric parameters, flags and follow or tether offsets into a State.
 * submit then shifts the pose by the follow offset, builds a Ctx and dispatches on the shape to
 * one builder method. Each builder works out points and colours from the State's age and life,
 * then hands one or more lambdas to Ctx, which picks a render type for the texture and runs the
 * lambda with a fresh FxMesh when the collector invokes the callback. Failures are caught in
 * submit and again in safely around each callback, and the shared warnings counter limits logging
 * to the first five.
 */
package com.seldatec.fx.client;

import com.seldatec.fx.Look;
import com.seldatec.fx.Shape;
import com.seldatec.fx.SpellFx;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Client-side visual for {@link SpellFx}. Each shape is built from tubes,
 * bands, annuli, discs, spheres and sprites ({@link FxMesh}), submitted as
 * custom geometry on a glow, soft, solid or flat render type. The Look's
 * style picks textures and colours for every shape.
 */
public class SpellFxRenderer extends EntityRenderer<SpellFx, SpellFxRenderer.State> {
	/**
	 * Per-frame snapshot filled by extractRenderState and read by every shape builder. size,
	 * extent, amount and factor are general-purpose numbers whose meaning depends on the shape, as
	 * each builder's doc describes. Several builders treat a zero or negative value as "use the
	 * default" rather than as a literal size.
	 */
	public static class State extends EntityRenderState {
		public Shape shape = Shape.BURST;
		public Look look = Look.SPIRIT;
		/**
		 * Clamped to at least 1 during extraction, so the many age / life divisions below never
		 * divide by zero.
		 */
		public int life = 20;
		/**
		 * Bits tested by the builders: 1 stands ring and sigil upright, 4 slides a shard or adds
		 * the burst shock ring, 0x10 spins the crescent, and 0x20 keeps the beam at full
		 * thickness.
		 */
		public int flags;
		/**
		 * Derived from the entity id, so each effect keeps the same rnd layout on every frame.
		 */
		public int seed;
		public float size = 1.0F;
		public float extent = 1.0F;
		public float amount;
		public float factor;
		/**
		 * Radians about the facing axis, applied only inside frame.
		 */
		public float roll;
		public float speed;
		/**
		 * Facing direction, defaulting to +Z. Builders normalise it before use, so its length does
		 * not matter.
		 */
		public float dx;
		public float dy = 0.0F;
		public float dz = 1.0F;
		/**
		 * Fallback end point for chain and whip when tetherFound is false, used directly as an
		 * offset from this entity's origin.
		 */
		public float tx;
		public float ty;
		public float tz;
		/** Offset from this entity to the followed entity. */
		public float ox;
		public float oy;
		public float oz;
		/** Whether a tether end (ex, ey, ez) relative to this entity was found. */
		public boolean tetherFound;
		public float ex;
		public float ey;
		public float ez;
		/** When set, nothing is drawn. */
		public boolean hidden;
	}

	/**
	 * Each texture resolves through tex. For example, "plasma" becomes
	 * seldatec:textures/fx/plasma.png.
	 */
	static final Identifier PLASMA = tex("plasma");
	static final Identifier FLAME = tex("flame");
	static final Identifier FLAME_CORE = tex("flame_core");
	static final Identifier WATER = tex("water");
	static final Identifier FOAM = tex("foam");
	static final Identifier WIND = tex("wind");
	static final Identifier SMOKE = tex("smoke");
	static final Identifier RING = tex("ring");
	static final Identifier STREAK = tex("streak");
	static final Identifier GLOWTEX = tex("glow");
	static final Identifier HEX = tex("hex");
	static final Identifier CHAIN = tex("chain");
	static final Identifier PETAL = tex("petal");
	static final Identifier FEATHER = tex("feather");
	static final Identifier LEAF = tex("leaf");
	static final Identifier VINE = tex("vine");
	static final Identifier BARK = tex("bark");
	static final Identifier CRACK = tex("crack");
	static final Identifier CRACK_GLOW = tex("crack_glow");

	/**
	 * One energy-swirl render type per texture, created on first use by glowType and reused on
	 * every later frame. The soft, solid and flat types are requested fresh on each call instead.
	 */
	private static final Map<Identifier, RenderType> GLOW_TYPES = new HashMap<>();
	/**
	 * Shared by all instances. warn logs only while this is below five, so a shape that fails
	 * every frame cannot flood the log.
	 */
	private static int warnings;

	public SpellFxRenderer(final EntityRendererProvider.Context context) {
		super(context);
		// A zero shadow radius keeps effects from casting an entity shadow.
		this.shadowRadius = 0.0F;
	}

	static Identifier tex(final String name) {
		return Identifier.fromNamespaceAndPath("seldatec", "textures/fx/" + name + ".png");
	}

	@Override
	public State createRenderState() {
		return new State();
	}

	@Override
	public boolean shouldRender(final SpellFx entity, final Frustum culler, final double camX, final double camY, final double camZ, final float partialTicks) {
		return true;
	}

	/**
	 * Always returning true skips frustum culling. A beam, tether or vortex can reach far outside
	 * the entity's own bounding box and would otherwise vanish when that small box leaves the
	 * view.
	 */
	@Override
	public void extractRenderState(final SpellFx fx, final State s, final float partialTick) {
		// The super call fills position, ageInTicks and lightCoords, which the offsets below and
		// every builder depend on.
		super.extractRenderState(fx, s, partialTick);
		s.shape = fx.shape();
		s.look = fx.look();
		// A life of 0 or less becomes 1.
		s.life = Math.max(1, fx.life());
		s.flags = fx.flags();
		// Multiplying by a constant spreads neighbouring ids apart before they reach rnd. Integer
		// overflow only wraps, so the result stays deterministic.
		s.seed = fx.getId() * 7919;
		s.size = fx.a();
		s.extent = fx.b();
		s.amount = fx.c();
		s.factor = fx.d();
		s.roll = fx.roll();
		s.speed = fx.speed();
		Vec3 dir = fx.dir();
		s.dx = (float) dir.x;
		s.dy = (float) dir.y;
		s.dz = (float) dir.z;
		Vec3 t = fx.target();
		s.tx = (float) t.x;
		s.ty = (float) t.y;
		s.tz = (float) t.z;
		// Cleared first, so a missing or unloaded followed entity leaves the effect at its own
		// position with no tether, and chain or whip falls back to the target point.
		s.ox = s.oy = s.oz = 0.0F;
		s.tetherFound = false;
		// Flag 256 hides the effect outright. The first-person check below can only add hiding,
		// never undo it.
		s.hidden = fx.has(256);
		int followId = fx.follow();
		// A negative follow id means nothing is followed.
		Entity follow = followId >= 0 ? fx.level().getEntity(followId) : null;
		if (follow != null) {
			Vec3 p = follow.getPosition(partialTick);
			// Flag 128: the followed entity is the tether end; otherwise the effect moves with it.
			if (fx.has(128)) {
				s.tetherFound = true;
				// Offsets are world-space differences from this entity's interpolated position, so
				// the builders can treat them as local coordinates. The end sits at 0.55 of the
				// followed entity's bounding-box height rather than at its feet.
				s.ex = (float) (p.x - s.x);
				s.ey = (float) (p.y + follow.getBbHeight() * 0.55 - s.y);
				s.ez = (float) (p.z - s.z);
			} else {
				s.ox = (float) (p.x - s.x);
				// Flag 512 raises the attachment point to the followed entity's eye height.
				// Without it the effect moves with the entity's feet.
				s.oy = (float) (p.y + (fx.has(512) ? follow.getEyeHeight() : 0.0) - s.y);
				s.oz = (float) (p.z - s.z);
			}
		}
		// Flag 8: hidden in first person for the owner or the followed entity.
		if (fx.has(8)) {
			// Reads the live client camera, so visibility can change from frame to frame as the
			// player switches view or spectates another entity.
			Minecraft mc = Minecraft.getInstance();
			Entity cam = mc.getCameraEntity();
			boolean firstPerson = mc.options.getCameraType().isFirstPerson();
			if (cam != null && firstPerson
				&& (cam.getId() == fx.owner() || cam.getId() == followId)) {
				s.hidden = true;
			}
		}
	}

	/**
	 * The two zero arguments give the energy-swirl type no scroll of its own. Shapes animate by
	 * passing UV offsets that grow with age to FxMesh instead.
	 */
	private static RenderType glowType(final Identifier t) {
		return GLOW_TYPES.computeIfAbsent(t, k -> RenderTypes.energySwirl(k, 0.0F, 0.0F));
	}

	private static RenderType softType(final Identifier t) {
		return RenderTypes.entityTranslucentEmissive(t);
	}

	private static RenderType solidType(final Identifier t) {
		return RenderTypes.entityCutout(t);
	}

	/** Untextured type for faint halos and flat planes. */
	private static RenderType flatType() {
		return RenderTypes.lightning();
	}

	/** Everything a shape needs, threaded together to keep signatures small. */
	public static final class Ctx {
		final SubmitNodeCollector col;
		final PoseStack ps;
		final State s;
		final float camX;
		final float camY;
		final float camZ;
		final float near;
		final float far;
		final int light;

		public Ctx(final SubmitNodeCollector col, final PoseStack ps, final State s, final float camX, final float camY, final float camZ, final float near, final float far) {
			this.col = col;
			this.ps = ps;
			this.s = s;
			this.camX = camX;
			this.camY = camY;
			this.camZ = camZ;
			this.near = near;
			this.far = far;
			// World light is captured here but used only by solid. The other three variants pass
			// FULL, so they glow at the same brightness in the dark.
			this.light = s.lightCoords;
		}

		/**
		 * The lambda passed to submitCustomGeometry may run after submit has returned, so failures
		 * inside it are caught by safely rather than by submit's own try block. glow is the only
		 * variant that passes true to FxMesh.
		 */
		void glow(final Identifier t, final Consumer<FxMesh> draw) {
			this.col.submitCustomGeometry(this.ps, glowType(t), (pose, buf) -> safely(draw, new FxMesh(pose, buf, FULL, true,
				this.camX, this.camY, this.camZ, this.near, this.far)));
		}

		void soft(final Identifier t, final Consumer<FxMesh> draw) {
			this.col.submitCustomGeometry(this.ps, softType(t), (pose, buf) -> safely(draw, new FxMesh(pose, buf, FULL, false,
				this.camX, this.camY, this.camZ, this.near, this.far)));
		}

		/**
		 * The solid variant passes 0 for both near and far instead of the Ctx values.
		 */
		void solid(final Identifier t, final Consumer<FxMesh> draw) {
			this.col.submitCustomGeometry(this.ps, solidType(t), (pose, buf) -> safely(draw, new FxMesh(pose, buf, this.light, false,
				this.camX, this.camY, this.camZ, 0.0F, 0.0F)));
		}

		void flat(final Consumer<FxMesh> draw) {
			this.col.submitCustomGeometry(this.ps, flatType(), (pose, buf) -> safely(draw, new FxMesh(pose, buf, FULL, false,
				this.camX, this.camY, this.camZ, this.near, this.far)));
		}
	}

	/**
	 * Packed light coordinates at maximum block and sky level, used by the glow, soft and flat
	 * draws.
	 */
	static final int FULL = 0xF000F0;

	/**
	 * Runs one draw; if it throws, the pending quad is closed and the
	 * failure is logged instead of propagated.
	 */
	static void safely(final Consumer<FxMesh> draw, final FxMesh m) {
		try {
			draw.accept(m);
		} catch (RuntimeException ex) {
			try {
				// closeQuad can throw too. That second failure is swallowed so the original
				// exception is the one logged.
				m.closeQuad();
			} catch (RuntimeException ignored) {
				// nothing more to do for this stream
			}
			warn(ex);
		}
	}

	static void warn(final Throwable ex) {
		// The counter is incremented on every call, including the silent ones after the fifth.
		if (warnings++ < 5) {
			LogUtils.getLogger().warn("[mmh] ability effect failed to draw, skipped", ex);
		}
	}

	// ===== easing ===========================================================

	static float clamp01(final float v) {
		return Math.max(0.0F, Math.min(1.0F, v));
	}

	/**
	 * Smoothstep. For example, 0.25 gives 0.0625 * 2.5 = 0.15625, and 0.5 gives 0.5.
	 */
	static float smooth(float v) {
		v = clamp01(v);
		return v * v * (3.0F - 2.0F * v);
	}

	/**
	 * Cubic ease-out, fast at first and then settling. 0.5 gives 1 - 0.125 = 0.875.
	 */
	static float easeOut(float v) {
		v = clamp01(v);
		return 1.0F - (1.0F - v) * (1.0F - v) * (1.0F - v);
	}

	/**
	 * Fade-in over the first in ticks multiplied by fade-out over the last out ticks. With life
	 * 20, in 2 and out 4: age 1 gives smooth(0.5) * 1 = 0.5, and age 18 gives 1 * smooth(0.5) =
	 * 0.5. The 0.01 floor prevents division by zero.
	 */
	private static float env(final State s, final float in, final float out) {
		float age = s.ageInTicks;
		return smooth(age / Math.max(0.01F, in)) * smooth((s.life - age) / Math.max(0.01F, out));
	}

	/** Cheap deterministic noise in [0,1) for visual-only variety. */
	static float rnd(final int seed, final int k) {
		// Only the low 24 bits are kept and divided by 2^24, so the largest result is 16777215 /
		// 16777216, just under 1. Equal seed and k always give the same value. Builders use offset
		// k values such as v, v + 31 and v + 57 to draw separate values for one item.
		int h = seed * 374761393 + k * 668265263;
		h = (h ^ (h >>> 13)) * 1274126177;
		h ^= h >>> 16;
		return (h & 0xFFFFFF) / 16777216.0F;
	}

	static Identifier bodyTex(final Look l) {
		// Any texture string not listed falls through to PLASMA.
		return switch (l.texture) {
			case "flame" -> FLAME;
			case "water" -> WATER;
			case "wind" -> WIND;
			case "smoke" -> SMOKE;
			case "vine" -> PLASMA;
			default -> PLASMA;
		};
	}

	/**
	 * Builds the path straight from the Look's glyph name, with no check that such a texture
	 * exists.
	 */
	static Identifier glyphTex(final Look l) {
		return tex(l.glyph);
	}

	// ===== frames: orthonormal bases built from the declared direction ======

	private static float[] up() {
		return new float[]{0.0F, 1.0F, 0.0F};
	}

	/** {forward, right, up} orthonormal basis, rolled by {@code roll}. */
	private static float[][] frame(final State s) {
		float[] f = FxMesh.norm(new float[]{s.dx, s.dy, s.dz});
		float[] r = FxMesh.cross(f, up());
		// When the facing is straight up or down, the cross product with world up is nearly zero.
		// +X then serves as right, so vertical beams and shards still get a usable frame.
		if (FxMesh.len(r) < 0.001F) {
			r = new float[]{1.0F, 0.0F, 0.0F};
		}
		r = FxMesh.norm(r);
		float[] u = FxMesh.norm(FxMesh.cross(r, f));
		// The roll turns only right and up about forward, leaving the facing unchanged.
		if (s.roll != 0.0F) {
			r = FxMesh.rot(r, f, s.roll);
			u = FxMesh.rot(u, f, s.roll);
		}
		return new float[][]{f, r, u};
	}

	// ===== submit: dispatch ==================================================

	@Override
	public void submit(final State s, final PoseStack poseStack, final SubmitNodeCollector collector, final CameraRenderState camera) {
		// A null shape is skipped before anything is pushed, so the pose stack stays balanced.
		if (s.hidden || s.shape == null) {
			return;
		}
		poseStack.pushPose();
		poseStack.translate(s.ox, s.oy, s.oz);
		// Camera position relative to the translated origin. It subtracts both the entity position
		// and the follow offset, so FxMesh gets it in the same local space as the points.
		float cx = (float) (camera.pos.x - s.x - s.ox);
		float cy = (float) (camera.pos.y - s.y - s.oy);
		float cz = (float) (camera.pos.z - s.z - s.oz);
		// Fixed near and far distances handed to FxMesh for the glow, soft and flat draws.
		Ctx c = new Ctx(collector, poseStack, s, cx, cy, cz, 0.7F, 2.8F);
		try {
			switch (s.shape) {
				case ORB -> orb(c);
				case BEAM -> beam(c, false);
				case PILLAR -> beam(c, true);
				case RING -> ring(c);
				case DOME -> dome(c);
				case VORTEX -> vortex(c);
				case CRESCENT -> crescent(c);
				case WAVE -> wave(c);
				case SIGIL -> sigil(c);
				case CHAIN -> chain(c);
				case SLASH -> slash(c, 0.0F, 1.0F);
				case CLAW -> claw(c);
				case SHARD -> shard(c);
				case SPIRAL -> spiral(c);
				case BLOOM -> bloom(c);
				case VINES -> vines(c);
				case FLAMES -> flames(c);
				case AURA -> aura(c);
				case SPLASH -> splash(c);
				case CRACKS -> cracks(c);
				case JAW -> jaw(c);
				case BURST -> burst(c);
				case RAYS -> rays(c);
				case WHIP -> whip(c);
			}
		} catch (RuntimeException ex) {
			// Log and skip a shape that throws.
			warn(ex);
		} finally {
			// Popping in finally keeps the pose stack balanced even when a builder throws partway
			// through.
			poseStack.popPose();
		}
	}

	// ===== shared parts ======================================================

	/**
	 * The Look's body as tubes along the given points; the style picks the
	 * layers (glow, smoke shell with core, water with foam, twin wind
	 * shells, or a plain glow for nature).
	 */
	static void bodyTube(final Ctx c, final float[][] pts, final float[] radii, final float e, final float vScroll, final float twist) {
		Look l = c.s.look;
		int n = pts.length;
		int[] cols = new int[n];
		switch (l.style) {
			case GLOW -> {
				for (int i = 0; i < n; i++) {
					cols[i] = FxMesh.glow(l.body, 0.85F * e);
				}
				c.glow(bodyTex(l), m -> m.tube(pts, radii, cols, 14, 2.0F, vScroll, 0.3F, twist));
			}
			case DARK -> {
				// A wider smoke shell, then an additive core.
				int[] dark = new int[n];
				float[] wide = new float[n];
				for (int i = 0; i < n; i++) {
					dark[i] = FxMesh.argb(l.edge, 0.85F * e);
					cols[i] = FxMesh.glow(l.body, 0.75F * e);
					wide[i] = radii[i] * 1.18F;
				}
				c.soft(SMOKE, m -> m.tube(pts, wide, dark, 14, 2.0F, vScroll * 0.6F, 0.22F, twist * 0.5F));
				// The cursed look swaps the core texture to FLAME. Every other DARK look uses
				// PLASMA.
				c.glow(l == Look.CURSED ? FLAME : PLASMA,
					m -> m.tube(pts, radii, cols, 14, 2.0F, vScroll, 0.3F, twist));
			}
			case LIQUID -> {
				int[] foam = new int[n];
				for (int i = 0; i < n; i++) {
					cols[i] = FxMesh.argb(l.body, 0.78F * e);
					foam[i] = FxMesh.argb(0xFFFFFF, 0.55F * e);
				}
				c.soft(WATER, m -> m.tube(pts, radii, cols, 14, 2.0F, vScroll * 1.4F, 0.24F, twist));
				float[] outer = new float[n];
				for (int i = 0; i < n; i++) {
					outer[i] = radii[i] * 1.12F;
				}
				c.soft(FOAM, m -> m.tube(pts, outer, foam, 14, 3.0F, vScroll * 2.0F, 0.5F, twist + 0.25F));
			}
			case AIR -> {
				float[] inner = new float[n];
				int[] faint = new int[n];
				for (int i = 0; i < n; i++) {
					cols[i] = FxMesh.argb(l.core, 0.75F * e);
					faint[i] = FxMesh.argb(l.body, 0.5F * e);
					inner[i] = radii[i] * 0.7F;
				}
				// Two counter-twisting shells.
				c.soft(WIND, m -> m.tube(pts, radii, cols, 14, 2.0F, vScroll, 0.25F, twist + 0.35F));
				// The inner shell scrolls backward 1.3 times faster and twists the other way, so
				// the two wind layers slide against each other.
				c.soft(WIND, m -> m.tube(pts, inner, faint, 12, 3.0F, -vScroll * 1.3F, 0.4F, -twist - 0.45F));
			}
			case NATURE -> {
				for (int i = 0; i < n; i++) {
					cols[i] = FxMesh.glow(l.body, 0.6F * e);
				}
				c.glow(PLASMA, m -> m.tube(pts, radii, cols, 12, 2.0F, vScroll, 0.3F, twist));
			}
		}
	}

	// ===== ORB ===============================================================

	/**
	 * A pulsing orb with a hot core, an optional tail of length
	 * {@code extent} trailing against the direction, a faint halo and
	 * {@code amount} orbiting rings.
	 */
	static void orb(final Ctx c) {
		State s = c.s;
		Look l = s.look;
		float age = s.ageInTicks;
		float e = env(s, 2.0F, 4.0F);
		float r = s.size * (0.85F + 0.15F * (float) Math.sin(age * 0.9F));
		float[] o = {0, 0, 0};
		float[] f = FxMesh.norm(new float[]{s.dx, s.dy, s.dz});
		float tail = s.extent;
		// Tails of 0.05 or less are skipped, so an orb with extent 0 has no tail.
		if (tail > 0.05F) {
			int n = 10;
			float[][] pts = new float[n + 1][];
			float[] radii = new float[n + 1];
			int[] cols = new int[n + 1];
			for (int i = 0; i <= n; i++) {
				float t = (float) i / n;
				pts[i] = FxMesh.mad(o, f, -tail * t);
				// The radius shrinks quadratically toward the tail end but never below 0.02. At t
				// = 0.5 it is r * 0.9 * 0.25 + 0.02. Colours fade linearly to zero alpha over the
				// same span.
				radii[i] = r * 0.9F * (1.0F - t) * (1.0F - t) + 0.02F;
				cols[i] = switch (l.style) {
					case GLOW, NATURE -> FxMesh.glow(l.body, 0.8F * e * (1.0F - t));
					case DARK -> FxMesh.argb(l.edge, 0.75F * e * (1.0F - t));
					case LIQUID -> FxMesh.argb(l.body, 0.7F * e * (1.0F - t));
					case AIR -> FxMesh.argb(l.core, 0.6F * e * (1.0F - t));
				};
			}
			float scroll = -age * 0.3F;
			switch (l.style) {
				case GLOW, NATURE -> c.glow(bodyTex(l),
					m -> m.tube(pts, radii, cols, 12, 2.0F, scroll, 0.5F, 0.08F));
				case DARK -> c.soft(SMOKE,
					m -> m.tube(pts, radii, cols, 12, 2.0F, scroll, 0.4F, 0.08F));
				case LIQUID -> c.soft(WATER,
					m -> m.tube(pts, radii, cols, 12, 2.0F, scroll, 0.5F, 0.1F));
				case AIR -> c.soft(WIND,
					m -> m.tube(pts, radii, cols, 12, 2.0F, scroll, 0.5F, 0.3F));
			}
		}
		float uo = age * 0.04F;
		float vo = -age * 0.07F;
		switch (l.style) {
			case GLOW, NATURE -> {
				c.glow(bodyTex(l),
					m -> m.sphere(o, r, 8, 12, FxMesh.glow(l.body, 0.9F * e), 2.0F, 1.0F, uo, vo));
			}
			case DARK -> {
				c.soft(SMOKE, m -> m.sphere(o, r * 1.12F, 8, 12, FxMesh.argb(l.edge, 0.9F * e),
					2.0F, 1.0F, uo, vo));
				c.glow(l == Look.CURSED ? FLAME : PLASMA,
					m -> m.sphere(o, r * 0.8F, 8, 12, FxMesh.glow(l.body, 0.9F * e),
						2.0F, 1.0F, -uo, vo));
			}
			case LIQUID -> {
				c.soft(WATER, m -> m.sphere(o, r, 8, 12, FxMesh.argb(l.body, 0.82F * e),
					2.0F, 1.0F, uo, vo * 1.5F));
				c.soft(FOAM, m -> m.sphere(o, r * 1.06F, 8, 12, FxMesh.argb(0xFFFFFF, 0.45F * e),
					3.0F, 1.0F, -uo * 2.0F, vo));
			}
			case AIR -> c.soft(WIND, m -> m.sphere(o, r, 8, 12, FxMesh.argb(l.core, 0.8F * e),
				2.0F, 2.0F, uo * 3.0F, vo));
		}
		c.glow(PLASMA,
			m -> m.sphere(o, r * 0.45F, 6, 10, FxMesh.glow(l.core, e), 1.0F, 1.0F, -uo * 2.0F, vo * 2.0F));
		// Faint halo.
		c.flat(m -> m.sphere(o, r * 1.7F, 6, 10,
			FxMesh.argb(l.style == Look.Style.LIQUID ? 0xBFE8FF : l.body, 0.18F * e), 1.0F, 1.0F, 0.0F, 0.0F));
		// Orbiting rings, amount of them.
		int rings = (int) s.amount;
		// amount is truncated, so 2.7 gives two rings. Each later ring is tilted 1.1 rad further
		// and spins 0.1 faster.
		for (int k = 0; k < rings; k++) {
			float tilt = 0.7F + k * 1.1F;
			float spin = age * (0.25F + 0.1F * k);
			float[] e1 = FxMesh.rot(new float[]{1, 0, 0}, new float[]{0, 0, 1}, tilt);
			float[] e2 = FxMesh.rot(new float[]{0, 0, 1}, e1, spin);
			// Turns the first axis about the ring's own normal by the same spin, so the ring rolls
			// within its plane as well as precessing.
			float[] e1b = FxMesh.rot(e1, FxMesh.norm(FxMesh.cross(e1, e2)), spin);
			int rc = FxMesh.glow(l.core, 0.7F * e);
			c.glow(RING,
				m -> m.annulus(o, e1b, e2, r * 1.35F, r * 1.6F, 24, rc, rc, 3.0F, spin, 0.0F, 0.3F));
		}
	}

	// ===== BEAM / PILLAR =====================================================

	/**
	 * A beam of length {@code extent} along the direction, or (pillar) a
	 * column dropping from height {@code extent} to the ground. Halo, body,
	 * hot core, {@code amount} helical strands, a ring at the start and a
	 * flare at the end.
	 */
	static void beam(final Ctx c, final boolean pillar) {
		State s = c.s;
		Look l = s.look;
		float age = s.ageInTicks;
		float e = env(s, 2.0F, Math.max(4.0F, s.life * 0.35F));
		boolean hold = (s.flags & 0x20) != 0;
		// Unless flag 0x20 holds it, the radius eases from size down to 0.35 * size over the last
		// 35% of life.
		float thin = hold ? 1.0F : smooth((s.life - age) / Math.max(1.0F, s.life * 0.35F));
		float radius = s.size * (0.35F + 0.65F * thin);
		float[] start;
		float[] end;
		if (pillar) {
			// The pillar's lower end falls from height extent to the ground over 6 ticks. A beam
			// instead grows out along the facing over 3 ticks.
			float drop = easeOut(age / 6.0F);
			start = new float[]{0, s.extent, 0};
			end = new float[]{0, s.extent * (1.0F - drop), 0};
		} else {
			float grow = easeOut(age / 3.0F);
			start = new float[]{0, 0, 0};
			end = FxMesh.mul(FxMesh.norm(new float[]{s.dx, s.dy, s.dz}), s.extent * grow);
		}
		float length = FxMesh.len(FxMesh.sub(end, start));
		// At age 0 the beam's grow factor is 0, so length is zero and nothing is drawn. The check
		// also keeps segs and the later divisions meaningful.
		if (length < 0.05F) {
			return;
		}
		// About 1.3 segments per block, kept between 4 and 48. Length 10 gives 13, length 2 gives
		// 4, and length 50 is capped at 48.
		int segs = Math.max(4, Math.min(48, (int) (length * 1.3F)));
		float[][] pts = new float[segs + 1][];
		float[] radii = new float[segs + 1];
		// Narrower at the start, with an optional wobble along the length.
		float[] coreR = new float[segs + 1];
		float[] haloR = new float[segs + 1];
		for (int i = 0; i <= segs; i++) {
			float t = (float) i / segs;
			pts[i] = FxMesh.mad(start, FxMesh.sub(end, start), t);
			// factor is the relative wobble amplitude. At 0.2 the radius swings 20% either way as
			// a wave travels along the beam.
			float wob = s.factor > 0.0F ? (float) Math.sin(t * length * 1.7F - age * 0.9F) * s.factor : 0.0F;
			// Over the first 6% of the length the radius rises from 0.55 to full, so the beam is
			// narrower where it leaves its source.
			float taper = t < 0.06F ? 0.55F + 0.45F * (t / 0.06F) : 1.0F;
			radii[i] = radius * taper * (1.0F + wob);
			coreR[i] = radii[i] * 0.34F;
			haloR[i] = radii[i] * 1.9F;
		}
		float scroll = -age * 0.22F;
		// Faint halo, skipped for air.
		int[] halo = new int[segs + 1];
		for (int i = 0; i <= segs; i++) {
			halo[i] = FxMesh.argb(l.body, 0.16F * e);
		}
		    if (l.style != Look.Style.AIR) {
		        c.flat(m -> m.tube(pts, haloR, halo, 12, 1.0F, 0.0F, 0.0F, 0.0F));
		    }
		    bodyTube(c, pts, radii, e, scroll, 0.04F);
		// Hot core.
		int[] core = new int[segs + 1];
		for (int i = 0; i <= segs; i++) {
			core[i] = FxMesh.glow(l.core, (l.style == Look.Style.AIR ? 0.45F : 0.95F) * e);
		}
		c.glow(PLASMA, m -> m.tube(pts, coreR, core, 10, 1.0F, scroll * 2.2F, 0.45F, 0.0F));
		// Helical strands, amount of them.
		int strands = (int) s.amount;
		// Every strand has three times as many points as the beam segments, so the coil stays
		// smooth. Strands are spaced evenly by 2π / strands, and a pillar uses the fixed world X
		// and Z axes because its column is always vertical whatever the facing.
		for (int k = 0; k < strands; k++) {
			int n = segs * 3 + 1;
			float[][] hp = new float[n][];
			float[] hr = new float[n];
			int[] hc = new int[n];
			float[][] fr = frame(s);
			float[] r0 = pillar ? new float[]{1, 0, 0} : fr[1];
			float[] u0 = pillar ? new float[]{0, 0, 1} : fr[2];
			for (int i = 0; i < n; i++) {
				float t = (float) i / (n - 1);
				float ang = t * length * 1.6F + k * (float) (Math.PI * 2 / strands) - age * 0.55F;
				float rr = radius * 1.28F;
				float[] off = FxMesh.add(FxMesh.mul(r0, (float) Math.cos(ang) * rr),
					FxMesh.mul(u0, (float) Math.sin(ang) * rr));
				hp[i] = FxMesh.add(FxMesh.mad(start, FxMesh.sub(end, start), t), off);
				// Strand radius rises from zero over the first 5% of length, so the coils start
				// from a point.
				hr[i] = radius * 0.13F * (t < 0.05F ? t / 0.05F : 1.0F);
				hc[i] = switch (l.style) {
					case LIQUID, AIR -> FxMesh.argb(0xFFFFFF, 0.7F * e);
					default -> FxMesh.glow(l.core, 0.8F * e);
				};
			}
			if (l.style == Look.Style.LIQUID || l.style == Look.Style.AIR) {
				c.soft(l.style == Look.Style.LIQUID ? FOAM : WIND,
					m -> m.tube(hp, hr, hc, 6, 1.0F, scroll * 3.0F, 0.6F, 0.0F));
			} else {
				c.glow((l == Look.FIRE || l == Look.CURSED) ? FLAME_CORE : PLASMA,
					m -> m.tube(hp, hr, hc, 6, 1.0F, scroll * 3.0F, 0.6F, 0.0F));
			}
		}
		float[][] fr = frame(s);
		float[] e1 = pillar ? new float[]{1, 0, 0} : fr[1];
		float[] e2 = pillar ? new float[]{0, 0, 1} : fr[2];
		float spin = age * 0.25F;
		// Spinning ring at the start of the beam.
		int ringCol = FxMesh.glow(l.style == Look.Style.DARK ? l.body : l.core, 0.7F * e);
		if (l.style == Look.Style.LIQUID || l.style == Look.Style.AIR) {
			int soft = FxMesh.argb(0xFFFFFF, 0.55F * e);
			c.soft(l.style == Look.Style.LIQUID ? FOAM : WIND,
				m -> m.annulus(start, e1, e2, radius * 0.9F, radius * 2.0F, 20, soft,
					FxMesh.argb(0xFFFFFF, 0.0F), 2.0F, spin, 0.0F, 1.0F));
		} else {
			c.glow(RING,
				m -> m.annulus(start, e1, e2, radius * 0.9F, radius * 2.1F, 20, ringCol, FxMesh.glow(l.body, 0.0F), 2.0F, spin, 0.0F, 1.0F));
		}
		// The end flare pulses between about 1.27 and 1.63 times the beam radius.
		float flare = radius * (1.45F + 0.18F * (float) Math.sin(age * 1.3F));
		c.flat(m -> m.sphere(end, flare, 6, 10,
			FxMesh.argb(l.style == Look.Style.LIQUID ? 0xFFFFFF : l.core, 0.45F * e), 1.0F, 1.0F, 0.0F, 0.0F));
		// Pillar: a ground ring that widens as the column comes down.
		if (pillar) {
			// Uses the same 6-tick easing as the falling column, so the ground ring widens from
			// 2.2 to 3.7 times the radius as the column lands.
			float g = easeOut(age / 6.0F);
			float[] base = {0, 0.06F, 0};
			float[] x = {1, 0, 0}, z = {0, 0, 1};
			int gc = FxMesh.glow(l.body, 0.8F * e * g);
			c.glow(RING, m -> m.annulus(base, x, z, radius * 0.6F, radius * (2.2F + 1.5F * g), 24,
				gc, FxMesh.glow(l.body, 0.0F), 3.0F, -spin, 0.0F, 1.0F));
		}
	}

	// ===== RING ==============================================================

	/**
	 * An expanding ground ring of radius {@code size} with a wall of height
	 * {@code extent}. Flag 1 stands the ring up to face the declared
	 * direction instead.
	 */
	static void ring(final Ctx c) {
		State s = c.s;
		Look l = s.look;
		float age = s.ageInTicks;
		float t = clamp01(age / s.life);
		// Fraction of the life spent expanding.
		float expand = s.amount <= 0.0F ? 0.55F : s.amount;
		float r = s.size * (0.15F + 0.85F * easeOut(t / expand));
		float e = env(s, 1.0F, s.life * 0.45F);
		// The wall sinks to 45% of extent by the end of life.
		float h = s.extent * (1.0F - 0.55F * t);
		float[] o = {0, 0.05F, 0};
		float[] x = {1, 0, 0}, z = {0, 0, 1};
		// About seven segments per block of radius, kept between 20 and 64. Radius 5 gives 35.
		int segs = Math.max(20, Math.min(64, (int) (r * 7.0F)));
		float uo = age * 0.02F;
		if ((s.flags & 1) != 0) {
			// Upright ring facing the declared direction.
			float[][] fr = frame(s);
			float[] c0 = {0, 0, 0};
			// The band width is at least 0.25. The inner radius is clamped at zero, so a
			// still-small ring becomes a disc instead of turning inside out.
			float w = Math.max(0.25F, r * 0.18F);
			if (l.style == Look.Style.AIR || l.style == Look.Style.LIQUID) {
				int col = FxMesh.argb(l.style == Look.Style.AIR ? l.core : 0xFFFFFF, 0.8F * e);
				c.soft(l.style == Look.Style.AIR ? WIND : FOAM,
					m -> m.annulus(c0, fr[1], fr[2], Math.max(0, r - w), r, segs,
						FxMesh.argb(0xFFFFFF, 0.0F), col, 3.0F, uo, 1.0F, 0.0F));
			} else {
				c.glow(RING,
					m -> m.annulus(c0, fr[1], fr[2], Math.max(0, r - w), r, segs,
						FxMesh.glow(l.body, 0.0F), FxMesh.glow(l.core, 0.9F * e), 3.0F, uo, 1.0F, 0.0F));
			}
			return;
		}
		switch (l.style) {
			case GLOW, NATURE -> {
				int lo = FxMesh.glow(l.body, 0.9F * e);
				int hi = FxMesh.glow(l.edge, 0.0F);
				c.glow(RING, m -> m.band(o, r, r * 1.04F, 0.0F, h, segs, lo, hi, Math.max(2.0F, r * 0.8F), uo, 0.0F, 1.0F));
				c.glow(RING,
					m -> m.annulus(o, x, z, r * 0.72F, r, segs, FxMesh.glow(l.body, 0.0F), FxMesh.glow(l.core, 0.85F * e), Math.max(2.0F, r * 0.8F), -uo, 1.0F, 0.0F));
			}
			case DARK -> {
				c.soft(SMOKE,
					m -> m.band(o, r * 0.97F, r * 1.08F, 0.0F, h * 1.2F, segs, FxMesh.argb(l.edge, 0.85F * e), FxMesh.argb(l.edge, 0.0F), Math.max(2.0F, r * 0.6F), uo, 0.0F, 1.0F));
				c.glow(RING,
					m -> m.annulus(o, x, z, r * 0.8F, r, segs, FxMesh.glow(l.body, 0.0F), FxMesh.glow(l.body, 0.85F * e), Math.max(2.0F, r * 0.8F), -uo, 1.0F, 0.0F));
			}
			case LIQUID -> {
				// Water wall, a foam band near its top and a foam floor ring.
				c.soft(WATER, m -> m.band(o, r * 0.95F, r * 1.1F, 0.0F, h, segs,
					FxMesh.argb(l.body, 0.8F * e), FxMesh.argb(l.body, 0.1F * e), Math.max(2.0F, r * 0.5F), uo, 0.9F, 0.1F));
				c.soft(FOAM, m -> m.band(new float[]{0, h * 0.85F, 0}, r * 1.08F, r * 1.18F,
					0.0F, h * 0.3F, segs, FxMesh.argb(0xFFFFFF, 0.8F * e), FxMesh.argb(0xFFFFFF, 0.0F),
					Math.max(2.0F, r * 0.7F), uo * 2.0F, 0.0F, 1.0F));
				c.soft(FOAM,
					m -> m.annulus(o, x, z, r * 0.75F, r * 1.05F, segs, FxMesh.argb(0xFFFFFF, 0.0F), FxMesh.argb(0xFFFFFF, 0.6F * e), Math.max(2.0F, r * 0.9F), -uo, 1.0F, 0.0F));
			}
			case AIR -> {
				// Wind wall and a counter-scrolling floor ring.
				c.soft(WIND, m -> m.band(o, r, r * 1.15F, 0.0F, h, segs,
					FxMesh.argb(l.core, 0.85F * e), FxMesh.argb(l.core, 0.0F), Math.max(2.0F, r * 0.6F), uo * 3.0F, 0.0F, 1.0F));
				c.soft(WIND,
					m -> m.annulus(o, x, z, r * 0.7F, r, segs, FxMesh.argb(l.core, 0.0F), FxMesh.argb(l.core, 0.7F * e), Math.max(2.0F, r * 0.8F), -uo * 3.0F, 0.0F, 1.0F));
			}
		}
	}

	// ===== DOME ==============================================================

	/**
	 * A hex-textured dome of radius {@code size}, pulsing by {@code amount};
	 * a full sphere when {@code extent} is at least 0.5, otherwise a
	 * hemisphere with a ground rim.
	 */
	static void dome(final Ctx c) {
		State s = c.s;
		Look l = s.look;
		float age = s.ageInTicks;
		float e = env(s, 5.0F, 8.0F);
		// amount scales a ±3% breathing pulse. 0 keeps the dome still.
		float pulse = 1.0F + 0.03F * s.amount * (float) Math.sin(age * 0.35F);
		float r = s.size * pulse * (0.6F + 0.4F * easeOut(age / 6.0F));
		boolean full = s.extent >= 0.5F;
		// A full sphere is raised 1 block and starts from the bottom pole. A hemisphere sits on
		// the ground and starts just below the horizon at -0.12 rad, so its edge meets the floor.
		float[] o = {0, full ? 1.0F : 0.0F, 0};
		float low = full ? (float) -Math.PI / 2.0F : -0.12F;
		int lat = full ? 12 : 8;
		int bodyCol = l.style == Look.Style.LIQUID ? 0xBFE6FF : l.body;
		c.soft(HEX,
			m -> m.dome(o, r, low, lat, 24, FxMesh.argb(bodyCol, 0.55F * e), FxMesh.argb(l.core, 0.35F * e), 6.0F, 3.0F, age * 0.004F, -age * 0.01F));
		if (l.style == Look.Style.DARK) {
			c.soft(SMOKE,
				m -> m.dome(o, r * 1.02F, low, lat, 24, FxMesh.argb(l.edge, 0.45F * e), FxMesh.argb(l.edge, 0.15F * e), 3.0F, 2.0F, age * 0.01F, -age * 0.02F));
		} else if (l.style == Look.Style.LIQUID) {
			c.soft(WATER,
				m -> m.dome(o, r * 1.01F, low, lat, 24, FxMesh.argb(l.body, 0.35F * e), FxMesh.argb(l.body, 0.2F * e), 3.0F, 2.0F, age * 0.01F, -age * 0.03F));
		} else {
			c.glow(PLASMA,
				m -> m.dome(o, r * 0.99F, low, lat, 24, FxMesh.glow(l.body, 0.22F * e), FxMesh.glow(l.body, 0.08F * e), 3.0F, 2.0F, age * 0.006F, -age * 0.02F));
		}
		if (!full) {
			float[] g = {0, 0.05F, 0};
			float[] x = {1, 0, 0}, z = {0, 0, 1};
			int rim = FxMesh.glow(l.core, 0.8F * e);
			c.glow(RING, m -> m.annulus(g, x, z, r * 0.88F, r * 1.04F, 32, FxMesh.glow(l.body, 0.0F), rim, Math.max(3.0F, r), age * 0.01F, 1.0F, 0.0F));
		}
	}

	// ===== VORTEX ============================================================

	/**
	 * A swaying funnel of height {@code extent} and top radius {@code size}
	 * (bottom fraction {@code factor}, spin {@code amount}) over a swirling
	 * ground disc.
	 */
	static void vortex(final Ctx c) {
		State s = c.s;
		Look l = s.look;
		float age = s.ageInTicks;
		float e = env(s, 5.0F, 8.0F);
		// Only exactly zero takes the 0.3 default. A negative amount is kept and reverses the
		// scroll direction.
		float spin = s.amount == 0.0F ? 0.3F : s.amount;
		float bottom = s.factor <= 0.0F ? 0.3F : s.factor;
		float grow = easeOut(age / 8.0F);
		float h = s.extent * grow;
		float[] x = {1, 0, 0}, z = {0, 0, 1};
		// The funnel: two nested shells of stacked bands.
		if (h > 1.2F) {
			int layers = 9;
			for (int shell = 0; shell < 2; shell++) {
				// A final copy of the loop counter, because the draw lambdas can only capture
				// effectively final locals.
				final int sh = shell;
				for (int i = 0; i < layers; i++) {
					float y0 = h * i / layers, y1 = h * (i + 1) / layers;
					float f0 = y0 / h, f1 = y1 / h;
					// The radius runs from bottom * size at the foot to full size at the top,
					// curved by the 0.8 power. The inner shell is 0.68 of the outer.
					float r0 = s.size * (bottom + (1.0F - bottom) * (float) Math.pow(f0, 0.8)) * (sh == 0 ? 1.0F : 0.68F);
					float r1 = s.size * (bottom + (1.0F - bottom) * (float) Math.pow(f1, 0.8)) * (sh == 0 ? 1.0F : 0.68F);
					// Sway is multiplied by the height fraction, so the funnel's base stays fixed
					// while its upper layers drift.
					float sway = (float) Math.sin(age * 0.11F + i * 0.55F) * 0.35F * f0;
					float[] o = {sway, y0, (float) Math.cos(age * 0.09F + i * 0.5F) * 0.25F * f0};
					// The inner shell scrolls the other way at 1.4 times the speed, and each
					// higher layer turns 20% faster than the one below.
					float uo = (sh == 0 ? 1.0F : -1.4F) * age * spin / (float) (Math.PI * 2) * (1.0F + 0.2F * i);
					float fadeTop = 1.0F - 0.5F * f1;
					float yy = y1 - y0;
					switch (l.style) {
						case DARK -> c.soft(SMOKE,
							m -> m.band(o, r0, r1, 0.0F, yy, 24, FxMesh.argb(l.edge, 0.75F * e * fadeTop),
								FxMesh.argb(l.edge, 0.75F * e * fadeTop), 2.0F, uo, f0 * 2.0F, f1 * 2.0F));
						case LIQUID -> c.soft(sh == 0 ? WATER : FOAM,
							m -> m.band(o, r0, r1, 0.0F, yy, 24,
								FxMesh.argb(sh == 0 ? l.body : 0xFFFFFF, (sh == 0 ? 0.75F : 0.4F) * e * fadeTop),
								FxMesh.argb(sh == 0 ? l.body : 0xFFFFFF, (sh == 0 ? 0.75F : 0.4F) * e * fadeTop),
								2.0F, uo, f0 * 2.0F, f1 * 2.0F));
						case AIR -> c.soft(WIND,
							m -> m.band(o, r0, r1, 0.0F, yy, 24,
								FxMesh.argb(l.core, (sh == 0 ? 0.7F : 0.5F) * e * fadeTop),
								FxMesh.argb(l.core, (sh == 0 ? 0.7F : 0.5F) * e * fadeTop), 2.0F, uo, f0 * 3.0F, f1 * 3.0F));
						default -> c.glow(bodyTex(l),
							m -> m.band(o, r0, r1, 0.0F, yy, 24, FxMesh.glow(l.body, 0.7F * e * fadeTop), FxMesh.glow(l.body, 0.7F * e * fadeTop), 2.0F, uo, f0 * 2.0F, f1 * 2.0F));
					}
				}
			}
		}
		// Ground swirl: three concentric rings, faster toward the centre.
		float[] g = {0, 0.06F, 0};
		// The swirl is widened to 1.25 times size when the funnel is present, and grows from 40%
		// with the same easing.
		float rr = s.size * (h > 1.2F ? 1.25F : 1.0F) * (0.4F + 0.6F * grow);
		for (int k = 0; k < 3; k++) {
			float r0 = rr * k / 3.0F, r1 = rr * (k + 1) / 3.0F;
			// The factor (3 - k) spins the innermost ring three times as fast as the outermost.
			float uo = age * spin * (3 - k) / (float) (Math.PI * 2);
			float a = (0.85F - 0.15F * k) * e;
			int inner = (k == 0) ? l.edge : l.body;
			switch (l.style) {
				case DARK -> c.soft(SMOKE,
					m -> m.annulus(g, x, z, r0, r1, 32, FxMesh.argb(l.edge, a), FxMesh.argb(l.edge, a * 0.6F), 3.0F, uo, 0.0F, 1.0F));
				case LIQUID -> c.soft(WATER,
					m -> m.annulus(g, x, z, r0, r1, 32, FxMesh.argb(inner, a), FxMesh.argb(l.body, a), 3.0F, uo, 0.0F, 1.0F));
				case AIR -> c.soft(WIND,
					m -> m.annulus(g, x, z, r0, r1, 32, FxMesh.argb(l.core, a * 0.7F), FxMesh.argb(l.core, a * 0.7F), 3.0F, uo, 0.0F, 1.0F));
				default -> c.glow(bodyTex(l),
					m -> m.annulus(g, x, z, r0, r1, 32, FxMesh.glow(l.body, a), FxMesh.glow(l.body, a * 0.6F), 3.0F, uo, 0.0F, 1.0F));
			}
		}
		if (l.style == Look.Style.LIQUID) {
			int foam = FxMesh.argb(0xFFFFFF, 0.7F * e);
			float uo = age * spin / (float) (Math.PI * 2);
			c.soft(FOAM, m -> m.annulus(new float[]{0, 0.09F, 0}, x, z, rr * 0.92F, rr * 1.12F, 32, foam, FxMesh.argb(0xFFFFFF, 0.0F), 4.0F, uo, 0.0F, 1.0F));
		}
	}

	// ===== CRESCENT ==========================================================

	/**
	 * A crescent blade of radius {@code size} spanning {@code extent}
	 * radians (a full ring from 6 up), width {@code amount}, facing the
	 * declared direction. Flag 0x10 spins it.
	 */
	static void crescent(final Ctx c) {
		State s = c.s;
		float age = s.ageInTicks;
		float e = env(s, 1.5F, 5.0F);
		float[][] fr = frame(s);
		float[] f = fr[0], r = fr[1], u = fr[2];
		// A span of 0 or less becomes 2.2 rad. The threshold of 6 is just under a full turn, so
		// the ring closes.
		float span = s.extent <= 0.0F ? 2.2F : s.extent;
		float rad = s.size;
		float w = s.amount <= 0.0F ? rad * 0.35F : s.amount;
		boolean full = span >= 6.0F;
		float spin = (s.flags & 0x10) != 0 ? age * 0.7F : 0.0F;
		// Three copies stepped back along the facing direction, fading.
		for (int img = 2; img >= 0; img--) {
			// Copies 2, 1 and 0 sit 1.1, 0.55 and 0 blocks back, with brightness 0.2, 0.45 and 1.
			// The brightest copy is drawn last.
			float back = img * 0.55F;
			float k = img == 0 ? 1.0F : (img == 1 ? 0.45F : 0.2F);
			int n = full ? 28 : 18;
			float[][] outer = new float[n + 1][], inner = new float[n + 1][];
			float[] fin = new float[n + 1];
			for (int i = 0; i <= n; i++) {
				float t = (float) i / n;
				float th = -span / 2.0F + span * t + spin;
				// Thickest at mid-length, pinched at the ends (uniform for a full ring).
				float taper = full ? 1.0F : (float) Math.sin(Math.PI * t);
				float ro = rad;
				float ri = rad - w * taper;
				if (full) {
					outer[i] = FxMesh.add(FxMesh.mul(r, (float) Math.sin(th) * ro),
						FxMesh.mul(f, (float) Math.cos(th) * ro - back));
					inner[i] = FxMesh.add(FxMesh.mul(r, (float) Math.sin(th) * ri),
						FxMesh.mul(f, (float) Math.cos(th) * ri - back));
				} else {
					float bulge = 0.55F;
					// (cos th - 1) is zero at mid-span, so the blade's centre sits at the origin
					// while its ends curve back along -forward. With span 2.2, th = 1.1 gives
					// about -0.30 * rad.
					outer[i] = FxMesh.add(FxMesh.mul(r, (float) Math.sin(th) * ro),
						FxMesh.mul(f, ((float) Math.cos(th) - 1.0F) * ro * bulge - back));
					inner[i] = FxMesh.add(FxMesh.mul(r, (float) Math.sin(th) * ri),
						FxMesh.mul(f, ((float) Math.cos(th) - 1.0F) * ri * bulge - back));
				}
				fin[i] = w * 0.75F * taper;
			}
			blade(c, outer, inner, u, fin, e * k, age);
		}
	}

	/** The blade body plus fins above and below its outer edge. */
	static void blade(final Ctx c, final float[][] outer, final float[][] inner, final float[] up, final float[] fin, final float k, final float age) {
		Look l = c.s.look;
		int n = outer.length;
		float[][] top = new float[n][], bottom = new float[n][];
		for (int i = 0; i < n; i++) {
			top[i] = FxMesh.mad(outer[i], up, fin[i]);
			bottom[i] = FxMesh.mad(outer[i], up, -fin[i]);
		}
		float uo = age * 0.12F;
		switch (l.style) {
			case DARK -> {
				c.soft(SMOKE, m -> {
					strip(m, outer, inner, FxMesh.argb(l.edge, 0.9F * k), FxMesh.argb(l.edge, 0.0F), uo);
					strip(m, outer, top, FxMesh.argb(l.edge, 0.8F * k), FxMesh.argb(l.edge, 0.0F), uo);
					strip(m, outer, bottom, FxMesh.argb(l.edge, 0.8F * k), FxMesh.argb(l.edge, 0.0F), uo);
				});
				c.glow(RING, m -> {
					strip(m, outer, inner, FxMesh.glow(l.body, 0.9F * k), FxMesh.glow(l.body, 0.0F), uo);
					strip(m, outer, top, FxMesh.glow(l.body, 0.7F * k), FxMesh.glow(l.body, 0.0F), uo);
					strip(m, outer, bottom, FxMesh.glow(l.body, 0.7F * k), FxMesh.glow(l.body, 0.0F), uo);
				});
			}
			case LIQUID -> {
				c.soft(WATER, m -> {
					strip(m, outer, inner, FxMesh.argb(l.body, 0.85F * k), FxMesh.argb(l.body, 0.1F * k), uo);
					strip(m, outer, top, FxMesh.argb(l.body, 0.75F * k), FxMesh.argb(l.body, 0.05F * k), uo);
					strip(m, outer, bottom, FxMesh.argb(l.body, 0.75F * k), FxMesh.argb(l.body, 0.05F * k), uo);
				});
				c.soft(FOAM, m -> strip(m, outer, inner, FxMesh.argb(0xFFFFFF, 0.6F * k),
					FxMesh.argb(0xFFFFFF, 0.0F), uo * 1.6F));
			}
			case AIR -> c.soft(WIND, m -> {
				strip(m, outer, inner, FxMesh.argb(l.core, 0.9F * k), FxMesh.argb(l.core, 0.0F), uo);
				strip(m, outer, top, FxMesh.argb(l.core, 0.8F * k), FxMesh.argb(l.core, 0.0F), uo);
				strip(m, outer, bottom, FxMesh.argb(l.core, 0.8F * k), FxMesh.argb(l.core, 0.0F), uo);
			});
			default -> c.glow(RING, m -> {
				strip(m, outer, inner, FxMesh.glow(l.core, 0.95F * k), FxMesh.glow(l.body, 0.1F * k), uo);
				strip(m, outer, top, FxMesh.glow(l.core, 0.8F * k), FxMesh.glow(l.body, 0.0F), uo);
				strip(m, outer, bottom, FxMesh.glow(l.core, 0.8F * k), FxMesh.glow(l.body, 0.0F), uo);
			});
		}
	}

	/**
	 * b must have at least as many points as a. The a side takes colour ca at v = 0 and the b side
	 * takes cb at v = 1. U runs from uOff to uOff + 3 along the strip, repeating the texture three
	 * times.
	 */
	private static void strip(final FxMesh m, final float[][] a, final float[][] b, final int ca, final int cb, final float uOff) {
		int n = a.length;
		for (int i = 0; i < n - 1; i++) {
			float u0 = uOff + (float) i / (n - 1) * 3.0F;
			float u1 = uOff + (float) (i + 1) / (n - 1) * 3.0F;
			m.quad(a[i], a[i + 1], b[i + 1], b[i], ca, ca, cb, cb, u0, 0.0F, u1, 1.0F);
		}
	}

	// ===== WAVE: the crashing sheet ==========================================

	/**
	 * A water sheet of half-width {@code size} rising to height
	 * {@code extent}, curling forward by {@code amount}, with foam along the
	 * crest and at the foot.
	 */
	static void wave(final Ctx c) {
		State s = c.s;
		Look l = s.look;
		float age = s.ageInTicks;
		float t = clamp01(age / s.life);
		float e = env(s, 3.0F, 7.0F);
		// Rises to full height by 30% of life, then sinks to 30% height over the last 20%. At t =
		// 0.9 the factor is 1 - 0.7 * 0.5 = 0.65.
		float rise = easeOut(t / 0.3F) * (1.0F - smooth((t - 0.8F) / 0.2F) * 0.7F);
		float[][] fr = frame(s);
		// The facing is flattened onto the horizontal plane, so the sheet stands upright even when
		// the direction tilts.
		float[] f = FxMesh.norm(new float[]{fr[0][0], 0.0F, fr[0][2]});
		float[] r = FxMesh.norm(FxMesh.cross(f, up()));
		float half = s.size, height = s.extent * rise, curl = s.amount;
		int nx = 16, ny = 7;
		float[][][] grid = new float[nx + 1][ny + 1][];
		for (int i = 0; i <= nx; i++) {
			float xx = -half + 2.0F * half * i / nx;
			// 1 - |x / half|^3 pinches the sheet to zero height at both sides. Halfway out it is
			// 0.875.
			float edge = 1.0F - (float) Math.pow(Math.abs(xx) / half, 3.0);
			for (int j = 0; j <= ny; j++) {
				float v = (float) j / ny;
				float hh = height * edge * v;
				// sin²(v * π/2) makes the lean grow toward the top row, so the crest curls forward
				// by curl * height * 0.6 at the centre.
				float lean = curl * height * 0.6F * (float) Math.pow(Math.sin(v * Math.PI * 0.5), 2.0) * edge;
				float ripple = (float) Math.sin(xx * 1.3F + age * 0.35F + v * 2.0F) * 0.12F * v;
				grid[i][j] = FxMesh.add(FxMesh.add(FxMesh.mul(r, xx), new float[]{0, hh, 0}),
					FxMesh.mul(f, lean + ripple));
			}
		}
		float vScroll = age * 0.06F;
		// Two sheets, the back one offset behind the front and fainter.
		for (int sheet = 0; sheet < 2; sheet++) {
			// The back sheet sits 0.45 behind along the facing at 0.55 alpha.
			float off = sheet == 0 ? 0.0F : -0.45F;
			float al = sheet == 0 ? 0.8F : 0.55F;
			c.soft(WATER, m -> {
				for (int i = 0; i < nx; i++) {
					for (int j = 0; j < ny; j++) {
						float[] p0 = FxMesh.mad(grid[i][j], f, off);
						float[] p1 = FxMesh.mad(grid[i + 1][j], f, off);
						float[] p2 = FxMesh.mad(grid[i + 1][j + 1], f, off);
						float[] p3 = FxMesh.mad(grid[i][j + 1], f, off);
						float va = (float) j / ny, vb = (float) (j + 1) / ny;
						// Row colour runs from edge at the base to body at the crest. V is flipped
						// and scrolled by age, so the texture flows upward.
						int ca = FxMesh.argb(FxMesh.mix(l.edge, l.body, va), al * e);
						int cb = FxMesh.argb(FxMesh.mix(l.edge, l.body, vb), al * e);
						float u0 = (float) i / nx * 3.0F, u1 = (float) (i + 1) / nx * 3.0F;
						m.quad(p0, p1, p2, p3, ca, ca, cb, cb,
							u0, 1.0F - va + vScroll, u1, 1.0F - vb + vScroll);
					}
				}
			});
		}
		// Foam along the crest.
		float[][] crest = new float[nx + 1][], side = new float[nx + 1][];
		float[] widths = new float[nx + 1];
		int[] cols = new int[nx + 1];
		float[][] foot = new float[nx + 1][];
		float[] fw = new float[nx + 1];
		int[] fc = new int[nx + 1];
		for (int i = 0; i <= nx; i++) {
			// The crest ribbon sits 0.15 ahead of the top row. Its width runs from 0.1 at the
			// sides to 1.0 in the centre, and it is tilted between forward and up.
			crest[i] = FxMesh.mad(grid[i][ny], f, 0.15F);
			side[i] = FxMesh.norm(FxMesh.add(f, new float[]{0, 0.6F, 0}));
			float edge = 1.0F - (float) Math.pow(Math.abs(-half + 2.0F * half * i / nx) / half, 3.0);
			widths[i] = 0.9F * edge + 0.1F;
			cols[i] = FxMesh.argb(0xFFFFFF, 0.85F * e * edge);
			// The foot ribbon lies 0.35 ahead of the bottom row with a constant width of 1.2,
			// using the flat facing as its side.
			foot[i] = FxMesh.mad(grid[i][0], f, 0.35F);
			fw[i] = 1.2F;
			fc[i] = FxMesh.argb(0xFFFFFF, 0.55F * e * edge);
		}
		c.soft(FOAM, m -> m.ribbon(crest, side, widths, cols, -age * 0.08F, 0.35F));
		// Foam strip at the foot of the wave.
		float[][] flatSide = new float[nx + 1][];
		for (int i = 0; i <= nx; i++) {
			flatSide[i] = f;
		}
		c.soft(FOAM, m -> m.ribbon(foot, flatSide, fw, fc, age * 0.12F, 0.4F));
	}

	// ===== SIGIL: the glyph disc ============================================

	/**
	 * A spinning glyph disc of radius {@code size} (spin rate
	 * {@code extent}) with a counter-spinning inner disc and a faint
	 * backing. Flag 1 faces the declared direction; otherwise it lies on
	 * the ground.
	 */
	static void sigil(final Ctx c) {
		State s = c.s;
		Look l = s.look;
		float age = s.ageInTicks;
		float e = env(s, 4.0F, 6.0F);
		float pop = 0.6F + 0.4F * easeOut(age / 5.0F);
		float r = s.size * pop;
		float spin = age * (s.extent == 0.0F ? 0.04F : s.extent);
		float[] e1, e2, o;
		if ((s.flags & 1) != 0) {
			float[][] fr = frame(s);
			e1 = fr[1];
			e2 = fr[2];
			o = new float[]{0, 0, 0};
		} else {
			e1 = new float[]{1, 0, 0};
			e2 = new float[]{0, 0, 1};
			o = new float[]{0, 0.07F, 0};
		}
		Identifier g = glyphTex(l);
		int outer = l.style == Look.Style.DARK ? FxMesh.glow(l.body, 0.95F * e) : FxMesh.glow(l.body, 0.9F * e);
		int inner = FxMesh.glow(l.core, 0.75F * e);
		c.glow(g, m -> m.disc(o, e1, e2, r, 32, outer, spin));
		// The inner disc is pushed 0.01 along the disc normal so the two coplanar discs do not
		// fight for depth. It counter-spins at 1.6 times the speed.
		float[] o2 = FxMesh.mad(o, FxMesh.norm(FxMesh.cross(e1, e2)), 0.01F);
		c.glow(g, m -> m.disc(o2, e1, e2, r * 0.52F, 24, inner, -spin * 1.6F));
		c.flat(m -> m.disc(o, e1, e2, r * 1.05F, 24,
			FxMesh.argb(l.body, 0.10F * e), 0.0F));
	}

	// ===== CHAIN / WHIP ======================================================

	/**
	 * A chain of links of size {@code size} from this entity to the tether
	 * end (or the target point), sagging by {@code extent}.
	 */
	static void chain(final Ctx c) {
		State s = c.s;
		Look l = s.look;
		float age = s.ageInTicks;
		float e = env(s, 1.0F, 5.0F);
		float[] o = {0, 0, 0};
		float[] end = s.tetherFound ? new float[]{s.ex, s.ey, s.ez} : new float[]{s.tx, s.ty, s.tz};
		float[] d = FxMesh.sub(end, o);
		float length = FxMesh.len(d);
		if (length < 0.1F) {
			return;
		}
		float grow = easeOut(age / 4.0F);
		float link = s.size <= 0.0F ? 0.4F : s.size;
		// The links are spaced at 0.8 times the link size, with at least two. Length 8, grow 1 and
		// link 0.4 give 8 / 0.32 = 25 links.
		int count = Math.max(2, (int) (length * grow / (link * 0.8F)));
		float[] dirn = FxMesh.norm(d);
		float[] side = FxMesh.perp(dirn);
		float[] side2 = FxMesh.norm(FxMesh.cross(dirn, side));
		int tint = l.style == Look.Style.DARK ? FxMesh.mix(l.body, 0x404048, 0.4F) : l.core;
		c.soft(CHAIN, m -> {
			for (int i = 0; i < count; i++) {
				// Sampled at link centres, (i + 0.5) / count, scaled by grow so the chain reaches
				// out over 4 ticks.
				float t1 = (i + 0.5F) / count * grow;
				float sag1 = s.extent * 4.0F * t1 * (1.0F - t1);
				float[] p = FxMesh.add(FxMesh.mad(o, d, t1), new float[]{0, -sag1, 0});
				// The tangent comes from a point 0.02 further along the curve, clamped to 1 so the
				// last link does not sample past the end.
				float t2 = Math.min(1.0F, t1 + 0.02F);
				float sag2 = s.extent * 4.0F * t2 * (1.0F - t2);
				float[] p2 = FxMesh.add(FxMesh.mad(o, d, t2), new float[]{0, -sag2, 0});
				float[] tan = FxMesh.norm(FxMesh.sub(p2, p));
				// Even and odd links alternate between two perpendicular axes, so neighbouring
				// links appear turned 90° to each other.
				float[] across = (i % 2 == 0) ? side : side2;
				// The axis is made perpendicular to the sagging tangent, which drifts away from
				// the straight-line direction.
				across = FxMesh.norm(FxMesh.sub(across, FxMesh.mul(tan, FxMesh.dot(across, tan))));
				m.sprite(p, tan, across, link, link * 0.55F, FxMesh.argb(tint, 0.95F * e));
			}
		});
		// A faint thread through the links.
		int n = 12;
		float[][] pts = new float[n + 1][];
		float[] radii = new float[n + 1];
		int[] cols = new int[n + 1];
		for (int i = 0; i <= n; i++) {
			float t = (float) i / n * grow;
			float sag = s.extent * 4.0F * t * (1.0F - t);
			pts[i] = FxMesh.add(FxMesh.mad(o, d, t), new float[]{0, -sag, 0});
			radii[i] = link * 0.22F;
			cols[i] = FxMesh.argb(l.body, 0.35F * e);
		}
		c.flat(m -> m.tube(pts, radii, cols, 6, 1.0F, 0.0F, 0.0F, 0.0F));
	}

	// ===== WHIP: the lashing cord ===========================================

	/**
	 * A lash reaching toward the tether end (or target point) and pulling
	 * back, swaying sideways by {@code extent} and thinning toward the tip.
	 * A nature whip is a leafy vine; other styles get a body tube and core.
	 */
	static void whip(final Ctx c) {
		State s = c.s;
		Look l = s.look;
		float age = s.ageInTicks;
		float t = clamp01(age / s.life);
		float e = env(s, 1.0F, 4.0F);
		float[] o = {0, 0, 0};
		float[] end = s.tetherFound ? new float[]{s.ex, s.ey, s.ez} : new float[]{s.tx, s.ty, s.tz};
		float[] d = FxMesh.sub(end, o);
		float length = FxMesh.len(d);
		if (length < 0.1F) {
			return;
		}
		// reach eases out over the first 35% of life, holds at 1, then pulls back to 0 over the
		// last 25%.
		float reach = t < 0.35F ? easeOut(t / 0.35F)
			: (t > 0.75F ? 1.0F - smooth((t - 0.75F) / 0.25F) : 1.0F);
		float[] dn = FxMesh.norm(d);
		float[] side = FxMesh.norm(FxMesh.cross(dn, up()));
		if (FxMesh.len(FxMesh.cross(dn, up())) < 0.001F) {
			side = new float[]{1, 0, 0};
		}
		float[] upv = FxMesh.norm(FxMesh.cross(side, dn));
		int n = 24;
		float[][] pts = new float[n + 1][];
		float[] radii = new float[n + 1];
		float sway = s.extent <= 0.0F ? 0.8F : s.extent;
		for (int i = 0; i <= n; i++) {
			// Points cover only the reached fraction of the line, so the lash extends and retracts
			// rather than scaling.
			float k = (float) i / n * reach;
			// The (1 - k) * k factor pins both ends and gives the middle the largest sideways
			// wave. At k = 0.5 the amplitude is sway * 0.625.
			float wave = (float) Math.sin(k * 7.0F - age * 0.9F) * sway * (1.0F - k) * k * 2.5F;
			float arc = (float) Math.sin(Math.PI * k) * sway * 0.8F;
			pts[i] = FxMesh.add(FxMesh.add(FxMesh.mad(o, d, k), FxMesh.mul(side, wave)),
				FxMesh.mul(upv, arc));
			// The radius narrows from size + 0.02 at the hand to 0.35 * size + 0.02 at full reach.
			radii[i] = s.size * (1.0F - 0.65F * k) + 0.02F;
		}
		if (l.style == Look.Style.NATURE) {
			int[] cols = new int[n + 1];
			for (int i = 0; i <= n; i++) {
				// Opaque white leaves the VINE texture's own colours untinted.
				cols[i] = 0xFFFFFFFF;
			}
			c.solid(VINE, m -> m.tube(pts, radii, cols, 8, 1.0F, -age * 0.02F, 0.6F, 0.0F));
			int[] glow = new int[n + 1];
			float[] gr = new float[n + 1];
			for (int i = 0; i <= n; i++) {
				glow[i] = FxMesh.glow(l.body, 0.35F * e);
				gr[i] = radii[i] * 1.5F;
			}
			c.glow(PLASMA, m -> m.tube(pts, gr, glow, 8, 1.0F, -age * 0.1F, 0.4F, 0.0F));
			leaves(c, pts, 0.35F, 4);
		} else {
			bodyTube(c, pts, radii, e, -age * 0.3F, 0.1F);
			int[] core = new int[n + 1];
			float[] cr = new float[n + 1];
			for (int i = 0; i <= n; i++) {
				core[i] = FxMesh.glow(l.style == Look.Style.LIQUID ? 0xA8E0FF : l.core, 0.5F * e);
				cr[i] = radii[i] * 0.35F;
			}
			c.glow(PLASMA, m -> m.tube(pts, cr, core, 6, 1.0F, -age * 0.5F, 0.5F, 0.0F));
		}
	}

	/**
	 * every must be at least 1. Leaves start at index every and stop before the last point, so
	 * both pts[i - 1] and pts[i + 1] exist.
	 */
	static void leaves(final Ctx c, final float[][] pts, final float size, final int every) {
		c.solid(LEAF, m -> {
			for (int i = every; i < pts.length - 1; i += every) {
				float[] tan = FxMesh.norm(FxMesh.sub(pts[i + 1], pts[i - 1]));
				float[] out = FxMesh.perp(tan);
				// The tangent-normal is turned 2.1 rad per index, so successive leaves point
				// different ways around the stem. Each leaf is two crossed sprites.
				out = FxMesh.rot(out, tan, i * 2.1F);
				float[] p = FxMesh.mad(pts[i], out, size * 0.5F);
				m.sprite(p, out, tan, size, size, 0xFFFFFFFF);
				m.sprite(p, FxMesh.norm(FxMesh.cross(out, tan)), out, size * 0.8F, size * 0.8F,
					0xFFFFFFFF);
			}
		});
	}

	// ===== SLASH: one blade stroke ===========================================

	/**
	 * A single arc stroke of radius {@code size} sweeping across
	 * {@code extent} radians, width {@code amount}; brightest at the head
	 * and fading toward the tail. {@code lift} offsets the stroke along the
	 * frame's up axis and {@code scale} shrinks it.
	 */
	static void slash(final Ctx c, final float lift, final float scale) {
		State s = c.s;
		Look l = s.look;
		float age = s.ageInTicks;
		float t = clamp01(age / s.life);
		float sweep = easeOut(t / 0.45F);
		float e = 1.0F - smooth((t - 0.55F) / 0.45F);
		float span = s.extent <= 0.0F ? 2.4F : s.extent;
		// The visible arc trails behind the moving head.
		float head = -span / 2.0F + span * sweep;
		float trail = span * 0.75F;
		// The visible arc trails 75% of the span behind the head, clamped at the start. With span
		// 2.4 and sweep 0.5, head is 0 and from is max(-1.2, -1.8) = -1.2.
		float from = Math.max(-span / 2.0F, head - trail);
		float[][] fr = frame(s);
		float[] f = fr[0], r = fr[1], u = fr[2];
		float rad = s.size * scale;
		float w = (s.amount <= 0.0F ? rad * 0.4F : s.amount) * scale;
		int n = 16;
		// Blade outline, tapered at both ends.
		float[][] outer = new float[n + 1][], inner = new float[n + 1][];
		for (int i = 0; i <= n; i++) {
			float k = (float) i / n;
			float th = from + (head - from) * k;
			// The taper is 0.31 at the tail, peaks near k = 0.44 and reaches sin(π) = 0 at the
			// head, so the blade closes to a point at its leading tip.
			float taper = (float) Math.sin(Math.PI * Math.min(1.0F, 0.1F + 0.9F * k));
			// The arc lies in the forward–right plane. th = 0 points straight along the facing.
			float[] dirv = FxMesh.add(FxMesh.mul(f, (float) Math.cos(th)),
				FxMesh.mul(r, (float) Math.sin(th)));
			float[] base = FxMesh.mul(u, lift);
			outer[i] = FxMesh.add(base, FxMesh.mul(dirv, rad));
			inner[i] = FxMesh.add(base, FxMesh.mul(dirv, rad - w * taper));
		}
		// Fins above and below the outer edge.
		float[][] top = new float[n + 1][], bottom = new float[n + 1][];
		for (int i = 0; i <= n; i++) {
			float k = (float) i / n;
			float fin = w * 0.6F * (float) Math.sin(Math.PI * Math.min(1.0F, 0.1F + 0.9F * k));
			top[i] = FxMesh.mad(outer[i], u, fin);
			bottom[i] = FxMesh.mad(outer[i], u, -fin);
		}
		switch (l.style) {
			case DARK -> {
				c.soft(SMOKE, m -> {
					stripFade(m, outer, inner, l.edge, e, false);
					stripFade(m, outer, top, l.edge, e * 0.8F, false);
					stripFade(m, outer, bottom, l.edge, e * 0.8F, false);
				});
				c.glow(RING, m -> {
					stripFade(m, outer, inner, l.body, e, true);
					stripFade(m, outer, top, l.body, e * 0.7F, true);
					stripFade(m, outer, bottom, l.body, e * 0.7F, true);
				});
			}
			case LIQUID -> {
				c.soft(WATER, m -> {
					stripFade(m, outer, inner, l.body, e * 0.9F, false);
					stripFade(m, outer, top, l.body, e * 0.75F, false);
					stripFade(m, outer, bottom, l.body, e * 0.75F, false);
				});
				c.soft(FOAM, m -> stripFade(m, outer, inner, 0xFFFFFF, e * 0.7F, false));
			}
			case AIR -> c.soft(WIND, m -> {
				stripFade(m, outer, inner, l.core, e, false);
				stripFade(m, outer, top, l.core, e * 0.8F, false);
				stripFade(m, outer, bottom, l.core, e * 0.8F, false);
			});
			default -> c.glow(RING, m -> {
				stripFade(m, outer, inner, l.core, e, true);
				stripFade(m, outer, top, l.core, e * 0.75F, true);
				stripFade(m, outer, bottom, l.core, e * 0.75F, true);
			});
		}
	}

	/** Brightest at the leading edge: the stroke's head. */
	private static void stripFade(final FxMesh m, final float[][] a, final float[][] b, final int rgb,
								  final float k, final boolean additive) {
		int n = a.length;
		for (int i = 0; i < n - 1; i++) {
			float f0 = (float) i / (n - 1);
			float f1 = (float) (i + 1) / (n - 1);
			int c0 = additive ? FxMesh.glow(rgb, k * f0 * f0) : FxMesh.argb(rgb, k * f0 * f0);
			int c1 = additive ? FxMesh.glow(rgb, k * f1 * f1) : FxMesh.argb(rgb, k * f1 * f1);
			int c0b = additive ? FxMesh.glow(rgb, 0.0F) : FxMesh.argb(rgb, 0.0F);
			m.quad(a[i], a[i + 1], b[i + 1], b[i], c0, c1, c0b, c0b, f0 * 2, 0, f1 * 2, 1);
		}
	}

	/** Three slashes, stacked and staggered in time. */
	static void claw(final Ctx c) {
		State s = c.s;
		float age = s.ageInTicks;
		for (int k = -1; k <= 1; k++) {
			float lift = k * s.size * 0.28F;
			// The lower, middle and upper strokes start at ages 0, 1.2 and 2.4. The outer two are
			// drawn at 0.88 scale.
			if (age >= (k + 1) * 1.2F) {
				slash(c, lift, 1.0F - Math.abs(k) * 0.12F);
			}
		}
	}

	// ===== SHARD: flying slivers ============================================

	/**
	 * A projectile of length {@code size} and thickness {@code extent}
	 * along the facing direction. {@code amount} picks the kind: 1 feather,
	 * 2 spinning petal, 3 splintered bark, anything else a crystal. A
	 * trail is drawn while {@code speed} is non-zero.
	 */
	static void shard(final Ctx c) {
		State s = c.s;
		Look l = s.look;
		float age = s.ageInTicks;
		float e = env(s, 1.0F, 3.0F);
		float[][] fr = frame(s);
		float[] f = fr[0], r = fr[1], u = fr[2];
		float len = s.size;
		float thick = s.extent <= 0.0F ? len * 0.12F : s.extent;
		int kind = (int) s.amount;
		// Flag 4: slide out along the facing line, then pull back and vanish.
		float[] o = {0, 0, 0};
		if ((s.flags & 4) != 0) {
			float t = clamp01(age / s.life);
			float out = easeOut(age / 4.0F) * (1.0F - smooth((t - 0.75F) / 0.25F));
			// The centre moves from -0.25 * len when retracted to +0.35 * len when fully out. With
			// out at 0.01 or less, including age 0, nothing is drawn.
			o = FxMesh.mul(f, -len * 0.6F * (1.0F - out) + len * 0.35F);
			if (out <= 0.01F) {
				return;
			}
		}
		final float[] oo = o;
		if (kind == 1 || kind == 2) {
			// Feathers and petals; petals spin about the facing axis.
			float spin = kind == 2 ? age * 0.5F : 0.0F;
			final float[] a1 = FxMesh.rot(r, f, spin);
			final float[] a2 = FxMesh.rot(u, f, spin);
			// Feathers are tinted halfway from core toward white, petals with body. Each is two
			// crossed sprites about the facing axis.
			Identifier t = kind == 1 ? FEATHER : PETAL;
			final int col = FxMesh.argb(kind == 1 ? FxMesh.mix(l.core, 0xFFFFFF, 0.5F) : l.body,
				0.95F * e);
			c.soft(t, m -> {
				m.sprite(oo, a1, f, thick * 2.2F, len, col);
				m.sprite(oo, a2, f, thick * 2.2F, len, col);
			});
			c.flat(m -> m.sphere(oo, thick * 1.6F, 5, 8, FxMesh.argb(l.body, 0.22F * e), 1.0F, 1.0F, 0.0F, 0.0F));
		} else if (kind == 3) {
			// A tapering bark stake.
			int[] cols = {0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF};
			float[][] pts = {
				FxMesh.add(oo, FxMesh.mul(f, -len * 0.5F)),
				FxMesh.add(oo, FxMesh.mul(f, len * 0.1F)),
				FxMesh.add(oo, FxMesh.mul(f, len * 0.5F))
			};
			float[] radii = {thick, thick * 0.8F, 0.01F};
			c.solid(BARK, m -> m.tube(pts, radii, cols, 8, 1.0F, 0.0F, 0.8F, 0.0F));
			// jagged splinters sticking out of the stake
			c.solid(BARK, m -> {
				for (int k = 0; k < 5; k++) {
					// Five splinters at -0.35 to 0.29 of the length, each turned 2.3 rad further
					// about the stake. Each is a quad whose last two corners share the tip,
					// forming a triangle.
					float tt = -0.35F + k * 0.16F;
					float[] base = FxMesh.add(oo, FxMesh.mul(f, len * tt));
					float[] out1 = FxMesh.rot(r, f, k * 2.3F);
					float[] tip1 = FxMesh.add(FxMesh.mad(base, out1, thick * 2.2F),
						FxMesh.mul(f, len * 0.08F));
					float[] side = FxMesh.norm(FxMesh.cross(out1, f));
					m.quad(FxMesh.mad(base, side, -thick * 0.4F), FxMesh.mad(base, side, thick * 0.4F),
						tip1, tip1, 0xFFFFFFFF, 0, 0, 1, 1);
				}
			});
			// Only the bark and crystal kinds get a trail. Feathers and petals ignore speed.
			if (s.speed != 0.0F) {
				trail(c, f, len * 1.6F, thick * 0.9F, e);
			}
		} else {
			// A six-sided crystal pointed at both ends.
			float[] tip = FxMesh.add(oo, FxMesh.mul(f, len * 0.6F));
			float[] tail = FxMesh.add(oo, FxMesh.mul(f, -len * 0.4F));
			int sides = 6;
			float twist = age * 0.3F;
			float[][] waist = new float[sides + 1][];
			// Seven points for six sides. The last repeats the first angle plus 2π, so waist[i +
			// 1] closes the ring.
			for (int i = 0; i <= sides; i++) {
				float a = (float) (Math.PI * 2 * i / sides) + twist;
				waist[i] = FxMesh.add(oo, FxMesh.add(FxMesh.mul(r, (float) Math.cos(a) * thick),
					FxMesh.mul(u, (float) Math.sin(a) * thick)));
			}
			// Liquid crystals use one pale colour for every face. Other looks brighten the tip
			// faces toward core.
			int body = l.style == Look.Style.LIQUID
				? FxMesh.argb(0xD8F4FF, 0.85F * e)
				: FxMesh.glow(l.body, 0.95F * e);
			int core = FxMesh.glow(l.core, 1.0F * e);
			Consumer<FxMesh> draw = m -> {
				for (int i = 0; i < sides; i++) {
					m.quad(waist[i], waist[i + 1], tip, tip, body, body,
						l.style == Look.Style.LIQUID ? body : core, l.style == Look.Style.LIQUID ? body : core,
						0, 0, 1, 1);
					m.quad(waist[i + 1], waist[i], tail, tail, body, body, body, body, 0, 0, 1, 1);
				}
			};
			if (l.style == Look.Style.LIQUID) {
				c.soft(WATER, draw);
			} else {
				c.glow(PLASMA, draw);
			}
			if (s.speed != 0.0F) {
				trail(c, f, len * 2.0F, thick * 0.8F, e);
			}
			c.flat(m -> m.sphere(oo, thick * 2.2F, 5, 8, FxMesh.argb(l.body, 0.2F * e), 1.0F, 1.0F, 0.0F, 0.0F));
		}
	}

	/** A short glowing trail stepping back from a flying sliver. */
	static void trail(final Ctx c, final float[] f, final float length, final float width, final float e) {
		Look l = c.s.look;
		int n = 6;
		float[][] pts = new float[n + 1][];
		float[] radii = new float[n + 1];
		int[] cols = new int[n + 1];
		for (int i = 0; i <= n; i++) {
			float t = (float) i / n;
			pts[i] = FxMesh.mul(f, -length * t);
			radii[i] = width * (1.0F - t) + 0.01F;
			cols[i] = l.style == Look.Style.NATURE
				? FxMesh.glow(l.body, 0.5F * e * (1.0F - t))
				: FxMesh.glow(l.body, 0.6F * e * (1.0F - t));
		}
		if (l.style == Look.Style.LIQUID || l.style == Look.Style.AIR) {
			int[] soft = new int[n + 1];
			for (int i = 0; i <= n; i++) {
				soft[i] = FxMesh.argb(0xFFFFFF, 0.5F * e * (1.0F - (float) i / n));
			}
			c.soft(l.style == Look.Style.LIQUID ? FOAM : WIND,
				m -> m.tube(pts, radii, soft, 6, 1.0F, 0.0F, 0.5F, 0.0F));
		} else {
			c.glow(PLASMA, m -> m.tube(pts, radii, cols, 6, 1.0F, -c.s.ageInTicks * 0.3F, 0.5F, 0.0F));
		}
	}

	// ===== SPIRAL: twisting strands =========================================

	/**
	 * {@code factor} strands (default 2) coiling {@code amount} turns
	 * around the facing axis over length {@code extent}, radius
	 * {@code size}, around a thin bright axis.
	 */
	static void spiral(final Ctx c) {
		State s = c.s;
		Look l = s.look;
		float age = s.ageInTicks;
		float e = env(s, 2.0F, Math.max(4.0F, s.life * 0.35F));
		float grow = easeOut(age / 4.0F);
		float[][] fr = frame(s);
		float[] f = fr[0], r = fr[1], u = fr[2];
		float length = s.extent * grow;
		// Truncated and kept at least 1. A factor of 0 or less gives the default of two strands.
		int strands = Math.max(1, (int) (s.factor <= 0.0F ? 2.0F : s.factor));
		float turns = s.amount <= 0.0F ? 4.0F : s.amount;
		int n = Math.max(12, (int) (length * 4.0F));
		for (int k = 0; k < strands; k++) {
			float[][] pts = new float[n + 1][];
			float[] radii = new float[n + 1];
			int[] cols = new int[n + 1];
			for (int i = 0; i <= n; i++) {
				float t = (float) i / n;
				// The turn count is scaled by extent / max(1, extent), so spirals shorter than 1
				// block coil fewer turns. Extent 0.5 halves them.
				float ang = (float) (t * turns * Math.PI * 2.0 * (s.extent / Math.max(1.0F, s.extent))
					+ k * Math.PI * 2.0 / strands - age * 0.5F);
				// The coil radius grows from 0.4 to full size over the first quarter of the
				// length, so the strands open out from the axis.
				float rr = s.size * (0.4F + 0.6F * Math.min(1.0F, t * 4.0F));
				pts[i] = FxMesh.add(FxMesh.mul(f, length * t),
					FxMesh.add(FxMesh.mul(r, (float) Math.cos(ang) * rr),
						FxMesh.mul(u, (float) Math.sin(ang) * rr)));
				radii[i] = s.size * 0.3F * (0.6F + 0.4F * (float) Math.sin(Math.PI * t));
				cols[i] = l.style == Look.Style.GLOW ? FxMesh.glow(l.body, 0.9F * e)
					: FxMesh.argb(l.body, 0.85F * e);
			}
			bodyTube(c, pts, radii, e, -age * 0.25F, 0.15F);
		}
		// A thin bright axis through the strands.
		float[][] core = {new float[]{0, 0, 0}, FxMesh.mul(f, length)};
		int cc = FxMesh.glow(l.core, 0.7F * e);
		c.glow(PLASMA, m -> m.tube(core, new float[]{s.size * 0.12F, s.size * 0.06F}, new int[]{cc, cc},
			8, 1.0F, -age * 0.5F, 0.5F, 0.0F));
	}

	// ===== BLOOM: the petals unfold =========================================

	/**
	 * A flower opening on the ground: two rings of {@code extent} petals
	 * (default 8) of length {@code size}, opening to {@code amount}
	 * radians, around a glowing heart.
	 */
	static void bloom(final Ctx c) {
		State s = c.s;
		Look l = s.look;
		float age = s.ageInTicks;
		float t = clamp01(age / s.life);
		float e = env(s, 3.0F, 8.0F);
		// Opening eases to full over the first 40% of life, then closes by 60% over the last 20%.
		float open = (s.amount <= 0.0F ? 0.85F : s.amount) * easeOut(t / 0.4F) * (1.0F - 0.6F * smooth((t - 0.8F) / 0.2F));
		// Truncated and kept at least 4. An extent of 0 or less gives 8 petals.
		int petals = Math.max(4, (int) (s.extent <= 0.0F ? 8.0F : s.extent));
		float rad = s.size;
		float turn = age * 0.01F;
		int col = FxMesh.argb(l.body, 0.92F * e);
		int col2 = FxMesh.argb(FxMesh.mix(l.body, l.core, 0.5F), 0.92F * e);
		c.soft(PETAL, m -> {
			for (int ring = 0; ring < 2; ring++) {
				float rl = ring == 0 ? rad : rad * 0.62F;
				float lean = (ring == 0 ? 1.45F : 1.1F) * open;
				for (int i = 0; i < petals; i++) {
					// The inner ring is shifted half a petal spacing, π / petals, so its petals
					// fill the gaps of the outer ring.
					float a = (float) (Math.PI * 2 * i / petals) + turn + ring * (float) (Math.PI / petals);
					float[] out = {(float) Math.cos(a), 0, (float) Math.sin(a)};
					// The petal axis tips from straight up by the lean angle. With open 0.85 the
					// outer ring leans 1.23 rad from vertical.
					float[] dirv = FxMesh.add(FxMesh.mul(up(), (float) Math.cos(lean)),
						FxMesh.mul(out, (float) Math.sin(lean)));
					float[] side = FxMesh.norm(FxMesh.cross(out, up()));
					float[] base = {0, 0.08F + ring * 0.02F, 0};
					float[] mid = FxMesh.mad(base, dirv, rl * 0.5F);
					m.sprite(mid, side, dirv, rl * 0.55F, rl, ring == 0 ? col : col2);
				}
			}
		});
		// the heart glows where the petals gather
		float[] heart = {0, 0.25F, 0};
		c.glow(PLASMA, m -> m.sphere(heart, rad * 0.16F, 6, 10, FxMesh.glow(l.core, e), 1.0F, 1.0F, age * 0.05F, 0.0F));
		c.flat(m -> m.sphere(heart, rad * 0.45F, 6, 10, FxMesh.argb(l.body, 0.18F * e), 1.0F, 1.0F, 0.0F, 0.0F));
	}

	// ===== VINES: the ground answers ========================================

	/**
	 * {@code amount} vines (default 6) rising within radius {@code size} to
	 * about height {@code extent}, swirling by {@code factor}, with leaves
	 * and, for blossom, flowers at the tips; a glyph disc underneath.
	 */
	static void vines(final Ctx c) {
		State s = c.s;
		Look l = s.look;
		float age = s.ageInTicks;
		float t = clamp01(age / s.life);
		// Unlike the other shapes, grow falls back to 0 over the last 20% of life, so the vines
		// retract into the ground.
		float grow = easeOut(t / 0.3F) * (1.0F - smooth((t - 0.8F) / 0.2F));
		int count = Math.max(1, (int) (s.amount <= 0.0F ? 6.0F : s.amount));
		float curl = s.factor;
		// A per-look tint for the vine texture. Other looks leave it white.
		int tint = switch (l) {
			case BLOSSOM -> 0xFFE8FFD8;
			case BLIGHT -> 0xFF9A82A8;
			case VOID -> 0xFF8A70A8;
			case HOLY, JUDGEMENT -> 0xFFF4E8B0;
			default -> 0xFFFFFFFF;
		};
		for (int v = 0; v < count; v++) {
			float a = (float) (Math.PI * 2 * v / count) + rnd(s.seed, v) * 0.8F;
			// Roots lie between 25% and 100% of size from the centre, and heights between 65% and
			// 100% of extent.
			float rho = s.size * (0.25F + 0.75F * rnd(s.seed, v + 31));
			float h = s.extent * (0.65F + 0.35F * rnd(s.seed, v + 57));
			float lean = (rnd(s.seed, v + 77) - 0.5F) * 0.9F;
			int n = 12;
			float[][] pts = new float[n + 1][];
			float[] radii = new float[n + 1];
			int[] cols = new int[n + 1];
			for (int i = 0; i <= n; i++) {
				float k = (float) i / n * grow;
				float sway = (float) Math.sin(age * 0.12F + v * 1.7F + k * 3.0F) * 0.25F * k;
				// factor twists each vine around the centre by up to 2.5 * factor radians at its
				// tip.
				float swirl = curl * k * 2.5F;
				float ca = (float) Math.cos(a + swirl), sa = (float) Math.sin(a + swirl);
				float out = rho + lean * h * k * 0.6F + sway;
				pts[i] = new float[]{ca * out, h * k + 0.02F, sa * out};
				radii[i] = (0.05F + 0.11F * (1.0F - k)) * Math.max(0.6F, s.extent * 0.35F);
				cols[i] = tint;
			}
			// rnd(s.seed, 3) gives every vine of one effect the same texture offset.
			c.solid(VINE, m -> m.tube(pts, radii, cols, 7, 1.0F, rnd(s.seed, 3), 0.5F, 0.0F));
			// Leaves appear once growth passes 0.3, and blossom flowers once it passes 0.6. Both
			// disappear again as the vines retract.
			if (grow > 0.3F) {
				leaves(c, pts, 0.32F * Math.max(0.7F, s.extent * 0.3F), 3);
			}
			if (l == Look.BLOSSOM && grow > 0.6F) {
				float[] tip = pts[n];
				int pc = FxMesh.argb(l.body, 0.95F);
				c.soft(PETAL, m -> {
					for (int p = 0; p < 5; p++) {
						float pa = (float) (Math.PI * 2 * p / 5.0);
						float[] out = {(float) Math.cos(pa), 0.4F, (float) Math.sin(pa)};
						out = FxMesh.norm(out);
						float[] side = FxMesh.norm(FxMesh.cross(out, up()));
						m.sprite(FxMesh.mad(tip, out, 0.14F), side, out, 0.18F, 0.3F, pc);
					}
				});
			}
		}
		// Glyph disc on the ground.
		float e = env(s, 3.0F, 8.0F);
		float[] g = {0, 0.05F, 0};
		float[] x = {1, 0, 0}, z = {0, 0, 1};
		c.glow(glyphTex(l), m -> m.disc(g, x, z, s.size * 1.2F, 28, FxMesh.glow(l.body, 0.35F * e), age * 0.01F));
	}

	// ===== FLAMES: licking tongues ==========================================

	/**
	 * {@code amount} flame tongues (default 6) scattered within radius
	 * {@code size}, up to height {@code extent}, with a glowing floor disc.
	 */
	static void flames(final Ctx c) {
		State s = c.s;
		Look l = s.look;
		float age = s.ageInTicks;
		float e = env(s, 3.0F, 8.0F);
		int count = Math.max(1, (int) (s.amount <= 0.0F ? 6.0F : s.amount));
		float rise = easeOut(age / 5.0F);
		float[][] centers = new float[count][];
		float[] heights = new float[count], widths = new float[count];
		for (int k = 0; k < count; k++) {
			float a = (float) (Math.PI * 2 * k / count) + rnd(s.seed, k) * 1.4F;
			// The square root of a uniform value spreads tongues evenly over the disc's area
			// instead of crowding the centre. A single tongue is placed at the centre.
			float rr = s.size * (float) Math.sqrt(rnd(s.seed, k + 11)) * (count == 1 ? 0F : 1F);
			centers[k] = new float[]{(float) Math.cos(a) * rr, 0.0F, (float) Math.sin(a) * rr};
			// Heights flicker between 0.7 and 1.0 of their base value with a per-tongue phase, and
			// rise over 5 ticks.
			float flick = 0.85F + 0.15F * (float) Math.sin(age * 0.8F + k * 1.9F);
			heights[k] = s.extent * (0.55F + 0.45F * rnd(s.seed, k + 23)) * flick * rise;
			widths[k] = Math.max(0.35F, s.extent * 0.42F) * (0.7F + 0.5F * rnd(s.seed, k + 41));
		}
		int body = FxMesh.glow(l.body, 0.95F * e);
		int core = FxMesh.glow(l.core, 0.9F * e);
		float vs = age * 0.07F;
		c.glow(FLAME, m -> {
			for (int k = 0; k < count; k++) {
				tongue(m, centers[k], widths[k], heights[k], body, vs + rnd(s.seed, k + 5), k);
			}
		});
		c.glow(FLAME_CORE, m -> {
			for (int k = 0; k < count; k++) {
				// The core layer is 70% as wide and 75% as tall, drawn with its own scroll offset
				// so it does not line up with the body.
				tongue(m, centers[k], widths[k] * 0.7F, heights[k] * 0.75F, core,
					vs * 1.3F + rnd(s.seed, k + 9), k);
			}
		});
		if (l.style == Look.Style.DARK) {
			int smoke = FxMesh.argb(l.edge, 0.55F * e);
			c.soft(SMOKE, m -> {
				for (int k = 0; k < count; k++) {
					// Dark looks add a wider smoke tongue raised by half the flame height.
					tongue(m, FxMesh.add(centers[k], new float[]{0, heights[k] * 0.5F, 0}),
						widths[k] * 1.3F, heights[k], smoke, vs * 0.5F + k, k + 3);
				}
			});
		}
		float[] g = {0, 0.04F, 0};
		float[] x = {1, 0, 0}, z = {0, 0, 1};
		c.flat(m -> m.disc(g, x, z, s.size + 0.6F, 20, FxMesh.argb(l.body, 0.25F * e), 0.0F));
	}

	/** One flame tongue: two crossed quads narrowing upward, V scrolled by {@code vOff}. */
	static void tongue(final FxMesh m, final float[] base, final float w, final float h, final int col, final float vOff, final int k) {
		if (h < 0.05F) {
			return;
		}
		for (int q = 0; q < 2; q++) {
			// The two quads are 90° apart, and each tongue is turned a further 0.7 rad by its
			// index, so neighbouring tongues do not line up.
			float a = q * (float) (Math.PI / 2) + k * 0.7F;
			float[] side = {(float) Math.cos(a), 0, (float) Math.sin(a)};
			float[] p0 = FxMesh.mad(base, side, -w / 2.0F);
			float[] p1 = FxMesh.mad(base, side, w / 2.0F);
			float[] p2 = FxMesh.add(FxMesh.mad(base, side, w * 0.18F), new float[]{0, h, 0});
			float[] p3 = FxMesh.add(FxMesh.mad(base, side, -w * 0.18F), new float[]{0, h, 0});
			m.quad(p0, p1, p2, p3, col, col, FxMesh.glow(col, 0.0F) | 0xFF000000,
				FxMesh.glow(col, 0.0F) | 0xFF000000, 0.0F, 1.0F + vOff, 1.0F, vOff);
		}
	}

	// ===== AURA: the body-coat surface ======================================

	/**
	 * A rising shell around a body: radius {@code size}, height
	 * {@code extent}, opacity scaled by {@code factor}, plus {@code amount}
	 * rings drifting up and down. Nature coats the body in vines instead.
	 */
	static void aura(final Ctx c) {
		State s = c.s;
		Look l = s.look;
		float age = s.ageInTicks;
		float e = env(s, 6.0F, 8.0F) * (s.factor > 0.0F ? s.factor : 1.0F);
		float r = s.size;
		float h = s.extent;
		float[] o = {0, 0, 0};
		float uo = age * 0.01F;
		float vo = -age * 0.05F;
		switch (l.style) {
			case GLOW -> {
				if (l == Look.FIRE) {
					c.glow(FLAME, m -> m.band(o, r, r * 0.55F, 0.0F, h * 1.15F, 24,
						FxMesh.glow(l.body, 0.55F * e), FxMesh.glow(l.body, 0.0F), 3.0F, uo, 1.0F + vo * 1.4F,
						vo * 1.4F));
					c.glow(FLAME_CORE, m -> m.band(o, r * 0.85F, r * 0.45F, 0.0F, h * 0.9F, 24,
						FxMesh.glow(l.core, 0.5F * e), FxMesh.glow(l.core, 0.0F), 3.0F, -uo, 1.0F + vo * 1.8F,
						vo * 1.8F));
				} else {
					c.glow(PLASMA, m -> m.band(o, r, r * 0.8F, 0.0F, h, 24,
						FxMesh.glow(l.body, 0.4F * e), FxMesh.glow(l.body, 0.0F), 2.0F, uo, 1.0F + vo, vo));
				}
			}
			case DARK -> {
				c.soft(SMOKE, m -> m.band(o, r * 1.1F, r * 0.7F, 0.0F, h * 1.2F, 24, FxMesh.argb(l.edge, 0.6F * e),
					FxMesh.argb(l.edge, 0.0F), 2.0F, uo, 1.0F + vo, vo));
				c.glow(l == Look.CURSED ? FLAME : PLASMA, m -> m.band(o, r * 0.9F, r * 0.6F, 0.0F, h, 24,
					FxMesh.glow(l.body, 0.45F * e), FxMesh.glow(l.body, 0.0F), 3.0F, -uo, 1.0F + vo * 1.3F,
					vo * 1.3F));
			}
			case LIQUID -> c.soft(WATER, m -> m.band(o, r, r * 0.9F, 0.0F, h, 24,
				FxMesh.argb(l.body, 0.4F * e), FxMesh.argb(l.body, 0.05F * e), 2.0F, uo * 4.0F, 1.0F + vo, vo));
			case AIR -> c.soft(WIND, m -> m.band(o, r, r * 0.85F, 0.0F, h, 24,
				FxMesh.argb(l.core, 0.55F * e), FxMesh.argb(l.core, 0.0F), 2.0F, uo * 8.0F, 1.0F + vo, vo));
			case NATURE -> {
				// a few vines coil up the body
				for (int k = 0; k < 3; k++) {
					int n = 16;
					float[][] pts = new float[n + 1][];
					float[] radii = new float[n + 1];
					int[] cols = new int[n + 1];
					// The coils grow up the body over 10 ticks. Each vine has a fixed phase offset
					// and creeps slowly with age.
					float grow = easeOut(age / 10.0F);
					for (int i = 0; i <= n; i++) {
						float t = (float) i / n * grow;
						float a = t * 7.0F + k * 2.0943952F + age * 0.02F;
						pts[i] = new float[]{(float) Math.cos(a) * r * 0.9F, t * h, (float) Math.sin(a) * r * 0.9F};
						radii[i] = 0.06F + 0.05F * (1.0F - t);
						cols[i] = 0xFFFFFFFF;
					}
					c.solid(VINE, m -> m.tube(pts, radii, cols, 6, 1.0F, 0.0F, 0.6F, 0.0F));
					leaves(c, pts, 0.25F, 4);
				}
			}
		}
		// Rings drifting up and down the body.
		int rings = (int) s.amount;
		float[] x = {1, 0, 0}, z = {0, 0, 1};
		for (int k = 0; k < rings; k++) {
			// Rings are spaced evenly in phase and cycle every 50 ticks. The cosine eases each one
			// between 10% and 90% of the height. With two rings, one is at the bottom while the
			// other is at the top.
			float ph = ((age * 0.02F) + (float) k / Math.max(1, rings)) % 1.0F;
			float y = h * (0.1F + 0.8F * (0.5F - 0.5F * (float) Math.cos(ph * Math.PI * 2)));
			float[] at = {0, y, 0};
			float rr = r * (1.05F + 0.1F * (float) Math.sin(age * 0.2F + k));
			if (l.style == Look.Style.LIQUID || l.style == Look.Style.AIR) {
				int col = FxMesh.argb(0xFFFFFF, 0.55F * e);
				c.soft(l.style == Look.Style.LIQUID ? FOAM : WIND,
					m -> m.annulus(at, x, z, rr * 0.92F, rr * 1.08F, 28, col, col, 4.0F, age * 0.03F, 0.0F, 1.0F));
			} else {
				int col = FxMesh.glow(l.core, 0.6F * e);
				c.glow(RING, m -> m.annulus(at, x, z, rr * 0.92F, rr * 1.06F, 28, col,
					FxMesh.glow(l.body, 0.1F * e), 4.0F, age * 0.03F, 0.0F, 0.5F));
			}
		}
	}

	// ===== SPLASH: the radial fan ===========================================

	/**
	 * A ring of water sheets thrown up and out, with a spreading foam ring.
	 * Non-liquid looks draw a burst instead.
	 */
	static void splash(final Ctx c) {
		State s = c.s;
		Look l = s.look;
		if (l.style != Look.Style.LIQUID) {
			burst(c);
			return;
		}
		float age = s.ageInTicks;
		float t = clamp01(age / s.life);
		float e = 1.0F - smooth((t - 0.5F) / 0.5F);
		float r = s.size * (0.4F + 0.6F * easeOut(t));
		// Height peaks at t = 1/3 and is back to zero by t = 2/3, staying there for the rest of
		// life.
		float h = s.extent * (float) Math.sin(Math.PI * Math.min(1.0F, t * 1.5F));
		int sheets = 14;
		c.soft(WATER, m -> {
			for (int i = 0; i < sheets; i++) {
				float a0 = (float) (Math.PI * 2 * i / sheets);
				float a1 = (float) (Math.PI * 2 * (i + 1) / sheets);
				float[] b0 = {(float) Math.cos(a0) * r, 0.05F, (float) Math.sin(a0) * r};
				float[] b1 = {(float) Math.cos(a1) * r, 0.05F, (float) Math.sin(a1) * r};
				float tilt = 0.45F;
				// Each sheet's top leans outward by 0.45 of the height. Sheet i's right edge uses
				// key i + 1, which is also sheet i + 1's left key, so neighbouring sheet tops meet
				// without gaps.
				float[] t0 = {(float) Math.cos(a0) * (r + h * tilt),
					h * (0.8F + 0.4F * rnd(s.seed, i)), (float) Math.sin(a0) * (r + h * tilt)};
				float[] t1 = {(float) Math.cos(a1) * (r + h * tilt),
					h * (0.8F + 0.4F * rnd(s.seed, i + 1)), (float) Math.sin(a1) * (r + h * tilt)};
				m.quad(b0, b1, t1, t0, FxMesh.argb(l.body, 0.75F * e), FxMesh.argb(l.body, 0.75F * e),
					FxMesh.argb(0xFFFFFF, 0.3F * e), FxMesh.argb(0xFFFFFF, 0.3F * e),
					0, 1, 1, 0);
			}
		});
		// foam ring at the fall line
		float[] g = {0, 0.06F, 0};
		float[] x = {1, 0, 0}, z = {0, 0, 1};
		// The foam ring spreads from 0.5 to 1.6 times size over the whole life.
		float rr = s.size * (0.5F + 1.1F * easeOut(t));
		c.soft(FOAM, m -> m.annulus(g, x, z, rr * 0.8F, rr, 32,
			FxMesh.argb(0xFFFFFF, 0.0F), FxMesh.argb(0xFFFFFF, 0.7F * e), 4.0F, 0.0F, 1.0F, 0.0F));
	}

	// ===== CRACKS: the glowing fracture =====================================

	/**
	 * A randomly rotated crack decal of radius {@code size} on the ground
	 * with a glow layer that cools over the life.
	 */
	static void cracks(final Ctx c) {
		State s = c.s;
		Look l = s.look;
		float age = s.ageInTicks;
		float t = clamp01(age / s.life);
		float e = env(s, 2.0F, s.life * 0.5F);
		float r = s.size * (0.5F + 0.5F * easeOut(age / 4.0F));
		float rot = rnd(s.seed, 1) * 6.283F;
		float[] e1 = {(float) Math.cos(rot), 0, (float) Math.sin(rot)};
		float[] e2 = {-(float) Math.sin(rot), 0, (float) Math.cos(rot)};
		float[] g = {0, 0.04F, 0};
		c.soft(CRACK, m -> m.sprite(g, e1, e2, r * 2.0F, r * 2.0F, FxMesh.argb(0x140C08, 0.9F * e)));
		// the glow fades as the cracks cool
		float hot = (1.0F - t) * (1.0F - t);
		// The glow sprite is 0.01 above the dark decal so the two do not fight for depth.
		float[] g2 = {0, 0.05F, 0};
		c.glow(CRACK_GLOW, m -> m.sprite(g2, e1, e2, r * 2.0F, r * 2.0F,
			FxMesh.glow(l == Look.EARTH ? 0xFF7A20 : l.body, e * hot)));
	}

	// ===== JAW: the snapping construct ======================================

	/**
	 * Two fanged jaw plates of size {@code size} hinged behind the origin,
	 * snapping shut along the facing direction.
	 */
	static void jaw(final Ctx c) {
		State s = c.s;
		Look l = s.look;
		float age = s.ageInTicks;
		float t = clamp01(age / s.life);
		float e = 1.0F - smooth((t - 0.6F) / 0.4F);
		float[][] fr = frame(s);
		float[] f = fr[0], r = fr[1], u = fr[2];
		float size = s.size;
		// open wide, snap shut, then fade
		float shut = easeOut(t / 0.3F);
		// The jaws snap shut over the first 30% of life. The sine term adds a small bump that
		// peaks at t = 0.225 and is zero from t = 0.45 onward.
		float open = 0.95F * (1.0F - shut) + 0.06F * (float) Math.sin(Math.min(1.0F, t / 0.45F) * Math.PI);
		float[] hinge = FxMesh.mul(f, -size * 0.55F);
		int n = 14;
		int bandCol = FxMesh.glow(l.style == Look.Style.DARK ? l.body : l.core, 0.85F * e);
		int fangCol = FxMesh.glow(l.core, 0.95F * e);
		// two jaws: upper and lower plates opening about the hinge
		for (int jaw = 0; jaw < 2; jaw++) {
			// sg mirrors the upper and lower plates. Each rotates by ±open about the hinge and is
			// lifted ±0.1 * size along up.
			float sg = jaw == 0 ? 1.0F : -1.0F;
			float[][] outer = new float[n + 1][], inner = new float[n + 1][];
			float[][] tipsBase = new float[n + 1][];
			for (int i = 0; i <= n; i++) {
				float th = -1.25F + 2.5F * i / n;
				float[] p = FxMesh.add(FxMesh.mul(r, (float) Math.sin(th) * size * 0.75F),
					FxMesh.mul(f, (float) Math.cos(th) * size * 0.9F - size * 0.2F));
				float[] in = FxMesh.add(FxMesh.mul(r, (float) Math.sin(th) * size * 0.55F),
					FxMesh.mul(f, (float) Math.cos(th) * size * 0.7F - size * 0.2F));
				// rotate about the hinge by the jaw angle, then lift apart
				outer[i] = jawPoint(p, hinge, r, sg * open, FxMesh.mul(u, sg * size * 0.1F));
				inner[i] = jawPoint(in, hinge, r, sg * open, FxMesh.mul(u, sg * size * 0.1F));
				tipsBase[i] = FxMesh.mad(outer[i], FxMesh.sub(inner[i], outer[i]), 0.5F);
			}
			// The fangs point toward the other jaw, turned with their plate.
			float[] down = FxMesh.rot(FxMesh.mul(u, -sg), r, sg * open);
			c.glow(STREAK, m -> {
				for (int i = 0; i < n; i++) {
					m.quad(outer[i], outer[i + 1], inner[i + 1], inner[i], bandCol, bandCol, bandCol, bandCol,
						(float) i / n, 0.0F, (float) (i + 1) / n, 1.0F);
				}
			});
			// fangs along the jaw
			c.glow(PLASMA, m -> {
				// The loop skips both ends, so outer[i - 1] and outer[min(n, i + 1)] stay in
				// range.
				for (int i = 1; i < n; i++) {
					float th = -1.25F + 2.5F * i / n;
					// A Gaussian bump adds up to 0.2 * size of length where |th| is 0.55. There a
					// fang is 0.42 * size long, while near th = 0 the fangs stay about 0.22 *
					// size.
					float len = size * (0.22F + 0.2F * (float) Math.exp(-Math.pow((Math.abs(th) - 0.55F) / 0.18F, 2.0)));
					float[] base = tipsBase[i];
					float[] tip = FxMesh.mad(base, down, len);
					float[] along = FxMesh.norm(FxMesh.sub(outer[Math.min(n, i + 1)], outer[i - 1]));
					float[] across = FxMesh.norm(FxMesh.cross(along, down));
					float wdt = size * 0.06F;
					// Each fang is two crossed triangles, built as quads whose last two corners
					// share the tip.
					m.quad(FxMesh.mad(base, along, -wdt), FxMesh.mad(base, along, wdt), tip, tip,
						fangCol, 0, 0, 1, 1);
					m.quad(FxMesh.mad(base, across, -wdt), FxMesh.mad(base, across, wdt), tip, tip,
						fangCol, 0, 0, 1, 1);
				}
			});
		}
		// smoke inside the maw for dark looks
		if (l.style == Look.Style.DARK) {
			c.soft(SMOKE, m -> m.sphere(new float[]{0, 0, 0}, size * 0.85F, 6, 10,
				FxMesh.argb(l.edge, 0.4F * e), 1.0F, 1.0F, age * 0.02F, 0.0F));
		}
	}

	/**
	 * Rotates p about an axis through the hinge by angle, then adds lift.
	 */
	private static float[] jawPoint(final float[] p, final float[] hinge, final float[] axis, final float angle,
									final float[] lift) {
		float[] rel = FxMesh.sub(p, hinge);
		return FxMesh.add(FxMesh.add(hinge, FxMesh.rot(rel, axis, angle)), lift);
	}

	// ===== BURST ============================================================

	/**
	 * An expanding, fading sphere of radius {@code size} in the Look's
	 * medium, with a faint halo; flag 4 adds a shock ring below it.
	 */
	static void burst(final Ctx c) {
		State s = c.s;
		Look l = s.look;
		float age = s.ageInTicks;
		float t = clamp01(age / s.life);
		float e = (1.0F - t) * (1.0F - t);
		float r = s.size * (0.3F + 0.7F * easeOut(t * 2.2F));
		float[] o = {0, 0, 0};
		switch (l.style) {
			case DARK -> {
				c.soft(SMOKE,
					m -> m.sphere(o, r * 1.1F, 8, 12, FxMesh.argb(l.edge, 0.85F * e), 2.0F, 1.0F, age * 0.02F, 0.0F));
				c.glow(PLASMA,
					m -> m.sphere(o, r * 0.7F, 8, 12, FxMesh.glow(l.body, e), 2.0F, 1.0F, -age * 0.03F, 0.0F));
			}
			case LIQUID -> c.soft(WATER,
				m -> m.sphere(o, r, 8, 12, FxMesh.argb(l.body, 0.75F * e), 2.0F, 1.0F, age * 0.02F, age * 0.05F));
			case AIR -> c.soft(WIND,
				m -> m.sphere(o, r, 8, 12, FxMesh.argb(l.core, 0.8F * e), 2.0F, 2.0F, age * 0.05F, 0.0F));
			default -> c.glow(bodyTex(l),
				m -> m.sphere(o, r, 8, 12, FxMesh.glow(l.body, e), 2.0F, 1.0F, age * 0.02F, -age * 0.04F));
		}
		// faint halo
		c.flat(m -> m.sphere(o, r * 1.5F, 6, 10,
			FxMesh.argb(l.style == Look.Style.DARK ? l.body : l.core, 0.3F * e), 1.0F, 1.0F, 0.0F, 0.0F));
		// shock ring on the ground
		float[] x = {1, 0, 0}, z = {0, 0, 1};
		float rr = s.size * (0.4F + 1.4F * easeOut(t * 1.6F));
		// The shock ring is placed half the size below the centre, at the bottom of a sphere whose
		// diameter equals size, and it spreads to 1.8 times size.
		float[] g = {0, -s.size * 0.5F + 0.05F, 0};
		if ((s.flags & 4) != 0) {
			c.glow(RING, m -> m.annulus(g, x, z, rr * 0.75F, rr, 32, FxMesh.glow(l.body, 0.0F),
				FxMesh.glow(l.core, 0.8F * e), 3.0F, 0.0F, 1.0F, 0.0F));
		}
	}

	// ===== RAYS: the rising shafts ==========================================

	/**
	 * Nine light shafts rising from within radius {@code size} to about
	 * height {@code extent}, over a glyph disc.
	 */
	static void rays(final Ctx c) {
		State s = c.s;
		Look l = s.look;
		float age = s.ageInTicks;
		float e = env(s, 5.0F, 10.0F);
		int shafts = 9;
		c.flat(m -> {
			for (int k = 0; k < shafts; k++) {
				float a = (float) (Math.PI * 2 * k / shafts) + age * 0.01F;
				// Bases lie between 25% and 100% of size from the centre and turn slowly with age.
				// Heights range from 50% to 100% of extent and pulse between 0.6 and 1.0 of that.
				float rr = s.size * (0.25F + 0.75F * rnd(s.seed, k));
				float[] base = {(float) Math.cos(a) * rr, 0.0F, (float) Math.sin(a) * rr};
				float hh = s.extent * (0.5F + 0.5F * rnd(s.seed, k + 7))
					* (0.8F + 0.2F * (float) Math.sin(age * 0.2F + k));
				float w = 0.25F + 0.35F * rnd(s.seed, k + 13);
				// a shaft: two perpendicular quads crossing at the axis
				// (so it reads as a column from any side)
				for (int q = 0; q < 2; q++) {
					float qa = a + q * (float) (Math.PI / 2);
					float[] side = {(float) Math.cos(qa), 0.0F, (float) Math.sin(qa)};
					float[] p0 = FxMesh.mad(base, side, -w);
					float[] p1 = FxMesh.mad(base, side, w);
					float[] p2 = FxMesh.add(FxMesh.mad(base, side, w), new float[]{0, hh, 0});
					float[] p3 = FxMesh.add(FxMesh.mad(base, side, -w), new float[]{0, hh, 0});
					// Each shaft fades from core at its base to zero-alpha body at its top.
					int lo = FxMesh.argb(l.core, 0.35F * e);
					int hi = FxMesh.argb(l.body, 0.0F);
					m.quad(p0, p1, p2, p3, lo, lo, hi, hi, 0, 0, 1, 1);
				}
			}
		});
		// glyph disc at the base
		float[] g = {0, 0.06F, 0};
		float[] x = {1, 0, 0}, z = {0, 0, 1};
		c.glow(glyphTex(l), m -> m.disc(g, x, z, s.size * 1.1F, 32,
			FxMesh.glow(l.body, 0.7F * e), age * 0.015F));
	}
}
