// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.item;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.serialization.Codec;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

/** An item, a count and the stack's components (starting as a copy of the item's). */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);
    /** Saved data carries a copy of the stack (empty allowed). */
    public static final Codec<ItemStack> OPTIONAL_CODEC = Codec.of(ItemStack::copy, d -> ((ItemStack) d).copy());
    /** Over the wire: the list size, then per stack its count and item id (components are not sent). */
    public static final StreamCodec<RegistryFriendlyByteBuf, List<ItemStack>> OPTIONAL_LIST_STREAM_CODEC =
            StreamCodec.of(ItemStack::writeList, ItemStack::readList);

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item == null ? null : item.asItem(), count, null);
    }

    private ItemStack(Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = new LinkedHashMap<>(components != null ? components
                : item != null ? item.defaultComponents() : Map.of());
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) this.count = count;
    }

    public void grow(int n) {
        setCount(count + n);
    }

    public void shrink(int n) {
        grow(-n);
    }

    /** Uses up n items, unless the user is a player who builds instantly (creative). */
    public void consume(int n, LivingEntity user) {
        if (!(user instanceof Player p) || !p.getAbilities().instabuild) shrink(n);
    }

    public ItemStack split(int n) {
        int taken = Math.min(n, getCount());
        ItemStack out = copyWithCount(taken);
        shrink(taken);
        return out;
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count, components);
    }

    public ItemStack copyWithCount(int n) {
        if (isEmpty()) return EMPTY;
        ItemStack c = copy();
        c.setCount(n);
        return c;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return tag.contains(getItem());
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return isEmpty() ? null : (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T v = get(type);
        return v != null ? v : fallback;
    }

    public boolean has(DataComponentType<?> type) {
        return get(type) != null;
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, T value) {
        if (this == EMPTY) return null;
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) {
        return this == EMPTY ? null : (T) components.remove(type);
    }

    public int getMaxStackSize() {
        return getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    public Rarity getRarity() {
        return getOrDefault(DataComponents.RARITY, Rarity.COMMON);
    }

    public boolean isEnchanted() {
        return !getOrDefault(DataComponents.ENCHANTMENTS, Map.<String, Integer>of()).isEmpty();
    }

    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        return custom != null ? custom : getItem().getName(this);
    }

    public Component getDisplayName() {
        // Adds no rarity colour, no italics for a custom name and no hover event, all of which
        // Minecraft applies.
        return Component.literal("[").append(getHoverName()).append("]");
    }

    /**
     * Passes straight to the item; Minecraft first refuses a block an adventure-mode player may
     * not build on and afterwards counts the use in the player's statistics.
     */
    public InteractionResult useOn(UseOnContext context) {
        return getItem().useOn(context);
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return getItem().use(level, player, hand);
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (a.isEmpty() || b.isEmpty()) return a.isEmpty() && b.isEmpty();
        return a.item == b.item && a.components.equals(b.components);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    private static void writeList(RegistryFriendlyByteBuf buf, List<ItemStack> stacks) {
        buf.writeInt(stacks.size());
        for (ItemStack s : stacks) {
            buf.writeInt(s.getCount());
            if (s.isEmpty()) continue;
            byte[] id = BuiltInRegistries.ITEM.getKey(s.getItem()).toString().getBytes(StandardCharsets.UTF_8);
            buf.writeInt(id.length);
            buf.writeBytes(id);
        }
    }

    private static List<ItemStack> readList(RegistryFriendlyByteBuf buf) {
        int n = buf.readInt();
        List<ItemStack> out = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            int count = buf.readInt();
            if (count <= 0) {
                out.add(EMPTY);
                continue;
            }
            byte[] id = new byte[buf.readInt()];
            buf.readBytes(id);
            Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(new String(id, StandardCharsets.UTF_8)));
            out.add(item == null ? EMPTY : new ItemStack(item, count));
        }
        return out;
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
