// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.neoforged.neoforge.client.event;

import java.util.List;

import net.minecraft.client.gui.Gui;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.gui.GuiLayer;

/** Adds HUD layers to the client's Gui (Minecraft.getInstance().gui). */
public class RegisterGuiLayersEvent extends Event implements IModBusEvent {
    private final List<Gui.Layer> layers;

    public RegisterGuiLayersEvent(Gui gui) {
        this.layers = gui.layers();
    }

    public void registerAboveAll(Identifier id, GuiLayer layer) {
        layers.add(new Gui.Layer(id, layer));
    }

    public void registerBelowAll(Identifier id, GuiLayer layer) {
        layers.add(0, new Gui.Layer(id, layer));
    }
}
