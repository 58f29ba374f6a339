// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.item.component;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageType;

/** How a held item (a shield) blocks attacks. */
public record BlocksAttacks(float blockDelaySeconds, float disableCooldownScale,
                            List<DamageReduction> damageReductions, ItemDamageFunction itemDamage,
                            Optional<HolderSet.Named<DamageType>> bypassedBy,
                            Optional<Holder<SoundEvent>> blockSound, Optional<Holder<SoundEvent>> disableSound) {

    public record DamageReduction(float horizontalBlockingAngle, Optional<HolderSet<DamageType>> type,
                                  float base, float factor) {
    }

    public record ItemDamageFunction(float threshold, float base, float factor) {
    }
}
