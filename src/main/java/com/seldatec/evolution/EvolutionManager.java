package com.seldatec.evolution;

import com.seldatec.ModSounds;
import com.seldatec.ability.AbilityAura;
import com.seldatec.energy.EnergyAttachments;
import com.seldatec.energy.EnergyManager;
import com.seldatec.mob.SpawnCalm;
import com.seldatec.path.Path;
import com.seldatec.path.PathManager;
import com.seldatec.race.ModAttachments;
import com.seldatec.race.Race;
import com.seldatec.race.RaceManager;

import java.util.Locale;
import java.util.Optional;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

/**
 * Coordinates the kill-based evolution trial. As a mob dies, any ranked demon kill by a player is
 * counted against the current tier's requirement (strong enough + needed count). Once the trial is
 * complete AND the energy pool has reached its tier cap, the player can evolve.
 */
public final class EvolutionManager { private EvolutionManager() {}

    // Players we've already nudged that they're ready to evolve this session.
    private static final Set<java.util.UUID> NOTIFIED =
            java.util.concurrent.ConcurrentHashMap.newKeySet();
    /**
     * A separate set from NOTIFIED, so the ancient hint and the tier-evolve message are each sent
     * at most once per readiness stretch and neither can block the other. Both are concurrent
     * sets, so adds and removes need no outside locking.
     */
    private static final Set<java.util.UUID> NOTIFIED_ANCIENT =
            java.util.concurrent.ConcurrentHashMap.newKeySet();

    /**
     * Drop a player's session state on logout, so NOTIFIED/NOTIFIED_ANCIENT don't grow unbounded over a server's
     * lifetime. The persisted trial state (kills, etc.) is untouched. Safe to call repeatedly.
     */
    public static void onLogout(java.util.UUID id) {
        NOTIFIED.remove(id);
        NOTIFIED_ANCIENT.remove(id);
    }

    /**
     * Clear both session sets entirely. Players who log back in
     * are simply re-warned via {@link #notifyIfReady} when they're next eligible.
     */
    public static void clearAll() {
        NOTIFIED.clear();
        NOTIFIED_ANCIENT.clear();
    }

    /** Attachment key for a demon rank's kill count, e.g. "demon_6". */
    private static String key(int rank) {
        return "demon_" + rank;
    }

    /**
     * Called when {@code killer} finishes {@code victim}. Counts a ranked demon to the current trial;
     * notifies the player the moment their trial completes (but never auto-evolves them).
     */
    public static void onKill(ServerPlayer killer, net.minecraft.world.entity.LivingEntity victim) {
        // Slaying an Ancient Demon (not a minion) is recorded once for the Ancient Evolution.
        if (victim instanceof com.seldatec.entity.HakushoMob am
                && am.getKind().isAncientDemon()
                && !am.isMinion()
                && !com.seldatec.evolution.EvolutionAttachments.slewAncient(killer)) {
            // The flag is set before the hint, so notifyIfReady sees this slaying. Because of the
            // slewAncient guard above, later Ancient kills never run this block again.
            com.seldatec.evolution.EvolutionAttachments.setSlewAncient(killer, true);
            notifyIfReady(killer); // hints right away, once, if the ancient awakening is now ready
        }

        // A named boss (THIS race's bosses) counts toward the "rank+ bosses" half of the trial
        // it also counts as a normal kill of its real rank.
        int bossRank = DemonRanks.bossRankOf(killer, victim);
        // Boss kills go into the same map as ordinary kills under a "boss_" prefix. Only progress
        // and bossProgress tell the two apart.
        if (bossRank > 0) addBossKills(killer, bossRank, 1);
        // A boss counts as an ordinary kill at the higher of its two ranks. For example, rankOf 3
        // and bossRank 5 records one kill under "demon_5".
        int rank = Math.max(DemonRanks.rankOf(killer, victim), bossRank);
        // Anything without a rank is not a trial foe, so there is no devour, message or
        // notification. Any boss has bossRank > 0, so it always gets past this check.
        if (rank <= 0) return;

        addKills(killer, rank, 1);

        // Devouring heals a Spirit Beast and restores energy.
        if (ModAttachments.get(killer) == Race.SPIRIT_BEAST) devour(killer);

        // Show the trial progress, or why this kill doesn't count.
        Optional<EvolutionRules.Requirement> req = requirement(killer);
        if (req.isPresent()) {
            EvolutionRules.Requirement r = req.get();
            // Matches both halves of the trial. For the tier IV rung (minRank 4, bossMinRank 4), a
            // rank 3 kill is reported as beneath the trial unless it was a rank 4 or higher boss.
            boolean counted = rank >= r.minRank() || (bossRank > 0 && r.needsBosses() && bossRank >= r.bossMinRank());
            killer.sendOverlayMessage(Component.literal(counted
                    ? "Trial: " + killLine(killer, r)
                    : DemonRanks.nameOf(rank) + " is beneath your trial ("
                        + DemonRanks.nameOf(r.minRank()) + " or stronger counts)."));
        }
        // This runs after the tally is updated, so readiness includes the kill just made.
        notifyIfReady(killer);
    }

