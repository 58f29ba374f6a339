/*
 * Follows a newly joined player through the quest hooks. Joining sends a welcome message and puts
 * a Spirit Codex in hotbar slot 0. Picking a race completes Awaken at the next once-a-second
 * check. A mob kill, a vault stone placement and a feast each raise their own counter. The run
 * ends by eating cake at zero energy, which refills two percent of maximum energy.
 */
package com.seldatec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.seldatec.block.ModBlocks;
import com.seldatec.energy.EnergyAttachments;
import com.seldatec.energy.EnergyManager;
import com.seldatec.feast.FeastItems;
import com.seldatec.item.ModItems;
import com.seldatec.mob.TierMobs;
import com.seldatec.quest.QuestAttachments;
import com.seldatec.race.Race;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

class QuestEventsTest {

    @Test
    void e11WelcomeCodexCountersAndCompletion() {
        // The player is built directly and placed through the player list, so the join hooks fire
        // as they would on a login.
        ServerPlayer p = new ServerPlayer(Game.server(), Game.overworld(), "Newcomer");
        Game.server().getPlayerList().placeNewPlayer(p);
        assertEquals("Welcome to SeldaTec. Everything runs through the K menu:", p.told.get(0));
        assertTrue(p.told.contains("You received a Spirit Codex. Right-click it to learn how everything works, or type /quests."));
        assertTrue(p.getInventory().getItem(0).is(ModItems.SPIRIT_CODEX.get()));

        Game.server().getPlayerList().op(p.getUUID());
        p.teleportTo(22000.5, 64, 22000.5); // away from the spawn the other tests share
        Game.run(p, "race set demon");
        Game.tick(20); // quests are checked once a second
        assertTrue(p.told.contains("[overlay] Quest complete: Awaken"), p.told.toString());

        ServerLevel level = p.level();
        LivingEntity mob = TierMobs.spawn(level, Race.DEMON, 1, p.position().add(3, 0, 0));
        Game.kill(p, mob);
        // One kill of a tier mob raises both the general kills counter and the mob_kills counter.
        assertEquals(1, QuestAttachments.counter(p, "kills"));
        assertEquals(1, QuestAttachments.counter(p, "mob_kills"));

        // The spot one block down and two blocks east of the player is the ground, so the vault
        // stone lands on top of it.
        BlockPos ground = p.blockPosition().offset(2, -1, 0);
        Game.useOn(p, new ItemStack(ModBlocks.VAULT_STONE.get()), ground);
        assertEquals(1, QuestAttachments.counter(p, "placed_vault"));

        ItemUseTest.use(p, FeastItems.BLOODROOT.get());
        assertEquals(1, QuestAttachments.counter(p, "feasts"));
        Game.tick(20);
        // first_taste is only marked done after the next quest check, which is why 20 ticks pass
        // after the feast.
        assertTrue(QuestAttachments.done(p).contains("first_taste"));

        BlockPos cake = ground.offset(0, 0, 3);
        level.setBlock(cake, Blocks.CAKE.defaultBlockState(), 3);
        EnergyAttachments.setEnergy(p, 0);
        // A negative food amount lowers the hunger bar, which the cake needs before the empty-hand
        // click will eat a slice.
        p.getFoodData().eat(-4, 0F);
        Game.useOn(p, ItemStack.EMPTY, cake);
        // From zero energy a single slice gives maxEnergy times 0.02; for a maximum of 500 that is
        // 10.
        assertEquals(EnergyManager.maxEnergy(p) * 0.02, EnergyAttachments.getEnergy(p), 1e-9);
    }
}
