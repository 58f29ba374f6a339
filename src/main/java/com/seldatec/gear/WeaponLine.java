/*
 * Builds a fixed catalogue of unbreakable weapons (melee, bows and offhand shields) through three
 * factories. Each factory pairs a GearDef with item properties, registers a deferred item with
 * ModItems.ITEMS and records the handle through add(). Static initialisers run in textual order
 * when the class is first initialised, so the STEEL and ALL fields must come before the item
 * fields. Grade drives rarity everywhere, and it also sets element damage for bows and block delay
 * for shields.
 */
package com.seldatec.gear;

import com.seldatec.energy.EnergyType;
import com.seldatec.item.ModItems;
import com.seldatec.stats.StatType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.Unit;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.item.component.BlocksAttacks;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.neoforged.neoforge.registries.DeferredItem;

public final class WeaponLine {
    // 근접 무기 공용 재질 (네더라이트 등급).
    private static final ToolMaterial STEEL = new ToolMaterial(
            BlockTags.INCORRECT_FOR_NETHERITE_TOOL, 2031, 8.0F, 4.0F, 15, ItemTags.NETHERITE_TOOL_MATERIALS);

    /**
     * The item field initialisers call add(), which appends here, so this list must be declared
     * above them. Declared later, it would still be null when the first item is added.
     */
    public static final List<DeferredItem<Item>> ALL = new ArrayList<>();

    /**
     * Never instantiated; everything here is static.
     */
    private WeaponLine() {
    }

    /**
     * The body is empty; calling it forces class initialisation, which runs every item field
     * initialiser below and so registers all of them.
     */
    public static void init() {
    }

    // ---------- 근접 라인 ----------
    // 날카로운 베기

    public static final DeferredItem<Item> WANDERER_KATANA = melee("wanderer_katana", WeaponClass.KATANA, 1,
            8, -2.0, 0, GearDef.stats(StatType.AGILITY, 1), EnergyType.DEMON, 0.03, GearDef.Hit.NONE,
            "Carried by drifters who learned to see spirits. Cuts clean and asks nothing.");
    /**
     * The melee arguments are id, class, grade, damage, speed offset, extra reach, stats, element,
     * element damage fraction, hit effect and blurb. Here 11 damage and -1.9 speed give a mainhand
     * modifier of 10 attack damage and 2.1 attacks per second.
     */
    public static final DeferredItem<Item> MISTCUTTER_KATANA = melee("mistcutter_katana", WeaponClass.KATANA, 2,
            11, -1.9, 0, GearDef.stats(StatType.AGILITY, 3, StatType.POWER, 1), EnergyType.DEMON, 0.06, GearDef.Hit.NONE,
            "Folded in Makai's red forges until the steel moved faster than an eye can follow.");
    public static final DeferredItem<Item> NIGHTSEVER_KATANA = melee("nightsever_katana", WeaponClass.KATANA, 3,
            15, -1.8, 0, GearDef.stats(StatType.AGILITY, 5, StatType.POWER, 3), EnergyType.DEMON, 0.10, GearDef.Hit.IGNITE,
            "A black-flame blade. By the time it is seen drawn, the cut is finished.");

    // 긴 사거리 찌르기 (사거리+)

    public static final DeferredItem<Item> GATE_GUARD_YARI = melee("gate_guard_yari", WeaponClass.SPEAR, 1,
            8, -2.6, 1.5, GearDef.stats(StatType.RESILIENCE, 1), EnergyType.DIVINE, 0.03, GearDef.Hit.NONE,
            "Standard issue for the ogres who keep Reikai's lesser gates.");
    /**
     * A positive reach such as 2.0 becomes an entity interaction range bonus; the katanas pass 0
     * and get no reach modifier.
     */
    public static final DeferredItem<Item> ONI_CAPTAIN_SPEAR = melee("oni_captain_spear", WeaponClass.SPEAR, 2,
            11, -2.5, 2.0, GearDef.stats(StatType.POWER, 2, StatType.RESILIENCE, 2), EnergyType.DIVINE, 0.06, GearDef.Hit.NONE,
            "Carried by the captains of the gate. The haft is older than most cities.");
    public static final DeferredItem<Item> HEAVENPIERCER = melee("heavenpiercer", WeaponClass.SPEAR, 3,
            15, -2.4, 2.5, GearDef.stats(StatType.POWER, 4, StatType.RESILIENCE, 3), EnergyType.DIVINE, 0.10, GearDef.Hit.SMITE,
            "Thrown down from the court once. Nothing it struck has stood since.");