    /** Consume a slain foe: heal, restore energy, and show soul particles. */
    private static void devour(ServerPlayer beast) {
        // Heals 20% of max health. The energy below rises by 8% of the max and is clamped to it:
        // with a max of 500, 480 becomes 500, not 520.
        beast.heal(beast.getMaxHealth() * 0.20f);
        double max = EnergyManager.maxEnergy(beast);
        EnergyAttachments.setEnergy(beast,
                Math.min(max, EnergyAttachments.getEnergy(beast) + max * 0.08));
        if (beast.level() instanceof ServerLevel level) {
            level.sendParticles(ParticleTypes.SOUL, beast.getX(), beast.getY() + 1, beast.getZ(),
                    16, 0.4, 0.6, 0.4, 0.05);
        }
    }

    /** Add {@code amount} kills of {@code rank} to the player's running trial tally. */
    public static void addKills(Player player, int rank, int amount) {
        // Edits a copy and writes it back through setKills, so the stored map is replaced rather
        // than changed in place.
        var kills = new java.util.HashMap<>(EvolutionAttachments.getKills(player));
        // An absent key starts at amount and an existing one is summed. There is no overflow
        // check.
        kills.merge(key(rank), amount, Integer::sum);
        EvolutionAttachments.setKills(player, kills);
    }

    /** Add {@code amount} to the boss kill-count. */
    public static void addBossKills(Player player, int rank, int amount) {
        var kills = new java.util.HashMap<>(EvolutionAttachments.getKills(player));
        kills.merge("boss_" + rank, amount, Integer::sum);
        EvolutionAttachments.setKills(player, kills);
    }

    /** Boss kills of {@code minRank} or higher. */
    public static int bossProgress(Player player, int minRank) {
        int total = 0;
        for (var entry : EvolutionAttachments.getKills(player).entrySet()) {
            if (!entry.getKey().startsWith("boss_")) continue;
            try {
                // A suffix that isn't a number throws NumberFormatException, and that key is
                // skipped.
                int rank = Integer.parseInt(entry.getKey().substring("boss_".length()));
                // Counts all ranks at or above minRank. With boss_4=1 and boss_6=2, a minRank of 5
                // gives 2.
                if (rank >= minRank) total += entry.getValue();
            } catch (RuntimeException ignored) {
            }
        }
        return total;
    }

    /** Clear the trial tally. Called whenever the player evolves. */
    public static void resetKills(Player player) {
        // An empty map clears the "demon_" and "boss_" counts together.
        EvolutionAttachments.setKills(player, new java.util.HashMap<>());
    }

    /** Sum the kills of {@code minRank} or higher, tolerating malformed keys. */
    public static int progress(Player player, int minRank) {
        int total = 0;
        for (var entry : EvolutionAttachments.getKills(player).entrySet()) {
            if (!entry.getKey().startsWith("demon_")) continue;
            try {
                // With demon_3=5, demon_5=4 and demon_6=2, a minRank of 5 gives 6.
                int rank = Integer.parseInt(entry.getKey().substring("demon_".length()));
                if (rank >= minRank) total += entry.getValue();
            } catch (RuntimeException ignored) { /* skip a malformed key */ }
        }
        return total;
    }

    public static Optional<EvolutionRules.Requirement> requirement(Player player) {
        return EvolutionRules.requirementFor(ModAttachments.get(player), ModAttachments.getTier(player));
    }

    /** True when the trial's kills, bosses and rite are done; false when there is no next tier. */
    public static boolean killsDone(Player player) {
        // Needs all three: the ranked kills, the bosses and the rite. When bossCount is 0 the boss
        // check always passes.
        return requirement(player)
                .map(req -> progress(player, req.minRank()) >= req.count()
                        && bossProgress(player, req.bossMinRank()) >= req.bossCount()
                        && Rites.done(player))
                .orElse(false);
    }

    /**
     * An Awakened Human at tier 6 or higher (Spirit Sage) is capped unless the player picked the
     * DIVINE or HALF_DEMON path.
     */
    public static boolean humanCapped(Player player) {
        if (ModAttachments.get(player) != Race.AWARE_HUMAN || ModAttachments.getTier(player) < 6) return false;
        Path path = PathManager.of(player);
        return path != Path.DIVINE && path != Path.HALF_DEMON;
    }

