package com.seldatec.evolution;

import com.seldatec.ModSounds;
import com.seldatec.block.ModBlocks;
import com.seldatec.entity.Grudges;
import com.seldatec.item.ModItems;
import com.seldatec.item.RiteFocusItem;
import com.seldatec.mob.TierMobs;
import com.seldatec.race.ModAttachments;
import com.seldatec.race.Race;
import com.seldatec.realm.Realm;
import com.seldatec.realm.RealmKeys;
import com.seldatec.realm.RealmManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Evolution rites: leaving tier 3 and leaving tier 6 also need one. At an altar circle in the home
 * realm (Spirit Altar ringed with Ghost Candles, or Blood Altar with Hellfire Braziers, four ring
 * pieces 3 blocks out N/S/E/W), the race's focus is used on the altar with the offering in the
 * pack; the challengers it calls must be slain within 4 minutes without leaving the circle.
 * A finished rite is a "rite_<tier>" entry in the synced trial tally, so evolving clears it.
 */
@EventBusSubscriber(modid = "seldatec")
public final class Rites {

    private Rites() {}

    /** Time to slay the challengers, in ticks (4 minutes). */
    private static final int TIME_TICKS = 4 * 60 * 20;
    /** The circle's ground: this far from the altar's centre, across and up or down. */
    private static final double CIRCLE_RADIUS = 5.0, CIRCLE_HEIGHT = 3.0;
    /** Ring pieces stand this many blocks out from the altar. */
    private static final int RING = 3;

    /** A rite under way: where, until when, and the challengers it called. */
    private record Rite(ServerLevel level, BlockPos altar, long deadline, List<Mob> challengers) {}

    private static final Map<UUID, Rite> ACTIVE = new ConcurrentHashMap<>();

    /** Drops every rite under way (server start and stop). */
    public static void clearAll() {
        ACTIVE.clear();
    }

    /** A rite is due when leaving tier 3 or tier 6, and only while there is a step to take. */
    public static boolean due(Player player) {
        int tier = ModAttachments.getTier(player);
        return (tier == 3 || tier == 6) && EvolutionManager.requirement(player).isPresent();
    }

    /** True when no rite is due, or this tier's rite is done. */
    public static boolean done(Player player) {
        return !due(player) || EvolutionAttachments.getKills(player).containsKey(key(ModAttachments.getTier(player)));
    }

    private static String key(int tier) {
        return "rite_" + tier;
    }

    public static String riteName(Race race) {
        return switch (race) {
            case DEMON -> "Blood Rite";
            case SPIRIT_BEAST -> "Moon Rite";
            case AWARE_HUMAN -> "Rite of Awakening";
            case COSMIC_OFFICIAL -> "Rite of Office";
            case HUMAN -> "Rite";
        };
    }

    private static String focusName(Race race) {
        return switch (race) {
            case DEMON -> "Soul Offering";
            case SPIRIT_BEAST -> "Blood Moon Fang";
            case AWARE_HUMAN -> "Seer's Lens";
            case COSMIC_OFFICIAL -> "Magistrate's Writ";
            case HUMAN -> "rite focus";
        };
    }

    /** Offerings the rite takes from the pack: 2, or 4 for the final rite (leaving tier 6). */
    private static int offering(Player player) {
        return ModAttachments.getTier(player) >= 6 ? 4 : 2;
    }

    /** Makai rites use the Blood Altar; every other home (Reikai) the Spirit Altar. */
    private static boolean makai(Player player) {
        return RealmKeys.home(player) == Realm.DEMON;
    }

    /** The rite in one line, for the trial text and the Evolve tab. */
    public static String howTo(Player player) {
        boolean makai = makai(player);
        return riteName(ModAttachments.get(player)) + ": use your " + focusName(ModAttachments.get(player))
                + (makai ? " on a Blood Altar ringed by 4 Hellfire Braziers in Makai, "
                        : " on a Spirit Altar ringed by 4 Ghost Candles in Reikai, ")
                + offering(player) + (makai ? " Brimstone Shards" : " Spirit Crystals")
                + " in your pack; slay its challengers within 4 minutes.";
    }

