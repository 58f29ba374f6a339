/*
 * Tests the kekkai claim from its stone to its collapse, and the spirit lantern ward. raise places
 * a kekkai stone for an owner and looks the barrier up at the placed block; each test raises its
 * own at a z 200 blocks from the last. The tests drive break, place, bucket, pearl, piston,
 * explosion and attack paths, either through the player's game mode or by posting NeoForge events
 * directly, and read cancellation or the blocks left behind. Refusals are checked through the
 * overlay text the player was told.
 */
package com.seldatec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.seldatec.block.ModBlocks;
import com.seldatec.claim.Kekkai;
import com.seldatec.claim.KekkaiBubble;
import com.seldatec.claim.Wards;
import com.seldatec.town.Hub;
import com.seldatec.town.TownNpc;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.level.PistonEvent;

class ClaimEventsTest {

    /** An owner's kekkai raised from a stone placed at x, z on the grass. */
    private static Kekkai.Barrier raise(ServerPlayer owner, int x, int z) {
        owner.teleportTo(x + 0.5, 64, z + 0.5);
        Game.tick(1); // the chunks around the player load
        // Using the stone on the grass top at y 63 places it at y 64, where atStone then finds the
        // barrier.
        Game.useOn(owner, new ItemStack(ModBlocks.KEKKAI_STONE.get()), new BlockPos(x + 1, 63, z));
        return Kekkai.atStone(owner.level(), new BlockPos(x + 1, 64, z));
    }

    @Test
    void e13KekkaiRefusesAStrangersBreak() {
        ServerPlayer owner = Game.player(), stranger = Game.player(false);
        Kekkai.Barrier b = raise(owner, 13000, -13000);
        // The reported width is the diameter, radius * 2 + 1 blocks.
        assertEquals("You press the seals into the earth. A kekkai rises, " + (b.radius * 2 + 1)
                + " paces across, reaching sky to bedrock.", owner.told.get(0));
        ServerLevel level = owner.level();
        // The bubble entity is found in the stone's block box and must share the barrier's radius.
        KekkaiBubble bubble = level.getEntitiesOfClass(KekkaiBubble.class, new AABB(new BlockPos(b.cx, b.cy, b.cz))).get(0);
        assertEquals(b.radius, bubble.radius());

        BlockPos dirt = new BlockPos(13005, 63, -13000);
        stranger.teleportTo(13005.5, 64, -12999.5);
        // Five blocks from the stone the stranger's break is refused and the grass stays.
        stranger.gameMode.destroyBlock(dirt);
        assertTrue(level.getBlockState(dirt).is(Blocks.GRASS_BLOCK));
        assertEquals(List.of("[overlay] The kekkai of " + owner.getName().getString() + " pushes your hand back."), stranger.told);
        owner.gameMode.destroyBlock(dirt);
        assertTrue(level.getBlockState(dirt).isAir());

        ServerPlayer ally = Game.player(false);
        Game.run(owner, "kekkai bind " + ally.getName().getString());
        ally.teleportTo(13005.5, 64, -12999.5);
        // Placing against the block under the broken spot fills it with marble, so a bound ally
        // can build.
        Game.useOn(ally, new ItemStack(ModBlocks.SPIRIT_MARBLE.get()), dirt.below());
        assertTrue(level.getBlockState(dirt).is(ModBlocks.SPIRIT_MARBLE.get()));
        // Earlier messages are cleared so only the unseal refusal is compared.
        ally.told.clear();
        ally.gameMode.destroyBlock(new BlockPos(b.cx, b.cy, b.cz)); // a bound ally builds, but may not unseal
        assertEquals(b, Kekkai.atStone(level, new BlockPos(b.cx, b.cy, b.cz)));
        assertEquals(List.of("[overlay] Only " + owner.getName().getString() + " can unseal this stone."), ally.told);
        owner.gameMode.destroyBlock(new BlockPos(b.cx, b.cy, b.cz));
        // The owner breaking the stone drops the whole barrier, so no kekkai covers the dirt spot
        // any more.
        assertNull(Kekkai.at(level, dirt));
    }

    @Test
    void e13KekkaiGuardsPlaceUseEdgePistonPearlEntitiesBlastAndPvp() {
        ServerPlayer owner = Game.player(), stranger = Game.player(false);
        Kekkai.Barrier b = raise(owner, 13000, -12800);
        ServerLevel level = owner.level();
        // inside sits 3 east of the stone; outside lies 5 past the radius.
        BlockPos inside = new BlockPos(b.cx + 3, 63, b.cz), outside = new BlockPos(b.cx + b.radius + 5, 63, b.cz);

        stranger.teleportTo(b.cx + 3.5, 64, b.cz + 0.5);
        Game.useOn(stranger, new ItemStack(ModBlocks.SPIRIT_MARBLE.get()), inside);
        // The stranger's marble never appears above the inside block.
        assertTrue(level.getBlockState(inside.above()).isAir());
        stranger.teleportTo(outside.getX() + 0.5, 64, outside.getZ() + 0.5);
        Game.useOn(stranger, new ItemStack(new BucketItem(new Item.Properties().setId(
                ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace("lava_bucket"))))), outside);
        // The refusal is the last line told to the stranger.
        assertEquals("[overlay] The kekkai's edge repels that.", stranger.told.get(stranger.told.size() - 1));
        Game.useOn(stranger, new ItemStack(ModBlocks.SPIRIT_MARBLE.get()), outside); // a plain block by the edge is fine
        assertTrue(level.getBlockState(outside.above()).is(ModBlocks.SPIRIT_MARBLE.get()));

