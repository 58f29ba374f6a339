package com.seldatec.feast;

import com.seldatec.entity.HakushoMob;
import com.seldatec.mob.KillCredit;
import com.seldatec.mob.TierMobs;
import com.seldatec.race.Race;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

/**
 * Feast drops on player kills: demons drop demon meat, spirit beasts drop beast meat, and any race may drop a
 * soul, tiered by the mob's tier. Bosses always drop; ancient demons always drop ancient meat and an ancient soul.
 */
@EventBusSubscriber(modid = "seldatec")
public final class FeastEvents {

    /* Per-category drop chances. */
    public static double DEMON_MEAT_CHANCE = 0.40D;
    /**
     * Each chance is compared as nextDouble() < chance, so 0 never drops and 1 always drops.
     */
    public static double BEAST_MEAT_CHANCE = 0.40D;
    public static double DEMON_SOUL_CHANCE = 0.25D;
    public static double BEAST_SOUL_CHANCE = 0.15D;
    public static double OFFICIAL_SOUL_CHANCE = 0.25D;
    public static double OTHER_SOUL_CHANCE = 0.10D;

    private FeastEvents() {}

    @SubscribeEvent
    static void onDeath(LivingDeathEvent event) {
        LivingEntity dead = event.getEntity();
        // Drops are only spawned on the server.
        if (!(dead.level() instanceof ServerLevel level)) return;
        ServerPlayer killer = KillCredit.killer(event);
        // Only kills credited to a player drop anything.
        if (killer == null) return;
        Race race = TierMobs.raceOf(dead);
        // Mobs without a race drop nothing, not even a soul.
        if (race == null) return;

        boolean bossKill = false;
        if (dead instanceof HakushoMob mob) {
            // Partners and minions drop nothing.
            if (mob.getPartnerOf() != null || mob.isMinion()) return;
            if (mob.getKind().isAncientDemon()) {
                // Ancient demons always drop ancient meat and an ancient soul.
                RandomSource rng = level.getRandom();
                // Tier 8 is reached only here, as 1 or 2 pieces. The return skips the regular
                // tiered rolls below.
                drop(level, dead, new ItemStack(FeastItems.meat(FeastKind.DEMON_MEAT, FeastItems.ANCIENT_TIER), 1 + rng.nextInt(2)));
                drop(level, dead, new ItemStack(FeastItems.meat(FeastKind.SOUL, FeastItems.ANCIENT_TIER)));
                return;
            }
            // A boss skips both chance rolls and always drops.
            bossKill = mob.getKind().isBoss();
        }

        // Clamped to 1..7 so regular kills never give ancient tier 8, e.g. tierOf 0 gives 1 and 9
        // gives 7.
        int tier = Math.max(1, Math.min(7, TierMobs.tierOf(dead)));
        RandomSource random = level.getRandom();

        // Meat follows the race of the creature
        FeastKind meatKind = race == Race.DEMON ? FeastKind.DEMON_MEAT
                : race == Race.SPIRIT_BEAST ? FeastKind.BEAST_MEAT : null;
        // Only demons and spirit beasts drop meat. Bosses drop 1 or 2 pieces, others 1.
        if (meatKind != null
                && (bossKill || random.nextDouble() < (race == Race.DEMON ? DEMON_MEAT_CHANCE : BEAST_MEAT_CHANCE))) {
            drop(level, dead, new ItemStack(FeastItems.meat(meatKind, tier), bossKill ? 1 + random.nextInt(2) : 1));
        }

        // Any race can drop a soul.
        double soulChance = race == Race.DEMON ? DEMON_SOUL_CHANCE
                : race == Race.SPIRIT_BEAST ? BEAST_SOUL_CHANCE
                : race == Race.COSMIC_OFFICIAL ? OFFICIAL_SOUL_CHANCE : OTHER_SOUL_CHANCE;
        // Rolled apart from the meat, so one kill can drop both.
        if (bossKill || random.nextDouble() < soulChance) {
            drop(level, dead, new ItemStack(FeastItems.meat(FeastKind.SOUL, tier)));
        }
    }

    private static void drop(ServerLevel level, LivingEntity at, ItemStack stack) {
        // Spawned half a block up with an upward pop and a horizontal push of at most 0.1 each
        // way.
        ItemEntity drop = new ItemEntity(level, at.getX(), at.getY() + 0.5D, at.getZ(), stack);
        drop.setDeltaMovement((level.getRandom().nextDouble() - 0.5D) * 0.2D, 0.25D,
                (level.getRandom().nextDouble() - 0.5D) * 0.2D);
        level.addFreshEntity(drop);
    }
}
