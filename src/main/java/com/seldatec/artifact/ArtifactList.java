/*
 * Holds every artifact definition and registers one item per definition when the class is first
 * loaded. The static block calls add once per entry; add stores the ArtifactDef in DEFS under its
 * id, registers an ArtifactItem for it with ModItems.ITEMS, and appends the returned handle to
 * ALL. Both collections are filled in the same order, and every id below is distinct, so the n-th
 * handle in ALL belongs to the n-th def in DEFS. All of this happens during static initialization,
 * so init() must be called before ModItems.ITEMS hands its entries to the game, or none of these
 * items exist.
 */
package com.seldatec.artifact;

import com.seldatec.energy.EnergyType;
import com.seldatec.gear.GearDef;
import com.seldatec.item.ModItems;
import com.seldatec.stats.StatType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.neoforge.registries.DeferredItem;

/** 全聖器を登録する。定義はここ1か所。 */
public final class ArtifactList {
    /**
     * Handles returned by registration, in the order of the add calls. Each DeferredItem resolves
     * to its item only after the register has run, so read the items after registration and not
     * while this class is loading.
     */
    public static final List<DeferredItem<Item>> ALL = new ArrayList<>();
    /**
     * A LinkedHashMap, so iteration follows the order of the add calls below. It is keyed by the
     * def id, which is also the registry name passed to registerItem; putting an id a second time
     * would replace the earlier def here.
     */
    public static final Map<String, ArtifactDef> DEFS = new LinkedHashMap<>();

    /**
     * Static holder only; never instantiated.
     */
    private ArtifactList() {}

    /** クラス参照でこの定数定義を強制ロードするための空フック。 */
    public static void init() {}

    /**
     * The def goes into DEFS first, then the item is registered under the same id. The factory
     * lambda is run by the register when it builds the item, not during this call. It applies
     * stacksTo(1), so an artifact never stacks, takes the rarity from the def, and passes the same
     * def to ArtifactItem.
     */
    private static void add(ArtifactDef def) {
        DEFS.put(def.id(), def);
        ALL.add(ModItems.ITEMS.registerItem(def.id(),
                p -> new ArtifactItem(p.stacksTo(1).rarity(def.rarity()), def)));
    }