    // 검과 방패 라인

    public static final DeferredItem<Item> WATCHMAN_SWORD = melee("watchman_sword", WeaponClass.SWORD_SHIELD, 1,
            7, -2.4, 0, GearDef.stats(StatType.RESILIENCE, 1), EnergyType.SPIRIT, 0.03, GearDef.Hit.NONE,
            "A night watchman's sword, plain and honest. Better with a shield.");
    /**
     * A null resist type with 0 resistance gives this shield no elemental ward, and its toughness
     * of 0 skips the toughness modifier.
     */
    public static final DeferredItem<Item> WATCHMAN_SHIELD = shield("watchman_shield", 1,
            2, 0, GearDef.stats(StatType.RESILIENCE, 1), null, 0, "Oak, iron bands, and a ward-sigil burned into the face.");

    public static final DeferredItem<Item> BULWARK_BLADE = melee("bulwark_blade", WeaponClass.SWORD_SHIELD, 2,
            10, -2.3, 0, GearDef.stats(StatType.RESILIENCE, 2, StatType.VITALITY, 2), EnergyType.SPIRIT, 0.06, GearDef.Hit.NONE,
            "Heavy at the point, the way a blade that has to hold a line should be.");
    public static final DeferredItem<Item> BULWARK_SHIELD = shield("bulwark_shield", 2,
            4, 1, GearDef.stats(StatType.RESILIENCE, 3), EnergyType.DEMON, 0.05, "Its face drinks demon fire and gives back nothing.");

    public static final DeferredItem<Item> GATEWARDEN_SWORD = melee("gatewarden_sword", WeaponClass.SWORD_SHIELD, 3,
            13, -2.2, 0, GearDef.stats(StatType.RESILIENCE, 4, StatType.VITALITY, 3), EnergyType.SPIRIT, 0.10, GearDef.Hit.SPARK,
            "The sword of the last warden of the great gate. It has never been taken from a living hand.");
    public static final DeferredItem<Item> GATEWARDEN_AEGIS = shield("gatewarden_aegis", 3,
            6, 2, GearDef.stats(StatType.RESILIENCE, 5, StatType.VITALITY, 2), EnergyType.DEMON, 0.10,
            "The gate itself, made small enough to carry.");

    // ---------- 활 라인 ----------
    public static final DeferredItem<Item> HUNTERS_SHORTBOW = bow("hunters_shortbow", 1, 1.25, 7,
            GearDef.stats(StatType.AGILITY, 1), "Ashwood and sinew. It kills spirits as well as deer, if you can see them.");
    /**
     * Bows take arrow power and an art base instead of damage and speed; their element damage is
     * derived from grade inside bow().
     */
    public static final DeferredItem<Item> SPIRITSTRING_LONGBOW = bow("spiritstring_longbow", 2, 1.6, 10,
            GearDef.stats(StatType.AGILITY, 2, StatType.FOCUS, 2), "Strung with a thread of the archer's own reiki.");
    public static final DeferredItem<Item> BOW_OF_JUDGMENT = bow("bow_of_judgment", 3, 2.0, 14,
            GearDef.stats(StatType.AGILITY, 4, StatType.FOCUS, 3), "The court's bow. Its arrows arrive as sentences.");

    // ---------- 낫 라인 (사거리+) ----------
    public static final DeferredItem<Item> REAPING_HOOK = melee("reaping_hook", WeaponClass.SCYTHE, 1,
            9, -2.9, 1.0, GearDef.stats(StatType.POWER, 1), EnergyType.DIVINE, 0.03, GearDef.Hit.NONE,
            "A farmer's hook, blessed by a wandering priest. It remembers both jobs.");
    public static final DeferredItem<Item> FERRYMAN_SCYTHE = melee("ferryman_scythe", WeaponClass.SCYTHE, 2,
            13, -2.8, 1.5, GearDef.stats(StatType.POWER, 2, StatType.VITALITY, 1), EnergyType.DIVINE, 0.06, GearDef.Hit.NONE,
            "Borrowed from the ferry on the river of souls. The ferryman wants it back.");
    public static final DeferredItem<Item> SOULHARVEST_SCYTHE = melee("soulharvest_scythe", WeaponClass.SCYTHE, 3,
            17, -2.7, 2.0, GearDef.stats(StatType.POWER, 4, StatType.VITALITY, 3), EnergyType.DIVINE, 0.10, GearDef.Hit.WITHER,
            "Every soul it frees passes through the blade first, and leaves a little behind.");

