/*
 * Checks the feast items: eating meat, laying souls to rest or guiding them on, and planting and
 * harvesting realm crops. Each feeds stat bonus points or energy under per-tier limits. Eating
 * goes through ItemUseTest.use followed by ticks, and block uses go through Game.useOn. Both clear
 * the player's messages first, so told.get(0) is the first message of that use. Players are
 * non-operators unless a command must set race or realm.
 */
package com.seldatec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.seldatec.block.ModBlocks;
import com.seldatec.energy.EnergyAttachments;
import com.seldatec.energy.EnergyManager;
import com.seldatec.feast.FeastItems;
import com.seldatec.feast.FeastKind;
import com.seldatec.feast.RealmCropBlock;
import com.seldatec.item.ModItems;
import com.seldatec.stats.StatAttachments;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

class FeastTest {

    /** Starts eating the held stack and chews until the meal is done. */
    private static void eat(ServerPlayer p, ItemStack food) {
        // ItemUseTest.use clears the player's messages first, so afterwards told holds only this
        // meal's messages. The 45 ticks let the meal finish before anything is read.
        ItemUseTest.use(p, food);
        Game.tick(45);
    }

    @Test
    void i5DemonMeatWithinTheQuota() {
        ServerPlayer p = Game.player(false);
        // Seven pieces of tier-2 demon meat: each meal gives 2 points, and five meals fill this
        // tier's quota of 10.
        ItemStack meat = new ItemStack(FeastItems.meat(FeastKind.DEMON_MEAT, 2), 7);
        eat(p, meat);
        assertEquals(6, meat.getCount());
        assertEquals(2, StatAttachments.getBonus(p));
        assertTrue(p.told.get(0).startsWith("[overlay] Tier 2 Demon Meat: +2 stat points (1/5 of this tier)"), p.told.toString());
        // Four more meals make five in all: 5 × 2 = 10 points.
        for (int i = 0; i < 4; i++) eat(p, meat);
        assertEquals(10, StatAttachments.getBonus(p));
        // A sixth meal is still eaten, leaving one piece of seven, but adds nothing past the
        // quota.
        eat(p, meat);
        assertEquals(1, meat.getCount());
        assertEquals(10, StatAttachments.getBonus(p));
        assertTrue(p.told.get(0).startsWith("[overlay] Tier 2 Demon Meat: no more strength to gain here (5/5)"), p.told.toString());
    }

