package com.seldatec.realm;

import com.seldatec.energy.EnergyAttachments;
import com.seldatec.energy.EnergyManager;
import com.seldatec.item.ModItems;
import com.seldatec.path.Path;
import com.seldatec.path.PathManager;
import com.seldatec.race.ModAttachments;
import com.seldatec.race.Race;
import com.seldatec.storage.Relics;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Realm keys per race: which realm is home, which item opens the way, the Makai toll for spirit
 * beasts, and the right-click travel logic.
 */
public final class RealmKeys {
    /** Channel ticks for a crossing to the home realm. */
    public static int NEAR_CHANNEL_TICKS = 60;
    /** Channel ticks for a crossing to the far realm. */
    public static int FAR_CHANNEL_TICKS = 160;
    /** Channel ticks for the way back out of a realm. */
    public static int RETURN_CHANNEL_TICKS = 80;

    /** Fraction of max energy for a near crossing. */
    public static double NEAR_ENERGY = 0.10;
    /** Fraction of max energy for a far crossing. */
    public static double FAR_ENERGY = 0.35;
    /** Cooldown after a near crossing, in ticks (1200 = 60s). */
    public static int NEAR_COOLDOWN_TICKS = 20 * 60;
    /** Cooldown after a far crossing, in ticks (6000 = 5 minutes). */
    public static int FAR_COOLDOWN_TICKS = 5 * 60 * 20;

    /** Materials paid per far crossing by key. <b>0 makes that route free.</b> */
    public static int FAR_MATERIALS = 2;

    private RealmKeys() {
    }

    /** The realm this player calls home, or null for races that have none. */
    public static Realm home(Player player) {
        Race race = ModAttachments.get(player);
        Path path = PathManager.of(player);
        // Races not listed return null and have no home realm.
        return switch (race) {
            case DEMON -> Realm.DEMON;
            case COSMIC_OFFICIAL -> Realm.SPIRIT;
            // Spirit beasts on the evil path call Makai home.
            case SPIRIT_BEAST -> path == Path.EVIL ? Realm.DEMON : Realm.SPIRIT;
            // Half-demon humans call Makai home.
            case AWARE_HUMAN -> path == Path.HALF_DEMON ? Realm.DEMON : Realm.SPIRIT;
            default -> null;
        };
    }

    /** The realm that is not {@code realm}. */
    public static Realm other(Realm realm) {
        // Any argument other than SPIRIT, including null, yields SPIRIT.
        return realm == Realm.SPIRIT ? Realm.DEMON : Realm.SPIRIT;
    }

    /** True when {@code realm} is {@code player}'s home realm - the near way. */
    public static boolean near(Player player, Realm realm) {
        // For a race with no home, every realm counts as the far way.
        return home(player) == realm;
    }

    /** The key item for {@code race}, or null when it has none. */
    public static Item keyFor(Race race) {
        return switch (race) {
            case DEMON -> ModItems.DEMON_BLOOD_CORE.get();
            case COSMIC_OFFICIAL -> ModItems.OFFICIALS_SEAL.get();
            case SPIRIT_BEAST -> ModItems.SPIRIT_BEAST_EGG.get();
            case AWARE_HUMAN -> ModItems.SPIRIT_AWAKENING_STONE.get();
            default -> null;
        };
    }

    public static String keyName(Race race) {
        return switch (race) {
            case DEMON -> "Demon Blood Core";
            case COSMIC_OFFICIAL -> "Official's Seal";
            case SPIRIT_BEAST -> "Spirit Beast Egg";
            case AWARE_HUMAN -> "Spirit Awakening Stone";
            default -> "race item";
        };
    }

    public static boolean isKey(ItemStack stack, Race race) {
        Item key = keyFor(race);
        // Empty stacks never count, and races without a key item never match.
        return key != null && !stack.isEmpty() && stack.is(key);
    }

