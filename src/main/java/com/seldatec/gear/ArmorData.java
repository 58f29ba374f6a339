/*
 * Holds a fixed, in-memory table of 13 wearable decoration sets, keyed by a snake_case id. Each
 * set is a Spec that carries its texture size, three glow flags and an ordered array of Part
 * boxes. Each box names the skeleton bone it follows, the armor slot it belongs to and,
 * optionally, a parent box from the same array. The table is filled exactly once, during class
 * initialization, when the SETS initializer runs build(). build() calls one private factory per
 * set in a fixed order. Nothing here checks that bone, slot or parent strings match real names;
 * the code that reads SETS must resolve them.
 */
package com.seldatec.gear;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 全13套装的衣装数据（纯数据，不依赖 MC 类）。
 *
 * 绑定用骨骼名（bone）：
 *   body / head / right_arm / left_arm / right_leg / left_leg
 * slot 决定挂哪件护甲（head / chest / legs / feet）。
 *
 * 每个部位：pivot(px,py,pz) + 欧拉(rx,ry,rz)，
 * origin(ox,oy,oz) 是盒子锚点（局部），尺寸 w,h,d，grow 为外扩量，mirror 为镜像。
 * u,v 是贴图偏移（贴图宽 texW 高 texH）。
 */
public final class ArmorData {

    /**
     * One box of a set, stored as plain values. Pivot and rotation place the box, origin is the
     * box corner relative to the pivot, and w/h/d give its size. The numbers support three
     * readings. A size of 0 on one axis gives a flat plane, as in detective's 5.5×9×0 hem. A
     * negative grow shrinks the box, as with -0.15f on rose thorns. Rotations read as radians,
     * since the sunlit halo steps by 0.785 ≈ π/4. Every part on left_arm or left_leg whose name
     * ends in _l has mirror=true, and its x offset and z rotation flip sign from its _r twin
     * (slab_r rz 0.12, slab_l rz -0.12).
     */
    public record Part(String name, String bone, String slot,
                       /** 父级部位 name（null = 直接挂骨骼） */
                       String parent,
                       float px, float py, float pz,
                       float rx, float ry, float rz,
                       int u, int v, float ox, float oy, float oz,
                       float w, float h, float d, float grow, boolean mirror) {}

    /**
     * set 元数据：
     * glow     —— 是否带自发光
     * wornGlow —— 穿戴时是否发光
     * legsGlow —— legs 是否跟随发光
     */
    public record Spec(int texW, int texH, boolean glow, boolean wornGlow, boolean legsGlow, Part[] parts) {}

    /**
     * Evaluated once when the class loads, so every later reader sees the same map. A lookup by an
     * id not among the 13 keys yields null through the normal Map.get contract, and callers must
     * handle that.
     */
    public static final Map<String, Spec> SETS = build();

    /**
     * Keeps the class from being instantiated; the data is reached only through the static SETS
     * field.
     */
    private ArmorData() {}

