// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.item;

import java.util.Optional;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.Equippable;

/** The game's own items that the mod names, registered under "minecraft:". */
public final class Items {
    public static final Item AIR = register("air", new Item.Properties());
    public static final Item AMETHYST_SHARD = register("amethyst_shard", new Item.Properties());
    /**
     * Ancient debris, glass pane and TNT are plain items here, with "item." keys and no block
     * link; in Minecraft they are block items with "block." keys.
     */
    public static final Item ANCIENT_DEBRIS = register("ancient_debris", new Item.Properties());
    public static final Item ARROW = register("arrow", new Item.Properties());
    public static final Item BOOK = register("book", new Item.Properties());
    public static final Item COMPASS = register("compass", new Item.Properties());
    public static final Item DIAMOND = register("diamond", new Item.Properties());
    public static final Item DRAGON_BREATH = register("dragon_breath", new Item.Properties().rarity(Rarity.UNCOMMON));
    public static final Item ECHO_SHARD = register("echo_shard", new Item.Properties().rarity(Rarity.UNCOMMON));
    public static final Item EMERALD = register("emerald", new Item.Properties());
    public static final Item ENDER_EYE = register("ender_eye", new Item.Properties());
    public static final Item GLASS_PANE = register("glass_pane", new Item.Properties());
    public static final Item GOLD_INGOT = register("gold_ingot", new Item.Properties());
    public static final Item NAME_TAG = register("name_tag", new Item.Properties());
    /**
     * Netherite items here lack the fire resistance Minecraft gives them.
     */
    public static final Item NETHERITE_INGOT = register("netherite_ingot", new Item.Properties());
    public static final Item NETHERITE_SCRAP = register("netherite_scrap", new Item.Properties());
    public static final Item NETHER_STAR = register("nether_star", new Item.Properties().rarity(Rarity.RARE));
    public static final Item PAPER = register("paper", new Item.Properties());
    public static final Item TNT = register("tnt", new Item.Properties());
    public static final Item LEATHER_HELMET = armor("leather_helmet", ArmorType.HELMET, 1, 80);
    public static final Item LEATHER_CHESTPLATE = armor("leather_chestplate", ArmorType.CHESTPLATE, 3, 80);
    public static final Item LEATHER_LEGGINGS = armor("leather_leggings", ArmorType.LEGGINGS, 2, 80);
    public static final Item LEATHER_BOOTS = armor("leather_boots", ArmorType.BOOTS, 1, 80);
    public static final Item CHAINMAIL_HELMET = armor("chainmail_helmet", ArmorType.HELMET, 2, 240);
    public static final Item CHAINMAIL_CHESTPLATE = armor("chainmail_chestplate", ArmorType.CHESTPLATE, 5, 240);
    public static final Item CHAINMAIL_LEGGINGS = armor("chainmail_leggings", ArmorType.LEGGINGS, 4, 240);
    public static final Item CHAINMAIL_BOOTS = armor("chainmail_boots", ArmorType.BOOTS, 1, 240);
    public static final Item IRON_HELMET = armor("iron_helmet", ArmorType.HELMET, 2, 240);
    public static final Item IRON_CHESTPLATE = armor("iron_chestplate", ArmorType.CHESTPLATE, 6, 240);
    public static final Item IRON_LEGGINGS = armor("iron_leggings", ArmorType.LEGGINGS, 5, 240);
    public static final Item IRON_BOOTS = armor("iron_boots", ArmorType.BOOTS, 2, 240);
    public static final Item DIAMOND_HELMET = armor("diamond_helmet", ArmorType.HELMET, 3, 528);
    public static final Item DIAMOND_CHESTPLATE = armor("diamond_chestplate", ArmorType.CHESTPLATE, 8, 528);
    public static final Item DIAMOND_LEGGINGS = armor("diamond_leggings", ArmorType.LEGGINGS, 6, 528);
    public static final Item DIAMOND_BOOTS = armor("diamond_boots", ArmorType.BOOTS, 3, 528);
    public static final Item NETHERITE_HELMET = armor("netherite_helmet", ArmorType.HELMET, 3, 592);
    public static final Item NETHERITE_CHESTPLATE = armor("netherite_chestplate", ArmorType.CHESTPLATE, 8, 592);
    public static final Item NETHERITE_LEGGINGS = armor("netherite_leggings", ArmorType.LEGGINGS, 6, 592);
    public static final Item NETHERITE_BOOTS = armor("netherite_boots", ArmorType.BOOTS, 3, 592);
    /**
     * Mining speed is 6 for every sword here; Minecraft uses 8 for diamond and 9 for netherite.
     */
    public static final Item IRON_SWORD = register("iron_sword",
            new Item.Properties().sword(new ToolMaterial(null, 250, 6.0F, 2.0F, 14, null), 3.0F, -2.4F));
    public static final Item DIAMOND_SWORD = register("diamond_sword",
            new Item.Properties().sword(new ToolMaterial(null, 1561, 6.0F, 3.0F, 10, null), 3.0F, -2.4F));
    public static final Item NETHERITE_SWORD = register("netherite_sword",
            new Item.Properties().sword(new ToolMaterial(null, 2031, 6.0F, 4.0F, 15, null), 3.0F, -2.4F));

    private Items() {
    }

    private static Item register(String name, Item.Properties properties) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ITEM, key, new Item(properties.setId(key)));
    }

    /**
     * Gives only armor points, plus the chestplate's durability for every piece; Minecraft's armor
     * also has toughness (diamond 2, netherite 3), an equip sound and an asset id, and gives less
     * durability to other pieces (iron: 165, 225, 195 against 240).
     */
    private static Item armor(String name, ArmorType type, int defense, int durability) {
        Identifier modifierId = Identifier.withDefaultNamespace("armor." + type.getName());
        return register(name, new Item.Properties().durability(durability)
                .component(DataComponents.EQUIPPABLE, new Equippable(type.getSlot(), null, Optional.empty(), true))
                .attributes(ItemAttributeModifiers.builder()
                        .add(Attributes.ARMOR, new AttributeModifier(modifierId, defense,
                                AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.bySlot(type.getSlot()))
                        .build()));
    }
}
