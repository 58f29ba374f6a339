/*
 * Defines a fixed table of box models and builds it once, when the class loads, into LOOKS.
 * build() calls one private factory per key and stores each result in put order. Each factory
 * wraps its parts with the varargs p helper and creates every Part through the positional p
 * overload. A Spec holds a texture sheet size, a glow flag, a Kind and its parts. A Part names a
 * bone, an optional parent part and a role, and gives a pivot, a rotation, a texture offset, a box
 * origin and size, a grow amount and a mirror flag. Nothing in this class reads the table back.
 */
package com.seldatec.entity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Cube-based appendage definitions, keyed by look id.
 */
public final class LookData {
    /**
     * In this table crown_leaves, crown_sovereign and hat_official are HEADWEAR; spikes,
     * pauldrons, cloak_ash, cloak_dusk, collar_spiked and chains are GARMENT; the other 23 looks
     * are BODY.
     */
    public enum Kind { BODY, HEADWEAR, GARMENT }

    /**
     * One box: bone is head, body, right_arm or left_arm here, and a non-null parent names a Part
     * declared earlier in the same array. role is one of none, ear, tail, float, spin or cape. A
     * zero on one size axis gives a flat box, as in the fins_tide crest (w 0) or the cloak cape (d
     * 0).
     */
    public record Part(String name, String bone, String role, String parent,
                       float px, float py, float pz,
                       float rx, float ry, float rz,
                       int u, int v,
                       float ox, float oy, float oz,
                       float w, float h, float d,
                       float grow, boolean mirror) {}

    /**
     * The sheet is 64x16 except for hat_official, cloak_ash and cloak_dusk at 64x32. Those three
     * are the only specs with a part at v 24 (the hat wings) or taller than 16 (the 17-tall
     * capes). The parts array is kept as given, not copied.
     */
    public record Spec(int texW, int texH, boolean glow, Kind kind, Part[] parts) {}

    /**
     * Filled once during class initialisation, and iterated in build()'s put order, from
     * horns_young first to chains last. Every caller sees this same map and the same Part arrays,
     * so a put or an array write changes the table for all of them.
     */
    public static final Map<String, Spec> LOOKS = build();

    /**
     * Holds only static data and is never instantiated.
     */
    private LookData() {}

    /**
     * Each key is a distinct literal that matches its factory's name, so no put overwrites
     * another. A repeated key would replace the earlier Spec but keep its original position. All
     * 32 puts run while LOOKS is being initialised, so a static field declared below LOOKS and
     * read by a factory would still hold its default.
     */
    private static Map<String, Spec> build() {
        Map<String, Spec> m = new LinkedHashMap<>();
        m.put("horns_young", horns_young()); m.put("horns_blood", horns_blood());
        m.put("horns_ember", horns_ember()); m.put("horns_ram", horns_ram());
        m.put("horns_oni", horns_oni()); m.put("horns_ancient", horns_ancient());
        m.put("fins_tide", fins_tide()); m.put("crown_leaves", crown_leaves());
        m.put("ears_fox", ears_fox()); m.put("ears_wolf", ears_wolf());
        m.put("ears_blight", ears_blight()); m.put("tail_fox", tail_fox());
        m.put("tail_wolf", tail_wolf()); m.put("tail_blight", tail_blight());
        m.put("tail_ember", tail_ember()); m.put("tail_tide", tail_tide());
        m.put("tail_vine", tail_vine()); m.put("tail_wyrm", tail_wyrm());
        m.put("tail_dread", tail_dread()); m.put("halo_gold", halo_gold());
        m.put("halo_blue", halo_blue()); m.put("halo_dark", halo_dark());
        m.put("antlers", antlers()); m.put("crown_sovereign", crown_sovereign());
        m.put("hat_official", hat_official()); m.put("orbs", orbs());
        m.put("spikes", spikes()); m.put("pauldrons", pauldrons());
        m.put("cloak_ash", cloak_ash()); m.put("cloak_dusk", cloak_dusk());
        m.put("collar_spiked", collar_spiked()); m.put("chains", chains());
        return m;
    }

    /**
     * Two mirrored three-segment chains, where the _l side negates px and rz: horn0_r sits at x -3
     * with rz -.55 and horn0_l at x 3 with rz .55. Each box spans y -2 to 0 (oy -2, height 2), and
     * each child sits at py -1.6, so consecutive segments overlap by 0.4.
     */
    private static Spec horns_young() { return new Spec(64,16,false,Kind.BODY,p(
            p("horn0_r","head","none",null,-3,-7.4f,-.8f,.15f,0,-.55f,0,0,-1,-2,-1,2,2,2,0,false),
            p("horn0_l","head","none",null,3,-7.4f,-.8f,.15f,0,.55f,8,0,-1,-2,-1,2,2,2,0,true),
            p("horn1_r","head","none","horn0_r",0,-1.6f,0,.35f,0,.25f,16,0,-1,-2,-1,2,2,2,0,false),
            p("horn1_l","head","none","horn0_l",0,-1.6f,0,.35f,0,-.25f,24,0,-1,-2,-1,2,2,2,0,true),
            p("horn2_r","head","none","horn1_r",0,-1.6f,0,.45f,0,.3f,32,0,-.5f,-2,-.5f,1,2,1,0,false),
            p("horn2_l","head","none","horn1_l",0,-1.6f,0,.45f,0,-.3f,36,0,-.5f,-2,-.5f,1,2,1,0,true))); }

