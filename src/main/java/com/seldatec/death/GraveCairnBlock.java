package com.seldatec.death;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * 死者の遺品を封じたケルン。右クリックで GraveManager.claim が持ち主か仇に中身を返す。
 */
public class GraveCairnBlock extends Block {
    public GraveCairnBlock(Properties properties) { super(properties); }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        // claim decides who may open it and removes the cairn once it is emptied. The client only
        // swings the hand.
        if (level instanceof ServerLevel sl && player instanceof ServerPlayer sp) {
            GraveManager.claim(sl, pos, sp);
        }
        return InteractionResult.SUCCESS;
    }
}
