/*
 * Draws a player's transformation dressing. submit resolves the rendered entity to a Player and
 * its current form. draw then stacks glowing textures on two shell models, adds head-, body- and
 * arm-attached pieces, feet-anchored orbit, serpent and ground effects, and finally an optional
 * beast model. Brightness k comes from the energy fraction, and the unfold amount comes from grow,
 * which keeps per-entity start times in the static STARTED map. In GUI views, or when density is
 * zero, only the shell textures and the head pieces are drawn.
 */
package com.seldatec.fx.client;

import com.seldatec.ability.TransformManager;
import com.seldatec.energy.EnergyAttachments;
import com.seldatec.energy.EnergyManager;
import com.seldatec.entity.ModelData;
import com.seldatec.entity.client.HakushoMobRenderer;
import com.seldatec.entity.client.HakushoRenderState;
import com.seldatec.entity.client.ProcModel;
import com.seldatec.fx.FormStyle;
import com.seldatec.fx.Look;
import com.seldatec.race.RaceAura;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * 変身中のプレイヤーに形態の装飾を重ねるレイヤー。(⌒▽⌒)
 *
 * 殻モデル({@link SheenModel})にプレート・エネルギー渦・紋様を重ね、
 * 頭/胴/腕に追従する部品、足元の周回・地面輪、種固有の獣モデルを描く。
 * 強さはエネルギー残量と変身直後からの展開度で決まる。(⌒∇⌒)
 */
public class FormLayer extends RenderLayer<AvatarRenderState, PlayerModel> {

    /**
     * tight and shell receive every texture layer that paint submits; slim picks which baked layer
     * each one uses.
     */
    private final SheenModel tight;
    private final SheenModel shell;
    /**
     * Holds only the beasts whose model was listed and baked without error; beast draws nothing
     * for a style whose entry is missing.
     */
    private final Map<FormStyle.Beast, ProcModel> beasts = new EnumMap<>(FormStyle.Beast.class);

    /** 変身開始時刻(段階展開用)。プレイヤー id → {form ordinal, 開始 age}。(⌒∇⌒) */
    private static final Map<Integer, float[]> STARTED = new HashMap<>();

    public FormLayer(RenderLayerParent<AvatarRenderState, PlayerModel> parent,
            EntityModelSet models, boolean slim) {
        super(parent);
        tight = new SheenModel(models.bakeLayer(slim ? SheenModel.TIGHT_SLIM : SheenModel.TIGHT_WIDE), slim, false);
        shell = new SheenModel(models.bakeLayer(slim ? SheenModel.SHELL_SLIM : SheenModel.SHELL_WIDE), slim, true);
        // Beasts with no model, or whose model is absent from ModelData.MODELS, get no entry at
        // all.
        for (FormStyle.Beast b : FormStyle.Beast.values()) {
            if (b.model != null && ModelData.MODELS.containsKey(b.model)) {
                try {
                    beasts.put(b, new ProcModel(
                            models.bakeLayer(HakushoMobRenderer.layer(b.model)),
                            ModelData.MODELS.get(b.model)));
                } catch (RuntimeException ex) {
                    // 焼けない獣モデルは警告だけで飛ばす(その獣は描かれない)。(・ω・)
                    SpellFxRenderer.warn(ex);
                }
            }
        }
    }