    /**
     * Same layout as horns_young, but glowing and with a 3-tall middle segment, so the tip moves
     * to py -2.6 (the parent height minus 0.4). The u offsets are not in part order: horn0 reads
     * from 16 and 24, horn1 from 0 and 8.
     */
    private static Spec horns_blood() { return new Spec(64,16,true,Kind.BODY,p(
            p("horn0_r","head","none",null,-3,-7.4f,-.8f,.1f,0,-.6f,16,0,-1,-2,-1,2,2,2,0,false),
            p("horn0_l","head","none",null,3,-7.4f,-.8f,.1f,0,.6f,24,0,-1,-2,-1,2,2,2,0,true),
            p("horn1_r","head","none","horn0_r",0,-1.6f,0,.3f,0,.2f,0,0,-1,-3,-1,2,3,2,0,false),
            p("horn1_l","head","none","horn0_l",0,-1.6f,0,.3f,0,-.2f,8,0,-1,-3,-1,2,3,2,0,true),
            p("horn2_r","head","none","horn1_r",0,-2.6f,0,.4f,0,.35f,32,0,-.5f,-2,-.5f,1,2,1,0,false),
            p("horn2_l","head","none","horn1_l",0,-2.6f,0,.4f,0,-.35f,36,0,-.5f,-2,-.5f,1,2,1,0,true))); }

    /**
     * Two chains per side: a four-segment main horn and a two-segment smaller one rooted
     * separately at y -8. Main segments are 3 tall and advance 2.6 each. The u offsets run from 0
     * to 60 on row v 0, then continue on row v 5 for small1.
     */
    private static Spec horns_ember() { return new Spec(64,16,true,Kind.BODY,p(
            p("horn0_r","head","none",null,-3.2f,-7.5f,-.6f,.55f,0,-.45f,0,0,-1,-3,-1,2,3,2,0,false),
            p("horn0_l","head","none",null,3.2f,-7.5f,-.6f,.55f,0,.45f,8,0,-1,-3,-1,2,3,2,0,true),
            p("horn1_r","head","none","horn0_r",0,-2.6f,0,.45f,0,-.1f,16,0,-1,-3,-1,2,3,2,0,false),
            p("horn1_l","head","none","horn0_l",0,-2.6f,0,.45f,0,.1f,24,0,-1,-3,-1,2,3,2,0,true),
            p("horn2_r","head","none","horn1_r",0,-2.6f,0,.3f,0,.25f,32,0,-1,-3,-1,2,3,2,0,false),
            p("horn2_l","head","none","horn1_l",0,-2.6f,0,.3f,0,-.25f,40,0,-1,-3,-1,2,3,2,0,true),
            p("horn3_r","head","none","horn2_r",0,-2.6f,0,.25f,0,.3f,48,0,-.5f,-3,-.5f,1,3,1,0,false),
            p("horn3_l","head","none","horn2_l",0,-2.6f,0,.25f,0,-.3f,52,0,-.5f,-3,-.5f,1,3,1,0,true),
            p("small0_r","head","none",null,-1.8f,-8,-2.2f,.35f,0,-.35f,56,0,-.5f,-2,-.5f,1,2,1,0,false),
            p("small0_l","head","none",null,1.8f,-8,-2.2f,.35f,0,.35f,60,0,-.5f,-2,-.5f,1,2,1,0,true),
            p("small1_r","head","none","small0_r",0,-1.6f,0,.3f,0,.1f,0,5,-.5f,-2,-.5f,1,2,1,0,false),
            p("small1_l","head","none","small0_l",0,-1.6f,0,.3f,0,-.1f,4,5,-.5f,-2,-.5f,1,2,1,0,true))); }

    /**
     * This chain grows along z instead of y: every box starts at oz 0 and is 3 deep, and every
     * child sits at pz 2.6. Each link bends by an rx near -1 plus a small ry whose sign flips
     * between sides. The u offsets step by 10 and move to row v 5 at ram3.
     */
    private static Spec horns_ram() { return new Spec(64,16,false,Kind.BODY,p(
            p("ram0_r","head","none",null,-3.4f,-6.8f,-1.6f,.45f,-.55f,0,0,0,-1,-1,0,2,2,3,0,false),
            p("ram0_l","head","none",null,3.4f,-6.8f,-1.6f,.45f,.55f,0,10,0,-1,-1,0,2,2,3,0,true),
            p("ram1_r","head","none","ram0_r",0,0,2.6f,-.95f,-.15f,0,20,0,-1,-1,0,2,2,3,0,false),
            p("ram1_l","head","none","ram0_l",0,0,2.6f,-.95f,.15f,0,30,0,-1,-1,0,2,2,3,0,true),
            p("ram2_r","head","none","ram1_r",0,0,2.6f,-1,-.12f,0,40,0,-1,-1,0,2,2,3,0,false),
            p("ram2_l","head","none","ram1_l",0,0,2.6f,-1,.12f,0,50,0,-1,-1,0,2,2,3,0,true),
            p("ram3_r","head","none","ram2_r",0,0,2.6f,-.95f,-.1f,0,0,5,-1,-1,0,2,2,3,0,false),
            p("ram3_l","head","none","ram2_l",0,0,2.6f,-.95f,.1f,0,10,5,-1,-1,0,2,2,3,0,true),
            p("ram4_r","head","none","ram3_r",0,0,2.6f,-.7f,-.05f,0,20,5,-.5f,-.5f,0,1,1,3,0,false),
            p("ram4_l","head","none","ram3_l",0,0,2.6f,-.7f,.05f,0,28,5,-.5f,-.5f,0,1,1,3,0,true))); }

    /**
     * The shortest horn set: per side, a 2-cube base at z -2.6 and a 1x3x1 tip, tilted only by
     * ±0.15 and ±0.05.
     */
    private static Spec horns_oni() { return new Spec(64,16,false,Kind.BODY,p(
            p("horn0_r","head","none",null,-2,-7.6f,-2.6f,-.15f,0,-.15f,0,0,-1,-2,-1,2,2,2,0,false),
            p("horn0_l","head","none",null,2,-7.6f,-2.6f,-.15f,0,.15f,8,0,-1,-2,-1,2,2,2,0,true),
            p("horn1_r","head","none","horn0_r",0,-1.6f,0,.05f,0,.05f,16,0,-.5f,-3,-.5f,1,3,1,0,false),
            p("horn1_l","head","none","horn0_l",0,-1.6f,0,.05f,0,-.05f,20,0,-.5f,-3,-.5f,1,3,1,0,true))); }

