/*
 * Lantern whose outline shapes are supplied when it is built: getShape returns the hanging shape
 * when the inherited HANGING property is true and the standing one otherwise, so one class can
 * serve lanterns of different sizes.
 */
package com.seldatec.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * 装飾用ランタン。直立時と吊り下げ時 (HANGING) で別々の shape を使う。
 */
public class DecoLanternBlock extends LanternBlock {
    private final VoxelShape standing;
    private final VoxelShape hanging;

    public DecoLanternBlock(Properties properties, VoxelShape standing, VoxelShape hanging) {
        super(properties);
        this.standing = standing;
        this.hanging = hanging;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return state.getValue(HANGING) ? hanging : standing;
    }
}
