package com.seldatec;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;

/**
 * Raises the upper bounds of a few vanilla attributes so large values are not
 * clamped. The bound is stored in the registered {@link RangedAttribute}, so it
 * is changed in place through reflection; if that fails, the attribute keeps its
 * old bound and an error is logged.
 */
public final class AttributeCaps {

    public static final double HEALTH = 1_000_000.0;
    public static final double DAMAGE = 1_000_000.0;
    public static final double ARMOR = 1024.0;

    private static boolean done;

    private AttributeCaps() {}

    /**
     * Raises the ceilings. Runs only once; later calls do nothing.
     */
    public static synchronized void raise() {
        // The flag is set before any work, so a bound that failed to change is not retried on a
        // later call. Because the method is synchronized, two threads cannot both get past the
        // check.
        if (done) return;
        done = true;

        raise(Attributes.MAX_HEALTH, HEALTH);
        raise(Attributes.MAX_ABSORPTION, HEALTH);
        raise(Attributes.ATTACK_DAMAGE, DAMAGE);
        raise(Attributes.ARMOR, ARMOR);
        raise(Attributes.ARMOR_TOUGHNESS, ARMOR);
    }

    private static void raise(Holder<Attribute> attribute, double cap) {
        Attribute value = attribute.value();
        // This only ever raises a bound and never lowers one. An attribute that is not a
        // RangedAttribute has no bound to change.
        if (!(value instanceof RangedAttribute ranged) || ranged.getMaxValue() >= cap) {
            return; // not a ranged attribute, or already high enough
        }
        try {
            // If no field has this exact name, the lookup throws, the catch logs it, and the old
            // bound stays.
            Field max = RangedAttribute.class.getDeclaredField("maxValue");
            max.setAccessible(true);
            max.setDouble(ranged, cap);
            LogUtils.getLogger().info("[{}] raised the {} ceiling to {}",
                    SeldaTec.MOD_ID, value.getDescriptionId(), cap);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // The set failed, so getMaxValue() here still reports the bound that stays in force.
            LogUtils.getLogger().error(
                    "[{}] could not raise the {} ceiling; values above {} will be clamped",
                    SeldaTec.MOD_ID, value.getDescriptionId(), ranged.getMaxValue(), e);
        }
    }
}
