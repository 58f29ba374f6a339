/*
 * Runs menu actions sent by clients on the server. Weapon arts are handled first and bypass
 * throttling. Every other action is throttled per player by game time kept in LAST, then
 * dispatched to the matching subsystem. Results go back to the menu through ModNetwork.feedback.
 * onLogout and clearAll drop throttle entries so the map does not keep stale players.
 */
package com.seldatec.net;

import com.seldatec.ability.WeaponArts;
import com.seldatec.evolution.AncientEvolution;
import com.seldatec.evolution.EvolutionManager;
import com.seldatec.race.RaceManager;
import com.seldatec.realm.RealmManager;
import com.seldatec.realm.RealmRoute;
import com.seldatec.storage.Pocket;
import com.seldatec.town.Contracts;
import com.seldatec.town.TownLife;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** メインメニューの行動ボタンをサーバ側で実行する。 */
public final class MenuActions {

    // 行動ボタン連打の抑止: 前回の要求からクールタイム以内ならサーバ側で却下。
    private static final Map<UUID, Long> LAST =
            new ConcurrentHashMap<>();
    /**
     * Game ticks; at 20 ticks per second, 8 ticks is 0.4 seconds.
     */
    private static final long MIN_GAP_TICKS = 8L;   // ≒0.4秒

    /** ログアウト/切断時に呼ぶ: そのプレイヤーのクールタイム記録を捨てる。 */
    public static void onLogout(UUID id) {
        LAST.remove(id);
    }

    private MenuActions() {
    }

    /** 全プレイヤーのクールタイム記録を捨てる。 */
    public static void clearAll() {
        LAST.clear();
    }

    public static void run(ServerPlayer player, String action, String arg) {
        // 武器技はクールタイムの対象外で、先に処理する
        if ("weaponart".equals(action)) {
            // Only "1", "2" and "3" select a bar; any other argument is ignored without feedback.
            int bar = "1".equals(arg) ? 1 : "2".equals(arg) ? 2 : "3".equals(arg) ? 3 : 0;
            if (bar > 0) {
                WeaponArts.use(player, bar);
            }
            return;
        }
        long now = player.level().getGameTime();
        Long last = LAST.get(player.getUUID());
        // Example with last = 100: now = 105 is rejected and now = 108 is accepted. If game time
        // is lower than the recorded time (now = 50), the request is accepted instead of being
        // blocked.
        if (last != null && now - last < MIN_GAP_TICKS && now >= last) {
            return;   // 連打抑止（まだクールタイム中）
        }
        // The time is recorded before dispatch, so unknown actions and failed attempts also start
        // the cooldown.
        LAST.put(player.getUUID(), now);
        switch (action) {
            case "evolve" -> evolve(player);
            case "ancient" -> ancient(player);
            case "gate" -> gate(player, arg);
            case "pocket" -> Pocket.switchTo(player, arg);
            case "contract" -> Contracts.act(player, arg);
            case "findcity" -> TownLife.findCity(player);
            default -> ModNetwork.feedback(player, "Unknown action.", false);
        }
    }

    /** 境界門を開く（"home" は帰還、それ以外は KEY 方式のルートのみ）。 */
    private static void gate(ServerPlayer sp, String arg) {
        // Called before the argument is checked, so it also runs for invalid routes.
        RealmManager.startSilently();
        boolean ok;
        if ("home".equals(arg)) {
            ok = RealmManager.startReturn(sp);
        } else {
            RealmRoute r;
            try {
                // Unknown route names and non-KEY routes end the request without sending feedback.
                r = RealmRoute.valueOf(arg);
            } catch (IllegalArgumentException e) {
                return;
            }
            if (r.getMethod() != RealmRoute.Method.KEY) {
                return;   // KEY 方式以外のルートは受け付けない
            }
            ok = RealmManager.startChannel(sp, r);
        }
        // 結果をメニューへ返し、静止をお願いする
        ModNetwork.feedback(sp,
                ok ? "The way is opening. Close this menu and hold still."
                   : RealmManager.lastSaid(), ok);
    }

    private static void evolve(ServerPlayer sp) {
        // A null reason means evolution succeeded; anything else is shown as the failure message.
        String reason = EvolutionManager.tryEvolve(sp);
        if (reason != null) {
            ModNetwork.feedback(sp, reason, false);
            return;
        }
        String msg = "You evolved! You are now: "
                + RaceManager.describe(sp);
        // Success is reported twice: in chat and as positive menu feedback.
        sp.sendSystemMessage(Component.literal(msg).withStyle(ChatFormatting.GOLD));
        ModNetwork.feedback(sp, msg, true);
    }

    private static void ancient(ServerPlayer sp) {
        String reason = AncientEvolution.tryAwaken(sp);
        if (reason != null) {
            ModNetwork.feedback(sp, reason, false);
            return;
        }
        String msg = "The ancient blood awakens! You are now: "
                + RaceManager.describe(sp);
        sp.sendSystemMessage(Component.literal(msg).withStyle(
                ChatFormatting.DARK_RED, ChatFormatting.BOLD));
        ModNetwork.feedback(sp, msg, true);
    }
}
