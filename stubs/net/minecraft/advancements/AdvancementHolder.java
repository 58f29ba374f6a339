// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.advancements;

import net.minecraft.resources.Identifier;

public record AdvancementHolder(Identifier id) {
}