    /**
     * Three groups: four-segment outer horns on a 3-cube base, two-segment inner horns rooted at y
     * -8, and four unparented float motes. The motes are the only parts here with nonzero grow
     * (-0.15), and they have no rotation.
     */
    private static Spec horns_ancient() { return new Spec(64,16,true,Kind.BODY,p(
            p("horn0_r","head","none",null,-3.6f,-7.4f,-.4f,.3f,0,-.75f,0,0,-1.5f,-3,-1.5f,3,3,3,0,false),
            p("horn0_l","head","none",null,3.6f,-7.4f,-.4f,.3f,0,.75f,12,0,-1.5f,-3,-1.5f,3,3,3,0,true),
            p("horn1_r","head","none","horn0_r",0,-2.6f,0,.35f,0,.15f,24,0,-1,-4,-1,2,4,2,0,false),
            p("horn1_l","head","none","horn0_l",0,-2.6f,0,.35f,0,-.15f,32,0,-1,-4,-1,2,4,2,0,true),
            p("horn2_r","head","none","horn1_r",0,-3.6f,0,.35f,0,.25f,40,0,-1,-3,-1,2,3,2,0,false),
            p("horn2_l","head","none","horn1_l",0,-3.6f,0,.35f,0,-.25f,48,0,-1,-3,-1,2,3,2,0,true),
            p("horn3_r","head","none","horn2_r",0,-2.6f,0,.3f,0,.3f,56,0,-.5f,-3,-.5f,1,3,1,0,false),
            p("horn3_l","head","none","horn2_l",0,-2.6f,0,.3f,0,-.3f,60,0,-.5f,-3,-.5f,1,3,1,0,true),
            p("inner0_r","head","none",null,-2,-8,-1.8f,.55f,0,-.35f,0,6,-1,-2,-1,2,2,2,0,false),
            p("inner0_l","head","none",null,2,-8,-1.8f,.55f,0,.35f,8,6,-1,-2,-1,2,2,2,0,true),
            p("inner1_r","head","none","inner0_r",0,-1.6f,0,.4f,0,.1f,16,6,-.5f,-3,-.5f,1,3,1,0,false),
            p("inner1_l","head","none","inner0_l",0,-1.6f,0,.4f,0,-.1f,20,6,-.5f,-3,-.5f,1,3,1,0,true),
            p("mote0","head","float",null,-6,-11,1,0,0,0,24,6,-.5f,-.5f,-.5f,1,1,1,-.15f,false),
            p("mote1","head","float",null,6,-12,-1,0,0,0,28,6,-.5f,-.5f,-.5f,1,1,1,-.15f,false),
            p("mote2","head","float",null,-4,-14,-2,0,0,0,32,6,-.5f,-.5f,-.5f,1,1,1,-.15f,false),
            p("mote3","head","float",null,5,-10,3,0,0,0,36,6,-.5f,-.5f,-.5f,1,1,1,-.15f,false))); }

    /**
     * Three flat boxes, each with w 0: a crest spanning 9 along z from oz -4, and two ears with
     * 5x5 faces. ear_l mirrors ear_r with px, ry and rz negated.
     */
    private static Spec fins_tide() { return new Spec(64,16,true,Kind.BODY,p(
            p("crest","head","none",null,0,-8,0,0,0,0,0,0,0,-4.5f,-4,0,4.5f,9,0,false),
            p("ear_r","head","ear",null,-4.2f,-4.5f,.5f,0,-.6f,-.1f,18,0,0,-2.5f,0,0,5,5,0,false),
            p("ear_l","head","ear",null,4.2f,-4.5f,.5f,0,.6f,.1f,28,0,0,-2.5f,0,0,5,5,0,true))); }

    /**
     * The twelve leaf pivots lie 4.7 from the head axis in x-z; for leaf1, 2.35² + 4.07² ≈ 22.08 ≈
     * 4.7². ry falls by 0.524 per leaf, from 0 to -5.76. py and rx alternate between (-5.2, .55)
     * and (-6, .7). The buds use grow -0.25, and the two vines are flat cape parts at z 4.4.
     */
    private static Spec crown_leaves() { return new Spec(64,16,false,Kind.HEADWEAR,p(
            p("leaf0","head","none",null,0,-5.2f,-4.7f,.55f,0,0,2,0,-1,-5,0,2,5,0,0,false),
            p("leaf1","head","none",null,2.35f,-6,-4.07f,.7f,-.524f,0,6,0,-1,-5,0,2,5,0,0,false),
            p("leaf2","head","none",null,4.07f,-5.2f,-2.35f,.55f,-1.047f,0,10,0,-1,-5,0,2,5,0,0,false),
            p("leaf3","head","none",null,4.7f,-6,0,.7f,-1.571f,0,14,0,-1,-5,0,2,5,0,0,false),
            p("leaf4","head","none",null,4.07f,-5.2f,2.35f,.55f,-2.094f,0,18,0,-1,-5,0,2,5,0,0,false),
            p("leaf5","head","none",null,2.35f,-6,4.07f,.7f,-2.618f,0,22,0,-1,-5,0,2,5,0,0,false),
            p("leaf6","head","none",null,0,-5.2f,4.7f,.55f,-3.142f,0,26,0,-1,-5,0,2,5,0,0,false),
            p("leaf7","head","none",null,-2.35f,-6,4.07f,.7f,-3.665f,0,30,0,-1,-5,0,2,5,0,0,false),
            p("leaf8","head","none",null,-4.07f,-5.2f,2.35f,.55f,-4.189f,0,34,0,-1,-5,0,2,5,0,0,false),
            p("leaf9","head","none",null,-4.7f,-6,0,.7f,-4.712f,0,38,0,-1,-5,0,2,5,0,0,false),
            p("leaf10","head","none",null,-4.07f,-5.2f,-2.35f,.55f,-5.236f,0,42,0,-1,-5,0,2,5,0,0,false),
            p("leaf11","head","none",null,-2.35f,-6,-4.07f,.7f,-5.76f,0,46,0,-1,-5,0,2,5,0,0,false),
            p("bud0","head","none",null,-3.2f,-7.4f,-3.9f,0,0,0,52,0,-1,-1,-1,2,2,2,-.25f,false),
            p("bud1","head","none",null,3.4f,-7.4f,-3.6f,0,0,0,0,7,-1,-1,-1,2,2,2,-.25f,false),
            p("bud2","head","none",null,.5f,-7.4f,4.2f,0,0,0,8,7,-1,-1,-1,2,2,2,-.25f,false),
            p("vine0","head","cape",null,-1.8f,-5.5f,4.4f,.2f,0,0,50,0,-.5f,0,0,1,5,0,0,false),
            p("vine1","head","cape",null,1.6f,-5.5f,4.4f,.2f,0,0,0,0,-.5f,0,0,1,7,0,0,false))); }

