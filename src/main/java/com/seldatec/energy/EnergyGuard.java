package com.seldatec.energy;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Energy Guard: while a player has the energy, their spirit turns aside REDUCTION of every hit
 * and pays for it from current energy (never from max). Too little energy and the hit lands in
 * full. Settings are copied in by HakushoConfig.apply.
 */
@EventBusSubscriber(modid = "seldatec")
public final class EnergyGuard {

    public static boolean ENABLED = true;
    public static double REDUCTION = 0.20;
    /** Energy per point of damage turned aside, for a pool of 60 or less. */
    public static double COST = 0.9;
    public static double COST_FLOOR = 0.25;
    /** How much the cost per point drops for each 10x of max energy above 60. */
    public static double COST_SLOPE = 0.2;

    private EnergyGuard() {}

    /** Energy per point mitigated: 0.9 at 60 max, 0.7 at 600, 0.5 at 6000, never under the floor. */
    private static double costPerPoint(double maxEnergy) {
        double tens = Math.max(0, Math.log10(Math.max(1, maxEnergy) / 60.0));
        return Math.max(COST_FLOOR, COST - COST_SLOPE * tens);
    }

    /**
     * LOW priority, so the guard takes its share of the hit after the triangle and path passives
     * have shaped it, and never sees a hit that something already cancelled.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (!ENABLED || REDUCTION <= 0 || !(event.getEntity() instanceof ServerPlayer player)) return;
        // /kill and the void are not turned aside.
        if (event.getSource().is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return;
        if (EnergyManager.typeOf(player) == EnergyType.NONE || event.getAmount() <= 0) return;
        double energy = EnergyAttachments.getEnergy(player);
        double saved = event.getAmount() * REDUCTION;
        double cost = saved * costPerPoint(EnergyManager.maxEnergy(player));
        if (energy <= 0 || energy < cost) return;
        EnergyAttachments.setEnergy(player, energy - cost);
        event.setAmount((float) (event.getAmount() - saved));
    }
}
