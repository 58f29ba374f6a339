package com.seldatec.energy;

import com.seldatec.mob.BossLike;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * The Combat Triangle: Demon beats Spirit, Spirit beats Divine, Divine beats Demon. NONE is
 * neutral on both sides. The multipliers are copied in by HakushoConfig.apply.
 */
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
}