    static {
        // ---------------- 種族系 ----------------
        add(new ArtifactDef("cursed_fang_charm", "Cursed Fang Charm", ArtifactDef.Category.ARTIFACT,
                Rarity.UNCOMMON, GearDef.stats(StatType.POWER, 2, StatType.AGILITY, 1),
                EnergyType.DEMON, 0.04, null, 0, 0, ArtifactDef.Activation.NONE, "race:demon", 1,
                "A fang that still remembers the bite."));
        // Argument order used by every entry: id, display name, category, rarity, stat bonuses
        // from GearDef.stats as type/amount pairs, an energy type with a fraction, a second energy
        // type with a fraction, a third fraction, an activation, a tag string, an integer and
        // flavour text. An unused energy slot is written as null with 0. This entry sets only the
        // second slot, DIVINE at 0.05, while the one above sets only the first, DEMON at 0.04; no
        // entry sets both slots.
        add(new ArtifactDef("makai_ash_talisman", "Makai Ash Talisman", ArtifactDef.Category.ARTIFACT,
                Rarity.UNCOMMON, GearDef.stats(StatType.VITALITY, 2, StatType.RESILIENCE, 1),
                null, 0, EnergyType.DIVINE, 0.05, 0, ArtifactDef.Activation.NONE, "race:demon", 2,
                "Ash from a burned-out gate. Holy light slides off it."));
        // UTILITY entries are the only ones with an activation other than NONE. There is one per
        // race tag, each with integer 1: VIAL_HEAL here, then WARD_ABSORB, SWIFT_STEP and
        // LANTERN_GLOW.
        add(new ArtifactDef("soul_gall_vial", "Soul-Gall Vial", ArtifactDef.Category.UTILITY,
                Rarity.UNCOMMON, GearDef.stats(StatType.RECOVERY, 2, StatType.FOCUS, 1),
                null, 0, null, 0, 0, ArtifactDef.Activation.VIAL_HEAL, "race:demon", 1,
                "Bitter and restorative. Activate to mend yourself."));
        // Only the third fraction is set here, at 0.03, with both energy slots empty, so that
        // fraction does not depend on either energy type being present.
        add(new ArtifactDef("reiki_prayer_beads", "Reiki Prayer Beads", ArtifactDef.Category.ARTIFACT,
                Rarity.UNCOMMON, GearDef.stats(StatType.SPIRIT_POWER, 3),
                null, 0, null, 0, 0.03, ArtifactDef.Activation.NONE, "race:aware_human", 1,
                "Worn smooth by a thousand quiet prayers."));
        // Each race tag gets one ARTIFACT with integer 1, one ARTIFACT with integer 2 and one
        // UTILITY with integer 1; this is the aware_human entry with 2.
        add(new ArtifactDef("awakened_eye_charm", "Awakened Eye Charm", ArtifactDef.Category.ARTIFACT,
                Rarity.UNCOMMON, GearDef.stats(StatType.FOCUS, 2, StatType.AGILITY, 2),
                EnergyType.SPIRIT, 0.04, null, 0, 0, ArtifactDef.Activation.NONE, "race:aware_human", 2,
                "It watches what you cannot."));
        add(new ArtifactDef("ofuda_bundle", "Ofuda Bundle", ArtifactDef.Category.UTILITY,
                Rarity.UNCOMMON, GearDef.stats(StatType.FOCUS, 2, StatType.SPIRIT_POWER, 1),
                null, 0, null, 0, 0, ArtifactDef.Activation.WARD_ABSORB, "race:aware_human", 1,
                "Paper wards, tied tight. Activate to raise a shielding ward."));
        add(new ArtifactDef("wild_fang_necklace", "Wild Fang Necklace", ArtifactDef.Category.ARTIFACT,
                Rarity.UNCOMMON, GearDef.stats(StatType.AGILITY, 2, StatType.VITALITY, 2),
                null, 0, null, 0, 0, ArtifactDef.Activation.NONE, "race:spirit_beast", 1,
                "Strung by a creature that outgrew its teeth."));
        // The spirit_beast entry with integer 2; it carries stats only, with every fraction at
        // zero.
        add(new ArtifactDef("verdant_antler_totem", "Verdant Antler Totem", ArtifactDef.Category.ARTIFACT,
                Rarity.UNCOMMON, GearDef.stats(StatType.RECOVERY, 3, StatType.VITALITY, 1),
                null, 0, null, 0, 0, ArtifactDef.Activation.NONE, "race:spirit_beast", 2,
                "Moss grows where it rests."));
        // The only UTILITY entry that also sets an energy slot: the second one, DEMON at 0.05.
        add(new ArtifactDef("pelt_mantle_clasp", "Pelt Mantle Clasp", ArtifactDef.Category.UTILITY,
                Rarity.UNCOMMON, GearDef.stats(StatType.RESILIENCE, 2),
                null, 0, EnergyType.DEMON, 0.05, 0, ArtifactDef.Activation.SWIFT_STEP, "race:spirit_beast", 1,
                "Fastens a beast-hide cloak. Activate for a burst of speed."));
        add(new ArtifactDef("seal_of_office", "Seal of Office", ArtifactDef.Category.ARTIFACT,
                Rarity.UNCOMMON, GearDef.stats(StatType.RESILIENCE, 2, StatType.SPIRIT_POWER, 2),
                null, 0, null, 0, 0, ArtifactDef.Activation.NONE, "race:cosmic_official", 1,
                "Stamped on every verdict."));
        add(new ArtifactDef("oni_iron_cuff", "Oni Iron Cuff", ArtifactDef.Category.ARTIFACT,
                Rarity.UNCOMMON, GearDef.stats(StatType.POWER, 2, StatType.RESILIENCE, 2),
                null, 0, null, 0, 0, ArtifactDef.Activation.NONE, "race:cosmic_official", 2,
                "A restraint for those who are not meant to be restrained."));
        // Combines an activation with a third fraction of 0.03; both energy slots stay empty.
        add(new ArtifactDef("ledger_lantern", "Ledger Lantern", ArtifactDef.Category.UTILITY,
                Rarity.UNCOMMON, GearDef.stats(StatType.FOCUS, 2),
                null, 0, null, 0, 0.03, ArtifactDef.Activation.LANTERN_GLOW, "race:cosmic_official", 1,
                "Lit for the unaccounted. Activate to reveal every enemy nearby."));

        // ---------------- ボス系 ----------------
        add(new ArtifactDef("reel_jester_charm", "Reel Jester's Charm", ArtifactDef.Category.ARTIFACT,
                Rarity.RARE, GearDef.stats(StatType.AGILITY, 4, StatType.FOCUS, 2),
                EnergyType.SPIRIT, 0.06, null, 0, 0, ArtifactDef.Activation.NONE, "boss_jester", 1,
                "A film-reel charm. It never stops spinning."));
        // Boss entries use a tag naming their boss and integer 1 throughout. Their rarity is RARE
        // or EPIC, and their stat amounts are higher than those of the race entries: 5 POWER and 2
        // VITALITY here, against 2 and 1 on the first race entry.
        add(new ArtifactDef("pit_axe_sigil", "Pit-Axe Sigil", ArtifactDef.Category.ARTIFACT,
                Rarity.RARE, GearDef.stats(StatType.POWER, 5, StatType.VITALITY, 2),
                EnergyType.DEMON, 0.08, null, 0, 0, ArtifactDef.Activation.NONE, "boss_axelord", 1,
                "Branded into the haft of a pit lord."));
        add(new ArtifactDef("ashen_crow_feather", "Ashen Crow Feather", ArtifactDef.Category.ARTIFACT,
                Rarity.RARE, GearDef.stats(StatType.AGILITY, 4, StatType.SPIRIT_POWER, 3),
                EnergyType.DEMON, 0.06, null, 0, 0, ArtifactDef.Activation.NONE, "boss_crow", 1,
                "Grey as a burned letter."));
        add(new ArtifactDef("storm_dancer_fan", "Storm Dancer's Fan", ArtifactDef.Category.ARTIFACT,
                Rarity.RARE, GearDef.stats(StatType.AGILITY, 5, StatType.FOCUS, 2),
                EnergyType.DIVINE, 0.07, null, 0, 0, ArtifactDef.Activation.NONE, "boss_stormdancer", 1,
                "Each fold holds a gale."));
        // The id string, not the display name, is both the DEFS key and the registry name, so the
        // differing wording here does not change any lookup.
        add(new ArtifactDef("elder_mutation_gland", "Shifting Flesh Gland", ArtifactDef.Category.ARTIFACT,
                Rarity.RARE, GearDef.stats(StatType.VITALITY, 5, StatType.RECOVERY, 3),
                null, 0, EnergyType.SPIRIT, 0.06, 0, ArtifactDef.Activation.NONE, "boss_elder", 1,
                "It pulses on its own."));
        // The first EPIC entry. Rarity is given per entry and is not derived from the category or
        // the tag, so RARE and EPIC bosses sit side by side.
        add(new ArtifactDef("hundredfold_eye", "Hundredfold Eye", ArtifactDef.Category.ARTIFACT,
                Rarity.EPIC, GearDef.stats(StatType.POWER, 6, StatType.RESILIENCE, 3),
                EnergyType.DEMON, 0.08, null, 0, 0, ArtifactDef.Activation.NONE, "boss_titan", 1,
                "One of a hundred. It still turns to follow you."));
        // Sets the second slot to 0.10, the largest second-slot fraction in the list.
        add(new ArtifactDef("shell_colossus_plate", "Shell Colossus Plate", ArtifactDef.Category.ARTIFACT,
                Rarity.RARE, GearDef.stats(StatType.RESILIENCE, 6, StatType.VITALITY, 3),
                null, 0, EnergyType.DEMON, 0.10, 0, ArtifactDef.Activation.NONE, "boss_shell", 1,
                "A scale thick as a shield."));
        add(new ArtifactDef("ember_fang_talisman", "Ember Fang Talisman", ArtifactDef.Category.ARTIFACT,
                Rarity.RARE, GearDef.stats(StatType.POWER, 5, StatType.AGILITY, 2),
                EnergyType.DEMON, 0.09, null, 0, 0, ArtifactDef.Activation.NONE, "boss_tiger", 1,
                "Warm to the touch, always."));
        add(new ArtifactDef("frost_coil_scale", "Frost Coil Scale", ArtifactDef.Category.ARTIFACT,
                Rarity.RARE, GearDef.stats(StatType.FOCUS, 4, StatType.RESILIENCE, 3),
                EnergyType.DIVINE, 0.06, null, 0, 0, ArtifactDef.Activation.NONE, "boss_serpent", 1,
                "Cold enough to blister."));
        // Sets both the first energy slot, DIVINE at 0.08, and the third fraction, 0.04.
        add(new ArtifactDef("vermilion_ember_locket", "Vermilion Ember Locket", ArtifactDef.Category.ARTIFACT,
                Rarity.EPIC, GearDef.stats(StatType.RECOVERY, 5, StatType.VITALITY, 4),
                EnergyType.DIVINE, 0.08, null, 0, 0.04, ArtifactDef.Activation.NONE, "boss_phoenix", 1,
                "A feather-flame sealed in glass."));
        // Both energy slots are null and all three fractions are zero, so this entry contributes
        // only its stats.
        add(new ArtifactDef("gatebreaker_chain", "Gatebreaker Chain", ArtifactDef.Category.ARTIFACT,
                Rarity.RARE, GearDef.stats(StatType.POWER, 6, StatType.RESILIENCE, 4),
                null, 0, null, 0, 0, ArtifactDef.Activation.NONE, "boss_warlord", 1,
                "The last link of a chain that held a gate shut."));
        add(new ArtifactDef("bone_empress_hairpin", "Bone Empress Hairpin", ArtifactDef.Category.ARTIFACT,
                Rarity.RARE, GearDef.stats(StatType.SPIRIT_POWER, 6, StatType.FOCUS, 3),
                EnergyType.SPIRIT, 0.08, null, 0, 0, ArtifactDef.Activation.NONE, "boss_empress", 1,
                "Carved from something that was once alive."));
        // Ties ancient_demon_horn_sigil for the highest first fraction in the list (0.12) and the
        // highest third fraction (0.08).
        add(new ArtifactDef("void_sovereign_sigil", "Void Sovereign Sigil", ArtifactDef.Category.ARTIFACT,
                Rarity.EPIC, GearDef.stats(StatType.POWER, 6, StatType.SPIRIT_POWER, 6),
                EnergyType.DEMON, 0.12, null, 0, 0.08, ArtifactDef.Activation.NONE, "boss_demonking", 1,
                "The mark of one who answers to no gate."));
        add(new ArtifactDef("hollow_medium_bell", "Hollow Medium's Bell", ArtifactDef.Category.ARTIFACT,
                Rarity.RARE, GearDef.stats(StatType.SPIRIT_POWER, 5, StatType.FOCUS, 3),
                EnergyType.SPIRIT, 0.07, null, 0, 0, ArtifactDef.Activation.NONE, "boss_medium", 1,
                "It rings for the ones no one else hears."));
        add(new ArtifactDef("nameless_blade_tsuba", "Nameless Blade Tsuba", ArtifactDef.Category.ARTIFACT,
                Rarity.RARE, GearDef.stats(StatType.POWER, 4, StatType.AGILITY, 4),
                EnergyType.DIVINE, 0.07, null, 0, 0, ArtifactDef.Activation.NONE, "boss_duelist", 1,
                "A sword guard with no sword."));
        // Sets the third fraction, 0.05, while both energy slots stay empty.
        add(new ArtifactDef("split_mind_mirror", "Split Mind Mirror", ArtifactDef.Category.ARTIFACT,
                Rarity.RARE, GearDef.stats(StatType.FOCUS, 5, StatType.SPIRIT_POWER, 3),
                null, 0, null, 0, 0.05, ArtifactDef.Activation.NONE, "boss_splitmind", 1,
                "It shows two reflections. Neither is you."));
        add(new ArtifactDef("bargained_flesh_idol", "Bargained Flesh Idol", ArtifactDef.Category.ARTIFACT,
                Rarity.RARE, GearDef.stats(StatType.VITALITY, 6, StatType.POWER, 3),
                EnergyType.DEMON, 0.06, null, 0, 0, ArtifactDef.Activation.NONE, "boss_bargain", 1,
                "What was paid is carved into it."));
        add(new ArtifactDef("gate_warden_key", "Gate Warden's Key", ArtifactDef.Category.ARTIFACT,
                Rarity.RARE, GearDef.stats(StatType.RESILIENCE, 5, StatType.VITALITY, 3),
                null, 0, EnergyType.SPIRIT, 0.07, 0, ArtifactDef.Activation.NONE, "boss_warden", 1,
                "It opens exactly one door."));
        add(new ArtifactDef("ledger_judge_gavel", "Ledger Judge's Gavel", ArtifactDef.Category.ARTIFACT,
                Rarity.RARE, GearDef.stats(StatType.FOCUS, 4, StatType.SPIRIT_POWER, 4),
                EnergyType.DIVINE, 0.07, null, 0, 0, ArtifactDef.Activation.NONE, "boss_judge", 1,
                "Small, and final."));
        add(new ArtifactDef("iron_marshal_badge", "Iron Marshal Badge", ArtifactDef.Category.ARTIFACT,
                Rarity.RARE, GearDef.stats(StatType.RESILIENCE, 6, StatType.POWER, 3),
                null, 0, EnergyType.DEMON, 0.08, 0, ArtifactDef.Activation.NONE, "boss_marshal", 1,
                "Heavy with every order it ever carried."));
        add(new ArtifactDef("dawn_executor_brand", "Dawn Executor Brand", ArtifactDef.Category.ARTIFACT,
                Rarity.RARE, GearDef.stats(StatType.POWER, 5, StatType.SPIRIT_POWER, 4),
                EnergyType.DIVINE, 0.09, null, 0, 0, ArtifactDef.Activation.NONE, "boss_executor", 1,
                "Sunrise, pressed into iron."));
        add(new ArtifactDef("moon_wolf_fang", "Moon Wolf Fang", ArtifactDef.Category.ARTIFACT,
                Rarity.RARE, GearDef.stats(StatType.AGILITY, 5, StatType.POWER, 3),
                EnergyType.DIVINE, 0.07, null, 0, 0, ArtifactDef.Activation.NONE, "boss_moonwolf", 1,
                "Pale as a cold moon."));
        // Stats only, like gatebreaker_chain and patchwork_heart.
        add(new ArtifactDef("antlered_warden_crown", "Antlered Warden's Crown", ArtifactDef.Category.ARTIFACT,
                Rarity.RARE, GearDef.stats(StatType.RECOVERY, 6, StatType.VITALITY, 4),
                null, 0, null, 0, 0, ArtifactDef.Activation.NONE, "boss_elderstag", 1,
                "Roots grow through the tines."));
        add(new ArtifactDef("nine_tail_ember", "Nine-Tail Ember", ArtifactDef.Category.ARTIFACT,
                Rarity.RARE, GearDef.stats(StatType.SPIRIT_POWER, 6, StatType.AGILITY, 2),
                EnergyType.SPIRIT, 0.08, null, 0, 0, ArtifactDef.Activation.NONE, "boss_ninetail", 1,
                "Foxfire that will not go out."));

        // Combines the first slot, DIVINE at 0.09, with a third fraction of 0.05 on an EPIC boss.
        add(new ArtifactDef("kirin_horn_shard", "Kirin Horn Shard", ArtifactDef.Category.ARTIFACT,
                Rarity.EPIC, GearDef.stats(StatType.AGILITY, 5, StatType.SPIRIT_POWER, 5),
                EnergyType.DIVINE, 0.09, null, 0, 0.05, ArtifactDef.Activation.NONE, "boss_kirin", 1,
                "A sliver of something that ran across the sky."));
        add(new ArtifactDef("blight_panther_claw", "Blight Panther Claw", ArtifactDef.Category.ARTIFACT,
                Rarity.RARE, GearDef.stats(StatType.POWER, 5, StatType.AGILITY, 3),
                EnergyType.DEMON, 0.08, null, 0, 0, ArtifactDef.Activation.NONE, "boss_nightmaw", 1,
                "Black as a closed eye."));
        add(new ArtifactDef("three_throat_collar", "Three-Throat Collar", ArtifactDef.Category.ARTIFACT,
                Rarity.RARE, GearDef.stats(StatType.POWER, 4, StatType.VITALITY, 4),
                null, 0, EnergyType.SPIRIT, 0.08, 0, ArtifactDef.Activation.NONE, "boss_cerberus", 1,
                "Three buckles, none ever fastened."));
        add(new ArtifactDef("patchwork_heart", "Patchwork Heart", ArtifactDef.Category.ARTIFACT,
                Rarity.RARE, GearDef.stats(StatType.VITALITY, 7, StatType.RECOVERY, 3),
                null, 0, null, 0, 0, ArtifactDef.Activation.NONE, "boss_chimera", 1,
                "Sewn from many. It beats for one."));
        // Its 8 POWER is the highest single stat amount in the list, matched only by the ancient
        // entry below.
        add(new ArtifactDef("behemoth_tusk", "Behemoth Tusk", ArtifactDef.Category.ARTIFACT,
                Rarity.EPIC, GearDef.stats(StatType.POWER, 8, StatType.VITALITY, 4),
                EnergyType.DEMON, 0.10, null, 0, 0, ArtifactDef.Activation.NONE, "boss_behemoth", 1,
                "Taller than the one who carries it."));

        // The only entry whose tag has neither the race: prefix nor the boss_ form. It repeats
        // void_sovereign_sigil's fractions of 0.12 and 0.08 with 8 POWER and 5 VITALITY.
        add(new ArtifactDef("ancient_demon_horn_sigil", "Ancient Demon Horn Sigil", ArtifactDef.Category.ARTIFACT,
                Rarity.EPIC, GearDef.stats(StatType.POWER, 8, StatType.VITALITY, 5),
                EnergyType.DEMON, 0.12, null, 0, 0.08, ArtifactDef.Activation.NONE, "ancient", 1,
                "Older than the gates. It does not forgive."));
    }
}