    /**
     * Each outer ear is a 3x5x1 box. Its earin child is a flat 2x4 face at pz -0.55, and its
     * eartip child sits 4.8 up with grow -0.05. ears_blight has identical parts and differs only
     * in glow.
     */
    private static Spec ears_fox() { return new Spec(64,16,false,Kind.BODY,p(
            p("ear_r","head","ear",null,-2.6f,-7.6f,.2f,.08f,.1f,-.28f,0,0,-1.5f,-5,-.5f,3,5,1,0,false),
            p("ear_l","head","ear",null,2.6f,-7.6f,.2f,.08f,-.1f,.28f,8,0,-1.5f,-5,-.5f,3,5,1,0,true),
            p("earin_r","head","none","ear_r",0,0,-.55f,0,0,0,16,0,-1,-4,0,2,4,0,0,false),
            p("earin_l","head","none","ear_l",0,0,-.55f,0,0,0,20,0,-1,-4,0,2,4,0,0,true),
            p("eartip_r","head","none","ear_r",0,-4.8f,0,0,0,0,24,0,-.5f,-1,-.5f,1,1,1,-.05f,false),
            p("eartip_l","head","none","ear_l",0,-4.8f,0,0,0,0,28,0,-.5f,-1,-.5f,1,1,1,-.05f,true))); }

    /**
     * The fox layout one unit shorter: outer height 4, inner height 3, and the tip moved from py
     * -4.8 to -3.8, so it stays 0.2 below the top of the 4-tall ear.
     */
    private static Spec ears_wolf() { return new Spec(64,16,false,Kind.BODY,p(
            p("ear_r","head","ear",null,-2.6f,-7.6f,.2f,.08f,.1f,-.28f,0,0,-1.5f,-4,-.5f,3,4,1,0,false),
            p("ear_l","head","ear",null,2.6f,-7.6f,.2f,.08f,-.1f,.28f,8,0,-1.5f,-4,-.5f,3,4,1,0,true),
            p("earin_r","head","none","ear_r",0,0,-.55f,0,0,0,16,0,-1,-3,0,2,3,0,0,false),
            p("earin_l","head","none","ear_l",0,0,-.55f,0,0,0,20,0,-1,-3,0,2,3,0,0,true),
            p("eartip_r","head","none","ear_r",0,-3.8f,0,0,0,0,24,0,-.5f,-1,-.5f,1,1,1,-.05f,false),
            p("eartip_l","head","none","ear_l",0,-3.8f,0,0,0,0,28,0,-.5f,-1,-.5f,1,1,1,-.05f,true))); }

    /**
     * Same parts as ears_fox, with glow set to true.
     */
    private static Spec ears_blight() { return new Spec(64,16,true,Kind.BODY,p(
            p("ear_r","head","ear",null,-2.6f,-7.6f,.2f,.08f,.1f,-.28f,0,0,-1.5f,-5,-.5f,3,5,1,0,false),
            p("ear_l","head","ear",null,2.6f,-7.6f,.2f,.08f,-.1f,.28f,8,0,-1.5f,-5,-.5f,3,5,1,0,true),
            p("earin_r","head","none","ear_r",0,0,-.55f,0,0,0,16,0,-1,-4,0,2,4,0,0,false),
            p("earin_l","head","none","ear_l",0,0,-.55f,0,0,0,20,0,-1,-4,0,2,4,0,0,true),
            p("eartip_r","head","none","ear_r",0,-4.8f,0,0,0,0,24,0,-.5f,-1,-.5f,1,1,1,-.05f,false),
            p("eartip_l","head","none","ear_l",0,-4.8f,0,0,0,0,28,0,-.5f,-1,-.5f,1,1,1,-.05f,true))); }

    /**
     * Five tail-role segments rooted at body pivot (0, 10.5, 2) and tipped by rx -0.95. Each
     * child's pz is the parent's depth minus 0.4: tail3 is 3 deep, so tail4 sits at 2.6. The width
     * grows from 3 to 5 at tail2, then narrows to 2.
     */
    private static Spec tail_fox() { return new Spec(64,16,false,Kind.BODY,p(
            p("tail0","body","tail",null,0,10.5f,2,-.95f,0,0,34,0,-1.5f,-1.5f,0,3,3,4,0,false),
            p("tail1","body","tail","tail0",0,0,3.6f,.35f,0,0,18,0,-2,-2,0,4,4,4,0,false),
            p("tail2","body","tail","tail1",0,0,3.6f,.25f,0,0,0,0,-2.5f,-2.5f,0,5,5,4,0,false),
            p("tail3","body","tail","tail2",0,0,3.6f,.2f,0,0,48,0,-2,-2,0,4,4,3,0,false),
            p("tail4","body","tail","tail3",0,0,2.6f,.1f,0,0,0,9,-1,-1,0,2,2,2,0,false))); }

    /**
     * Four segments, 2 to 3 wide, with the same depth-minus-0.4 spacing and a milder root tilt of
     * -0.85.
     */
    private static Spec tail_wolf() { return new Spec(64,16,false,Kind.BODY,p(
            p("tail0","body","tail",null,0,10.5f,2,-.85f,0,0,28,0,-1,-1,0,2,2,4,0,false),
            p("tail1","body","tail","tail0",0,0,3.6f,.3f,0,0,0,0,-1.5f,-1.5f,0,3,3,4,0,false),
            p("tail2","body","tail","tail1",0,0,3.6f,.25f,0,0,14,0,-1.5f,-1.5f,0,3,3,4,0,false),
            p("tail3","body","tail","tail2",0,0,3.6f,.15f,0,0,40,0,-1,-1,0,2,2,3,0,false))); }

