// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;

public abstract class LivingDamageEvent extends Event {
    private final LivingEntity entity;
    private final DamageSource source;

    protected LivingDamageEvent(LivingEntity entity, DamageSource source) {
        this.entity = entity;
        this.source = source;
    }

    public LivingEntity getEntity() {
        return entity;
    }

    public DamageSource getSource() {
        return source;
    }

    /**
     * Here the damage is a plain value given at construction, while NeoForge's Post reads it from
     * the hit's DamageContainer.
     */
    public static class Post extends LivingDamageEvent {
        private final float healthDamage;

        public Post(LivingEntity entity, DamageSource source, float healthDamage) {
            super(entity, source);
            this.healthDamage = healthDamage;
        }

        public float getHealthDamage() {
            return healthDamage;
        }
    }
}
