/*
 * Covers the timed ways in and out of realms. A demon's blood core channels a Rift Walk to Makai
 * that moving breaks. A sneaking empty-hand Homeward channel is broken by damage. A key used
 * inside a realm must wait for the way to settle. A far-way Trespass fails without spending energy
 * once its crystals are gone. Sneaking on the spirit realm's shrine stone returns the player. A
 * killing blow diverts a human into the spirit realm only once per cooldown.
 */
package com.seldatec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.seldatec.energy.EnergyAttachments;
import com.seldatec.item.ModItems;
import com.seldatec.realm.Realm;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;

class RealmTravelTest {

    /**
     * Returns the latest message the player received, or an empty string when none has arrived
     * yet.
     */
    private static String last(ServerPlayer p) {
        return p.told.isEmpty() ? "" : p.told.get(p.told.size() - 1);
    }

    @Test
    void e12KeyChannelAndHomeward() {
        ServerPlayer p = Game.player();
        p.teleportTo(23000.5, 64, 23000.5); // away from the spawn the other tests share
        Game.run(p, "race set demon");
        Game.run(p, "energy fill");
        ItemUseTest.use(p, ModItems.DEMON_BLOOD_CORE.get());
        assertEquals("[overlay] Rift Walk: opening the way to Makai (Demon World) (home). Hold still.", last(p));
        // Moving two blocks and then waiting one tick is enough to break the channel.
        p.teleportTo(p.getX() + 2, 64, p.getZ());
        Game.tick(1);
        assertEquals("[overlay] Rift Walk broken: you moved.", last(p));

        // The blood core is now in the main hand, so using it again starts a new channel, and 100
        // ticks later the player is in Makai.
        ItemUseTest.use(p, p.getMainHandItem());
        Game.tick(100);
        assertEquals(Realm.DEMON.key(), p.level().dimension(), p.told.toString());

        // homeward: sneak and right-click a block with an empty hand, then hold still
        p.setShiftKeyDown(true);
        // The block under the player's feet is the target for the sneaking empty-hand click.
        BlockPos floor = p.blockPosition().below();
        Game.useOn(p, ItemStack.EMPTY, floor);
        assertEquals("[overlay] Homeward: the veil thins around you. Hold still for 10s.", last(p));
        ServerLevel makai = p.level();
        // Even 1 point of damage breaks Homeward on the next tick.
        p.hurtServer(makai, makai.damageSources().generic(), 1F);
        Game.tick(1);
        assertEquals("[overlay] Homeward broken: you were struck.", last(p));
        Game.useOn(p, ItemStack.EMPTY, floor);
        // 205 ticks covers the 10-second hold, which is 200 ticks, with a few ticks to spare.
        Game.tick(205);
        p.setShiftKeyDown(false);
        assertEquals(Level.OVERWORLD, p.level().dimension());
        assertTrue(p.told.contains("[overlay] You return to the mortal world."));

        // with the key: return from inside a realm once the way has settled
        Game.run(p, "realm go demon");
        ItemUseTest.use(p, ModItems.DEMON_BLOOD_CORE.get());
        assertTrue(last(p).startsWith("[overlay] The way is still settling. Wait "), last(p));
        // 200 ticks lets the way settle before the key is used a second time.
        Game.tick(200);
        ItemUseTest.use(p, p.getMainHandItem());
        assertEquals("[overlay] The way home opens. Hold still for 4s.", last(p));
        // 85 ticks covers the 4-second hold, which is 80 ticks.
        Game.tick(85);
        assertEquals(Level.OVERWORLD, p.level().dimension());
    }

    @Test
    void e12FarWayKeepsEnergyWhenItsShardsAreGone() {
        ServerPlayer p = Game.player();
        p.teleportTo(23300.5, 64, 23000.5);
        Game.run(p, "race set demon");
        Game.run(p, "energy fill");
        double full = EnergyAttachments.getEnergy(p);
        // Two crystals are the far way's cost, which is checked again when the channel ends.
        p.getInventory().add(new ItemStack(ModItems.SPIRIT_CRYSTAL.get(), 2));
        // Sneaking while using the core picks the far way to the spirit realm instead of the home
        // way to Makai.
        p.setShiftKeyDown(true);
        ItemUseTest.use(p, ModItems.DEMON_BLOOD_CORE.get());
        p.setShiftKeyDown(false);
        assertEquals("[overlay] Trespass: opening the way to " + Realm.SPIRIT.getDisplayName()
                + " (the far way). Hold still.", last(p));
        Game.tick(150); // the early quests pay out crystals meanwhile
        for (int i = 0; i < p.getInventory().getContainerSize(); i++) {
            if (p.getInventory().getItem(i).is(ModItems.SPIRIT_CRYSTAL.get())) {
                p.getInventory().setItem(i, ItemStack.EMPTY); // dropped during the channel
            }
        }
        Game.tick(20);
        // With the crystals gone at the end of the channel the way fails, and energy stays at the
        // full amount to within 0.01.
        assertEquals("[overlay] The way fails: You still need: 2x Spirit Crystal.", last(p));
        assertEquals(full, EnergyAttachments.getEnergy(p), 0.01);
    }

    @Test
    void e12SneakOnTheShrineStoneReturns() {
        ServerPlayer p = Game.player();
        p.teleportTo(23200.5, 64, 23000.5);
        Game.run(p, "realm go spirit");
        ServerLevel reikai = p.level();
        // The player is put on the surface at the realm's origin, where the shrine stone is, and
        // sneaks there for 70 ticks.
        p.teleportTo(0.5, reikai.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, 0, 0), 0.5);
        p.setShiftKeyDown(true);
        Game.tick(70);
        p.setShiftKeyDown(false);
        assertEquals(Level.OVERWORLD, p.level().dimension());
        assertEquals(23200.5, p.getX(), 1.0); // back where the trip began
    }

    @Test
    void e12DeathDoorOncePerCooldown() {
        ServerPlayer p = Game.player(); // a plain human
        p.teleportTo(23100.5, 64, 23000.5);
        p.getInventory().clearContent(); // nothing to seal in a cairn
        ServerLevel overworld = p.level();
        p.hurtServer(overworld, overworld.damageSources().generic(), 1000F);
        // The killing blow is turned aside: the human stays alive and is moved to the spirit realm
        // with 4 health.
        assertTrue(p.isAlive());
        assertEquals(Realm.SPIRIT.key(), p.level().dimension());
        assertEquals(4F, p.getHealth());
        assertTrue(p.told.contains("[overlay] A killing blow lands... and your spirit slips across the veil."));
        Game.run(p, "realm return");
        Game.tick(20); // past the hurt cooldown
        p.hurtServer(p.level(), p.level().damageSources().generic(), 1000F);
        // After coming back and waiting 20 ticks, a second killing blow is not turned aside,
        // because the death door is still cooling down.
        assertFalse(p.isAlive());
    }
}
