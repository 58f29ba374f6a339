/*
 * Holds a static, in-memory catalogue of guide entries. Each entry pairs a topic group and an
 * optional race with an item name, a free-text recipe and a free-text use. When the class is first
 * loaded, the static blocks run in textual order, and each appends its topic's entries to the
 * shared list through add, so the list's order is exactly the order of the blocks and entries
 * below. Lookups only read that list: named scans it for an exact name, and orderedFor copies it
 * into a race-first order. No instance is ever made, and all state is the one static list.
 */
package com.seldatec.quest;

import com.seldatec.race.Race;

import java.util.ArrayList;
import java.util.List;

/**
 * The progression atlas: a flat record of what an item is, how to make it, and what it is
 * for, grouped by topic.
 */
public final class ProgressionGuide {

    /**
     * Race is null for entries that belong to no race, and orderedFor compares it with ==, so a
     * null race only groups with a null argument. Group holds one of the section title constants
     * below. Recipe and use are plain text, kept and returned exactly as written.
     */
    public record Entry(String group, Race race, String name, String recipe, String use) {}

    /**
     * This must stay declared above the static blocks. Java runs static field initializers and
     * static blocks in textual order, so if this list were declared later, the first add would
     * find it still null and class loading would fail. It is public and modifiable, so any entry
     * added at runtime shows up in later named and orderedFor calls.
     */
    public static final List<Entry> ALL = new ArrayList<>();

    /**
     * Only the static blocks below call this. Appending keeps entries in declaration order, and
     * every reader of ALL sees that order.
     */
    private static void add(String group, Race race, String name, String recipe, String use) {
        ALL.add(new Entry(group, race, name, recipe, use));
    }

    /** Look up one entry by its display name, or null if there is none. */
    public static Entry named(String name) {
        // This is a linear scan using exact, case-sensitive String.equals. If two entries share a
        // name, the first wins, and a partial name finds nothing: named("Tyrant Skull") returns
        // null because that entry's name is the whole "Tyrant Skull / Ribplate / Faulds /
        // Greaves". Passing null also ends with null, since equals(null) is false for every name.
        for (Entry e : ALL) if (e.name().equals(name)) return e;
        // Callers must check for null, because a missing name gives no exception.
        return null;
    }

    /** The guide with the player's own-race entries first, everyone else's after. */
    public static List<Entry> orderedFor(Race race) {
        // A fresh list is built on each call, so callers may reorder or trim the result without
        // touching ALL.
        List<Entry> mine = new ArrayList<>();
        List<Entry> rest = new ArrayList<>();
        // One pass splits ALL into two lists, and each keeps its original relative order, so this
        // is a stable partition. For AWARE_HUMAN the front becomes Halo Sigil, Awakening Crest,
        // Half-Blood Seal and Seer's Lens, followed by everything else in declaration order,
        // starting with Spirit Awakening Stone. A null race puts every race-less entry first
        // instead, and the race-tagged ones last.
        for (Entry e : ALL) (e.race() == race ? mine : rest).add(e);
        // Putting the rest after the player's own entries pulls those entries out of their groups.
        // For DEMON, Soul Offering from the crossings group sits right after the four Demon Paths
        // entries, while the rest of its group stays further down, so a caller grouping by group()
        // can meet the same group name twice.
        mine.addAll(rest);
        return mine;
    }

    // ---- Before you pick a race ----
    private static final String S1 = "Choose a Race";
    static {
        // The four race items are tagged HUMAN, so a Human's ordered guide opens with them,
        // followed by Demon Gate Shard, the only other HUMAN entry. Each use text also names the
        // item's later role as a realm key.
        add(S1, Race.HUMAN, "Spirit Awakening Stone",
                "Craft: 3 Spirit Crystal + 1 Amethyst Shard.",
                "Right-click to become a Spiritually Aware Human. You then pick a path: Divine, Awakened or Half-Demon. Afterwards it is your key to the realms (Gates tab).");
        add(S1, Race.HUMAN, "Demon Blood Core",
                "Craft: 3 Brimstone Shard + 1 Redstone.",
                "Right-click to become a Demon. You then pick an element: Water, Plant, Fire or Wing. Afterwards it is your key to the realms (Gates tab).");
        add(S1, Race.HUMAN, "Spirit Beast Egg",
                "Craft: 1 Egg + 2 Spirit Crystal + 1 Sweet Berries.",
                "Right-click to become a Spirit Beast. You then pick a nature: Benevolent, Feral or Malevolent. Afterwards it is your key to the realms (Gates tab).");
        // The recipe text nests a sub-recipe for Ofuda Scrap in parentheses. The scrap also has
        // its own Materials entry, so the two texts are separate strings that must be kept in step
        // by hand.
        add(S1, Race.HUMAN, "Official's Seal",
                "Craft: 4 Gold Ingot + 2 Spirit Crystal + 1 Ofuda Scrap. (Ofuda Scrap: craft 2 Paper + 1 Spirit Crystal for 2 scraps.)",
                "Right-click to become a Cosmic Official. You then pick a side: Righteous or Corrupt. Afterwards it is your key to the realms (Gates tab).");
        // This entry has no race, so orderedFor leaves it among the rest for every race passed in,
        // a Human included.
        add(S1, null, "Mundane Charm",
                "Craft: 1 Paper + 1 Iron Ingot.",
                "A plain token of the mortal world. To leave your race behind, drink a Lethe Draught (it erases everything).");
    }

