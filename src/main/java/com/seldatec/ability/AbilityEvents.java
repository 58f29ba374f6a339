package com.seldatec.ability;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** Ability commands, flare combat damage and per-player upkeep. */
@EventBusSubscriber(modid = "seldatec")
public final class AbilityEvents {

    private AbilityEvents() {}

    @SubscribeEvent
    static void onRegisterCommands(RegisterCommandsEvent event) {
        AbilityCommand.register(event.getDispatcher());
    }

    /** Flare combat hit: for a flaring attacker, amplify damage dealt by the
        bonus from {@link AbilityAura#flareBonus}. */
    @SubscribeEvent
    static void onIncomingDamage(LivingIncomingDamageEvent event) {
        var src = event.getSource();
        // getEntity is the causing entity, so a flaring player's projectiles also get the bonus.
        // Damage not caused by a player is ignored.
        if (!(src.getEntity() instanceof ServerPlayer p)) return;
        LivingEntity target = event.getEntity();
        if (target == p) return; // no bonus on self-damage
        double bonus = AbilityAura.flareBonus(p, target);
        // 10 damage with a 0.08 bonus becomes 10.8. Half bonus (0.04) gives 10.4.
        if (bonus > 0) event.setAmount((float) (event.getAmount() * (1.0 + bonus)));
    }

    /** Per-second upkeep of the active form and the flare, plus the aura's
        tick cadence. */
    @SubscribeEvent
    static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer p)
                || !(p.level() instanceof ServerLevel lvl)) return;
        // Once every 20 ticks at phase 10. Form upkeep runs before flare upkeep within the same
        // second.
        if (p.tickCount % 20 == 10) {
            TransformManager.tickSecond(p);
            AbilityAura.tickSecond(p);
        }
        // Every 4 ticks at phase 2. AbilityAura.tick is currently a no-op.
        if (p.tickCount % 4 == 2) AbilityAura.tick(lvl, p);
    }
}
