package com.seldatec.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Cube models of the mobs, townsfolk, form beasts and player wing accessories, keyed by model
 * name: one spec for every MobKind id and for each pacc_ accessory.
 */
public final class ModelData {

    /**
     * One cube. When parent is not null it names an earlier part of the same spec, and px, py, pz
     * are local to that parent; otherwise they are local to the model root, where y runs down and
     * the ground is at 24. Rotations are in radians. The cube spans ox..ox+w, oy..oy+h and
     * oz..oz+d from the pivot; a zero size gives a card or, all three zero, a bare anchor. role
     * tells the animators how the part moves ("none" keeps it still). The part shows only from
     * tierMin to tierMax; 0 to 9 shows it always.
     */
    public record Part(String name, String role, String parent,
                       float px, float py, float pz,
                       float rx, float ry, float rz,
                       int u, int v,
                       float ox, float oy, float oz,
                       float w, float h, float d,
                       float grow, boolean mirror, int tierMin, int tierMax) {}

    /**
     * glow adds a self-lit <name>_glow sheet over the skin. rig is the animation line read by
     * CreatureAnim ("biped" or "quad", then key=value tokens); "legacy" leaves the parts to the
     * per-role poser, as the accessories use it.
     */
    public record Spec(int texW, int texH, boolean glow, String rig, Part[] parts) {}

    public static final Map<String, Spec> MODELS = build();

    private ModelData() {}