    // ---- Aware Human paths ----
    private static final String SA = "Aware Human Paths";
    static {
        // Path items are tagged with the race that chooses them, not the path they lead to, so all
        // three of these come to the front for that race.
        add(SA, Race.AWARE_HUMAN, "Halo Sigil",
                "Craft: 1 Spirit Crystal + 1 Pink Petals + 1 Ofuda Scrap.",
                "Path: Divine Human. Swift and warded in light; strong against demons.");
        add(SA, Race.AWARE_HUMAN, "Awakening Crest",
                "Craft: 2 Spirit Crystal + 1 Ofuda Scrap.",
                "Path: Awakened Human. Balanced and adaptable; survives the first killing blow.");
        add(SA, Race.AWARE_HUMAN, "Half-Blood Seal",
                "Craft: 1 Brimstone Shard + 1 Ofuda Scrap + 1 Demon Horn.",
                "Path: Half-Demon. Brutal and tough, heals by hurting.");
    }

    // ---- Demon paths ----
    private static final String SD = "Demon Paths";
    static {
        // Each recipe here starts with one Demon Horn, which the Materials group lists as a drop
        // from demon creatures.
        add(SD, Race.DEMON, "Tide Fang",
                "Craft: 1 Demon Horn + 1 Prismarine Crystals + 1 Spirit Crystal.",
                "Path: Water Demon.");
        add(SD, Race.DEMON, "Thornroot Seed",
                "Craft: 1 Demon Horn + 1 Vine + 1 Sweet Berries.",
                "Path: Plant Demon.");
        add(SD, Race.DEMON, "Ember Heart",
                "Craft: 1 Demon Horn + 2 Brimstone Shard + 1 Blaze Powder.",
                "Path: Fire Demon.");
        add(SD, Race.DEMON, "Stormwing Feather",
                "Craft: 1 Demon Horn + 2 Feather + 1 Phantom Membrane.",
                "Path: Wing Demon. Flight from tier 3.");
    }

    // ---- Spirit Beast paths ----
    private static final String SB = "Spirit Beast Paths";
    static {
        // Each Spirit Beast path recipe uses Wild Pelt, which Materials lists as a drop from
        // Spirit Beast creatures.
        add(SB, Race.SPIRIT_BEAST, "Dawnpetal Blossom",
                "Craft: 1 Wild Pelt + 1 Spirit Crystal + 1 Pink Petals.",
                "Path: Benevolent Beast. Heals and shields those nearby.");
        add(SB, Race.SPIRIT_BEAST, "Wildroot Antler",
                "Craft: 2 Wild Pelt + 1 Bone.",
                "Path: Feral Beast. Fast and savage.");
        add(SB, Race.SPIRIT_BEAST, "Blighted Thorn",
                "Craft: 1 Wild Pelt + 1 Brimstone Shard + 1 Vine.",
                "Path: Malevolent Beast. Heals through blood.");
    }

    // ---- Official paths ----
    private static final String SO = "Official Paths";
    static {
        // Recipe text is never resolved against other entries. To look up this ingredient, named
        // must be given the full entry name, Sovereign Seal Fragment, since "Seal Fragment" alone
        // finds nothing.
        add(SO, Race.COSMIC_OFFICIAL, "Scales of Verdict",
                "Craft: 1 Seal Fragment + 1 Gold Ingot + 1 Spirit Crystal.",
                "Path: Righteous Official.");
        add(SO, Race.COSMIC_OFFICIAL, "Tarnished Seal",
                "Craft: 1 Seal Fragment + 1 Gold Ingot + 1 Brimstone Shard.",
                "Path: Corrupt Official.");
    }