    /**
     * Assembles the id-to-Spec table by calling each set's factory once. All 13 keys are distinct,
     * so no put overwrites an earlier one. A new set needs its factory plus one put here, or it
     * will never appear in SETS.
     */
    private static Map<String, Spec> build() {
        // A LinkedHashMap keeps insertion order, so iterating SETS visits sets in exactly the
        // order of the puts below rather than in hash order.
        Map<String, Spec> m = new LinkedHashMap<>();
        // Uses a 64×32 texture with all glow flags off and has 3 parts. The ruff's origin
        // (-6,-2.5,-4) with size 12×4×8 spans x -6..6 and z -4..4, centering it on the body bone.
        // The two cuffs go in the feet slot.
        m.put("scavenger_hide", scavenger_hide());
        // Uses a 64×16 texture with no glow and has 4 parts. The shoulder slabs ride the arm bones
        // but belong to the chest slot. The knees belong to the legs slot, and both tilt by the
        // same rx -0.1f instead of flipping sign.
        m.put("flintplate", flintplate());
        // Of the 13 sets, this is the only one with legsGlow true, alongside glow and wornGlow on
        // a 64×32 texture. It has 7 parts. The lame pieces tilt more than the pauldrons (rz 0.25f
        // against 0.18f), so they fan out below them.
        m.put("spirit_steel", spirit_steel());
        // Sets wornGlow without glow, uses a 64×32 texture and has 9 parts. The four hem panels
        // follow the leg bones yet list slot chest, so they belong to the chest piece. A side
        // panel's origin z -2.75 with depth 5.5 spans -2.75..2.75, matching the back panel's
        // width.
        m.put("detective", detective());
        // Uses a 64×16 texture with glow and wornGlow and has 4 parts. The two scarf tails are
        // zero-depth planes pivoted at z 3.6 behind the body, tilted back by rx 0.25 and 0.38.
        m.put("black_flame", black_flame());
        // Uses a 64×32 texture with no glow and has 19 parts, the second largest table. The four
        // band strips sit at ±5.6 so they enclose the head. The seven thorns share one box and
        // grow -0.15f and differ only in pivot, rotation and texture offset.
        m.put("rose_thorn", rose_thorn());
        // Uses a 64×16 texture with glow and wornGlow and has 12 parts. The eight halo parts share
        // pivot (0,-12.5,0) and one box, and their ry runs 0 to 5.498 in steps of about π/4 to
        // close the ring. The front tabard is 6 tall and the back one 8.
        m.put("sunlit", sunlit());
        // Sets wornGlow without glow, uses a 64×16 texture and has 15 parts. Each horn is a
        // three-link chain through parent (horn1_r → horn2_r → horn3_r). Every parent appears
        // earlier in the array than its child. A child's pivot (0,-2.6,0) is given with respect to
        // its parent, not the head bone.
        m.put("bone_reaver", bone_reaver());
        // Uses a 64×64 texture with glow and wornGlow and has 12 parts. The three arm-lame layers
        // step down by 1.8 in y (-4, -2.2, -0.4) and outward by 0.6 in x. Their tilt grows 0.12,
        // 0.26, 0.4, so each layer hangs lower and flares wider than the one above.
        m.put("warden_scales", warden_scales());
        // Uses a 64×32 texture with glow and wornGlow and has 7 parts. The dorsal fin has zero
        // width and spans z -4.5..5.5 above the head. The ear, shoulder and ankle fins are also
        // flat planes whose y rotation flips sign between the _r and _l twins.
        m.put("tidebound", tidebound());
        // Uses a 64×32 texture with no glow and has 22 parts, the largest table. The beak chain
        // goes beak → beak_mid → beak_tip, and each parent is listed before its child. The talon x
        // offsets mirror, so talon2_l sits at -1.2 where talon0_l sits at 1.2.
        m.put("ashen_wraith", ashen_wraith());
        // Uses a 64×32 texture with glow and wornGlow and has 13 parts. The horn is a three-link
        // parent chain like bone_reaver's, with the middle link shrunk by grow -0.3f. The mane is
        // a zero-width plane, while mane_back is a zero-depth plane tilted back behind the head.
        m.put("kirin_regalia", kirin_regalia());
        // Uses a 64×64 texture with glow and wornGlow and has 21 parts. Each crown spike pivot
        // lies on a radius-4.2 circle at y -9. For example, 3.999² + 1.284² ≈ 17.64 = 4.2², and
        // the spikes tilt outward by rx/rz that scale with that position.
        m.put("void_regalia", void_regalia());
        // The same map instance becomes SETS.
        return m;
    }

    /** 拾荒者的皮装：高领 + 双腿护踝 */
    private static Spec scavenger_hide() { return new Spec(64, 32, false, false, false, new Part[]{
            new Part("ruff", "body", "chest", null, 0,0,0, 0,0,0, 0, 0, -6, -2.5f, -4, 12, 4, 8, 0f, false),   // 高领
            new Part("cuff_r", "right_leg", "feet", null, 0,0,0, 0,0,0, 40, 0, -3, 6, -3, 6, 2, 6, 0f, false),  // 护踝
            new Part("cuff_l", "left_leg",  "feet", null, 0,0,0, 0,0,0,  0,12, -3, 6, -3, 6, 2, 6, 0f, true)
    }); }

    /** 燧石甲：双肩石板 + 护膝 */
    private static Spec flintplate() { return new Spec(64, 16, false, false, false, new Part[]{
            new Part("slab_r", "right_arm","chest",null,0,0,0,0,0,0.12f, 0,0, -4.5f,-4,-3.5f, 6,3,7, 0f, false),
            new Part("slab_l", "left_arm", "chest",null,0,0,0,0,0,-0.12f,26,0, -1.5f,-4,-3.5f, 6,3,7, 0f, true),
            new Part("knee_r", "right_leg","legs",null,  0,0,0,-0.1f,0,0, 52,0, -2, 4,-3.4f, 4,3,1, 0f, false),
            new Part("knee_l", "left_leg", "legs",null,  0,0,0,-0.1f,0,0,  0,10, -2, 4,-3.4f, 4,3,1, 0f, true)
    }); }

