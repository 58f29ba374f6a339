// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.client;

/** One setting's value. */
public class OptionInstance<T> {
    private T value;

    public OptionInstance(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
