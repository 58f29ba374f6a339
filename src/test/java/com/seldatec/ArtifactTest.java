/*
 * Checks the artifact grid's slot rules, the stat bonus its artifacts give and a bag equipped in
 * it. Items go in through put, which clicks a carried stack into a slot and returns what the slot
 * refused. Slots 0 to 2 are artifact slots and 6 to 8 utility slots, and the bag in slot 8 opens
 * as a storage menu that keeps its contents.
 */
package com.seldatec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.seldatec.artifact.ArtifactList;
import com.seldatec.artifact.ArtifactMenu;
import com.seldatec.item.ModItems;
import com.seldatec.stats.StatManager;
import com.seldatec.stats.StatType;
import com.seldatec.storage.StorageMenu;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

class ArtifactTest {

    private static Item artifact(String id) {
        // Finds the registered artifact whose id path matches; an unknown id throws.
        return ArtifactList.ALL.stream().filter(h -> h.getId().getPath().equals(id)).findFirst().orElseThrow().get();
    }

    /** Puts the item on the cursor and clicks it into the grid slot; returns what stays on the cursor. */
    private static ItemStack put(ServerPlayer p, int slot, Item item) {
        p.containerMenu.setCarried(new ItemStack(item));
        p.containerMenu.clicked(slot, 0, ContainerInput.PICKUP, p);
        return p.containerMenu.getCarried();
    }

    @Test
    void i9ArtifactGridSlotRulesBonusesAndEquippedBag() {
        ServerPlayer p = Game.player(false);
        Game.run(p, "artifacts");
        ArtifactMenu grid = (ArtifactMenu) p.containerMenu;
        Item charm = artifact("cursed_fang_charm"), vial = artifact("soul_gall_vial");
        // Point totals are read before any artifact goes in, so the bonuses can be measured
        // against them.
        int power = StatManager.points(p, StatType.POWER), recovery = StatManager.points(p, StatType.RECOVERY);

        assertSame(charm, put(p, 6, charm).getItem()); // a utility slot refuses an artifact
        assertTrue(put(p, 0, charm).isEmpty());
        assertTrue(put(p, 1, charm).isEmpty());
        assertSame(vial, put(p, 2, vial).getItem()); // an artifact slot refuses a utility item
        assertTrue(put(p, 7, vial).isEmpty());
        grid.setCarried(ItemStack.EMPTY);
        // Two charms in slots 0 and 1 raise POWER by 2 only, as a single charm would.
        assertEquals(power + 2, StatManager.points(p, StatType.POWER)); // two copies count once
        assertEquals(recovery + 2, StatManager.points(p, StatType.RECOVERY));

        assertTrue(put(p, 8, ModItems.SPIRIT_POUCH.get()).isEmpty());
        // Button 1 is a right-click.
        grid.clicked(8, 1, ContainerInput.PICKUP, p); // right-click the equipped bag opens it
        assertTrue(p.containerMenu instanceof StorageMenu && !(p.containerMenu instanceof ArtifactMenu));
        // grid still refers to the artifact menu, whose slot 8 keeps the pouch while the pouch's
        // own menu is open.
        assertSame(ModItems.SPIRIT_POUCH.get(), grid.getSlot(8).getItem().getItem());
        // put now clicks into slot 0 of the newly opened pouch menu.
        assertTrue(put(p, 0, ModItems.BRIMSTONE_SHARD.get()).isEmpty()); // into the equipped pouch
        p.closeContainer();
        Game.run(p, "artifacts use 3");
        // Reopening through utility slot 3 shows the shard kept in the pouch.
        assertSame(ModItems.BRIMSTONE_SHARD.get(), p.containerMenu.getSlot(0).getItem().getItem());
    }
}