    // ---- Materials ----
    private static final String S6 = "Materials";
    static {
        // Materials entries carry no race, so they keep their declared place for every player.
        // Here the recipe field holds where to find the item rather than a crafting recipe.
        add(S6, null, "Spirit Crystal",
                "Mine Spirit Ore: pale blue crystals found underground (about y -48 to 48) and across Reikai.",
                "Used by almost everything: race items, path items, altars and lanterns.");
        add(S6, null, "Brimstone Shard",
                "Mine Brimstone Ore: yellow crystals deep underground (about y -64 to 0) and across Makai.",
                "Demon items, realm crossings and rituals.");
        add(S6, null, "Ofuda Scrap",
                "Craft 2 Paper + 1 Spirit Crystal for 2 scraps, or take them from Aware Human creatures.",
                "Path items for Aware Humans, Official's Seal, Kekkai stones and lanterns.");
        add(S6, null, "Demon Horn",
                "Dropped by demon creatures. Not every kill drops one; higher tiers and bosses drop more.",
                "Demon paths and the Half-Blood Seal.");
        add(S6, null, "Wild Pelt",
                "Dropped by Spirit Beast creatures. Not every kill drops one; bosses always do.",
                "Beast paths and beast crossings.");
        add(S6, null, "Sovereign Seal Fragment",
                "Dropped by Cosmic Official creatures. Not every kill drops one; bosses always do.",
                "Official paths and writs.");
        add(S6, null, "Guardian Core",
                "Dropped by Guardian Golems and Bone Tyrants defending arenas in the realms.",
                "Spirit Knuckles, the Crimson Flame Katana and the Gatewarden weapons.");
        // This entry is a general hint rather than an item, carried in the name and text fields,
        // and named("Note") finds it like any other entry.
        add(S6, null, "Note",
                "Creatures of the spirit world cannot see a plain Human, so you will not find drops while you are Human. Ores and crafting get you started.",
                "Once you pick a race, the hunt for drops begins.");
    }

    // ---- Gear materials ----
    private static final String S7 = "Gear Materials";
    static {
        // Each gear material's use text names the gear groups further down that consume it. That
        // text is the only link between entries, and nothing here checks it.
        add(S7, null, "Tournament Medal",
                "Dropped by Dark Tournament and arena bosses (Titan and Elder give several).",
                "Tracker, Cinderveil, Crimson Flame Katana and Spirit Knuckles gear.");
        add(S7, null, "Celestial Beast Pearl",
                "Dropped by the Four Symbols bosses and Reikai court bosses.",
                "Briarward and Sunlit gear.");
        add(S7, null, "Phoenix Plume",
                "Dropped by Zhuque, the Vermilion Bird.",
                "Sunlit gear.");
        add(S7, null, "Void Crown Shard",
                "Dropped by Makai warlords; the Demon King gives three.",
                "Void gear.");
        add(S7, null, "Ancient Demon Heart",
                "Dropped by Ancient Demons.",
                "Ancient Bone Reaper.");
        add(S7, null, "Champion's Trophy",
                "Dropped by the Titan, champion of the Dark Tournament.",
                "Hundredfold Gauntlets.");
        // This ingot is the only ingredient of every Spirit Steel Gear recipe except the sword,
        // which adds a Stick.
        add(S7, null, "Spirit Steel Ingot",
                "Smelt or blast Reiki Ore.",
                "Spirit Steel gear.");
    }

    // ---- Soul Tracker gear ----
    private static final String S8 = "Soul Tracker Gear";
    static {
        // All four pieces share one generic use string, so only the name and recipe tell them
        // apart.
        add(S8, null, "Tracker's Boots", "Craft: 2 Leather + 2 Tournament Medal.", "Worn or wielded as gear.");
        add(S8, null, "Tracker's Headband", "Craft: 2 Tournament Medal + 3 Leather.", "Worn or wielded as gear.");
        add(S8, null, "Tracker's Coat", "Craft: 5 Leather + 3 Tournament Medal.", "Worn or wielded as gear.");
        add(S8, null, "Tracker's Trousers", "Craft: 2 Tournament Medal + 5 Leather.", "Worn or wielded as gear.");
    }

