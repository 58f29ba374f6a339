/*
 * Gives race crafting materials for race-mob kills. Each death asks KillCredit for a credited
 * player, maps the mob's race to a material, and skips partner and minion mobs. It then rolls a
 * count and drops that stack where the mob died: bosses always drop 1 to 3, and other mobs drop
 * with DROP_CHANCE.
 */
package com.seldatec.materials;

import com.seldatec.entity.HakushoMob;
import com.seldatec.item.ModItems;
import com.seldatec.mob.KillCredit;
import com.seldatec.mob.TierMobs;
import com.seldatec.race.Race;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

/** Race-mob kills credited to a player drop race crafting materials where the mob died. */
@EventBusSubscriber(modid = "seldatec")
public final class MaterialEvents {
    private MaterialEvents() {}

    /** Chance a slain race mob drops a material (bosses always do, more). */
    public static double DROP_CHANCE = 0.35;

    /**
     * HUMAN maps to null, which onDeath treats as "no material" and returns before any roll.
     */
    private static Item materialFor(Race race) {
        return switch (race) {
            case DEMON -> ModItems.DEMON_HORN.get();
            case SPIRIT_BEAST -> ModItems.WILD_PELT.get();
            case AWARE_HUMAN -> ModItems.OFUDA_SCRAP.get();
            case COSMIC_OFFICIAL -> ModItems.SEAL_FRAGMENT.get();
            case HUMAN -> null;
        };
    }

    @SubscribeEvent
    static void onDeath(LivingDeathEvent event) {
        LivingEntity dead = event.getEntity();
        ServerPlayer killer = KillCredit.killer(event);
        // Client-side deaths and deaths with no credited player stop here, before any random roll.
        if (!(dead.level() instanceof ServerLevel level) || killer == null) return;

        Race race = TierMobs.raceOf(dead);
        Item item = race == null
            ? null : materialFor(race);
        if (item == null) return;

        boolean boss = false;
        if (dead instanceof HakushoMob hm) {
            if (hm.getPartnerOf() != null || hm.isMinion()) return; // not a wild kill
            boss = hm.getKind().isBoss();
        }
        // Clamps the tier to 1..7, so 0 reads as 1 and 9 as 7. Only the tier >= 4 check below uses
        // it.
        int tier = Math.max(1, Math.min(7, TierMobs.tierOf(dead)));
        RandomSource random = level.getRandom();
        int count = 0;
        // Example for a non-boss tier 5 mob: a roll of 0.2 is below 0.35, then nextBoolean true
        // gives 2. A tier 3 mob can only ever drop 1.
        if (boss) count = 1 + random.nextInt(3);                  // 1-3
        else if (random.nextDouble() < DROP_CHANCE)
            count = 1 + (tier >= 4 && random.nextBoolean() ? 1 : 0); // 1, sometimes 2 from tier 4 up

        if (count <= 0) return;
        ItemEntity drop = new ItemEntity(level, dead.getX(), dead.getY() + 0.5, dead.getZ(),
            new ItemStack(item, count));
        // Adds a random sideways scatter of up to ±0.1 per axis and a fixed upward pop of 0.25.
        drop.setDeltaMovement((random.nextDouble() - 0.5) * 0.2, 0.25, (random.nextDouble() - 0.5) * 0.2);
        level.addFreshEntity(drop);
    }

}