    /** 精灵辉甲：盔顶 crest + 肩甲 + 臂甲片 + 护膝；发光 */
    private static Spec spirit_steel() { return new Spec(64, 32, true, true, true, new Part[]{
            new Part("crest",      "head", "head", null,  0,0,0,0,0,0,  0,0,  -0.5f,-11.5f,-4.5f, 1, 3, 9, 0f, false),
            new Part("pauldron_r", "right_arm","chest",null,0,0,0,0,0,0.18f, 20,0, -5,-4,-3.5f, 6,3,7, 0f, false),
            new Part("pauldron_l", "left_arm", "chest",null,0,0,0,0,0,-0.18f,  0,12, -1,-4,-3.5f, 6,3,7, 0f, true),
            new Part("lame_r",     "right_arm","chest",null,0,0,0,0,0,0.25f, 26,12, -5.2f,-1.2f,-3, 5,2,6, 0f, false),
            new Part("lame_l",     "left_arm", "chest",null,0,0,0,0,0,-0.25f, 0,22, 0.2f,-1.2f,-3, 5,2,6, 0f, true),
            new Part("knee_r",     "right_leg","legs",null, 0,0,0,0,0,0,22,22, -2,4.5f,-3.5f, 4,2,1, 0f, false),
            new Part("knee_l",     "left_leg", "legs",null, 0,0,0,0,0,0,32,22, -2,4.5f,-3.5f, 4,2,1, 0f, true)
    }); }

    /**
     * 侦探装：
     * 头后两条垂带（tail_a/tail_b）+ 躯干领子 + 绑在双腿上的衣摆（后片与侧片）。
     */
    private static Spec detective() { return new Spec(64, 32, false, true, false, new Part[]{
            new Part("tail_a", "head","head",null, -0.8f,-6,5.2f, 0.35f,0,0.12f, 48, 0,  -0.5f,0,0, 1,7,0,    0f, false),
            new Part("tail_b", "head","head",null,  0.8f,-6,5.2f, 0.25f,0,-0.1f, 10,15, -0.5f,0,0, 1,6,0,    0f, false),
            new Part("collar", "body","chest",null, 0,0,0, 0,0,0,                 12,15, -5,-3,2,   10,3,1, 0f, false),
            new Part("collar_rs", "body","chest",null, 0,0,0, 0,0,0,              50, 0, -5.5f,-3,-2,  1,3,4, 0f, false),
            new Part("collar_ls", "body","chest",null, 0,0,0, 0,0,0,               0,15,  4.5f,-3,-2,  1,3,4, 0f, false),
            // 衣摆（绑双腿）：后片 5.5×9×0、侧片 0×9×5.5
            new Part("tail_back_r", "right_leg","chest",null, 0,0,0, 0,0,0,   24, 0,  -2.75f,-0.5f,2.7f,  5.5f,9,0, 0f, false),
            new Part("tail_back_l", "left_leg", "chest",null, 0,0,0, 0,0,0,   36, 0,  -2.75f,-0.5f,2.7f,  5.5f,9,0, 0f, true),
            new Part("tail_side_r", "right_leg","chest",null, 0,0,0, 0,0,0,    0, 0,  -2.95f,-0.5f,-2.75f, 0,9,5.5f, 0f, false),
            new Part("tail_side_l", "left_leg", "chest",null, 0,0,0, 0,0,0,   12, 0,  2.95f,-0.5f,-2.75f,  0,9,5.5f, 0f, true)
    }); }

    /** 黑炎装：围巾 + 两条垂下的围巾尾 + 兜帽小角 */
    private static Spec black_flame() { return new Spec(64, 16, true, true, false, new Part[]{
            new Part("scarf",  "body", "chest", null, 0,0,0,                       0,0,0,    8,0,   -5,-1.5f,-3.5f, 10,2,7, 0f, false),
            new Part("scarf_a","body", "chest", null, -1.5f,0,3.6f,               0.25f,0, 0.05f, 4,0, -1,0,0,     2,10,0, 0f, false),
            new Part("scarf_b","body", "chest", null, 1.2f,0.5f,3.6f,             0.38f,0,-0.08f,   0,0, -1,0,0,    2,13,0, 0f, false),
            new Part("peak",   "head", "head",  null, 0,-9,3,                      -0.5f,0,0,       42,0, -2,-2,-1,   4,2,4, 0f, false)
    }); }

