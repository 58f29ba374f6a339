package com.seldatec.ability;

import com.seldatec.energy.EnergyAttachments;
import com.seldatec.energy.EnergyManager;
import com.seldatec.energy.EnergyType;
import com.seldatec.entity.HakushoMob;
import com.seldatec.path.Path;
import com.seldatec.path.PathManager;
import com.seldatec.quest.QuestManager;
import com.seldatec.race.ModAttachments;
import com.seldatec.race.Race;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/** Routes ability key presses to server-side abilities issued by the player's race and path. */
public final class AbilityManager {

    /**
     * Static-only holder; never instantiated.
     */
    private AbilityManager() {}

    /** Feedback goes to the action-bar overlay. */
    private static void say(net.minecraft.server.level.ServerPlayer p, String msg) {
        p.sendOverlayMessage(Component.literal(msg));
    }

    /** XP per mastery cast when burning experience levels: lower = faster mastery per level.
     *  XP_TRAINING toggles the mechanic. */
    public static int XP_PER_CAST = 25;
    public static boolean XP_TRAINING = true;
    /** Vanilla cost to go from level N to N+1. */
    private static int xpForLevel(int n) {
        // Cost of going from level n to n+1: n=0 costs 7, n=16 costs 42, n=31 costs 121.
        return n <= 15 ? 2 * n + 7 : n <= 30 ? 5 * n - 38 : 9 * n - 158;
    }

    /** Spend one experience level on mastery. */
    public static void trainWithXp(net.minecraft.server.level.ServerPlayer player, int slot) { trainWithXp(player, slot, 1); }

    /** Spend up to {@code times} experience levels (one mastery conversion each) in one click. Always ≥1
     *  cast per level regardless of magnitude - XP_PER_CAST is the rate knob. */
    public static void trainWithXp(net.minecraft.server.level.ServerPlayer player, int slot, int times) {
        AbilityType type = AbilityType.find(ModAttachments.get(player), PathManager.of(player), slot);
        // Same tier gate as use(), so locked abilities cannot be trained early.
        boolean locked = !XP_TRAINING || type == null || ModAttachments.getTier(player) < type.getMinTier();
        if (locked) { say(player, "You cannot train that ability."); return; }
        int before = rankOf(player, type);
        if (before >= AbilityLevels.MASTERY_MAX) { say(player, type.getDisplayName() + " is already mastered."); return; }
        // Checked before the loop so a player with zero levels is told why, not shown "0 levels
        // burned".
        if (player.experienceLevel < 1) { say(player, "You have no experience levels to burn."); return; }
        int spent = 0, gained = 0;
        // Edits a copy, stored back through setMastery on every pass.
        Map<String, Integer> map = new HashMap<>(AbilityAttachments.getMastery(player));
        // burns one level per iteration; stops when out of levels, out of budget or mastered
        while (spent < Math.max(1, times) && player.experienceLevel >= 1) {
            // Rate follows the level being burned. At level 10: cost 25 / 25 = 1 cast. At level
            // 31: cost 112 / 25 = 4 casts. Both max(1, ...) calls keep this at least 1 and avoid
            // dividing by zero.
            int casts = Math.max(1, xpForLevel(player.experienceLevel - 1) / Math.max(1, XP_PER_CAST));
            player.giveExperienceLevels(-1);
            map.merge(type.name(), casts, Integer::sum); gained += casts; spent++;
            // Stored inside the loop because rankOf reads the stored mastery, not the local map.
            AbilityAttachments.setMastery(player, map);
            // Stops once mastered, so leftover budget keeps its levels.
            if (rankOf(player, type) >= AbilityLevels.MASTERY_MAX) break;
        }
        int after = rankOf(player, type); String rankTxt = after >= AbilityLevels.MASTERY_MAX ? "  - MASTERED!" : after > before ? "  - mastery rank " + after + "!" : "";
        say(player, spent + (spent == 1 ? " level" : " levels") + " of experience burned: +" + gained + " mastery " + (gained == 1 ? "cast" : "casts") + " for " + type.getDisplayName() + rankTxt);
    }