    /**
     * Iteration follows the put order. A winged kind (see MobWingLayer.pick) carries the bare
     * "wings" anchor on its back, where the wing accessory is hung.
     */
    private static Map<String, Spec> build() {
        Map<String, Spec> m = new LinkedHashMap<>();
        // Ordinary minions.
        m.put("demon_fire", spec(true, "biped strike=claw", biped(0), horns(3), tail(3)));
        m.put("demon_water", spec(false, "biped strike=claw", biped(0), fins(), tail(3)));
        m.put("demon_plant", spec(false, "biped hunch=0.2 strike=claw", biped(0), mane("head", 3)));
        m.put("demon_wing", spec(false, "biped strike=claw", biped(0), horns(2), tail(3), wings("body", 0, 0, 0)));
        m.put("human_divine", spec(true, "biped strike=stab", biped(0), halo(3), wings("body", 0, 0, 0)));
        m.put("human_awakened", spec(false, "biped strike=punch", biped(0), orbs(3)));
        m.put("human_halfdemon", spec(true, "biped strike=claw", biped(0), horns(1), tail(2)));
        m.put("beast_wolf", spec(false, "quad strike=bite", quad(0), ears(), tail(3)));
        m.put("beast_stag", spec(false, "quad strike=gore", quad(0), antlers(1)));
        m.put("beast_panther", spec(false, "quad strike=swipe cadence=1.2", quad(0), ears(), tail(4)));
        m.put("oni", spec(false, "biped heavy=0.4 strike=club", biped(0.5f), horns(1), wings("body", 0, 0, 0)));
        m.put("magistrate", spec(false, "biped strike=stab", biped(0), hat(), cape(), wings("body", 0, 0, 0)));
        // Elites and bosses.
        m.put("ancient_demon", spec(true, "biped strike=slash cadence=1.3", biped(0), horns(1), tail(4)));
        m.put("guardian_golem", spec(true, "biped heavy=1 strike=punch", biped(1)));
        m.put("bone_tyrant", spec(true, "biped heavy=0.6 strike=club", biped(0.6f), horns(1), tail(4)));
        m.put("boss_jester", spec(false, "biped strike=stab cadence=1.3", biped(0), hat(), orbs(4)));
        m.put("boss_axelord", spec(false, "biped heavy=0.6 strike=club", biped(0.8f), horns(1)));
        m.put("boss_crow", spec(false, "biped strike=claw", biped(0), beak(), cape(), wings("body", 0, 0, 0)));
        m.put("boss_stormdancer", spec(false, "biped strike=slash cadence=1.2", biped(0), cape(), orbs(2)));
        m.put("boss_elder", spec(true, "biped hunch=0.5 heavy=0.4 strike=claw", biped(0.7f), tail(5)));
        m.put("boss_titan", spec(false, "biped heavy=1 strike=punch", biped(1.2f), horns(1)));
        m.put("boss_shell", spec(false, "quad heavy=1 cadence=0.6 strike=bite", quad(0.5f), shell(), tail(2)));
        m.put("boss_tiger", spec(false, "quad strike=swipe", quad(0.4f), ears(), tail(4)));
        m.put("boss_serpent", spec(true, "quad strike=bite cadence=0.8", quad(0), horns(1), mane("body", 4), tail(8)));
        m.put("boss_phoenix", spec(true, "biped strike=claw wings=1.5", biped(0), beak(), tail(4), wings("body", 0, 0, 0)));
        m.put("boss_warlord", spec(false, "biped heavy=0.7 strike=club", biped(1), horns(1), cape()));
        m.put("boss_empress", spec(true, "biped strike=slash", biped(0), hat(), cape(), orbs(3)));
        m.put("boss_demonking", spec(true, "biped heavy=0.3 strike=slash", biped(0.4f), horns(1), cape(), halo(1)));
        m.put("ancient_demon_wing", spec(true, "biped strike=claw wings=1.3", biped(0), horns(1), tail(4),
                wings("body", 0, 0, 0)));
        m.put("ancient_demon_titan", spec(true, "biped heavy=1 strike=club", biped(1.2f), horns(1), tail(5)));
        m.put("boss_medium", spec(false, "biped strike=stab", biped(0), orbs(4)));
        m.put("boss_duelist", spec(false, "biped strike=slash cadence=1.2", biped(0), cape()));
        m.put("boss_splitmind", spec(false, "biped strike=claw", biped(0), heads("body", -5, 0), orbs(2)));
        m.put("boss_bargain", spec(true, "biped heavy=0.5 strike=claw", biped(0.6f), horns(1), tail(3)));
        m.put("boss_warden", spec(false, "biped heavy=0.5 strike=club", biped(0.6f), hat(), cape()));
        m.put("boss_judge", spec(true, "biped strike=stab", biped(0), hat(), cape(), halo(1)));
        m.put("boss_marshal", spec(false, "biped heavy=0.7 strike=club", biped(0.9f), horns(1), cape()));
        m.put("boss_executor", spec(true, "biped strike=slash", biped(0.3f), halo(1), cape(), wings("body", 0, 0, 0)));
        m.put("boss_moonwolf", spec(true, "quad strike=bite cadence=1.2", quad(0), ears(), mane("head", 3), tail(4)));
        m.put("boss_elderstag", spec(false, "quad strike=gore", quad(0.3f), antlers(1), mane("head", 2)));
        m.put("boss_ninetail", spec(true, "quad strike=bite", quad(0), ears(), tails(9)));
        m.put("boss_kirin", spec(true, "quad strike=gore cadence=1.2", quad(0), antlers(1), mane("head", 4), tail(3)));
        m.put("boss_nightmaw", spec(false, "quad strike=swipe cadence=1.3", quad(0.2f), ears(), tail(5)));
        m.put("boss_cerberus", spec(false, "quad heavy=0.4 strike=bite", quad(0.4f), heads("body", -5, -6), tail(3)));
        m.put("boss_chimera", spec(false, "quad strike=swipe", quad(0.4f), horns(1), tail(5), wings("body", 0, -4, -4)));
        m.put("boss_behemoth", spec(false, "quad heavy=1 cadence=0.7 strike=gore", quad(1), horns(1), tail(3)));
        // Wing accessories: worn by players (AccModel) and hung on a winged mob's "wings" anchor
        // (MobWingLayer). The pivots are body-relative in both cases.
        m.put("pacc_wings_bat", wingPair(false, 10, 12, 8, 14));
        m.put("pacc_wings_crow", wingPair(false, 9, 14, 10, 12));
        m.put("pacc_wings_fire", wingPair(true, 10, 14, 10, 14));
        m.put("pacc_wings_fallen", wingPair(false, 11, 15, 9, 15));
        m.put("pacc_wings_angel", wingPair(true, 11, 16, 11, 16));
        return m;
    }

