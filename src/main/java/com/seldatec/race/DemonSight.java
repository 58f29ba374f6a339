package com.seldatec.race;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

public final class DemonSight {
    private DemonSight() {}

    /**
     * The night-vision we grant is permanent, invisible and particle-free. Only
     * an effect with exactly this signature is managed by us, so a real potion
     * brewed by the player is never touched.
     */
    public static boolean isOurs(MobEffectInstance e) {
        return e != null && e.isInfiniteDuration() && e.isAmbient()
                && !e.isVisible() && !e.showIcon();
    }

    /**
     * A Demon who already has any night vision, including a brewed potion, gets nothing new. Once
     * that potion runs out, the next call adds the permanent one. Non-Demons lose only the effect
     * this class granted.
     */
    public static void refresh(ServerPlayer p) {
        boolean demon = ModAttachments.get(p) == Race.DEMON;
        MobEffectInstance have = p.getEffect(MobEffects.NIGHT_VISION);
        if (demon) {
            if (have == null) {
                // The arguments (infinite -1 duration, ambient, hidden particles, no icon) must
                // match isOurs exactly. If they drift apart, the effect is never removed when the
                // player stops being a Demon.
                p.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, -1, 0, true, false, false));
            }
        } else if (isOurs(have)) {
            p.removeEffect(MobEffects.NIGHT_VISION);
        }
    }
}
