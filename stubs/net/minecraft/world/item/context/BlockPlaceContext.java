// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

/** Placing a block: the clicked block itself if it can be replaced, else the block next to the clicked face. */
public class BlockPlaceContext extends UseOnContext {
    private final BlockPos placePos;

    public BlockPlaceContext(UseOnContext context) {
        super(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.hitResult());
        BlockPos clicked = context.getClickedPos();
        this.placePos = getLevel().getBlockState(clicked).canBeReplaced() ? clicked : clicked.relative(getClickedFace());
    }

    @Override
    public BlockPos getClickedPos() {
        return placePos;
    }
}
