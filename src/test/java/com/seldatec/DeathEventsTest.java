/*
 * Covers death handling: a player's drops sealed in a cairn that is rebuilt if missing on respawn,
 * kill drops gated by static chance fields, and a beast partner bond ended by either side's death,
 * even while the owner is offline. Each test runs at its own distant spot, so drops and blocks
 * from one test don't reach another. The chance test saves the static chances and restores them in
 * a finally block.
 */
package com.seldatec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.seldatec.artifact.ArtifactDrops;
import com.seldatec.block.ModBlocks;
import com.seldatec.death.GraveAttachments;
import com.seldatec.entity.HakushoMob;
import com.seldatec.entity.MobKind;
import com.seldatec.feast.FeastEvents;
import com.seldatec.feast.FeastItems;
import com.seldatec.feast.FeastKind;
import com.seldatec.item.ModItems;
import com.seldatec.materials.MaterialEvents;
import com.seldatec.mob.TierMobs;
import com.seldatec.partner.PartnerAttachments;
import com.seldatec.race.ModAttachments;
import com.seldatec.race.Race;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

class DeathEventsTest {

    /** The stacks lying on the ground around the spot, by item. */
    private static List<ItemStack> dropped(ServerLevel level, double x, double z) {
        // The box spans 4 by 4 blocks across the full build height, so stacks are counted however
        // far they fell or bounced vertically.
        return level.getEntitiesOfClass(ItemEntity.class, new AABB(x - 2, -64, z - 2, x + 2, 320, z + 2))
                .stream().map(ItemEntity::getItem).toList();
    }

    @Test
    void e15GraveSealsTheDropsAndComesBack() {
        ServerPlayer p = Game.player(), killer = Game.player();
        Game.run(p, "race set demon"); // a human's killing blow would take the death door instead
        p.teleportTo(-15000.5, 64, 15000.5);
        Game.tick(1);
        p.getInventory().add(new ItemStack(ModItems.DEMON_HORN.get(), 5));
        Game.kill(killer, p);
        ServerLevel level = p.level();
        // Nothing lies on the ground because the five horns went into the grave.
        assertTrue(dropped(level, -15000.5, 15000.5).isEmpty());
        GraveAttachments.Grave grave = GraveAttachments.get(p).get(0);
        BlockPos cairn = grave.pos();
        assertTrue(level.getBlockState(cairn).is(ModBlocks.GRAVE_CAIRN.get()));
        assertTrue(grave.items().stream().anyMatch(s -> s.is(ModItems.DEMON_HORN.get()) && s.getCount() == 5));
        // The killer's last message names their right to open the cairn first.
        assertTrue(killer.told.get(killer.told.size() - 1).endsWith("As their killer, you may open it before they do."));

        // The cairn is removed, then the respawn puts it back at the same position and tells the
        // owner its coordinates.
        level.removeBlock(cairn, false);
        Game.server().getPlayerList().respawn(p);
        assertTrue(level.getBlockState(cairn).is(ModBlocks.GRAVE_CAIRN.get()));
        assertEquals("The Reikai clerks sealed your effects in a cairn at " + cairn.getX() + ", " + cairn.getY() + ", "
                + cairn.getZ() + " in the Overworld. Walk back and open it.", p.told.get(p.told.size() - 1));
    }

