/*
 * Applies each player's Path passives in response to game events. One handler processes incoming
 * damage in two stages: first the race triangle and the attacking player's offensive passives,
 * then the victim player's immunities, dodge, reductions, thorns and Second Wind, in that order.
 * Any of the victim-side steps can cancel the event and skip the rest. A per-tick hook hands off
 * to PathManager.tickSecond once a second, and a death hook grants Soul Tithe energy. Second Wind
 * cooldowns are kept in a static map keyed by UUID.
 */
package com.seldatec.path;

import com.seldatec.energy.EnergyAttachments;
import com.seldatec.energy.EnergyManager;
import com.seldatec.energy.Triangle;
import com.seldatec.entity.HakushoMob;
import com.seldatec.mob.KillCredit;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** Fires Path passives: damage modifiers, defensive procs, and the per-second upkeep. */
@EventBusSubscriber(modid = "seldatec")
public final class PathEvents {

    private static final long SECOND_WIND_COOLDOWN = 30 * 60; // 90 seconds in ticks
    /** Second Wind readiness (game time) per player. */
    private static final Map<UUID, Long> SECOND_WIND = new HashMap<>();

    /** Drops cooldowns that have already expired. */
    public static void onLogout(long now) {
        // Removes only entries whose ready time has passed, so players still on cooldown keep
        // their entry. A missing entry reads as 0, which means Second Wind is ready.
        SECOND_WIND.values().removeIf(t -> t <= now);
    }

    /** Reset all per-session state. */
    public static void clearAll() {
        SECOND_WIND.clear();
    }

    private PathEvents() {
    }

    @SubscribeEvent
    static void onRegisterCommands(RegisterCommandsEvent event) {
        PathCommand.register(event.getDispatcher());
    }

