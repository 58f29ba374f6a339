// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.level.storage.loot;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * A loot table read from data/&lt;ns&gt;/loot_table/&lt;path&gt;.json: pools with rolls (a number or
 * uniform min/max) and item entries (weight, set_count); pool and entry conditions may be
 * block_state_property.
 */
public class LootTable {
    private static final Map<Identifier, LootTable> LOADED = new ConcurrentHashMap<>();
    private static final LootTable NONE = new LootTable(new JsonObject());

    private final JsonObject json;

    private LootTable(JsonObject json) {
        this.json = json;
    }

    /** The table with that id, or null when no file defines it. */
    public static LootTable byId(Identifier id) {
        // Tables are read once from the classpath and cached, a missing file included, while the
        // game takes them from its reloadable server data and returns an empty table, not null,
        // for an unknown key.
        LootTable table = LOADED.computeIfAbsent(id, LootTable::load);
        return table == NONE ? null : table;
    }

    public static LootTable byKey(ResourceKey<LootTable> key) {
        return byId(key.identifier());
    }

    private static LootTable load(Identifier id) {
        String file = "data/" + id.getNamespace() + "/loot_table/" + id.getPath() + ".json";
        try (InputStream in = LootTable.class.getClassLoader().getResourceAsStream(file)) {
            if (in == null) return NONE;
            return new LootTable(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Rolls every pool; {@code state} is the broken block (null for a chest). */
    public List<ItemStack> getRandomItems(BlockState state, RandomSource random) {
        List<ItemStack> out = new ArrayList<>();
        if (!json.has("pools")) return out;
        for (JsonElement p : json.getAsJsonArray("pools")) {
            JsonObject pool = p.getAsJsonObject();
            if (!passes(pool, state)) continue;
            int rolls = number(pool.get("rolls"), random);
            for (int i = 0; i < rolls; i++) {
                JsonObject entry = pick(pool, state, random);
                if (entry != null) out.add(stack(entry, random));
            }
        }
        return out;
    }

    /** Puts the rolled stacks into random empty slots of the container. */
    public void fill(Container container, long seed) {
        RandomSource random = RandomSource.create(seed);
        List<Integer> free = new ArrayList<>();
        for (int i = 0; i < container.getContainerSize(); i++) {
            if (container.getItem(i).isEmpty()) free.add(i);
        }
        // Each rolled stack goes whole into one random empty slot, and stacks beyond the free
        // slots are left out, while the game's fill shuffles and splits stacks across slots.
        for (ItemStack stack : getRandomItems(null, random)) {
            if (free.isEmpty()) break;
            container.setItem(free.remove(random.nextInt(free.size())), stack);
        }
        container.setChanged();
    }

    private static JsonObject pick(JsonObject pool, BlockState state, RandomSource random) {
        List<JsonObject> entries = new ArrayList<>();
        int total = 0;
        for (JsonElement e : pool.getAsJsonArray("entries")) {
            JsonObject entry = e.getAsJsonObject();
            if (!passes(entry, state)) continue;
            entries.add(entry);
            total += weight(entry);
        }
        if (total <= 0) return null;
        int r = random.nextInt(total);
        for (JsonObject entry : entries) {
            r -= weight(entry);
            if (r < 0) return entry;
        }
        return null;
    }

    private static int weight(JsonObject entry) {
        return entry.has("weight") ? entry.get("weight").getAsInt() : 1;
    }

    private static ItemStack stack(JsonObject entry, RandomSource random) {
        Identifier id = Identifier.parse(entry.get("name").getAsString());
        Item item = BuiltInRegistries.ITEM.getValue(id);
        if (item == null) throw new IllegalStateException("Loot entry names an unknown item: " + id);
        int count = 1;
        if (entry.has("functions")) {
            for (JsonElement f : entry.getAsJsonArray("functions")) {
                JsonObject function = f.getAsJsonObject();
                // Only set_count is applied and every other function is skipped, while the game
                // applies each listed function.
                if (function.get("function").getAsString().endsWith("set_count")) {
                    count = number(function.get("count"), random);
                }
            }
        }
        return new ItemStack(item, count);
    }

    /** A number provider: a plain number, or {"type": "uniform", "min", "max"}. */
    private static int number(JsonElement value, RandomSource random) {
        if (value == null) return 1;
        if (value.isJsonPrimitive()) return value.getAsInt();
        JsonObject o = value.getAsJsonObject();
        if (o.has("value")) return o.get("value").getAsInt();
        int min = o.get("min").getAsInt();
        int max = o.get("max").getAsInt();
        return min + random.nextInt(max - min + 1);
    }

    private static boolean passes(JsonObject owner, BlockState state) {
        if (!owner.has("conditions")) return true;
        for (JsonElement c : owner.getAsJsonArray("conditions")) {
            JsonObject condition = c.getAsJsonObject();
            // Only block_state_property is checked and any other condition type passes here, while
            // the game evaluates it.
            if (condition.get("condition").getAsString().endsWith("block_state_property")
                    && !matches(condition, state)) return false;
        }
        return true;
    }

    private static boolean matches(JsonObject condition, BlockState state) {
        if (state == null) return false;
        Identifier block = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        if (!Identifier.parse(condition.get("block").getAsString()).equals(block)) return false;
        if (!condition.has("properties")) return true;
        for (Map.Entry<String, JsonElement> want : condition.getAsJsonObject("properties").entrySet()) {
            Property<?> property = null;
            for (Property<?> p : state.getProperties()) {
                if (p.getName().equals(want.getKey())) property = p;
            }
            if (property == null
                    || !String.valueOf(state.getValues().get(property)).equals(want.getValue().getAsString())) {
                return false;
            }
        }
        return true;
    }
}