    /** True when the player can evolve right now: there's a step left, they've proven themselves, and their energy pool has hit the tier cap. */
    public static boolean canEvolve(Player player) {
        // These are the same checks as tryEvolve, in the same order. Keep the two aligned so the
        // "ready" message never promises an evolve that tryEvolve then refuses.
        if (requirement(player).isEmpty()) return false;       // already max tier
        if (humanCapped(player)) return false;                 // Spirit Sage plateau: needs a path
        if (!EnergyManager.isTierMaxed(player)) return false;  // can't evolve with a small pool
        return killsDone(player);                               // trial done
    }

    /** Notify the player the first time they become ready at their current tier; fires for every race. */
    public static void notifyIfReady(ServerPlayer player) {
        // The ancient awakening gets the same once-per-session dedup, but its message comes from AncientEvolution.
        if (AncientEvolution.ready(player)) {
            // add returns true only the first time, so the hint fires once until readiness is
            // lost.
            if (NOTIFIED_ANCIENT.add(player.getUUID())) AncientEvolution.hintIfReady(player);
        } else {
            // Losing readiness re-arms the ancient hint for the next time it is ready.
            NOTIFIED_ANCIENT.remove(player.getUUID());
        }
        if (canEvolve(player)) {
            if (NOTIFIED.add(player.getUUID())) {
                player.sendSystemMessage(Component.literal("You are ready to evolve! Open the K menu, Evolve tab.")
                        .withStyle(ChatFormatting.GOLD));
            }
        } else {
            // No longer ready (e.g. you evolved); allow a fresh notification next time.
            NOTIFIED.remove(player.getUUID());
        }
    }

    /**
     * Advance the player one tier, or return the reason it can't happen yet. Checks, in order:
     * a higher tier exists, the human cap, the energy pool hit the current tier's cap, and the trial is done.
     * On success: also resets the kills, heals, refills energy, holds off hostile spawns, plays the sound.
     *
     * @return {@code null} on success, otherwise a human-readable "not yet" reason for chat.
     */
    public static String tryEvolve(ServerPlayer player) {
        Race race = ModAttachments.get(player);
        int tier = ModAttachments.getTier(player);

        Optional<EvolutionRules.Requirement> req = requirement(player);
        // A max tier of 1 means the race never evolves, which is different from having reached the
        // top.
        if (req.isEmpty()) {
            return race.getMaxTier() == 1
                    ? race.getDisplayName() + "s can't evolve."
                    : "You are already at the highest tier.";
        }
        // Spirit Sage plateau: an awakened or path-less human can't evolve past Tier VI without a path.
        if (humanCapped(player)) return CAP_TEXT;
        if (!EnergyManager.isTierMaxed(player)) {
            return "Your energy hasn't reached the limit of your tier yet. " + EnergyManager.describe(player);
        }
        if (!killsDone(player)) return "You haven't proven yourself yet: " + killLine(player, req.get());

        // The tier is raised first, so the energy refill below reads maxEnergy after the change.
        RaceManager.setTier(player, tier + 1);
        // Kills from the old tier must not carry over to the next rung's trial.
        resetKills(player);
        NOTIFIED.remove(player.getUUID());          // re-arm the "ready to evolve" notification for the next tier
        player.setHealth(player.getMaxHealth());
        EnergyAttachments.setEnergy(player, EnergyManager.maxEnergy(player));
        SpawnCalm.calm(player, 1200);               // hold hostile spawns off while you savour it (60 s)

        player.level().playSound(null, player.getX(), player.getY(), player.getZ(), ModSounds.EVOLVE.get(), SoundSource.PLAYERS, 1f, 1f);
        // evolveBurst takes a ServerLevel, so it is skipped on any other level type.
        if (player.level() instanceof net.minecraft.server.level.ServerLevel level) AbilityAura.evolveBurst(level, player);
        // Callers treat null as success and any string as the reason to show.
        return null; // success
    }

    /** Shown wherever a player is stopped by the awakened-human plateau. */
    public static final String CAP_TEXT =
            "Spirit Sage is as far as an Awakened or path-less human can go. Take the Divine or Half-Demon path to reach Ascendant Spirit.";