    // ---- Cinderveil gear ----
    private static final String S9 = "Cinderveil Gear";
    static {
        add(S9, null, "Cinderveil Cloak", "Craft: 5 Blackstone + 3 Tournament Medal.", "Worn or wielded as gear.");
        add(S9, null, "Cinderveil Hood", "Craft: 2 Tournament Medal + 3 Blackstone.", "Worn or wielded as gear.");
        add(S9, null, "Cinderveil Sandals", "Craft: 2 Blackstone + 2 Tournament Medal.", "Worn or wielded as gear.");
        add(S9, null, "Cinderveil Wraps", "Craft: 2 Tournament Medal + 5 Blackstone.", "Worn or wielded as gear.");
    }

    // ---- Briarward gear ----
    private static final String S10 = "Briarward Gear";
    static {
        add(S10, null, "Briar Lash", "Craft: 3 Rose Bush + 1 Celestial Beast Pearl + 1 Stick.", "Worn or wielded as gear.");
        add(S10, null, "Briarward Boots", "Craft: 2 Vine + 2 Celestial Beast Pearl.", "Worn or wielded as gear.");
        add(S10, null, "Briarward Circlet", "Craft: 2 Celestial Beast Pearl + 3 Vine.", "Worn or wielded as gear.");
        add(S10, null, "Briarward Garb", "Craft: 5 Vine + 3 Celestial Beast Pearl.", "Worn or wielded as gear.");
        add(S10, null, "Briarward Leggings", "Craft: 2 Celestial Beast Pearl + 5 Vine.", "Worn or wielded as gear.");
    }

    // ---- Sunlit gear ----
    private static final String S11 = "Sunlit Gear";
    static {
        add(S11, null, "Sunlit Spirit Blade", "Craft: 2 Celestial Beast Pearl + 1 Phoenix Plume.", "Worn or wielded as gear.");
        add(S11, null, "Sunlit Halo", "Craft: 2 Phoenix Plume + 3 Celestial Beast Pearl.", "Worn or wielded as gear.");
        add(S11, null, "Sunlit Leggings", "Craft: 2 Phoenix Plume + 5 Celestial Beast Pearl.", "Worn or wielded as gear.");
        add(S11, null, "Sunlit Robe", "Craft: 5 Celestial Beast Pearl + 3 Phoenix Plume.", "Worn or wielded as gear.");
        add(S11, null, "Sunlit Sandals", "Craft: 2 Celestial Beast Pearl + 2 Phoenix Plume.", "Worn or wielded as gear.");
    }

    // ---- Void gear ----
    private static final String S12 = "Void Gear";
    static {
        // Void gear pairs Void Crown Shard with Netherite Ingot. The shard's Gear Materials entry
        // lists Makai warlords as its source.
        add(S12, null, "Void Crown Blade", "Craft: 2 Void Crown Shard + 1 Netherite Ingot.", "Worn or wielded as gear.");
        add(S12, null, "Void Crown", "Craft: 2 Void Crown Shard + 3 Netherite Ingot.", "Worn or wielded as gear.");
        add(S12, null, "Void Greaves", "Craft: 2 Void Crown Shard + 5 Netherite Ingot.", "Worn or wielded as gear.");
        add(S12, null, "Void Mantle", "Craft: 5 Netherite Ingot + 3 Void Crown Shard.", "Worn or wielded as gear.");
        add(S12, null, "Void Sabatons", "Craft: 2 Netherite Ingot + 2 Void Crown Shard.", "Worn or wielded as gear.");
    }

    // ---- Spirit Steel gear ----
    private static final String S13 = "Spirit Steel Gear";
    static {
        add(S13, null, "Spirit Steel Boots", "Craft: 4 Spirit Steel Ingot.", "Worn or wielded as gear.");
        add(S13, null, "Spirit Steel Chestplate", "Craft: 8 Spirit Steel Ingot.", "Worn or wielded as gear.");
        add(S13, null, "Spirit Steel Helmet", "Craft: 5 Spirit Steel Ingot.", "Worn or wielded as gear.");
        add(S13, null, "Spirit Steel Leggings", "Craft: 7 Spirit Steel Ingot.", "Worn or wielded as gear.");
        add(S13, null, "Spirit Steel Sword", "Craft: 2 Spirit Steel Ingot + 1 Stick.", "Worn or wielded as gear.");
    }