    /**
     * 蔷薇装：
     * = 一圈头环 + 侧额蔷薇 + 7 根尖刺 + 双臂叶片 + 双腿裙甲 + 左肩小花。
     */
    private static Spec rose_thorn() { return new Spec(64, 32, false, false, false, new Part[]{
            // 头环：z=±5.6 / x=±5.6 的 1px 边条
            new Part("band_f", "head","head",null,0,0,0,0,0,0, 12,21, -5.5f,-7,-5.6f, 11,1,1, 0f, false),
            new Part("band_b", "head","head",null,0,0,0,0,0,0, 36,21, -5.5f,-7,4.6f, 11,1,1, 0f, false),
            new Part("band_r", "head","head",null,0,0,0,0,0,0,  0, 0, -5.6f,-7,-5, 1,1,10, 0f, false),
            new Part("band_l", "head","head",null,0,0,0,0,0,0, 22, 0,  4.6f,-7,-5, 1,1,10, 0f, false),
            // 蔷薇（侧额）
            new Part("bloom", "head","head",null, 5.8f,-6.5f,0, 0,0,0, 28,11, 0,-3,-1.5f, 0,3,3, 0f, false),
            new Part("thorn0","head","head",null, -3, -7,-5.6f, 0.25f,0, 0.2f, 46,11, -0.5f,-2,-0.5f, 1,2,1, -0.15f, false),
            new Part("thorn1","head","head",null,  2, -7,-5.6f, 0.25f,0,-0.2f, 50,11, -0.5f,-2,-0.5f, 1,2,1, -0.15f, false),
            new Part("thorn2","head","head",null, -5.6f,-7,-1,  0.25f,0,0.2f, 54,11, -0.5f,-2,-0.5f, 1,2,1, -0.15f, false),
            new Part("thorn3","head","head",null,  5.6f,-7,2,  -0.25f,0,-0.2f,58,11,-0.5f,-2,-0.5f, 1,2,1, -0.15f, false),
            new Part("thorn4","head","head",null, -1, -7,5.6f, -0.25f,0,0.2f,  0,21, -0.5f,-2,-0.5f, 1,2,1, -0.15f, false),
            new Part("thorn5","head","head",null,  3.5f,-7,5.6f,-0.25f,0,-0.2f,4,21, -0.5f,-2,-0.5f, 1,2,1, -0.15f, false),
            new Part("thorn6","head","head",null, -5.6f,-7,3,  -0.25f,0,0.2f, 8,21, -0.5f,-2,-0.5f, 1,2,1, -0.15f, false),
            // 臂上叶片
            new Part("leaf_a_r", "right_arm","chest",null,-4.3f,-3.5f,-0.8f, -0.15f,0,0.32f,  0,11, 0,0,-2,    0,6,4, 0f, false),
            new Part("leaf_a_l", "left_arm", "chest",null, 4.3f,-3.5f,-0.8f, -0.15f,0,-0.32f, 8,11, 0,0,-2,  0,6,4, 0f, true),
            new Part("leaf_b_r", "right_arm","chest",null,-4.3f,-3.2f, 1.6f,  0.25f,0,0.45f, 16,11, 0,0,-1.5f, 0,5,3, 0f, false),
            new Part("leaf_b_l", "left_arm", "chest",null, 4.3f,-3.2f, 1.6f,  0.25f,0,-0.45f,22,11, 0,0,-1.5f, 0,5,3, 0f, true),
            // 裙甲（腿外侧）
            new Part("tasset_r", "right_leg","legs",null,-2.8f,-0.5f,0, 0,0,0.18f, 44,0, 0,0,-2.5f, 0,6,5, 0f, false),
            new Part("tasset_l", "left_leg", "legs",null, 2.8f,-0.5f,0, 0,0,-0.18f,54,0, 0,0,-2.5f, 0,6,5, 0f, true),
            // 左肩小花
            new Part("bloom_s", "left_arm", "chest", null, 1, -3.5f, 0, 0,0,0, 34,11, -1.5f,-2,-1.5f, 3,2,3, 0f, false)
    }); }

    /** 曙光装：头顶 8 段光环 + 双肩日轮 + 前后垂片 */
    private static Spec sunlit() { return new Spec(64, 16, true, true, false, new Part[]{
            // 光环：同一段绕 y 轴每 45° 旋转一份
            new Part("halo0", "head", "head", null, 0,-12.5f,0, 0,0,0,          44,0,  -2.6f,-0.5f,-6.2f, 5,1,1, -0.2f, false),
            new Part("halo1", "head", "head", null, 0,-12.5f,0, 0,0.785f,0,     0,12,  -2.6f,-0.5f,-6.2f, 5,1,1, -0.2f, false),
            new Part("halo2", "head", "head", null, 0,-12.5f,0, 0,1.571f,0,     12,12, -2.6f,-0.5f,-6.2f, 5,1,1, -0.2f, false),
            new Part("halo3", "head", "head", null, 0,-12.5f,0, 0,2.356f,0,     24,12, -2.6f,-0.5f,-6.2f, 5,1,1, -0.2f, false),
            new Part("halo4", "head", "head", null, 0,-12.5f,0, 0,3.142f,0,     36,12, -2.6f,-0.5f,-6.2f, 5,1,1, -0.2f, false),
            new Part("halo5", "head", "head", null, 0,-12.5f,0, 0,3.927f,0,     48,12, -2.6f,-0.5f,-6.2f, 5,1,1, -0.2f, false),
            new Part("halo6", "head", "head", null, 0,-12.5f,0, 0,4.712f,0,     0,14,  -2.6f,-0.5f,-6.2f, 5,1,1, -0.2f, false),
            new Part("halo7", "head", "head", null, 0,-12.5f,0, 0,5.498f,0,     12,14, -2.6f,-0.5f,-6.2f, 5,1,1, -0.2f, false),
            // 双肩日轮
            new Part("sun_r", "right_arm","chest",null,-4.4f,-2,0, 0,0,0.12f,  0,0, 0,-3,-3, 0,6,6, 0f, false),
            new Part("sun_l", "left_arm", "chest",null, 4.4f,-2,0, 0,0,-0.12f,12,0, 0,-3,-3, 0,6,6, 0f, true),
            // 垂片：前 5×6×0 + 后 5×8×0
            new Part("tabard_f", "body", "chest", null, 0,0,0, 0,0,0, 34,0, -2.5f,11.5f,-3.15f, 5,6,0, 0f, false),
            new Part("tabard_b", "body", "chest", null, 0,0,0, 0,0,0, 24,0, -2.5f,11.5f,3.15f,  5,8,0, 0f, false)
    }); }

