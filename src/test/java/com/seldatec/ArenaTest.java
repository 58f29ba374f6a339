/*
 * Checks arena tournaments from a player's side: standing on a core's stage starts its gauntlet,
 * champions step in one at a time, leaving ends the fight, and the stage resists breaking and
 * blasts. A last test builds the spirit palace and offers crystals at its throne to raise a
 * guardian. Each test uses its own coordinates. Time passes through Game.tick, and champions finds
 * the live arena-bound mobs within 30 blocks of a core.
 */
package com.seldatec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.seldatec.block.ArenaCoreBlock;
import com.seldatec.entity.HakushoMob;
import com.seldatec.entity.MobKind;
import com.seldatec.entity.TournamentManager;
import com.seldatec.item.ModItems;
import com.seldatec.worldgen.StructureLog;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ExplosionEvent;

class ArenaTest {

    /**
     * Arena number handed both to ArenaCoreBlock.of and to the TournamentManager queries.
     */
    private static final int GAUNTLET = 6; // Outlaw Psychics' Gauntlet: four champions, half-width 10

    private static List<HakushoMob> champions(ServerLevel level, BlockPos core) {
        // Only mobs that are both arena-bound and alive count, so a dead champion drops out of the
        // list at once.
        return level.getEntitiesOfClass(HakushoMob.class, new AABB(core).inflate(30), m -> m.isArenaBound() && m.isAlive());
    }

    @Test
    void e9TournamentFloorStartsItsGauntlet() {
        ServerPlayer p = Game.player(false);
        ServerLevel level = p.level();
        BlockPos core = new BlockPos(9500, 63, 9500);
        level.setBlock(core, ArenaCoreBlock.of(GAUNTLET), 3);
        p.teleportTo(9503.5, 64, 9500.5); // on the stage
        // Sixty ticks on the stage are enough for both the hold warning and the start.
        Game.tick(60);
        assertTrue(p.told.contains("[overlay] Outlaw Psychics' Gauntlet: hold the stage..."), p.told.toString());
        assertTrue(p.told.contains("The Outlaw Psychics' Gauntlet begins!"), p.told.toString());
        assertTrue(TournamentManager.fighting(core, GAUNTLET));
        // The first champion appears after a further 60 ticks.
        Game.tick(60);
        List<HakushoMob> first = champions(level, core);
        assertEquals(1, first.size());
        assertEquals(MobKind.BOSS_MEDIUM, first.get(0).getKind());

        HakushoMob boss = first.get(0);
        Game.kill(p, boss); // through its entrance, then down
        // The kill is recorded as one beaten champion for this core and arena.
        assertEquals(1, TournamentManager.beaten(level, core, GAUNTLET));
        assertFalse(level.getEntitiesOfClass(ItemEntity.class, new AABB(core).inflate(30),
                e -> e.getItem().is(ModItems.TOURNAMENT_MEDAL.get())).isEmpty()); // its fixed drop
        // 160 ticks bring in the second champion.
        Game.tick(160);
        assertEquals(MobKind.BOSS_DUELIST, champions(level, core).get(0).getKind()); // the next steps in

        // Moving 100 blocks along x takes the only player off the stage.
        p.teleportTo(9600.5, 64, 9500.5); // everyone leaves: the fight ends, its champion goes
        Game.tick(120);
        assertFalse(TournamentManager.fighting(core, GAUNTLET));
        assertTrue(champions(level, core).isEmpty());

        BlockPos ring = new BlockPos(9500, 63, 9800); // Zhuque's Sky Ring, half-width 20
        level.setBlock(ring, ArenaCoreBlock.of(4), 3);
        // 17 blocks from the ring's core lies inside its half-width of 20, so the floor check
        // applies.
        p.teleportTo(9517.5, 64, 9800.5); // 17 blocks out, still on its floor
        Game.tick(40);
        assertTrue(p.told.contains("[overlay] The sky ring is sealed. Defeat the three guardians of the castle first."),
                p.told.toString());
    }

    @Test
    void e9StageProtection() {
        ServerPlayer p = Game.player(false);
        ServerLevel level = p.level();
        BlockPos core = new BlockPos(9700, 63, 9500);
        level.setBlock(core, ArenaCoreBlock.of(GAUNTLET), 3);
        p.teleportTo(9703.5, 64, 9500.5);
        // One tick lets the chunks load before any block is broken.
        Game.tick(1); // the chunks around him load
        // floor lies 4 blocks out on both axes, inside the half-width of 10; beyond lies 12 out,
        // past it.
        BlockPos floor = core.offset(4, 0, 4), beyond = core.offset(12, 0, 0);
        p.gameMode.destroyBlock(floor);
        assertFalse(level.getBlockState(floor).isAir());
        assertTrue(p.told.contains("[overlay] The stage is warded. It will not break."), p.told.toString());
        p.gameMode.destroyBlock(beyond);
        assertTrue(level.getBlockState(beyond).isAir());

        // The list must be mutable because the detonate handler removes warded positions from it;
        // a block 3 below the core stays warded and one 4 below does not.
        List<BlockPos> blast = new ArrayList<>(List.of(floor, core.offset(-3, -3, 0), core.offset(0, -4, 0)));
        NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, blast));
        assertEquals(List.of(core.offset(0, -4, 0)), blast); // the seal reaches three blocks down
    }

    @Test
    void e9GuardianRisesForCrystals() {
        ServerPlayer p = Game.player();
        p.teleportTo(-9500.5, 64, 9500.5);
        ServerLevel level = p.level();
        assertEquals("Built spirit_palace here.", Game.say(p, "yyhstructure build spirit_palace"));
        StructureLog.Found hall = StructureLog.nearest(Game.server(), "minecraft:overworld", p.getX(), p.getZ(), 40);
        // The throne sits 3 above and 6 north of the hall's logged position.
        BlockPos throne = new BlockPos(hall.x(), hall.y() + 3, hall.z() - 6);
        AABB around = new AABB(throne).inflate(48, 40, 48);
        // Mobs the structure brought are cleared, so the count below sees only what the offering
        // raised.
        for (HakushoMob m : level.getEntitiesOfClass(HakushoMob.class, around, m -> true)) m.discard();
        ItemStack crystals = new ItemStack(ModItems.SPIRIT_CRYSTAL.get(), 70);
        Game.useOn(p, crystals, throne);
        // 70 crystals minus the 64 offered leaves 6.
        assertEquals(6, crystals.getCount());
        List<HakushoMob> risen = level.getEntitiesOfClass(HakushoMob.class, around, m -> m.getKind() == MobKind.GUARDIAN_GOLEM);
        assertEquals(1, risen.size());
        assertEquals(p, risen.get(0).getTarget());

        crystals.setCount(64);
        // A second offer of 64 while the golem lives is refused and keeps all 64.
        Game.useOn(p, crystals, throne);
        assertEquals(64, crystals.getCount());
        assertEquals(List.of("[overlay] The Palace Guardian still stands. The throne will not answer."), p.told);
    }
}