    private static Identifier tex(String n) {
        return SpellFxRenderer.tex(n);
    }

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light,
            AvatarRenderState state, float yRot, float xRot) {
        if (state.isInvisible) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        Entity e = mc.level.getEntity(state.id);
        if (!(e instanceof Player player)) return;
        TransformManager.Form form = TransformManager.current(player);
        if (form == null) {
            // Dropping the record when the form ends makes the next transformation unfold from
            // zero, even if it is the same form again.
            STARTED.remove(state.id);
            return;
        }
        poseStack.pushPose();
        // top is the pose just pushed. The finally block pops whatever draw left above it and then
        // this push itself, so a throw partway through draw still leaves the caller's stack as it
        // was.
        PoseStack.Pose top = poseStack.last();
        try {
            draw(poseStack, collector, light, state, player, form);
        } catch (RuntimeException ex) {
            // 演出の例外で本体の描画を止めない。(・ω・)
            SpellFxRenderer.warn(ex);
        } finally {
            while (poseStack.last() != top) poseStack.popPose();
            poseStack.popPose();
        }
    }

    /** 異常時もこちらが popPose するので、ここは途中で投げてよい。(・ω・) */
    private void draw(PoseStack ps, SubmitNodeCollector col, int light, AvatarRenderState st,
            Player player, TransformManager.Form form) {
        FormStyle style = FormStyle.of(form);
        float age = st.ageInTicks;
        // grow runs from 0 to 1 over the first 18 ticks of the form, and the pieces use it to
        // unfold.
        float grow = grow(st.id, form, age);
        double max = EnergyManager.maxEnergy(player);
        // The energy fraction is clamped to 0..1, and a maximum of zero or less counts as empty.
        // For example, half energy gives frac 0.5 and k 0.875.
        float frac = max > 0
                ? (float) Math.max(0, Math.min(1, EnergyAttachments.getEnergy(player) / max))
                : 0f;
        // エネルギー残量で 0.75〜1.0 の強弱。(⌒∇⌒)
        float k = 0.75f + 0.25f * frac;
        // GUI(インベントリ等)での描画では装具を省く。(⌒∇⌒)
        boolean gui = inGui(st, player);
        // pieces gates everything after the head group: wings, mantle, claws, the feet effects and
        // the beast.
        boolean pieces = !gui && RaceAura.DENSITY > 0;
        // Walk speed scaled by 1.2 and capped at 1, so a walk speed of 0.5 drives the pieces at
        // 0.6.
        float speed = Math.min(1f, st.walkAnimationSpeed * 1.2f);

        paint(ps, col, st, style, age, k, grow, light);

        PlayerModel m = getParentModel();

        // 光輪 + 冠(頭追従)。(⌒∇⌒)
        if (style.halo() != FormStyle.Halo.NONE || style.crown() != FormStyle.Crown.NONE) {
            ps.pushPose();
            m.root().translateAndRotate(ps);
            m.head.translateAndRotate(ps);
            // Each attached group enters the limb's transform from the root and then flips X and
            // Y, so its pieces are drawn with Y pointing up relative to that limb.
            ps.scale(-1f, -1f, 1f);
            SpellFxRenderer.Ctx c = ctx(col, ps, style, age, light, st.id);
            FormPieces.halo(c, style.halo(), k, grow);
            FormPieces.crown(c, style.crown(), k, grow);
            ps.popPose();
        }

        if (!pieces) return; // ここから先はゲーム内かつ密度 > 0 のときだけ。(⌒∇⌒)

        // 翼 + マント(胴追従)。(⌒∇⌒)
        if (style.wings() != FormStyle.Wings.NONE || style.mantle() != FormStyle.Mantle.NONE) {
            ps.pushPose();
            m.root().translateAndRotate(ps);
            m.body.translateAndRotate(ps);
            ps.scale(-1f, -1f, 1f);
            SpellFxRenderer.Ctx c = ctx(col, ps, style, age, light, st.id);
            FormPieces.mantle(c, style.mantle(), k, grow, speed);
            FormPieces.wings(c, style.wings(), k, grow, speed);
            ps.popPose();
        }

        // 爪 = 腕追従。(⌒∇⌒)
        if (style.claws()) {
            // i = 0 is the right arm with side sign 1, and i = 1 is the left arm with side sign
            // -1, so the claws come out mirrored.
            for (int i = 0; i < 2; i++) {
                ModelPart arm = (i == 0) ? m.rightArm : m.leftArm;
                ps.pushPose();
                m.root().translateAndRotate(ps);
                arm.translateAndRotate(ps);
                ps.scale(-1f, -1f, 1f);
                FormPieces.claws(ctx(col, ps, style, age, light, st.id), k, grow, (i == 0) ? 1f : -1f);
                ps.popPose();
            }
        }

        // 周回/とぐろは **足元固定** の空間で。
        // 地面輪だけは足裏から測った実際の床までの距離で、床に置いた輪にする。(・ω・)
        ps.pushPose();
        // The renderer's model space sits 1.501 above the feet and is flipped. Translating back
        // and flipping again puts the origin at the feet with Y up.
        ps.translate(0, 1.501f, 0);
        ps.scale(-1f, -1f, 1f);
        SpellFxRenderer.Ctx feet = ctx(col, ps, style, age, light, st.id);
        FormPieces.orbit(feet, style.orbit(), style.orbitCount(), k, grow);
        if (style.serpent()) FormPieces.serpent(feet, k, grow);
        if (style.ground() != FormStyle.Ground.NONE) {
            float drop = groundDrop(player, st);
            // A negative drop means groundDrop found no floor within reach, so the ground ring is
            // skipped.
            if (drop >= 0) {
                ps.pushPose();
                // drop is measured in blocks while this pose is in body units. For example, drop
                // 0.5 at scale 1 becomes 0.5 / 0.9375 ≈ 0.533.
                float unit = 0.9375f * Math.max(0.1f, st.scale); // 足→原点の体格単位
                ps.translate(0, -drop / unit, 0); // 「足裏 - drop」の高さ = 床の上
                ps.rotateDegrees(Axis.YP, st.bodyRot - 180f); // 輪を身体の向きに合わせる(中心は軸上)
                FormPieces.ground(ctx(col, ps, style, age, light, st.id), style.ground(), k, grow);
                ps.popPose();
            }
        }
        // This pop closes the feet space before beast pushes its own pose from the layer's base
        // space.
        ps.popPose();

        if (style.beast() != FormStyle.Beast.NONE) {
            beast(ps, col, st, style, age, k, grow);
        }
    }

    /**
     * Each call builds a fresh State, so every piece group gets its own settings. All groups share
     * the entity-id seed, which keeps one player's pieces consistent with each other.
     */
    private static SpellFxRenderer.Ctx ctx(SubmitNodeCollector col, PoseStack ps, FormStyle style,
            float age, int light, int seed) {
        SpellFxRenderer.State s = new SpellFxRenderer.State();
        s.look = style.look();
        s.ageInTicks = age;
        // life grows with age: 40 at age 0, 240 at age 100.
        s.life = (int) (age * 2f) + 40;
        s.lightCoords = light;
        s.seed = seed * 7919;
        return new SpellFxRenderer.Ctx(col, ps, s, 0, 0, 0, 0, 0);
    }

    /** 殻モデルにプレート・渦・紋様の 3 層を重ねる。(⌒∇⌒) */
    private void paint(PoseStack ps, SubmitNodeCollector col, AvatarRenderState st,
            FormStyle style, float age, float k, float grow, int light) {
        // 変身直後から段階的に強まる。(⌒∇⌒)
        float g = SpellFxRenderer.easeOut(grow);
        // Plates use a cutout texture with colour -1, so no tint is applied, and they ignore k and
        // grow.
        if (style.plates() != FormStyle.Plates.NONE) {
            RenderType plate = RenderTypes.entityCutout(tex(style.plates().texture));
            col.order(1).submitModel(tight, st, ps, plate, light, OverlayTexture.NO_OVERLAY, -1, null, 0);
            col.order(1).submitModel(shell, st, ps, plate, light, OverlayTexture.NO_OVERLAY, -1, null, 0);
        }

        int body = style.look().body;
        // 内側を流れるエネルギー渦(種類ごとに流れる向きが違う)。(⌒∇⌒)
        if (style.sheen() != FormStyle.Sheen.NONE) {
            float scroll;
            float scroll2;
            // scroll and scroll2 are the two texture offsets of the swirl; each sheen kind picks
            // its own speeds per tick.
            switch (style.sheen()) {
                case FLAME -> { scroll = 0f; scroll2 = age * 0.035f; }   // 縦に流れる
                case WATER -> { scroll = age * 0.004f; scroll2 = -age * 0.010f; } // うねり(斜め)
                case WIND -> { scroll = age * 0.030f; scroll2 = 0f; }    // 横に流れる
                case VEINS -> { scroll = 0f; scroll2 = age * 0.002f; }   // ゆっくり縦に
                default -> { scroll = age * 0.006f; scroll2 = age * 0.012f; } // ゆっくり斜めに
            }
            // % 1f keeps the offsets small as age grows. For example, FLAME at age 100 gives
            // scroll2 3.5, which becomes 0.5. WATER's negative term stays within (-1, 0].
            RenderType core = RenderTypes.energySwirl(tex(style.sheen().texture), scroll % 1f, scroll2 % 1f);
            // The glow alpha is 0.6·k·g, so the sheen is invisible at the first tick (g = 0) and
            // brightest at full energy once fully unfolded.
            int tint = FxMesh.glow(body, 0.6f * k * g);
            // FULL is the packed full-bright light value, so the glow ignores world
            // lighting.
            col.order(1).submitModel(tight, st, ps, core, SpellFxRenderer.FULL, OverlayTexture.NO_OVERLAY, tint, null, 0);
            col.order(1).submitModel(shell, st, ps, core, SpellFxRenderer.FULL, OverlayTexture.NO_OVERLAY, tint, null, 0);
        }
        // 紋様(脈に合わせて明滅)。(・ω・)
        if (style.marks() != FormStyle.Marks.NONE) {
            // flick swings between 0.5 and 1.0.
            float flick = 0.75f + 0.25f * Mth.sin(age * 0.12f);
            RenderType runes = RenderTypes.energySwirl(tex(style.marks().texture), 0f, 0f);
            // Mark colour is the body colour pulled 25% toward the core colour.
            int tint = FxMesh.glow(FxMesh.mix(body, style.look().core, 0.25f), flick * k * g);
            // Order 2 puts the marks after the order-1 plate and sheen submissions on the same two
            // models.
            col.order(2).submitModel(tight, st, ps, runes, SpellFxRenderer.FULL, OverlayTexture.NO_OVERLAY, tint, null, 0);
            col.order(2).submitModel(shell, st, ps, runes, SpellFxRenderer.FULL, OverlayTexture.NO_OVERLAY, tint, null, 0);
        }
    }

    /** 種固有の獣モデル = HakushoRenderState を組んで ProcModel に描かせる。(⌒∇⌒) */
    private void beast(PoseStack ps, SubmitNodeCollector col, AvatarRenderState st,
            FormStyle style, float age, float k, float grow) {
        // A beast that failed to bake, or had no model, has no entry here and is silently skipped.
        ProcModel model = beasts.get(style.beast());
        if (model == null) return;
        HakushoRenderState bs = new HakushoRenderState();
        bs.model = style.beast().model;
        bs.ageInTicks = age;
        bs.walkAnimationPos = st.walkAnimationPos;
        bs.walkAnimationSpeed = st.walkAnimationSpeed;
        // The beast turns only partly with the player: 60% of the yaw and 40% of the pitch.
        bs.yRot = st.yRot * 0.6f; // プレイヤーの視線に少しだけ追従
        bs.xRot = st.xRot * 0.4f;
        bs.big = true;

        float g = SpellFxRenderer.easeOut(grow); // 獣も膨らんで現れる。(⌒∇⌒)
        // The beast starts at 60% of its style scale and reaches 100% when g hits 1; for example,
        // g = 0.5 gives 0.8 × scale.
        float size = style.beast().scale * (0.6f + 0.4f * g);
        ps.pushPose();
        // The translate-scale-translate sequence scales about the feet point, offset by back in Z,
        // so the beast grows without its base moving. The breathing bob is applied before the
        // scale, so it is scaled too.
        ps.translate(0, 1.501f, style.beast().back);
        ps.translate(0, -0.08f * Mth.sin(age * 0.06f), 0); // 上下にゆらぐ呼吸
        ps.scale(size, size, size); // 足を固定したまま膨らむ
        ps.translate(0, -1.501f, 0);
        // Dark looks tint the beast with their body colour, and all other looks use the core
        // colour, at alpha 0.32·k·g.
        int tint = FxMesh.glow(style.look().style == Look.Style.DARK
                ? style.look().body : style.look().core, 0.32f * k * g);
        RenderType swirl = RenderTypes.energySwirl(tex("form_swirl"),
                (age * 0.004f) % 1f, (age * 0.010f) % 1f);
        // Two passes on the same model: a scrolling swirl, then a faint static haze at alpha
        // 0.07·k·g.
        col.order(1).submitModel(model, bs, ps, swirl, SpellFxRenderer.FULL, OverlayTexture.NO_OVERLAY, tint, null, 0);
        RenderType fill = RenderTypes.energySwirl(tex("form_fill"), 0f, 0f); // 体積の中の薄い霞
        int haze = FxMesh.glow(style.look().body, 0.07f * k * g);
        col.order(1).submitModel(model, bs, ps, fill, SpellFxRenderer.FULL, OverlayTexture.NO_OVERLAY, haze, null, 0);
        ps.popPose();
    }

    /** 形態ごとの開始時刻から 18 tick で 0→1 に育つ展開度。形態が変わるか age が戻ると測り直す。(⌒∇⌒) */
    private static float grow(int id, TransformManager.Form form, float age) {
        // Clearing the whole map past 256 entries bounds its size. Every player then restarts
        // unfolding from their next frame.
        if (STARTED.size() > 256) STARTED.clear();
        float[] rec = STARTED.get(id);
        // A new record is made for an unseen id, a changed form, or an age earlier than the stored
        // start.
        if (rec == null || rec[0] != form.ordinal() || age < rec[1]) {
            rec = new float[] { form.ordinal(), age };
            STARTED.put(id, rec);
        }
        // For example, a record started at age 100 gives 0.5 at age 109 and stays at 1 from age
        // 118 on.
        return Math.max(0, Math.min(1, (age - rec[1]) / 18f));
    }

    /**
     * GUI(インベントリ等)での描画か。(⌒∇⌒)
     * 描画スケールが実体と違うか、体の向きが実体の補間値と違えば GUI とみなす。(・ω・)
     */
    static boolean inGui(AvatarRenderState st, Player p) {
        // A drawn scale more than 0.01 away from the entity's real scale counts as a GUI view.
        if (Math.abs(st.scale - p.getScale()) > 0.01f) return true;
        if (p.isPassenger()) return false; // 騎乗中は向きで見分けない。(⌒∇⌒)
        // The real body yaw is interpolated with the same partial tick the state was built with.
        // In-world frames then match within 1 degree, while GUI previews, which set their own body
        // rotation, do not.
        float body = Mth.rotLerp(st.partialTick, p.yBodyRotO, p.yBodyRot);
        return Math.abs(Mth.wrapDegrees(st.bodyRot - body)) > 1f;
    }

    /**
     * 足裏から床までの距離(見つからなければ負)。(⌒∇⌒)
     * 4 ブロック下まで、衝突面の上端が足以下の最初のブロックを使う。
     */
    private static float groundDrop(Player p, AvatarRenderState st) {
        Level level = p.level();
        double y = st.y;
        BlockPos.MutableBlockPos bp = new BlockPos.MutableBlockPos(
                Mth.floor(st.x), Mth.floor(y + 0.01), Mth.floor(st.z));
        for (int i = 0; i < 4; i++) {
            VoxelShape shape = level.getBlockState(bp).getCollisionShape(level, bp);
            if (!shape.isEmpty()) {
                double top = bp.getY() + shape.max(Direction.Axis.Y);
                // Shapes whose top is above the feet are passed over and the search continues
                // downward. For example, a slab topping out at 63.5 under feet at 64.0 gives a
                // drop of 0.5.
                if (top <= y + 0.01) return (float) Math.max(0, y - top);
            }
            bp.move(0, -1, 0);
        }
        // No collision top at or below the feet in four blocks; the caller treats a negative
        // result as no floor.
        return -1;
    }
}
