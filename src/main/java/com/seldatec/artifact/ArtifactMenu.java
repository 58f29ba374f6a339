/*
 * A storage screen for bags whose bag slots respond to a right-click. clicked passes the slot's
 * offset to ArtifactEquip.use on the server and skips default handling for that click; every other
 * click goes through StorageMenu unchanged.
 */
package com.seldatec.artifact;

import com.seldatec.storage.BagItem;
import com.seldatec.storage.StorageMenu;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerInput;

/** 聖器バッグのスクリーン。バッグ枠を右クリック→その部位を装着。 */
public final class ArtifactMenu extends StorageMenu {

    public ArtifactMenu(int id, Inventory inv, Container side) {
        super(id, inv, side, 1);
    }

    @Override
    public void clicked(int slotId, int button, ContainerInput type, Player player) {
        // Every condition must hold. The cursor must be empty, so nothing carried is swapped or
        // lost, and the slot must hold a BagItem. The player must be a ServerPlayer, so on the
        // client the click falls through to the default handling.
        if (slotId >= ArtifactEquip.ARTIFACT_SLOTS && slotId < ArtifactEquip.SIZE
                && type == ContainerInput.PICKUP && button == 1 // 右クリック = 装着
                && getCarried().isEmpty()
                && slots.get(slotId).getItem().getItem() instanceof BagItem
                && player instanceof ServerPlayer sp) {
            ArtifactEquip.use(sp, slotId - ArtifactEquip.ARTIFACT_SLOTS + 1); // 固定部位: 1 / 2 / 3
            return;
        }
        super.clicked(slotId, button, type, player);
    }
}
