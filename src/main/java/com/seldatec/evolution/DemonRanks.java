package com.seldatec.evolution;

import com.seldatec.entity.HakushoMob;
import com.seldatec.mob.TierMobs;
import com.seldatec.race.ModAttachments;
import com.seldatec.race.Race;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * The rank of a fallen foe, 1 (E-Class) to 7 (King-Class): a mob's tier, a boss's own rank, a
 * player's tier. 0 means the foe doesn't count for this killer's trial.
 */
public final class DemonRanks {

    private DemonRanks() {}

    /** Index = rank. Rank 0 (and anything below) is unranked; ranks above 7 read as 7. */
    private static final String[] NAMES = {
            "Unranked", "E-Class", "D-Class", "C-Class", "B-Class", "A-Class", "S-Class", "King-Class"};

    public static String nameOf(int rank) {
        return NAMES[Math.max(0, Math.min(rank, NAMES.length - 1))];
    }

    /** The victim's rank when its race counts for the killer's trial (see EvolutionRules.accepts), else 0. */
    public static int rankOf(ServerPlayer killer, LivingEntity victim) {
        Race race = raceOf(victim);
        if (race == null || !EvolutionRules.accepts(killer, race)) return 0;
        // Players rank by their tier; mobs by theirs (a boss's tier is its rank).
        return victim instanceof Player p ? ModAttachments.getTier(p) : TierMobs.tierOf(victim);
    }

    /** A boss's (or elite's) rank when its race counts for the killer's boss half, else 0. */
    public static int bossRankOf(ServerPlayer killer, LivingEntity victim) {
        if (!(victim instanceof HakushoMob mob) || !mob.getKind().isBoss()) return 0;
        Race race = Race.byId(mob.getKind().race);
        return EvolutionRules.acceptsBoss(killer, race) ? mob.getKind().rank : 0;
    }

    /** A player's race, or a ranked mob's; null for anything without one (and for Humans). */
    private static Race raceOf(LivingEntity victim) {
        Race race = victim instanceof Player p ? ModAttachments.get(p) : TierMobs.raceOf(victim);
        return race == Race.HUMAN ? null : race;
    }
}