    public static void use(ServerPlayer player, int slot) {
        Race race = ModAttachments.get(player);
        AbilityType type = AbilityType.find(race, PathManager.of(player), slot);

        if (type == null) {
            // A missing slot above 3 is treated as a path slot.
            if (race == Race.HUMAN) say(player, "Humans have no abilities. Change race first.");
            else if (slot > 3) say(player, "Choose a path to unlock slot " + slot + " (see /path).");
            else say(player, "No ability in slot " + slot + ".");
            return;
        }
        // Casts and cooldown timing need a ServerLevel. Other levels silently do nothing.
        if (!(player.level() instanceof ServerLevel level)) return;
        int tier = ModAttachments.getTier(player);
        if (tier < type.getMinTier()) {
            say(player, type.getDisplayName() + " unlocks at " + race.getTierName(type.getMinTier()) + ".");
            return;
        }

        long now = level.getGameTime();
        long readyAt = AbilityAttachments.getCooldowns(player).getOrDefault(type.name(), 0L);
        if (now < readyAt) {
            // Remaining ticks to seconds, rounded up and never "0s": 30 ticks shows 2s, 40 ticks
            // shows 2s.
            say(player, type.getDisplayName() + " is recharging: " + ((readyAt - now + 19) / 20) + "s.");
            return;
        }
        // Each ability costs a fraction of the player's energy pool.
        double cost = type.getCost() * EnergyManager.maxEnergy(player);
        // Players with energy type NONE can never cast.
        if (EnergyManager.typeOf(player) == EnergyType.NONE || EnergyAttachments.getEnergy(player) < cost) {
            say(player, "Not enough energy for " + type.getDisplayName() + " (needs " + Math.round(cost) + ").");
            return;
        }
        // Per-player (level, mastery rank) context: the skill powers up and its cooldown shrinks as you
        // use it. End the context even if the cast throws so scales can't leak into the next player.
        int abilityLevel = levelOf(player, type);
        int rank = rankOf(player, type);
        Combat.markAim(player);
        CastScale.begin(type, player, abilityLevel, rank, 1.0);
        try {
            // The finally block still runs on this return. A declined cast gets no echoes,
            // mastery, quest credit, energy charge or cooldown.
            if (!Abilities.cast(type, player, level)) return; // declined - consume nothing
        } finally {
            CastScale.end();
        }
        // Level 4+: signature attacks repeat - the same skill fires again a few ticks later.
        scheduleEchoes(type, player, level, abilityLevel, rank);
        gainMastery(player, level, type);
        SkillCinematics.play(type, player, level);
        QuestManager.bump(player, "casts", 1);
        // Reads energy again, so any change made during the cast is kept before the cost is taken.
        EnergyAttachments.setEnergy(player, EnergyAttachments.getEnergy(player) - cost);

        Map<String, Long> cds = new HashMap<>(AbilityAttachments.getCooldowns(player));
        // Uses the rank from before this cast's mastery gain, so a new rank shortens the next
        // cooldown, not this one.
        cds.put(type.name(), now + AbilityLevels.cooldownTicks(type, rank));
        AbilityAttachments.setCooldowns(player, cds);
    }

    // --- levels ---
    /** Absolute level, driven by race and effective tier. */
    public static int levelOf(Player player, AbilityType type) {
        return AbilityLevels.level(ModAttachments.get(player), EnergyManager.effectiveTier(player));
    }
    /** Raw cast count for this ability. */
    public static int usesOf(Player player, AbilityType type) {
        return AbilityAttachments.getMastery(player).getOrDefault(type.name(), 0);
    }
    /** Mastery rank (0..MASTERY_MAX) derived from this ability's cast count. */
    public static int rankOf(Player player, AbilityType type) {
        return AbilityLevels.masteryRank(type, usesOf(player, type));
    }

    /** Moves that echo at level 4+: echoing categories, minus a few excluded abilities. */
    private static boolean echoes(AbilityType t) {
        return t.getCat().echoes && t != AbilityType.CURSED_FLAME_SURGE
                && t != AbilityType.WRIT_OF_BINDING && t != AbilityType.SHACKLE_WRIT;
    }

