/*
 * Defines the fixed quest catalogue and the checks that decide whether a player has finished a
 * quest. Each quest is either a state goal, a predicate run against the live player, or a counted
 * goal, a counter key whose tally in QuestAttachments must reach goal. The static initializer
 * creates every entry through the private Def builder: state() or count() starts a Def, chained
 * calls set the parent quest, tier, rewards and audience, and add() freezes it into a Quest
 * appended to ALL. ALL is the only shared state, filled once in declaration order. Callers look
 * quests up with byId and then use isFor, tierReached, progress and met to judge one player.
 */
package com.seldatec.quest;

import com.seldatec.evolution.AncientEvolution;
import com.seldatec.evolution.EvolutionAttachments;
import com.seldatec.feast.FeastItems;
import com.seldatec.feast.FeastKind;
import com.seldatec.gear.GearItems;
import com.seldatec.item.ModItems;
import com.seldatec.partner.PartnerAttachments;
import com.seldatec.path.PathManager;
import com.seldatec.race.ModAttachments;
import com.seldatec.race.Race;
import com.seldatec.stats.StatManager;
import com.seldatec.storage.BagItem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * One task on the quest log. Two flavours:
 *
 * <ul>
 *   <li><b>State goals</b> test a present condition (carrying an item, an
 *       awakened race, a spent stat point).</li>
 *   <li><b>Counted goals</b> are judged against a tally kept in
 *       {@link QuestAttachments}.</li>
 * </ul>
 *
 * Completion grants points, optional spirit, and item rewards.
 */
public final class Quest {

    /**
     * Lookup key for byId, which returns the first entry in ALL with an equal id, and the value
     * another quest's requires field names.
     */
    public final String id;
    /**
     * Grouping label shared by every quest built in the same block of the static initializer, for
     * example "First Steps".
     */
    public final String chapter;
    public final String title;
    public final String how;
    /** Hidden counter key when this is a counted goal, else {@code null}. */
    public final String counter;
    /**
     * Count required for a counted goal; state goals are built with 1, and met ignores goal for
     * them.
     */
    public final int goal;
    /** Completion test for a state goal; counters are tested against {@link #goal}. */
    public final Predicate<ServerPlayer> state;
    /** Parent quest id, or {@code null}. */
    public final String requires;
    /** Minimum ladder tier the quest also waits for; 0 when tiers don't matter. */
    public final int minTier;
    /**
     * Stays 0 unless the builder's points() was called; the same holds for spirit and minTier.
     */
    public final int points;
    public final double spirit;
    /** Rewards, built for the given player. */
    public final Function<Player, List<ItemStack>> items;
    /** Who the quest concerns, or {@code null} for everyone. */
    public final Predicate<Player> who;

    /**
     * Private, so Def.add() is the only place a Quest is created.
     */
    private Quest(String id, String chapter, String title, String how, String counter, int goal,
            Predicate<ServerPlayer> state, String requires, int points, double spirit,
            Function<Player, List<ItemStack>> items, int minTier, Predicate<Player> who) {
        this.id = id;
        this.chapter = chapter;
        this.title = title;
        this.how = how;
        this.counter = counter;
        this.goal = goal;
        this.state = state;
        this.requires = requires;
        this.points = points;
        this.spirit = spirit;
        this.items = items;
        this.minTier = minTier;
        this.who = who;
    }

    /**
     * Mutable and public; the static initializer appends entries in source order, so the ladder
     * quests evolve2 to evolve7 sit together in tier order.
     */
    public static final List<Quest> ALL = new ArrayList<>();

    // ---------------------------------------------------------------- builder

    /** The quest under construction; rewards and reqs chain until {@link #add()}. */
    private static final class Def {
        /**
         * The identity and goal fields are fixed when the Def is created; requires, points,
         * minTier, spirit and who are set by the chained calls and default to null or 0.
         */
        final String id, chapter, title, how, counter;
        final int goal;
        final Predicate<ServerPlayer> state;
        String requires;
        int points, minTier;
        double spirit;
        Predicate<Player> who;
        /**
         * Reward builders, kept in the order of the give calls, which is also the order of the
         * stacks a player receives.
         */
        final List<Function<Player, List<ItemStack>>> rewards = new ArrayList<>();