    @Test
    void i5SoulsRitesAndSeeds() {
        ServerPlayer p = Game.player(false);
        p.teleportTo(-5200.5, 64, -5000.5);
        ServerLevel level = p.level();
        ItemStack soul = new ItemStack(FeastItems.meat(FeastKind.SOUL, 3), 2);
        // A human cannot devour a soul: the use fails, no eating starts and the stack is kept.
        assertEquals(InteractionResult.FAIL, ItemUseTest.use(p, soul));
        assertEquals(List.of("[overlay] Only demons and half-demons can devour a soul."), p.told);
        assertFalse(p.isUsingItem());

        ItemUseTest.use(p, ModItems.SPIRIT_AWAKENING_STONE.get());
        BlockPos ground = p.blockPosition().below().relative(Direction.EAST, 2);
        // After the spirit awakening stone, using the soul on plain ground passes instead of
        // succeeding.
        assertEquals(InteractionResult.PASS, Game.useOn(p, soul, ground));
        BlockPos grave = ground.above();
        level.setBlock(grave, ModBlocks.SPIRIT_GRAVE.get().defaultBlockState(), 3);
        // The soul is used on the grave block itself: a tier-3 soul gives 3 points and spends one
        // of the two.
        assertEquals(InteractionResult.SUCCESS, Game.useOn(p, soul, grave));
        assertEquals(1, soul.getCount());
        assertEquals(3, StatAttachments.getBonus(p));
        assertTrue(p.told.get(0).startsWith("[overlay] Tier 3 Soul laid to rest: +3 stat points (1/5 of this tier)"), p.told.toString());

        ItemStack seeds = new ItemStack(FeastItems.BLOODROOT_SEEDS.get(), 3);
        // The soil is four blocks west of the ground under the grave. Seeds used on its top put
        // the crop one block up and spend one seed.
        BlockPos soil = ground.relative(Direction.WEST, 4);
        assertEquals(InteractionResult.SUCCESS, Game.useOn(p, seeds, soil));
        assertTrue(level.getBlockState(soil.above()).is(ModBlocks.BLOODROOT_CROP.get()));
        assertEquals(2, seeds.getCount());
        // Seeds used on grave.above(3), three blocks over the grave, are refused.
        assertEquals(InteractionResult.FAIL, Game.useOn(p, seeds, grave.above(3)));

        ServerPlayer official = Game.player();
        Game.run(official, "race set cosmic_official");
        ItemStack guided = new ItemStack(FeastItems.meat(FeastKind.SOUL, 2));
        // In the overworld a Cosmic Official is only told where to take the soul. The use
        // succeeds, yet the stack keeps its one piece.
        assertEquals(InteractionResult.SUCCESS, Game.useOn(official, guided, official.blockPosition().below()));
        assertEquals(List.of("[overlay] Souls are guided to judgment in Reikai. Take it there and right-click the ground."), official.told);
        assertEquals(1, guided.getCount());
        Game.run(official, "realm go spirit");
        // In the spirit realm the same use grants 2 points for the tier-2 soul and empties the
        // stack.
        Game.useOn(official, guided, official.blockPosition().below());
        assertTrue(official.told.get(0).startsWith("[overlay] Tier 2 Soul guided on to judgment: +2 stat points"), official.told.toString());
        assertTrue(guided.isEmpty());
    }

    @Test
    void i5RealmPlantsGrowWildAndFeed() {
        ServerPlayer p = Game.player();
        Game.run(p, "race set demon");
        Game.run(p, "realm go demon");
        ServerLevel makai = p.level();
        Game.tick(80); // fresh Makai chunks get their wild bloodroot
        BlockPos crop = null;
        // Searches an 81 by 81 square centred on the player for the first surface block that is a
        // bloodroot crop, stopping once one is found. A miss leaves crop null and fails the next
        // check. WORLD_SURFACE height is one above the top block, hence the minus one.
        for (int dx = -40; dx <= 40 && crop == null; dx++) {
            for (int dz = -40; dz <= 40 && crop == null; dz++) {
                int x = p.getBlockX() + dx, z = p.getBlockZ() + dz;
                BlockPos at = new BlockPos(x, makai.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) - 1, z);
                if (makai.getBlockState(at).is(ModBlocks.BLOODROOT_CROP.get())) crop = at;
            }
        }
        // The wild crop is found fully grown, at age 7.
        assertEquals(7, makai.getBlockState(crop).getValue(RealmCropBlock.AGE));
        assertTrue(p.gameMode.destroyBlock(crop));
        // Drops are summed over every bloodroot item entity within one block of the broken crop:
        // two roots in all.
        int roots = makai.getEntitiesOfClass(ItemEntity.class, new AABB(crop).inflate(1),
                e -> e.getItem().is(FeastItems.BLOODROOT.get())).stream().mapToInt(e -> e.getItem().getCount()).sum();
        assertEquals(2, roots);

        // Starting from zero energy makes the gain exact: one root restores 15% of the maximum and
        // leaves one of two.
        EnergyAttachments.setEnergy(p, 0);
        ItemStack root = new ItemStack(FeastItems.BLOODROOT.get(), 2);
        assertEquals(InteractionResult.SUCCESS, ItemUseTest.use(p, root));
        assertEquals(1, root.getCount());
        assertEquals(0.15 * EnergyManager.maxEnergy(p), EnergyAttachments.getEnergy(p), 1e-9);

        ServerPlayer human = Game.player(false);
        // A human gets nothing from the remaining root, and the use fails.
        assertEquals(InteractionResult.FAIL, ItemUseTest.use(human, root));
        assertEquals(List.of("[overlay] It has nothing to give you right now."), human.told);
    }
}
