// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/** Keeps the entity renderers that the client registers, and renders one entity's frame. */
public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?, ?>> renderers = new HashMap<>();
    private final Map<PlayerModelType, AvatarRenderer<Player>> players = new EnumMap<>(PlayerModelType.class);

    /** Posts RegisterLayerDefinitions, RegisterRenderers and AddLayers on the mod bus, building in between. */
    public void load(IEventBus modBus) {
        // Only the wide and slim player layers are built here before the event, whereas Minecraft
        // supplies the definition of every vanilla layer.
        Map<ModelLayerLocation, LayerDefinition> layers = new HashMap<>();
        for (boolean slim : new boolean[] {false, true}) {
            layers.put(AvatarRenderer.layer(slim),
                    LayerDefinition.create(PlayerModel.createMesh(CubeDeformation.NONE, slim), 64, 64));
        }
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions(layers));
        EntityModelSet models = new EntityModelSet(layers);
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(models);
        Map<EntityType<?>, EntityRendererProvider<?>> providers = new LinkedHashMap<>();
        modBus.post(new EntityRenderersEvent.RegisterRenderers(providers));
        renderers.clear();
        // Only types registered through the event get a renderer here; Minecraft also builds
        // renderers for every vanilla entity type.
        providers.forEach((type, provider) -> renderers.put(type, provider.create(context)));
        players.clear();
        for (PlayerModelType type : PlayerModelType.values()) {
            players.put(type, new AvatarRenderer<>(context, type == PlayerModelType.SLIM));
        }
        modBus.post(new EntityRenderersEvent.AddLayers(players, models));
    }

    /** The renderer of an entity: by type, or for a player the one of its skin's model type; null if none. */
    public EntityRenderer<?, ?> getRenderer(Entity entity) {
        if (entity instanceof Player player) {
            // The model type comes from the parity of the UUID's hash here; Minecraft's dispatcher
            // takes it from the player's actual skin.
            return players.get((player.getUUID().hashCode() & 1) == 0 ? PlayerModelType.WIDE : PlayerModelType.SLIM);
        }
        return renderers.get(entity.getType());
    }

    /**
     * One frame of the entity as the client player sees it (or from 4 blocks behind when it is
     * the viewer): extract the state, then submit when the renderer wants it drawn.
     */
    @SuppressWarnings("unchecked")
    public SubmitNodeCollector render(Entity entity, float partialTick) {
        EntityRenderer<Entity, EntityRenderState> renderer = (EntityRenderer<Entity, EntityRenderState>) getRenderer(entity);
        if (renderer == null) throw new IllegalStateException("No renderer for " + entity.getType());
        Entity viewer = Minecraft.getInstance().player;
        CameraRenderState camera = new CameraRenderState();
        camera.pos = viewer == null || viewer.getId() == entity.getId()
                ? entity.position().add(0.0, 2.0, -4.0) : viewer.getEyePosition();
        SubmitNodeCollector collector = new SubmitNodeCollector(
                new BufferBuilder(new ByteBufferBuilder(256), PrimitiveTopology.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR));
        EntityRenderState state = renderer.createRenderState();
        renderer.extractRenderState(entity, state, partialTick);
        state.distanceToCameraSq = entity.distanceToSqr(camera.pos);
        if (!renderer.shouldRender(entity, new Frustum(), camera.pos.x, camera.pos.y, camera.pos.z, partialTick)) {
            return collector;
        }
        Vec3 at = new Vec3(state.x, state.y, state.z).subtract(camera.pos);
        PoseStack poseStack = new PoseStack();
        poseStack.translate((float) at.x, (float) at.y, (float) at.z);
        renderer.submit(state, poseStack, collector, camera);
        return collector;
    }
}
