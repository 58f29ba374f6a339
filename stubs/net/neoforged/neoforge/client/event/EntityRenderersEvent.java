// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.neoforged.neoforge.client.event;

import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerModelType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** The client's entity rendering setup, posted on the mod bus by EntityRenderDispatcher.load. */
public abstract class EntityRenderersEvent extends Event implements IModBusEvent {
    /** Layer definitions go into the given map (a supplier is asked at once). */
    public static class RegisterLayerDefinitions extends EntityRenderersEvent {
        private final Map<ModelLayerLocation, LayerDefinition> layers;

        public RegisterLayerDefinitions(Map<ModelLayerLocation, LayerDefinition> layers) {
            this.layers = layers;
        }

        public void registerLayerDefinition(ModelLayerLocation layer, Supplier<LayerDefinition> supplier) {
            layers.put(layer, supplier.get());
        }
    }

    /** Renderer providers go into the given map, by entity type. */
    public static class RegisterRenderers extends EntityRenderersEvent {
        private final Map<EntityType<?>, EntityRendererProvider<?>> providers;

        public RegisterRenderers(Map<EntityType<?>, EntityRendererProvider<?>> providers) {
            this.providers = providers;
        }

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type,
                EntityRendererProvider<T> provider) {
            providers.put(type, provider);
        }
    }

    /** Lets layers be added to the built renderers; the player renderers by skin model type. */
    public static class AddLayers extends EntityRenderersEvent {
        private final Map<PlayerModelType, ? extends EntityRenderer<? extends Player, ?>> players;
        private final EntityModelSet models;

        public AddLayers(Map<PlayerModelType, ? extends EntityRenderer<? extends Player, ?>> players,
                EntityModelSet models) {
            this.players = players;
            this.models = models;
        }

        public Set<PlayerModelType> getSkins() { return players.keySet(); }

        public EntityRenderer<? extends Player, ?> getPlayerRenderer(PlayerModelType type) { return players.get(type); }

        public EntityModelSet getEntityModels() { return models; }
    }
}
