// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.core;

import net.minecraft.tags.TagKey;

public interface HolderSet<T> {
    boolean contains(Holder<T> holder);

    record Named<T>(TagKey<T> key) implements HolderSet<T> {
        @Override
        public boolean contains(Holder<T> holder) {
            return key.contains(holder.value());
        }
    }
}
