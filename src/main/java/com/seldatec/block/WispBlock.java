/*
 * Plain block with a small centred outline of 6 by 10 by 6 sixteenths, from height 3 to 13, which
 * players can see and target. Its collision shape is empty, and skylight passes straight down
 * through it.
 */
package com.seldatec.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * 小さな浮遊する灯魂のブロック。当たり判定を持たず、空の光を遮らない。
 */
public class WispBlock extends Block {
    /**
     * Box units are sixteenths of a block, so the outline covers x and z from 5 to 11.
     */
    private static final VoxelShape OUTLINE = Block.box(5, 3, 5, 11, 13, 11);

    public WispBlock(Properties properties) { super(properties); }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return OUTLINE;
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.empty(); // 通り抜けられる
    }

    @Override
    protected boolean propagatesSkylightDown(BlockState state) { return true; } // 空の光を遮らない
}
