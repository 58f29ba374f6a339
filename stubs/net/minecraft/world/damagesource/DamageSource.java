// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.damagesource;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final DamageType type;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(DamageType type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(DamageType type) {
        this(type, null, null);
    }

    public DamageType type() { return type; }

    /** The entity responsible (the shooter of a projectile). */
    public Entity getEntity() { return causingEntity; }

    /** The entity that hit (the projectile itself). */
    public Entity getDirectEntity() { return directEntity; }

    public boolean is(DamageType other) { return type == other; }

    public boolean is(TagKey<DamageType> tag) { return type.tags().contains(tag.location().getPath()); }
}
