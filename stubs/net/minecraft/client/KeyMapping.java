// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.client;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/** A named binding to a key; presses are counted until consumed. */
public class KeyMapping {
    private final String name;
    private final int key;
    private final Category category;
    private int clicks;

    public KeyMapping(String name, int key, Category category) {
        this.name = name;
        this.key = key;
        this.category = category;
    }

    /** Takes one queued press; false when none is left. */
    public boolean consumeClick() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }

    /** The bound key's name: the character for printable keys, else its code. */
    public Component getTranslatedKeyMessage() {
        return Component.literal(key > 32 && key < 127 ? String.valueOf((char) key) : "Key " + key);
    }

    boolean isBoundTo(int key) {
        return this.key == key;
    }

    void click() {
        clicks++;
    }

    public record Category(Identifier id) {
    }
}
