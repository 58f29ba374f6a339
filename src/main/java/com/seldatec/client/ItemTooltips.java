/*
 * Builds a fixed table that maps an item's registry path to its lore lines, and on the client
 * appends those lines to the tooltips of this mod's items. The static initializer fills the table
 * through put in source order, so a later put for an id replaces the earlier one. The DecoBlocks
 * table is merged last and wins over both. onTooltip skips gear and artifact items and items from
 * other namespaces, looks up the remaining item's path, and adds each stored line, colouring the
 * first with the full gold shade and the rest with a muted one. lines gives code in the same
 * package read access to the same table.
 */
package com.seldatec.client;

import com.seldatec.artifact.ArtifactItem;
import com.seldatec.block.DecoBlocks;
import com.seldatec.gear.GearItem;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * Lore tooltips for the mod's non-gear items. Missing entries are safe: ids absent from the map
 * simply have no tooltip.
 */
@EventBusSubscriber(modid = "seldatec", value = Dist.CLIENT)
public final class ItemTooltips {

    /**
     * Keyed by the bare registry path without the namespace, so the namespace check in onTooltip
     * is what ties a key to this mod. Each value holds the tooltip lines in display order, with
     * index 0 as the headline. The map is written only while the class initializes and is only
     * read afterwards.
     */
    private static final Map<String, String[]> TEXT = new HashMap<>();