    @SubscribeEvent
    static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Proceeds only on ticks whose count leaves remainder 5, so the upkeep runs once every 20
        // ticks for each player.
        if (player.tickCount % 20 != 5) return;
        PathManager.tickSecond(player);
    }

    @SubscribeEvent
    static void onIncomingDamage(LivingIncomingDamageEvent event) {
        LivingEntity victim = event.getEntity();
        DamageSource source = event.getSource();
        if (!(victim.level() instanceof ServerLevel level)) return;

        // ---- offensive: the attacker's Path ----
        // Race triangle (any attacker), then the attacker path's offensive perks.
        if (source.getEntity() != null && source.getEntity() != victim && !source.is(DamageTypes.THORNS)) {
            // The triangle multiplier scales the raw amount before any Path perk. For example, a
            // multiplier of 1.5 turns a 10 hit into 15, and the later multipliers start from 15.
            double tri = Triangle.multiplier(
                    Triangle.typeOf(source.getEntity()),
                    Triangle.typeOf(victim));
            if (tri != 1.0) event.setAmount((float) (event.getAmount() * tri));
        }

        // skip self and thorn ricochets
        if (source.getEntity() instanceof ServerPlayer attacker
                && attacker != victim && !source.is(DamageTypes.THORNS)) {
            Path attackerPath = PathManager.of(attacker);
            if (attackerPath != null) {
                float dmg = event.getAmount();
                if (attackerPath.has(Passive.WILD_RAGE)) {
                    double missing = 1.0 - attacker.getHealth() / attacker.getMaxHealth();
                    // Missing health is clamped to 0..1, so the multiplier runs from ×1.0 at full
                    // health to ×1.6 near death. At 10 of 20 health it is 1 + 0.6 × 0.5 = 1.3.
                    dmg *= (float) (1.0 + 0.6 * Math.max(0, Math.min(1, missing)));
                }
                if (attackerPath.has(Passive.SMITE)
                        && victim.getType().getCategory() == MobCategory.MONSTER) {
                    dmg *= 1.3f;
                }
                event.setAmount(dmg);
                if (attackerPath.has(Passive.IGNITE_ON_HIT)) {
                    victim.setRemainingFireTicks(80);
                }
                if (attackerPath.has(Passive.LIFESTEAL)) {
                    // The heal is based on the boosted amount, before the victim's own reductions.
                    // A 10 damage hit heals 1.5 even if Stoneskin later cuts the hit.
                    attacker.heal(dmg * 0.15f);
                    level.sendParticles(ParticleTypes.CRIMSON_SPORE, victim.getX(), victim.getY() + 1,
                            victim.getZ(), 6, 0.3, 0.4, 0.3, 0.02);
                }
            }
        }

        if (!(victim instanceof ServerPlayer player)) return;
        Path path = PathManager.of(player);
        if (path == null) return;

        // immunities first
        if (path.has(Passive.FALL_IMMUNE) && source.is(DamageTypeTags.IS_FALL)) {
            event.setCanceled(true);
            return;
        }
        if (path.has(Passive.FIRE_IMMUNE) && source.is(DamageTypeTags.IS_FIRE)) {
            event.setCanceled(true);
            return;
        }
        // damage that bypasses invulnerability skips the remaining passives
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return;

        if (path.has(Passive.DODGE) && player.getRandom().nextFloat() < 0.12f) {
            event.setCanceled(true);
            level.sendParticles(ParticleTypes.CLOUD, player.getX(), player.getY() + 1, player.getZ(),
                    12, 0.3, 0.5, 0.3, 0.05);
            return;
        }

        float dmg = event.getAmount();
        if (path.has(Passive.STONESKIN)) dmg *= 0.85f;
        // The reductions stack multiplicatively: with both Stoneskin and Ward, 10 damage becomes
        // 10 × 0.85 × 0.9 = 7.65.
        if (path.has(Passive.WARD) && player.getHealth() > player.getMaxHealth() * 0.5f) dmg *= 0.9f;

        // Thornhide: reflect a quarter of the reduced damage.
        if (path.has(Passive.THORNS) && source.getEntity() instanceof LivingEntity attacker
                && attacker != player && !source.is(DamageTypes.THORNS)) {
            // The reflected amount uses the reduced damage, with a floor of 1: 8.5 reflects 2.125,
            // and 2 reflects 1. The reflection also happens when Second Wind then cancels the hit.
            // Because the reflected hit has the thorns type, the checks above skip it, so it is
            // never bounced back again.
            attacker.hurtServer(level, level.damageSources().thorns(player), Math.max(1f, dmg * 0.25f));
        }

        // Second Wind: cancel a blow that would leave the player under 25% health, once per cooldown.
        if (path.has(Passive.SECOND_WIND)) {
            long now = level.getGameTime();
            long ready = SECOND_WIND.getOrDefault(player.getUUID(), 0L);
            // With 20 max health, 8 health and a 4 damage blow, 8 − 4 = 4 is below 5. The blow is
            // therefore cancelled, 6 health is restored, and Second Wind is not ready again for
            // 1800 ticks.
            if (now >= ready && player.getHealth() - dmg < player.getMaxHealth() * 0.25f) {
                SECOND_WIND.put(player.getUUID(), now + SECOND_WIND_COOLDOWN);
                event.setCanceled(true);
                player.heal(player.getMaxHealth() * 0.3f);
                level.sendParticles(ParticleTypes.TOTEM_OF_UNDYING, player.getX(), player.getY() + 1,
                        player.getZ(), 30, 0.4, 0.6, 0.4, 0.3);
                return;
            }
        }

        event.setAmount(dmg);
    }

    @SubscribeEvent
    static void onDeath(LivingDeathEvent event) {
        ServerPlayer killer = KillCredit.killer(event);
        if (killer == null) return;
        // Only HakushoMob victims grant Soul Tithe; any other death is ignored.
        if (!(event.getEntity() instanceof HakushoMob)) return;
        // Soul Tithe (corrupt paths)
        if (PathManager.has(killer, Passive.KILL_ENERGY)) {
            double max = EnergyManager.maxEnergy(killer);
            // Adds 8% of max energy, capped at the maximum: with max 100 and 95 stored, the result
            // is 100 rather than 103.
            EnergyAttachments.setEnergy(killer, Math.min(max,
                    EnergyAttachments.getEnergy(killer) + max * 0.08));
            if (killer.level() instanceof ServerLevel level) {
                level.sendParticles(ParticleTypes.SOUL, killer.getX(), killer.getY() + 1,
                        killer.getZ(), 14, 0.4, 0.6, 0.4, 0.05);
            }
        }
    }
}
