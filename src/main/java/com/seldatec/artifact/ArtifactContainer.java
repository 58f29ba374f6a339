package com.seldatec.artifact;

import com.seldatec.storage.PersistentContainer;
import com.seldatec.storage.StorageAttachments;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Artifact grid persisted to the player attachment; placement goes through
 *  ArtifactEquip.accepts (slots 0-5 artifacts, 6-8 utility items). */
public final class ArtifactContainer extends PersistentContainer {
    public ArtifactContainer(Player owner) {
        // The constructor's filter lets every stack through. The slot rules come only from the
        // canPlaceItem override.
        super(owner, StorageAttachments.ARTIFACTS, 1, stack -> true);
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // The same rule is used by ArtifactEquip.equipped when reading stored stacks.
        return ArtifactEquip.accepts(slot, stack);
    }
}
