/*
 * Registers the mod's weapons and four-piece armor sets with the deferred item register, pairing
 * each weapon or armor piece with a GearDef that holds its stats, energy element, resistance and
 * blurb. Static fields and static blocks run in textual order when the class is first initialized,
 * so the weapons register before the armor sets. weapon() and armorSet() build each GearDef at
 * once but give the register a factory that builds the GearItem later, with attribute modifiers,
 * the unbreakable component and rarity attached. Every holder made by those two helpers is
 * appended to ALL in registration order.
 */
package com.seldatec.gear;

import com.seldatec.energy.EnergyType;
import com.seldatec.item.ModItems;
import com.seldatec.stats.StatType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.Unit;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.EquipmentAsset;
import net.minecraft.world.item.equipment.EquipmentAssets;
import net.neoforged.neoforge.registries.DeferredItem;

/** The Makai gear catalog: weapons and armor with stats, elemental energy,
 *  resistance and passives. Each piece carries a {@link GearDef}. */
public final class GearItems {
    /**
     * Filled by weapon() and armorSet() in declaration order, so the weapons come first and then
     * each set's four pieces; the ingot below is registered directly and is not in it.
     */
    public static final List<DeferredItem<Item>> ALL = new ArrayList<>();

    // Netherite-tier tool material shared by every weapon; attack values are set per weapon.
    private static final ToolMaterial BLADE =
            new ToolMaterial(BlockTags.INCORRECT_FOR_NETHERITE_TOOL, 2031, 8.0F, 4.0F, 15, ItemTags.NETHERITE_TOOL_MATERIALS);

    /**
     * A plain Item with default properties: it has no GearDef, no attributes and no rarity, and
     * stays out of ALL.
     */
    public static final DeferredItem<Item> SPIRIT_STEEL_INGOT = ModItems.ITEMS.registerItem("spirit_steel_ingot", Item::new);

    private GearItems() {}
    /**
     * Has no body; calling it forces class initialization, which runs every static field and
     * static block here and so queues the whole catalog on the item register.
     */
    public static void init() {}

    // --- Weapons ---
    public static final DeferredItem<Item> SPIRIT_STEEL_SWORD = weapon("spirit_steel_sword", "spirit_steel",
            7.0, -2.4, 0.0, Rarity.UNCOMMON, GearDef.stats(StatType.POWER, 1),
            EnergyType.SPIRIT, 0.03, GearDef.Hit.NONE,
            "Folded from reiki ore.");

    /**
     * With the player's base attack damage of 1 and base attack speed of 4, this weapon ends up at
     * 9 damage (a modifier of 8.0) and 4 - 2.0 = 2.0 attacks per second; IGNITE and the 0.12
     * energy share are only stored in its GearDef.
     */
    public static final DeferredItem<Item> KURENAI_KATANA = weapon("kurenai_katana", "black_flame",
            9.0, -2.0, 0.0, Rarity.RARE, GearDef.stats(StatType.AGILITY, 4, StatType.POWER, 3),
            EnergyType.DEMON, 0.12, GearDef.Hit.IGNITE,
            "A black blade that drinks flame.");

    /**
     * The only weapon here with reach above zero, so it alone gets an entity interaction range
     * modifier: a player at the default 3 blocks reaches 5.5.
     */
    public static final DeferredItem<Item> ROSE_LASH = weapon("rose_lash", "rose_thorn",
            6.0, -1.8, 2.5, Rarity.RARE, GearDef.stats(StatType.FOCUS, 3, StatType.SPIRIT_POWER, 4),
            EnergyType.SPIRIT, 0.10, GearDef.Hit.POISON,
            "A briar cane that uncoils into a whip. Long reach.");

    public static final DeferredItem<Item> SUNLIT_BLADE = weapon("sunlit_blade", "sunlit",
            8.0, -2.3, 0.0, Rarity.RARE, GearDef.stats(StatType.POWER, 4, StatType.SPIRIT_POWER, 2),
            EnergyType.DIVINE, 0.12, GearDef.Hit.SMITE,
            "A sword of pure sunlight.");

    /**
     * The fastest weapon in the list: -1.0 added to the base speed of 4 gives 3 attacks per
     * second, at the cost of 5 damage.
     */
    public static final DeferredItem<Item> SPIRIT_KNUCKLES = weapon("spirit_knuckles", "detective",
            5.0, -1.0, 0.0, Rarity.RARE, GearDef.stats(StatType.FOCUS, 3, StatType.AGILITY, 2),
            EnergyType.SPIRIT, 0.12, GearDef.Hit.SPARK,
            "Fast fists that crackle with reiki.");

