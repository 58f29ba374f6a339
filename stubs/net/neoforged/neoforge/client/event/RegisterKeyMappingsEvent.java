// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Adds key mappings to the client's options. */
public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    private final Options options;

    public RegisterKeyMappingsEvent(Options options) {
        this.options = options;
    }

    /** Categories only group mappings on the controls screen, which the stand-in does not draw. */
    public void registerCategory(KeyMapping.Category category) {
    }

    public void register(KeyMapping mapping) {
        options.addKeyMapping(mapping);
    }
}
