/*
 * Keeps per-player quest progress, working on counters and done sets stored through
 * QuestAttachments and on the static Quest.ALL list. bump raises counters, and tick, called
 * periodically, records realm visits, then completes every open quest whose condition is met. tick
 * repeats its pass until nothing changes, so a follow-up quest can finish in the same call. Human
 * players finish quests silently into a sealed set that onAwaken pays out later, while other races
 * are paid at once through complete and pay. journal, openLines and the text helpers build display
 * strings from the same open and done checks.
 */
package com.seldatec.quest;

import com.seldatec.ModSounds;
import com.seldatec.energy.EnergyAttachments;
import com.seldatec.race.ModAttachments;
import com.seldatec.race.Race;
import com.seldatec.realm.Realm;
import com.seldatec.realm.RealmManager;
import com.seldatec.stats.StatManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class QuestManager {
    private QuestManager() {}

    /**
     * Global switches: with ENABLED false, bump and tick do nothing; GIVE_CODEX_ON_JOIN is read by
     * the login handler.
     */
    public static boolean ENABLED = true;
    public static boolean GIVE_CODEX_ON_JOIN = true;

    /**
     * Reads, adds and writes the counter; a negative amount lowers it.
     */
    public static void bump(ServerPlayer player, String counter, int amount) {
        if (!ENABLED) return;
        QuestAttachments.setCounter(player, counter,
                QuestAttachments.counter(player, counter) + amount);
    }

    /**
     * A quest is open when it applies to the player, the player's tier is reached, and its
     * prerequisite, if any, is in the done set passed in; passing the set lets tick include
     * completions made earlier in the same pass.
     */
    public static boolean open(Player player, Quest q, Set<String> done) {
        return q.isFor(player) && q.tierReached(player)
                && (q.requires == null || done.contains(q.requires));
    }

    public static void tick(ServerPlayer player) {
        if (!ENABLED) return;
        Realm realm = RealmManager.currentRealm(player);
        if (realm != null) {
            // Marks the current realm as visited, e.g. "visited_<realm id>" set to 1, and never
            // raises it past 1.
            String key = "visited_" + realm.getId();
            if (QuestAttachments.counter(player, key) < 1) {
                QuestAttachments.setCounter(player, key, 1);
            }
        }
        Set<String> done = QuestAttachments.done(player);
        boolean human = ModAttachments.get(player) == Race.HUMAN;
        // Passes repeat until one completes nothing; if quest B requires A but is listed before A,
        // the first pass completes A and the second completes B.
        boolean progressed = true;
        while (progressed) {
            progressed = false;
            for (Quest q : Quest.ALL) {
                if (done.contains(q.id) || !open(player, q, done)) continue;
                if (q.met(player)) {
                    // Humans finish quests silently; the rewards are paid out in onAwaken.
                    if (human) { QuestAttachments.markDone(player, q.id); QuestAttachments.seal(player, q.id); }
                    else complete(player, q);
                    // Adding to the local set keeps the open checks in this and later passes aware
                    // of the completion.
                    done.add(q.id);
                    progressed = true;
                }
            }
        }
    }

    public static void giveOrDrop(ServerPlayer player, ItemStack stack) {
        // Inventory.add returns false when the stack was not fully stored; whatever remains is
        // dropped half a block above the player's feet.
        if (!player.getInventory().add(stack) && player.level() instanceof ServerLevel level) {
            level.addFreshEntity(new ItemEntity(
                    level, player.getX(), player.getY() + 0.5, player.getZ(), stack));
        }
    }

    /**
     * Applies a quest's rewards and builds a summary, e.g. 3 points and 50.0 spirit give "+3 stat
     * points, +50 spirit"; item rewards are given as copies of the stacks q.items returns.
     */
    private static String pay(ServerPlayer player, Quest q) {
        var reward = new StringBuilder();
        if (q.points > 0) {
            StatManager.addBonus(player, q.points);
            reward.append("+").append(q.points).append(" stat point").append(q.points > 1 ? "s" : "");
        }
        if (q.spirit > 0) {
            // Spirit is added to damage power, then earned stats are refreshed so the new total
            // takes effect.
            EnergyAttachments.setDamagePower(player,
                    EnergyAttachments.getDamagePower(player) + q.spirit);
            StatManager.refreshEarned(player);
            reward.append(reward.length() > 0 ? ", " : "").append("+").append(Math.round(q.spirit)).append(" spirit");
        }
        for (ItemStack r : q.items.apply(player)) {
            reward.append(reward.length() > 0 ? ", " : "")
                    .append(r.getCount()).append("x ").append(r.getHoverName().getString());
            giveOrDrop(player, r.copy());
        }
        return reward.toString();
    }

    public static void complete(ServerPlayer player, Quest q) {
        // The quest is marked done before any reward is paid.
        QuestAttachments.markDone(player, q.id);
        String reward = pay(player, q);

        player.sendSystemMessage(Component.literal("Quest complete: ").withStyle(ChatFormatting.GOLD)
                .append(Component.literal(q.title).withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD))
                .append(Component.literal(reward.isEmpty() ? "" : "  (" + reward + ")")
                        .withStyle(ChatFormatting.GREEN)));
        player.sendOverlayMessage(Component.literal("Quest complete: " + q.title).withStyle(ChatFormatting.GOLD));
        if (player.level() instanceof ServerLevel level) {
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    ModSounds.QUEST_BELL.get(), SoundSource.PLAYERS, 0.8f, 1f);
            level.sendParticles(ParticleTypes.TOTEM_OF_UNDYING, player.getX(),
                    player.getY() + 1.0, player.getZ(), 24, 0.4, 0.6, 0.4, 0.2);
        }

        // Announces only the first listed unfinished follow-up that requires this quest, with its
        // opening tier when the player has not reached it.
        Set<String> done = QuestAttachments.done(player);
        for (Quest next : Quest.ALL) {
            if (q.id.equals(next.requires) && !done.contains(next.id) && next.isFor(player)) {
                player.sendSystemMessage(Component.literal("Next: " + next.title + " - " + next.how
                        + (next.tierReached(player) ? "" : "  (opens at tier " + next.minTier + ")"))
                      .withStyle(ChatFormatting.GRAY));
                break;
            }
        }
    }

    /**
     * Pays out quests sealed while the player was Human; the sealed set is cleared before paying,
     * so a second call finds it empty and returns without paying again.
     */
    public static void onAwaken(ServerPlayer player) {
        Set<String> sealed = QuestAttachments.sealed(player);
        if (sealed.isEmpty()) return;
        QuestAttachments.clearSealed(player);
        List<String> titles = new ArrayList<>();
        // Walks Quest.ALL rather than the sealed set so rewards and titles come out in quest
        // order.
        for (Quest q : Quest.ALL) {
            if (sealed.contains(q.id)) {
                String reward = pay(player, q);
                titles.add(q.title + (reward.isEmpty() ? "" : " (" + reward + ")"));
            }
        }
        player.sendSystemMessage(Component.literal(
                "Your journey began before you knew it. Quests already complete:")
                .withStyle(ChatFormatting.GOLD));
        for (String t : titles) {
            player.sendSystemMessage(Component.literal("  - " + t).withStyle(ChatFormatting.YELLOW));
        }
        if (player.level() instanceof ServerLevel level) {
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    ModSounds.QUEST_BELL.get(), SoundSource.PLAYERS, 0.8f, 0.8f);
        }
    }

    public static String progressText(Player player, Quest q) {
        // Shows progress only for counter quests with a goal above 1, e.g. " (3/10)".
        return q.isCounter() && q.goal > 1
                ? " (" + q.progress(player) + "/" + q.goal + ")" : "";
    }

    /**
     * Builds the same reward summary as pay without granting anything, writing "stat pt" without a
     * plural and "-" when there is no reward.
     */
    public static String rewardText(Quest q, Player player) {
        var sb = new StringBuilder();
        if (q.points > 0) sb.append("+").append(q.points).append(" stat pt");
        if (q.spirit > 0) sb.append(sb.length() > 0 ? ", " : "").append("+").append(Math.round(q.spirit)).append(" spirit");
        for (ItemStack r : q.items.apply(player)) {
            sb.append(sb.length() > 0 ? ", " : "").append(r.getCount()).append("x ").append(r.getHoverName().getString());
        }
        return sb.length() == 0 ? "-" : sb.toString();
    }

    public static String journal(ServerPlayer player, boolean all) {
        // The header count comes from visibleDone, while the open checks below use the full done
        // set.
        Set<String> done = QuestAttachments.visibleDone(player);
        boolean human = ModAttachments.get(player) == Race.HUMAN;
        var sb = new StringBuilder(human
                ? "--- Quest journal (your journey has not begun: choose a race) ---"
                : "--- Quest journal: " + done.size() + " complete ---");
        String chapter = "";
        for (Quest q : Quest.ALL) {
            if (!q.isFor(player)) continue;
            boolean isDone = done.contains(q.id);
            // A quest is locked when it is neither done nor open.
            boolean locked = !open(player, q, QuestAttachments.done(player)) && !isDone;
            // Parsed as (open) || all: open quests always show, and done or locked quests show
            // only with all.
            if (!isDone && !locked || all) {
                // A chapter header is written whenever the chapter changes from the previous shown
                // quest, so a chapter split by another in Quest.ALL gets two headers.
                if (!q.chapter.equals(chapter)) {
                    chapter = q.chapter;
                    sb.append("\n== ").append(chapter).append(" ==");
                }
                sb.append("\n").append(isDone ? "[x] " : locked ? "[ ] (locked) " : "[>] ").append(q.title)
                  .append(isDone || human ? "" : progressText(player, q));
                if (!isDone && !locked) {
                    sb.append("\n     ").append(q.how)
                      .append("\n     Reward: ").append(rewardText(q, player));
                }
            }
        }
        if (!all) sb.append("\n(/quests all shows finished and locked quests)");
        return sb.toString();
    }

    /**
     * Lists up to max open quests in Quest.ALL order; the size check runs after each addition, so
     * a max of 0 still returns one line when any quest is open.
     */
    public static List<String> openLines(ServerPlayer player, int max) {
        Set<String> done = QuestAttachments.done(player);
        List<String> lines = new ArrayList<>();
        for (Quest q : Quest.ALL) {
            if (done.contains(q.id) || !open(player, q, done)) continue;
            lines.add(q.title + progressText(player, q)
                    + "\n" + q.how + "\nReward: " + rewardText(q, player));
            if (lines.size() >= max) break;
        }
        return lines;
    }

    public static int doneCount(ServerPlayer player) {
        // Counts from visibleDone, matching the journal header.
        return QuestAttachments.visibleDone(player).size();
    }
}