    public static final DeferredItem<Item> BONE_REAPER = weapon("bone_reaper", "void_regalia",
            11.0, -2.8, 0.0, Rarity.EPIC, GearDef.stats(StatType.POWER, 6, StatType.VITALITY, 2),
            EnergyType.DEMON, 0.15, GearDef.Hit.WITHER,
            "Carved from an ancient demon's horn.");

    /**
     * 13 damage becomes a modifier of 12 on top of the player's base 1.
     */
    public static final DeferredItem<Item> VOID_BLADE = weapon("void_blade", "void_regalia",
            13.0, -2.6, 0.0, Rarity.EPIC, GearDef.stats(StatType.POWER, 8, StatType.SPIRIT_POWER, 4),
            EnergyType.DEMON, 0.20, GearDef.Hit.LIFESTEAL,
            "Forged from the shards of the Demon King's crown.");

    // --- Armor sets ---
    // Scavenger hide: leather set with protection below iron.
    static {
        // Every array is read by index in helmet, chestplate, leggings, boots order, and each
        // pieceStats row is one stat with its value. With knockback and all three set bonuses at
        // zero, none of those modifiers are added.
        armorSet("scavenger_hide", new String[]{"hide_cowl", "hide_jerkin", "hide_chaps", "hide_footwraps"},
                new int[]{1, 3, 2, 1}, 0, 0, Rarity.COMMON, EnergyType.NONE, 0, null, 0, 0,
                new Object[][]{{StatType.RESILIENCE, 1}, {StatType.VITALITY, 1}, {StatType.AGILITY, 1}, {StatType.AGILITY, 1}},
                0, 0, 0,
                "Cured badly and stitched with bone. It will not save you. It will not fall apart either.");
    }
    static {
        // Flintplate: common beginner set.
        armorSet("flintplate", new String[]{"flint_cap", "flint_cuirass", "flint_greaves", "flint_treads"},
                new int[]{2, 4, 3, 2}, 0, 0, Rarity.COMMON, EnergyType.NONE, 0, null, 0, 0,
                new Object[][]{{StatType.RESILIENCE, 1}, {StatType.RESILIENCE, 2}, {StatType.RESILIENCE, 1}, {StatType.RESILIENCE, 1}},
                0, 0, 0,
                "Knapped flint lashed on with cord. Heavy, ugly, and it holds.");

        // Spirit steel: the early reiki-forged set.
        armorSet("spirit_steel", new String[]{"spirit_steel_helmet", "spirit_steel_chestplate", "spirit_steel_leggings", "spirit_steel_boots"},
                new int[]{2, 6, 5, 2}, 1, 0, Rarity.UNCOMMON, EnergyType.SPIRIT, 0.01, null, 0, 0.005,
                new Object[][]{{StatType.RESILIENCE, 1}, {StatType.RESILIENCE, 2}, {StatType.RESILIENCE, 1}, {StatType.AGILITY, 1}},
                0, 0, 0, "Reiki-forged steel.");

        // Detective: agile spirit gear.
        armorSet("detective", new String[]{"detective_headband", "detective_jacket", "detective_trousers", "detective_boots"},
                new int[]{2, 5, 4, 2}, 1, 0, Rarity.RARE, EnergyType.SPIRIT, 0.03, EnergyType.DEMON, 0.03, 0.01,
                new Object[][]{{StatType.FOCUS, 2}, {StatType.SPIRIT_POWER, 2}, {StatType.POWER, 2}, {StatType.AGILITY, 2}},
                0, 0.02, 0, "The long coat of a Soul Tracker, who follows the dead that will not pass on.");

        // Black flame.
        armorSet("black_flame", new String[]{"black_flame_hood", "black_flame_cloak", "black_flame_wraps", "black_flame_sandals"},
                new int[]{3, 7, 6, 3}, 2, 0.05F, Rarity.RARE, EnergyType.DEMON, 0.03, EnergyType.DIVINE, 0.03, 0.01,
                new Object[][]{{StatType.POWER, 2}, {StatType.POWER, 3}, {StatType.AGILITY, 2}, {StatType.AGILITY, 2}},
                0, 0.01, 0.5, "Ash-cloth from a burned shrine. The embers in its hems have never gone out.");

        // Rose thorn.
        armorSet("rose_thorn", new String[]{"rose_thorn_circlet", "rose_thorn_garb", "rose_thorn_leggings", "rose_thorn_boots"},
                new int[]{3, 7, 6, 3}, 2, 0, Rarity.RARE, EnergyType.SPIRIT, 0.04, EnergyType.DEMON, 0.04, 0.015,
                new Object[][]{{StatType.FOCUS, 2}, {StatType.RECOVERY, 3}, {StatType.RECOVERY, 2}, {StatType.FOCUS, 2}},
                1, 0, 0, "Bark-leather grown, not sewn. The briars bite anyone who grabs the wearer.");

        // Sunlit: heaven-tier set.
        armorSet("sunlit", new String[]{"sunlit_halo", "sunlit_robe", "sunlit_leggings", "sunlit_sandals"},
                new int[]{3, 8, 6, 3}, 3, 0.05F, Rarity.EPIC, EnergyType.DIVINE, 0.04, EnergyType.SPIRIT, 0.04, 0.015,
                new Object[][]{{StatType.VITALITY, 2}, {StatType.VITALITY, 3}, {StatType.SPIRIT_POWER, 2}, {StatType.RESILIENCE, 2}},
                2, 0, 0, "Vestments of the heavens.");

        // Bone reaver.
        armorSet("bone_reaver", new String[]{"reaver_skull", "reaver_ribplate", "reaver_faulds", "reaver_greaves"},
                new int[]{3, 6, 5, 3}, 1.5F, 0.05F, Rarity.UNCOMMON, EnergyType.DEMON, 0.03, null, 0, 0.01,
                new Object[][]{{StatType.POWER, 1}, {StatType.POWER, 2}, {StatType.RESILIENCE, 1}, {StatType.RESILIENCE, 1}},
                0, 0, 0,
                "Plate cut from the Bone Tyrant's throne: Makai bone riveted over a demon's horn, never quite clean of blood.");

        // Warden scales: heavy plate.
        armorSet("warden_scales", new String[]{"warden_helm", "warden_mail", "warden_tassets", "warden_sabatons"},
                new int[]{3, 7, 6, 3}, 2.5F, 0.05F, Rarity.RARE, EnergyType.DIVINE, 0.04, EnergyType.DEMON, 0.04, 0.015,
                new Object[][]{{StatType.RESILIENCE, 2}, {StatType.VITALITY, 3}, {StatType.RESILIENCE, 2}, {StatType.VITALITY, 2}},
                0, 0, 0,
                "Worn by magistrates of the Reikai court, who weigh a soul and do not flinch at the number.");

        // Tidebound: a speed build.
        armorSet("tidebound", new String[]{"tidebound_crest", "tidebound_hauberk", "tidebound_leggings", "tidebound_fins"},
                new int[]{3, 6, 5, 3}, 1.5F, 0, Rarity.RARE, EnergyType.DEMON, 0.04, EnergyType.SPIRIT, 0.03, 0.015,
                new Object[][]{{StatType.FOCUS, 2}, {StatType.AGILITY, 2}, {StatType.RECOVERY, 2}, {StatType.AGILITY, 3}},
                0, 0.03, 0, "Scaled in the black water of Makai. Water demons wear what they have drowned.");

        // Ashen wraith: speed over plate.
        armorSet("ashen_wraith", new String[]{"wraith_cowl", "wraith_shroud", "wraith_wrappings", "wraith_treads"},
                new int[]{2, 4, 3, 2}, 0, 0, Rarity.RARE, EnergyType.DEMON, 0.07, null, 0, 0.03,
                new Object[][]{{StatType.POWER, 3}, {StatType.POWER, 3}, {StatType.AGILITY, 3}, {StatType.AGILITY, 3}},
                0, 0.05, 1, "Feathers shed by Vesper, the Ashen Crow. Almost no protection: the wearer does not plan to be hit.");

        // High grade: Kirin regalia (hybrid) and Void regalia (pinnacle set).
        armorSet("kirin_regalia", new String[]{"kirin_crown", "kirin_cuirass", "kirin_greaves", "kirin_striders"},
                new int[]{4, 8, 6, 4}, 3.5F, 0.10F, Rarity.EPIC, EnergyType.DIVINE, 0.05, EnergyType.SPIRIT, 0.04, 0.02,
                new Object[][]{{StatType.SPIRIT_POWER, 3}, {StatType.VITALITY, 4}, {StatType.RESILIENCE, 3}, {StatType.AGILITY, 3}},
                2, 0, 0, "Forged from Tenko's horn. The thunder only ever arrives after the one who wears it.");

        // Its set bonus puts 2 max health and 1 attack damage on each piece, so wearing all four
        // gives +8 health and +4 damage.
        armorSet("void_regalia", new String[]{"void_crown", "void_mantle", "void_greaves", "void_sabatons"},
                new int[]{4, 9, 7, 4}, 4, 0.15F, Rarity.EPIC, EnergyType.DEMON, 0.06, EnergyType.DIVINE, 0.05, 0.025,
                new Object[][]{{StatType.POWER, 3}, {StatType.POWER, 4}, {StatType.SPIRIT_POWER, 3}, {StatType.AGILITY, 3}},
                2, 0, 1, "Regalia of the Demon King.");
    }

