package com.seldatec.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * 祭壇・灯火ブロック。与えられた shape を持ち、flame があればその粒子を flameY の高さに出す。
 */
public class RealmLightBlock extends Block {
    private final VoxelShape shape;
    private final ParticleOptions flame;
    private final double flameY;

    /**
     * flame may be null, and then the block gives off nothing. flameY is in blocks above the
     * bottom of the block, so 0.5 is its middle.
     */
    public RealmLightBlock(Properties properties, VoxelShape shape, ParticleOptions flame, double flameY) {
        super(properties);
        this.shape = shape;
        this.flame = flame;
        this.flameY = flameY;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shape;
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // One still particle a tick, centred over the block.
        if (flame != null) {
            level.addParticle(flame, pos.getX() + 0.5, pos.getY() + flameY, pos.getZ() + 0.5, 0, 0, 0);
        }
    }
}