    static {

        // ── rites & transformation ──────────────────────────────────────────────
        put("spirit_awakening_stone",
                "As a Human, right-click: become a Spiritually Aware Human.",
                "Then your realm key: right-click for your home realm, sneak + right-click for the far one.",
                "Craft: 3 Spirit Crystal + Amethyst Shard");
        // With three lines, only the transformation line is drawn in full gold; the realm-key line
        // and the recipe line both get the muted colour.
        put("demon_blood_core",
                "As a Human, right-click: become a Demon.",
                "Then your realm key: right-click for Makai, sneak + right-click for Reikai.",
                "Craft: 3 Brimstone Shard + Redstone");
        put("spirit_beast_egg",
                "As a Human, right-click: become a Spirit Beast.",
                "Then your realm key: right-click for your home realm, sneak + right-click for the far one.",
                "Craft: Egg + 2 Spirit Crystal + Sweet Berries");
        put("officials_seal",
                "As a Human, right-click: become a Cosmic Official.",
                "Then your realm key: right-click for Reikai, sneak + right-click for Makai.",
                "Craft: 4 Gold + 2 Spirit Crystal + Ofuda Scrap");
        put("mundane_charm",
                "A plain token of the mortal world.",
                "Humans carry it as a reminder of what they are.",
                "Craft: Paper + Iron Ingot");
        // There are only two lines here, and the warning comes first, so it is the line drawn in
        // the headline colour.
        put("lethe_draught",
                "Sneak and drink to forget EVERYTHING: race, path, stats, tier.",
                "You wake a plain Human. There is no undoing it.");

        // ── path artifacts ──────────────────────────────────────────────────────
        put("lotus_talisman",
                "Path: Divine Human. Right-click as an Aware Human.",
                "Craft: Spirit Crystal + Pink Petals + Ofuda Scrap");
        // Path artifacts follow a two-line pattern, with the path and the required race first and
        // the recipe second; stormwing_feather adds a third line between them.
        put("balance_stone",
                "Path: Awakened Human. Right-click as an Aware Human.",
                "Craft: 2 Spirit Crystal + Ofuda Scrap");
        put("mountain_seal",
                "Path: Half-Demon. Right-click as an Aware Human.",
                "Craft: Brimstone Shard + Ofuda Scrap + Demon Horn");
        put("tide_fang",
                "Path: Water Demon. Right-click as a Demon.",
                "Craft: Demon Horn + Prismarine Crystals + Spirit Crystal");
        put("thornroot_seed",
                "Path: Plant Demon. Right-click as a Demon.",
                "Craft: Demon Horn + Vine + Sweet Berries");
        put("ember_heart",
                "Path: Fire Demon. Right-click as a Demon.",
                "Craft: Demon Horn + 2 Brimstone Shard + Blaze Powder");
        put("stormwing_feather",
                "Path: Wing Demon. Right-click as a Demon.",
                "Your wings are rolled when you take the path: bat, crow, or very rarely fire.",
                "Craft: Demon Horn + 2 Feather + Phantom Membrane");
        put("dawn_blossom",
                "Path: Benevolent Beast. Right-click as a Spirit Beast.",
                "Craft: Wild Pelt + Spirit Crystal + Pink Petals");
        put("wild_antler",
                "Path: Feral Beast. Right-click as a Spirit Beast.",
                "Craft: 2 Wild Pelt + Bone");
        put("blight_thorn",
                "Path: Malevolent Beast. Right-click as a Spirit Beast.",
                "Craft: Wild Pelt + Brimstone Shard + Vine");
        put("scales_of_verdict",
                "Path: Righteous Official. Right-click as a Cosmic Official.",
                "Craft: Seal Fragment + Gold Ingot + Spirit Crystal");
        put("tarnished_seal",
                "Path: Corrupt Official. Right-click as a Cosmic Official.",
                "Craft: Seal Fragment + Gold Ingot + Brimstone Shard");

        // ── materials ───────────────────────────────────────────────────────────
        put("spirit_crystal",
                "Pale crystal that holds spirit energy.",
                "Mined from Spirit Ore, underground and in Reikai.",
                "A stack renews a spent arena seal, or calls a fallen guardian back to its throne.");
        put("brimstone_shard",
                "Yellow shard of Makai fire.",
                "Mined from Brimstone Ore, deep underground and in Makai.");
        put("ofuda_scrap",
                "A torn paper seal, still faintly warded.",
                "Craft: 2 Paper + Spirit Crystal makes 2. Aware Human creatures also drop it.");
        put("demon_horn",
                "Taken from a slain demon.",
                "Dropped by demon creatures; bosses always drop one.");
        put("wild_pelt",
                "Thick pelt of a spirit beast.",
                "Dropped by Spirit Beast creatures; bosses always drop one.");
        put("seal_fragment",
                "A chip of a Spirit World official's seal.",
                "Dropped by Cosmic Official creatures; bosses always drop one.");
        put("guardian_core",
                "The humming core of a construct that guards old ground.",
                "Dropped by Guardian Golems and Bone Tyrants.");
        put("tournament_medal",
                "Proof of a hard-won fight in the arena.",
                "Dropped by tournament bosses. Used for Spirit Knuckles and the Crimson Flame Katana.");
        put("champion_trophy",
                "A trophy for the one who stood at the end.",
                "Awarded by the Dark Tournament champion.");
        put("saint_pearl",
                "A pearl from a guardian beast's hoard.",
                "Dropped by Citadel guardians and Spirit World officials.");
        put("void_crown_shard",
                "A sliver of the Void King's crown. It is cold to hold.",
                "Dropped by the Last Tournament bosses; the Demon King drops three.");
        put("demon_gate_shard",
                "A shard of the gate between worlds.",
                "Craft: 2 Brimstone Shard + Obsidian + Ender Pearl. Opens the way to Makai for Humans.");
        put("ancient_demon_heart",
                "Still beating. It should not be.",
                "Dropped by the Ancient Demon. The key to Ancient blood and the Treasury.");
        put("soul_offering",
                "Rite focus of Demons: the Blood Rite.",
                "Offered at a Blood Altar ringed with Hellfire Braziers, in Makai.",
                "Craft: Bone + Soul Sand + Demon Horn");
        put("blood_moon_fang",
                "Rite focus of Spirit Beasts: the Moon Rite.",
                "Offered at your home realm's altar circle, under the open sky.",
                "Craft: 2 Bone + Brimstone Shard + Wild Pelt");
        put("seer_lens",
                "Rite focus of Aware Humans: the Rite of Awakening.",
                "Offered at your home realm's altar circle.",
                "Craft: Spyglass + 2 Spirit Crystal");
        put("spirit_codex",
                "The guidebook to everything in SeldaTec.",
                "Right-click to read. Craft: Book + Amethyst Shard");
        put("kurenai_katana",
                "A blade the colour of old blood.",
                "Craft: Tournament Medal + Guardian Core + Blaze Rod");
        put("spirit_knuckles",
                "Bare-knuckle spirit weapon for close work.",
                "Craft: 4 Tournament Medal + Guardian Core");
        put("bone_reaper",
                "A scythe of bone and malice.",
                "Craft: 2 Bone Block + Ancient Demon Heart + 2 Sticks");
        put("rose_lash",
                "A whip of thorned roses. Lashes from a distance.",
                "Craft: 3 Rose Bush + Saint Pearl + Stick");
        put("phoenix_plume",
                "A feather that is still warm.",
                "Dropped by the strongest bosses, such as the Vermilion Phoenix.");
        put("spirit_steel_ingot",
                "Smelted spirit steel. Takes a spirit edge and never wears out.",
                "Smelt Reiki Ore in a furnace. Used for spirit steel gear.");
        put("magistrates_writ",
                "Rite focus of Cosmic Officials: the Rite of Office.",
                "Offered at a Spirit Altar ringed with Ghost Candles, in Reikai.",
                "Craft: Paper + Gold Ingot + Seal Fragment");
        put("spirit_pouch",
                "Right-click to open a small pocket of storage.",
                "Cannot hold other bags. Craft: 6 Leather + 2 String");
        put("reikai_satchel",
                "A larger spirit-world bag.",
                "Right-click to open. Cannot hold other bags.");
        put("makai_hide_pack",
                "A heavy hide pack from the Demon World.",
                "Right-click to open. Cannot hold other bags.");
        put("ancient_reliquary",
                "The greatest bag: an Ancient's own reliquary.",
                "Right-click to open. Cannot hold other bags.");
        // The later vault_stone entry replaces this one, so these two lines never reach a tooltip.
        put("vault_stone",
                "Place it: opens YOUR pocket-dimension storage.",
                "The contents follow you; any Vault Stone opens the same vault.");
        put("reikai_registry",
                "Place it near your chests: lists every chest in range as one searchable inventory.");
        put("ancient_treasury",
                "Only Ancient-blooded demons can open it.",
                "Holds what lesser hands cannot be trusted with.");

        // ── deco blocks & crafting kit ──────────────────────────────────────────
        put("spirit_grave",
                "A headstone with a warding talisman.",
                "Aware Humans: right-click it with a soul to lay the soul to rest (stat points). Craft: Ofuda Scrap over 2 Stone Bricks.");
        put("makai_stone_furnace",
                "A furnace of Makai rock. Burns with hellfire.",
                "Craft: 8 Makai Stone in a ring.");
        put("spirit_marble_furnace",
                "A furnace of palace marble. Burns with a pale soul flame.",
                "Craft: 8 Spirit Marble in a ring.");
        put("bloomwood_crafting_table",
                "A crafting table dressed in pale Bloomwood.",
                "Craft: Crafting Table + Bloomwood Log.");
        put("ashwood_crafting_table",
                "A crafting table dressed in charred Ashwood.",
                "Craft: Crafting Table + Ashwood Log.");
        // The later spirit_altar entry replaces this one, and its two lines carry no recipe, so
        // this craft line is never shown.
        put("spirit_altar",
                "Altar for Reikai rituals. Needs candles or lanterns around it.",
                "Craft: Spirit Crystals + Bloomwood Planks");
        put("blood_altar",
                "Altar for Makai rituals. Needs braziers around it.",
                "Craft: Brimstone + Ashwood Planks");
        put("ghost_candle",
                "Place beside an altar to power a ritual.",
                "Craft: Ofuda Scrap + String + Bone Meal");
        // The later spirit_lantern entry replaces this one: the 32-block line survives almost word
        // for word, but this recipe line is dropped from the final tooltip.
        put("spirit_lantern",
                "A ward-light. No creature of the spirit world is born within 32 blocks of it.",
                "Light your base with one to keep it safe. Craft: 4 Iron Nugget + 4 Spirit Crystal + Ofuda Scrap");
        put("hellfire_brazier",
                "Place beside a Blood Altar to power a ritual.",
                "Craft: 7 Iron Ingot + Brimstone Shard");
        put("kekkai_stone",
                "Place it to raise a kekkai: a warded barrier around your claim.",
                "Strangers cannot build or break inside. Craft: 4 Ofuda Scrap + Spirit Crystal + Obsidian + 3 Stone Bricks");

        // ── ores & building stones ──────────────────────────────────────────────
        put("spirit_ore", "Pale blue ore. Drops Spirit Crystals.");
        // The later reiki_ore entry replaces this one-line version with two lines, the second
        // naming the smelting result.
        put("reiki_ore", "Reiki-bearing ore from the Spirit World.");
        put("brimstone_ore", "Yellow ore. Drops Brimstone Shards.");
        put("demon_crystal", "A Makai crystal, red and humming. Used for packs and vaults.");
        put("makai_stone", "Red-black rock of the Demon World.");
        put("makai_soil", "Barren soil. Realm plants grow here.");
        put("makai_moss", "Pale moss that thrives on blood-soaked stone.");
        put("bone_brick", "Bricks of bone mortar. Makai building stone.");
        put("ashwood_log", "Burnt, grey wood of the Demon World.");
        put("ashwood_planks", "Ashwood planks.");
        put("ashwood_leaves", "Ashen leaves.");
        put("bloomwood_log", "Pale blossoming wood of the Spirit World.");
        put("bloomwood_planks", "Bloomwood planks.");
        put("bloomwood_leaves", "Blossoming leaves.");
        put("spirit_marble", "White stone of Reikai's palaces.");
        put("polished_spirit_marble", "Polished spirit marble. Palace flooring.");
        put("palace_gold_trim", "Gilt trim from a Reikai palace.");
        put("reikai_roof_tile", "Curved blue roof tile.");
        put("spirit_cloud", "Solid cloud of the Spirit World.");
        put("paper_lantern", "A lantern of oiled paper. Warm, quiet light.");
        // The one-line arena_core text is replaced further down by a three-line entry, so the
        // final tooltip has a gold headline and two muted lines.
        put("arena_core", "The core that binds a tournament arena. Break it only if you mean it.");

        // ── realm flora: plantable crops and drops ──────────────────────────────
        put("spirit_lotus", "A glowing lotus of the Spirit World. Pick it for petals and seeds.");
        // No later entry uses the id bloodroot, so this single line is the whole tooltip, all in
        // the headline colour, unless DecoBlocks.TEXT also has the id.
        put("bloodroot", "A dark root of the Demon World. Eat for stat points and regeneration.");
        put("bloodroot_seeds", "Plant on Makai soil to farm Bloodroot.");
        put("spirit_lotus_seeds", "Plant on Reikai soil to farm Spirit Lotus.");
        put("spirit_lotus_petal", "A glowing petal. Eat for stat points and regeneration.");

        // ── fuller lore: these replace the shorter lines above for the same ids ──
        put("spirit_marble",
                "White stone cut for the dead's palaces.",
                "Cold to the touch. Reikai building stone.");
        put("polished_spirit_marble",
                "Marble worn smooth by a thousand silent feet.",
                "Palace flooring. Craft: Spirit Marble, polished.");
        put("reikai_roof_tile",
                "Curved blue tile. It has outlasted whoever laid it.",
                "Roofing of Reikai halls.");
        put("palace_gold_trim",
                "Gilt trim, flaking at the edges.",
                "Reikai palace ornament. Rarely found outside a palace.");
        put("spirit_cloud",
                "Solid cloud, cold and faintly humming.",
                "Walkable, and softer than it looks.");
        put("paper_lantern",
                "Oiled paper over a thin flame.",
                "Quiet light. Keeps the dark at arm's length.");
        put("makai_stone",
                "Red rock stained by older fights.",
                "The bones of the Demon World. Hard to mine.");
        put("makai_soil",
                "Ash-dark earth that drinks what spills on it.",
                "Plant Bloodroot seeds here. Nothing else thrives.");
        put("makai_moss",
                "Pale moss feeding on blood-soaked stone.",
                "Grows only where something once died.");
        put("demon_crystal",
                "A red crystal, humming with trapped malice.",
                "Makai growth. Used for packs and vaults.");
        put("bone_brick",
                "Bone ground to mortar, stacked into brick.",
                "Makai building stone. Nobody asks whose.");
        put("reiki_ore",
                "Ore laced with spirit energy.",
                "Smelt it for Spirit Steel ingots.");
        // Replacing the one-line version grows this tooltip from one line to three.
        put("arena_core",
                "The seal that binds a fighting ground.",
                "Step inside and the fight begins. Use it to see how it stands.",
                "A stack of Spirit Crystals used on it calls its champions back.");
        // grave_cairn appears only here, so despite the section heading it adds a new key and
        // replaces nothing.
        put("grave_cairn",
                "Stones stacked over a fallen soul's effects.",
                "Only the one who fell, or the one who felled them in a duel, can open it. It cannot be broken.");
        put("vault_stone",
                "Your Pocket Vault, from any Vault Stone. Rows grow with your tier.",
                "Its Relic Shelf tab keeps race items, path items and rite foci. Nothing in either is lost on death.");
        put("reikai_registry",
                "A ledger-stone that lists every chest nearby.",
                "Shift-click items in to file them. Claimed chests stay closed to you.");
        put("ancient_treasury",
                "A seal that answers only to the Ancient.",
                "Holds rare things only. Other hands pass through it.");
        put("spirit_ore",
                "Pale blue crystal in the rock.",
                "Mine with a stone pickaxe or better for Spirit Crystals.");
        put("brimstone_ore",
                "Yellow crystal fouling the air around it.",
                "Mine deep for Brimstone Shards. Demon rituals need them.");
        put("spirit_altar",
                "A cold altar. Rituals of the Spirit World start here.",
                "Needs candles or lanterns standing around it.");
        put("blood_altar",
                "A black altar, stained and never quite dry.",
                "Needs braziers burning around it. The price is real.");
        put("spirit_lantern",
                "A ward-light: no creature of the spirit world is born within 32 blocks of it.",
                "Nothing spawns inside a kekkai either. Light your base with one.");
        put("hellfire_brazier",
                "A bowl of Makai fire that will not go out.",
                "Stand it beside a blood altar to power a ritual.");
        put("ghost_candle",
                "A candle that burns without wax.",
                "Place beside a spirit altar. Do not stare into it.");
        // This is still a single line, so the whole Bloomwood log tooltip uses the headline
        // colour.
        put("bloomwood_log",
                "Pale wood from trees that flower in the Spirit World.");
        put("bloomwood_planks",
                "Pale, soft planks. They smell faintly of petals.");
        put("bloomwood_leaves",
                "Blossoming leaves. They fall without wind.");
        put("ashwood_log",
                "Grey, burnt wood from the Demon World.");
        put("ashwood_planks",
                "Charred planks. They still hold some heat.");
        put("ashwood_leaves",
                "Ashen leaves, brittle as old paper.");
        // This replaces the earlier kekkai_stone entry, whose second line carried the recipe, so
        // the final tooltip has no recipe line.
        put("kekkai_stone",
                "A stone that raises a warded barrier around your claim.",
                "Strangers cannot build, break or open anything inside. Only the owner can unseal it.");
        // spirit_lotus_crop is a separate key from spirit_lotus, so both entries stay in the
        // table.
        put("spirit_lotus_crop",
                "A glowing lotus of the Spirit World.",
                "Pick it ripe for petals and seeds. Grows on realm soil.");
        put("bloodroot_crop",
                "A dark root drawing on the soil of Makai.",
                "Pull it ripe for roots and seeds. Grows on realm soil.");

        // ── meat & souls, tiers 1 to 7 ──────────────────────────────────────────
        for (int i = 1; i <= 7; i++) {
            // Each pass adds three ids suffixed with the tier, 21 entries over tiers 1 to 7. The
            // ternary drops the plural s only at tier 1, so tier 1 reads "1 stat point" and tier 4
            // reads "4 stat points".
            put("demon_meat_" + i,
                    "Raw demon flesh (tier " + i + "). Eat it for " + i + " stat point" + (i == 1 ? "" : "s")
                            + " and faster energy regeneration.",
                    "5 bites per tier count. Dropped by demons.");
            put("beast_meat_" + i,
                    "Spirit beast meat (tier " + i + "). Eat it for " + i + " stat point" + (i == 1 ? "" : "s")
                            + " and faster energy regeneration.",
                    "5 bites per tier count. Dropped by spirit beasts.");
            // The second argument is two literals joined with +, so it stays a single string and
            // becomes a single tooltip line, not two.
            put("demon_soul_" + i,
                    "A soul torn loose at tier " + i + ". Worth " + i + " stat point" + (i == 1 ? "" : "s")
                            + " and a surge of energy regeneration.",
                    "Demons devour it. Aware Humans lay it to rest at a Spirit Grave. "
                            + "Officials guide it on in Reikai. 5 per tier count.");
        }

        // the ancient-only top tier (8 stat points a bite, 5 count, demons and half-demons)
        put("demon_meat_8",
                "Flesh of an Ancient Demon. It is still warm, and it is still angry.",
                "Demons and half-demons only: 8 stat points a bite, 5 bites count.");
        // Tier 8 is written out by hand because the loop stops at 7, so these entries follow their
        // own text rather than the loop templates.
        put("demon_soul_8",
                "An Ancient Soul, older than the barrier around Makai.",
                "Demons and half-demons only: 8 stat points, 5 count. Only Ancient Demons carry one.");

        // This runs after every put, so any id that DecoBlocks.TEXT also holds ends up with
        // DecoBlocks' lines. Its arrays are stored by reference, just as put stores them.
        TEXT.putAll(DecoBlocks.TEXT);
    }