    /**
     * Begin the rite at {@code altar} with {@code focus} in hand. Returns null when it began,
     * otherwise what is missing. Nothing is taken unless it begins.
     */
    public static String begin(ServerPlayer player, BlockPos altar, ItemStack focus) {
        if (!(focus.getItem() instanceof RiteFocusItem item)) return "That is no rite focus.";
        Race race = ModAttachments.get(player);
        if (item.race() != race) {
            return "The " + focusName(item.race()) + " answers only " + item.race().getDisplayName() + "s.";
        }
        if (!due(player)) return "No rite is due at your tier. The Evolve tab of the K menu shows when one is.";
        if (done(player)) return "Your rite for this tier is already done.";
        if (ACTIVE.containsKey(player.getUUID())) return "Your rite is already under way. Slay its challengers.";

        boolean makai = makai(player);
        Realm home = makai ? Realm.DEMON : Realm.SPIRIT;
        if (RealmManager.currentRealm(player) != home || !(player.level() instanceof ServerLevel level)) {
            return "A rite is held in your home realm, " + home.getDisplayName() + ".";
        }
        Block altarBlock = (makai ? ModBlocks.BLOOD_ALTAR : ModBlocks.SPIRIT_ALTAR).get();
        Block ringBlock = (makai ? ModBlocks.HELLFIRE_BRAZIER : ModBlocks.GHOST_CANDLE).get();
        String altarName = makai ? "Blood Altar" : "Spirit Altar";
        String ringName = makai ? "Hellfire Brazier" : "Ghost Candle";
        if (!level.getBlockState(altar).is(altarBlock)) return "Use the focus on a " + altarName + ".";

        // The four ring pieces, at the altar's height, 3 blocks out.
        List<String> missing = new ArrayList<>();
        if (!level.getBlockState(altar.offset(0, 0, -RING)).is(ringBlock)) missing.add("north");
        if (!level.getBlockState(altar.offset(0, 0, RING)).is(ringBlock)) missing.add("south");
        if (!level.getBlockState(altar.offset(RING, 0, 0)).is(ringBlock)) missing.add("east");
        if (!level.getBlockState(altar.offset(-RING, 0, 0)).is(ringBlock)) missing.add("west");
        if (!missing.isEmpty()) {
            return "The circle is unfinished: " + (4 - missing.size()) + " of 4 " + ringName + "s. Missing 3 blocks "
                    + String.join(", ", missing) + " of the altar.";
        }
        if (race == Race.SPIRIT_BEAST && !level.canSeeSky(altar.above())) {
            return "The Moon Rite is held under the open sky.";
        }
        if (!inCircle(player, level, altar)) return "Stand inside the circle to begin the rite.";

        Item offer = (makai ? ModItems.BRIMSTONE_SHARD : ModItems.SPIRIT_CRYSTAL).get();
        int need = offering(player);
        int have = count(player, offer);
        if (have < need) {
            return "The " + riteName(race) + " needs " + need + (makai ? " Brimstone Shards" : " Spirit Crystals")
                    + " in your pack (you have " + have + ").";
        }

        // Paid: the offering and the focus itself.
        take(player, offer, need);
        focus.shrink(1);

        // The challengers: the trial's own foes, of the player's tier, at the circle's corners.
        List<Race> foes = EvolutionRules.victimRaces(player);
        int tier = ModAttachments.getTier(player);
        int n = tier >= 6 ? 4 : 3;
        List<Mob> challengers = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            Race foe = foes.get(ThreadLocalRandom.current().nextInt(foes.size()));
            int dx = (i & 1) == 0 ? 2 : -2, dz = (i & 2) == 0 ? 2 : -2;
            Mob mob = TierMobs.spawn(level, foe, tier, Vec3.atBottomCenterOf(altar.offset(dx, 0, dz)));
            if (mob == null) continue;
            // A challenger hunts the player even where the race rule would leave them alone.
            Grudges.provoke(mob, player);
            mob.setTarget(player);
            challengers.add(mob);
        }
        ACTIVE.put(player.getUUID(), new Rite(level, altar, level.getGameTime() + TIME_TICKS, challengers));

