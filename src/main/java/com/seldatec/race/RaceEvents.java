/*
 * Connects the race system to game events. It registers the race, energy, evolution and stat
 * commands, reapplies race effects when a player logs in, respawns or changes dimension, and feeds
 * combat and kills into energy and evolution. A per-player tick handler spreads periodic work over
 * staggered intervals so the heavier calls do not all land on the same tick.
 */
package com.seldatec.race;

import com.seldatec.energy.EnergyCommand;
import com.seldatec.energy.EnergyManager;
import com.seldatec.entity.HakushoMob;
import com.seldatec.evolution.EvolutionCommand;
import com.seldatec.evolution.EvolutionManager;
import com.seldatec.mob.FairFight;
import com.seldatec.mob.KillCredit;
import com.seldatec.stats.StatCommand;
import com.seldatec.stats.StatManager;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "seldatec")
public final class RaceEvents {
    private RaceEvents() {}

    @SubscribeEvent
    static void onRegisterCommands(RegisterCommandsEvent event) {
        RaceCommand.register(event.getDispatcher());
        EnergyCommand.register(event.getDispatcher());
        EvolutionCommand.register(event.getDispatcher());
        StatCommand.register(event.getDispatcher());
    }

    /**
     * Reapplying here makes the player's current entity carry race effects such as the scale
     * modifier after each of these events.
     */
    @SubscribeEvent
    static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            RaceManager.applyRaceEffects(player);
        }
    }

    @SubscribeEvent
    static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            RaceManager.applyRaceEffects(player);
        }
    }

    @SubscribeEvent
    static void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            RaceManager.applyRaceEffects(player);
        }
    }

    @SubscribeEvent
    static void onDamageDealt(LivingDamageEvent.Post event) {
        // Skips self-damage; the source's entity must be a server player hitting something else.
        if (event.getSource().getEntity() instanceof ServerPlayer player && event.getEntity() != player) {
            // Only fair hits on Hakusho mobs charge Energy.
            if (event.getEntity() instanceof HakushoMob
                    && FairFight.counts(player, event.getEntity(), event.getSource())) {
                // Energy uses the health actually removed, measured against the target's maximum
                // health.
                EnergyManager.onDamageDealt(player,
                    event.getHealthDamage(), event.getEntity().getMaxHealth());
            }
            // Runs on every hit by a player, whether or not it charged Energy.
            EvolutionManager.notifyIfReady(player);
        }
    }

    @SubscribeEvent
    static void onKill(LivingDeathEvent event) {
        // Only Hakusho mobs and players count toward evolution.
        if (!(event.getEntity() instanceof HakushoMob)
                && !(event.getEntity() instanceof ServerPlayer)) {
            return;
        }
        // Every credited player gets the kill, not just the one with the final blow.
        for (ServerPlayer player : KillCredit.credited(event)) {
            EvolutionManager.onKill(player, event.getEntity());
        }
    }

    @SubscribeEvent
    static void onPlayerTick(PlayerTickEvent.Post event) {
        // Handles only server players, so the client side of the tick is ignored.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Charge and stat gain run once a second, not every tick.
        if (player.tickCount % 20 == 0) {
            EnergyManager.tickSecond(player);
            StatManager.tickSecond(player);
        }

        // Re-assert night vision every 100 ticks rather than continuously.
        if (player.tickCount % 100 == 37) {
            // The offset 37 keeps this off the other schedules: such ticks have tickCount % 20 ==
            // 17 and % 4 == 1. For example, tick 137 refreshes sight, while tick 140 runs both the
            // once-a-second work and the aura.
            DemonSight.refresh(player);
        }

        // Race aura every 4 ticks, server side only.
        if (player.tickCount % 4 == 0 && player.level() instanceof ServerLevel sl) {
            // Runs on every fourth tick, and the race and clamped tier are read fresh each time,
            // so changes made by commands show up within four ticks.
            RaceAura.tick(sl, player,
                ModAttachments.get(player), ModAttachments.getTier(player));
        }
    }
}
