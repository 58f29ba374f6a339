package com.seldatec.artifact;

import com.seldatec.entity.HakushoMob;
import com.seldatec.entity.MobKind;
import com.seldatec.mob.KillCredit;
import com.seldatec.mob.TierMobs;
import com.seldatec.race.Race;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.registries.DeferredItem;

/**
 * Artifact drops on player kills of non-human race mobs.
 * Regular mob: its race's common pool at CHANCE_PER_TIER x tier (tier 1-7).
 * Named boss: its own signature at the boss rate, or the common pool at
 * triple chance when it has none. Ancient demon: the "ancient" signature at
 * the ancient rate. Partners and minions drop nothing.
 */
@EventBusSubscriber(modid = "seldatec")
public final class ArtifactDrops {

    /** Roll per tier point: tier 7 comes to 8.4%. */
    public static double CHANCE_PER_TIER = 0.012;

    /** Named bosses: 25%. */
    public static double BOSS_CHANCE = 0.25;

    /** Ancient demons: 20%. */
    public static double ANCIENT_CHANCE = 0.20;

    private ArtifactDrops() {}

    @SubscribeEvent
    static void onCommands(RegisterCommandsEvent event) {
        ArtifactCommand.register(event.getDispatcher());
    }

    /**
     * This looks the item up by registry path and returns null when no entry matches.
     */
    private static Item item(String id) {
        for (DeferredItem<Item> h : ArtifactList.ALL) {
            if (h.getId().getPath().equals(id)) return h.get();
        }
        return null;
    }

    /** The signature bound to a boss source string (a mob id or "ancient"). */
    private static String signature(String source) {
        // The first def with a matching source wins. A null result means the boss has no
        // signature.
        for (ArtifactDef d : ArtifactList.DEFS.values()) {
            if (d.source().equals(source)) return d.id();
        }
        return null;
    }

    @SubscribeEvent
    static void onDeath(LivingDeathEvent event) {
        LivingEntity dead = event.getEntity();
        ServerPlayer killer = KillCredit.killer(event);
        // A drop needs a player who gets credit for the kill and a server-side level.
        if (!(dead.level() instanceof ServerLevel level) || killer == null) return;
        Race race = TierMobs.raceOf(dead);
        if (race == null || race == Race.HUMAN) return;
        // The tier is clamped to 1-7. A regular tier 7 mob rolls at 0.012 x 7 = 8.4%.
        int tier = Math.max(1, Math.min(7, TierMobs.tierOf(dead)));
        RandomSource random = level.getRandom();

        // Pick what may drop and at what chance.
        String drop = null;
        double chance = CHANCE_PER_TIER * tier;
        boolean common = true;
        if (dead instanceof HakushoMob hakusho) {
            // Partners and minions never drop.
            if (hakusho.getPartnerOf() != null || hakusho.isMinion()) return;
            MobKind kind = hakusho.getKind();
            if (kind.isAncientDemon()) {
                // A null signature falls through to the null check below, so the ancient demon
                // drops nothing.
                drop = signature("ancient");
                chance = ANCIENT_CHANCE;
                common = false;
            } else if (kind.isBoss()) {
                String sig = signature(kind.id);
                if (sig != null) {
                    drop = sig;
                    chance = BOSS_CHANCE;
                    common = false;
                } else {
                    // No signature for this boss: a triple-chance common roll.
                    chance *= 3.0;
                }
            }
        }
        if (common) {
            // Common pool: this race's finds at or below the mob's tier.
            List<ArtifactDef> pool = new ArrayList<>();
            for (ArtifactDef d : ArtifactList.DEFS.values()) {
                // A def qualifies only when its source matches this race exactly and its minTier
                // does not exceed the mob's tier.
                if (d.source().equals("race:" + race.getId()) && d.minTier() <= tier) pool.add(d);
            }
            // If the race has no finds at this tier, nothing drops and no chance is rolled.
            if (pool.isEmpty()) return;
            // The item is picked uniformly from the pool before the drop chance is rolled.
            drop = pool.get(random.nextInt(pool.size())).id();
        }
        Item found = drop == null ? null : item(drop);
        // An unregistered id or a failed roll drops nothing.
        if (found == null || random.nextDouble() >= chance) return;
        ItemEntity dropEntity = new ItemEntity(level, dead.getX(), dead.getY() + 0.5, dead.getZ(),
                new ItemStack(found));
        dropEntity.setDeltaMovement(
                (random.nextDouble() - 0.5) * 0.2, 0.3, (random.nextDouble() - 0.5) * 0.2);
        level.addFreshEntity(dropEntity);
    }
}