    // --- Registration helpers ---

    private static DeferredItem<Item> weapon(String name, String set, double damage, double speed, double reach,
            Rarity rarity, Map<StatType, Integer> stats, EnergyType element, double elemPer,
            GearDef.Hit hit, String blurb) {
        // Weapons carry no resistance and no cap, hence null, 0 and 0. The def is built once,
        // outside the factory, and is captured by it.
        GearDef def = new GearDef(name, set, stats, element, elemPer, null, 0, 0, hit, blurb);
        // The factory runs later, when the register creates the item. damage - 1.0 offsets the
        // player's base attack damage of 1, and speed is added to the base of 4 (-2.4 gives 1.6
        // attacks per second). Both modifiers reuse Item.BASE_ATTACK_DAMAGE_ID and
        // BASE_ATTACK_SPEED_ID, the ids vanilla treats as a weapon's base values.
        DeferredItem<Item> holder = ModItems.ITEMS.registerItem(name, props -> {
            // Attack damage and speed overrides, plus an entity-range bonus
            // for reach weapons (whip).
            ItemAttributeModifiers.Builder attr = ItemAttributeModifiers.builder()
                    .add(Attributes.ATTACK_DAMAGE, new AttributeModifier(Item.BASE_ATTACK_DAMAGE_ID,
                            damage - 1.0, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                    .add(Attributes.ATTACK_SPEED, new AttributeModifier(Item.BASE_ATTACK_SPEED_ID,
                            speed, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND);
            // Zero reach adds nothing. The id is derived from the weapon name, so each reach
            // weapon has its own modifier.
            if (reach > 0) {
                attr.add(Attributes.ENTITY_INTERACTION_RANGE,
                        new AttributeModifier(ident(name + "_reach"), reach, AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlotGroup.MAINHAND);
            }
            // sword() fills in the tool data and its own attack modifiers, and the attributes()
            // call after it replaces those modifiers. That is why the 3.0 and -2.4 passed here
            // never reach the item, and why attributes() must come after sword().
            return new GearItem(props.sword(BLADE, 3.0F, -2.4F).attributes(attr.build())
                    .component(DataComponents.UNBREAKABLE, Unit.INSTANCE)
                    .rarity(rarity), def);
        });
        // The holder is listed at once, though the item behind it does not exist until the
        // register runs the factory.
        ALL.add(holder);
        return holder;
    }

    /**
     * Builds seldatec:<path>. It is used for the equipment asset key and for every custom modifier
     * id, and those paths come from item names, so each id is unique to one item.
     */
    private static Identifier ident(String path) {
        return Identifier.fromNamespaceAndPath("seldatec", path);
    }

    /** Registers a four-piece armor set sharing one material. Each piece gets its own
     *  armor attributes. */
    private static void armorSet(String set, String[] names, int[] defense, float toughness, float knockback,
            Rarity rarity, EnergyType element, double elemPer, EnergyType resist, double resistPer,
            double capPer, Object[][] pieceStats, double setMaxHp, double setSpeed, double setAttack, String blurb) {
        // One key per set, seldatec:<set>, shared by all four pieces so they point at the same
        // equipment asset.
        ResourceKey<EquipmentAsset> asset = ResourceKey.create(EquipmentAssets.ROOT_ID, ident(set));
        // The material holds the per-slot defense read back in the loop, plus enchantability 15,
        // the equip sound, toughness, knockback resistance, the iron-armor repair tag and the
        // asset key; defense needs four entries or this line throws.
        ArmorMaterial material = new ArmorMaterial(2000,
                Map.of(ArmorType.HELMET, defense[0], ArmorType.CHESTPLATE, defense[1],
                        ArmorType.LEGGINGS, defense[2], ArmorType.BOOTS, defense[3]),
                15, SoundEvents.ARMOR_EQUIP_NETHERITE, toughness, knockback,
                ItemTags.REPAIRS_IRON_ARMOR, asset);

        // Must match the order of names, defense and pieceStats; each of these arrays needs at
        // least four entries or the loop throws ArrayIndexOutOfBoundsException.
        ArmorType[] slots = {ArmorType.HELMET, ArmorType.CHESTPLATE, ArmorType.LEGGINGS, ArmorType.BOOTS};
        for (int i = 0; i < 4; i++) {
            // type and name are copied into locals because the factory lambda can only capture
            // effectively final variables, not the changing loop index.
            ArmorType type = slots[i];
            String name = names[i];
            // Each piece gets only its own stat pair, while element, resistance, cap and blurb are
            // the same for the whole set; armor never has an on-hit effect.
            GearDef def = new GearDef(name, set, GearDef.stats(pieceStats[i][0], pieceStats[i][1]),
                    element, elemPer, resist, resistPer, capPer, GearDef.Hit.NONE, blurb);
            DeferredItem<Item> holder = ModItems.ITEMS.registerItem(name, props -> {
                // Limits every modifier below to the slot the piece is worn in, so holding it in a
                // hand gives nothing.
                EquipmentSlotGroup group = EquipmentSlotGroup.bySlot(type.getSlot());
                // One id is shared by armor, toughness and knockback because they are different
                // attributes. It differs per piece, so pieces in different slots stack rather than
                // replace each other on the same attribute.
                Identifier armorId = ident(name + "_armor");
                // Toughness is always added, even when it is 0; only knockback and the set bonuses
                // are skipped at zero.
                ItemAttributeModifiers.Builder attr = ItemAttributeModifiers.builder()
                        .add(Attributes.ARMOR, new AttributeModifier(armorId,
                                material.defense().get(type), AttributeModifier.Operation.ADD_VALUE), group)
                        .add(Attributes.ARMOR_TOUGHNESS, new AttributeModifier(armorId,
                                toughness, AttributeModifier.Operation.ADD_VALUE), group);
                // A knockback of 0.05 per piece gives 0.2 resistance with all four pieces.
                if (knockback > 0) {
                    attr.add(Attributes.KNOCKBACK_RESISTANCE, new AttributeModifier(armorId,
                            knockback, AttributeModifier.Operation.ADD_VALUE), group);
                }
                // Set bonuses, added on every piece of the set.
                if (setMaxHp > 0) {
                    // Each piece adds the full value, so the bonus grows with each piece worn:
                    // sunlit's 2 gives +8 max health with the whole set. The per-piece id keeps
                    // the four modifiers apart.
                    attr.add(Attributes.MAX_HEALTH, new AttributeModifier(ident(name + "_hp"),
                            setMaxHp, AttributeModifier.Operation.ADD_VALUE), group);
                }
                if (setSpeed > 0) {
                    // ADD_MULTIPLIED_BASE adds setSpeed times the base movement speed for each
                    // piece: ashen wraith's 0.05 across four pieces raises movement speed by 20%
                    // of base.
                    attr.add(Attributes.MOVEMENT_SPEED, new AttributeModifier(ident(name + "_speed"),
                            setSpeed, AttributeModifier.Operation.ADD_MULTIPLIED_BASE), group);
                }
                if (setAttack > 0) {
                    // Black flame's 0.5 per piece adds 2 attack damage with the full set.
                    attr.add(Attributes.ATTACK_DAMAGE, new AttributeModifier(ident(name + "_attack"),
                            setAttack, AttributeModifier.Operation.ADD_VALUE), group);
                }
                // humanoidArmor sets up the armor's own attributes, and the attributes() call
                // after it replaces them. This is why armor, toughness and knockback are rebuilt
                // by hand above instead of coming from the material.
                return new GearItem(props.humanoidArmor(material, type)
                        .attributes(attr.build())
                        .component(DataComponents.UNBREAKABLE, Unit.INSTANCE)
                        .rarity(rarity), def);
            });
            // Appended once per piece, so each set takes up four consecutive entries in ALL, from
            // helmet to boots.
            ALL.add(holder);
        }
    }
}