    /** 骨噬者装：三段弯角 + 肩甲 + 肩刺 + 背脊骨刺 */
    private static Spec bone_reaver() { return new Spec(64, 16, false, true, false, new Part[]{
            new Part("horn1_r", "head", "head", null, -4.2f,-7.5f,-0.5f, 0.25f,0,-0.75f,52,0, -1,-3,-1, 2,3,2, 0f, false),
            new Part("horn1_l", "head", "head", null, 4.2f,-7.5f,-0.5f, 0.25f,0,0.75f, 0,10, -1,-3,-1, 2,3,2, 0f, true),
            new Part("horn2_r", "head", "head", "horn1_r", 0,-2.6f,0, 0.35f,0,0.45f, 8, 10, -1,-3,-1, 2,3,2, -0.25f, false),
            new Part("horn2_l", "head", "head", "horn1_l", 0,-2.6f,0, 0.35f,0,-0.45f,16,10, -1,-3,-1, 2,3,2, -0.25f, true),
            new Part("horn3_r", "head", "head", "horn2_r", 0,-2.6f,0, 0.45f,0,0.45f, 32,10, -0.5f,-3,-0.5f, 1,3,1, 0f, false),
            new Part("horn3_l", "head", "head", "horn2_l", 0,-2.6f,0, 0.45f,0,-0.45f,36,10, -0.5f,-3,-0.5f, 1,3,1, 0f, true),
            new Part("pauldron_r", "right_arm", "chest", null, 0,0,0, 0,0,0.15f,  0,0, -5,-4,-3.5f, 6,3,7, 0f, false),
            new Part("pauldron_l", "left_arm",  "chest", null, 0,0,0, 0,0,-0.15f,26,0, -1,-4,-3.5f, 6,3,7, 0f, true),
            new Part("spike1_r", "right_arm", "chest", null, -3.5f,-3.8f,-1.5f,  0,0,0.5f, 40,10, -0.5f,-3,-0.5f, 1,3,1, 0f, false),
            new Part("spike1_l", "left_arm",  "chest", null,  3.5f,-3.8f,-1.5f,  0,0,-0.5f,44,10, -0.5f,-3,-0.5f, 1,3,1, 0f, true),
            new Part("spike2_r", "right_arm", "chest", null, -3.5f,-3.8f, 1,  0.1f,0,0.4f, 24,10, -0.5f,-4,-0.5f, 1,4,1, 0f, false),
            new Part("spike2_l", "left_arm",  "chest", null,  3.5f,-3.8f, 1, 0.1f,0,-0.4f,28,10, -0.5f,-4,-0.5f, 1,4,1, 0f, true),
            new Part("spine0", "body", "chest", null, 0, 2,3,  -0.9f,0,0, 48,10, -0.5f,-3,-0.5f, 1,3,1, 0f, false),
            new Part("spine1", "body", "chest", null, 0, 5,3,  -0.9f,0,0, 52,10, -0.5f,-3,-0.5f, 1,3,1, 0f, false),
            new Part("spine2", "body", "chest", null, 0, 8,3,  -0.9f,0,0, 56,10, -0.5f,-3,-0.5f, 1,3,1, 0f, false)
    }); }

