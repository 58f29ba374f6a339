/*
 * A block with a horizontal facing that is set from the direction its placer faces, north by
 * default.
 */
package com.seldatec.block;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * 畳。置いた人の向いている方向に沿って敷かれる。
 */
public class TatamiBlock extends Block {
    public TatamiBlock(Properties properties) {
        super(properties);
        // North is the state used whenever no placement context sets a facing.
        registerDefaultState(stateDefinition.any()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Declaring the property is what lets states hold a facing; setValue on an undeclared
        // property throws.
        builder.add(BlockStateProperties.HORIZONTAL_FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // A player facing east lays a mat that runs east.
        return defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING,
                context.getHorizontalDirection());
    }
}