    // ---- Early gear (leather and flint; never breaks) ----
    private static final String SE = "Early Gear (never breaks)";
    static {
        // In each early set, the set bonus is written into the use text of the last piece only:
        // Hide Footwraps for Vitality and Flint Treads for Resilience.
        add(SE, null, "Hide Cowl", "Craft: 5 Leather + 1 String.", "Scavenger Hide set. Kill cows or hunt for leather.");
        add(SE, null, "Hide Jerkin", "Craft: 7 Leather + 1 Bone.", "Scavenger Hide set.");
        add(SE, null, "Hide Chaps", "Craft: 7 Leather + 1 String.", "Scavenger Hide set.");
        add(SE, null, "Hide Footwraps", "Craft: 2 Leather + 2 Bone.", "Scavenger Hide set. Wear all four for +2 Vitality.");
        add(SE, null, "Flint Cap", "Craft: 5 Flint + 1 String.", "Flintplate set. Flint drops from gravel.");
        add(SE, null, "Flint Cuirass", "Craft: 7 Flint + 1 Leather.", "Flintplate set.");
        add(SE, null, "Flint Greaves", "Craft: 7 Flint + 1 String.", "Flintplate set.");
        add(SE, null, "Flint Treads", "Craft: 2 Flint + 2 Leather.", "Flintplate set. Wear all four for +2 Resilience.");
    }

    // ---- Showcase armor sets ----
    private static final String SS = "Showcase Armor Sets";
    static {
        // One entry covers a whole four-piece set and keeps the slash-joined name as is. The
        // recipe gives each piece's counts as a pair rather than a separate recipe per piece.
        add(SS, null, "Tyrant Skull / Ribplate / Faulds / Greaves",
                "Craft with Demon Horn + Bone Block. Helm 2 + 3, chest 3 + 5, legs 2 + 5, boots 2 + 2.",
                "Bone Tyrant Plate set (demon).");
        add(SS, null, "Magistrate's Helm / Mail / Tassets / Sabatons",
                "Craft with Scales of Verdict + Gold Ingot. Helm 2 + 3, mail 3 + 5, tassets 2 + 5, sabatons 2 + 2.",
                "Magistrate's Regalia set (divine tank).");
        add(SS, null, "Tideborn Crest / Hauberk / Leggings / Fins",
                "Craft with Tide Fang + Prismarine Shard. Helm 2 + 3, hauberk 3 + 5, leggings 2 + 5, fins 2 + 2.",
                "Tideborn set (Water Demon, fast).");
        add(SS, null, "Crow Cowl / Shroud / Wrappings / Talons",
                "Craft with Ashen Crow Feather + Leather. Cowl 2 + 3, shroud 3 + 5, wrappings 2 + 5, talons 2 + 2.",
                "Ashen Crow set: glass cannon, almost no armor.");
        add(SS, null, "Heavenrunner Crown / Cuirass / Greaves / Striders",
                "Craft with Kirin Horn Shard + Spirit Steel Ingot. Crown 2 + 3, cuirass 3 + 5, greaves 2 + 5, striders 2 + 2.",
                "Heavenrunner Regalia set (divine, endgame).");
    }

