// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.neoforged.neoforge.client.event;

import java.util.Map;

import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.CustomSkyboxRenderer;

/** Registers sky renderers by the id of the dimension effects they draw. */
public class RegisterCustomEnvironmentEffectRendererEvent extends Event implements IModBusEvent {
    private final Map<Identifier, CustomSkyboxRenderer> skyboxes;

    public RegisterCustomEnvironmentEffectRendererEvent(Map<Identifier, CustomSkyboxRenderer> skyboxes) {
        this.skyboxes = skyboxes;
    }

    public void registerSkyboxRenderer(Identifier id, CustomSkyboxRenderer renderer) {
        skyboxes.put(id, renderer);
    }
}