    /**
     * Three thin segments, each 5 deep, end in a 3x1x3 barb with role none. Only the segments
     * carry the tail role.
     */
    private static Spec tail_blight() { return new Spec(64,16,true,Kind.BODY,p(
            p("tail0","body","tail",null,0,10.5f,2,-.85f,0,0,0,0,-1,-1,0,2,2,5,0,false),
            p("tail1","body","tail","tail0",0,0,4.6f,.3f,0,0,14,0,-.5f,-.5f,0,1,1,5,0,false),
            p("tail2","body","tail","tail1",0,0,4.6f,.25f,0,0,26,0,-.5f,-.5f,0,1,1,5,0,false),
            p("barb","body","none","tail2",0,0,4.6f,0,0,0,38,0,-1.5f,-.5f,0,3,1,3,-.1f,false))); }

    /**
     * Four segments; the last changes to a 1x3 cross-section and is only 3 deep.
     */
    private static Spec tail_ember() { return new Spec(64,16,true,Kind.BODY,p(
            p("tail0","body","tail",null,0,10.5f,2,-.85f,0,0,0,0,-1,-1,0,2,2,5,0,false),
            p("tail1","body","tail","tail0",0,0,4.6f,.3f,0,0,14,0,-1,-1,0,2,2,5,0,false),
            p("tail2","body","tail","tail1",0,0,4.6f,.25f,0,0,28,0,-1,-1,0,2,2,4,0,false),
            p("tail3","body","tail","tail2",0,0,3.6f,.2f,0,0,40,0,-.5f,-1.5f,0,1,3,3,0,false))); }

    /**
     * Three segments plus a fluke with w 0: a flat 5x4 face parented to tail2 at pz 3.6.
     */
    private static Spec tail_tide() { return new Spec(64,16,true,Kind.BODY,p(
            p("tail0","body","tail",null,0,10.5f,2,-.85f,0,0,8,0,-1.5f,-1.5f,0,3,3,5,0,false),
            p("tail1","body","tail","tail0",0,0,4.6f,.3f,0,0,24,0,-1,-1,0,2,2,5,0,false),
            p("tail2","body","tail","tail1",0,0,4.6f,.25f,0,0,38,0,-1,-1,0,2,2,4,0,false),
            p("fluke","body","none","tail2",0,0,3.6f,0,0,0,0,0,0,-2.5f,0,0,5,4,0,false))); }

    /**
     * Long 1x1x6 segments, with ry alternating +0.1 and -0.1 per link. Two flat leaves (d 0) hang
     * from tail1 and tail2 with opposite rz.
     */
    private static Spec tail_vine() { return new Spec(64,16,false,Kind.BODY,p(
            p("tail0","body","tail",null,0,10.5f,2,-.85f,0,0,0,0,-.5f,-.5f,0,1,1,6,0,false),
            p("tail1","body","tail","tail0",0,0,5.6f,.3f,.1f,0,14,0,-.5f,-.5f,0,1,1,6,0,false),
            p("tail2","body","tail","tail1",0,0,5.6f,.3f,-.1f,0,28,0,-.5f,-.5f,0,1,1,5,0,false),
            p("leaf1","body","none","tail1",0,.5f,2,.4f,0,.6f,40,0,-1,0,0,2,3,0,0,false),
            p("leaf2","body","none","tail2",0,.5f,2,.4f,0,-.6f,44,0,-1,0,0,2,3,0,0,false))); }

    /**
     * A spade with h 0, 4 wide and 3 deep, ends the chain at pz 4.5. That is 0.5 short of tail2's
     * depth, not the 0.4 used between segments.
     */
    private static Spec tail_wyrm() { return new Spec(64,16,false,Kind.BODY,p(
            p("tail0","body","tail",null,0,10.5f,2,-.85f,0,0,0,0,-1,-1,0,2,2,5,0,false),
            p("tail1","body","tail","tail0",0,0,4.6f,.3f,0,0,14,0,-1,-1,0,2,2,5,0,false),
            p("tail2","body","tail","tail1",0,0,4.6f,.25f,0,0,28,0,-.5f,-.5f,0,1,1,5,0,false),
            p("spade","body","none","tail2",0,0,4.5f,0,0,0,40,0,-2,0,0,4,0,3,0,false))); }

    /**
     * Each segment carries its own barb at py -0.8 and pz 2 on that segment, tilted by rx -0.6
     * with grow -0.1.
     */
    private static Spec tail_dread() { return new Spec(64,16,false,Kind.BODY,p(
            p("tail0","body","tail",null,0,10.5f,2,-.85f,0,0,0,0,-1,-1,0,2,2,5,0,false),
            p("tail1","body","tail","tail0",0,0,4.6f,.3f,0,0,14,0,-1,-1,0,2,2,5,0,false),
            p("tail2","body","tail","tail1",0,0,4.6f,.25f,0,0,28,0,-.5f,-.5f,0,1,1,5,0,false),
            p("barb0","body","none","tail0",0,-.8f,2,-.6f,0,0,40,0,-.5f,-2,-.5f,1,2,1,-.1f,false),
            p("barb1","body","none","tail1",0,-.8f,2,-.6f,0,0,44,0,-.5f,-2,-.5f,1,2,1,-.1f,false),
            p("barb2","body","none","tail2",0,-.8f,2,-.6f,0,0,48,0,-.5f,-2,-.5f,1,2,1,-.1f,false))); }

