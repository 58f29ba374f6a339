package com.seldatec.mob;

import com.seldatec.entity.HakushoMob;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.neoforged.neoforge.common.util.FakePlayer;

/**
 * Decides whether a player's hit on a race mob counts toward kill credit:
 *  - fake players never count,
 *  - the hit must come from the player directly or from a projectile they own,
 *  - hits on a trapped mob never count.
 * Mobs without a race always count.
 */
public final class FairFight {

    /** Master switch - off makes every hit count. */
    public static boolean ENABLED = true;

    private FairFight() {}

    /** Does this hit, on this mob, count toward kill credit? */
    public static boolean counts(ServerPlayer attacker, LivingEntity victim,
                                 DamageSource source) {
        // When ENABLED is false or the victim has no race, every hit counts, including hits from
        // fake players.
        if (!ENABLED || TierMobs.raceOf(victim) == null) return true; // mobs without a race always count
        if (attacker instanceof FakePlayer) return false;
        // A null source skips the ownership check; only the fake-player and trapped-mob rules
        // apply.
        if (source != null) {
            Entity direct = source.getDirectEntity();
            // This is an identity check: the direct entity must be this exact player, or a
            // projectile owned by them.
            boolean own = direct == attacker || (direct instanceof Projectile pr
                && pr.getOwner() == attacker);
            if (!own) return false; // the hit came from something the attacker doesn't own
        }
        // Damage to a trapped mob never counts.
        return !(victim instanceof HakushoMob hm && hm.isTrapped());
    }
}
