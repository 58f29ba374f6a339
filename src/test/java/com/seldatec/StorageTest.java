/*
 * Checks four storage blocks and items through their menus. The vault stone's rows grow with tier.
 * The pouch keeps its contents and refuses other bags. The registry lists and withdraws from
 * chests and barrels near it. The treasury opens only to an Ancient and takes rare items only.
 * Items go in through shiftIn, which needs a StorageMenu open first.
 */
package com.seldatec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.seldatec.block.ModBlocks;
import com.seldatec.evolution.EvolutionAttachments;
import com.seldatec.item.ModItems;
import com.seldatec.storage.RegistryMenu;
import com.seldatec.storage.StorageMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

class StorageTest {

    /** Puts the stack in hotbar slot {@code slot} and shift-clicks it into the open menu. */
    private static void shiftIn(ServerPlayer p, int slot, ItemStack stack) {
        p.getInventory().setItem(slot, stack);
        // The cast throws a ClassCastException if the open menu is not a StorageMenu.
        StorageMenu m = (StorageMenu) p.containerMenu;
        // Menu slots run container first, then the 27 main inventory slots, then the hotbar. In a
        // 36-slot vault, hotbar slot 1 is index 36 + 27 + 1 = 64.
        m.clicked(m.container().getContainerSize() + 27 + slot, 0, ContainerInput.QUICK_MOVE, p);
    }

    @Test
    void i8VaultBagRegistryAndTreasury() {
        ServerPlayer p = Game.player();
        p.teleportTo(-9000.5, 64, 9000.5);
        Game.tick(1);
        Game.run(p, "race set demon");
        Game.run(p, "race tier 5");
        BlockPos floor = new BlockPos(-9002, 63, 9000);

        // vault stone: tier 5 gives 4 rows; a deposit is still there after reopening
        Game.useOn(p, new ItemStack(ModBlocks.VAULT_STONE.get()), floor);
        Game.useOn(p, ItemStack.EMPTY, floor.above());
        assertEquals(MenuType.GENERIC_9x4, p.containerMenu.getType());
        shiftIn(p, 1, new ItemStack(Items.DIAMOND, 3));
        p.closeContainer();
        // Reopening reads the stored contents back, so the three diamonds are found in slot 0.
        Game.useOn(p, ItemStack.EMPTY, floor.above());
        assertTrue(((StorageMenu) p.containerMenu).container().getItem(0).is(Items.DIAMOND));
        assertEquals(3, p.containerMenu.getSlot(0).getItem().getCount());
        p.closeContainer();

        // bag: holds a diamond after reopening, refuses another bag
        ItemStack pouch = new ItemStack(ModItems.SPIRIT_POUCH.get());
        ItemUseTest.use(p, pouch);
        assertEquals(MenuType.GENERIC_9x1, p.containerMenu.getType());
        shiftIn(p, 1, new ItemStack(Items.DIAMOND));
        shiftIn(p, 2, new ItemStack(ModItems.REIKAI_SATCHEL.get()));
        // The satchel is still in hotbar slot 2 because the pouch will not take a bag.
        assertTrue(p.getInventory().getItem(2).is(ModItems.REIKAI_SATCHEL.get()));
        p.closeContainer();
        // Reopening the same pouch stack shows the diamond in slot 0 and nothing where the satchel
        // would have gone.
        ItemUseTest.use(p, pouch);
        Container bag = ((StorageMenu) p.containerMenu).container();
        assertTrue(bag.getItem(0).is(Items.DIAMOND));
        assertTrue(bag.getItem(1).isEmpty());
        p.closeContainer();

        // registry: lists the chests and barrels around it, and withdraws from them
        BlockPos chest = floor.offset(3, 1, 0), barrel = floor.offset(-3, 1, 2);
        p.level().setBlock(chest, Blocks.CHEST.defaultBlockState(), 3);
        p.level().setBlock(barrel, Blocks.BARREL.defaultBlockState(), 3);
        ((Container) p.level().getBlockEntity(chest)).setItem(4, new ItemStack(Items.EMERALD, 7));
        ((Container) p.level().getBlockEntity(barrel)).setItem(0, new ItemStack(Items.PAPER, 2));
        BlockPos registry = floor.offset(0, 0, -2);
        Game.useOn(p, new ItemStack(ModBlocks.REIKAI_REGISTRY.get()), registry);
        Game.useOn(p, ItemStack.EMPTY, registry.above());
        RegistryMenu ledger = (RegistryMenu) p.containerMenu;
        assertTrue(ledger.getSlot(0).getItem().is(Items.EMERALD));
        assertTrue(ledger.getSlot(1).getItem().is(Items.PAPER));
        // Slot 49 holds a summary item whose name gives the page and the container and stack
        // counts.
        assertTrue(ledger.getSlot(49).getItem().getHoverName().getString().startsWith("Page 1/1 - 2 containers, 2 stacks."));
        // Shift-clicking the emerald row takes the whole stack out of the chest and into the
        // inventory.
        ledger.clicked(0, 0, ContainerInput.QUICK_MOVE, p);
        assertTrue(((Container) p.level().getBlockEntity(chest)).getItem(4).isEmpty());
        assertEquals(7, Game.count(p, Items.EMERALD));
        p.closeContainer();

        // treasury: shut to a non-Ancient; an Ancient's 6 rows take rare things only
        BlockPos treasury = floor.offset(0, 0, 2);
        Game.useOn(p, new ItemStack(ModBlocks.ANCIENT_TREASURY.get()), treasury);
        Game.useOn(p, ItemStack.EMPTY, treasury.above());
        // Without Ancient status no StorageMenu opens, and the refusal is sent as an overlay
        // instead.
        assertFalse(p.containerMenu instanceof StorageMenu);
        assertEquals("[overlay] The Treasury's seal does not recognise you. Only an Ancient may open it.", p.told.get(0));
        EvolutionAttachments.setAncient(p, true);
        Game.useOn(p, ItemStack.EMPTY, treasury.above());
        assertEquals(MenuType.GENERIC_9x6, p.containerMenu.getType());
        shiftIn(p, 3, new ItemStack(Items.PAPER));
        shiftIn(p, 4, new ItemStack(Items.GOLD_INGOT));
        // Paper is refused and stays in hotbar slot 3, while the gold ingot goes into the
        // treasury's slot 0.
        assertTrue(p.getInventory().getItem(3).is(Items.PAPER));
        assertTrue(p.containerMenu.getSlot(0).getItem().is(Items.GOLD_INGOT));
        p.closeContainer();
    }
}