    /** Level 5+ repeats twice, level 4 once; each echo recasts at half scale if the player is still
     *  alive in the same level. */
    private static void scheduleEchoes(AbilityType type, net.minecraft.server.level.ServerPlayer player,
            net.minecraft.server.level.ServerLevel level, int abilityLevel, int rank) {
        if (!AbilityLevels.ECHOES || abilityLevel < 4 || !echoes(type)) return;
        int repeats = abilityLevel >= 5 ? 2 : 1;
        for (int i = 1; i <= repeats; i++) {
            // Echoes fire at 14 and 28 ticks. They use the level and rank captured at cast time.
            ServerTasks.schedule(i * 14, () -> {
                // Skipped if the player died or changed level before the echo.
                if (player.isAlive() && player.level() == level) {
                    CastScale.begin(type, player, abilityLevel, rank, 0.5);
                    try { Abilities.cast(type, player, level); }
                    finally { CastScale.end(); }
                }
            });
        }
    }

    /** Real progress requires a living HakushoMob within 24 blocks that is neither trapped nor a minion. */
    static boolean realFight(net.minecraft.server.level.ServerPlayer player, net.minecraft.server.level.ServerLevel level) {
        // inflate(24) grows the box by 24 in each direction, so this is a box, not a sphere.
        for (HakushoMob m : level.getEntitiesOfClass(HakushoMob.class,
                player.getBoundingBox().inflate(24), e -> e.isAlive()))
            if (!m.isTrapped() && !m.isMinion()) return true;
        return false;
    }

    /** A successful cast in a real fight grows this ability's mastery toward MASTERY_MAX. */
    private static void gainMastery(net.minecraft.server.level.ServerPlayer player, net.minecraft.server.level.ServerLevel level,
            AbilityType type) {
        // Only direct casts reach here. Echoes never add mastery.
        if (!realFight(player, level)) return; // no progress outside a real fight
        int before = rankOf(player, type);
        Map<String, Integer> map = new HashMap<>(AbilityAttachments.getMastery(player));
        map.merge(type.name(), 1, Integer::sum);
        AbilityAttachments.setMastery(player, map);
        int after = rankOf(player, type);
        // Shows the total bonus at the new rank, not the increase. For example, rank 2 with a step
        // of 0.05 reads +10%.
        if (after > before) say(player, type.getDisplayName() + " mastery rank " + after + "!  +" + Math.round(after * AbilityLevels.MASTERY_STEP * 100.0) + "% power");
    }

    public static void resetCooldowns(Player player) {
        AbilityAttachments.setCooldowns(player, new HashMap<>());
    }

    private static String masteryLine(Player player, AbilityType t) {
        int uses = usesOf(player, t);
        int rank = AbilityLevels.masteryRank(t, uses);
        String effects = " (+" + Math.round(rank * AbilityLevels.MASTERY_STEP * 100.0) + "% power)";
        String prog = rank < AbilityLevels.MASTERY_MAX
                ? ", " + uses + "/" + AbilityLevels.usesFor(t, rank + 1) + " casts to next rank"
                : ", mastered";
        return "\n    Level " + levelOf(player, t) + ", mastery " + rank + effects + prog;
    }

    public static String describe(Player player) {
        Race race = ModAttachments.get(player);
        int tier = ModAttachments.getTier(player);
        StringBuilder sb = new StringBuilder();
        // Humans return early, before the path lookup.
        if (race == Race.HUMAN) return "Humans have no abilities. Change race to unlock them.";
        Path path = PathManager.of(player);
        sb.append(race.getDisplayName()).append(path != null ? " [" + path.getDisplayName() + "]" : "")
                .append(" abilities (keys Z / X / C / R / Y):");
        for (AbilityType t : AbilityType.forPlayer(race, path)) {
            boolean unlocked = tier >= t.getMinTier();
            sb.append("\n ").append(t.getSlot()).append(". ").append(t.getDisplayName())
              .append(unlocked ? "" : "  [locked: " + race.getTierName(t.getMinTier()) + "]")
              .append("  - costs ").append(Math.round(t.getCost() * 100.0)).append("% energy, ")
              .append(String.format(Locale.ROOT, "%.1f",
                      AbilityLevels.cooldownTicks(t, rankOf(player, t)) / 20.0)).append("s cooldown")
              .append(unlocked ? masteryLine(player, t) : "").append("\n    ").append(t.getDescription());
        }
        return sb.toString();
    }
}