    // ---------- 맨손 무기 라인 ----------
    public static final DeferredItem<Item> FIGHTERS_WRAPS = melee("fighters_wraps", WeaponClass.FISTS, 1,
            5, -0.8, 0, GearDef.stats(StatType.AGILITY, 1, StatType.POWER, 1), EnergyType.SPIRIT, 0.03, GearDef.Hit.NONE,
            "Cloth wraps, stained the colour of every fight they have seen.");
    /**
     * The fist speed offsets run from -0.8 to -0.4, so they attack faster than any other line (3.2
     * to 3.6 per second).
     */
    public static final DeferredItem<Item> WAVEFIST_GAUNTLETS = melee("wavefist_gauntlets", WeaponClass.FISTS, 2,
            7, -0.6, 0, GearDef.stats(StatType.AGILITY, 2, StatType.POWER, 2), EnergyType.SPIRIT, 0.06, GearDef.Hit.NONE,
            "Steel knuckles worked with channels that carry a spirit wave to the point of impact.");
    public static final DeferredItem<Item> HUNDREDFOLD_GAUNTLETS = melee("hundredfold_gauntlets", WeaponClass.FISTS, 3,
            10, -0.4, 0, GearDef.stats(StatType.AGILITY, 3, StatType.POWER, 4), EnergyType.SPIRIT, 0.10, GearDef.Hit.SPARK,
            "Made for a fighter who held back his strength for decades. They do not hold anything back.");

    // ---------- 팩토리 ----------

    private static Identifier ident(String path) {
        // Builds the ids for the extra reach and armor modifiers. Each includes the item id, so
        // two items never share one.
        return Identifier.fromNamespaceAndPath("seldatec", path);
    }

    private static Rarity rarity(int grade) {
        // Grades of 1 or less, including 0 or negative values, give UNCOMMON; 2 gives RARE;
        // anything above 2 gives EPIC.
        return grade <= 1 ? Rarity.UNCOMMON : grade == 2 ? Rarity.RARE : Rarity.EPIC;
    }

