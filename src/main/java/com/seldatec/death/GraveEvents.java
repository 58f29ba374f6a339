/*
 * Connects server player events to GraveManager. On death the remaining drops are copied and
 * passed to seal, and the drops event is canceled only when a cairn was actually placed. On
 * respawn and login, restore re-places any missing cairns, and respawn also tells the player where
 * their newest seal lies.
 */
package com.seldatec.death;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * 死亡封印の配線（listener wiring only — core logic lives in GraveManager）。
 *
 * 1. LivingDropsEvent：死んだプレイヤーのドロップを封印へ。
 *    setCanceled(true) = "drop nothing" — the seal IS the drop handler.
 * 2. PlayerRespawnEvent：cairnの復元＋場所の通知。
 * 3. PlayerLoggedInEvent：cairnの復元。
 */
@EventBusSubscriber(modid = "seldatec")
public final class GraveEvents {

    private GraveEvents() {}

    /** LOW so other mods adding drops run first; we seal whatever is left. */
    @SubscribeEvent(priority = EventPriority.LOW)
    static void onDrops(LivingDropsEvent event) {
        // Only server-side players are sealed; mobs and other entities keep their normal drops.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // 既にキャンセル済みのドロップは封印もしない。
        if (event.isCanceled()) return;

        // Each non-empty stack is copied so the seal owns stacks separate from the ItemEntities,
        // which are discarded when the event is canceled.
        List<ItemStack> items = new java.util.ArrayList<>();
        for (ItemEntity ie : event.getDrops()) {
            ItemStack s = ie.getItem();
            if (!s.isEmpty()) items.add(s.copy());
        }
        // Only a player credited as the damage source's entity counts as killer; mob or
        // environmental deaths leave it null.
        ServerPlayer killer = event.getSource().getEntity() instanceof ServerPlayer sp ? sp : null;

        // 封印できた時だけドロップを消す。場所が見つからなければ通常ドロップにフォールバック。
        if (GraveManager.seal(player, items, killer)) {
            event.setCanceled(true);
        }
    }

    /** リスポーン時に復元＋最新の封印場所を通知。 */
    @SubscribeEvent
    static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Restore runs before the list is read, so the cairn named in the message has been
        // re-placed if its chunk is loaded.
        GraveManager.restore(player);
        java.util.List<GraveAttachments.Grave> g = GraveAttachments.get(player);
        if (!g.isEmpty()) {
            player.sendSystemMessage(Component.literal(
                    "The Reikai clerks sealed your effects in a cairn at "
                    + GraveManager.where(g.get(g.size() - 1))
                    + ". Walk back and open it."));
        }
    }

    /** ログイン時に復元（消えたcairnを戻す）。 */
    @SubscribeEvent
    static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Login restore re-places cairns that went missing while the player was offline, for
        // positions in loaded chunks.
        if (event.getEntity() instanceof ServerPlayer player) {
            GraveManager.restore(player);
        }
    }
}
