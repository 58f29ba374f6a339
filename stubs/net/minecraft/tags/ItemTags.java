// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

/**
 * Empty until TagKey.add, unlike Minecraft's data-pack-loaded tags.
 */
public final class ItemTags {
    public static final TagKey<Item> NETHERITE_TOOL_MATERIALS = create("netherite_tool_materials");
    public static final TagKey<Item> SHULKER_BOXES = create("shulker_boxes");
    public static final TagKey<Item> REPAIRS_IRON_ARMOR = create("repairs_iron_armor");

    private ItemTags() {
    }

    private static TagKey<Item> create(String name) {
        return TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
    }
}