        // A pearl landing inside is cancelled for the stranger and allowed for the owner.
        var pearl = NeoForge.EVENT_BUS.post(new EntityTeleportEvent.EnderPearl(stranger, b.cx + 3.5, 64, b.cz + 0.5));
        assertTrue(pearl.isCanceled());
        assertFalse(NeoForge.EVENT_BUS.post(new EntityTeleportEvent.EnderPearl(owner, b.cx + 3.5, 64, b.cz + 0.5)).isCanceled());
        // The piston stands one block past the east edge, so facing west pushes into the claim and
        // facing east pushes away from it.
        BlockPos piston = new BlockPos(b.cx + b.radius + 1, 64, b.cz);
        assertTrue(NeoForge.EVENT_BUS.post(new PistonEvent.Pre(level, piston, Direction.WEST, null)).isCanceled());
        assertFalse(NeoForge.EVENT_BUS.post(new PistonEvent.Pre(level, piston, Direction.EAST, null)).isCanceled());
        List<BlockPos> blast = new ArrayList<>(List.of(inside, outside));
        // The detonate handler strips the inside position and leaves the outside one, which is why
        // the list is mutable.
        NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, blast));
        assertEquals(List.of(outside), blast);

        stranger.teleportTo(b.cx + 3.5, 64, b.cz + 0.5);
        TownNpc npc = TownNpc.spawn(level, Hub.HUMAN, 1, 0, inside.above());
        float npcHealth = npc.getHealth();
        stranger.attack(npc);
        // A town NPC inside the kekkai takes no damage from the stranger.
        assertEquals(npcHealth, npc.getHealth());
        owner.teleportTo(b.cx + 2.5, 64, b.cz + 0.5);
        float health = owner.getHealth();
        stranger.told.clear();
        // Damage sourced as the stranger's attack is dropped for the owner inside, and the
        // stranger is told why.
        owner.hurtServer(level, level.damageSources().playerAttack(stranger), 4F);
        assertEquals(health, owner.getHealth());
        assertEquals(List.of("[overlay] A kekkai shields them. Your strike dissolves."), stranger.told);
        Game.run(owner, "kekkai release");
    }

    @Test
    void e13KekkaiDecaysAndFallsWithItsStone() {
        ServerPlayer owner = Game.player();
        Kekkai.Barrier b = raise(owner, 13000, -12600);
        ServerLevel level = owner.level();
        BlockPos stone = new BlockPos(b.cx, b.cy, b.cz);
        // A hundred ticks with the owner online leave the barrier standing.
        Game.tick(100);
        assertEquals(b, Kekkai.atStone(level, stone)); // the owner is online: it stands
        // Taking the owner off the player list makes him offline for the decay check.
        Game.server().getPlayerList().remove(owner);
        // Moves the last sighting back one day more than the decay limit: for d decay days, (d +
        // 1) * 86,400,000 ms.
        b.lastSeen -= (Kekkai.DECAY_DAYS + 1) * 86_400_000L;
        Game.tick(100);
        // The next 100 ticks find the barrier overdue and remove it.
        assertNull(Kekkai.atStone(level, stone));
        Game.tick(40);
        // The bubble entity is gone within 40 more ticks.
        assertTrue(level.getEntitiesOfClass(KekkaiBubble.class, new AABB(stone)).isEmpty());

        ServerPlayer other = Game.player();
        Kekkai.Barrier c = raise(other, 13000, -12400);
        // The stone is removed directly from the level, not broken by a player, and the barrier
        // still falls within 100 ticks.
        level.removeBlock(new BlockPos(c.cx, c.cy, c.cz), false);
        Game.tick(100);
        assertNull(Kekkai.at(level, new BlockPos(c.cx, c.cy, c.cz)));
    }

    @Test
    void e14SpiritLanternWardsTheGround() {
        ServerPlayer p = Game.player();
        p.teleportTo(13500.5, 64, -12999.5);
        ServerLevel level = p.level();
        assertFalse(Wards.warded(level, 13520, 64, -13000));
        // The lantern lands at y 64, above the targeted block.
        Game.useOn(p, new ItemStack(ModBlocks.SPIRIT_LANTERN.get()), new BlockPos(13500, 63, -12999));
        // Ground 20 blocks east is warded; ground 40 blocks east is not.
        assertTrue(Wards.warded(level, 13520, 64, -13000));
        assertFalse(Wards.warded(level, 13540, 64, -13000));
        // Breaking the lantern lifts the ward it gave.
        p.gameMode.destroyBlock(new BlockPos(13500, 64, -12999));
        assertFalse(Wards.warded(level, 13520, 64, -13000));
    }
}
