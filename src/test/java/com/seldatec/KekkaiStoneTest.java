/*
 * Follows one kekkai stone from placement to dissolving. A second stone placed too close is
 * refused, and none of that stack is lost across the inventory and dropped items. Using the stone
 * opens a menu for the owner only. In that menu the slot named for the guest binds him, and the
 * dissolve slot acts only on a quick-move click. Dissolving removes both the barrier and the block
 * and drops a single stone item.
 */
package com.seldatec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.seldatec.block.ModBlocks;
import com.seldatec.claim.Kekkai;
import com.seldatec.claim.KekkaiMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

class KekkaiStoneTest {

    @Test
    void i7StonePlacedRaisesABarrierAndItsMenuDissolvesIt() {
        ServerPlayer p = Game.player(false);
        ServerPlayer guest = Game.player(false);
        p.teleportTo(-7000.5, 64, 7000.5);
        guest.teleportTo(-6998.5, 64, 7000.5);
        BlockPos stone = new BlockPos(-7002, 64, 7000);
        // The item is used on the block below, so the stone lands at the stone position, which
        // atStone then looks up.
        Game.useOn(p, new ItemStack(ModBlocks.KEKKAI_STONE.get()), stone.below());
        Kekkai.Barrier b = Kekkai.atStone(p.level(), stone);
        assertNotNull(b);
        assertEquals(List.of("You press the seals into the earth. A kekkai rises, " + (b.radius * 2 + 1)
                + " paces across, reaching sky to bedrock."), p.told);

        // A full stack in a full inventory: the stone that can't rise is dropped, not lost.
        ItemStack second = new ItemStack(ModBlocks.KEKKAI_STONE.get());
        second.setCount(second.getMaxStackSize());
        for (int i = 0; i < 36; i++) guest.getInventory().setItem(i, new ItemStack(Items.PAPER, 64));
        // This spot lies radius + 2 blocks east of the first stone, inside the spacing the first
        // barrier forbids; with a radius of 8 it is 10 blocks away.
        Game.useOn(guest, second, stone.below().relative(Direction.EAST, b.radius + 2));
        assertEquals(List.of("Another kekkai already lies too close to this ground."), guest.told);
        assertTrue(guest.level().getBlockState(stone.relative(Direction.EAST, b.radius + 2)).isAir());
        // The total adds the stones still held to the stone item entities within three blocks of
        // the guest. A stone with no room in the full inventory therefore still counts toward the
        // full stack size.
        assertEquals(second.getMaxStackSize(), Game.count(guest, ModBlocks.KEKKAI_STONE.get().asItem())
                + guest.level().getEntitiesOfClass(ItemEntity.class, new AABB(guest.blockPosition()).inflate(3),
                        e -> e.getItem().is(ModBlocks.KEKKAI_STONE.get().asItem())).size());

        // An empty hand used on the stone by a player who does not own it must not open the menu.
        Game.useOn(guest, ItemStack.EMPTY, stone);
        assertFalse(guest.containerMenu instanceof KekkaiMenu);
        Game.useOn(p, ItemStack.EMPTY, stone);
        KekkaiMenu menu = (KekkaiMenu) p.containerMenu;
        assertEquals("Dissolve the kekkai", menu.getSlot(25).getItem().getHoverName().getString());
        assertEquals(guest.getName().getString(), menu.getSlot(10).getItem().getHoverName().getString());
        // A pickup click on the slot carrying the guest's name binds that guest to the barrier.
        menu.clicked(10, 0, ContainerInput.PICKUP, p);
        assertTrue(b.bound.containsKey(guest.getUUID()));

        // A plain pickup on the dissolve slot leaves the barrier standing; only the quick-move
        // click below dissolves it.
        menu.clicked(25, 0, ContainerInput.PICKUP, p);
        assertNotNull(Kekkai.atStone(p.level(), stone));
        menu.clicked(25, 0, ContainerInput.QUICK_MOVE, p);
        assertNull(Kekkai.atStone(p.level(), stone));
        assertTrue(p.level().getBlockState(stone).isAir());
        assertTrue(p.told.contains("The seals burn away. The kekkai is gone."), p.told.toString());
        assertFalse(p.containerMenu instanceof KekkaiMenu);
        // Exactly one stone item is dropped at the removed block, and none is left in its place.
        assertEquals(1, p.level().getEntitiesOfClass(ItemEntity.class, new AABB(stone).inflate(1),
                e -> e.getItem().is(ModBlocks.KEKKAI_STONE.get().asItem())).size());
    }
}