        Def(String id, String chapter, String title, String how, String counter, int goal,
                Predicate<ServerPlayer> state) {
            this.id = id;
            this.chapter = chapter;
            this.title = title;
            this.how = how;
            this.counter = counter;
            this.goal = goal;
            this.state = state;
        }

        /**
         * Only one parent is stored, so a second call replaces the first.
         */
        Def after(String q) { this.requires = q; return this; }
        Def tier(int t) { this.minTier = t; return this; }
        Def points(int n) { this.points = n; return this; }
        Def spirit(double s) { this.spirit = s; return this; }
        Def only(Predicate<Player> p) { this.who = p; return this; }

        /**
         * item.get() runs inside the lambda, so the supplier is resolved each time rewards are
         * built rather than when the quest is defined.
         */
        Def give(Supplier<? extends Item> item, int n) {
            rewards.add(p -> List.of(new ItemStack(item.get(), n)));
            return this;
        }

        /**
         * Used for rewards that depend on the player, such as feast(), which picks a meat kind
         * from the player's race.
         */
        Def give(Function<Player, List<ItemStack>> r) {
            rewards.add(r);
            return this;
        }

        /**
         * Each call appends one new Quest to ALL; a Def with no give calls yields a reward
         * function that returns an empty list.
         */
        void add() {
            // Snapshot of the rewards, so the built quest does not change if the Def's list
            // changes afterwards.
            List<Function<Player, List<ItemStack>>> all = List.copyOf(rewards);
            // Builds a fresh list on every call, with each reward's stacks in order; for example,
            // prospect yields a 3-crystal stack followed by a 3-shard stack.
            Function<Player, List<ItemStack>> items = p -> {
                List<ItemStack> out = new ArrayList<>();
                for (Function<Player, List<ItemStack>> r : all) out.addAll(r.apply(p));
                return out;
            };
            ALL.add(new Quest(id, chapter, title, how, counter, goal, state, requires, points,
                    spirit, items, minTier, who));
        }
    }

    /**
     * A state goal has a null counter, which makes isCounter false and sends met to the predicate.
     */
    private static Def state(String id, String chapter, String title, String how,
            Predicate<ServerPlayer> test) {
        return new Def(id, chapter, title, how, null, 1, test);
    }

    /**
     * A counted goal has a null predicate; that is harmless because met and progress take the
     * counter branch whenever counter is non-null.
     */
    private static Def count(String id, String chapter, String title, String how,
            String counter, int goal) {
        return new Def(id, chapter, title, how, counter, goal, null);
    }