    // ---- Realm crossings and rites ----
    private static final String S2 = "Realm Crossings and Rites";
    static {
        // This is the only crossing item tagged HUMAN, so for a Human it lands right after the
        // four race items at the front of the ordered guide.
        add(S2, Race.HUMAN, "Demon Gate Shard",
                "Craft: 2 Brimstone Shard + 1 Obsidian + 1 Ender Pearl.",
                "Opens the way to Makai for a Human. Every other race uses its race item as a realm key.");
        add(S2, null, "Spirit Altar",
                "Craft: 3 Spirit Crystal + 5 Bloomwood Planks + 1 Quartz Block.",
                "Centre of a Reikai rite circle.");
        // When a craft yields more than one item, that count lives in the recipe text ("for 2
        // candles"), alongside how many a rite circle needs. The entry has no numeric fields.
        add(S2, null, "Ghost Candle",
                "Craft: 1 Ofuda Scrap + 1 String + 1 Bone Meal for 2 candles. You need 4.",
                "Ring of a Reikai rite circle, 3 blocks out north, south, east and west.");
        add(S2, null, "Blood Altar",
                "Craft: 3 Brimstone Shard + 5 Ashwood Planks + 1 Bone Block.",
                "Centre of a Makai rite circle.");
        add(S2, null, "Hellfire Brazier",
                "Craft: 7 Iron Ingot + 1 Brimstone Shard for 1 brazier. You need 4.",
                "Ring of a Makai rite circle, 3 blocks out north, south, east and west.");
        // Each rite focus carries its race, and this group tags exactly one entry per race. So for
        // each of those four races, orderedFor lifts one of these beside that race's path items.
        add(S2, Race.AWARE_HUMAN, "Seer's Lens",
                "Craft: 1 Spyglass + 2 Spirit Crystal.",
                "Rite focus of Aware Humans: the Rite of Awakening.");
        add(S2, Race.DEMON, "Soul Offering",
                "Craft: 1 Bone + 1 Soul Sand + 1 Demon Horn.",
                "Rite focus of Demons: the Blood Rite.");
        add(S2, Race.SPIRIT_BEAST, "Blood Moon Fang",
                "Craft: 2 Bone + 1 Brimstone Shard + 1 Wild Pelt.",
                "Rite focus of Spirit Beasts: the Moon Rite.");
        add(S2, Race.COSMIC_OFFICIAL, "Magistrate's Writ",
                "Craft: 1 Paper + 1 Gold Ingot + 1 Seal Fragment.",
                "Rite focus of Cosmic Officials: the Rite of Office.");
    }

    // ---- Storage and protection ----
    private static final String S3 = "Storage and Protection";
    static {
        // No storage or protection entry has a race tag, including the Ancient Treasury whose use
        // text mentions demons, so orderedFor never lifts any of them.
        add(S3, null, "Makai Vault Stone",
                "Craft: 4 Demon Crystal (corners) + 4 Makai Stone + 1 Ender Pearl (centre). Demon Crystal: 3 Brimstone Shard + 1 Amethyst Shard. Makai Stone: 8 Blackstone around 1 Brimstone Shard (makes 8), or mine it in Makai.",
                "Opens YOUR pocket vault from any vault stone. Rows open up as your tier rises; nothing in it is ever lost when you die.");
        // Key hints such as B, N and M are plain text here; this class binds no keys.
        add(S3, null, "Spirit Pouch",
                "Craft: leather in a pouch shape with 2 String on top.",
                "A small bag. Put it in a utility slot (B) and open it with N, M or comma.");
        add(S3, null, "Reikai Satchel",
                "Craft: 4 Spirit Steel Ingot (corners) + 4 Leather + 1 Chest.",
                "A bigger bag (3 rows).");
        add(S3, null, "Makai Hide Pack",
                "Craft: 4 Demon Crystal (corners) + 4 Leather + 1 Barrel.",
                "A big bag (4 rows).");
        add(S3, null, "Ancient Reliquary",
                "Craft: 4 Tournament Medal (corners) + 4 Spirit Steel Ingot + 1 Ancient Demon Heart.",
                "The largest bag (6 rows).");
        add(S3, null, "Reikai Registry",
                "Craft: 4 Palace Gold Trim (corners) + 4 Polished Spirit Marble + 1 Book.",
                "Lists every chest and barrel around it as one searchable inventory.");
        add(S3, null, "Ancient Treasury",
                "Craft: 4 Palace Gold Trim (corners) + 4 Bone Brick + 1 Ancient Demon Heart.",
                "Rare-things storage that only an Ancient-blooded demon can open.");
        add(S3, null, "Kekkai Stone",
                "Craft: 2 Ofuda Scrap + 1 Spirit Crystal on top, Ofuda Scrap + Obsidian + Ofuda Scrap in the middle, 3 Stone Bricks below.",
                "Raises a spirit barrier that protects your claim from other players.");
    }

    // ---- Everyday ----
    private static final String S4 = "Everyday";
    static {
        // Everyday items carry no race and keep their declared place for every player.
        add(S4, null, "Lethe Draught",
                "Craft: 1 Glass Bottle + 2 Spirit Lotus Petal + 1 Bloodroot + 1 Spirit Crystal.",
                "Sneak and drink to forget everything: race, path, stats and all progress. You become a plain Human again.");
        add(S4, null, "Spirit Codex",
                "Craft: 1 Book + 1 Amethyst Shard.",
                "Where to find things, and the recipes for decorative blocks.");
        // The 32-block ward radius is text only; nothing in this class enforces a spawn rule.
        add(S4, null, "Spirit Lantern",
                "Craft: 4 Iron Nugget (corners) + 4 Spirit Crystal + 1 Ofuda Scrap.",
                "A ward-light: no creature of the spirit world is born within 32 blocks of it. Nothing spawns inside a kekkai either.");
    }

