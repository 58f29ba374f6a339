package com.seldatec.mob;

import com.seldatec.entity.HakushoMob;
import com.seldatec.race.Race;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/** Race mob behaviour: command registration, dropping targets they should
 *  ignore, and per-race on-hit powers by tier. */
@EventBusSubscriber(modid = "seldatec")
public final class MobEvents {
    private MobEvents() {}

    @SubscribeEvent
    static void onRegisterCommands(RegisterCommandsEvent event) {
        MobCommand.register(event.getDispatcher());
    }

    @SubscribeEvent
    static void onEntityTick(EntityTickEvent.Post event) {
        Entity entity = event.getEntity();
        // Each entity is checked only every 6th tick and only on the server.
        if (entity.tickCount % 6 != 0 || !(entity.level() instanceof ServerLevel)) return;
        Race race = TierMobs.raceOf(entity);
        if (race == null) return;

        // Drop any target the mob is supposed to ignore.
        if (entity instanceof Mob m
            && m.getTarget() instanceof Player p && HakushoMob.ignores(m, p)) {
            m.setTarget(null);
            // The last-hurt mob is cleared too, so retaliation targeting cannot pick the ignored
            // player straight back up.
            m.setLastHurtByMob(null);
        }
    }

    /** Race mobs add tier-based powers to their blows; a mob that ignores
     *  the player it hits deals no damage at all. */
    @SubscribeEvent
    static void onIncomingDamage(LivingIncomingDamageEvent event) {
        Entity attacker = event.getSource().getEntity();
        if (attacker == null) return;
        Race race = TierMobs.raceOf(attacker);
        int tier = TierMobs.tierOf(attacker);
        // Untiered mobs get no powers and skip the ignore check as well.
        if (race == null || tier <= 0) return;

        var victim = event.getEntity();

        // A mob that ignores this player doesn't hurt it.
        if (attacker instanceof Mob m && victim instanceof Player pl
            && HakushoMob.ignores(m, pl)) {
            // Cancelling drops the damage entirely, and the race powers below are never applied.
            event.setCanceled(true);
            return;
        }
        // Race powers from tier 3 (cosmic officials from tier 4).
        switch (race) {
            case DEMON -> {
                // Burns for 40 + 20 × tier ticks; for example, tier 3 gives 100 ticks (5s).
                if (tier >= 3) victim.setRemainingFireTicks(40 + tier * 20);
            }
            case AWARE_HUMAN -> { if (tier >= 3) event.setAmount(event.getAmount() * 1.2f); }
            case SPIRIT_BEAST -> {
                if (tier >= 3 && attacker instanceof LivingEntity l) {
                    // The heal is 20% of the incoming amount, taken before armor reduction
                    // applies.
                    l.heal(event.getAmount() * 0.2f); // lifesteal
                }
            }
            case COSMIC_OFFICIAL -> { if (tier >= 4) event.setAmount(event.getAmount() * 1.15f); }
            case HUMAN -> {}
        }
    }
}
