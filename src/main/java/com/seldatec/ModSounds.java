/*
 * Declares the mod's sound events as holders in one deferred register. Each holder resolves only
 * after SOUNDS has been attached to the mod event bus, which the entrypoint does, and after the
 * sound event registry fires. Every sound id is the mod id plus the name given to reg, and all of
 * them are variable-range events.
 */
package com.seldatec;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The mod's sound events.
 */
public final class ModSounds {

    /**
     * The register is scoped to the sound event registry and the mod id namespace. Until it is
     * registered on the mod bus, none of the holders below ever bind.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, SeldaTec.MOD_ID);

    // Abilities.
    public static final DeferredHolder<SoundEvent, SoundEvent> CAST_WHOOSH = reg("cast_whoosh");
    public static final DeferredHolder<SoundEvent, SoundEvent> CAST_CHARGE = reg("cast_charge");
    public static final DeferredHolder<SoundEvent, SoundEvent> SHOT = reg("shot");
    public static final DeferredHolder<SoundEvent, SoundEvent> BEAM = reg("beam");
    public static final DeferredHolder<SoundEvent, SoundEvent> SLAM = reg("slam");
    public static final DeferredHolder<SoundEvent, SoundEvent> AURA = reg("aura");
    public static final DeferredHolder<SoundEvent, SoundEvent> BLINK = reg("blink");
    public static final DeferredHolder<SoundEvent, SoundEvent> HEAL = reg("heal");

    // Bosses and mobs.
    public static final DeferredHolder<SoundEvent, SoundEvent> BOSS_ROAR = reg("boss_roar");
    public static final DeferredHolder<SoundEvent, SoundEvent> BOSS_GROWL = reg("boss_growl");
    public static final DeferredHolder<SoundEvent, SoundEvent> BOSS_HURT = reg("boss_hurt");
    public static final DeferredHolder<SoundEvent, SoundEvent> BOSS_DEATH = reg("boss_death");
    public static final DeferredHolder<SoundEvent, SoundEvent> MOB_HURT = reg("mob_hurt");
    public static final DeferredHolder<SoundEvent, SoundEvent> MOB_DEATH = reg("mob_death");

    // UI and progression.
    public static final DeferredHolder<SoundEvent, SoundEvent> UI_CLICK = reg("ui_click");
    public static final DeferredHolder<SoundEvent, SoundEvent> UI_OPEN = reg("ui_open");
    public static final DeferredHolder<SoundEvent, SoundEvent> QUEST_BELL = reg("quest_bell");
    public static final DeferredHolder<SoundEvent, SoundEvent> EVOLVE = reg("evolve");
    public static final DeferredHolder<SoundEvent, SoundEvent> KEKKAI_RAISE = reg("kekkai_raise");

    private ModSounds() {}

    /**
     * Static fields initialize in source order, and every holder above calls this method. SOUNDS
     * must therefore stay declared before all of them, or register would run on a null field.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> reg(String name) {
        // The supplier runs later, during registration, not when the field is created. For
        // example, reg("shot") produces the id seldatec:shot. A variable-range event has no fixed
        // range, so its audible distance grows with the volume it is played at. Names must be
        // valid identifier paths, or Identifier rejects them.
        return SOUNDS.register(name, () -> SoundEvent.createVariableRangeEvent(
                Identifier.fromNamespaceAndPath(SeldaTec.MOD_ID, name)));
    }
}
