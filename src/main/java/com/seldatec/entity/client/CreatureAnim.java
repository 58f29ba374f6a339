package com.seldatec.entity.client;

import com.seldatec.entity.ModelData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/**
 * Data-driven pose evaluator. It drives every model part by the role its spec part declares, and the
 * per-species "rig" line (kind, cadence, bob, swing, hunch, heavy, strike) scales the motion, so
 * bipeds and quadrupeds read from the same joint variables.
 * <p>
 * Each frame the pose accumulators are cleared, recomputed from the render state, and then added
 * onto the looked-up model parts. The render state itself is only read.
 */
final class CreatureAnim {

    private static final float PI = (float) Math.PI;
    private static final float DEG = (float) (Math.PI / 180.0);

    /** A part plus its depth and chain index in a tail/cloth/hair/fin chain. */
    private record Link(ModelPart part, int depth, int chain) {}

    private final boolean quad;
    private final float cadence, bob, swing, hunch, heavy;
    private final String strike;

    private ModelPart hips, chest, neck, head, jaw;
    private final ModelPart[] arm = new ModelPart[2], fore = new ModelPart[2], hand = new ModelPart[2];
    private final ModelPart[] leg = new ModelPart[2], shin = new ModelPart[2], foot = new ModelPart[2];
    private final ModelPart[] qf = new ModelPart[2], qfs = new ModelPart[2], qfp = new ModelPart[2];
    private final ModelPart[] qb = new ModelPart[2], qbs = new ModelPart[2], qbp = new ModelPart[2];
    private final ModelPart[] wing = new ModelPart[2], wtip = new ModelPart[2];
    private final List<Link> tails = new ArrayList<>();
    private final List<Link> cloths = new ArrayList<>();
    private final List<Link> hairs = new ArrayList<>();
    private final List<Link> fins = new ArrayList<>();
    private final List<ModelPart> ears = new ArrayList<>();
    private final List<ModelPart> spins = new ArrayList<>();
    private final List<ModelPart> floats = new ArrayList<>();
    private final List<ModelPart> blinks = new ArrayList<>();
    private final List<ModelPart> rolls = new ArrayList<>();
    /**
     * The defaults hold when the spec has no shin or foot part.
     */
    private float thighLen = 6f, shinLen = 6f;

    /** Pose accumulators: biped body+limbs, then quad body+limbs. Cleared each frame. */
    private float hx, hy, hz, hrx, hry, hrz, crx, cry, crz, nrx, nry, headRx, headRy, headRz, jawRx;
    private final float[] arx = new float[2], ary = new float[2], arz = new float[2], frx = new float[2],
            hdx = new float[2], warx = new float[2], wfrx = new float[2], lrx = new float[2],
            lrz = new float[2], srx = new float[2], ftx = new float[2],
            fux = new float[2], flx = new float[2], fpx = new float[2], fuz = new float[2],
            bux = new float[2], blx = new float[2], bpx = new float[2], buz = new float[2];
    private float crouch;
    /** 0..1 arm-block factor: how much this frame's arm motion replaces the walk swing. */
    private float busyArms;
    /** How far the tail is raised this frame. */
    private float tailLift;

    /**
     * Parts the lookup cannot resolve are skipped, and unknown roles are ignored. For single-slot
     * roles, a later part with the same role replaces an earlier one.
     */
    CreatureAnim(ModelData.Spec spec, Function<String, ModelPart> lookup) {
        Map<String, String> cfg = parse(spec.rig());
        // Any kind other than exactly "quad" is treated as a biped.
        this.quad = cfg.getOrDefault("kind", "biped").equals("quad");
        this.cadence = f(cfg, "cadence", 1f);
        // quad is already assigned, so the bob and strike defaults can depend on it.
        this.bob = f(cfg, "bob", quad ? 0.5f : 0.7f);
        this.swing = f(cfg, "swing", 0.8f);
        this.hunch = f(cfg, "hunch", 0f);
        this.heavy = f(cfg, "heavy", 0f);
        this.strike = cfg.getOrDefault("strike", quad ? "bite" : "claw");

        Map<String, ModelData.Part> byName = new HashMap<>();
        for (ModelData.Part p : spec.parts()) byName.put(p.name(), p);
        // Chain depth and index per part name; chains are counted per role.
        Map<String, Integer> chainOf = new HashMap<>(), depthOf = new HashMap<>(), chainCount = new HashMap<>();
        for (ModelData.Part p : spec.parts()) {
            ModelPart mp = lookup.apply(p.name());
            if (mp == null) continue;
            String r = p.role();
            // Only "_l" selects index 1. "_r" and roles with no suffix both land in index 0, which
            // is the side treated as +1 elsewhere.
            int side = r.endsWith("_l") ? 1 : 0;
            String base = r.endsWith("_r") || r.endsWith("_l") ? r.substring(0, r.length() - 2) : r;
            switch (base) {
                case "hips" -> hips = mp;
                case "chest" -> chest = mp;
                case "neck" -> neck = mp;
                case "head" -> head = mp;
                case "jaw" -> jaw = mp;
                case "arm" -> arm[side] = mp;
                case "fore" -> fore[side] = mp;
                case "hand" -> hand[side] = mp;
                case "leg" -> leg[side] = mp;
                // The shin's pivot offset from the leg is taken as the thigh length, and the
                // foot's offset as the shin length. The floor of 1 keeps the crouch solve in apply
                // from dividing by zero. With several shins or feet, the last one seen sets the
                // length.
                case "shin" -> { shin[side] = mp; thighLen = Math.max(1f, Math.abs(p.py())); }
                case "foot" -> { foot[side] = mp; shinLen = Math.max(1f, Math.abs(p.py())); }
                case "qf" -> qf[side] = mp;
                case "qfs" -> qfs[side] = mp;
                case "qfp" -> qfp[side] = mp;
                case "qb" -> qb[side] = mp;
                case "qbs" -> qbs[side] = mp;
                case "qbp" -> qbp[side] = mp;
                case "wing" -> wing[side] = mp;
                case "wtip" -> wtip[side] = mp;
                case "ear" -> ears.add(mp);
                case "spin" -> spins.add(mp);
                case "float" -> floats.add(mp);
                case "blink" -> blinks.add(mp);
                case "roll" -> rolls.add(mp);
                case "tail", "cloth", "hair", "fin" -> {
                    ModelData.Part parent = p.parent() == null ? null : byName.get(p.parent());
                    int depth = 0;
                    int chain;
                    // A part continues its parent's chain only if the parent has the same role and
                    // was already visited. A child listed before its parent in spec.parts()
                    // therefore starts a new chain at depth 0.
                    if (parent != null && parent.role().equals(r) && depthOf.containsKey(parent.name())) {
                        depth = depthOf.get(parent.name()) + 1;
                        chain = chainOf.get(parent.name());
                    } else {
                        // merge returns the updated count, so the new chain index is 0-based per
                        // role: the first tail chain is 0 and the second is 1.
                        chain = chainCount.merge(r, 1, Integer::sum) - 1;
                    }
                    depthOf.put(p.name(), depth);
                    chainOf.put(p.name(), chain);
                    Link link = new Link(mp, depth, chain);
                    switch (base) {
                        case "tail" -> tails.add(link);
                        case "cloth" -> cloths.add(link);
                        case "hair" -> hairs.add(link);
                        default -> fins.add(link);
                    }
                }
                default -> {}
            }
        }
    }

