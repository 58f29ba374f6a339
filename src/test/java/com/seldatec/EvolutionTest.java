/*
 * Drives the mod's evolution rules through the shared test server: commands and K-menu actions
 * sent with Game, kills dealt by Game.kill, and the resulting attachments read back directly. Each
 * test makes its own operator player with Game.player and sets race before tier by command before
 * reading any message. The first test checks the status and kill-counting commands. The second
 * earns an evolution by kills and then awakens the Ancient blood. The third builds a brazier
 * circle around an altar and plays out its rite.
 */
package com.seldatec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.seldatec.block.ModBlocks;
import com.seldatec.energy.EnergyAttachments;
import com.seldatec.entity.HakushoMob;
import com.seldatec.entity.MobKind;
import com.seldatec.evolution.AncientEvolution;
import com.seldatec.evolution.EvolutionAttachments;
import com.seldatec.evolution.EvolutionManager;
import com.seldatec.item.ModItems;
import com.seldatec.mob.TierMobs;
import com.seldatec.race.ModAttachments;
import com.seldatec.race.Race;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

class EvolutionTest {

    /** The player's blows until the foe falls, so the death events fire. */
    private static void kill(ServerPlayer p, Race race, int tier) {
        // Spawns a tier mob of the race three blocks east (+x) of the player and hands it to
        // Game.kill. That strikes it for a million damage as a player attack, a tick apart, up to
        // 200 times until it dies, so the kill is credited to p.
        Game.kill(p, TierMobs.spawn(p.level(), race, tier, p.position().add(3, 0, 0)));
    }

    @Test
    void c6EvolutionStatusAndKills() {
        ServerPlayer p = Game.player();
        Game.run(p, "race set demon");
        Game.run(p, "race tier 4");
        String status = Game.say(p, "evolution");
        // At tier 4 the status names the B-Class form and asks for one kill of B-Class rank or
        // stronger, with none counted yet.
        assertTrue(status.startsWith("Demon (B-Class Demon)  ->  ") && status.contains("B-Class rank or stronger: 0 / 1"), status);
        String added = Game.say(p, "evolution kills boss 5 1");
        // The arguments boss 5 1 add one boss kill at tier 5, reported as A-Class, and that single
        // kill fills the 1 / 1 requirement.
        assertTrue(added.startsWith("Added 1 A-Class boss kill(s).") && added.contains("B-Class rank or stronger: 1 / 1"), added);
        assertEquals("Evolution kills cleared.", Game.say(p, "evolution kills reset"));
        assertTrue(EvolutionAttachments.getKills(p).isEmpty());

        // Game.player(false) makes a non-operator. The kills subcommand is rejected for it as
        // unknown, while plain evolution still answers and shows that a fresh player is Human.
        ServerPlayer guest = Game.player(false);
        assertTrue(Game.say(guest, "evolution kills boss 5 1").startsWith("Unknown or incomplete command"));
        assertEquals("Human - this race can't evolve.", Game.say(guest, "evolution"));
    }