        level.sendParticles(makai ? ParticleTypes.FLAME : ParticleTypes.SOUL_FIRE_FLAME,
                altar.getX() + 0.5, altar.getY() + 1.0, altar.getZ() + 0.5, 40, RING, 0.3, RING, 0.02);
        player.sendSystemMessage(Component.literal("The " + riteName(race) + " begins. Slay its "
                + challengers.size() + " challengers within 4 minutes, and do not leave the circle.")
                .withStyle(ChatFormatting.GOLD));
        return null;
    }

    @SubscribeEvent
    static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player.tickCount % 10 != 0) return;
        Rite rite = ACTIVE.get(player.getUUID());
        if (rite == null) return;
        // Dying, changing realm or stepping off the circle all break it.
        if (!player.isAlive() || !inCircle(player, rite.level(), rite.altar())) {
            fail(player, rite, (player.isAlive() ? "You left the circle" : "You fell") + ". The "
                    + riteName(ModAttachments.get(player)) + " is broken.");
            return;
        }
        int left = 0;
        for (Mob mob : rite.challengers()) if (mob.isAlive()) left++;
        if (left == 0) {
            complete(player);
            return;
        }
        long ticks = rite.deadline() - rite.level().getGameTime();
        if (ticks <= 0) {
            fail(player, rite, "Time ran out. The " + riteName(ModAttachments.get(player)) + " is broken.");
        } else if (player.tickCount % 20 == 0) {
            long s = ticks / 20;
            player.sendOverlayMessage(Component.literal(riteName(ModAttachments.get(player)) + ": " + left
                    + " challenger" + (left == 1 ? "" : "s") + " left, " + s / 60 + ":" + String.format("%02d", s % 60)));
        }
    }

    /** Logging out breaks a rite under way. */
    @SubscribeEvent
    static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        Rite rite = ACTIVE.remove(event.getEntity().getUUID());
        if (rite != null) for (Mob mob : rite.challengers()) if (mob.isAlive()) mob.discard();
    }

    private static void complete(ServerPlayer player) {
        ACTIVE.remove(player.getUUID());
        Map<String, Integer> kills = new HashMap<>(EvolutionAttachments.getKills(player));
        kills.put(key(ModAttachments.getTier(player)), 1);
        EvolutionAttachments.setKills(player, kills);
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(), ModSounds.EVOLVE.get(), SoundSource.PLAYERS, 1f, 1.4f);
        player.sendSystemMessage(Component.literal("The " + riteName(ModAttachments.get(player)) + " is complete.")
                .withStyle(ChatFormatting.GOLD));
        EvolutionManager.notifyIfReady(player);
    }

    /** The challengers still standing fade; the offering and focus are not returned. */
    private static void fail(ServerPlayer player, Rite rite, String why) {
        ACTIVE.remove(player.getUUID());
        for (Mob mob : rite.challengers()) if (mob.isAlive()) mob.discard();
        player.sendSystemMessage(Component.literal(why).withStyle(ChatFormatting.RED));
    }

    private static boolean inCircle(Player player, ServerLevel level, BlockPos altar) {
        double dx = player.getX() - (altar.getX() + 0.5), dz = player.getZ() - (altar.getZ() + 0.5);
        return player.level() == level && dx * dx + dz * dz <= CIRCLE_RADIUS * CIRCLE_RADIUS
                && Math.abs(player.getY() - altar.getY()) <= CIRCLE_HEIGHT;
    }

    private static int count(Player player, Item item) {
        int n = 0;
        Inventory inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (s.is(item)) n += s.getCount();
        }
        return n;
    }

    private static void take(Player player, Item item, int amount) {
        Inventory inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize() && amount > 0; i++) {
            ItemStack s = inv.getItem(i);
            if (s.is(item)) {
                int t = Math.min(amount, s.getCount());
                s.shrink(t);
                amount -= t;
            }
        }
    }
}
