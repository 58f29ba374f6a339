// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.level.block.entity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** A kind of block entity and the blocks that may carry it. */
public final class BlockEntityType<T extends BlockEntity> {
    private final String name;
    private final Set<Block> validBlocks = new HashSet<>();

    public BlockEntityType(String name, Block... validBlocks) {
        this.name = name;
        this.validBlocks.addAll(List.of(validBlocks));
    }

    public boolean isValid(BlockState state) {
        return validBlocks.contains(state.getBlock());
    }

    public void addSupportedBlock(Block block) {
        validBlocks.add(block);
    }

    @Override
    public String toString() {
        return name;
    }
}
