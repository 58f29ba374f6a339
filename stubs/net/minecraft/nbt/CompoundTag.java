// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Tag {
    /**
     * Keys iterate in insertion order because of the LinkedHashMap, unlike Minecraft's
     * CompoundTag, whose HashMap gives no set order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public Tag put(String key, Tag value) {
        return tags.put(key, value);
    }

    public void putString(String key, String v) { put(key, StringTag.valueOf(v)); }
    public void putInt(String key, int v) { put(key, IntTag.valueOf(v)); }
    public void putFloat(String key, float v) { put(key, FloatTag.valueOf(v)); }
    public void putDouble(String key, double v) { put(key, DoubleTag.valueOf(v)); }

    public Tag get(String key) { return tags.get(key); }
    public boolean contains(String key) { return tags.containsKey(key); }
    public Set<String> keySet() { return tags.keySet(); }

    public int getIntOr(String key, int fallback) {
        return tags.get(key) instanceof NumericTag n ? n.box().intValue() : fallback;
    }

    public float getFloatOr(String key, float fallback) {
        return tags.get(key) instanceof NumericTag n ? n.box().floatValue() : fallback;
    }

    public double getDoubleOr(String key, double fallback) {
        return tags.get(key) instanceof NumericTag n ? n.box().doubleValue() : fallback;
    }

    public String getStringOr(String key, String fallback) {
        return tags.get(key) instanceof StringTag s ? s.value() : fallback;
    }

    public CompoundTag getCompoundOrEmpty(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public ListTag getListOrEmpty(String key) {
        return tags.get(key) instanceof ListTag l ? l : new ListTag();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && c.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        // Prints the map's plain Java form, such as {hp=IntTag[value=5]}, unlike Minecraft, which
        // prints SNBT text.
        return tags.toString();
    }
}
