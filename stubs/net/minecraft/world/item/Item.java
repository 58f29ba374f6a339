// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.Consumable;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/** An item kind: its default components come from the Properties it was built with. */
public class Item implements ItemLike {
    public static final Identifier BASE_ATTACK_DAMAGE_ID = Identifier.withDefaultNamespace("base_attack_damage");
    public static final Identifier BASE_ATTACK_SPEED_ID = Identifier.withDefaultNamespace("base_attack_speed");

    private static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    /** What delayed components are built from: tags are looked up by their keys. */
    private static final HolderLookup.Provider REGISTRIES = new HolderLookup.Provider() {
    };

    private final Map<DataComponentType<?>, Object> components;
    private final String descriptionId;

    public Item(Properties properties) {
        this.components = new LinkedHashMap<>(properties.components);
        properties.delayed.forEach((type, f) -> components.put(type, f.apply(REGISTRIES)));
        String prefix = properties.descriptionPrefix != null ? properties.descriptionPrefix : "item";
        // With no id set this gives an ".unregistered" key; Minecraft's Item constructor throws
        // when the id is missing.
        this.descriptionId = properties.id == null ? prefix + ".unregistered"
                : prefix + "." + properties.id.identifier().getNamespace() + "." + properties.id.identifier().getPath();
    }

    /** The item a block was given by its BlockItem, or AIR. */
    public static Item byBlock(Block block) {
        return BY_BLOCK.getOrDefault(block, Items.AIR);
    }

    static void linkBlock(Block block, Item item) {
        BY_BLOCK.put(block, item);
    }

    Map<DataComponentType<?>, Object> defaultComponents() {
        return components;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public Component getName(ItemStack stack) {
        return Component.translatable(descriptionId);
    }

    /**
     * Only CONSUMABLE is checked, and use starts even when the player could not eat; Minecraft
     * also checks that, swaps a swappable EQUIPPABLE item into its slot and starts blocking for
     * BLOCKS_ATTACKS.
     */
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (stack.has(DataComponents.CONSUMABLE)) {
            player.startUsingItem(hand);
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** Eats or drinks a consumable: feeds a player by the FOOD component and uses one up. */
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        // Feeds the player directly and skips the sound and other consume effects that Minecraft
        // runs through the Consumable.
        if (stack.has(DataComponents.CONSUMABLE)) {
            FoodProperties food = stack.get(DataComponents.FOOD);
            if (food != null && entity instanceof Player p) p.getFoodData().eat(food.nutrition(), food.saturation());
            stack.consume(1, entity);
        }
        return stack;
    }

    /** The user let go before the use ran out ({@code timeLeft} ticks were left). */
    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
    }

    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        Consumable c = stack.get(DataComponents.CONSUMABLE);
        // Items that block attacks get 0 here; Minecraft gives them 72000 ticks.
        return c != null ? c.consumeTicks() : 0;
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> lines, TooltipFlag flag) {
    }

    @Override
    public String toString() {
        return descriptionId;
    }

    /** What a tooltip is built in. */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {
        };
    }

    public static class Properties {
        private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();
        private final Map<DataComponentType<?>, Function<HolderLookup.Provider, ?>> delayed = new LinkedHashMap<>();
        private ResourceKey<Item> id;
        private String descriptionPrefix;

        public Properties() {
            // Only three defaults; Minecraft also starts every item with others, such as empty
            // enchantments and lore and a repair cost of 0.
            components.put(DataComponents.MAX_STACK_SIZE, 64);
            components.put(DataComponents.RARITY, Rarity.COMMON);
            components.put(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }

        public <T> Properties delayedComponent(DataComponentType<T> type, Function<HolderLookup.Provider, T> value) {
            delayed.put(type, value);
            return this;
        }

        public Properties stacksTo(int max) {
            return component(DataComponents.MAX_STACK_SIZE, max);
        }

        public Properties durability(int max) {
            // Sets no DAMAGE of 0, which Minecraft also adds here.
            component(DataComponents.MAX_DAMAGE, max);
            return stacksTo(1);
        }

        public Properties rarity(Rarity rarity) {
            return component(DataComponents.RARITY, rarity);
        }

        public Properties food(FoodProperties food) {
            component(DataComponents.CONSUMABLE, Consumable.builder().build());
            return component(DataComponents.FOOD, food);
        }

        public Properties attributes(ItemAttributeModifiers modifiers) {
            return component(DataComponents.ATTRIBUTE_MODIFIERS, modifiers);
        }

        public Properties enchantable(int value) {
            return component(DataComponents.ENCHANTABLE, value);
        }

        public Properties sword(ToolMaterial material, float attackDamage, float attackSpeed) {
            // Adds only durability, enchantability and attributes; Minecraft's sword also gets
            // TOOL and REPAIRABLE components.
            durability(material.durability());
            enchantable(material.enchantmentValue());
            return attributes(ItemAttributeModifiers.builder()
                    .add(Attributes.ATTACK_DAMAGE, new AttributeModifier(BASE_ATTACK_DAMAGE_ID,
                            attackDamage + material.attackDamageBonus(), AttributeModifier.Operation.ADD_VALUE),
                            EquipmentSlotGroup.MAINHAND)
                    .add(Attributes.ATTACK_SPEED, new AttributeModifier(BASE_ATTACK_SPEED_ID,
                            attackSpeed, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                    .build());
        }

        public Properties humanoidArmor(ArmorMaterial material, ArmorType type) {
            durability(material.durability());
            enchantable(material.enchantmentValue());
            EquipmentSlotGroup group = EquipmentSlotGroup.bySlot(type.getSlot());
            Identifier modifierId = Identifier.withDefaultNamespace("armor." + type.getName());
            component(DataComponents.EQUIPPABLE, new Equippable(type.getSlot(), material.equipSound(),
                    java.util.Optional.of(material.assetId()), true));
            return attributes(ItemAttributeModifiers.builder()
                    .add(Attributes.ARMOR, new AttributeModifier(modifierId,
                            material.defense().getOrDefault(type, 0), AttributeModifier.Operation.ADD_VALUE), group)
                    .add(Attributes.ARMOR_TOUGHNESS, new AttributeModifier(modifierId,
                            material.toughness(), AttributeModifier.Operation.ADD_VALUE), group)
                    .add(Attributes.KNOCKBACK_RESISTANCE, new AttributeModifier(modifierId,
                            material.knockbackResistance(), AttributeModifier.Operation.ADD_VALUE), group)
                    .build());
        }

        public Properties equippableUnswappable(EquipmentSlot slot) {
            return component(DataComponents.EQUIPPABLE, new Equippable(slot, null, java.util.Optional.empty(), false));
        }

        public Properties useItemDescriptionPrefix() {
            descriptionPrefix = "item";
            return this;
        }

        public Properties useBlockDescriptionPrefix() {
            descriptionPrefix = "block";
            return this;
        }

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }
    }
}