    // ==== Part groups =======================================================

    /**
     * A humanoid: body at the root's origin, head and arms hung from it, legs from 12 down to the
     * ground. grow thickens every box for the heavier kinds.
     */
    private static Part[] biped(float g) {
        return new Part[] {
            t(p("body", "chest", null, 0, 0, 0, 16, 16, -4, 0, -2, 8, 12, 4), 0, 0, 0, g, false, 0),
            t(p("head", "head", "body", 0, 0, 0, 0, 0, -4, -8, -4, 8, 8, 8), 0, 0, 0, g, false, 0),
            t(p("arm_r", "arm_r", "body", -5, 2, 0, 40, 16, -3, -2, -2, 4, 12, 4), 0, 0, 0, g, false, 0),
            t(p("arm_l", "arm_l", "body", 5, 2, 0, 40, 16, -1, -2, -2, 4, 12, 4), 0, 0, 0, g, true, 0),
            t(p("leg_r", "leg_r", null, -1.9f, 12, 0, 0, 16, -2, 0, -2, 4, 12, 4), 0, 0, 0, g, false, 0),
            t(p("leg_l", "leg_l", null, 1.9f, 12, 0, 0, 16, -2, 0, -2, 4, 12, 4), 0, 0, 0, g, true, 0),
            p("back", "none", "body", 0, 10, 2, 0, 0, 0, 0, 0, 0, 0, 0)};
    }

    /**
     * A four-legged body 8 high and 16 long over legs from 14 to the ground. The head faces −z and
     * is laid out as the biped's, so head pieces fit both.
     */
    private static Part[] quad(float g) {
        return new Part[] {
            t(p("body", "chest", null, 0, 11, 0, 0, 32, -4, -4, -8, 8, 8, 16), 0, 0, 0, g, false, 0),
            t(p("head", "head", "body", 0, 0, -8, 0, 0, -4, -8, -8, 8, 8, 8), 0, 0, 0, g, false, 0),
            t(p("jaw", "jaw", "head", 0, 0, -4, 24, 0, -3, 0, -4, 6, 2, 4), 0, 0, 0, g, false, 0),
            t(p("leg_fr", "qf_r", null, -2.5f, 14, -5.5f, 48, 16, -1.5f, 0, -1.5f, 3, 10, 3), 0, 0, 0, g, false, 0),
            t(p("leg_fl", "qf_l", null, 2.5f, 14, -5.5f, 48, 16, -1.5f, 0, -1.5f, 3, 10, 3), 0, 0, 0, g, true, 0),
            t(p("leg_br", "qb_r", null, -2.5f, 14, 5.5f, 48, 16, -1.5f, 0, -1.5f, 3, 10, 3), 0, 0, 0, g, false, 0),
            t(p("leg_bl", "qb_l", null, 2.5f, 14, 5.5f, 48, 16, -1.5f, 0, -1.5f, 3, 10, 3), 0, 0, 0, g, true, 0),
            p("back", "none", "body", 0, -2, 8, 0, 0, 0, 0, 0, 0, 0, 0)};
    }

    /** The bare anchor the wing accessory hangs from, at px, py, pz in the parent's space. */
    private static Part[] wings(String parent, float px, float py, float pz) {
        return new Part[] {p("wings", "none", parent, px, py, pz, 0, 0, 0, 0, 0, 0, 0, 0)};
    }

    /** Two horns on the head, shown from tier {@code tier}. */
    private static Part[] horns(int tier) {
        return new Part[] {
            t(p("horn_r", "none", "head", -3, -8, -1, 32, 0, -1, -4, -1, 2, 4, 2), .3f, 0, -.4f, 0, false, tier),
            t(p("horn_l", "none", "head", 3, -8, -1, 32, 0, -1, -4, -1, 2, 4, 2), .3f, 0, .4f, 0, true, tier)};
    }

