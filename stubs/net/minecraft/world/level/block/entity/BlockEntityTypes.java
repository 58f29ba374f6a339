// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.world.level.block.Blocks;

public final class BlockEntityTypes {
    public static final BlockEntityType<ChestBlockEntity> CHEST = new BlockEntityType<>("chest", Blocks.CHEST);
    public static final BlockEntityType<BarrelBlockEntity> BARREL = new BlockEntityType<>("barrel", Blocks.BARREL);
    public static final BlockEntityType<FurnaceBlockEntity> FURNACE = new BlockEntityType<>("furnace", Blocks.FURNACE);

    private BlockEntityTypes() {
    }
}