    /** 守望者鳞甲：额前面饰 + 领圈 + 头侧双翼 + 三层臂甲片 + 前裙 */
    private static Spec warden_scales() { return new Spec(64, 64, true, true, false, new Part[]{
            // 额前面饰 6×6×0
            new Part("crest",   "head",  "head",  null,  0,-9,-5.4f, -0.18f,0,0,  52,18, -3,-6,0, 6,6,0, 0f, false),
            new Part("collar",  "body",  "chest", null,  0,0,0,      0,0,0,       36,27, -5,-3.5f,2.2f, 10,3,1, 0f, false),
            // 头侧双翼
            new Part("wing_r", "head", "head", null, -5.3f,-6,-2.0f, 0, 0.5f, 0.2f,   0,27, 0,-3,-1.5f, 0,3,3, 0f, false),
            new Part("wing_l", "head", "head", null,  5.3f,-6,-2.0f, 0, -0.5f,-0.2f,  6,27, 0,-3,-1.5f, 0,3,3, 0f, true),
            // 三层臂甲片，逐层下移并加大倾角
            new Part("lame1_r", "right_arm", "chest", null, 0,0,0,    0,0,0.12f,    0, 0, -5,-4,-3.5f, 6,2,7, 0f, false),
            new Part("lame1_l", "left_arm",  "chest",  null, 0,0,0,    0,0,-0.12f,  26, 0, -1,-4,-3.5f, 6,2,7, 0f, true),
            new Part("lame2_r", "right_arm", "chest", null, 0,0,0,    0,0,0.26f,    0, 9, -5.6f,-2.2f,-3.6f,6,2,7, 0f, false),
            new Part("lame2_l", "left_arm",  "chest",  null, 0,0,0,    0,0,-0.26f,  26, 9, -0.4f,-2.2f,-3.6f,6,2,7, 0f, true),
            new Part("lame3_r", "right_arm", "chest",   null, 0,0,0,    0,0,0.4f,    0, 18,-6.2f,-0.4f,-3.7f, 6,2,7, 0f, false),
            new Part("lame3_l", "left_arm",  "chest", null, 0,0,0,    0,0,-0.4f,  26, 18, 0.2f,-0.4f,-3.7f, 6,2,7, 0f, true),
            // 前裙（腿前侧，略向前倾）
            new Part("tasset_r", "right_leg", "legs", null, 0,-0.5f,-2.95f, -0.08f,0,0, 12,27,-2.6f,0,0,5.2f,6,0, 0f, false),
            new Part("tasset_l", "left_leg",  "legs",  null, 0,-0.5f,-2.95f, -0.08f,0,0, 24,27,-2.6f,0,0,5.2f,6,0, 0f, true)
    }); }

    /** 怒涛者装：头顶背鳍 + 耳鳍 + 肩鳍 + 踝鳍 */
    private static Spec tidebound() { return new Spec(64, 32, true, true, false, new Part[]{
            new Part("dorsal", "head","head",null, 0,-9,0,    0,0,0, 0,0, 0,-5.5f,-4.5f, 0,5.5f,10, 0f, false),
            new Part("ear_r",  "head","head",null, -5.3f,-5,0.5f, 0,-0.55f,-0.15f, 40,0, 0,-2,0, 0,4,4, 0f, false),
            new Part("ear_l",  "head","head",null, 5.3f,-5,0.5f,  0,0.55f,0.15f,   48,0, 0,-2,0, 0,4,4, 0f, true),
            new Part("shoulder_r", "right_arm","chest",null, -4.2f,-2.5f,-0.5f, 0,0.1f,0.35f, 20,0, 0,-4,0, 0,4,5, 0f, false),
            new Part("shoulder_l", "left_arm", "chest",null, 4.2f,-2.5f,-0.5f,  0,-0.1f,-0.35f,30,0, 0,-4,0, 0,4,5, 0f, true),
            new Part("ankle_r", "right_leg","feet",null, -3,9.5f,-0.5f, 0,-0.35f,-0.1f, 56,0, 0,-2.5f,0, 0,3,4, 0f, false),
            new Part("ankle_l", "left_leg", "feet",null, 3,9.5f,-0.5f,  0,0.35f,0.1f,   0,16, 0,-2.5f,0, 0,3,4, 0f, true)
    }); }

