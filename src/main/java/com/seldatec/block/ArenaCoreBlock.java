/*
 * Holds an arena kind from 0 to 9 in its block state and hands right-clicks to ArenaResets. Using
 * the block while holding the spirit crystal goes to renewSeal, and using it without an item goes
 * to inspectSeal; each call gets the position and the stored kind. Both calls happen only with a
 * ServerLevel and a ServerPlayer. The static of method builds a state with a chosen kind ready for
 * placement.
 */
package com.seldatec.block;

import com.seldatec.entity.ArenaResets;
import com.seldatec.item.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * アリーナの核。精霊結晶を使うと封印を再生し、素手で使うと封印を調べる。
 * サーバ挙動は {@link ArenaResets}。
 */
public class ArenaCoreBlock extends Block {
    /**
     * Each placed core keeps its own kind in its state; setValue fails for any value outside 0 to
     * 9.
     */
    public static final IntegerProperty KIND =
            IntegerProperty.create("kind", 0, 9);

    public ArenaCoreBlock(Properties properties) {
        super(properties);
        // This works because the Block constructor has already called createBlockStateDefinition,
        // so KIND exists by the time this line runs.
        registerDefaultState(stateDefinition.any().setValue(KIND, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(KIND);
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hit) {
        // Any item other than the spirit crystal returns TRY_WITH_EMPTY_HAND, which lets the game
        // try useWithoutItem instead, so holding another item can still reach the inspect path.
        if (!stack.is(ModItems.SPIRIT_CRYSTAL.get())) return InteractionResult.TRY_WITH_EMPTY_HAND;
        if (level instanceof ServerLevel sl && player instanceof ServerPlayer sp) {
            return ArenaResets.renewSeal(sl, sp, pos, state.getValue(KIND));
        }
        // Client side or a non-server player: report SUCCESS without calling ArenaResets.
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        if (level instanceof ServerLevel sl && player instanceof ServerPlayer sp) {
            return ArenaResets.inspectSeal(sl, sp, pos, state.getValue(KIND));
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * get() resolves the deferred ARENA_CORE, so this is only usable after block registration; for
     * example of(3) gives the default state with KIND 3.
     */
    public static BlockState of(int kind) {
        return ModBlocks.ARENA_CORE.get().defaultBlockState().setValue(KIND, kind);
    }
}