    /**
     * A 1-cube spin ring with grow -0.49 sits 12.5 above the head pivot. Eight 5x1x1 segments hang
     * from it, each with ry 0.785 larger than the one before and the same box pushed out to oz
     * -5.6, so the rotations spread them around the ring. The u offsets step by 12, then move to
     * row v 2.
     */
    private static Spec halo_gold() { return new Spec(64,16,true,Kind.BODY,p(
            p("ring","head","spin",null,0,-12.5f,0,0,0,0,0,0,-.5f,-.5f,-.5f,1,1,1,-.49f,false),
            p("seg0","head","none","ring",0,0,0,0,0,0,4,0,-2.6f,-.5f,-5.6f,5,1,1,-.2f,false),
            p("seg1","head","none","ring",0,0,0,0,.785f,0,16,0,-2.6f,-.5f,-5.6f,5,1,1,-.2f,false),
            p("seg2","head","none","ring",0,0,0,0,1.571f,0,28,0,-2.6f,-.5f,-5.6f,5,1,1,-.2f,false),
            p("seg3","head","none","ring",0,0,0,0,2.356f,0,40,0,-2.6f,-.5f,-5.6f,5,1,1,-.2f,false),
            p("seg4","head","none","ring",0,0,0,0,3.142f,0,52,0,-2.6f,-.5f,-5.6f,5,1,1,-.2f,false),
            p("seg5","head","none","ring",0,0,0,0,3.927f,0,0,2,-2.6f,-.5f,-5.6f,5,1,1,-.2f,false),
            p("seg6","head","none","ring",0,0,0,0,4.712f,0,12,2,-2.6f,-.5f,-5.6f,5,1,1,-.2f,false),
            p("seg7","head","none","ring",0,0,0,0,5.498f,0,24,2,-2.6f,-.5f,-5.6f,5,1,1,-.2f,false))); }

    /**
     * Parts and Spec fields are identical to halo_gold; only the key differs.
     */
    private static Spec halo_blue() { return new Spec(64,16,true,Kind.BODY,p(
            p("ring","head","spin",null,0,-12.5f,0,0,0,0,0,0,-.5f,-.5f,-.5f,1,1,1,-.49f,false),
            p("seg0","head","none","ring",0,0,0,0,0,0,4,0,-2.6f,-.5f,-5.6f,5,1,1,-.2f,false),
            p("seg1","head","none","ring",0,0,0,0,.785f,0,16,0,-2.6f,-.5f,-5.6f,5,1,1,-.2f,false),
            p("seg2","head","none","ring",0,0,0,0,1.571f,0,28,0,-2.6f,-.5f,-5.6f,5,1,1,-.2f,false),
            p("seg3","head","none","ring",0,0,0,0,2.356f,0,40,0,-2.6f,-.5f,-5.6f,5,1,1,-.2f,false),
            p("seg4","head","none","ring",0,0,0,0,3.142f,0,52,0,-2.6f,-.5f,-5.6f,5,1,1,-.2f,false),
            p("seg5","head","none","ring",0,0,0,0,3.927f,0,0,2,-2.6f,-.5f,-5.6f,5,1,1,-.2f,false),
            p("seg6","head","none","ring",0,0,0,0,4.712f,0,12,2,-2.6f,-.5f,-5.6f,5,1,1,-.2f,false),
            p("seg7","head","none","ring",0,0,0,0,5.498f,0,24,2,-2.6f,-.5f,-5.6f,5,1,1,-.2f,false))); }

    /**
     * Parts and Spec fields are identical to halo_gold; only the key differs.
     */
    private static Spec halo_dark() { return new Spec(64,16,true,Kind.BODY,p(
            p("ring","head","spin",null,0,-12.5f,0,0,0,0,0,0,-.5f,-.5f,-.5f,1,1,1,-.49f,false),
            p("seg0","head","none","ring",0,0,0,0,0,0,4,0,-2.6f,-.5f,-5.6f,5,1,1,-.2f,false),
            p("seg1","head","none","ring",0,0,0,0,.785f,0,16,0,-2.6f,-.5f,-5.6f,5,1,1,-.2f,false),
            p("seg2","head","none","ring",0,0,0,0,1.571f,0,28,0,-2.6f,-.5f,-5.6f,5,1,1,-.2f,false),
            p("seg3","head","none","ring",0,0,0,0,2.356f,0,40,0,-2.6f,-.5f,-5.6f,5,1,1,-.2f,false),
            p("seg4","head","none","ring",0,0,0,0,3.142f,0,52,0,-2.6f,-.5f,-5.6f,5,1,1,-.2f,false),
            p("seg5","head","none","ring",0,0,0,0,3.927f,0,0,2,-2.6f,-.5f,-5.6f,5,1,1,-.2f,false),
            p("seg6","head","none","ring",0,0,0,0,4.712f,0,12,2,-2.6f,-.5f,-5.6f,5,1,1,-.2f,false),
            p("seg7","head","none","ring",0,0,0,0,5.498f,0,24,2,-2.6f,-.5f,-5.6f,5,1,1,-.2f,false))); }

    /**
     * Each side is a 6-tall beam with beam2 branching at py -5.6 (6 minus 0.4). tine1 comes off
     * the first beam, and tine2 to tine4 come off beam2. The tines bend by rx values from -1 to
     * 0.5.
     */
    private static Spec antlers() { return new Spec(64,16,false,Kind.BODY,p(
            p("beam_r","head","none",null,-2.4f,-7.6f,.4f,.25f,0,-.35f,0,0,-.5f,-6,-.5f,1,6,1,0,false),
            p("beam_l","head","none",null,2.4f,-7.6f,.4f,.25f,0,.35f,4,0,-.5f,-6,-.5f,1,6,1,0,true),
            p("tine1_r","head","none","beam_r",0,-2.5f,0,-1,0,.1f,16,0,-.5f,-3,-.5f,1,3,1,0,false),
            p("tine1_l","head","none","beam_l",0,-2.5f,0,-1,0,-.1f,20,0,-.5f,-3,-.5f,1,3,1,0,true),
            p("beam2_r","head","none","beam_r",0,-5.6f,0,.1f,0,-.35f,8,0,-.5f,-5,-.5f,1,5,1,0,false),
            p("beam2_l","head","none","beam_l",0,-5.6f,0,.1f,0,.35f,12,0,-.5f,-5,-.5f,1,5,1,0,true),
            p("tine2_r","head","none","beam2_r",0,-2.5f,0,-.9f,0,.3f,24,0,-.5f,-3,-.5f,1,3,1,0,false),
            p("tine2_l","head","none","beam2_l",0,-2.5f,0,-.9f,0,-.3f,28,0,-.5f,-3,-.5f,1,3,1,0,true),
            p("tine3_r","head","none","beam2_r",0,-4.6f,0,.5f,0,-.4f,32,0,-.5f,-3,-.5f,1,3,1,0,false),
            p("tine3_l","head","none","beam2_l",0,-4.6f,0,.5f,0,.4f,36,0,-.5f,-3,-.5f,1,3,1,0,true),
            p("tine4_r","head","none","beam2_r",0,-4.6f,0,-.3f,0,.5f,40,0,-.5f,-2,-.5f,1,2,1,0,false),
            p("tine4_l","head","none","beam2_l",0,-4.6f,0,-.3f,0,-.5f,44,0,-.5f,-2,-.5f,1,2,1,0,true))); }

