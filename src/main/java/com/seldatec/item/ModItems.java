/*
 * Registers every item of the mod in one deferred register under the "seldatec" namespace. Each
 * field queues a factory that receives the item Properties, and the real item is built later when
 * the register is resolved. The four private helpers at the bottom bind a Race, Path or RealmRoute
 * into the item and fix its stack size, so each group of relics shares one rule. Items built with
 * Item::new have no behaviour of their own.
 */
package com.seldatec.item;

import com.seldatec.path.Path;
import com.seldatec.quest.GuideBookItem;
import com.seldatec.race.Race;
import com.seldatec.realm.RealmRoute;
import com.seldatec.storage.BagItem;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {

    /**
     * Must stay above every other field. Static fields initialise in textual order, so a field
     * declared earlier would call registerItem on a null ITEMS and fail class loading.
     */
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("seldatec");

    // --- Race items: each turns a human into its race. ----------------------------

    public static final DeferredItem<Item> SPIRIT_AWAKENING_STONE =
            raceItem("spirit_awakening_stone", Race.AWARE_HUMAN);

    public static final DeferredItem<Item> DEMON_BLOOD_CORE =
            raceItem("demon_blood_core", Race.DEMON);

    /**
     * Registered directly rather than through raceItem. In SpiritBeastEggItem a human starts the
     * partner bond instead of having the race set outright, while a Spirit Beast uses the egg as a
     * realm key.
     */
    public static final DeferredItem<Item> SPIRIT_BEAST_EGG =
            ITEMS.registerItem("spirit_beast_egg",
                    p -> new SpiritBeastEggItem(p.stacksTo(1)));

    public static final DeferredItem<Item> OFFICIALS_SEAL =
            raceItem("officials_seal", Race.COSMIC_OFFICIAL);

    /**
     * The race here is HUMAN, so in RaceItem.use a human always takes the "already this race"
     * branch. That branch opens a realm if RealmKeys.keyFor(HUMAN) is non-null and otherwise only
     * reports the race. Any other race gets the sealed message, so this charm never changes
     * anyone's race.
     */
    public static final DeferredItem<Item> MUNDANE_CHARM =
            raceItem("mundane_charm", Race.HUMAN);

    /**
     * Works only for a player whose race equals the route's race (see RealmItem.use).
     */
    public static final DeferredItem<Item> DEMON_GATE_SHARD =
            realmItem("demon_gate_shard", RealmRoute.HUMAN_TO_DEMON);

    // --- Rite focuses: one per race. ----------------------------------------------

    public static final DeferredItem<Item> SEER_LENS =
            riteFocus("seer_lens", Race.AWARE_HUMAN);
    /**
     * Rite focuses stack to 16. The bound race is used for the air-use message and is exposed
     * through race().
     */
    public static final DeferredItem<Item> SOUL_OFFERING =
            riteFocus("soul_offering", Race.DEMON);
    public static final DeferredItem<Item> BLOOD_MOON_FANG =
            riteFocus("blood_moon_fang", Race.SPIRIT_BEAST);
    public static final DeferredItem<Item> MAGISTRATES_WRIT =
            riteFocus("magistrates_writ", Race.COSMIC_OFFICIAL);

    /**
     * Lethe Draught. A plain use does nothing; sneak + use to drink: it erases the
     * player's race, path, stats and all progress.
     */
    public static final DeferredItem<Item> LETHE_DRAUGHT =
            ITEMS.registerItem("lethe_draught",
                    p -> new ResetItem(p.stacksTo(1)));

    // --- Path relics: one per path. -----------------------------------------------

    public static final DeferredItem<Item> LOTUS_TALISMAN =
            pathItem("lotus_talisman", Path.DIVINE);
    /**
     * Each relic succeeds only for a player whose race equals path.getRace() and who has no path
     * yet (see PathItem.use).
     */
    public static final DeferredItem<Item> BALANCE_STONE =
            pathItem("balance_stone", Path.AWAKENED);
    public static final DeferredItem<Item> MOUNTAIN_SEAL =
            pathItem("mountain_seal", Path.HALF_DEMON);
    public static final DeferredItem<Item> TIDE_FANG =
            pathItem("tide_fang", Path.WATER);
    public static final DeferredItem<Item> THORNROOT_SEED =
            pathItem("thornroot_seed", Path.PLANT);
    public static final DeferredItem<Item> EMBER_HEART =
            pathItem("ember_heart", Path.FIRE);
    public static final DeferredItem<Item> STORMWING_FEATHER =
            pathItem("stormwing_feather", Path.FLYING);
    public static final DeferredItem<Item> DAWN_BLOSSOM =
            pathItem("dawn_blossom", Path.GOOD);
    public static final DeferredItem<Item> WILD_ANTLER =
            pathItem("wild_antler", Path.NEUTRAL);
    public static final DeferredItem<Item> BLIGHT_THORN =
            pathItem("blight_thorn", Path.EVIL);
    public static final DeferredItem<Item> SCALES_OF_VERDICT =
            pathItem("scales_of_verdict", Path.RIGHTEOUS);
    public static final DeferredItem<Item> TARNISHED_SEAL =
            pathItem("tarnished_seal", Path.CORRUPT);

    // --- Trophies and rare materials. ---------------------------------------------

    public static final DeferredItem<Item> TOURNAMENT_MEDAL =
            ITEMS.registerItem("tournament_medal", Item::new);
    /**
     * Capped at 16 per stack, while the Item::new entries keep the default Properties stack size.
     */
    public static final DeferredItem<Item> CHAMPION_TROPHY =
            ITEMS.registerItem("champion_trophy", p -> new Item(p.stacksTo(16)));
    public static final DeferredItem<Item> SAINT_PEARL =
            ITEMS.registerItem("saint_pearl", Item::new);
    public static final DeferredItem<Item> PHOENIX_PLUME =
            ITEMS.registerItem("phoenix_plume", Item::new);
    public static final DeferredItem<Item> VOID_CROWN_SHARD =
            ITEMS.registerItem("void_crown_shard", Item::new);
    public static final DeferredItem<Item> ANCIENT_DEMON_HEART =
            ITEMS.registerItem("ancient_demon_heart", p -> new Item(p.stacksTo(16)));

    // --- Bags. --------------------------------------------------------------------

    public static final DeferredItem<Item> SPIRIT_POUCH =
            ITEMS.registerItem("spirit_pouch",
                    p -> new BagItem(1, "Spirit Pouch", p.stacksTo(1)));
    /**
     * The first constructor argument rises through 1, 3, 4, 6 across the four bags. Its meaning is
     * defined in BagItem.
     */
    public static final DeferredItem<Item> REIKAI_SATCHEL =
            ITEMS.registerItem("reikai_satchel",
                    p -> new BagItem(3, "Reikai Satchel", p.stacksTo(1)));
    public static final DeferredItem<Item> MAKAI_HIDE_PACK =
            ITEMS.registerItem("makai_hide_pack",
                    p -> new BagItem(4, "Makai Hide Pack", p.stacksTo(1)));
    /**
     * The rarity is chained onto the same Properties before they reach BagItem, so it applies
     * along with the stack size of 1.
     */
    public static final DeferredItem<Item> ANCIENT_RELIQUARY =
            ITEMS.registerItem("ancient_reliquary",
                    p -> new BagItem(6, "Ancient Reliquary",
                            p.stacksTo(1).rarity(Rarity.EPIC)));

    // The guidebook.
    public static final DeferredItem<Item> SPIRIT_CODEX =
            ITEMS.registerItem("spirit_codex",
                    p -> new GuideBookItem(p.stacksTo(1)));

    // --- Crafting materials. ------------------------------------------------------

    public static final DeferredItem<Item> SPIRIT_CRYSTAL =
            ITEMS.registerItem("spirit_crystal", Item::new);
    public static final DeferredItem<Item> BRIMSTONE_SHARD =
            ITEMS.registerItem("brimstone_shard", Item::new);
    public static final DeferredItem<Item> DEMON_HORN =
            ITEMS.registerItem("demon_horn", Item::new);
    public static final DeferredItem<Item> WILD_PELT =
            ITEMS.registerItem("wild_pelt", Item::new);
    public static final DeferredItem<Item> OFUDA_SCRAP =
            ITEMS.registerItem("ofuda_scrap", Item::new);

    public static final DeferredItem<Item> SEAL_FRAGMENT =
            ITEMS.registerItem("seal_fragment", Item::new);
    public static final DeferredItem<Item> GUARDIAN_CORE =
            ITEMS.registerItem("guardian_core", Item::new);

    /**
     * The lambda captures path, so every relic produced by this helper carries its own fixed path
     * and never stacks beyond one.
     */
    private static DeferredItem<Item> pathItem(String name, Path path) {
        return ITEMS.registerItem(name, p -> new PathItem(path, p.stacksTo(1)));
    }

    /**
     * Unlike the other helpers, this one allows stacks of 16.
     */
    private static DeferredItem<Item> riteFocus(String name, Race race) {
        return ITEMS.registerItem(name, p -> new RiteFocusItem(race, p.stacksTo(16)));
    }

    /**
     * Stacks to one and carries the route that RealmItem.use checks and channels.
     */
    private static DeferredItem<Item> realmItem(String name, RealmRoute route) {
        return ITEMS.registerItem(name, p -> new RealmItem(route, p.stacksTo(1)));
    }

    /**
     * Stacks to one. The race passed here is both the target race for humans and the race that
     * later unlocks the realm key.
     */
    private static DeferredItem<Item> raceItem(String name, Race race) {
        return ITEMS.registerItem(name, p -> new RaceItem(race, p.stacksTo(1)));
    }

    /**
     * Holds static registrations only, so it is never instantiated.
     */
    private ModItems() {}
}
