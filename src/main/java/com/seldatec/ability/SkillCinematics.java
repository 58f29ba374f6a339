/*
 * Plays the server-side feedback for an ability cast, chosen by the ability's category. `play` is
 * the entry point. It always calls `castSound` and `swing` first. Only when `ENABLED` is true and
 * `INTENSITY` is positive does it go on to spawn a sigil effect, plus a `shake` for AREA casts.
 * `ENABLED` and `INTENSITY` are public mutable statics that every call reads. A RuntimeException
 * inside `play` is logged and swallowed, so a failed flourish never propagates to the caller.
 */
package com.seldatec.ability;

import com.seldatec.ModSounds;
import com.seldatec.ability.AbilityType.Cat;
import com.seldatec.entity.Fx;
import com.seldatec.fx.Look;
import com.seldatec.path.PathManager;
import com.seldatec.race.ModAttachments;
import com.mojang.logging.LogUtils;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;

public final class SkillCinematics {

    /** 演出（紋）を有効化するか。 */
    public static boolean ENABLED = true;
    /** 演出の強さ係数。 */
    public static double INTENSITY = 1.0;

    private SkillCinematics() {}

    /** プレイヤーから意匠用 Look を引く。 */
    public static Look lookFor(ServerPlayer player) {
        return Look.of(ModAttachments.get(player), PathManager.of(player));
    }

    /**
     * 発動の演出一式: カテゴリごとの発動音・手振り・紋。
     * 発動音と手振りは ENABLED / INTENSITY に関係なく常に出す。
     */
    public static void play(AbilityType type, ServerPlayer player, ServerLevel level) {
        try {
            Cat cat = type.getCat();
            // Abilities costing 0.14 or more count as big casts, which get a lower pitch, a larger
            // and longer-lived sigil, and a wider shake.
            boolean ult = type.getCost() >= 0.14;

            castSound(cat, level, player.position(), ult);
            swing(player, cat);

            // Sound and swing have already played at this point, so disabling only suppresses the
            // sigil and shake.
            if (!ENABLED || INTENSITY <= 0.0) return;
            Look look = lookFor(player);
            Vec3 ground = Spells.ground(level, player.position());

            // ── カテゴリ別の紋 ──
            switch (cat) {
                case AREA:     // 足元に紋を広げる
                case ZONE:
                case RAIN:
                case BUFF:
                case HEAL: {
                    // The base size is scaled by INTENSITY capped at 1.5; for example, a big cast
                    // at INTENSITY 2.0 gives 1.9 × 1.5 = 2.85, and a normal cast at 0.5 gives
                    // 0.65.
                    float sz = (float) ((ult ? 1.9 : 1.3) * Math.min(1.5, INTENSITY));
                    Spells.fx(level, com.seldatec.fx.Shape.SIGIL, look, ground)
                            .p(sz, 0.08F, 0f, 0f).follow(player).flags(64).life(ult ? 18 : 12).spawn();
                    // Only AREA shakes, with a radius of 12 for big casts and 8 otherwise; the
                    // other fallthrough categories get just the sigil.
                    if (cat == Cat.AREA) shake(level, player, ult ? 12 : 8);
                    break;
                }
                case BOLT:     // 手から視線方向へ紋を出す
                    // The sigil starts at the hand and points along the look direction, and its
                    // size is fixed rather than scaled by INTENSITY.
                    Spells.fx(level, com.seldatec.fx.Shape.SIGIL, look, Spells.hand(player))
                            .dir(player.getLookAngle()).p(0.55F, 0.3F, 0f, 0f)
                            .flags(1).life(7).spawn();
                    break;
                // STRIKE, DASH, BEAM and BIND reach here and get only sound and swing.
                default:
                    break;
            }
        } catch (RuntimeException ex) {
            LogUtils.getLogger().warn("[mmh] cast flourish failed for {}: {}", type, ex.toString());
        }
    }

    /** 発動音はカテゴリごとに鳴り分ける（大技は低め）。 */
    private static void castSound(Cat cat, ServerLevel level, Vec3 at, boolean ult) {
        // The category multipliers compound with this value; for example, a big BIND plays at 0.8
        // × 0.7 = 0.56.
        float pitch = ult ? 0.8f : 1.0f;
        switch (cat) {
            case AREA:  Fx.sound(level, at, ModSounds.SLAM.get(), 0.7f, pitch); break;
            case ZONE:
            case RAIN:  Fx.sound(level, at, ModSounds.CAST_CHARGE.get(), 0.7f, pitch * 0.9f); break;
            case BUFF:  Fx.sound(level, at, ModSounds.AURA.get(), 0.8f, pitch); break;
            case HEAL:  Fx.sound(level, at, ModSounds.HEAL.get(), 0.9f, pitch); break;
            case BOLT:  Fx.sound(level, at, ModSounds.SHOT.get(), 0.8f, pitch); break;
            case STRIKE: Fx.sound(level, at, ModSounds.CAST_WHOOSH.get(), 0.8f, pitch * 1.1f); break;
            case DASH:  Fx.sound(level, at, ModSounds.BLINK.get(), 1.0f, pitch); break;
            case BEAM:  Fx.sound(level, at, ModSounds.BEAM.get(), 0.8f, pitch * 1.1f); break;
            case BIND:  Fx.sound(level, at, ModSounds.CAST_WHOOSH.get(), 0.8f, pitch * 0.7f); break;
            default: break;
        }
    }

    /** カテゴリに応じた手振り。 */
    private static void swing(ServerPlayer player, Cat cat) {
        // ZONE, RAIN, BUFF and HEAL fall to NONE.
        var kind = switch (cat) {
            case AREA, STRIKE -> net.minecraft.world.item.SwingAnimationType.WHACK; // 叩く/裂く
            case BOLT, DASH, BEAM, BIND -> net.minecraft.world.item.SwingAnimationType.STAB; // 突く
            default -> net.minecraft.world.item.SwingAnimationType.NONE;
        };
        // The animation length is 1 for NONE and 9 for a real swing.
        player.swing(InteractionHand.MAIN_HAND,
                new net.minecraft.world.item.component.SwingAnimation(kind,
                        kind == net.minecraft.world.item.SwingAnimationType.NONE ? 1 : 9), true);
    }

    /** 術者と半径内のプレイヤーに被弾アニメーションを送って画面を揺らす。 */
    private static void shake(ServerLevel level, ServerPlayer caster, double radius) {
        // The caster is always shaken, regardless of radius.
        caster.connection.send(new net.minecraft.network.protocol.game.ClientboundHurtAnimationPacket(caster));
        // Squared distance is compared with radius squared, so a radius of 8 covers players closer
        // than 64 in squared distance; the caster is skipped to avoid sending it a second packet.
        for (ServerPlayer other : level.players()) if (other != caster && other.distanceToSqr(caster) < radius * radius) {
            other.connection.send(new net.minecraft.network.protocol.game.ClientboundHurtAnimationPacket(other));
        }
    }
}