    /**
     * Four band boxes share pivot (0, -7.6, 0), and their origins place them at z -4.5 and 3.5 and
     * at x -4.5 and 3.5. Eight spikes at y -8.6 sit on the corners and edge midpoints of x, z ±4.
     * spike4, at z -4, is 3 tall instead of 2. The gem sits at z -4.6.
     */
    private static Spec crown_sovereign() { return new Spec(64,16,true,Kind.HEADWEAR,p(
            p("band_f","head","none",null,0,-7.6f,0,0,0,0,36,0,-4.5f,-1,-4.5f,9,2,1,0,false),
            p("band_b","head","none",null,0,-7.6f,0,0,0,0,0,9,-4.5f,-1,3.5f,9,2,1,0,false),
            p("band_r","head","none",null,0,-7.6f,0,0,0,0,0,0,-4.5f,-1,-3.5f,1,2,7,0,false),
            p("band_l","head","none",null,0,-7.6f,0,0,0,0,16,0,3.5f,-1,-3.5f,1,2,7,0,false),
            p("spike0","head","none",null,-4,-8.6f,-4,0,0,0,20,9,-.5f,-2,-.5f,1,2,1,-.1f,false),
            p("spike1","head","none",null,4,-8.6f,-4,0,0,0,24,9,-.5f,-2,-.5f,1,2,1,-.1f,false),
            p("spike2","head","none",null,-4,-8.6f,4,0,0,0,28,9,-.5f,-2,-.5f,1,2,1,-.1f,false),
            p("spike3","head","none",null,4,-8.6f,4,0,0,0,32,9,-.5f,-2,-.5f,1,2,1,-.1f,false),
            p("spike4","head","none",null,0,-8.6f,-4,0,0,0,32,0,-.5f,-3,-.5f,1,3,1,-.1f,false),
            p("spike5","head","none",null,0,-8.6f,4,0,0,0,36,9,-.5f,-2,-.5f,1,2,1,-.1f,false),
            p("spike6","head","none",null,-4,-8.6f,0,0,0,0,40,9,-.5f,-2,-.5f,1,2,1,-.1f,false),
            p("spike7","head","none",null,4,-8.6f,0,0,0,0,44,9,-.5f,-2,-.5f,1,2,1,-.1f,false),
            p("gem","head","none",null,0,-8.2f,-4.6f,0,0,0,48,9,-1,-1,-.5f,2,2,1,-.2f,false))); }

    /**
     * A 9x4x9 cap with a 9.6-wide band, a hump at z 2.8, two 6-long wings at y -12.2 with opposite
     * rz, and a seal with grow -0.15. wing_r's box runs from ox -6 and wing_l's from ox 0, so the
     * two extend away from each other without using the mirror flag.
     */
    private static Spec hat_official() { return new Spec(64,32,true,Kind.HEADWEAR,p(
            p("cap","head","none",null,0,-7.2f,0,0,0,0,0,0,-4.5f,-4,-4.5f,9,4,9,0,false),
            p("band","head","none",null,0,-7.2f,0,0,0,0,0,13,-4.8f,-1,-4.8f,9.6f,1,9.6f,0,false),
            p("hump","head","none",null,0,-10.6f,2.8f,0,0,0,40,13,-3,-3,-1.5f,6,3,3,0,false),
            p("wing_r","head","none",null,-3,-12.2f,3.4f,0,0,.18f,0,24,-6,-.5f,-.5f,6,1,1,0,false),
            p("wing_l","head","none",null,3,-12.2f,3.4f,0,0,-.18f,14,24,0,-.5f,-.5f,6,1,1,0,false),
            p("seal","head","none",null,0,-9.6f,-4.9f,0,0,0,58,13,-1,-1,-.5f,2,2,1,-.15f,false))); }

    /**
     * A spin ring at body y 5 carries three float orbs, each 7.5 from the ring. orb0 is at (0,
     * -7.5), and orb1 is at (6.495, 3.75) because 6.495² + 3.75² ≈ 56.25 = 7.5². orb2 negates
     * orb1's x, which leaves the three 120° apart.
     */
    private static Spec orbs() { return new Spec(64,16,true,Kind.BODY,p(
            p("ring","body","spin",null,0,5,0,0,0,0,24,0,-.5f,-.5f,-.5f,1,1,1,-.49f,false),
            p("orb0","body","float","ring",0,0,-7.5f,0,0,0,0,0,-1,-1,-1,2,2,2,0,false),
            p("orb1","body","float","ring",6.495f,0,3.75f,0,0,0,8,0,-1,-1,-1,2,2,2,0,false),
            p("orb2","body","float","ring",-6.495f,0,3.75f,0,0,0,16,0,-1,-1,-1,2,2,2,0,false))); }