    @Test
    void e3KillsEvolveAndAncientBlood() {
        ServerPlayer p = Game.player();
        Game.run(p, "race set demon");
        Game.run(p, "race tier 2");
        EnergyAttachments.setDamagePower(p, 1e6); // a pool grown to the tier's limit
        // A tier-1 foe is below the tier-2 trial, so it only brings an overlay notice and no
        // progress.
        kill(p, Race.COSMIC_OFFICIAL, 1);
        assertTrue(p.told.contains("[overlay] E-Class is beneath your trial (D-Class or stronger counts)."), p.told.toString());
        kill(p, Race.DEMON, 2);
        // A tier-2 demon counts, so progress at tier 2 becomes 1.
        assertEquals(1, EvolutionManager.progress(p, 2));
        String refused = Game.menu(p, "evolve", "");
        assertTrue(refused.startsWith("You haven't proven yourself yet: defeat demons")
                && refused.endsWith(" of D-Class power or stronger: 1 / 14"), refused);
        // Thirteen more tier-2 kills, of aware humans, still count and bring the total to 14 of
        // 14.
        for (int i = 0; i < 13; i++) kill(p, Race.AWARE_HUMAN, 2);
        assertEquals("You evolved! You are now: Demon (C-Class Demon)", Game.menu(p, "evolve", ""));
        // Evolving raises the tier from 2 to 3.
        assertEquals(3, ModAttachments.getTier(p));

        Game.run(p, "race set cosmic_official");
        assertEquals("Only demon blood can hold the Ancient blood: Demons and Half-Demons.", Game.menu(p, "ancient", ""));
        Game.run(p, "race set demon");
        Game.run(p, "race tier 7");
        EnergyAttachments.setDamagePower(p, 1e6);
        // Cleared so the frequency count below sees only messages from the ancient demon wing's
        // death.
        p.told.clear();
        Game.kill(p, HakushoMob.spawn(p.level(), MobKind.ANCIENT_DEMON_WING, 1, p.position().add(3, 0, 0)));
        // The hint must appear exactly once for this single kill.
        assertEquals(1, Collections.frequency(p.told, "The Ancient blood stirs in you. Awaken it on the Evolve tab of the K menu."));
        assertTrue(Game.menu(p, "ancient", "").startsWith("The ancient blood awakens! You are now: Demon ("));
        assertTrue(AncientEvolution.isAncient(p));
    }

    @Test
    void i6RiteAtTheAltar() {
        ServerPlayer p = Game.player();
        Game.run(p, "race set demon");
        Game.run(p, "race tier 3");
        // The rite is held in the demon realm, and p.level() is read only after the travel, so
        // makai is that realm's level.
        Game.run(p, "realm go demon");
        ServerLevel makai = p.level();
        BlockPos altar = p.blockPosition().relative(Direction.EAST);
        makai.setBlock(altar, ModBlocks.BLOOD_ALTAR.get().defaultBlockState(), 3);
        // Braziers sit three blocks out from the altar at three compass points, leaving west empty
        // for the first attempt.
        for (Direction d : new Direction[] {Direction.NORTH, Direction.SOUTH, Direction.EAST}) {
            makai.setBlock(altar.relative(d, 3), ModBlocks.HELLFIRE_BRAZIER.get().defaultBlockState(), 3);
        }
        ItemStack focus = new ItemStack(ModItems.SOUL_OFFERING.get(), 2);
        p.getInventory().add(new ItemStack(ModItems.BRIMSTONE_SHARD.get(), 2));
        Game.useOn(p, focus, altar);
        // An unfinished circle reports 3 of 4 braziers and names the missing spot. The offering's
        // count stays at 2.
        assertEquals(List.of("[overlay] The circle is unfinished: 3 of 4 Hellfire Braziers. Missing 3 blocks west of the altar."), p.told);
        assertEquals(2, focus.getCount());

        // Filling the west spot completes the circle, so the same use now starts the rite and
        // takes one offering.
        makai.setBlock(altar.relative(Direction.WEST, 3), ModBlocks.HELLFIRE_BRAZIER.get().defaultBlockState(), 3);
        Game.useOn(p, focus, altar);
        assertTrue(p.told.get(0).startsWith("The Blood Rite begins. Slay its 3 challengers"), p.told.toString());
        assertEquals(1, focus.getCount());
        // Challengers are the mobs within three blocks of the altar block that target the player.
        List<Mob> challengers = makai.getEntitiesOfClass(Mob.class, new AABB(altar).inflate(3), m -> m.getTarget() == p);
        assertEquals(3, challengers.size());
        for (Mob m : challengers) Game.kill(p, m);
        // Ticks after the last kill let the rite see its challengers gone and finish.
        Game.tick(20);
        assertTrue(p.told.contains("The Blood Rite is complete."), p.told.toString());
        // Completing the rite at tier 3 is recorded as a kill entry under rite_3.
        assertTrue(EvolutionAttachments.getKills(p).containsKey("rite_3"));
    }
}
