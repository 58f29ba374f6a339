// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.advancements;

import java.util.List;

import net.minecraft.resources.Identifier;

/**
 * An advancement from data/&lt;ns&gt;/advancement/: its id and its requirements (groups of criterion
 * names; done when every group has one criterion granted).
 */
public record AdvancementHolder(Identifier id, List<List<String>> requirements) {
}
