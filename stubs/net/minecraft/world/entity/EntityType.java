// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;

/** Makes entities of one kind through its factory; keeps size, category and default attributes. */
public class EntityType<T extends Entity> {
    /**
     * create gives no null in this stub; the game gives null for a type whose feature flags are
     * disabled in the level.
     */
    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width;
    private final float height;
    private final ResourceKey<EntityType<?>> key;
    private AttributeSupplier defaultAttributes;

    private EntityType(EntityFactory<T> factory, MobCategory category, float width, float height,
                       ResourceKey<EntityType<?>> key) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.key = key;
    }

    public T create(Level level, EntitySpawnReason reason) {
        return factory.create(this, level);
    }

    public MobCategory getCategory() { return category; }

    public float getWidth() { return width; }

    public float getHeight() { return height; }

    public Component getDescription() {
        return Component.translatable("entity." + key.identifier().getNamespace() + "." + key.identifier().getPath());
    }

    /** Set by EntityAttributeCreationEvent.put; living entities start from these values. */
    public void setDefaultAttributes(AttributeSupplier attributes) { this.defaultAttributes = attributes; }

    public AttributeSupplier getDefaultAttributes() { return defaultAttributes; }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F;
        private float height = 1.8F;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> sized(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** Network tracking settings: nothing to track in one process. */
        public Builder<T> clientTrackingRange(int chunks) { return this; }

        public Builder<T> updateInterval(int ticks) { return this; }

        /**
         * Both flags are ignored here; in the game, noSave keeps these entities out of saved
         * chunks and noSummon bars them from the summon command.
         */
        public Builder<T> noSave() { return this; }

        public Builder<T> noSummon() { return this; }

        public EntityType<T> build(ResourceKey<EntityType<?>> key) {
            return new EntityType<>(factory, category, width, height, key);
        }
    }
}