    // ---- Realm building stone ----
    private static final String S5 = "Realm Building Stone";
    static {
        // Several realm-stone recipes yield more than one item, noted in the text as "makes N".
        // There is no separate count field to read it from.
        add(S5, null, "Spirit Marble",
                "Craft: 8 Calcite around 1 Spirit Crystal (makes 8), or mine it in Reikai.",
                "Reikai's white stone. Cut it on a stonecutter for bricks, pillars and stairs.");
        add(S5, null, "Makai Stone",
                "Craft: 8 Blackstone around 1 Brimstone Shard (makes 8), or mine it in Makai.",
                "Makai's red rock. Bricks, pillars and stairs on a stonecutter.");
        add(S5, null, "Makai Soil and Moss",
                "Soil: 8 Coarse Dirt around 1 Brimstone Shard (makes 8). Moss: 8 Makai Soil around 1 Crimson Roots (makes 8).",
                "Ground for Bloodroot and Makai gardens.");
        add(S5, null, "Reikai Roof Tile",
                "Craft: Spirit Marble, Lapis, Spirit Marble over Lapis, Spirit Marble, Lapis (makes 6).",
                "The blue glazed tile of Reikai halls.");
        add(S5, null, "Palace Gold Trim",
                "Craft: 8 Spirit Marble around 1 Gold Ingot (makes 8).",
                "Gilt trim of the Spirit Palace.");
        add(S5, null, "Spirit Cloud",
                "Craft: 8 Wool around 1 Spirit Crystal (makes 8).",
                "Solid cloud of the Spirit World.");
        add(S5, null, "Paper Lantern",
                "Craft: Paper, Stick, Paper / Paper, Torch, Paper / Paper, Stick, Paper (makes 2).",
                "A lantern of oiled paper.");
        add(S5, null, "Bone Brick",
                "Craft: 4 Bone Block (makes 4).",
                "Makai building brick. Stairs, slabs and walls on a stonecutter.");
        add(S5, null, "Spirit Grave",
                "Craft: 1 Ofuda Scrap over 2 Stone Bricks.",
                "Aware Humans lay souls to rest here for stat points (5 per soul tier).");
        add(S5, null, "Makai Stone Furnace",
                "Craft: 8 Makai Stone in a ring.",
                "A furnace of Makai rock. Works like any furnace; burns with hellfire.");
        add(S5, null, "Spirit Marble Furnace",
                "Craft: 8 Spirit Marble in a ring.",
                "A furnace of palace marble. Works like any furnace; burns with a pale soul flame.");
        // This slash-joined name also covers two variants in one entry, so named must be given the
        // whole string.
        add(S5, null, "Bloomwood / Ashwood Crafting Table",
                "Craft: a Crafting Table + 1 Bloomwood (or Ashwood) Log.",
                "A crafting table dressed in realm wood.");
    }

    // ---- Weapons and tools ----
    private static final String S14 = "Weapons and Tools";
    static {
        // These three weapons draw on drops listed in the Gear Materials and Materials groups
        // above: Tournament Medal, Guardian Core and Ancient Demon Heart.
        add(S14, null, "Crimson Flame Katana",
                "Craft: 1 Tournament Medal + 1 Guardian Core + 1 Blaze Rod.",
                "Worn or wielded as gear.");
        add(S14, null, "Spirit Knuckles",
                "Craft: 4 Tournament Medal + 1 Guardian Core.",
                "Worn or wielded as gear.");
        add(S14, null, "Ancient Bone Reaper",
                "Craft: 2 Bone Block + 1 Ancient Demon Heart + 2 Stick.",
                "Worn or wielded as gear.");
    }

