// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;

/** A clickable labelled box. */
public abstract class Button {
    public static final CreateNarration DEFAULT_NARRATION = message -> message;

    public boolean active = true;
    public boolean visible = true;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final Component message;
    private final OnPress onPress;
    private Tooltip tooltip;
    private boolean hovered;

    /**
     * The narration argument is ignored in this stub; the game's Button keeps it to build its
     * narrated message.
     */
    protected Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration narration) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
        this.onPress = onPress;
    }

    public int getX() { return x; }

    public int getY() { return y; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public Component getMessage() { return message; }

    public void setTooltip(Tooltip tooltip) { this.tooltip = tooltip; }

    /**
     * Only hovering counts in this stub; the game's widget also returns true while it has keyboard
     * focus.
     */
    public boolean isHoveredOrFocused() { return hovered; }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return visible && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        if (!visible) return;
        hovered = isMouseOver(mouseX, mouseY);
        extractContents(g, mouseX, mouseY, partialTick);
    }

    protected abstract void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick);

    /** A click: the sound, then the action; nothing while inactive or hidden. */
    public boolean click() {
        if (!active || !visible) return false;
        playDownSound(Minecraft.getInstance().getSoundManager());
        onPress.onPress(this);
        return true;
    }

    /**
     * Plays nothing in this stub; the game's button plays its click sound through the sound
     * manager here.
     */
    public void playDownSound(SoundManager sounds) {
    }

    @FunctionalInterface
    public interface OnPress {
        void onPress(Button button);
    }

    @FunctionalInterface
    public interface CreateNarration {
        Component createNarrationMessage(Component message);
    }

    /** The plain button: its label centred. */
    public static class Plain extends Button {
        public Plain(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration narration) {
            super(x, y, width, height, message, onPress, narration);
        }

        @Override
        protected void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
            var font = Minecraft.getInstance().font;
            g.text(font, getMessage(), getX() + (getWidth() - font.width(getMessage())) / 2,
                    getY() + (getHeight() - font.lineHeight) / 2, active ? 0xFFFFFFFF : 0xFFA0A0A0, true);
        }
    }
}
