// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.client.renderer.entity;

import java.util.function.Function;

/** One value per armour slot. */
public record ArmorModelSet<T>(T head, T chest, T legs, T feet) {
    public <U> ArmorModelSet<U> map(Function<? super T, ? extends U> f) {
        return new ArmorModelSet<>(f.apply(head), f.apply(chest), f.apply(legs), f.apply(feet));
    }
}
