// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.neoforged.neoforge.registries;

import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.resources.Identifier;

/** An entry of a DeferredRegister: its value is made on first use (at the latest when the register fires). */
public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final Identifier id;
    private final Function<Identifier, ? extends T> factory;
    private T value;

    protected DeferredHolder(Identifier id, Function<Identifier, ? extends T> factory) {
        this.id = id;
        this.factory = factory;
    }

    public Identifier getId() {
        return id;
    }

    @Override
    public T get() {
        if (value == null) {
            value = factory.apply(id);
        }
        return value;
    }
}
