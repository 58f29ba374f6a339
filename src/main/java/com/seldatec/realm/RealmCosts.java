package com.seldatec.realm;

import com.seldatec.item.ModItems;
import com.seldatec.storage.Relics;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Item costs of each crossing. Items are counted in the inventory and in {@link Relics}; key routes
 * cost materials only on the far way ({@link RealmKeys#FAR_MATERIALS}).
 */
public final class RealmCosts {
    /** Master switch; when false every crossing is free. */
    public static boolean ENABLED = true;

    /**
     * One required item: {@code count} stacks' worth matching {@code match}. {@code consume} means they
     * are used up on crossing rather than merely carried.
     */
    public record Cost(Predicate<ItemStack> match, int count, boolean consume, String label) {
    }

    /** Fixed costs for routes that are not key routes. */
    private static final Map<RealmRoute, List<Cost>> FIXED = new EnumMap<>(RealmRoute.class);

    static {
        // Humans entering Makai pay 1 Demon Gate Shard and 2 Brimstone Shards, both used up.
        FIXED.put(RealmRoute.HUMAN_TO_DEMON, List.of(
                item(ModItems.DEMON_GATE_SHARD, 1, true, "Demon Gate Shard"),
                item(ModItems.BRIMSTONE_SHARD, 2, true, "Brimstone Shard")));
    }

    private RealmCosts() {
    }

    /**
     * The supplier is resolved inside the predicate at test time, not when the Cost is built. This
     * lets the static table be filled before items are registered.
     */
    private static Cost item(Supplier<? extends Item> item, int count, boolean consume, String label) {
        return new Cost(itemStack -> itemStack.is(item.get()), count, consume, label);
    }

    /** The costs of {@code route} for {@code player}; empty when nothing is owed. */
    public static List<Cost> costs(Player player, RealmRoute route) {
        // Read on every call, so flipping ENABLED takes effect immediately.
        if (!ENABLED) return List.of();
        if (route.getMethod() == RealmRoute.Method.KEY) {
            // Key routes are free the near way; the far way costs the target realm's material.
            if (route.isNear(player) || RealmKeys.FAR_MATERIALS <= 0) return List.of();
            // Any realm other than SPIRIT is charged Brimstone Shards.
            return List.of(route.getRealm() == Realm.SPIRIT
                    ? item(ModItems.SPIRIT_CRYSTAL, RealmKeys.FAR_MATERIALS, true, "Spirit Crystal")
                    : item(ModItems.BRIMSTONE_SHARD, RealmKeys.FAR_MATERIALS, true, "Brimstone Shard"));
        }
        // Routes with no entry in FIXED cost nothing.
        return FIXED.getOrDefault(route, List.of());
    }

    private static int inInventory(Player player, Predicate<ItemStack> match) {
        int n = 0;
        Inventory inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            // Sums item units, not stacks, which is what count is compared against.
            if (!s.isEmpty() && match.test(s)) n += s.getCount();
        }
        return n;
    }

    /** Total held of a cost's item across inventory and relics. */
    public static int have(Player player, Cost cost) {
        return inInventory(player, cost.match()) + Relics.count(player, cost.match());
    }

    /** Null while affordable; otherwise a line naming what is still needed. */
    public static String missing(ServerPlayer player, RealmRoute route) {
        List<String> lacking = new java.util.ArrayList<>();
        for (Cost c : costs(player, route)) {
            if (have(player, c) < c.count()) lacking.add(c.count() + "x " + c.label());
        }
        // For example: "You still need: 2x Brimstone Shard."
        return lacking.isEmpty() ? null : "You still need: " + String.join(", ", lacking) + ".";
    }

    /** Spends the consumed costs: inventory first, then relics. */
    public static void consume(ServerPlayer player, RealmRoute route) {
        // Affordability is not checked here, so missing should return null first.
        for (Cost c : costs(player, route)) {
            // Carried costs are only required to be held and are never removed.
            if (!c.consume()) continue;
            int left = c.count();
            Inventory inv = player.getInventory();
            for (int i = 0; i < inv.getContainerSize() && left > 0; i++) {
                ItemStack s = inv.getItem(i);
                if (!s.isEmpty() && c.match().test(s)) {
                    int take = Math.min(left, s.getCount());
                    s.shrink(take);
                    left -= take;
                }
            }
            // Relics pay only the remainder the inventory could not cover.
            if (left > 0) Relics.take(player, c.match(), left);
        }
    }

    /** Human-readable cost line, empty when there is nothing to pay. */
    public static String describe(Player player, RealmRoute route) {
        List<Cost> list = costs(player, route);
        if (list.isEmpty()) return "";
        List<String> parts = new java.util.ArrayList<>();
        for (Cost c : list) {
            // For example: "Needs: 1x Demon Gate Shard (used up), 2x Brimstone Shard (used up)."
            parts.add(c.count() + "x " + c.label() + (c.consume() ? " (used up)" : " (carried)"));
        }
        return "Needs: " + String.join(", ", parts) + ".";
    }
}