    private static DeferredItem<Item> melee(String id, WeaponClass kind, int grade, double damage, double speed,
                                            double reach, Map<StatType, Integer> stats, EnergyType element,
                                            double elementDmg, GearDef.Hit hit, String blurb) {
        // The group key comes from the enum name, e.g. SWORD_SHIELD becomes "line_sword_shield".
        // Locale.ROOT keeps the lowercasing independent of the system locale. The resist and
        // trailing numeric fields are left null or 0 for weapons.
        GearDef def = new GearDef(id, "line_" + kind.name().toLowerCase(Locale.ROOT), stats, element,
                elementDmg, null, 0, 0, hit, blurb);
        // The lambda runs later, when the deferred register creates the item, so the values it
        // captures must not change after this call.
        DeferredItem<Item> item = ModItems.ITEMS.registerItem(id, p -> {
            // The damage modifier is damage - 1 because the player's base attack damage is 1, so a
            // damage of 8 shows as 8 in total. The speed offset adds to the base of 4, so -2.0
            // means 2 attacks per second.
            ItemAttributeModifiers.Builder attrs = ItemAttributeModifiers.builder()
                    .add(Attributes.ATTACK_DAMAGE,
                            new AttributeModifier(Item.BASE_ATTACK_DAMAGE_ID, damage - 1,
                                    AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                    .add(Attributes.ATTACK_SPEED,
                            new AttributeModifier(Item.BASE_ATTACK_SPEED_ID, speed,
                                    AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND);
            // Only a strictly positive reach adds the modifier, so 0 and negative values leave
            // interaction range untouched.
            if (reach > 0) {
                attrs.add(Attributes.ENTITY_INTERACTION_RANGE,
                        new AttributeModifier(ident(id + "_reach"), reach,
                                AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND);
            }
            // 검 기본 속성을 깔고, 등급별 공격력·속도·사거리 수정치로 덮어쓴다.
            return new WeaponGearItem(p.sword(STEEL, 3.0F, -2.4F)
                    .attributes(attrs.build())
                    .component(DataComponents.UNBREAKABLE, Unit.INSTANCE)
                    .rarity(rarity(grade)), def, kind, grade);
        });
        // The handle is recorded at once, although the item itself is not created until the
        // registry fires.
        add(item);
        return item;
    }

    private static DeferredItem<Item> bow(String id, int grade, double arrowPower, double artBase,
                                           Map<StatType, Integer> stats, String blurb) {
        // Bow element damage is fixed by grade: 1 or less gives 0.03, 2 gives 0.06 and higher
        // gives 0.10. These match the fractions the melee entries pass by hand, and the element is
        // always SPIRIT.
        GearDef def = new GearDef(id, "line_bow", stats, EnergyType.SPIRIT, grade <= 1 ? 0.03 : grade == 2 ? 0.06 : 0.10,
                null, 0, 0, GearDef.Hit.NONE, blurb);
        // Bows do not stack and have enchantability 1; arrow power and art base pass straight to
        // ArtBowItem.
        DeferredItem<Item> item = ModItems.ITEMS.registerItem(id, p -> new ArtBowItem(
                p.stacksTo(1).component(DataComponents.UNBREAKABLE, Unit.INSTANCE).rarity(rarity(grade)).enchantable(1),
                def, grade, arrowPower, artBase));
        add(item);
        return item;
    }

    private static DeferredItem<Item> shield(String id, int grade, double armor, double toughness,
                                              Map<StatType, Integer> stats, EnergyType resistType,
                                              double resist, String blurb) {
        // Shields carry no attack element (NONE, 0), only the given resist type and fraction.
        GearDef def = new GearDef(id, "line_shield", stats, EnergyType.NONE, 0, resistType, resist,
                0, GearDef.Hit.NONE, blurb);
        // Higher grades raise the shield faster: a 0.25 s block delay at grade 1, 0.20 s at 2 and
        // 0.15 s above that.
        float delay = grade <= 1 ? 0.25F : grade == 2 ? 0.20F : 0.15F;
        // BlocksAttacks is built as a delayed component because the lambda needs the registry
        // lookup context to resolve the bypasses-shield damage type tag. getOrThrow fails if that
        // tag cannot be found. The reduction covers a 90 degree arc with factor 1, so any hit
        // inside it is fully blocked.
        DeferredItem<Item> item = ModItems.ITEMS.registerItem(id, p -> {
            // The armor and toughness modifiers share this id; they target different attributes,
            // so they do not overwrite each other.
            Identifier armorId = ident(id + "_armor");
            ItemAttributeModifiers.Builder attrs = ItemAttributeModifiers.builder()
                    .add(Attributes.ARMOR, new AttributeModifier(armorId, armor,
                            AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.OFFHAND);
            // A toughness of 0 adds no modifier, so grade 1 shields carry armor only.
            if (toughness > 0) {
                attrs.add(Attributes.ARMOR_TOUGHNESS, new AttributeModifier(armorId, toughness,
                        AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.OFFHAND);
            }
            // 바닐라 방패와 같은 BlocksAttacks 구성, 보조손 전용 장착.
            return new WardShieldItem(p.stacksTo(1).component(DataComponents.UNBREAKABLE, Unit.INSTANCE)
                    .rarity(rarity(grade)).equippableUnswappable(EquipmentSlot.OFFHAND)
                    .attributes(attrs.build())
                    .delayedComponent(DataComponents.BLOCKS_ATTACKS, ctx -> new BlocksAttacks(delay, 1.0F,
                            List.of(new BlocksAttacks.DamageReduction(90.0F, Optional.empty(), 0.0F, 1.0F)),
                            new BlocksAttacks.ItemDamageFunction(3.0F, 1.0F, 1.0F),
                            Optional.of(ctx.getOrThrow(DamageTypeTags.BYPASSES_SHIELD)),
                            Optional.of(SoundEvents.SHIELD_BLOCK), Optional.of(SoundEvents.SHIELD_BREAK)))
                    .component(DataComponents.BREAK_SOUND, SoundEvents.SHIELD_BREAK), def, grade);
        });
        add(item);
        return item;
    }

    /**
     * Every factory calls this once per item, so the local and shared lists receive handles in
     * declaration order. Neither list checks for duplicates.
     */
    private static void add(DeferredItem<Item> item) {
        ALL.add(item);
        GearItems.ALL.add(item); // 공용 장비 목록에도 등록
    }
}