    private static Map<String, String> parse(String rig) {
        Map<String, String> out = new HashMap<>();
        // A null rig yields an empty map, so every setting takes its default.
        if (rig == null) return out;
        // The rig is split on whitespace into key=value tokens. A bare first token becomes "kind",
        // later bare tokens and tokens starting with '=' are dropped, and a repeated key keeps its
        // last value. Example: "quad cadence=1.2" yields kind=quad, cadence=1.2.
        String[] tok = rig.trim().split("\\s+");
        for (int i = 0; i < tok.length; i++) {
            int eq = tok[i].indexOf('=');
            if (eq > 0) out.put(tok[i].substring(0, eq), tok[i].substring(eq + 1));
            else if (i == 0) out.put("kind", tok[i]);
        }
        return out;
    }

    /**
     * A missing or unparsable value falls back to the given default.
     */
    private static float f(Map<String, String> cfg, String key, float def) {
        try {
            return cfg.containsKey(key) ? Float.parseFloat(cfg.get(key)) : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static float clamp01(float v) {
        return v < 0f ? 0f : Math.min(1f, v);
    }

    private static float ease(float t) {
        t = clamp01(t);
        // Smoothstep with zero slope at both ends: 0 maps to 0, 0.5 to 0.5 and 1 to 1.
        return t * t * (3f - 2f * t);
    }

    private void clear() {
        hrz = hry = hrx = hz = hy = hx = crz = cry = crx = jawRx = 0;
        headRz = headRy = headRx = nry = nrx = 0;
        earsBack = 0;
        clothStream = 0;
        tailLash = 0;
        tailLift = 0;
        busyArms = 0;
        crouch = 0;
        for (int i = 0; i < 2; i++) {
            arz[i] = ary[i] = arx[i] = frx[i] = hdx[i] = warx[i] = wfrx[i] = lrz[i] = lrx[i] = srx[i] = ftx[i] = 0;
            fpx[i] = flx[i] = fux[i] = fuz[i] = bpx[i] = blx[i] = bux[i] = buz[i] = 0;
        }
    }

    void animate(HakushoRenderState s, ModelPart root) {
        // Every pose step adds with +=, so skipping this would let the previous frame's pose carry
        // over.
        clear();
        float age = s.ageInTicks;
        // Masking keeps the per-entity phase offset between 0 and about 378.5, so entities with
        // different seeds breathe and sway out of step.
        float seed = (s.seed & 1023) * 0.37f;
        float spd = s.walkAnimationSpeed;
        // Airborne suppresses the ground locomotion amount and run factor.
        float amt = clamp01(spd * 1.3f);
        float run = clamp01((spd - 0.5f) * 2.5f);
        if (s.aloft) { amt = 0; run = 0; }
        // 0.6662 is the limb-swing frequency vanilla humanoid models use; cadence scales the
        // stride rate per species.
        float ph = s.walkAnimationPos * 0.6662f * cadence;

        // The gait methods must run before apply. They set crouch, busyArms, tailLift and the
        // other accumulators that apply consumes.
        if (quad) quadruped(s, age, seed, amt, run, ph);
        else biped(s, age, seed, amt, run, ph);

        look(s);
        apply(s, age, seed, amt, run);
    }

    /** Head/neck look-at from the state's yaw/pitch, clamped to 75°/60°. */
    private void look(HakushoRenderState s) {
        // The angles are clamped in degrees before conversion. With a neck, the shares 0.4+0.6 for
        // yaw and 0.35+0.65 for pitch still sum to the full clamped angle.
        float yaw = Mth.clamp(s.yRot, -75f, 75f) * DEG;
        float pitch = Mth.clamp(s.xRot, -60f, 60f) * DEG;
        if (neck != null) {
            nry += yaw * 0.4f; nrx += pitch * 0.35f;
            headRy += yaw * 0.6f; headRx += pitch * 0.65f;
        } else {
            headRy += yaw; headRx += pitch;
        }
    }

    /**
     * Bipedal gait. Amplitude scales with walk speed; the run factor adds a bent-knee swing, a forward
     * lean and arm pump. The rig's heavy, hunch and swing values scale the motion.
     */
    private void biped(HakushoRenderState s, float age, float seed, float amt, float run, float ph) {
        float cs = Mth.cos(ph), sn = Mth.sin(ph);
        // Stride is 0.72 at a calm walk, 1.10 at a full run, and 0.54 for heavy=1 at a walk.
        float strideAmp = 0.72f + 0.38f * run - 0.18f * heavy; // heavy species stride smaller/ponderous
        for (int i = 0; i < 2; i++) {
            // The second leg runs half a cycle behind, so the legs alternate.
            float p = ph + (i == 0 ? 0f : PI);
            float c = Mth.cos(p), si = Mth.sin(p);
            float thigh = c * strideAmp * amt;
            // The knee bends only in the half of the cycle where sine is positive, on top of a
            // constant 0.08 bend.
            float knee = (Math.max(0f, si) * (0.95f + 0.55f * run) + 0.08f) * amt;
            lrx[i] += thigh;
            srx[i] += knee;
            // The foot counter-rotates by half the thigh-plus-knee angle so it stays closer to
            // level.
            ftx[i] += -(thigh + knee) * 0.5f;
            float a = -c;
            // The walk arm swing is kept in warx/wfrx rather than arx/frx. apply blends it in by 1
            // - busyArms once every attack pose has been added.
            warx[i] += a * swing * (0.75f + 0.5f * run) * amt;       // running pump (amp = swing quality)
            wfrx[i] += -(0.10f + 0.45f * Math.max(0f, -a) + 0.70f * run) * amt;
        }
        // |cos| ranges 0..1, so subtracting 0.4 makes the hips rise and fall twice per cycle, once
        // per step.
        hy += (Math.abs(cs) - 0.4f) * bob * amt * (1f + 0.6f * run + 0.6f * heavy);
        hrz += sn * (0.035f + 0.03f * heavy) * amt;
        hry += cs * 0.07f * amt;
        cry += -cs * 0.13f * amt;
        crx += 0.24f * run;       // forward running lean
        headRx -= 0.18f * run;    // counter-tilt
        // Idle life: breathing + weight shift while still.
        float breath = Mth.sin(age * (0.06f + 0.02f * (1f - heavy)) + seed);
        // Breathing and weight shift fade out as amt approaches 1, so they only show while
        // standing.
        crx -= 0.018f * breath * (1f - amt);
        float shift = Mth.sin(age * 0.021f + seed) * (1f - amt);
        hrz += shift * 0.03f;
        lrz[0] += -shift * 0.03f;
        lrz[1] += -shift * 0.03f;
        headRz += Mth.sin(age * 0.017f + seed * 2f) * 0.04f * (1f - amt);

        // Aggressive idle stance: crouch + guard arms while no attack is winding up or swinging.
        if (s.aggressive && s.atkShape == 0 && s.attackTime <= 0f) {
            // crouch is a drop in model units, on the same scale as thighLen and shinLen; apply
            // turns it into leg angles.
            crouch += 1.0f + 0.5f * heavy;
            crx += 0.14f + hunch;
            headRx -= 0.08f;
            for (int i = 0; i < 2; i++) {
                float side = i == 0 ? 1f : -1f;
                arx[i] += -0.42f * (1f - amt * 0.5f);
                arz[i] += side * 0.12f;
                frx[i] += -0.55f;
            }
        }

        // Strike and wind-up run before the airborne block so that busyArms is already set when
        // the spread arms are scaled by it.
        strikeBiped(s.attackTime);
        windupBiped(s, age);

        // Airborne: hips tip, legs tuck with a flutter, arms spread.
        if (s.aloft) {
            hrx += 0.42f;
            headRx -= 0.38f;
            // Arms spread only as far as they aren't busy with an attack.
            for (int i = 0; i < 2; i++) {
                float side = i == 0 ? 1f : -1f;
                float flut = Mth.sin(age * 0.25f + i * 1.7f) * 0.12f;
                lrx[i] += 0.30f + flut;
                srx[i] += 0.65f - flut;
                ftx[i] += 0.35f;
                arx[i] += 0.35f * (1f - busyArms);
                arz[i] += side * 0.35f * (1f - busyArms);
                frx[i] += -0.3f;
            }
        }
        if (s.hurt) {
            crx -= 0.16f;
            headRx -= 0.12f;
            cry += Mth.sin(age * 3.1f) * 0.05f;
        }
        if (s.deathTime > 0f) {
            // The death pose reaches full strength at deathTime 12 and holds there.
            float d = clamp01(s.deathTime / 12f);
            crouch += (thighLen + shinLen) * 0.35f * d;
            crx += 0.50f * d;
            headRx += 0.60f * d;
            for (int i = 0; i < 2; i++) {
                arx[i] += -0.2f * d;
                frx[i] += 0f;
            }
        }
    }

    /** Strike burst overriding the limbs: fast wind-up → hard strike → recover, per rig strike style. */
    private void strikeBiped(float atk) {
        if (atk <= 0f) return;
        // up rises from 0 to 1 over atk 0..0.30, falls back to 0 by 0.48, and is clamped at 0
        // after that. hit stays 0 until 0.30, peaks at 0.48 and fades to 0 at 1.0. Example: atk
        // 0.39 gives up = hit = ease(0.5) = 0.5.
        float up = ease(atk < 0.30f ? atk / 0.30f : 1f - (atk - 0.30f) / 0.18f);
        float hit = ease(atk < 0.30f ? 0f : (atk < 0.48f ? (atk - 0.30f) / 0.18f : 1f - (atk - 0.48f) / 0.52f));
        // Taking the maximum keeps overlapping sources from adding busyArms past their largest
        // value.
        busyArms = Math.max(busyArms, Math.max(up, hit));
        switch (strike) {
            case "punch" -> { // the right fist hooks across the body
                arx[0] += -0.55f * up - 1.45f * hit;              // right arm jabs/hooks hard
                frx[0] += -1.50f * up + 1.20f * hit;              // tight elbow wind, snap on impact
                cry += 0.42f * up - 0.62f * hit;                  // torque back then through the punch
                hry += -0.18f * hit;
                arx[1] += -0.70f * up;                            // left fist protects the face
                frx[1] += -1.20f;
                hz += -1.2f * hit;                                // body drives forward into the blow
            }
            case "club" -> { // two-hand overhead slam
                for (int i = 0; i < 2; i++) {
                    arx[i] += -2.85f * up - 0.75f * hit;          // both fists rise overhead, smash down
                    ary[i] += (i == 0 ? -0.25f : 0.25f) * (up + hit);
                    frx[i] += -0.55f * up;
                }
                crx += -0.30f * up + 0.55f * hit;                 // wind-up lean back, crash forward
                crouch += 2.2f * hit;                             // the slam drops the body
            }
            case "stab" -> { // blade thrust: yaw wind-up, forward from atk=0.30
                arx[0] += -0.90f * up - 1.45f * hit;              // blade arm drops to horizontal thrust
                frx[0] += -1.30f * up + 1.10f * hit;              // hilt pulled back, then thrown forward
                cry += 0.35f * up - 0.50f * hit;                  // body pivots for the thrust
                crx += 0.22f * hit;
                hz += -2.0f * hit;                                // whole body lunges
                arx[1] += -0.9f * (up + hit);                     // offhand swings forward for balance
                frx[1] += -0.6f;
            }
            case "slash" -> { // wide one-arm diagonal sweep
                arx[0] += -1.9f * (up + hit) * 0.9f;              // arm presses ahead at shoulder height
                ary[0] += 0.95f * up - 1.05f * hit;               // wind cross-body, then sweep across
                arz[0] += 0.5f * up;
                frx[0] += -0.35f * up;
                cry += 0.55f * up - 0.75f * hit;
                arx[1] += -0.5f * hit;                            // other arm trails
            }
            default -> { // "claw" -> forward swipe
                arx[0] += -2.55f * up - 0.45f * hit;              // raise high, swing down low
                arz[0] += 0.45f * up - 0.10f * hit;               // angle out, sweep in
                frx[0] += -0.85f * up - 0.10f * hit;              // wrist wind, snap out
                cry += 0.38f * up - 0.50f * hit;                  // body turn winds and throws
                crx += 0.28f * hit;
                arx[1] += -0.6f * up;                             // other arm guards the face
                frx[1] += -0.8f * up;
                headRx += 0.12f * hit;
            }
        }
    }

    /**
     * Wind-up poses for each attack shape, plus the recover, stagger and intro poses. Each overrides
     * arms/body/head with a tell for the move that's coming.
     */
    private void windupBiped(HakushoRenderState s, float age) {
        float f = s.atkShape > 0 ? ease(s.windFrac) : 0f;
        float trem = Mth.sin(age * 2.3f) * 0.04f; // tremor while loading
        if (f > 0f) {
            busyArms = Math.max(busyArms, f);
            // Per-shape wind-up; the attack shape is 1-based.
            switch (s.atkShape - 1) {
                case 0 -> { // haymaker — both arms wind back overhead
                    for (int i = 0; i < 2; i++) {
                        arx[i] += -2.90f * f;                            // both fists wind back overhead
                        ary[i] += (i == 0 ? -0.3f : 0.3f) * f;
                        frx[i] += -0.40f * f;                            // arms straight, big swing
                    }
                    crx += -0.28f * f; hy += -1.4f * f; headRx -= 0.20f * f;
                }
                case 6 -> { // jab — lead arm cocked
                    arx[0] += -1.65f * f; frx[0] += -0.35f * f;          // cocked, fore primed
                    cry += -0.25f * f; crx += 0.12f * f;                  // slight back-turn
                }
                case 2 -> { // sweep — plant, coil, arms out, wind the leg
                    arx[0] += -1.57f * f; ary[0] += 0.12f * f;           // arms out for balance/coil
                    frx[0] += 0.0f;
                    arx[1] += -1.25f * f; ary[1] += -0.55f * f; frx[1] += -0.9f * f; // hook arm trails
                    cry += -0.32f * f; crx += 0.08f * f; crouch += 1.5f * f;
                    lrx[0] += 0.25f * f; lrx[1] += -0.35f * f;            // gather / loft the sweep leg
                }
                case 3 -> { // both arms raised high and trembling
                    for (int i = 0; i < 2; i++) {
                        arx[i] += -2.1f * f + trem * f;
                        ary[i] += (i == 0 ? 0.3f : -0.3f) * f;
                        frx[i] += -0.5f * f;
                    }
                    crx += -0.12f * f; hy += -0.8f * f;
                }
                case 4, 11 -> { // upward sweep — coil, arms drawn back low, crouch
                    crouch += 3.0f * f; crx += 0.55f * f; headRx -= 0.45f * f;
                    for (int i = 0; i < 2; i++) {
                        float side = i == 0 ? 1f : -1f;
                        arx[i] += 0.95f * f; arz[i] += side * 0.22f * f; // lower arms coil toward side
                        frx[i] += -0.30f * f;
                    }
                    lrx[0] += -0.35f * f; lrx[1] += 0.45f * f;            // back leg cocks, lead ready to spring
                }
                case 5 -> { // overhead — lead arm straight up, head back
                    arx[0] += -3.05f * f;
                    arx[1] += -0.9f * f; frx[1] += -0.6f * f;
                    headRx -= 0.5f * f; crx -= 0.2f * f;
                }
                case 9 -> { // launcher — deep crouch, one arm lofted
                    crouch += 5.0f * f; crx += 0.85f * f; headRx -= 0.60f * f;
                    arx[0] += -0.50f * f; frx[0] += -0.10f * f;           // launch arm up
                    arx[1] += -0.20f * f;
                    lrx[0] += -0.60f * f; lrx[1] += 0.50f * f;            // spring legs load
                }
                case 1, 7 -> { // arms flung wide, torso arches back, jaw opens
                    for (int i = 0; i < 2; i++) {
                        float side = i == 0 ? 1f : -1f;
                        arx[i] += -0.70f * f; arz[i] += side * 1.35f * f; // arms thrown wide
                        frx[i] += -0.25f * f;
                    }
                    crx += -0.32f * f + trem * f; headRx -= 0.45f * f; hy += -2.2f * f;
                    jawRx += 0.35f * f;
                }
                case 8 -> { // deep coil, arms drawn back
                    crouch += 4.5f * f; crx += 0.45f * f; headRx -= 0.35f * f;
                    for (int i = 0; i < 2; i++) { arx[i] += 0.75f * f; frx[i] += -0.20f * f; }
                }
                case 10 -> { cry += 1.2f * f; crouch += 1.2f * f;        // twist — yaw the torso, arms out
                    for (int i = 0; i < 2; i++) { float side = i == 0 ? 1f : -1f; arz[i] += side * 1.4f * f; arx[i] += -0.2f * f; }
                }
                default -> { // any other shape: cock both arms, fists up
                    for (int i = 0; i < 2; i++) {
                        arx[i] += -1.00f * f;                            // fists up and ready
                        ary[i] += (i == 0 ? -0.62f : 0.62f) * f;         // hands out, coiled
                        frx[i] += -1.15f * f;                            // forearms bend back, fists cocked
                    }
                    headRx += 0.32f * f;                                  // keep eyes on target
                }
            }
        }
        // Recover: stay low in a guard instead of resetting to idle.
        float r = s.recover;
        if (r > 0f) {
            crx += 0.42f * r; crouch += 1.5f * r;                        // load coil for the next beat
            for (int i = 0; i < 2; i++) {
                // The recover guard scales by the busyArms reached before this step, and only then
                // raises busyArms to r × 0.6.
                arx[i] += 0.55f * r * (1f - busyArms); frx[i] += -0.20f * r; // cocked guard
            }
            busyArms = Math.max(busyArms, r * 0.6f);
        }
        // Stagger: reeled back — head snapped up, jaw open, arms thrown out sideways.
        float st = s.stagger;
        if (st > 0f) {
            crx += -0.38f * st; headRx += -0.55f * st; jawRx += 0.75f * st;
            cry += Mth.sin(age * 2.7f) * 0.06f * st;                      // shudder
            for (int i = 0; i < 2; i++) {
                float side = i == 0 ? 1f : -1f;
                arx[i] += -0.35f * st; arz[i] += side * 1.15f * st;      // arms flung out, not up
                frx[i] += -0.45f * st;
            }
            busyArms = Math.max(busyArms, st);
        }
        // Spawn window: low coil that unfurls as the intro fades.
        float in = s.intro;
        if (in > 0f) {
            // The intro asks for half the leg length as crouch; apply's clamp still limits the
            // bend.
            crouch += (thighLen + shinLen) * 0.5f * in;                  // settle low
            crx += 0.7f * in;
            hx += Mth.sin(age * 1.5f) * 0.8f * in;                       // little tremor climbing out
            for (int i = 0; i < 2; i++) {
                arx[i] += -0.9f * in + Mth.sin(age * 0.9f + i * PI) * 0.4f * in;
                frx[i] += -0.4f * in;
            }
            busyArms = Math.max(busyArms, in);
        }
    }

    /**
     * Quadruped gait. Walk = diagonal pairs; at higher speed the phases blend toward a bound with
     * fore and hind pairs. Spine ripple, neck dip, tail lift and jaw by speed.
     */
    private void quadruped(HakushoRenderState s, float age, float seed, float amt, float run, float ph) {
        // Gait blends with speed: off-phase diagonal at the walk, fore pair then hind pair, slightly
        // offset, at a gallop.
        float gallop = run;
        float amp = 0.55f + 0.30f * run - 0.12f * heavy;
        for (int i = 0; i < 2; i++) {
            // The phases blend with gallop. At 0, right fore runs at ph, left fore at ph+PI, right
            // hind at ph+PI and left hind at ph, so diagonal legs move together. At 1, both fores
            // sit near ph and both hinds near ph+PI, with the left of each pair 0.35 rad behind.
            float pf = ph + (i == 0 ? 0f : PI) * (1f - gallop) + (i == 0 ? 0f : 0.35f) * gallop;
            float pb = ph + (i == 0 ? PI : 0f) * (1f - gallop) + (PI + (i == 0 ? 0f : 0.35f)) * gallop;
            float cf = Mth.cos(pf), sf = Mth.sin(pf), cb = Mth.cos(pb), sb = Mth.sin(pb);
            fux[i] += cf * amp * amt;
            flx[i] += Math.max(0f, sf) * (0.75f + 0.5f * run) * amt;
            fpx[i] += -(cf * amp + Math.max(0f, sf) * 0.75f) * 0.45f * amt;
            bux[i] += cb * amp * amt;
            blx[i] += Math.max(0f, sb) * (0.6f + 0.5f * run) * amt;
            bpx[i] += -(cb * amp) * 0.35f * amt;
        }
        // Subtracting 0.3 × bob × amt offsets the |sin| bob so the body does not only rise above
        // its rest height.
        hy += Math.abs(Mth.sin(ph)) * bob * amt * (1f + 0.8f * run) - bob * 0.3f * amt;
        // The body pitches with the gait and the spine flexes at a gallop; all gated by speed so
        // a calm idle stays composed.
        crx += Mth.sin(ph * 2f) * 0.03f * amt + Mth.sin(ph) * 0.12f * gallop;
        nrx += 0.12f * run;            // head lowers at the trot/gallop, weight forward
        headRx -= 0.05f * run + Mth.sin(ph * 2f) * 0.03f * amt;
        // tailLift accumulates across the gait, aggression, wind-up and airborne steps, and apply
        // reads it once.
        tailLift += 0.25f * amt + 0.35f * run; // tail held up while moving
        float breath = Mth.sin(age * (0.07f + 0.18f * run) + seed);
        crx -= 0.012f * breath;        // sides expand with each breath
        jawRx += 0.12f * run + 0.05f * breath * run;
        hrz += Mth.sin(age * 0.019f + seed) * 0.015f * (1f - amt);

        // Aggressive idle stance: body raised, head low, jaw set, ears back, tail raised.
        if (s.aggressive && s.atkShape == 0 && s.attackTime <= 0f) {
            crx += 0.12f; hy += 0.8f; nrx += 0.20f; headRx -= 0.10f;
            jawRx += 0.12f + Mth.sin(age * 0.5f) * 0.03f;
            earsBack += 1.0f;
            tailLift += 0.20f;
            for (int i = 0; i < 2; i++) { float side = i == 0 ? 1f : -1f; fuz[i] += side * 0.08f; fux[i] += -0.12f; }
        }

        strikeQuad(s.attackTime);
        windupQuad(s, age);

        if (s.aloft) {
            hrx += 0.15f;
            for (int i = 0; i < 2; i++) { fux[i] += -0.6f; flx[i] += 0.8f; bux[i] += 0.7f; blx[i] += 0.4f; }
            tailLift += 0.3f;
        }
        if (s.hurt) { crx -= 0.10f; headRx -= 0.20f; earsBack += 0.7f; }
        if (s.deathTime > 0f) {
            float d = clamp01(s.deathTime / 12f);
            hy += 3.0f * d;
            for (int i = 0; i < 2; i++) { flx[i] += 0.9f * d; blx[i] += 0.9f * d; fux[i] += -0.4f * d; bux[i] += 0.5f * d; }
            nrx += 0.5f * d;       // head lolls forward
            jawRx += 0.4f * d;
        }
    }

    /** Quadruped strikes by rig strike style: a swipe with a fore-leg, a gore with the head, or a bite. */
    private void strikeQuad(float atk) {
        if (atk <= 0f) return;
        float up = ease(atk < 0.30f ? atk / 0.30f : 1f - (atk - 0.30f) / 0.18f);      // wind/snap out
        float hit = ease(atk < 0.30f ? 0f : (atk < 0.48f ? (atk - 0.30f) / 0.18f : 1f - (atk - 0.48f) / 0.52f));
        switch (strike) {
            case "swipe" -> { // one fore-leg winds up outward and sweeps across
                fux[0] += -1.35f * up - 0.25f * hit;              // strike leg drawn far back, sweeps forward
                fuz[0] += 0.35f * up - 0.50f * hit;               // abduct outward, then sweep in
                flx[0] += 0.9f * up - 0.4f * hit;                 // knee drawn up, then driven down
                crx += -0.20f * up + 0.18f * hit;                 // body winds back, then weight onto swipe
                headRy += -0.25f * hit;                           // eyes track the claws
                jawRx += 0.4f * up;                               // snarl during the wind
            }
            case "gore" -> {  // head dips low, then hooks up while the body surges forward
                nrx += 0.55f * up - 0.50f * hit;                  // head dips low, then snaps up
                headRx += 0.35f * up - 0.45f * hit;
                crx += 0.20f * up - 0.18f * hit;                  // torso loads then rises
                for (int i = 0; i < 2; i++) {
                    bux[i] += 0.35f * hit;                        // hind legs drive
                    fux[i] += -0.20f * up;
                }
                hz += -1.5f * hit;                                // surge forward
            }
            default -> {      // "bite": head whips forward while the jaw gapes then closes
                nrx += -0.35f * up + 0.45f * hit;                 // wind back, then snap the head forward
                headRx += -0.25f * up + 0.30f * hit;
                jawRx += 0.85f * up + 0.25f * hit * (1f - hit);   // jaw gapes on the wind, latches on the snap
                crx += 0.15f * hit;
                hz += -1.6f * hit;                                // lunge with the bite
                for (int i = 0; i < 2; i++) fux[i] += -0.25f * hit;
            }
        }
    }

    /**
     * Quadruped wind-ups per attack shape, plus the recover, stagger and intro poses. Shapes without
     * a dedicated pose get a forward posture.
     */
    private void windupQuad(HakushoRenderState s, float age) {
        float f = s.atkShape > 0 ? ease(s.windFrac) : 0f;
        if (f > 0f) {
            switch (s.atkShape - 1) {
                case 0 -> { // rear up, forelegs pawing, torso loaded
                    crx += -0.85f * f; headRx += 0.35f * f;
                    for (int i = 0; i < 2; i++) {
                        fux[i] += (-0.9f + Mth.sin(age * 0.6f + i * PI) * 0.35f) * f;
                        flx[i] += 0.8f * f;
                        bux[i] += -0.35f * f;
                    }
                    hy += 1.0f * f; tailLift += 0.4f * f;
                }
                case 1, 3, 5, 7 -> { // head drawn back, jaws agape, body set
                    nrx += -0.75f * f; headRx += -0.45f * f; jawRx += 0.70f * f;
                    crx += -0.25f * f;
                    for (int i = 0; i < 2; i++) { bux[i] += -0.45f * f; blx[i] += 0.6f * f; }
                    hy += 1.2f * f; earsBack += 0.6f * f;
                }
                case 2 -> { // neck bows, jaws set, forelegs splayed
                    nrx += 0.25f * f; headRx += -0.15f * f; jawRx += 0.95f * f;
                    crx += 0.12f * f;
                    for (int i = 0; i < 2; i++) { float side = i == 0 ? 1f : -1f; fuz[i] += side * 0.22f * f; fux[i] += -0.3f * f; bux[i] += 0.25f * f; }
                }
                case 4, 8, 11 -> { // low coil: legs folded, ears back, tail lowered —
                    // the silhouette right before a dash
                    hy += 2.8f * f; crx += 0.1f * f; nrx += 0.3f * f; headRx -= 0.35f * f;
                    tailLift -= 0.2f * f; earsBack += 1.0f * f;
                    for (int i = 0; i < 2; i++) { fux[i] += -0.4f * f; flx[i] += 0.7f * f; bux[i] += -0.55f * f; blx[i] += 0.9f * f; }
                }
                case 6, 9 -> { // body lean, head down, jaws parting
                    nrx += 0.45f * f; jawRx += 0.5f * f; crx += 0.2f * f;
                    hy += 1.0f * f;
                    for (int i = 0; i < 2; i++) { fux[i] += -0.55f * f; flx[i] += 0.35f * f; }
                }
                case 10 -> { // turn: body twisted, tail lashing
                    cry += 0.7f * f; hry += -0.4f * f; tailLash += 1.0f * f;
                    hy += 1.0f * f;
                }
                default -> { nrx += 0.5f * f; headRx += 0.3f * f; } // other shapes: posture forward
            }
        }
        float r = s.recover;
        if (r > 0f) { crx += 0.25f * r; nrx += 0.25f * r; hy += 0.8f * r; }
        float st = s.stagger;
        if (st > 0f) {
            nrx += -0.6f * st; headRx += -0.4f * st; jawRx += 0.85f * st;
            crx += -0.35f * st;
            cry += Mth.sin(age * 2.7f) * 0.05f * st;
            earsBack += st;
        }
        float in = s.intro;
        if (in > 0f) {
            hy += 4.0f * in;
            for (int i = 0; i < 2; i++) { fux[i] += -0.6f * in; flx[i] += 1.0f * in; bux[i] += 0.6f * in; blx[i] += 0.8f * in; }
            hx += Mth.sin(age * 1.5f) * 0.6f * in;
        }
    }

    /**
     * These are reset in clear() along with the other accumulators.
     */
    private float earsBack;
    private float tailLash;
    private float clothStream;

    /** Apply the accumulators + secondary life (chain waves, ears, floats, spins, rolls, blinks). */
    private void apply(HakushoRenderState s, float age, float seed, float amt, float run) {
        // Only bipeds turn crouch into a leg bend; quad poses move the hips with hy directly.
        if (crouch > 0f && !quad) {
            // Two-bone leg bend so the feet stay planted as the body drops. With a shin, the thigh
            // and foot tilt back and the knee bends twice as far; without one, only the thigh tilts.
            float L = thighLen + shinLen;
            // Cosine of the thigh angle for a two-bone leg that loses crouch units of height; the
            // floor of 0.25 caps the bend at acos(0.25), about 1.32 rad. Example: thighLen+shinLen
            // 12, crouch 3 gives c 0.75, thigh back about 0.72 rad and knee about 1.45 rad.
            float c = Mth.clamp((L - crouch) / L, 0.25f, 1f);
            float th = (float) Math.acos(c);
            for (int i = 0; i < 2; i++) {
                if (shin[i] != null) { lrx[i] -= th; srx[i] += 2f * th; ftx[i] -= th; }
                else { lrx[i] -= th * 0.5f; }
            }
            // Model y grows downward, so adding crouch lowers the hips.
            hy += crouch;
        }
        // The arms ride the walk swing only as far as they aren't busy with an attack.
        float armsFree = 1f - busyArms;
        for (int i = 0; i < 2; i++) {
            arx[i] += warx[i] * armsFree;
            frx[i] += wfrx[i] * armsFree;
        }

        // All offsets, rotations and scales are added to or multiplied into the parts' current
        // values. The parts must be back at their rest pose before this runs each frame, or the
        // pose compounds.
        if (hips != null) {
            hips.x += hx; hips.y += hy; hips.z += hz;
            hips.xRot += hrx; hips.yRot += hry; hips.zRot += hrz;
        }
        if (chest != null) {
            chest.xRot += crx; chest.yRot += cry; chest.zRot += crz;
            // Breathing: the chest subtly scales with each breath.
            float breath = Mth.sin(age * 0.07f + seed);
            chest.xScale *= 1f + 0.010f * breath;
            chest.zScale *= 1f + 0.015f * breath;
        }
        if (neck != null) { neck.xRot += nrx; neck.yRot += nry; }
        if (head != null) { head.xRot += headRx; head.yRot += headRy; head.zRot += headRz; }
        // The jaw never rotates past its rest pose, even when jawRx is negative.
        if (jaw != null) jaw.xRot += Math.max(0f, jawRx + Mth.sin(age * 0.05f + seed) * 0.02f);

        // Limbs: the swing is added; idle sway on the arms (damped while busy).
        for (int i = 0; i < 2; i++) {
            if (arm[i] != null) {
                float side = i == 0 ? 1f : -1f;
                arm[i].xRot += arx[i]; arm[i].yRot += ary[i];
                arm[i].zRot += arz[i] + side * (0.04f + Mth.sin(age * 0.067f + i) * 0.025f) * armsFree;
            }
            if (fore[i] != null) fore[i].xRot += frx[i];
            // The hand counter-rotates by 15% of the forearm bend.
            if (hand[i] != null) hand[i].xRot += hdx[i] + frx[i] * -0.15f;
            if (leg[i] != null) { leg[i].xRot += lrx[i]; leg[i].zRot += lrz[i]; }
            if (shin[i] != null) shin[i].xRot += srx[i];
            if (foot[i] != null) foot[i].xRot += ftx[i];
            if (qf[i] != null) { qf[i].xRot += fux[i]; qf[i].zRot += fuz[i]; }
            if (qfs[i] != null) qfs[i].xRot += flx[i];
            // The pastern folds back by half the knee bend.
            if (qfp[i] != null) qfp[i].xRot += fpx[i] - flx[i] * 0.5f;
            if (qb[i] != null) { qb[i].xRot += bux[i]; qb[i].zRot += buz[i]; }
            if (qbs[i] != null) qbs[i].xRot += blx[i];
            if (qbp[i] != null) qbp[i].xRot += bpx[i] - blx[i] * 0.5f;
        }

        // ── Tails / cloth / hair / fins: depth-weighted trailing wave ──
        float stream = amt * (0.30f + 0.45f * run) + (s.aloft ? 0.85f : 0f) + clothStream;
        for (Link l : tails) {
            float d = l.depth();
            // The phase lags 0.6 rad per depth, so the wave travels down the chain, and chains are
            // offset by 1.7 rad.
            float wave = Mth.sin(age * 0.11f - d * 0.6f + l.chain() * 1.7f + seed);
            // Tail lash: wider wag while winding up an attack, when aggressive, or from tailLash.
            float lash = tailLash + (s.atkShape > 0 ? 0.6f * s.windFrac : 0f) + (s.aggressive ? 0.3f : 0f);
            // Amplitude grows with depth: 0.07 at the root and 0.16 at depth 2, before the speed
            // and lash scaling.
            l.part().yRot += wave * (0.07f + 0.045f * d) * (1f + amt + lash * 1.5f);
            // The root lifts with tailLift; deeper segments sway gently and lift a little.
            l.part().xRot += d == 0f ? -tailLift * 0.6f
                    : Mth.sin(age * 0.07f + d + l.chain()) * 0.035f - tailLift * 0.08f;
        }
        for (Link l : cloths) {
            float d = l.depth();
            // Cloth flutter: faster and stronger with movement and flight; deeper segments flap more,
            // the root carries the stream lift.
            float flutter = Mth.sin(age * (0.10f + 0.18f * amt + (s.aloft ? 0.25f : 0f)) + d * 0.9f + l.chain() * 1.3f + seed);
            l.part().xRot += (d == 0f ? stream : stream * 0.22f) + flutter * (0.025f + 0.07f * amt + (s.aloft ? 0.10f : 0f)) * (1f + d * 0.5f);
            l.part().zRot += Mth.sin(age * 0.05f + d + l.chain() * 2.1f) * 0.020f;
        }
        for (Link l : hairs) {
            float d = l.depth();
            l.part().xRot += stream * 0.40f + Mth.sin(age * 0.09f + d * 0.8f + l.chain()) * 0.04f
                    - (d == 0f ? headRx * 0.5f : 0f);
            l.part().zRot += Mth.sin(age * 0.06f + d + l.chain() * 1.9f) * 0.035f;
        }
        for (Link l : fins) {
            l.part().yRot += Mth.sin(age * 0.20f - l.depth() * 0.8f + l.chain()) * 0.10f;
        }

        // ── Ears: occasional twitch bursts, laid back by earsBack ──
        int e = 0;
        for (ModelPart p : ears) {
            // Twitch: brief flick bursts, alternating direction per ear.
            float twitch = Math.max(0f, Mth.sin(age * 0.045f + e * 2.1f + seed) - 0.93f) * 12f;
            p.zRot += Mth.sin(age * 0.90f) * 0.12f * twitch * (e % 2 == 0 ? 1f : -1f);
            // Ears lie back when aggressive, hurt or winding up.
            p.xRot += 0.55f * Math.min(1f, earsBack);
            e++;
        }

        // ── Spinning parts: constant turn, alternating direction ──
        int k = 0;
        // The angle grows with age and is never wrapped. Rates cycle through 0.035, 0.043 and
        // 0.051 rad per tick, and the direction alternates.
        for (ModelPart p : spins) { p.yRot += age * (0.035f + 0.008f * (k % 3)) * (k % 2 == 0 ? 1 : -1); k++; }

        // ── Float parts: vertical sine bob ──
        k = 0;
        for (ModelPart p : floats) { p.y += Mth.sin(age * 0.10f + k * 1.3f) * 0.7f; k++; }

        // ── Roll parts: slow constant roll, alternating direction ──
        k = 0;
        // Like spins, the roll angle grows with age, alternating direction per part.
        for (ModelPart p : rolls) { p.zRot += age * 0.020f * (k % 2 == 0 ? 1 : -1); k++; }

        // ── Blink: blink parts are shown for a short pulse per cycle, and stay shown once dead ──
        boolean blink = ((int) (age + seed * 37f)) % 97 < 3 && s.deathTime <= 0f;
        for (ModelPart p : blinks) p.visible = blink || s.deathTime > 0f;

        // ── Wing flap: idle holds close with a slow breath; aggression spreads the wings a little;
        // flight gets a powered beat with the tip lagging the root.
        for (int i = 0; i < 2; i++) {
            if (wing[i] != null) {
                float side = i == 0 ? 1f : -1f;
                // Wings spread fully in flight and to 0.35 when aggressive on the ground.
                float spread = (s.aloft ? 1f : s.aggressive ? 0.35f : 0f);
                float beat = s.aloft ? Mth.sin(age * 0.55f) * 0.85f + 0f
                        : Mth.sin(age * 0.07f + seed) * 0.04f;
                wing[i].zRot += side * (beat + 0.25f * spread);
                wing[i].yRot += side * 0.60f * spread;
                if (wtip[i] != null) {
                    // The tip follows the same beat 0.70 rad behind the root.
                    float lag = s.aloft ? Mth.sin(age * 0.55f - 0.70f) * 0.5f : 0f;
                    wtip[i].zRot += side * lag;
                    wtip[i].yRot += side * 0.5f * spread;
                }
            }
        }
    }
}