    /** 灰烬怨灵装：三段鸟喙 + 脑后羽冠 + 四片披风 + 臂羽 + 爪 */
    private static Spec ashen_wraith() { return new Spec(64, 32, false, false, false, new Part[]{
            new Part("beak",     "head","head",null, 0,-5,-5.2f, 0,0,0, 48,0, -2,0,-4, 4,3,4, 0f, false),
            new Part("beak_mid", "head","head","beak", 0,0.3f,-3.8f, 0.2f,0,0,  12,14, -1.5f,0,-3, 3,2,3, 0f, false),
            new Part("beak_tip", "head","head","beak_mid", 0,0.2f,-2.8f, 0.6f,0,0, 24,14, -1,0,-2, 2,2,2, 0f, false),
            new Part("crest0", "head","head",null, -1.8f,-7.5f,4.6f, -0.7f,0,0.25f, 0,14, -1,-7,0, 2,7,0, 0f, false),
            new Part("crest1", "head","head",null, 0,-7.5f,4.6f,    -0.85f,0,0,    4,14, -1,-7,0, 2,7,0, 0f, false),
            new Part("crest2", "head","head",null, 1.8f,-7.5f,4.6f, -0.7f,0,-0.25f, 8,14, -1,-7,0, 2,7,0, 0f, false),
            new Part("cape0", "body","chest",null, -3.2f,-0.5f,3.3f, 0.1f,0,-0.08f, 12, 0, -1.5f,0,0, 3,12,0, 0f, false),
            new Part("cape1", "body","chest",null, -1.1f,-0.5f,3.3f, 0.1f,0,-0.028f,0,  0, -1.5f,0,0, 3,14,0, 0f, false),
            new Part("cape2", "body","chest",null, 1.1f,-0.5f,3.3f,  0.1f,0,0.028f, 18, 0, -1.5f,0,0,  3,12,0, 0f, false),
            new Part("cape3", "body","chest",null, 3.2f,-0.5f,3.3f,  0.1f,0,0.08f,   6, 0, -1.5f,0,0,  3,14,0, 0f, false),
            new Part("wing0_r", "right_arm","chest",null,-4.2f,-3.5f,-1.8f, 0,0,0.25f, 32, 0, 0,0,-1, 0,6,2, 0f, false),
            new Part("wing0_l", "left_arm", "chest",null, 4.2f,-3.5f,-1.8f, 0,0,-0.25f,36, 0, 0,0,-1, 0,6,2, 0f, true),
            new Part("wing1_r", "right_arm","chest",null,-4.2f,-3.5f,0,  0,0,0.38f, 24, 0, 0,0,-1, 0,7,2, 0f, false),
            new Part("wing1_l", "left_arm", "chest",null, 4.2f,-3.5f,0,  0,0,-0.38f,28, 0, 0,0,-1, 0,7,2, 0f, true),
            new Part("wing2_r", "right_arm","chest",null,-4.2f,-3.5f,1.8f,0,0,0.25f, 40, 0, 0,0,-1, 0,6,2, 0f, false),
            new Part("wing2_l", "left_arm", "chest",null, 4.2f,-3.5f,1.8f,0,0,-0.25f,44, 0, 0,0,-1, 0,6,2, 0f, true),
            new Part("talon0_r", "right_leg","feet",null, -1.2f,12,-2.6f, 0.55f,0,0, 32,14, -0.5f,0,-2, 1,1,2, 0f, false),
            new Part("talon0_l", "left_leg", "feet",null,  1.2f,12,-2.6f, 0.55f,0,0, 38,14, -0.5f,0,-2, 1,1,2, 0f, true),
            new Part("talon1_r", "right_leg","feet",null,  0,12,-2.6f,     0.55f,0,0, 44,14, -0.5f,0,-2, 1,1,2, 0f, false),
            new Part("talon1_l", "left_leg", "feet",null,  0,12,-2.6f,     0.55f,0,0, 50,14, -0.5f,0,-2, 1,1,2, 0f, true),
            new Part("talon2_r", "right_leg","feet",null,  1.2f,12,-2.6f,  0.55f,0,0, 56,14, -0.5f,0,-2, 1,1,2, 0f, false),
            new Part("talon2_l", "left_leg", "feet",null, -1.2f,12,-2.6f,  0.55f,0,0,  0,21, -0.5f,0,-2, 1,1,2, 0f, true)
    }); }

    /** 麒麟装：三段独角 + 鬃毛 + 云纹肩甲 + 肩部卷饰 + 距毛 */
    private static Spec kirin_regalia() { return new Spec(64, 32, true, true, false, new Part[]{
            new Part("horn1", "head","head",null, 0,-9,-3.6f,-0.55f,0,0,  34,13, -1,-3,-1, 2,3,2, 0f, false),
            new Part("horn2", "head","head","horn1", 0,-2.6f,0,   0.12f,0,0,  42,13, -1,-3,-1, 2,3,2, -0.3f, false),
            new Part("horn3", "head","head","horn2", 0,-2.6f,0,   0.12f,0,0, 50,13, -0.5f,-3,-0.5f, 1,3,1, 0f, false),
            new Part("mane",  "head","head",null,    0,-9,-1.5f,  0,0,0,  0,0,   0,-3.5f,0, 0,3.5f,9, 0f, false),
            new Part("mane_back", "head","head",null, 0,-8,5.4f,   0.3f,0,0, 26,13, -2,0,0, 4,8,0, 0f, false),
            new Part("cloud_r", "right_arm","chest",null,0,0,0, 0,0,0.15f,  18,0, -5,-4,-3.5f, 6,2,7, 0f, false),
            new Part("cloud_l", "left_arm", "chest",null,0,0,0, 0,0,-0.15f,  0,13, -1,-4,-3.5f, 6,2,7, 0f, true),
            // 肩部前后卷饰
            new Part("curl_f_r", "right_arm","chest",null, -4.6f,-2,-3.2f, 0,0,0, 54,13, -1,-1,-1, 2,2,2, 0f, false),
            new Part("curl_f_l", "left_arm", "chest",null,  4.6f,-2,-3.2f, 0,0,0,  0,22,  -1,-1,-1, 2,2,2, 0f, true),
            new Part("curl_b_r", "right_arm","chest",null, -4.6f,-2, 3.2f, 0,0,0,  8,22,  -1,-1,-1, 2,2,2, 0f, false),
            new Part("curl_b_l", "left_arm", "chest",null,  4.6f,-2, 3.2f, 0,0,0, 16,22,  -1,-1,-1, 2,2,2, 0f, true),
            new Part("fetlock_r", "right_leg","feet",null, 0,8,3, 0.55f,0,0,  24,22, -2,0,0, 4,3,0, 0f, false),
            new Part("fetlock_l", "left_leg", "feet", null, 0,8,3, 0.55f,0,0, 32,22, -2,0,0, 4,3,0, 0f, true)
    }); }

