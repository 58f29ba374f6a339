// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.client;

/** How far the frame is between two game ticks. */
public class DeltaTracker {
    private final float partialTick;

    public DeltaTracker(float partialTick) {
        this.partialTick = partialTick;
    }

    public float getGameTimeDeltaPartialTick(boolean runsNormally) {
        return partialTick;
    }
}
