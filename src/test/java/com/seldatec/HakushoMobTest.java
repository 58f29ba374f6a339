/*
 * Checks HakushoMob: ranged attacks, stats that scale with tier, boss phases and their saved
 * minions, breaking the block under a perched player, and a partner's healing, following and
 * removal. Most tests fight as a tier-7 demon made by demon() at given coordinates. Saved states
 * are rebuilt by loading a hand-made CompoundTag into a freshly spawned mob.
 */
package com.seldatec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.seldatec.entity.HakushoMob;
import com.seldatec.entity.MobKind;
import com.seldatec.mob.TierMobs;
import com.seldatec.partner.PartnerAttachments;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.TagValueInput;

class HakushoMobTest {

    /**
     * An operator made a tier-7 demon by command, then moved to the given spot.
     */
    private static ServerPlayer demon(double x, double y, double z) {
        ServerPlayer p = Game.player();
        Game.run(p, "race set demon");
        Game.run(p, "race tier 7");
        p.teleportTo(x, y, z);
        return p;
    }

    @Test
    void e8MobAttackHurtsPlayer() {
        ServerPlayer p = demon(2000.5, 64, 1000.5);
        // The caster spawns eight blocks along +z.
        HakushoMob caster = HakushoMob.spawn(p.level(), MobKind.HUMAN_DIVINE, 3, p.position().add(0, 0, 8));
        caster.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0); // it stays out of melee reach
        float h = p.getHealth();
        boolean woundUp = false;
        // Ticks up to 100 times until the player's health drops, noting whether the caster ever
        // showed an attack shape above zero.
        for (int i = 0; i < 100 && p.getHealth() >= h; i++) {
            Game.tick(1);
            woundUp |= caster.getAtkShape() > 0;
        }
        assertTrue(woundUp && p.getHealth() < h, "the Light Lance strikes from afar");
        // The caster never closed within 6 blocks, so the wound came from range.
        assertTrue(caster.distanceTo(p) > 6);
    }

    @Test
    void e8StatsAndBossPhases() {
        ServerPlayer p = demon(2040.5, 64, 1000.5);
        ServerLevel level = p.level();
        HakushoMob low = HakushoMob.spawn(level, MobKind.ONI, 1, p.position().add(0, 0, 20));
        HakushoMob high = HakushoMob.spawn(level, MobKind.ONI, 7, p.position().add(3, 0, 20));
        assertTrue(high.getMaxHealth() > low.getMaxHealth() && high.attackDamage() > low.attackDamage()
                && high.getAttributeValue(Attributes.ARMOR) > low.getAttributeValue(Attributes.ARMOR));

        HakushoMob boss = HakushoMob.spawn(level, MobKind.BOSS_MEDIUM, 1, p.position().add(0, 0, -20));
        assertEquals(MobKind.BOSS_MEDIUM.rank, TierMobs.tierOf(boss)); // a boss is as strong as its rank
        float max = boss.getMaxHealth();
        // A blow of 40% of max health leaves the boss at 60%.
        boss.hurtServer(level, level.damageSources().playerAttack(p), max * 0.4F);
        float hit = boss.getHealth();
        Game.tick(1);
        // Its next tick notices the loss and turns phase 1.
        assertEquals(1, boss.getPhase());
        // The turn heals 3% of max health, checked within 0.1% of max.
        assertEquals(hit + max * 0.03F, boss.getHealth(), max * 0.001F); // a small heal on the turn
        // Clearing the hurt cooldown lets the second 40% land at once: 63% − 40% = 23% left, which
        // brings phase 2.
        boss.invulnerableTime = 0;
        boss.hurtServer(level, level.damageSources().playerAttack(p), max * 0.4F);
        Game.tick(1);
        assertEquals(2, boss.getPhase());

        CompoundTag saved = new CompoundTag(); // a boss-kind minion in phase 2, loaded with its chunk
        saved.putInt("Kind", MobKind.BOSS_MEDIUM.ordinal());
        saved.putInt("Phase", 2);
        // A random owner id goes with the boss kind and phase into the saved tag.
        saved.putString("Owner", UUID.randomUUID().toString());
        HakushoMob minion = HakushoMob.spawn(level, MobKind.ONI, 1, p.position().add(0, 0, -30));
        minion.load(TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), saved));
        // Loaded this way, its max health becomes 20% of the boss's, and its movement speed
        // matches the boss's.
        assertEquals(max * 0.2F, minion.getMaxHealth(), max * 0.001F);
        assertEquals(boss.getAttributeValue(Attributes.MOVEMENT_SPEED),
                minion.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
    }

    @Test
    void e8AntiCheeseBreaksThePerch() {
        ServerPlayer p = demon(2000.5, 70, 1100.5);
        ServerLevel level = p.level();
        BlockPos base = new BlockPos(2000, 64, 1100);
        // A six-block stone pillar from y 64 to y 69. The player at y 70 stands on top of it.
        for (int y = 0; y < 6; y++) level.setBlock(base.above(y), Blocks.STONE.defaultBlockState(), 3);
        // The boss spawns four blocks east at y 64, the pillar's base.
        HakushoMob boss = HakushoMob.spawn(level, MobKind.BOSS_MEDIUM, 1, p.position().add(4, -6, 0));
        // Runs at most 30 rounds of 10 ticks (300 ticks), stopping once the top block is air.
        // Every third round the boss takes 10 damage from the player.
        for (int i = 0; i < 30 && !level.getBlockState(base.above(5)).isAir(); i++) {
            if (i % 3 == 0) boss.hurtServer(level, level.damageSources().playerAttack(p), 10); // arrows from the perch
            Game.tick(10);
        }
        assertTrue(level.getBlockState(base.above(5)).isAir(), "the boss breaks the block under his feet");
    }

    @Test
    void e8PartnerUpkeep() {
        ServerPlayer p = Game.player();
        p.teleportTo(-2000.5, 64, 1000.5);
        Game.run(p, "partner egg");
        // The command creates the partner; its UUID string is read from the attachment to find the
        // entity.
        HakushoMob partner = (HakushoMob) p.level().getEntity(UUID.fromString(PartnerAttachments.partnerId(p)));
        partner.hurtServer(p.level(), p.level().damageSources().magic(), 5);
        float h = partner.getHealth();
        Game.tick(40);
        assertTrue(partner.getHealth() > h); // it mends
        CompoundTag saved = new CompoundTag();
        // Only Kind and PartnerOf are saved. Loading them onto an ONI spawn makes it report itself
        // as a shown partner.
        saved.putInt("Kind", partner.getKind().ordinal());
        saved.putString("PartnerOf", p.getUUID().toString());
        ServerLevel level = p.level();
        HakushoMob reloaded = HakushoMob.spawn(level, MobKind.ONI, 1, partner.position());
        reloaded.load(TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), saved));
        assertTrue(reloaded.isShownPartner()); // the client still sees a partner
        // Discarded so that only the real partner remains.
        reloaded.discard();
        // The owner jumps 100 blocks east, and after 40 ticks the partner is within 12 blocks.
        p.teleportTo(p.getX() + 100, p.getY(), p.getZ());
        Game.tick(40);
        assertTrue(partner.distanceTo(p) < 12); // and keeps up with its owner
        // Setting an empty id unlinks the partner.
        PartnerAttachments.set(p, "");
        Game.tick(40);
        assertTrue(partner.isRemoved()); // no longer his partner: it vanishes
    }
}
