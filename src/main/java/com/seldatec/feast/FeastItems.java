/*
 * Registers every feast item when the class initialises. Each kind gets one item for each tier
 * from 1 to its maxTier, stored per kind in TIERED and flat in ALL. The two crop seed block items
 * and the two edible plant parts follow. meat resolves a kind and tier to the registered item.
 */
package com.seldatec.feast;

import com.seldatec.block.ModBlocks;
import com.seldatec.item.ModItems;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.neoforge.registries.DeferredItem;

/**
 * Feast items, registered for every kind and tier, plus the seeds and edible parts of the realm crops.
 */
public final class FeastItems {
    /** [kind] -> tiers 1..maxTier */
    public static final Map<FeastKind, List<DeferredItem<Item>>> TIERED = new EnumMap<>(FeastKind.class);
    /** every tiered feast item */
    public static final List<DeferredItem<Item>> ALL = new ArrayList<>();

    public static final DeferredItem<Item> SPIRIT_LOTUS_SEEDS;
    public static final DeferredItem<Item> BLOODROOT_SEEDS;
    public static final DeferredItem<Item> SPIRIT_LOTUS_PETAL;
    public static final DeferredItem<Item> BLOODROOT;

    /** "Ancient" tier. */
    public static final int ANCIENT_TIER = 8;

    static {
        for (FeastKind kind : FeastKind.values()) {
            List<DeferredItem<Item>> list = new ArrayList<>();
            for (int tier = 1; tier <= kind.maxTier; tier++) {
                final int t = tier;
                // Tier 7 and above is epic, 4 to 6 rare, 2 to 3 uncommon and 1 common.
                Rarity rarity = t >= 7 ? Rarity.EPIC : t >= 4 ? Rarity.RARE : t >= 2 ? Rarity.UNCOMMON : Rarity.COMMON;
                // Registry names are the kind id, an underscore and the tier, e.g. "demon_soul_8"
                // for the ancient soul.
                DeferredItem<Item> item = ModItems.ITEMS.registerItem(kind.id + "_" + tier,
                        p -> new FeastItem(kind, t, FeastItem.eating(p.rarity(rarity), kind)));
                list.add(item);
                ALL.add(item);
            }
            TIERED.put(kind, list);
        }

        SPIRIT_LOTUS_SEEDS = ModItems.ITEMS.registerItem("spirit_lotus_seeds",
                p -> new BlockItem(ModBlocks.SPIRIT_LOTUS_CROP.get(), p.useItemDescriptionPrefix()));
        BLOODROOT_SEEDS = ModItems.ITEMS.registerItem("bloodroot_seeds",
                p -> new BlockItem(ModBlocks.BLOODROOT_CROP.get(), p.useItemDescriptionPrefix()));

        // Petals restore a quarter of maximum energy and 4 health; bloodroot below gives 15%
        // energy and 8 health.
        SPIRIT_LOTUS_PETAL = ModItems.ITEMS.registerItem("spirit_lotus_petal",
                p -> new PlantItem(0.25D, 4.0F, p));
        BLOODROOT = ModItems.ITEMS.registerItem("bloodroot",
                p -> new PlantItem(0.15D, 8.0F, p));
    }

    /**
     * Calling this forces the class to load, which runs the static registration block.
     */
    public static void init() {}

    public static Item meat(FeastKind kind, int tier) {
        List<DeferredItem<Item>> list = TIERED.get(kind);
        // The list index is the tier minus one after clamping into 1..size, so BEAST_MEAT asked
        // for ANCIENT_TIER 8 yields its tier 7 item and tier 0 yields tier 1.
        return list.get(Math.max(1, Math.min(list.size(), tier)) - 1).get();
    }

    private FeastItems() {}
}
