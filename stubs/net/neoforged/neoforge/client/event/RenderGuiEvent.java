// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.neoforged.bus.api.Event;

public abstract class RenderGuiEvent extends Event {
    private final GuiGraphicsExtractor graphics;
    private final DeltaTracker delta;

    protected RenderGuiEvent(GuiGraphicsExtractor graphics, DeltaTracker delta) {
        this.graphics = graphics;
        this.delta = delta;
    }

    /** Before the HUD layers of a frame are drawn. */
    public static class Pre extends RenderGuiEvent {
        public Pre(GuiGraphicsExtractor graphics, DeltaTracker delta) {
            super(graphics, delta);
        }
    }
}
