// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

/** The item of a block: using it on a block face places the block there. */
public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        linkBlock(block, this);
    }

    public Block getBlock() {
        return block;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        BlockPlaceContext place = new BlockPlaceContext(context);
        Level level = place.getLevel();
        BlockPos pos = place.getClickedPos();
        if (!level.getBlockState(pos).canBeReplaced()) return InteractionResult.FAIL;
        BlockState state = block.getStateForPlacement(place);
        BlockState old = level.getBlockState(pos);
        if (state == null || !state.canSurvive(level, pos) || !level.setBlock(pos, state, 3)) return InteractionResult.FAIL;
        if (NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(context.getPlayer(), level, pos, state)).isCanceled()) {
            level.setBlock(pos, old, 3);
            return InteractionResult.FAIL;
        }
        ItemStack stack = context.getItemInHand();
        // Unlike the game, no placement sound plays and the stack's block entity data is not
        // copied onto the placed block.
        block.setPlacedBy(level, pos, state, context.getPlayer(), stack);
        stack.consume(1, context.getPlayer());
        return InteractionResult.SUCCESS;
    }
}