    /**
     * Tests every slot the inventory reports, skipping empty stacks, and stops at the first match;
     * only top-level stacks are checked, not the contents of a bag stack.
     */
    private static boolean carries(ServerPlayer p, Predicate<ItemStack> test) {
        Inventory inv = p.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (!s.isEmpty() && test.test(s)) return true;
        }
        return false;
    }

    /** A stack of the meat (or soul) fitting the player's race, at the given tier. */
    private static Function<Player, List<ItemStack>> feast(int tier, int n) {
        return p -> {
            // The kind is chosen when the reward is built, so it reflects the player at
            // completion: the eligibleKind test wins first, so those players get SOUL; otherwise a
            // Spirit Beast gets BEAST_MEAT and every other race gets DEMON_MEAT.
            FeastKind kind = AncientEvolution.eligibleKind(p)
                    ? FeastKind.SOUL
                    : ModAttachments.get(p) == Race.SPIRIT_BEAST
                            ? FeastKind.BEAST_MEAT
                            : FeastKind.DEMON_MEAT;
            return List.of(new ItemStack(FeastItems.meat(kind, tier), n));
        };
    }

    /**
     * Compares races with ==, which matches only the one given Race constant.
     */
    private static Predicate<Player> race(Race race) {
        return p -> ModAttachments.get(p) == race;
    }

    static {
        // ------------------------------------------------------- First Steps
        String c1 = "First Steps";

        // Has no parent and no tier, so it is open to every player from the start; holding either
        // a crystal or a shard satisfies it.
        state("prospect", c1, "Prospector",
                "Mine Spirit Ore (pale blue crystals) or Brimstone Ore (yellow crystals) "
                + "with a stone pickaxe or better. Spirit Ore appears underground and in the "
                + "realms; Brimstone Ore deep down and in Makai.",
                p -> carries(p, s -> s.is(ModItems.SPIRIT_CRYSTAL.get())
                        || s.is(ModItems.BRIMSTONE_SHARD.get())))
                .give(ModItems.SPIRIT_CRYSTAL, 3)
                .give(ModItems.BRIMSTONE_SHARD, 3)
                .add();

        // Met by any race other than HUMAN.
        state("awaken", c1, "Awaken",
                "Craft a race item and right-click it: Spirit Awakening Stone, Demon "
                + "Blood Core, Spirit Beast Egg or Official's Seal. The Items tab of the K "
                + "menu shows every recipe. Until you choose, spirits cannot see you, and "
                + "you cannot see them.",
                p -> ModAttachments.get(p) != Race.HUMAN)
                .points(2)
                .give(ModItems.SPIRIT_POUCH, 1)
                .add();

        // Met once the "kills" tally reaches 15; with a tally of 20, progress reports 15 and met
        // is true.
        count("first_blood", c1, "First Blood",
                "Defeat 15 creatures of the spirit world. Dealing damage fills your "
                + "energy pool.",
                "kills", 15)
                .after("awaken").tier(1).points(1).spirit(150)
                .give(feast(1, 2))
                .add();

        state("shape", c1, "Shape Yourself",
                "Open the K menu and spend a free stat point on the Stats tab.",
                p -> StatManager.spent(p) > 0)
                .after("awaken").tier(1).points(1)
                .add();

        count("technique", c1, "First Technique",
                "Use your abilities 5 times (Z, X or C). They cost energy and have cooldowns.",
                "casts", 5)
                .after("awaken").tier(1).points(1).spirit(100)
                .add();

        // Chained after technique rather than directly after awaken, so the casting quest must be
        // done first.
        state("path", c1, "Choose a Path",
                "Craft and use a path item to specialise your race. It unlocks your two "
                + "path abilities. The Items tab shows which item fits your race.",
                p -> PathManager.of(p) != null)
                .after("technique").tier(1).points(2)
                .add();

        // ------------------------------------------------------ Beyond the Veil
        String c2 = "Beyond the Veil";

        // Goal 1 on "visited_reikai", so a single recorded visit completes it.
        count("reikai", c2, "Cross to Reikai",
                "Enter the Spirit World. The Gates tab of the K menu shows your way in.",
                "visited_reikai", 1)
                .after("awaken").tier(2).points(3)
                .give(ModItems.SPIRIT_CRYSTAL, 6)
                .add();

        count("makai", c2, "Cross to Makai",
                "Enter the Demon World. The Gates tab of the K menu shows your way in.",
                "visited_makai", 1)
                .after("awaken").tier(2).points(3)
                .give(ModItems.BRIMSTONE_SHARD, 6)
                .add();

        count("altar", c2, "Rite Circle",
                "Craft and place a Spirit Altar (spirit crystals + bloomwood planks) or a "
                + "Blood Altar (brimstone + ashwood planks). Evolution rites need an altar "
                + "with four candles or braziers around it.",
                "placed_altar", 1)
                .after("awaken").tier(2).points(2)
                .add();

        count("realm_hunter", c2, "Realm Hunter",
                "Defeat 10 creatures inside Reikai or Makai.",
                "realm_kills", 10)
                .after("first_blood").tier(2).points(2)
                .give(GearItems.SPIRIT_STEEL_INGOT, 4)
                .add();

        // ---------------------------------------------------------- The Ladder
        String cl = "The Ladder";
        // Indexed by tier; slots 0 and 1 are never read because the loop starts at 2. For tier 5
        // the quest gives 6 points and 2400 spirit.
        int[] ladderPoints = {0, 0, 3, 4, 5, 6, 8, 12};
        double[] ladderSpirit = {0, 0, 300, 600, 1200, 2400, 4800, 9000};
        for (int t = 2; t <= 7; t++) {
            // t changes on every pass, so the lambda below needs this per-pass copy to capture.
            int tier = t;
            // evolve2 follows awaken and each later tier follows the one before it; tier(t - 1)
            // lets the quest appear one tier early, so Tier 4 waits for tier 3. The test requires
            // the stored tier to be at least t and the race to be non-human. Tiers 6 and 7 give
            // two feast stacks, the others give one.
            Def d = state("evolve" + t, cl, t == 7 ? "Pinnacle" : "Tier " + t,
                            t == 2
                            ? "Fill your energy pool to its cap, complete your trial, then "
                              + "press Evolve on the Evolve tab of the K menu."
                            : t == 7
                            ? "Reach tier 7, the highest rank of your race."
                            : "Reach tier " + t + " (Evolve tab of the K menu).",
                            p -> ModAttachments.getTier(p) >= tier
                                    && ModAttachments.get(p) != Race.HUMAN)
                    .after(t == 2 ? "awaken" : "evolve" + (t - 1))
                    .tier(t - 1).points(ladderPoints[t]).spirit(ladderSpirit[t])
                    .give(feast(t, t >= 6 ? 2 : 1));
            // Bag rewards at tiers 4 and 6.
            if (t == 4) d.give(ModItems.REIKAI_SATCHEL, 1);
            else if (t == 6) d.give(ModItems.MAKAI_HIDE_PACK, 1);
            // Called after the optional bag reward, so the bag comes after the feast stack in the
            // reward list.
            d.add();
        }

        // ------------------------------------------------- Feast and Harvest
        String c3 = "Feast and Harvest";

        // Shares the "feasts" counter with hearty, so one tally drives both: 25 recorded feasts
        // meet both quests.
        count("first_taste", c3, "First Taste",
                "Eat any meat, soul or realm plant (or spend a soul your race's way). "
                + "Meats and souls give stat points (5 count per tier); demons devour "
                + "souls, Aware Humans lay them to rest at a Spirit Grave, Officials "
                + "guide them in Reikai.",
                "feasts", 1)
                .after("awaken").tier(1).points(1)
                .add();

        state("green_thumb", c3, "Green Thumb",
                "Find wild Spirit Lotus (Reikai) or Bloodroot (Makai) and pick it. "
                + "Plant its seeds on realm soil to farm it.",
                p -> carries(p, s -> s.is(FeastItems.SPIRIT_LOTUS_SEEDS.get())
                        || s.is(FeastItems.BLOODROOT_SEEDS.get())
                        || s.is(FeastItems.SPIRIT_LOTUS_PETAL.get())
                        || s.is(FeastItems.BLOODROOT.get())))
                .after("awaken").tier(2).points(2)
                .add();

        count("hearty", c3, "Hearty Appetite",
                "Eat 25 meats, souls or realm plants. Meat and souls also raise your "
                + "energy regeneration for a while.",
                "feasts", 25)
                .after("first_taste").tier(2).points(4).spirit(400)
                .add();

        // ------------------------------------------------------------- Storage
        String c4 = "Storage";

        // The instanceof test accepts any BagItem subclass, so every bag type counts.
        state("bag", c4, "Pocket Space",
                "Craft a Spirit Pouch (or any bag). Right-click to open it; bags can't hold other bags.",
                p -> carries(p, s -> s.getItem() instanceof BagItem))
                .give(ModItems.SPIRIT_CRYSTAL, 2)
                .add();

        // No tier() call, so minTier stays 0 and tierReached is true even for a human; only the
        // bag parent gates it.
        count("vault", c4, "Personal Vault",
                "Place a Vault Stone. It opens YOUR personal pocket-dimension storage from "
                + "any vault stone. More rows open as your tier rises, and nothing in it is "
                + "ever lost on death.",
                "placed_vault", 1)
                .after("bag").points(2)
                .add();

        count("registry", c4, "Registry Terminal",
                "Place a Reikai Registry near your chests. It lists every chest and barrel in "
                + "range as one searchable inventory.",
                "placed_registry", 1)
                .after("vault").tier(2).points(2)
                .add();

        // Requires tier 7 and is shown only to players for whom AncientEvolution.eligibleKind is
        // true.
        count("treasury", c4, "Ancient Treasury",
                "Place an Ancient Treasury. Only Ancient-blooded demons can open it.",
                "placed_treasury", 1)
                .after("registry").tier(7).points(3)
                .only(AncientEvolution::eligibleKind)
                .add();

        // --------------------------------------------------------------- Trials
        String c5 = "Trials";

        // boss1 and boss5 read the same "bosses" tally, so the fifth win completes Champion
        // without any separate count.
        count("boss1", c5, "Giant Slayer",
                "Defeat a boss or elite. Look for tournament arenas, palaces and "
                + "castles in the realms.",
                "bosses", 1)
                .after("awaken").tier(3).points(5).spirit(800)
                .add();

        count("boss5", c5, "Champion",
                "Defeat 5 bosses or elites. The first win over each boss grants bonus stat points.",
                "bosses", 5)
                .after("boss1").tier(4).points(8).spirit(2000)
                .add();

        count("ancient_kill", c5, "Slay the Ancient",
                "Defeat an Ancient Demon, the oldest blood in Makai. For a demon or "
                + "half-demon, it wakes the Ancient blood.",
                "ancient_kills", 1)
                .after("boss1").tier(6).points(8).spirit(5000)
                .add();

        // Checks the stored Ancient flag directly; the conditions in the text are not tested here.
        state("ancient", c5, "Ancient Blood",
                "As a Demon or Half-Demon at your highest tier, with your energy at "
                + "its cap and an Ancient Demon slain, awaken the Ancient blood on "
                + "the Evolve tab of the K menu.",
                p -> EvolutionAttachments.isAncient(p))
                .after("ancient_kill").tier(7).points(15)
                .only(AncientEvolution::eligibleKind)
                .give(ModItems.ANCIENT_RELIQUARY, 1)
                .add();

        // ---------------------------------------------------------- Arenas
        String c7 = "Arenas";

        count("arena_tournament", c7, "The Dark Tournament",
                "Win against 3 tournament fighters in the Dark Tournament arena "
                + "(Spinjack, Vorgrim, Vesper, Hanae, Grimaw or Gorzath).",
                "arena_tournament", 3)
                .after("boss1").tier(4).points(5)
                .give(ModItems.TOURNAMENT_MEDAL, 2)
                .add();

        // A state goal that reads a counter, so any tally above 0 meets it, and progress returns 0
        // because isCounter is false.
        state("tournament_titan", c7, "Hundredfold Fall",
                "Defeat Gorzath, the Hundredfold, the final fighter of the tournament.",
                p -> QuestAttachments.counter(p, "defeated_boss_titan") > 0)
                .after("arena_tournament").tier(5).points(8)
                .give(ModItems.TOURNAMENT_MEDAL, 3)
                .add();

        // All four counters must each be above 0; defeating the same guardian several times does
        // not make up for a missing one.
        state("four_symbols", c7, "Four Symbols",
                "Defeat all four guardians of the Citadel: Xuanwu, Baihu, Qinglong and Zhuque.",
                p -> QuestAttachments.counter(p, "defeated_boss_shell") > 0
                        && QuestAttachments.counter(p, "defeated_boss_tiger") > 0
                        && QuestAttachments.counter(p, "defeated_boss_serpent") > 0
                        && QuestAttachments.counter(p, "defeated_boss_phoenix") > 0)
                .after("boss1").tier(5).points(10)
                .give(ModItems.SAINT_PEARL, 2)
                .add();

        // Follows boss5, not boss1, so five boss wins come before this quest.
        state("makai_court", c7, "Void Court",
                "Defeat Oroshi, Kurohane and Mugen in the Makai strongholds.",
                p -> QuestAttachments.counter(p, "defeated_boss_warlord") > 0
                        && QuestAttachments.counter(p, "defeated_boss_empress") > 0
                        && QuestAttachments.counter(p, "defeated_boss_demonking") > 0)
                .after("boss5").tier(6).points(14)
                .give(ModItems.VOID_CROWN_SHARD, 2)
                .add();

        count("arena_psychic", c7, "Outlaw Psychics",
                "Defeat 3 outlaw psychics (Orin, Kagero, Ishin or Dagon).",
                "arena_psychic", 3)
                .after("boss1").tier(4).points(6).spirit(1500)
                .add();

        count("arena_court", c7, "The Reikai Court",
                "Defeat 3 officials of the court (Hokuto, Enmei, Garuga or Raiha).",
                "arena_court", 3)
                .after("boss1").tier(5).points(6).spirit(2500)
                .add();

        count("arena_beast", c7, "Great Beasts",
                "Defeat 3 great beasts of the Reikai sanctum or the Makai hunting ground.",
                "arena_beast", 3)
                .after("boss1").tier(5).points(6).spirit(2500)
                .add();

        // Race-specific: Spirit Beasts only.
        String c6 = "Bonds";

        // Met while PartnerAttachments.get returns a non-empty value, and only Spirit Beasts are
        // offered it.
        state("partner", c6, "Soul Bond",
                "As a Spirit Beast, your egg bound you to a partner. If it dies, you pay "
                + "dearly: keep it safe.",
                p -> !PartnerAttachments.get(p).isEmpty())
                .after("awaken").tier(1).points(3)
                .only(race(Race.SPIRIT_BEAST))
                .add();
    }

    // ----------------------------------------------------------------- query

    /** Looks a quest up by id, or {@code null}. */
    public static Quest byId(String id) {
        // Linear scan of ALL in order; returns null when no id matches.
        for (Quest q : ALL) if (q.id.equals(id)) return q;
        return null;
    }

    /** Whether this quest records an action rather than testing a state. */
    public boolean isCounter() {
        // A non-null counter key marks a counted goal; this choice routes both progress and met.
        return counter != null;
    }

    /** Whether the quest concerns this player at all. */
    public boolean isFor(Player p) {
        // A null audience predicate means every player.
        return who == null || who.test(p);
    }

    /** Whether the player's ladder has climbed to this quest's tier. */
    public boolean tierReached(Player p) {
        // A minTier of 0 or less passes for any player, humans included; otherwise humans always
        // fail, and with minTier 2 a non-human at tier 3 passes.
        if (minTier <= 0) return true;
        return ModAttachments.get(p) != Race.HUMAN
                && ModAttachments.getTier(p) >= minTier;
    }

    /** Action progress towards {@link #goal}, saturated; 0 for state goals. */
    public int progress(Player p) {
        // Capped at goal, so a tally of 8 against a goal of 5 reports 5; state goals always report
        // 0.
        return isCounter() ? Math.min(goal, QuestAttachments.counter(p, counter)) : 0;
    }

    /** Whether the player's current state (or tally) already satisfies the goal. */
    public boolean met(ServerPlayer p) {
        // Counted goals compare the raw tally, so a tally over goal still counts as met.
        return isCounter()
                ? QuestAttachments.counter(p, counter) >= goal
                : state.test(p);
    }
}