    /**
     * Stores the varargs array itself as the value. Calling it again with the same id replaces the
     * previous array, which is how the later lore section overrides the earlier one.
     */
    private static void put(String id, String... lines) {
        TEXT.put(id, lines);
    }

    /**
     * No instances are made; everything is static and is reached through the event bus or through
     * lines.
     */
    private ItemTooltips() {}

    /**
     * Lookup by bare registry path. It returns null for an id with no entry, which is the same
     * test onTooltip uses to skip an item. The array returned is the stored one, not a copy.
     */
    static String[] lines(String path) {
        return TEXT.get(path);
    }

    /**
     * The class-level EventBusSubscriber annotation registers this handler on the client side
     * only, and it runs each time the game builds an item tooltip.
     */
    @SubscribeEvent
    static void onTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        // gear and artifacts get no static lore here
        if (stack.getItem() instanceof GearItem || stack.getItem() instanceof ArtifactItem)
            return;
        // The registry key splits into a namespace and a path. An item registered as
        // seldatec:spirit_crystal gives the namespace seldatec and the path spirit_crystal, which
        // is the form TEXT is keyed by.
        Identifier key = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // Without this check, an item from another mod sharing a path such as bone_brick would
        // pick up this lore, because TEXT ignores namespaces.
        if (!"seldatec".equals(key.getNamespace())) return;
        String[] lines = TEXT.get(key.getPath());
        // Items of this mod with no entry keep their normal tooltip untouched.
        if (lines == null) return;
        // This is called only once an entry has been found, so items without lore never reach it,
        // and it runs before either colour is read.
        Gui.sync();
        // The mask keeps only the low 24 bits (red, green, blue) and clears the top byte; for
        // example 0xFF123456 becomes 0x123456.
        int main = Gui.GOLD & 0xFFFFFF;
        // The muted shade comes from Gui.mute with factor 0.72 and is masked the same way. It is
        // computed once per tooltip and shared by every line after the first.
        int sub = Gui.mute(Gui.GOLD, 0.72) & 0xFFFFFF;
        // Lines are appended after whatever the tooltip already holds, in array order. Only index
        // 0 gets the main colour, so a three-line entry renders as one gold headline followed by
        // two muted lines.
        for (int i = 0; i < lines.length; i++)
            event.getToolTip().add(Component.literal(lines[i]).withColor(i == 0 ? main : sub));
    }
}