    /** 虚空装：头顶尖刺冠 + 背后披风 + 肩甲 + 肩刺 + 靴尖 */
    private static Spec void_regalia() { return new Spec(64, 64, true, true, false, new Part[]{
            // 尖刺冠：前 7 根 + 后 3 根，沿头顶一圈排布并向外倾斜
            new Part("spike0", "head","head",null,  -3.999f,-9,-1.284f,  -0.092f,0,-0.286f,  8,29, -0.5f,-3,-0.5f, 1,3,1, 0f, false),
            new Part("spike1", "head","head",null,  -3.128f,-9,-2.803f,  -0.2f,0,-0.223f,   30,17, -0.5f,-5,-0.5f, 1,5,1, 0f, false),
            new Part("spike2", "head","head",null,  -1.713f,-9,-3.835f,  -0.274f,0,-0.122f, 12,29, -0.5f,-3,-0.5f, 1,3,1, 0f, false),
            new Part("spike3", "head","head",null,   0,-9,-4.2f,         -0.3f,0,0,         46,17, -0.5f,-4,-0.5f, 1,4,1, 0f, false),
            new Part("spike4", "head","head",null,   1.713f,-9,-3.835f,   -0.274f,0,0.122f, 16,29, -0.5f,-3,-0.5f, 1,3,1, 0f, false),
            new Part("spike5", "head","head",null,   3.128f,-9,-2.803f,   -0.2f,0,0.223f,  34,17, -0.5f,-5,-0.5f, 1,5,1, 0f, false),
            new Part("spike6", "head","head",null,   3.999f,-9,-1.284f,   -0.092f,0,0.286f,20,29, -0.5f,-3,-0.5f, 1,3,1, 0f, false),
            new Part("spikeb0","head","head",null,   2.371f,-9,3.466f,    0.248f,0,0.169f, 24,29, -0.5f,-3,-0.5f, 1,3,1, 0f, false),
            new Part("spikeb1","head","head",null,   0,-9,4.2f,           0.3f,0,0,        50,17, -0.5f,-4,-0.5f, 1,4,1, 0f, false),
            new Part("spikeb2","head","head",null,   -2.371f,-9,3.466f,   0.248f,0,-0.169f,28,29,  -0.5f,-3,-0.5f, 1,3,1, 0f, false),
            new Part("mantle", "body","chest",null,  0,-0.5f,3.35f, 0.08f,0,0, 0,0,-5,0,0,10,17,0, 0f, false),
            new Part("pauldron_r", "right_arm","chest",null,0,0,0, 0,0,0.15f,  20,0, -5.5f,-4.5f,-4,7,4,8, 0f, false),
            new Part("pauldron_l", "left_arm", "chest",null,0,0,0, 0,0,-0.15f,  0,17, -1.5f,-4.5f,-4,7,4,8, 0f, true),
            new Part("spike1_r", "right_arm","chest",null, -4,-4.2f,-2, -0.15f,0,0.45f,  54,17, -0.5f,-4,-0.5f, 1,4,1, 0f, false),
            new Part("spike1_l", "left_arm", "chest",null, 4,-4.2f,-2,  -0.15f,0,-0.45f, 58,17, -0.5f,-4,-0.5f, 1,4,1, 0f, true),
            new Part("spike2_r", "right_arm","chest",null, -4,-4.2f,0.5f, 0,0,0.35f,    38,17, -0.5f,-5,-0.5f, 1,5,1, 0f, false),
            new Part("spike2_l", "left_arm", "chest",null, 4,-4.2f,0.5f,  0,0,-0.35f,   42,17, -0.5f,-5,-0.5f, 1,5,1, 0f, true),
            new Part("spike3_r", "right_arm","chest",null, -4,-4.2f,3, 0.15f,0,0.45f, 0, 29, -0.5f,-4,-0.5f, 1,4,1, 0f, false),
            new Part("spike3_l", "left_arm", "chest",null, 4,-4.2f,3,  0.15f,0,-0.45f, 4, 29, -0.5f,-4,-0.5f, 1,4,1, 0f, true),
            new Part("toe_r", "right_leg","feet",null, 0,11.5f,-2.9f, -0.25f,0,0,  32,29, -0.5f,-0.5f,-3, 1,1,3, 0f, false),
            new Part("toe_l", "left_leg", "feet",null, 0,11.5f,-2.9f, -0.25f,0,0,  40,29, -0.5f,-0.5f,-3, 1,1,3, 0f, true)
    }); }
}