    /**
     * The trial line for chat: the qualifying kills, the boss half if any, and a pending rite.
     * A spirit beast "devours" instead of "defeats"; "or stronger" is left off at the top rank.
     */
    private static String killLine(Player player, EvolutionRules.Requirement req) {
        // Ranks 7 and up drop "or stronger", for example "... power" rather than "... power or
        // stronger".
        String power = DemonRanks.nameOf(req.minRank()) + " power" + (req.minRank() >= 7 ? "" : " or stronger");
        String who = (ModAttachments.get(player) == Race.SPIRIT_BEAST ? "devour " : "defeat ")
                + EvolutionRules.victimWho(player).toLowerCase(Locale.ROOT) + " of " + power;
        // Clamped to count, so the line reads "10 / 10" rather than "12 / 10" after extra kills.
        String line = who + ": " + Math.min(progress(player, req.minRank()), req.count()) + " / " + req.count();
        if (req.needsBosses()) {
            line += "\n   and defeat " + EvolutionRules.bossWho(player) + " of "
                    + DemonRanks.nameOf(req.bossMinRank()) + " rank or stronger: "
                    + Math.min(bossProgress(player, req.bossMinRank()), req.bossCount()) + " / " + req.bossCount();
        }
        // The rite is mentioned only while it is due and still undone.
        if (Rites.due(player) && !Rites.done(player)) {
            line += "\n   and perform the " + Rites.howTo(player);
        }
        return line;
    }

    /** One row of the K-menu evolution progress: a label, and {cur, max}; the row is done when cur>=max. */
    public record Line(String label, int cur, int max) {
        /**
         * A row with max 0 counts as done immediately.
         */
        public boolean done() { return cur >= max; }
    }

    /**
     * The breakdown the K-menu draws, in plain terms: your energy pool against its tier limit, the trial kills,
     * the bosses if needed, and the rite when due. Empty when there is nothing to evolve into or a
     * capped human is told to take a path (the status line explains those).
     */
    public static java.util.List<Line> progressLines(Player player) {
        java.util.List<Line> out = new java.util.ArrayList<>();
        Optional<EvolutionRules.Requirement> req = requirement(player);
        if (req.isEmpty() || humanCapped(player)) return out;
        Race race = ModAttachments.get(player);

        double cap = EnergyManager.tierCap(EnergyManager.effectiveTier(player));
        // Clamped to the cap, so the bar never shows more than full.
        double have = Math.min(cap, EnergyManager.uncappedMax(player));
        out.add(new Line("Energy pool at tier limit",
                (int) Math.round(have), (int) Math.round(cap)));

        EvolutionRules.Requirement r = req.get();
        // A malevolent (Evil-path) Spirit Beast devours demons rather than beasts.
        String power = DemonRanks.nameOf(r.minRank()) + (r.minRank() >= 7 ? "" : "+");
        boolean malevolent = race == Race.SPIRIT_BEAST
                && com.seldatec.path.PathManager.of(player) == com.seldatec.path.Path.EVIL;
        String verb = malevolent ? "Devour demons"
                : race == Race.SPIRIT_BEAST ? "Devour beasts"
                : race == Race.DEMON ? "Defeat rivals" : "Defeat demons";
        out.add(new Line(verb + " (" + power + ")",
                Math.min(progress(player, r.minRank()), r.count()), r.count()));
        if (r.needsBosses()) {
            out.add(new Line("Bosses (" + DemonRanks.nameOf(r.bossMinRank()) + "+)",
                    Math.min(bossProgress(player, r.bossMinRank()), r.bossCount()), r.bossCount()));
        }
        if (Rites.due(player)) {
            // The rite is shown as a 0-or-1 row, so it reads either 0/1 or 1/1.
            out.add(new Line(Rites.riteName(race), Rites.done(player) ? 1 : 0, 1));
        }
        return out;
    }

    /** One-screen summary of the next step, for the K menu / a status command. */
    public static String status(Player player) {
        Race race = ModAttachments.get(player);
        int tier = ModAttachments.getTier(player);
        Optional<EvolutionRules.Requirement> req = requirement(player);
        if (req.isEmpty()) {
            return RaceManager.describe(player) + " - "
                    + (race.getMaxTier() == 1 ? "this race can't evolve." : "highest tier reached.");
        }
        if (humanCapped(player)) {
            return RaceManager.describe(player) + " - " + CAP_TEXT;
        }
        var sb = new StringBuilder();
        // tier + 1 is valid here because a present requirement means a higher tier exists.
        sb.append(RaceManager.describe(player)).append("  ->  ").append(race.getTierName(tier + 1));
        sb.append("\n Energy at tier limit: ").append(EnergyManager.isTierMaxed(player) ? "YES" : "no")
                .append("  (cap ").append(Math.round(EnergyManager.tierCap(EnergyManager.effectiveTier(player)))).append(")");
        sb.append("\n Trial: ").append(killLine(player, req.get()));
        sb.append(canEvolve(player) ? "\n Ready! Open the K menu, Evolve tab." : "");
        return sb.toString();
    }
}