    /** Branching antlers, shown from tier {@code tier}. */
    private static Part[] antlers(int tier) {
        return new Part[] {
            t(p("antler_r", "none", "head", -2, -8, -2, 32, 0, -.5f, -6, -.5f, 1, 6, 1), 0, 0, -.5f, 0, false, tier),
            t(p("antler_l", "none", "head", 2, -8, -2, 32, 0, -.5f, -6, -.5f, 1, 6, 1), 0, 0, .5f, 0, true, tier),
            t(p("tine_r", "none", "antler_r", 0, -4, 0, 36, 0, -.5f, -3, -.5f, 1, 3, 1), 0, 0, .7f, 0, false, tier),
            t(p("tine_l", "none", "antler_l", 0, -4, 0, 36, 0, -.5f, -3, -.5f, 1, 3, 1), 0, 0, -.7f, 0, true, tier)};
    }

    private static Part[] ears() {
        return new Part[] {
            t(p("ear_r", "ear", "head", -2.5f, -8, -1, 40, 0, -1, -3, -.5f, 2, 3, 1), 0, 0, -.2f, 0, false, 0),
            t(p("ear_l", "ear", "head", 2.5f, -8, -1, 40, 0, -1, -3, -.5f, 2, 3, 1), 0, 0, .2f, 0, true, 0)};
    }

    /** A chain of {@code n} tail segments from the "back" anchor, each hung from the one before. */
    private static Part[] tail(int n) {
        Part[] out = new Part[n];
        for (int i = 0; i < n; i++) {
            out[i] = t(p("tail" + i, "tail", i == 0 ? "back" : "tail" + (i - 1), 0, 0, i == 0 ? 0 : 4,
                    48, 0, -1, -1, 0, 2, 2, 4), i == 0 ? -.6f : .15f, 0, 0, -.1f * i, false, 0);
        }
        return out;
    }

    /** {@code n} one-segment tails fanned out from the "back" anchor. */
    private static Part[] tails(int n) {
        Part[] out = new Part[n];
        for (int i = 0; i < n; i++) {
            out[i] = t(p("tail" + i, "tail", "back", 0, 0, 0, 40, 0, -1, -1, 0, 2, 2, 10),
                    -.5f, (i - (n - 1) / 2f) * .25f, 0, 0, false, 0);
        }
        return out;
    }

    /** A cape of two cloth panels down the back. */
    private static Part[] cape() {
        return new Part[] {
            p("cape0", "cloth", "body", 0, 0, 2.2f, 0, 46, -4, 0, 0, 8, 8, .5f),
            p("cape1", "cloth", "cape0", 0, 8, 0, 20, 46, -4, 0, 0, 8, 8, .5f)};
    }

    /** {@code n} hair cards down the back of the named part. */
    private static Part[] mane(String parent, int n) {
        Part[] out = new Part[n];
        for (int i = 0; i < n; i++) {
            out[i] = p("mane" + i, "hair", i == 0 ? parent : "mane" + (i - 1), 0, i == 0 ? -4 : 4, i == 0 ? 2 : 0,
                    20, 48, -3, 0, 0, 6, 4, 1);
        }
        return out;
    }

    private static Part[] fins() {
        return new Part[] {
            t(p("fin_r", "fin", "body", -4, 3, 1, 24, 32, 0, 0, 0, 0, 6, 4), 0, -.4f, 0, 0, false, 0),
            t(p("fin_l", "fin", "body", 4, 3, 1, 24, 32, 0, 0, 0, 0, 6, 4), 0, .4f, 0, 0, true, 0)};
    }

    /** A flat ring card over the head, turning; shown from tier {@code tier}. */
    private static Part[] halo(int tier) {
        return new Part[] {t(p("halo", "spin", "head", 0, -11, 0, 32, 32, -4, 0, -4, 8, 0, 8), 0, 0, 0, 0, false, tier)};
    }

