package com.seldatec.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.FurnaceBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 霊界のかまど。素のかまどと同じ BlockEntity 型で同じように焼く (RealmWorkstations)。
 * 燃えている間、魔界石のものは地獄の炎を、霊大理石のもの (upgraded) は青白い魂の炎を口に出す。
 */
public class RealmFurnaceBlock extends FurnaceBlock {
    /**
     * Only changes the flame at the mouth. Smelting speed and fuel are the vanilla furnace's.
     */
    private final boolean upgraded;

    public RealmFurnaceBlock(Properties properties, boolean upgraded) {
        super(properties);
        this.upgraded = upgraded;
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        super.animateTick(state, level, pos, random);
        if (!state.getValue(LIT)) return;
        // Just outside the front face, a little above the floor of the block.
        Direction front = state.getValue(FACING);
        double x = pos.getX() + 0.5 + front.getStepX() * 0.52;
        double z = pos.getZ() + 0.5 + front.getStepZ() * 0.52;
        level.addParticle(upgraded ? ParticleTypes.SOUL_FIRE_FLAME : ParticleTypes.FLAME,
                x, pos.getY() + 0.4, z, 0, 0, 0);
    }
}
