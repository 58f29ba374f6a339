/*
 * Three checks on the mod's blocks and items. The first checks that placed realm blocks face the
 * right way, open the right menu and have the expected shapes. The second checks that the mod's
 * two creative tabs list each of its items exactly once between them. The third checks that a
 * grave cairn left by a death inside a realm gives its sealed items back only to its owner.
 */
package com.seldatec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.seldatec.block.DecoBlocks;
import com.seldatec.block.ModBlocks;
import com.seldatec.death.GraveAttachments;
import com.seldatec.item.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.FurnaceBlockEntity;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

class RealmBlocksTest {

    @Test
    void i12RealmBlocksPlaceAndWork() {
        ServerPlayer p = Game.player(false);
        p.teleportTo(-9200.5, 64, 9000.5);
        p.setYRot(-90F); // facing east
        Game.tick(1);
        ServerLevel level = p.level();
        // The floor is one block below the player's feet, so every block placed on it ends up at
        // floor.above().
        BlockPos floor = new BlockPos(-9202, 63, 9000);

        Game.useOn(p, new ItemStack(DecoBlocks.TATAMI.get()), floor);
        // The tatami takes the player's own facing, east.
        assertEquals(Direction.EAST, level.getBlockState(floor.above()).getValue(BlockStateProperties.HORIZONTAL_FACING));
        Game.useOn(p, new ItemStack(ModBlocks.SPIRIT_GRAVE.get()), floor.offset(0, 0, -2));
        // The grave is set facing back toward the player, so it reports west, the opposite of the
        // player's facing.
        assertEquals(Direction.WEST, level.getBlockState(floor.offset(0, 0, -2).above()).getValue(BlockStateProperties.HORIZONTAL_FACING));

        BlockPos furnace = floor.offset(0, 0, 2).above();
        Game.useOn(p, new ItemStack(ModBlocks.SPIRIT_MARBLE_FURNACE.get()), floor.offset(0, 0, 2));
        assertTrue(level.getBlockEntity(furnace) instanceof FurnaceBlockEntity); // the furnace type refuses blocks it doesn't list
        // A right-click with an empty hand opens the vanilla furnace menu on the mod's furnace.
        Game.useOn(p, ItemStack.EMPTY, furnace);
        assertEquals(MenuType.FURNACE, p.containerMenu.getType());
        p.closeContainer();

        BlockPos altar = floor.offset(-2, 0, 0).above(), lantern = floor.offset(-4, 0, 0).above();
        Game.useOn(p, new ItemStack(ModBlocks.SPIRIT_ALTAR.get()), floor.offset(-2, 0, 0));
        Game.useOn(p, new ItemStack(DecoBlocks.STONE_LANTERN.get()), floor.offset(-4, 0, 0));
        // Shape maxima are measured in blocks: the altar reaches 10/16 of a block high, and the
        // lantern reaches 13/16 of a block along X.
        assertEquals(10 / 16.0, level.getBlockState(altar).getShape(level, altar).max(Direction.Axis.Y), 1e-9);
        assertEquals(13 / 16.0, level.getBlockState(lantern).getShape(level, lantern).max(Direction.Axis.X), 1e-9);
    }

    @Test
    void i14CreativeTabsListEveryModItemOnce() {
        Set<Item> listed = new HashSet<>();
        int tabs = 0;
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            // Only tabs whose registry key is in the seldatec namespace are counted. Vanilla tabs
            // are skipped.
            if (!"seldatec".equals(BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab).getNamespace())) continue;
            tabs++;
            List<Item> items = tab.getDisplayItems().stream().map(ItemStack::getItem).toList();
            // If an item is listed twice, the tab's list is longer than its set, which fails with
            // the tab's name.
            assertEquals(items.size(), new HashSet<>(items).size(), "an item listed twice in " + tab.getDisplayName().getString());
            listed.addAll(items);
        }
        // Exactly two mod tabs must exist.
        assertEquals(2, tabs);
        // Every registered item whose id starts with seldatec: but sits in no tab is collected, so
        // a failure names each missing id.
        List<String> missing = BuiltInRegistries.ITEM.stream().filter(i -> !listed.contains(i))
                .map(i -> BuiltInRegistries.ITEM.getKey(i).toString()).filter(id -> id.startsWith("seldatec:")).toList();
        assertEquals(List.of(), missing);
    }

    @Test
    void e15GraveCairnGivesTheItemsBackToItsOwnerOnly() {
        ServerPlayer p = Game.player(), stranger = Game.player(false);
        p.getInventory().add(new ItemStack(ModItems.DEMON_HORN.get(), 5));
        Game.run(p, "realm go spirit");
        ServerLevel realm = p.level();
        p.hurtServer(realm, realm.damageSources().generic(), 1000F); // inside a realm death is not turned aside
        assertFalse(p.isAlive());
        Game.server().getPlayerList().respawn(p);
        // After the respawn the horns are no longer in the inventory; they sit sealed in the
        // grave.
        assertEquals(0, Game.count(p, ModItems.DEMON_HORN.get()));
        // The first grave recorded for p holds the cairn's position and the sealed stacks. Their
        // counts are summed for the message checked at the end.
        GraveAttachments.Grave grave = GraveAttachments.get(p).get(0);
        BlockPos cairn = grave.pos();
        int sealed = grave.items().stream().mapToInt(ItemStack::getCount).sum();

        for (ServerPlayer s : List.of(stranger, p)) {
            // Both players stand one block east of the cairn, so that each one's right-click
            // reaches it.
            s.teleport(new TeleportTransition(realm, Vec3.atBottomCenterOf(cairn.offset(1, 0, 0)), Vec3.ZERO, 0F, 0F, TeleportTransition.DO_NOTHING));
        }
        Game.useOn(stranger, ItemStack.EMPTY, cairn);
        // The stranger's only message is the refusal, so the cairn stays shut to anyone but the
        // owner.
        assertEquals(List.of("[overlay] The clerks' seal holds this cairn fast. It is not yours to open."), stranger.told);
        assertFalse(stranger.gameMode.destroyBlock(cairn)); // no one breaks a cairn in survival
        assertTrue(realm.getBlockState(cairn).is(ModBlocks.GRAVE_CAIRN.get()));

        // The owner's click hands the stacks back, removes the cairn block and deletes the grave
        // record.
        Game.useOn(p, ItemStack.EMPTY, cairn);
        assertEquals(5, Game.count(p, ModItems.DEMON_HORN.get()));
        assertTrue(realm.getBlockState(cairn).isAir());
        assertTrue(GraveAttachments.get(p).isEmpty());
        assertTrue(p.told.contains("The stones part. Your effects return to you (" + sealed + " items)."), p.told.toString());
    }
}
