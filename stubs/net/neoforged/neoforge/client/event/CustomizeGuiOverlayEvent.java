// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class CustomizeGuiOverlayEvent extends Event {
    /** A boss bar is drawn at this height of the screen. */
    public static class BossEventProgress extends CustomizeGuiOverlayEvent {
        private final int y;

        public BossEventProgress(int y) {
            this.y = y;
        }

        public int getY() {
            return y;
        }
    }
}
