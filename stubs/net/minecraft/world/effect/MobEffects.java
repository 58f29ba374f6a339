// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffects {
    public static final Holder<MobEffect> ABSORPTION = make("absorption");
    public static final Holder<MobEffect> GLOWING = make("glowing");
    public static final Holder<MobEffect> JUMP_BOOST = make("jump_boost");
    public static final Holder<MobEffect> NIGHT_VISION = make("night_vision");
    public static final Holder<MobEffect> POISON = make("poison");
    public static final Holder<MobEffect> REGENERATION = make("regeneration");
    public static final Holder<MobEffect> RESISTANCE = make("resistance");
    public static final Holder<MobEffect> SLOW_FALLING = make("slow_falling");
    public static final Holder<MobEffect> SPEED = make("speed");
    public static final Holder<MobEffect> WEAKNESS = make("weakness");
    public static final Holder<MobEffect> WITHER = make("wither");

    private MobEffects() {}

    /**
     * Holders here are direct and unregistered, while Minecraft's MobEffects constants are
     * references into the mob effect registry.
     */
    private static Holder<MobEffect> make(String name) {
        return Holder.direct(new MobEffect("effect.minecraft." + name));
    }
}
