package com.seldatec.feast;

import com.seldatec.block.ModBlocks;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A crop that grows on vanilla crop soils and dirt as well as on the Makai soils, not just on
 * farmland.
 */
public class RealmCropBlock extends CropBlock {

    /**
     * Resolved only in getBaseSeedId, so the seed item need not exist yet when the block is
     * constructed.
     */
    private final Supplier<Item> seed;

    public RealmCropBlock(Supplier<Item> seed, BlockBehaviour.Properties props) {
        super(props);
        this.seed = seed;
    }

    /** Whether this soil can carry a crop: vanilla crop soils plus the realm soils. */
    public static boolean soil(BlockState state) {
        return state.is(BlockTags.SUPPORTS_CROPS)
                || state.is(BlockTags.DIRT)
                || state.is(ModBlocks.MAKAI_SOIL.get())
                || state.is(ModBlocks.MAKAI_MOSS.get());
    }

    @Override
    protected boolean mayPlaceOn(BlockState state, BlockGetter level, BlockPos pos) {
        return soil(state);
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        // Checked against the block below, so a crop stops surviving once its soil becomes
        // anything soil() rejects.
        return mayPlaceOn(level.getBlockState(pos.below()), level, pos.below());
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int age = getAge(state);
        // Each random tick has a 1-in-7 chance to advance one growth stage.
        if (age < getMaxAge() && random.nextInt(7) == 0) {
            // At 1-in-7 per tick a stage takes about seven random ticks on average; a crop at max
            // age is left as it is.
            level.setBlock(pos, getStateForAge(age + 1), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    protected ItemLike getBaseSeedId() {
        return seed.get();
    }
}
