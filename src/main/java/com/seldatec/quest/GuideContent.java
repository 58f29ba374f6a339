/*
 * Builds the pages of an in-game guide book as chat components for one player. A fixed list of
 * titled entries is word-wrapped into pages by split. pages walks that list twice. The first walk
 * only counts pages and records the book page each title starts on. The second builds four
 * contents pages, the entry pages and a closing quest-progress section. Every page body goes
 * through linked, which uses the KEYWORDS table and the recorded page numbers to turn mentions of
 * other entries into page jumps, and every heading links back to the contents. Both walks must
 * split each body identically or the recorded numbers drift.
 */
package com.seldatec.quest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public final class GuideContent {
    private static final int PAGE_CHARS = 235;

    /**
     * Holds only static members; the private constructor keeps it from being instantiated.
     */
    private GuideContent() {}

    /**
     * A guide entry. The title is both the page heading and the key that contents, keyword targets
     * and page numbers are looked up by. The body is plain text in which a newline starts a new
     * line and two newlines leave a blank spacer line.
     */
    private record Entry(String title, String body) {}

    /**
     * Order here is page order in the book, and the numbering relies on it. Two entries share the
     * title Gear, and pages records only the first one's page. The contents and every Gear link
     * therefore lead to the earlier entry, while the later one's pages still appear in sequence
     * under the same heading.
     */
    private static final List<Entry> ENTRIES = List.of(
        new Entry("Spirit Codex",
            "Welcome to SeldaTec, a fan-made tribute mod about spirits, demons and the worlds between.\n\n"
            + "This book explains every system. Press K for your menu: Stats, Evolve, Skills (your abilities "
            + "and their keys), Quests, Items (how to get every race and path item), Gates (how to cross into "
            + "other realms and take a path, with what you still need) and Info. Your open quests are on the "
            + "last pages. Lost the book? Craft another: a Book and an Amethyst Shard."),
        new Entry("Materials",
            "Spirit Ore (pale blue, about y -48 to 48) gives Spirit Crystals; Brimstone Ore (yellow, about "
            + "y -64 to 0) gives Brimstone Shards. Both occur underground in the overworld and are common in "
            + "the realms.\n\n"
            + "Race creatures drop: Demon Horns (demons), Wild Pelts (spirit beasts), Ofuda Scraps (aware "
            + "humans), Sovereign Seal Fragments (cosmic officials). Bosses always drop some.\n\n"
            + "Humans cannot see the spirit world's creatures and they cannot see you, so the first items "
            + "come from ore and the crafting table. Ofuda Scrap: 2 Paper + 1 Spirit Crystal makes 2."),
        new Entry("Crafting Your Path",
            "Race items, realm relics and path items are all crafted from those materials. The Items tab of "
            + "the K menu lists every race item, path item and material with its recipe and where to find it.\n\n"
            + "Example: a Spirit Awakening Stone needs 3 Spirit Crystals and an amethyst shard. A Demon Blood "
            + "Core needs 3 Brimstone Shards and redstone."),
        new Entry("Gear",
            "Every armour set and weapon is crafted, never found. Boss drops are the key: Tournament Medals "
            + "(Tracker and Cinderveil sets, Crimson Flame Katana, Spirit Knuckles), Celestial Beast Pearls "
            + "(Briarward, Sunlit), Phoenix Plumes (Sunlit), Void Crown Shards (Void set) and Ancient Demon "
            + "Hearts (Bone Reaper).\n\n"
            + "A full set uses the usual armour shapes: helmet 5, chest 8, legs 7, boots 4 items, split "
            + "between the main material and the boss drop. Spirit Steel needs only ingots, smelted from "
            + "Reiki Ore. The exact recipe of each piece is on the Items tab of the K menu, under Gear."),
        new Entry("Your Nature",
            "You start as a Human: the spirit world cannot see you and nothing from it will attack you, but "
            + "you have no stats or abilities either. Craft and right-click a race item to change: Spirit "
            + "Awakening Stone (Spiritually Aware Human), Demon Blood Core (Demon), Spirit Beast Egg "
            + "(Spirit Beast), Official's Seal (Cosmic Official). The Mundane Charm returns you to Human. "
            + "Spirit-side races (Aware Human, Spirit Beast, Cosmic Official) are allied: their creatures "
            + "leave you alone unless you strike first, except bosses; Spirit Beasts still hunt their own "
            + "kind. Demons are hated by all."),
        new Entry("The Races",
            "Aware Human: spirit fighter, ladder from Spirit Sensitive to Ascendant Spirit.\n"
            + "Demon: ranks E to Demon King.\nSpirit Beast: Hatchling to Divine, bonded to a partner.\n"
            + "Cosmic Official: Oni to Spirit Sovereign, servants of the spirit world's order."),
        new Entry("Energy",
            "Aware Humans, Beasts and Officials run on Spirit Energy; Demons on Demon Energy. Humans have none.\n\n"
            + "Damage you DEAL fills your pool bigger. Heavy hits count extra. Energy regenerates slowly "
            + "and pays for abilities, flares and flight.\n\n"
            + "A big pool also hardens your body: more damage, health and armor, with no points spent."),
        new Entry("Energy Guard",
            "While you have energy, your spirit turns aside 20% of every hit. The energy it costs is less "
            + "than the damage turned away, and the cost falls as your pool grows.\n\n"
            + "With too little energy the hit lands in full. Your maximum is never touched."),
        new Entry("Tiers and Evolution",
            "Every race has 7 tiers. Each tier has an energy cap. When you hit it you are 'tier maxed'.\n\n"
            + "To evolve you must be tier maxed AND have slain enough strong enemies of the right class. "
            + "Open K, Evolve tab, to check your trial and evolve.\n\n"
            + "Low tiers only need mob kills. From tier 4 up you must ALSO defeat bosses: Humans and "
            + "Officials hunt demon lords and outlaw psychics, Demons challenge officials, psychics and "
            + "rival lords, Spirit Beasts devour the great beasts. Malevolent Beasts live in Makai, where "
            + "no beast walks: their trial hunts demons instead (and demon lords count as well as great beasts)."),
        new Entry("Stats",
            "Press K. You earn a free point for every 150 max energy you gain, plus bonus points from "
            + "quests, bosses and feast food.\n\n"
            + "Spend them on Power, Vitality, Resilience, Recovery, Focus, Agility or Spirit. Spent points "
            + "are permanent."),
        new Entry("Abilities",
            "Z, X, C use your race abilities 1 to 3. R and Y use your path abilities 4 and 5. Each has "
            + "an energy cost, a cooldown and a tier to unlock. Casting plays a glyph-circle animation.\n\n"
            + "K, Skills tab, shows your abilities, levels and mastery. Binding techniques (writs, whips, "
            + "chains, roots) truly hold their target: longer with ability level, mastery and Spirit Power, "
            + "shorter the stronger the target is."),
        new Entry("Ability Levels",
            "Every ability has a level from 1 to 5, set by your tier. Each level adds base damage and "
            + "makes the ability grander: wider, longer, more darts and pulses, longer buffs, bigger "
            + "craters.\n\n"
            + "Levels 4 and 5 add echo waves: one or two weaker repeats of attacks.\n\n"
            + "Level 2 arrives at tier 2 or 3, level 5 at tier 7. Demons climb earliest, Spirit Beasts and "
            + "Officials start slower."),
        new Entry("Mastery",
            "The more you cast an ability, the better you wield it. Each mastery rank, up to 10, adds "
            + "10% power on top of its level.\n\n"
            + "Only casts with a living foe near count, and not foes that are trapped or cannot reach you. "
            + "Ranks cost more each time. The K menu shows a bar for every ability."),
        new Entry("Forms and Flare",
            "V transforms. Each race has two forms at higher tiers that boost your body but drain energy. "
            + "Path forms need that path.\n\n"
            + "G flares your aura: a modest bonus against foes of your tier or lower (half against one tier "
            + "above, none beyond), a blazing aura everyone can see. It burns 2.5% of your energy a second "
            + "while your regeneration keeps running, so enough Focus can hold it up indefinitely. A "
            + "transformation costs a fifth of your energy to start and drains more while it lasts. Wings "
            + "carry whoever grows them: Wing Demons from tier 3, Divine Humans from tier 4, Cosmic "
            + "Officials from tier 6, and anyone in a winged transformation. Flight burns a little energy "
            + "each second; when it runs out the fall is softened."),
        new Entry("Paths",
            "A path specialises your race. Craft a path item and right-click it (the Items tab of the K "
            + "menu shows which).\nAware Human: Divine, Awakened, Half-Demon.\n"
            + "Demon: Water, Plant, Fire, Wing.\nSpirit Beast: Good, Neutral, Evil.\n"
            + "Official: Righteous, Corrupt."),
        new Entry("Combat Triangle",
            "Demon power beats Spirit, Spirit beats Divine, Divine beats Demon. Choosing your path also "
            + "chooses your strengths and weaknesses. Fighting your weakness hurts; fighting your prey "
            + "is easy."),
        new Entry("The Two Realms",
            "Reikai is the pastel Spirit World. Makai is the red-rock Demon World. The race item you "
            + "chose your race with is your key to both: right-click it for your home realm, sneak + "
            + "right-click for the other.\n\n"
            + "To go home, right-click your key inside a realm, stand on the gate stone and sneak, or "
            + "sneak and right-click a block with an empty hand and hold still (Homeward). The Gates tab "
            + "of the K menu shows the timings. Makai clings to spirit beasts: leaving it costs them "
            + "energy and Brimstone Shards."),
        new Entry("Lands of Reikai",
            "Reikai never quite reaches night. A pale soul moon hangs in a gold halo, and the river of "
            + "souls arcs across the sky with spirits drifting along it toward judgment.\n\n"
            + "Meadow of Rest, Blossom Vale, Spirit Garden, the Plain of Judgment and the Cloud Shelf roll "
            + "between the Marble Steppes, where the ruins of older halls stand, and the Sanzu Shallows: "
            + "still water and glowing lilies, winding through the realm like the river every soul must cross.\n\n"
            + "Spirit Lotus grows wild here. Palaces, pagodas, the Judgment Hall and the Beast Sanctum "
            + "each keep to their own lands."),
        new Entry("Lands of Makai",
            "Makai's sky is a bruise going black. A cracked blood moon, a black sun low in a ring of fire, "
            + "and high above, the hexagonal lattice of the Kekkai barrier the Spirit World raised to seal "
            + "Makai away. It flares when something tests it.\n\n"
            + "Bloodrock Wastes, the Fang Spires, Gnarlwood Thicket, Deadwood, the Blight Mire and the "
            + "Hunting Hollow are split by the Hellvein Rifts, seams of fire through the rock, and the "
            + "Ossuary Flats, where the bones of things far larger than you lie in the ash.\n\n"
            + "Bloodroot grows wild here. Fortresses, spires, crystal gardens, the Four Symbols Citadel "
            + "and the Last Tournament wait in their own lands."),
        new Entry("Ways Across",
            "Your race item is your realm key. Your HOME realm lets you in easily: 3 seconds still, 10% of "
            + "your energy, once a minute. The FAR realm resists: 8 seconds, 35% of your energy and 2 "
            + "Spirit Crystals (into Reikai) or 2 Brimstone Shards (into Makai), once every 5 minutes.\n"
            + "Home realms: Demons and Half-Demons, Malevolent Beasts: Makai. Officials, Divine and "
            + "Awakened Humans, Benevolent and Feral Beasts: Reikai.\n"
            + "Humans: a Demon Gate Shard + 2 Brimstone into Makai; survive a killing blow into Reikai.\n"
            + "The key works from your Relic Shelf too: Gates tab of the K menu, Open the way."),
        new Entry("Rites",
            "Leaving tier 3 and leaving tier 6 also need a rite at an altar circle in your home realm: an "
            + "altar with four ring pieces 3 blocks out to its north, south, east and west. Use your focus "
            + "on the altar with its offering in your pack (2, or 4 for the final rite), then slay the "
            + "challengers it calls within 4 minutes without leaving the circle's ground.\n\n"
            + "Spirit Altar: spirit crystals + bloomwood planks, ringed with Ghost Candles. Blood Altar: "
            + "brimstone + ashwood planks, ringed with Hellfire Braziers. Bloomwood and ashwood trees grow "
            + "in the realms.\n\n"
            + "Each race offers its own focus: Seer's Lens, Soul Offering, Blood Moon Fang or Magistrate's "
            + "Writ. The Evolve tab of the K menu shows when a rite is due."),
        new Entry("Bosses",
            "Arenas, palaces and castles in the realms hold bosses and elites. They drop medals, pearls, "
            + "crown shards and cores. Your first victory over each boss grants bonus stat points.\n\n"
            + "Bosses fight in three phases and tear through walls to reach you. There is no cap on the "
            + "damage you can deal in one blow.\n\n"
            + "Ancient Demons are the deadliest foes: they have several forms.\n\n"
            + "New trials: the Outlaw Hideout (overworld psychics), the Judgment Hall (officials) and the "
            + "Beast Sanctum in Reikai, and the Blight Hunting Ground in Makai. Their stages reset after "
            + "an hour, so you can face them again for evolution."),
        new Entry("Ancient Blood",
            "A hidden evolution for Demons and Half-Demons who defeat an Ancient Demon. The Ancient "
            + "Demon Heart is the key.\n\n"
            + "Awaken it from K, Evolve tab. Ancient blood changes your look, lifts your energy ceiling "
            + "a full rung (earned by damage, not given), brings your ability levels sooner and opens "
            + "the Ancient Treasury."),
        new Entry("Feast",
            "Demon meat and beast meat drop from fallen demons and beasts; souls drop from many foes. "
            + "Higher-ranked prey gives higher-tier food, worth more stat points.\n\n"
            + "Each tier can be eaten a few times. Meat and souls also boost energy regeneration for "
            + "a while.\n\n"
            + "Souls: demons and half-demons devour them. Spirit-aware humans lay them to rest instead "
            + "(right-click a Spirit Grave with one), and Cosmic Officials guide them on to judgment "
            + "(in Reikai, right-click the ground with one). Same stat points, same limit of five per tier."),
        new Entry("Realm Plants",
            "Spirit Lotus grows wild in Reikai, Bloodroot in Makai. Pick them for seeds and petals, then "
            + "plant the seeds on realm soil to farm them.\n\nPetals restore energy and some health when eaten."),
        new Entry("Pocket Storage",
            "Bags: Spirit Pouch, Reikai Satchel, Makai Hide Pack and Ancient Reliquary hold more each tier. "
            + "Right-click to open.\n\n"
            + "Vault Stone: your personal pocket-dimension storage. Rows unlock with tier. Its Relic Shelf "
            + "tab keeps race items, path items and rite foci; a realm key resting there still works from "
            + "the K menu. Nothing in the vault or on the shelf is lost when you die."),
        new Entry("Registry and Treasury",
            "The Reikai Registry gathers every chest and barrel nearby into one sorted, searchable list. "
            + "Shift-click items in to deposit.\n\nThe Ancient Treasury is a huge private store for "
            + "Ancient-blooded demons only."),
        new Entry("Artifacts",
            "Press B for the Artifact window: six artifact slots and three utility slots. Charms, "
            + "talismans and trinkets add stats, element damage, resistances or energy. Only one of "
            + "each kind counts.\n\n"
            + "Race creatures drop common ones. Every boss has its own signature artifact, and Ancient "
            + "Demons drop a horn sigil. They stay with you through death."),
        new Entry("Utility Keys",
            "Utility slots hold bags and activatable trinkets. Keys N, M and comma act on spirit pouch "
            + "(utility) slots 1, 2 and 3: they open a bag from anywhere, or fire the trinket.\n\n"
            + "Trinkets cost energy and have a cooldown. A lantern reveals enemies, a ward shields you, "
            + "a vial heals, a clasp speeds you up. Right-click a bag in the window to open it."),
        new Entry("Gear",
            "Smelt Spirit Steel ingots for swords and armor. Special sets give bonus stats: Cinderveil, "
            + "Briarward, Sunlit, Void and Tracker.\n\nWorn pieces add bonus stats on top of what you "
            + "spend yourself."),
        new Entry("Spirit Beast Partner",
            "Use your Spirit Beast Egg to bind a partner mob to you. Right-click your partner for the "
            + "work it has for you (contracts). It mends its wounds over time, faster as you grow.\n\n"
            + "Danger: the bond cuts both ways. If your partner dies, or YOU die, the bond tears: the "
            + "partner falls with you and you lose everything you were. Keep both of you alive! The "
            + "Evolve tab has a Spirit beast partner button that shows where it is."),
        new Entry("Dangers",
            "The Lethe Draught erases ALL your progress (sneak + use). Bosses can wipe an unprepared "
            + "party.\n\nYour Vault Stone contents survive death. Bags are items, so they can drop where "
            + "you fall."),
        new Entry("Hard Foes",
            "Mobs and bosses are tougher than they look: more health, harder hits, and tiers that climb "
            + "the deeper you go. Gear up and pick your fights.\n\n"
            + "Strong foes dig through blocks, ignore boats and carts, and blink to a target they cannot reach."),
        new Entry("Fair Fight",
            "Kills only count when you land them yourself, by hand, bow or ability, on a foe that can "
            + "reach you.\n\n"
            + "TNT, traps, pets, pole-sniping and caged mobs earn no energy, drops or quest credit. A "
            + "foe that cannot reach you becomes trapped. Far arrows fade, and shots from high above "
            + "lose power."),
        new Entry("Finding Places",
            "Each great structure has its own home biome, so you must search for it. In the realms every "
            + "biome holds at most one, hundreds of blocks from the next.\n\n"
            + "In the overworld the dojo sits in peaks and hills, torii in forests, the rift scar in "
            + "badlands and swamps, the Dark Tournament on plains and the outlaw hideout in dark forest."),
        new Entry("Arena Seals",
            "Every boss ground has an Arena Seal at the heart of its stage. Stand on the stage and its "
            + "champions come one by one. Use the seal with an empty hand to see how many are beaten and "
            + "when it opens again.\n\n"
            + "A spent seal can be renewed at once: use a stack of 64 Spirit Crystals on it. That works on "
            + "the Citadel chambers and the Last Tournament too, which never reopen by themselves. A fallen "
            + "Palace Guardian or Bone Tyrant rises again when the crystals are offered at its throne."),
        new Entry("Kekkai",
            "A kekkai is a spirit barrier that guards your base. Craft a Kekkai Stone: 4 Ofuda Scraps, "
            + "a Spirit Crystal, obsidian and 3 stone bricks. Place it and a glowing dome rises around it.\n\n"
            + "Radius grows with tier. Two per player; they may not touch."),
        new Entry("Kekkai Rules",
            "Strangers cannot break, place or open anything inside, and blasts will not break your blocks. "
            + "Bosses and abilities cannot tear it down.\n\n"
            + "You and your bound allies take no damage from other players inside. Right-click the stone "
            + "to bind allies, show borders or dissolve it. Colour follows your energy: gold, red or blue."),
        new Entry("Cities and Contracts",
            "Each people has its cities: Human Cities in the mortal world, Demon Cities in Makai, Spirit "
            + "Cities in Reikai. Nothing of the spirit world spawns inside their walls. The clerk at the "
            + "counter of the town hall hands out contracts to his own people: three a day, a hunt, a "
            + "gathering and from tier 3 a bounty on a champion.\n\n"
            + "Take up to three, do the work anywhere, come back to be paid in spirit, Spirit Crystals and "
            + "goods (the first five each tier also pay a stat point). Spirit beasts take contracts from "
            + "their partner instead. Every city also has a rite court for evolution rites. Find town hall "
            + "(Quests tab) points the way."),
        new Entry("Weapon Line",
            "Six kinds of weapon, each in three grades, none of which ever break: katanas, spears, "
            + "sword and shield, bows, scythes and gauntlets. Low grade is forged from Spirit Steel; "
            + "mid grade reworks the low weapon with realm materials; high grade reworks the mid "
            + "weapon with the spoils of champions. The Items tab lists every recipe.\n\n"
            + "Held in the main hand (a shield in the off hand), a weapon of the line gives you its "
            + "arts: H, J and U. A low weapon opens the first art, mid the second, high the third. "
            + "Arts level with your tier, up to a cap set by the grade (2, 4, 5), and gain mastery "
            + "from use like any ability. Their damage comes from the weapon itself, so a heavy "
            + "blade and a strong arm hit hardest. Plain Humans cannot use them."),
        new Entry("Quests",
            "Quests are checked automatically. Finishing one pays stat points and sometimes items. "
            + "A quest unlocks once its prerequisite is done.\n\n"
            + "The Quests tab of the K menu lists every quest, what you need and what it pays. "
            + "Your open quests are also listed on the next pages.")
    );

    /**
     * These are character counts, not rendered widths: split treats every character as one column,
     * so real line width still depends on the glyphs. MAX_LINES covers the body only; page puts
     * the title on its own line above it.
     */
    private static final int LINE_CHARS = 20, MAX_LINES = 11;

    // Word-wraps the body into book pages of at most MAX_LINES lines of LINE_CHARS characters.
    private static List<String> split(String body) {
        List<String> pages = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        // lines always equals the number of newlines in cur plus one, so it counts the current
        // line too; col is the width of the current line so far.
        int lines = 1, col = 0;
        // Splitting on newlines with limit -1 keeps empty strings. The blank line between
        // paragraphs therefore arrives as an empty paragraph that adds only its newline, giving
        // one spacer line.
        for (String paragraph : body.split("\n", -1)) {
            // The newline is skipped while cur is empty. That happens at the start of the body,
            // and after a page break that carried nothing over, for example one set off by a
            // spacer line; the next page then starts with text instead of a blank line.
            if (cur.length() > 0) {
                cur.append('\n');
                lines++;
                col = 0;
            }
            // Words are split on single spaces, so every separating space costs exactly one
            // column; a word here may carry punctuation, as in SeldaTec, or Makai.
            for (String word : paragraph.split(" ")) {
                // need is the number of columns this word adds: its length, plus one for the
                // separating space unless the word opens the line.
                int need = word.length() + (col > 0 ? 1 : 0);
                // The line only wraps when it already holds something, so a word longer than 20
                // characters gets its own over-long line instead of being broken. For example,
                // "Welcome to" fills 10 columns; "SeldaTec," needs 1 + 16 = 27 > 20, so it
                // wraps and col becomes 16.
                if (col > 0 && col + need > LINE_CHARS) {
                    cur.append('\n');
                    lines++;
                    col = 0;
                    need = word.length();
                }
                if (lines > MAX_LINES) {
                    String page = cur.toString();
                    int cut = page.lastIndexOf('\n');
                    // Everything before the last newline is the finished page; trim drops blank
                    // edges so a page does not end on a spacer line.
                    pages.add(page.substring(0, Math.max(0, cut)).trim());
                    // The text after the last newline is the line in progress, so it carries over.
                    // col is left as it is because it still describes that same line.
                    cur = new StringBuilder(page.substring(cut + 1));
                    lines = 1;
                }
                if (col > 0) cur.append(' ');
                cur.append(word);
                col += need;
            }
        }
        // The last partial page is kept unless it is blank. An empty or whitespace-only body
        // yields no pages at all, so the numbering pass reserves none for it.
        if (cur.toString().trim().length() > 0) pages.add(cur.toString().trim());
        return pages;
    }

    private static final FontDescription SMALL = new FontDescription.Resource(
            Identifier.fromNamespaceAndPath("seldatec", "small"));
    /**
     * RGB colour for link text, set apart from the black of plain body text so links stand out on
     * the page.
     */
    private static final int LINK_COLOR = 0x6A1414;
    private static Style small(Style s) {
        return s;
    }

    /**
     * Plain body text in black; link builds on the same base style with a different colour and
     * adds click and hover behaviour.
     */
    private static MutableComponent text(String t) {
        return Component.literal(t)
                .withStyle(small(Style.EMPTY.withColor(ChatFormatting.BLACK)));
    }

    /**
     * ChangePage takes a book page number, and this class counts pages from 1: contents fill pages
     * 1 to 4, the first entry starts on page 5, and every heading links back to page 1. Hovering
     * shows hint, which callers fill with the target title.
     */
    private static MutableComponent link(String text, int page, String hint) {
        return Component.literal(text).withStyle(
                small(Style.EMPTY.withColor(LINK_COLOR))
                .withClickEvent(new ClickEvent.ChangePage(page))
                .withHoverEvent(new HoverEvent.ShowText(Component.literal(hint))));
    }

    /**
     * Pairs of a phrase and a target title, read by linked. Matching is case-sensitive, so
     * capitalised and lower-case forms are listed separately (stats and Stats). It is also
     * whole-word, so plural and singular forms need their own pairs (tiers and tier). Several
     * phrases can share one target, but only the first one met on a page becomes a link. When two
     * phrases start at the same spot the longer one wins, and between equal lengths the one listed
     * first wins.
     */
    private static final String[][] KEYWORDS = {
        {"Spirit Altar", "Rites"}, {"Blood Altar", "Rites"}, {"ritual", "Rites"},
        {"rite", "Rites"}, {"Spirit Ore", "Materials"}, {"Brimstone Ore", "Materials"},
        {"materials", "Materials"}, {"stat points", "Stats"}, {"Stats", "Stats"},
        {"stats", "Stats"}, {"Reikai", "The Two Realms"}, {"Makai", "The Two Realms"},
        {"realms", "The Two Realms"}, {"realm", "The Two Realms"},
        {"Ancient", "Ancient Blood"}, {"energy", "Energy"}, {"Energy", "Energy"},
        {"tiers", "Tiers and Evolution"}, {"tier", "Tiers and Evolution"},
        {"evolve", "Tiers and Evolution"}, {"Evolving", "Tiers and Evolution"},
        {"abilities", "Abilities"}, {"path items", "Paths"}, {"paths", "Paths"},
        {"path", "Paths"}, {"partner", "Spirit Beast Partner"}, {"Vault Stone", "Pocket Storage"},
        {"Bags", "Pocket Storage"}, {"Registry", "Registry and Treasury"},
        {"Treasury", "Registry and Treasury"}, {"bosses", "Bosses"}, {"Bosses", "Bosses"},
        {"quests", "Quests"}, {"Quests", "Quests"}, {"Feast", "Feast"}, {"meat", "Feast"},
        {"souls", "Feast"}, {"Soul", "Feast"}, {"transforms", "Forms and Flare"},
        {"flares", "Forms and Flare"}, {"Spirit Beast", "The Races"}, {"Demons", "The Races"},
        {"races", "The Races"}, {"recipe", "Crafting Your Path"}, {"crafted", "Crafting Your Path"},
        {"Lethe Draught", "Dangers"}, {"Kekkai", "Kekkai"}, {"artifacts", "Artifacts"},
        {"Artifact", "Artifacts"}, {"artifact", "Artifacts"}, {"kekkai", "Kekkai"},
        {"mastery", "Mastery"}, {"Mastery", "Mastery"}, {"levels", "Ability Levels"},
        {"level", "Ability Levels"}, {"Energy Guard", "Energy Guard"}, {"trapped", "Fair Fight"},
        {"biome", "Finding Places"}, {"Arena Seal", "Arena Seals"}, {"town hall", "Cities and Contracts"},
        {"weapon arts", "Weapon Line"}, {"Weapon Line", "Weapon Line"},
        {"contracts", "Cities and Contracts"}, {"triangle", "Combat Triangle"},
        {"Plants", "Realm Plants"}, {"Spirit Lotus", "Realm Plants"}};

    // Turns the first whole-word mention of each other entry into a page link.
    private static MutableComponent linked(String body, String ownTitle, Map<String, Integer> pageOf) {
        MutableComponent out = Component.empty();
        // used holds the target titles already linked in this call, so each target gets at most
        // one link. pages calls linked once per page, so the limit applies to each page, not to
        // each entry.
        Set<String> used = new HashSet<>();
        String rest = body;
        // Consumes the body from the front. Each round finds the earliest remaining keyword, emits
        // the plain text before it and then the link, and continues after the match.
        while (!rest.isEmpty()) {
            int bestAt = -1;
            String[] best = null;
            for (String[] k : KEYWORDS) {
                // Keywords are skipped when they point to the page's own entry, to a target
                // already linked here, or to a title that has no page.
                if (k[1].equals(ownTitle) || used.contains(k[1]) || !pageOf.containsKey(k[1])) continue;
                int at = indexOfWord(rest, k[0]);
                // The earliest position wins, and on a tie the longer phrase wins. Example: in
                // Energy Guard turns, both Energy (target Energy) and Energy Guard match at 0, and
                // 12 > 6 characters picks Energy Guard. best is set whenever bestAt >= 0, so the
                // tie test never reads a null best.
                if (at >= 0 && (bestAt < 0 || at < bestAt
                        || (at == bestAt && k[0].length() > best[0].length()))) {
                    bestAt = at;
                    best = k;
                }
            }
            // Once no keyword is left, the remainder goes out as plain text and the loop ends. An
            // empty body never enters the loop and returns an empty component.
            if (best == null) {
                out.append(text(rest));
                break;
            }
            if (bestAt > 0) out.append(text(rest.substring(0, bestAt)));
            // Marking the target as used keeps its other phrases plain. Once Reikai has linked to
            // The Two Realms, a later Makai on the same page stays plain text.
            used.add(best[1]);
            // The link text is cut from the body itself, so it keeps the body's own wording; it
            // points to the first page of the target entry.
            out.append(link(rest.substring(bestAt, bestAt + best[0].length()),
                    pageOf.get(best[1]), "Go to: " + best[1]));
            rest = rest.substring(bestAt + best[0].length());
        }
        return out;
    }

    /**
     * Returns the first index where word occurs with no letter directly before or after it, or -1
     * if there is none. Only letters count as word characters, so digits, spaces and punctuation
     * are boundaries: tier matches in tier 4 but not inside tiers. The search is case-sensitive.
     */
    private static int indexOfWord(String text, String word) {
        int from = 0;
        while (true) {
            int at = text.indexOf(word, from);
            if (at < 0) return -1;
            boolean startOk = at == 0 || !Character.isLetter(text.charAt(at - 1));
            int end = at + word.length();
            boolean endOk = end >= text.length() || !Character.isLetter(text.charAt(end));
            if (startOk && endOk) return at;
            // A rejected hit restarts the search one character later, so an embedded occurrence
            // cannot hide a whole-word one further on.
            from = at + 1;
        }
    }

    /**
     * ownTitle is passed separately from title because continuation pages and quest pages show a
     * different heading. They still must not link to their own entry.
     */
    private static MutableComponent page(String title, String body, String ownTitle, Map<String, Integer> pageOf) {
        MutableComponent head = Component.literal(title).withStyle(Style.EMPTY
                .withColor(ChatFormatting.DARK_PURPLE)
                .withClickEvent(new ClickEvent.ChangePage(1))
                .withHoverEvent(new HoverEvent.ShowText(Component.literal("Back to contents"))));
        // append adds to head and returns it, so the result reads: title, newline, then the linked
        // body.
        return head.append(Component.literal("\n")).append(linked(body, ownTitle, pageOf));
    }

    /**
     * Returns the pages in book order, so book page n is element n - 1. Page numbers are assigned
     * in a first pass and the pages are built in a second. The result is rebuilt from the player's
     * current quest state on every call.
     */
    public static List<MutableComponent> pages(ServerPlayer player) {
        // This many contents pages are always added, even when some end up with only a heading,
        // because entry page numbers are counted from just after them.
        final int CONTENTS_PAGES = 4;
        Map<String, Integer> pageOf = new LinkedHashMap<>();
        int next = CONTENTS_PAGES + 1;
        for (Entry e : ENTRIES) {
            // putIfAbsent keeps the first page for a repeated title. next still advances by every
            // entry's page count, so the numbers of later entries stay right.
            pageOf.putIfAbsent(e.title(), next);
            // Example: an entry that starts on page 5 and splits into 3 pages moves next to 8.
            next += split(e.body()).size();
        }
        // Your Journey comes right after the last entry page. The quest pages after it have no map
        // entry, so they are reached by turning pages rather than from the contents.
        pageOf.put("Your Journey", next);

        List<MutableComponent> pages = new ArrayList<>();
        // Ceiling division makes all titles fit in the contents pages. For example, 41 titles give
        // (41 + 3) / 4 = 11 per page, listing 11, 11, 11 and 8.
        int perPage = (pageOf.size() + CONTENTS_PAGES - 1) / CONTENTS_PAGES;
        // The LinkedHashMap keeps insertion order, so the contents list titles in book order with
        // Your Journey last.
        List<String> titles = new ArrayList<>(pageOf.keySet());
        for (int c = 0; c < CONTENTS_PAGES; c++) {
            MutableComponent p = Component.literal(c == 0 ? "Contents\n" : "Contents (cont.)\n")
                    .withStyle(ChatFormatting.DARK_PURPLE);
            // The min bound stops the last contents page at the end of the list. A page the
            // division leaves nothing for runs this loop zero times and shows only its heading.
            for (int i = c * perPage; i < Math.min(titles.size(), (c + 1) * perPage); i++) {
                p.append(link(titles.get(i), pageOf.get(titles.get(i)), "Go to: " + titles.get(i)))
                        .append(Component.literal("\n"));
            }
            pages.add(p);
        }
        // Rebuilds the entry pages in the same order and with the same split as the numbering
        // pass, so each page lands on the number recorded for it.
        for (Entry e : ENTRIES) {
            List<String> parts = split(e.body());
            for (int i = 0; i < parts.size(); i++) {
                pages.add(page(i == 0 ? e.title() : e.title() + " (cont.)",
                        parts.get(i), e.title(), pageOf));
            }
        }
        // The open quests are fetched once and used both for the summary line and for the quest
        // pages, so the two agree.
        List<String> open = QuestManager.openLines(player, 40);
        // The summary is linked like any body and excludes only Your Journey itself. In 3 of 12
        // quests complete, the word quests therefore links to the Quests entry.
        pages.add(page("Your Journey",
                QuestManager.doneCount(player) + " of " + Quest.ALL.size() + " quests complete.\n"
                + (open.isEmpty() ? "All quests complete!" : "Open quests follow."),
                "Your Journey", pageOf));
        // Each open quest line is wrapped like an entry body. A line longer than one page
        // continues under Quest (cont.), and a blank line produces no page.
        for (String line : open) {
            List<String> parts = split(line);
            for (int i = 0; i < parts.size(); i++) {
                pages.add(page(i == 0 ? "Quest" : "Quest (cont.)",
                        parts.get(i), "Your Journey", pageOf));
            }
        }
        return pages;
    }
}