    /**
     * Along with pauldrons, the only spec on arm bones. Each arm gets a base spike, a child tip
     * 2.6 along it, and a second unparented spike at z 1.4 instead of -0.8.
     */
    private static Spec spikes() { return new Spec(64,16,false,Kind.GARMENT,p(
            p("spike_r","right_arm","none",null,-2.5f,-2.2f,-.8f,-.1f,0,-.45f,0,0,-1,-3,-1,2,3,2,0,false),
            p("spike_l","left_arm","none",null,2.5f,-2.2f,-.8f,-.1f,0,.45f,8,0,-1,-3,-1,2,3,2,0,true),
            p("spiket_r","right_arm","none","spike_r",0,-2.6f,0,0,0,-.1f,24,0,-.5f,-2,-.5f,1,2,1,0,false),
            p("spiket_l","left_arm","none","spike_l",0,-2.6f,0,0,0,.1f,28,0,-.5f,-2,-.5f,1,2,1,0,true),
            p("spike2_r","right_arm","none",null,-2.2f,-2,1.4f,.4f,0,-.5f,16,0,-.5f,-3,-.5f,1,3,1,0,false),
            p("spike2_l","left_arm","none",null,2.2f,-2,1.4f,.4f,0,.5f,20,0,-.5f,-3,-.5f,1,3,1,0,true))); }

    /**
     * All four parts have zero pivot on their arm, so placement comes only from box origins. The
     * right pauldron spans x -4.5 to 0.5 and the left -0.5 to 4.5, and the lames tilt further with
     * rz ±0.25.
     */
    private static Spec pauldrons() { return new Spec(64,16,false,Kind.GARMENT,p(
            p("pauldron_r","right_arm","none",null,0,0,0,0,0,.15f,0,0,-4.5f,-3,-3,5,2,6,0,false),
            p("pauldron_l","left_arm","none",null,0,0,0,0,0,-.15f,22,0,-.5f,-3,-3,5,2,6,0,true),
            p("lame_r","right_arm","none",null,0,0,0,0,0,.25f,44,0,-4.6f,-1.2f,-2.7f,4,1.5f,5.4f,0,false),
            p("lame_l","left_arm","none",null,0,0,0,0,0,-.25f,0,8,.6f,-1.2f,-2.7f,4,1.5f,5.4f,0,true))); }

    /**
     * A flat cape (d 0), 9 wide and 17 tall, plus a 10x2x5.2 mantle on the body pivot. cloak_dusk
     * carries identical data.
     */
    private static Spec cloak_ash() { return new Spec(64,32,false,Kind.GARMENT,p(
            p("cape","body","cape",null,0,0,2.4f,0,0,0,0,0,-4.5f,0,0,9,17,0,0,false),
            p("mantle","body","none",null,0,0,0,0,0,0,18,0,-5,-1.5f,-2.6f,10,2,5.2f,0,false))); }
    /**
     * Same data as cloak_ash under a different key.
     */
    private static Spec cloak_dusk() { return new Spec(64,32,false,Kind.GARMENT,p(
            p("cape","body","cape",null,0,0,2.4f,0,0,0,0,0,-4.5f,0,0,9,17,0,0,false),
            p("mantle","body","none",null,0,0,0,0,0,0,18,0,-5,-1.5f,-2.6f,10,2,5.2f,0,false))); }
    /**
     * A 9.2x2x5.2 band with five studs of grow -0.1. Three sit along z -2.7 at x -3, 0 and 3,
     * tilted by rx -0.6. Two sit at x ±4.7, tilted sideways by rz ±0.7.
     */
    private static Spec collar_spiked() { return new Spec(64,16,false,Kind.GARMENT,p(
            p("collar","body","none",null,0,0,0,0,0,0,0,0,-4.6f,-1,-2.6f,9.2f,2,5.2f,0,false),
            p("stud0","body","none",null,-3,.2f,-2.7f,-.6f,0,0,32,0,-.5f,-1.5f,-.5f,1,1.5f,1,-.1f,false),
            p("stud1","body","none",null,0,.2f,-2.7f,-.6f,0,0,36,0,-.5f,-1.5f,-.5f,1,1.5f,1,-.1f,false),
            p("stud2","body","none",null,3,.2f,-2.7f,-.6f,0,0,40,0,-.5f,-1.5f,-.5f,1,1.5f,1,-.1f,false),
            p("stud3","body","none",null,-4.7f,.2f,0,0,0,.7f,44,0,-.5f,-1.5f,-.5f,1,1.5f,1,-.1f,false),
            p("stud4","body","none",null,4.7f,.2f,0,0,0,-.7f,48,0,-.5f,-1.5f,-.5f,1,1.5f,1,-.1f,false))); }
    /**
     * Four 14-long strands at x ±3.6, z ±2.2, where rz takes the sign of x. The lock's grow of
     * 0.05 is the only positive grow in the table.
     */
    private static Spec chains() { return new Spec(64,16,false,Kind.GARMENT,p(
            p("chain_a","body","none",null,-3.6f,.2f,-2.2f,0,0,-.55f,0,0,-.5f,0,-.6f,1,14,1.2f,0,false),
            p("chain_b","body","none",null,3.6f,.2f,-2.2f,0,0,.55f,6,0,-.5f,0,-.6f,1,14,1.2f,0,false),
            p("chain_c","body","none",null,-3.6f,.2f,2.2f,0,0,-.55f,12,0,-.5f,0,-.6f,1,14,1.2f,0,false),
            p("chain_d","body","none",null,3.6f,.2f,2.2f,0,0,.55f,18,0,-.5f,0,-.6f,1,14,1.2f,0,false),
            p("lock","body","none",null,0,5.5f,-2.9f,0,0,0,24,0,-1,-1,-.5f,2,2,1,.05f,false))); }

    /**
     * Returns the array Java builds for the varargs call, so each factory call yields its own
     * array. Because build() runs once, each look keeps that single array for the life of the
     * class.
     */
    private static Part[] p(Part... v) { return v; }
    /**
     * Passes arguments straight to the Part constructor, so each table row is a single call. All
     * 20 arguments are positional and many neighbouring floats share a type, so swapping, say, px
     * and ox still compiles and shows up only as a misplaced box.
     */
    private static Part p(String name,String bone,String role,String parent,float px,float py,float pz,
            float rx,float ry,float rz,int u,int v,float ox,float oy,float oz,float w,float h,float d,
            float grow,boolean mirror) { return new Part(name,bone,role,parent,px,py,pz,rx,ry,rz,u,v,ox,oy,oz,w,h,d,grow,mirror); }
}