    @Test
    void e15KillsDropMaterialFeastAndArtifactWhenTheRollSays() {
        ServerPlayer p = Game.player();
        p.teleportTo(-15200.5, 64, 15000.5);
        Game.tick(1);
        ServerLevel level = p.level();
        // The shared chances are saved before they are forced, so the finally block can restore
        // them.
        double material = MaterialEvents.DROP_CHANCE, meat = FeastEvents.DEMON_MEAT_CHANCE, soul = FeastEvents.DEMON_SOUL_CHANCE,
                art = ArtifactDrops.CHANCE_PER_TIER;
        try {
            // Chances of 1 force the material, meat and artifact drops, and a soul chance of 0
            // keeps the soul out, which gives exactly three stacks.
            MaterialEvents.DROP_CHANCE = 1;
            FeastEvents.DEMON_MEAT_CHANCE = 1;
            FeastEvents.DEMON_SOUL_CHANCE = 0;
            ArtifactDrops.CHANCE_PER_TIER = 1;
            LivingEntity demon = TierMobs.spawn(level, Race.DEMON, 2, p.position().add(3, 0, 0));
            Game.kill(p, demon);
            List<ItemStack> drops = dropped(level, demon.getX(), demon.getZ());
            assertEquals(3, drops.size(), drops.toString());
            assertTrue(drops.stream().anyMatch(s -> s.is(ModItems.DEMON_HORN.get())), drops.toString());
            assertTrue(drops.stream().anyMatch(s -> s.is(FeastItems.meat(FeastKind.DEMON_MEAT, 2))), drops.toString());
            // Counts are set to zero, so any stack from the first kill inside the second kill's
            // box reads empty.
            drops.forEach(s -> s.setCount(0));

            MaterialEvents.DROP_CHANCE = 0;
            FeastEvents.DEMON_MEAT_CHANCE = 0;
            ArtifactDrops.CHANCE_PER_TIER = 0;
            LivingEntity other = TierMobs.spawn(level, Race.DEMON, 2, p.position().add(0, 0, 6));
            Game.kill(p, other);
            // allMatch also passes when nothing dropped at all.
            assertTrue(dropped(level, other.getX(), other.getZ()).stream().allMatch(ItemStack::isEmpty));

            HakushoMob ancient = HakushoMob.spawn(level, MobKind.ANCIENT_DEMON_WING, 1, p.position().add(-6, 0, 0));
            Game.kill(p, ancient); // ancient demons always feed: their meat and a soul
            assertTrue(dropped(level, ancient.getX(), ancient.getZ()).stream()
                    .anyMatch(s -> s.is(FeastItems.meat(FeastKind.SOUL, 8))));
        } finally {
            MaterialEvents.DROP_CHANCE = material;
            FeastEvents.DEMON_MEAT_CHANCE = meat;
            FeastEvents.DEMON_SOUL_CHANCE = soul;
            ArtifactDrops.CHANCE_PER_TIER = art;
        }
    }

    @Test
    void e15BeastDeathTakesThePartner() {
        ServerPlayer p = Game.player(), foe = Game.player();
        p.teleportTo(-15400.5, 64, 15000.5);
        Game.run(p, "partner egg");
        p.getInventory().clearContent(); // nothing to seal in a cairn by the partner
        // The partner's id is kept as a string and parsed back to a UUID to find the entity.
        HakushoMob partner = (HakushoMob) p.level().getEntity(UUID.fromString(PartnerAttachments.partnerId(p)));
        Game.kill(foe, p);
        assertFalse(partner.isAlive());
        // Both the bond and the race are undone: the id becomes empty and the player is human
        // again.
        assertEquals("", PartnerAttachments.partnerId(p));
        assertEquals(Race.HUMAN, ModAttachments.get(p));
        assertTrue(p.told.get(p.told.size() - 1).startsWith("Your body fails, and the bond fails with it: "), p.told.toString());

        ServerPlayer owner = Game.player();
        owner.teleportTo(-15400.5, 64, 15010.5);
        Game.run(owner, "partner egg");
        HakushoMob mob = (HakushoMob) owner.level().getEntity(UUID.fromString(PartnerAttachments.partnerId(owner)));
        // The owner is removed from the player list before the kill, so the notice can't reach
        // them at once.
        Game.server().getPlayerList().remove(owner);
        Game.kill(foe, mob); // the partner dies while its owner is away
        // A new player with the same name joins, and must find the queued notice and the cleared
        // bond waiting.
        ServerPlayer back = new ServerPlayer(Game.server(), Game.overworld(), owner.getName().getString());
        Game.server().getPlayerList().placeNewPlayer(back);
        assertTrue(back.told.contains("Your partner has fallen. The bond tears and everything you were goes with them."), back.told.toString());
        assertEquals("", PartnerAttachments.partnerId(back));
    }
}
