package com.seldatec.lock;

import com.seldatec.ability.AbilityAura;
import com.seldatec.ability.AbilityManager;
import com.seldatec.ability.TransformManager;
import com.seldatec.energy.EnergyAttachments;
import com.seldatec.evolution.EvolutionAttachments;
import com.seldatec.evolution.EvolutionManager;
import com.seldatec.partner.PartnerAttachments;
import com.seldatec.path.PathAttachments;
import com.seldatec.race.ModAttachments;
import com.seldatec.race.Race;
import com.seldatec.race.RaceManager;
import com.seldatec.realm.RealmManager;
import com.seldatec.stats.StatAttachments;
import com.seldatec.town.ContractAttachments;

import java.util.HashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Lethe Draught: erases everything. */
public final class ResetManager {

    private ResetManager() {}

    /**
     * The realm is left before resetProgress runs, because resetProgress starts by calling
     * RealmManager.forget.
     */
    public static void fullReset(ServerPlayer p) {
        // if inside a realm, get out first
        if (RealmManager.currentRealm(p) != null) RealmManager.returnHome(p);

        resetProgress(p);

        // Particles are sent only on a server level; the overlay message is sent either way.
        if (p.level() instanceof ServerLevel level) {
            level.sendParticles(ParticleTypes.SOUL, p.getX(), p.getY() + 1.0, p.getZ(), 60, 0.5, 0.9, 0.5, 0.08);
            level.sendParticles(ParticleTypes.SCULK_SOUL, p.getX(), p.getY() + 1.0, p.getZ(), 20, 0.4, 0.8, 0.4, 0.05);
        }
        p.sendOverlayMessage(Component.literal("The river Lethe takes everything. You are a plain Human again."));
    }

    /** Strip every game attachment, leaving a clean Human. */
    public static void resetProgress(ServerPlayer p) {
        RealmManager.forget(p); // a reset always starts fresh

        TransformManager.revert(p, false);   // transformation ends (no backlash)
        AbilityAura.clearFlare(p);            // any active flare doesn't survive the reset
        AbilityManager.resetCooldowns(p);
        PathAttachments.setId(p, "");        // clears the chosen path
        PartnerAttachments.set(p, "");       // releases any bound Partner
        EvolutionAttachments.setAncient(p, false); // drops ancient status
        StatAttachments.setAllocated(p, new HashMap<>());
        StatAttachments.setSpent(p, 0);
        StatAttachments.setEarned(p, 0);
        EvolutionManager.resetKills(p);
        ContractAttachments.clear(p);        // towns forget the contract
        EnergyAttachments.setEnergy(p, 0.0);
        EnergyAttachments.setDamagePower(p, 0.0);
        // Race and tier are set before applyRaceEffects, so the reapplied effects are those of a
        // tier 1 Human.
        ModAttachments.set(p, Race.HUMAN);
        ModAttachments.setTier(p, 1);
        RaceManager.applyRaceEffects(p); // reapplies effects for the Human race
        // The race effects can lower max health, so health is clamped afterwards. Without this the
        // player could keep more health than the new maximum.
        if (p.getHealth() > p.getMaxHealth()) p.setHealth(p.getMaxHealth());
    }
}