    // ---- Weapon line (never breaks) ----
    private static final String SW = "Weapon Line (never breaks)";
    /**
     * This constant is appended to the use text of the low-grade weapon that opens each family
     * below.
     */
    private static final String ARTS = "Arts on H (low), J (mid) and U (high grade). K menu, Skills tab.";
    static {
        // There are six weapon families, each climbing Low to Mid to High, and each higher recipe
        // consumes the previous weapon. The sword family also runs a parallel shield chain, so it
        // spans six entries instead of three, for twenty-one in all. ARTS is appended only to each
        // family's first Low weapon, and not to the Watchman's Shield.
        add(SW, null, "Wanderer's Katana", "Craft: 2 Spirit Steel Ingot on the diagonal + 1 Leather. (Low)", "Katana, demon. " + ARTS);
        add(SW, null, "Mistcutter", "Craft: Wanderer's Katana + 2 Demon Horn + 2 Brimstone Shard. (Mid)", "Katana, demon.");
        add(SW, null, "Nightsever", "Craft: Mistcutter + 2 Void Crown Shard + 2 Blaze Rod. (High)", "Katana, demon. Its blows set foes alight.");
        add(SW, null, "Gate Guard's Yari", "Craft: 1 Spirit Steel Ingot + 2 Spirit Crystal + 2 Stick. (Low)", "Spear, divine. Longer reach. " + ARTS);
        add(SW, null, "Oni Captain's Spear", "Craft: Gate Guard's Yari + 2 Sovereign Seal Fragment + 2 Spirit Crystal. (Mid)", "Spear, divine.");
        add(SW, null, "Heavenpiercer", "Craft: Oni Captain's Spear + 2 Celestial Beast Pearl + 2 Sovereign Seal Fragment. (High)", "Spear, divine. Smites demons.");
        add(SW, null, "Watchman's Sword", "Craft: 2 Spirit Steel Ingot + 1 Leather (straight down). (Low)", "Sword, spirit. Pair it with a shield. " + ARTS);
        add(SW, null, "Watchman's Shield", "Craft: like a shield, with a Spirit Steel Ingot. (Low)", "Off hand. Blocks; opens Shield Charge and Bulwark.");
        add(SW, null, "Bulwark Blade", "Craft: Watchman's Sword + 2 Wild Pelt + 2 Spirit Steel Ingot. (Mid)", "Sword, spirit.");
        add(SW, null, "Bulwark Shield", "Craft: Watchman's Shield + 2 Demon Horn + 2 Spirit Steel Ingot. (Mid)", "Off hand. Armor, and resists demon energy.");
        add(SW, null, "Gatewarden's Sword", "Craft: Bulwark Blade + 2 Guardian Core + 2 Tournament Medal. (High)", "Sword, spirit. Its blows spark.");
        add(SW, null, "Gatewarden's Aegis", "Craft: Bulwark Shield + 2 Guardian Core + 2 Tournament Medal. (High)", "Off hand. The heaviest shield.");
        add(SW, null, "Hunter's Shortbow", "Craft: like a bow, with a Spirit Steel Ingot in the middle. (Low)", "Bow, spirit. Arrows hit harder. " + ARTS);
        add(SW, null, "Spiritstring Longbow", "Craft: Hunter's Shortbow + 2 Wild Pelt + 2 Spirit Crystal. (Mid)", "Bow, spirit.");
        add(SW, null, "Bow of Judgment", "Craft: Spiritstring Longbow + 1 Phoenix Plume + 3 Celestial Beast Pearl. (High)", "Bow, spirit.");
        add(SW, null, "Reaping Hook", "Craft: 3 Spirit Steel Ingot + 2 Stick. (Low)", "Scythe, divine. Slow, wide, long. " + ARTS);
        add(SW, null, "Ferryman's Scythe", "Craft: Reaping Hook + 2 Sovereign Seal Fragment + 2 Spirit Steel Ingot. (Mid)", "Scythe, divine.");
        add(SW, null, "Soulharvest Scythe", "Craft: Ferryman's Scythe + 2 Void Crown Shard + 2 Celestial Beast Pearl. (High)", "Scythe, divine. Withers what it cuts.");
        add(SW, null, "Fighter's Wraps", "Craft: 4 Leather + 1 String + 1 Spirit Steel Ingot. (Low)", "Gauntlets, spirit. Fast blows. " + ARTS);
        add(SW, null, "Wavefist Gauntlets", "Craft: Fighter's Wraps + 2 Wild Pelt + 2 Spirit Steel Ingot. (Mid)", "Gauntlets, spirit.");
        add(SW, null, "Hundredfold Gauntlets", "Craft: Wavefist Gauntlets + 1 Champion's Trophy + 3 Tournament Medal. (High)", "Gauntlets, spirit. Its blows spark.");
    }

    /**
     * The constructor is private, so the class is used only through its static members.
     */
    private ProgressionGuide() {}
}
