/*
 * Checks an arena core placed in the world: using it inspects its state, and offering Spirit
 * Crystals renews a spent seal. The core is set for arena 1, three blocks from the player, and
 * each step reads the overlay text the player was told. The spent state is forced by writing
 * tournament progress into level data instead of fighting.
 */
package com.seldatec;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.seldatec.block.ArenaCoreBlock;
import com.seldatec.entity.TournamentManager;
import com.seldatec.item.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;

class ArenaCoreTest {

    @Test
    void i10InspectAndRenewTheSeal() {
        ServerPlayer p = Game.player(false);
        p.teleportTo(9000.5, 64, 9000.5);
        ServerLevel level = p.level();
        BlockPos core = new BlockPos(9003, 63, 9000);
        // Flag 3 updates neighbours and sends the change to clients.
        level.setBlock(core, ArenaCoreBlock.of(1), 3);
        ItemStack crystals = new ItemStack(ModItems.SPIRIT_CRYSTAL.get(), 40);

        assertEquals(InteractionResult.SUCCESS, Game.useOn(p, ItemStack.EMPTY, core));
        assertEquals(List.of("[overlay] Xuanwu's Chamber: open. Stand on the stage to call the first of 1 champions."), p.told);
        assertEquals(InteractionResult.FAIL, Game.useOn(p, crystals, core));
        assertEquals(List.of("[overlay] Xuanwu's Chamber is already open. Stand on the stage to begin."), p.told);

        // One beaten champion out of one is enough to mark the chamber spent.
        level.setData(TournamentManager.PROGRESS.get(), Map.of(TournamentManager.keyOf(1, core), 1)); // its champion fell
        Game.useOn(p, new ItemStack(ModItems.BRIMSTONE_SHARD.get()), core); // any other item inspects
        assertEquals(List.of("[overlay] Xuanwu's Chamber: spent for good. Offer 64 Spirit Crystals to call its champions back."), p.told);
        assertEquals(InteractionResult.FAIL, Game.useOn(p, crystals, core));
        // 40 crystals fall short of the 64 asked, so none are taken.
        assertEquals(List.of("[overlay] The seal wants 64 Spirit Crystals. You carry 40."), p.told);
        assertEquals(40, crystals.getCount());

        p.getInventory().add(new ItemStack(ModItems.SPIRIT_CRYSTAL.get(), 30));
        // 30 more bring the total to 70; taking 64 leaves the 6 counted below, and the beaten
        // count goes back to 0.
        assertEquals(InteractionResult.SUCCESS, Game.useOn(p, crystals, core));
        assertEquals(List.of(p.getName().getString() + " renews the Xuanwu's Chamber seal. Its champions will answer again."), p.told);
        assertEquals(0, TournamentManager.beaten(level, core, 1));
        assertEquals(6, Game.count(p, ModItems.SPIRIT_CRYSTAL.get()));
    }
}
