package com.seldatec.storage;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.SimpleMenuProvider;

/**
 * Opens the player's pocket vault or relic shelf at a console block, and switches an open console
 * window between the two ({@link #switchTo}).
 */
public final class Pocket {
    private Pocket() {}

    // Translation keys for the storage GUIs (localized client-side — the server sends the key).
    public static final String VAULT_KEY = "container.seldatec.pocket_vault";
    public static final String SHELF_KEY = "container.seldatec.relic_shelf";

    /** Open the relic shelf or the pocket vault as a menu anchored at {@code pos}. */
    public static void open(ServerPlayer sp, BlockPos pos, boolean shelf) {
        if (shelf) {
            PersistentContainer c = new PersistentContainer(sp, StorageAttachments.RELICS,
                    Relics.ROWS, Relics::isRelic).anchoredAt(sp.level(), pos);
            sp.openMenu(new SimpleMenuProvider((id, inv, pl) -> new StorageMenu(id, inv, c, Relics.ROWS),
                    Component.translatable(SHELF_KEY)));
        } else {
            // The vault size comes from the player. The same rows value sizes the container, the
            // menu and the title argument.
            int rows = StorageBlock.vaultRows(sp);
            PersistentContainer c = new PersistentContainer(sp, StorageAttachments.VAULT,
                    rows, s -> true).anchoredAt(sp.level(), pos);
            sp.openMenu(new SimpleMenuProvider((id, inv, pl) -> new StorageMenu(id, inv, c, rows),
                    Component.translatable(VAULT_KEY, rows)));
        }
    }

    /** Switch the open console window to the shelf ({@code "relics"}) or the vault (anything else). */
    public static void switchTo(ServerPlayer sp, String which) {
        // Only acts while the open menu is a StorageMenu over a PersistentContainer.
        if (!(sp.containerMenu instanceof StorageMenu menu) || !(menu.container() instanceof PersistentContainer pc)) return;
        // Only switch the player's OWN console windows (shelf↔vault on one anchor).
        if (pc.owner() != sp || pc.anchor() == null || !pc.isAnchoredIn(sp.level()) || !pc.stillValid(sp)) return;
        boolean shelf = "relics".equals(which);
        boolean onShelf = pc.type() == StorageAttachments.RELICS;
        if (shelf == onShelf) return;                               // already showing it
        // Windows over other attachments, such as the treasury, are never switched.
        if (pc.type() != StorageAttachments.VAULT && !onShelf) return; // only shelf↔vault switch in place
        // The anchor is read before open replaces the current window.
        BlockPos pos = pc.anchor();
        open(sp, pos, shelf);                                       // close current, open the other (same anchor)
        // The sound plays at the console at 0.6 volume and 0.9 pitch, heard by everyone nearby
        // (null player).
        sp.level().playSound(null, pos, shelf ? SoundEvents.CHISELED_BOOKSHELF_PICKUP : SoundEvents.ENDER_CHEST_OPEN,
                net.minecraft.sounds.SoundSource.BLOCKS, 0.6f, 0.9f);
    }
}
