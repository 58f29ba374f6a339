// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.core;

import net.minecraft.tags.TagKey;

public interface HolderLookup {
    /** What registry-dependent values are built from: here, tags by their keys. */
    interface Provider {
        default <T> HolderSet.Named<T> getOrThrow(TagKey<T> tag) {
            return new HolderSet.Named<>(tag);
        }
    }
}
