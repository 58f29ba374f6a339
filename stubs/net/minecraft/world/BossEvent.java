// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world;

import java.util.UUID;

import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    private final UUID id;
    protected Component name;
    protected float progress = 1.0F;
    protected BossBarColor color;
    protected BossBarOverlay overlay;
    protected boolean darkenScreen;

    protected BossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.overlay = overlay;
    }

    public UUID getId() { return id; }

    public Component getName() { return name; }

    public float getProgress() { return progress; }

    public void setProgress(float progress) { this.progress = progress; }

    public void setDarkenScreen(boolean darkenScreen) { this.darkenScreen = darkenScreen; }

    public enum BossBarColor { PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE }

    /**
     * Minecraft also has NOTCHED_6, NOTCHED_12 and NOTCHED_20 overlays.
     */
    public enum BossBarOverlay { PROGRESS, NOTCHED_10 }
}
