/*
 * Adds an aura to creatures that carry a look. submit turns elite status, aggression and tier into
 * a strength and a foil flag, scales that by the global density, fades it during death, and drops
 * faint or distant results. draw renders the base aura in a feet-anchored space. Aggressive ones
 * within 24 blocks also get extras and, when elite, high-tier or of the STORM look, arcs.
 */
package com.seldatec.fx.client;

import com.seldatec.entity.client.HakushoRenderState;
import com.seldatec.entity.client.ProcModel;
import com.seldatec.fx.Look;
import com.seldatec.fx.Shape;
import com.seldatec.race.RaceAura;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;

/**
 * 武闘ランク持ちクリーチャーにオーラを重ねるレイヤー。(⌒▽⌒)
 * tier・エリート・敵対状態で強さを決め、{@link RaceAura} の密度で加減する。
 * 近くで昂ぶっている相手には追加の演出と雷を足す。(⌒∇⌒)
 */
public class MobAuraLayer extends RenderLayer<HakushoRenderState, ProcModel> {

    /**
     * Both limits are squared distances so they compare directly with distanceToCameraSq.
     */
    private static final double FAR = 48.0 * 48.0;  // 48 ブロックより遠いと描かない。(⌒∇⌒)
    private static final double NEAR = 24.0 * 24.0; // 24 ブロック以内でだけ追加の演出を出す。(・ω・)

    public MobAuraLayer(RenderLayerParent<HakushoRenderState, ProcModel> parent) {
        super(parent);
    }

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector col, int light,
            HakushoRenderState state, float yRot, float xRot) {
        if (state.isInvisible || state.look == null) return;
        // シーン密度 0 なら描かない。(⌒∇⌒)
        if (RaceAura.DENSITY <= 0) return;
        if (state.distanceToCameraSq > FAR) return;

        int tier = state.tier;
        boolean foil;
        float strength;
        // Branch order matters: elite is tested first, so an aggressive elite always gets 0.75 and
        // the foil flag whatever its tier.
        if (state.elite) {
            // エリートは tier に依らず、敵対中は濃く、平時は薄く。(・ω・)
            foil = state.aggressive;
            strength = state.aggressive ? 0.75f : 0.30f;
        } else if (state.aggressive && tier >= 5) {
            // 敵対中の格上 = tier に応じて強まる。(⌒∇⌒)
            foil = true;
            // For example, an aggressive tier-7 creature gets 0.35 + 0.16 = 0.51.
            strength = 0.35f + 0.08f * (tier - 5);
        } else if (tier >= 4) {
            // 平時でも tier 4 以上はふちを薄く通す。(⌒∇⌒)
            foil = false;
            // Aggressive tier-4 creatures land here too, without the foil; a tier-5 creature at
            // rest gets 0.15.
            strength = 0.10f + 0.05f * (tier - 4);
        } else {
            return; // tier 4 未満は静かなまま
        }
        // 密度に比例して濃さを変え、2.0 倍で頭打ち。(・ω・)
        strength *= (float) Math.min(2.0, RaceAura.DENSITY / 0.5);
        // 死亡中は 18 tick で薄れて消える。(⌒∇⌒)
        if (state.deathTime > 0) strength *= Math.max(0, 1f - state.deathTime / 18f);
        // This cutoff also ends the death fade: from deathTime 18 on, strength is 0 and nothing is
        // drawn.
        if (strength < 0.03f) return;

        poseStack.pushPose();
        try {
            draw(poseStack, col, light, state, strength, foil);
        } catch (RuntimeException ex) {
            // 演出の例外で本体の描画を止めない。(・ω・)
            SpellFxRenderer.warn(ex);
        } finally {
            // draw pushes nothing of its own, so this single pop undoes its translate and scale.
            poseStack.popPose();
        }
    }

    private static void draw(PoseStack ps, SubmitNodeCollector col, int light,
            HakushoRenderState state, float strength, boolean foil) {
        Look look = state.look;
        float age = state.ageInTicks;
        int seed = state.seed;
        // Translating by 1.501 and flipping puts the origin at the creature's feet with Y up.
        ps.translate(0, 1.501f, 0);
        ps.scale(-1f, -1f, 1f);
        SpellFxRenderer.State es = PlayerAuraLayer.base(look, age, light, seed);
        es.shape = Shape.AURA;
        es.size = 0.66f;
        es.extent = 2.2f;
        es.amount = foil ? 2.0f : 0f; // 昂ぶり時だけ強調
        es.factor = strength;
        SpellFxRenderer.aura(new SpellFxRenderer.Ctx(col, ps, es, 0, 0, 0, 0, 0));
        // Only foil creatures within 24 blocks of the camera get the extra effects.
        if (foil && !(state.distanceToCameraSq > NEAR)) {
            // 近くで昂ぶっている相手だけ追加の演出。(・ω・)
            PlayerAuraLayer.extras(col, ps, look, age, light, seed, false, strength);
            if (state.elite || state.tier >= 6 || look == Look.STORM) {
                // Elites pass at least tier 6 to arcs. Other foil creatures are already tier 5 or
                // higher, so they pass their own tier.
                PlayerAuraLayer.arcs(col, ps, look, age, light, seed,
                        Math.max(state.tier, state.elite ? 6 : 5), strength);
            }
        }
    }
}