    /** {@code n} orbs floating in a ring at shoulder height. */
    private static Part[] orbs(int n) {
        Part[] out = new Part[n];
        for (int i = 0; i < n; i++) {
            final double a = Math.PI * 2 * i / n;
            out[i] = p("orb" + i, "float", null, (float) Math.cos(a) * 9, 2, (float) Math.sin(a) * 9,
                    56, 0, -1, -1, -1, 2, 2, 2);
        }
        return out;
    }

    private static Part[] hat() {
        return new Part[] {p("hat", "none", "head", 0, -8, 0, 0, 40, -5, -2, -5, 10, 2, 10)};
    }

    private static Part[] beak() {
        return new Part[] {p("beak", "none", "head", 0, -3, -4, 24, 0, -1, -1, -3, 2, 2, 3)};
    }

    private static Part[] shell() {
        return new Part[] {p("shell", "none", "body", 0, -4, 0, 0, 40, -6, -4, -9, 12, 6, 18)};
    }

    /** Two more heads either side of the main one, pz forward on the parent. */
    private static Part[] heads(String parent, float px, float pz) {
        return new Part[] {
            t(p("head2_r", "none", parent, px, -2, pz, 0, 0, -3, -6, -3, 6, 6, 6), 0, .3f, 0, 0, false, 0),
            t(p("head2_l", "none", parent, -px, -2, pz, 0, 0, -3, -6, -3, 6, 6, 6), 0, -.3f, 0, 0, true, 0)};
    }

    /**
     * A wing accessory: each side a root panel {@code w1} wide and {@code h1} tall swept back from
     * the shoulder blades, with an outer panel hung from its far edge. Every panel carries its
     * side's wing role, the root first.
     */
    private static Spec wingPair(boolean glow, float w1, float h1, float w2, float h2) {
        return spec(glow, "legacy", new Part[] {
                t(p("wing_r", "wing_r", null, -1.5f, 2, 2.5f, 0, 0, -w1, -2, 0, w1, h1, 1), 0, .35f, 0, 0, false, 0),
                p("wing_r2", "wing_r", "wing_r", -w1, 0, 0, 0, 20, -w2, 0, 0, w2, h2, 1),
                t(p("wing_l", "wing_l", null, 1.5f, 2, 2.5f, 0, 0, 0, -2, 0, w1, h1, 1), 0, -.35f, 0, 0, true, 0),
                t(p("wing_l2", "wing_l", "wing_l", w1, 0, 0, 0, 20, 0, 0, 0, w2, h2, 1), 0, 0, 0, 0, true, 0)});
    }

    // ==== Builders ==========================================================

    /** A 64×64 spec of the given groups, in order; parents must come first. */
    private static Spec spec(boolean glow, String rig, Part[]... groups) {
        List<Part> parts = new ArrayList<>();
        for (Part[] g : groups) parts.addAll(List.of(g));
        return new Spec(64, 64, glow, rig, parts.toArray(new Part[0]));
    }

    /** A plain box: no rotation, grow or mirror, shown at every tier. */
    private static Part p(String name, String role, String parent, float px, float py, float pz,
            int u, int v, float ox, float oy, float oz, float w, float h, float d) {
        return new Part(name, role, parent, px, py, pz, 0, 0, 0, u, v, ox, oy, oz, w, h, d, 0, false, 0, 9);
    }

    /** The same part turned, grown and mirrored, shown from tier {@code tierMin} up. */
    private static Part t(Part p, float rx, float ry, float rz, float grow, boolean mirror, int tierMin) {
        return new Part(p.name(), p.role(), p.parent(), p.px(), p.py(), p.pz(), rx, ry, rz, p.u(), p.v(),
                p.ox(), p.oy(), p.oz(), p.w(), p.h(), p.d(), grow, mirror, tierMin, 9);
    }
}
