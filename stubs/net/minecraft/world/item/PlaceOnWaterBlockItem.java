// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

/** A block item meant for the water surface (a lily pad); placed like any block item here. */
public class PlaceOnWaterBlockItem extends BlockItem {
    public PlaceOnWaterBlockItem(Block block, Properties properties) {
        super(block, properties);
    }
}
