// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.client.gui.GuiLayer;

public abstract class RenderGuiLayerEvent extends Event {
    private final Identifier name;

    protected RenderGuiLayerEvent(GuiGraphicsExtractor graphics, DeltaTracker delta, Identifier name, GuiLayer layer) {
        this.name = name;
    }

    public Identifier getName() {
        return name;
    }

    /** Before one HUD layer is drawn; canceling skips the layer. */
    public static class Pre extends RenderGuiLayerEvent implements ICancellableEvent {
        public Pre(GuiGraphicsExtractor graphics, DeltaTracker delta, Identifier name, GuiLayer layer) {
            super(graphics, delta, name, layer);
        }
    }
}
