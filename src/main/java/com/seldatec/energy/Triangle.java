package com.seldatec.energy;

import com.seldatec.gear.GearBonus;
import com.seldatec.gear.GearDef;
import com.seldatec.gear.HasGearDef;
import com.seldatec.mob.BossLike;

import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * The Combat Triangle: Demon beats Spirit, Spirit beats Divine, Divine beats Demon. NONE is
 * neutral on both sides. The multipliers are copied in by HakushoConfig.apply.
 */
@EventBusSubscriber(modid = "seldatec")
public final class Triangle {

    public static double ADVANTAGE = 1.3;
    public static double DISADVANTAGE = 0.75;

    private Triangle() {}

    /** Damage multiplier for an attacker of one type hitting a defender of another. */
    public static double multiplier(EnergyType attacker, EnergyType defender) {
        if (beats(attacker, defender)) return ADVANTAGE;
        if (beats(defender, attacker)) return DISADVANTAGE;
        return 1.0;
    }

    private static boolean beats(EnergyType a, EnergyType b) {
        return (a == EnergyType.DEMON && b == EnergyType.SPIRIT)
                || (a == EnergyType.SPIRIT && b == EnergyType.DIVINE)
                || (a == EnergyType.DIVINE && b == EnergyType.DEMON);
    }

    /** Players by their race and path, race mobs and bosses by their kind; anything else is NONE. */
    public static EnergyType typeOf(Entity entity) {
        if (entity instanceof Player player) return EnergyManager.typeOf(player);
        if (entity instanceof BossLike boss) return boss.energyType();
        return EnergyType.NONE;
    }

    /**
     * Worn gear: element damage for a player hitting in its element, resistance against an
     * attacker's element, then the held weapon's on-hit effect (thorn ricochets skipped).
     */
    @SubscribeEvent
    static void onIncomingDamage(LivingIncomingDamageEvent event) {
        Entity attacker = event.getSource().getEntity();
        if (attacker == null || attacker == event.getEntity()) return;
        double scale = 1.0;
        if (attacker instanceof Player player) scale += GearBonus.elementDamage(player);
        if (event.getEntity() instanceof Player player) scale -= GearBonus.resistance(player, typeOf(attacker));
        if (scale != 1.0) event.setAmount((float) (event.getAmount() * scale));
        if (attacker instanceof Player player && !event.getSource().is(DamageTypes.THORNS)
                && player.getMainHandItem().getItem() instanceof HasGearDef weapon) {
            onHit(weapon.def().hit(), player, event);
        }
    }

    /** What each tooltip line of GearDef.Hit says. */
    private static void onHit(GearDef.Hit hit, Player player, LivingIncomingDamageEvent event) {
        LivingEntity victim = event.getEntity();
        switch (hit) {
            case IGNITE -> victim.setRemainingFireTicks(80);
            case POISON -> victim.addEffect(new MobEffectInstance(MobEffects.POISON, 100, 0));
            case SMITE -> {
                if (typeOf(victim) == EnergyType.DEMON) event.setAmount(event.getAmount() * 1.2f);
            }
            case SPARK -> {
                event.setAmount(event.getAmount() + 2);
                Vec3 away = new Vec3(victim.getX() - player.getX(), 0, victim.getZ() - player.getZ()).normalize().scale(0.5);
                victim.push(away.x, 0.1, away.z);
            }
            case WITHER -> victim.addEffect(new MobEffectInstance(MobEffects.WITHER, 100, 0));
            case LIFESTEAL -> player.heal(event.getAmount() * 0.08f);
            case NONE -> { }
        }
    }
}