    /** True if the player carries their race's key in the inventory or among their relics. */
    public static boolean hasKey(Player player) {
        Race race = ModAttachments.get(player);
        if (keyFor(race) == null) return false;
        Inventory inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            if (isKey(inv.getItem(i), race)) return true;
        }
        // The relic shelf counts too, so a stored key still opens the way.
        for (ItemStack s : Relics.shelf(player)) {
            if (isKey(s, race)) return true;
        }
        return false;
    }

    /** A toll: a fraction of max energy plus a number of Brimstone Shards. */
    public record Toll(double energy, int shards) {
    }

    /** The toll for a spirit beast standing in Makai, or null when none applies. */
    public static Toll makaiToll(Player player) {
        // Only spirit beasts standing in Makai owe a toll.
        if (ModAttachments.get(player) == Race.SPIRIT_BEAST && RealmManager.currentRealm(player) == Realm.DEMON) {
            boolean home = PathManager.of(player) == Path.EVIL;
            // Evil-path beasts treat Makai as home and pay 10% of max energy and 1 shard. Others
            // pay 35% and max(1, FAR_MATERIALS) shards, which is 2 by default and never less than
            // 1 even when FAR_MATERIALS is 0.
            return new Toll(home ? NEAR_ENERGY : FAR_ENERGY, home ? 1 : Math.max(1, FAR_MATERIALS));
        }
        return null;
    }

    private static int shards(Player player) {
        int n = 0;
        Inventory inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            // Only the inventory counts here, unlike RealmCosts, which also counts relics.
            if (s.is(ModItems.BRIMSTONE_SHARD.get())) n += s.getCount();
        }
        return n;
    }

    /** Null while the toll is affordable; otherwise a line naming the price. */
    public static String tollMissing(ServerPlayer player, Toll toll) {
        // The fraction is scaled by max energy. A max of 200 with a toll of 0.35 gives 70.
        double energy = toll.energy() * EnergyManager.maxEnergy(player);
        boolean energyOk = EnergyAttachments.getEnergy(player) >= energy;
        boolean shardsOk = shards(player) >= toll.shards();
        if (energyOk && shardsOk) return null;
        // The energy figure is rounded for display only. The check above uses the exact value.
        return "Makai's veil clings to spirit beasts. Tearing free costs " + Math.round(energy) + " energy and "
                + toll.shards() + " Brimstone Shard" + (toll.shards() == 1 ? "" : "s") + " (you have " + shards(player)
                + ").";
    }

    /** Takes the toll's energy and shards from the inventory. */
    public static void payToll(ServerPlayer player, Toll toll) {
        // Nothing is re-checked here, so tollMissing should return null first. Energy is clamped
        // at zero.
        double energy = toll.energy() * EnergyManager.maxEnergy(player);
        EnergyAttachments.setEnergy(player, Math.max(0.0, EnergyAttachments.getEnergy(player) - energy));
        int left = toll.shards();
        Inventory inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize() && left > 0; i++) {
            ItemStack s = inv.getItem(i);
            // Shards come from the inventory only, matching what shards() counts.
            if (s.is(ModItems.BRIMSTONE_SHARD.get())) {
                int take = Math.min(left, s.getCount());
                s.shrink(take);
                left -= take;
            }
        }
    }

    /** The key route of {@code race} into {@code realm}, or null. */
    public static RealmRoute routeTo(Race race, Realm realm) {
        // The first key route for the race into the realm wins.
        for (RealmRoute route : RealmRoute.forRace(race)) {
            if (route.getMethod() == RealmRoute.Method.KEY && route.getRealm() == realm) return route;
        }
        return null;
    }

    /**
     * Key use: outside a realm, go home (sneaking: the other realm); inside a realm, head back
     * (sneaking: cross to the other realm).
     */
    public static void use(ServerPlayer player, boolean sneaking) {
        Realm home = home(player);
        // Races without a home realm get no response from their key.
        if (home == null) return;
        Realm here = RealmManager.currentRealm(player);
        if (here == null) {
            go(player, sneaking ? other(home) : home);
        } else if (!sneaking) {
            RealmManager.startReturn(player);
        } else {
            // The far jump is relative to the current realm, not the home realm. A demon standing
            // in Reikai who sneaks crosses to Makai.
            go(player, other(here));
        }
    }

    /** Starts the channel along the player's key route into {@code realm}. */
    public static boolean go(ServerPlayer player, Realm realm) {
        RealmRoute route = routeTo(ModAttachments.get(player), realm);
        if (route == null) {
            player.sendOverlayMessage(Component.literal("Your kind has no key to the realms."));
            return false;
        }
        return RealmManager.startChannel(player, route);
    }

    /** How the key is used, or empty for races without a home realm. */
    public static String summary(Player player) {
        Realm home = home(player);
        if (home == null) return "";
        return "Right-click: " + shortName(home) + " (your home realm, the near way). Sneak + right-click: "
                + shortName(other(home)) + " (the far way). Inside a realm, right-click leads home.";
    }

    public static String shortName(Realm realm) {
        // Any value other than SPIRIT, including null, is named Makai.
        return realm == Realm.SPIRIT ? "Reikai" : "Makai";
    }
}
