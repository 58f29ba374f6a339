/*
 * Ties a barrier to this block: placement by a server player raises it through Kekkai.raise, a
 * player breaking the block releases it through Kekkai.release, and using it with an empty hand
 * opens KekkaiMenu. Each path finds its barrier with Kekkai.atStone at the stone's position.
 */
package com.seldatec.claim;

import com.seldatec.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The anchor of a kekkai. Placing it raises the barrier around itself;
 * breaking it lowers the barrier. Right-clicking opens the management menu.
 */
public class KekkaiStoneBlock extends Block {

    public KekkaiStoneBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state,
                            LivingEntity by, ItemStack stack) {
        super.setPlacedBy(level, pos, state, by, stack);
        if (level instanceof ServerLevel server && by instanceof ServerPlayer player) {
            // raise returns null on success and an error message otherwise; on failure the block
            // is removed, the stone goes back to the player's inventory or is dropped at the
            // player when the inventory is full, and the message is shown.
            String error = Kekkai.raise(player, pos);
            if (error != null) {
                server.removeBlock(pos, false);
                if (!player.getInventory().add(new ItemStack(this))) {
                    player.drop(new ItemStack(this), false, net.minecraft.util.Prediction.SERVER_ONLY);
                }
                player.sendSystemMessage(Component.literal(error));
                return;
            }
            server.playSound(null, pos, ModSounds.KEKKAI_RAISE.get(),
                    SoundSource.BLOCKS, 1.0F, 1.0F);
            // After a successful raise, this lookup is expected to find the new barrier, whose
            // radius gives the width shown, e.g. radius 8 reads 17 paces.
            Kekkai.Barrier b = Kekkai.atStone(server, pos);
            player.sendSystemMessage(Component.literal("You press the seals into the earth. "
                    + "A kekkai rises, " + (b.radius * 2 + 1) + " paces across, "
                    + "reaching sky to bedrock."));
            // Builds this barrier's bubble straight away instead of waiting for the 100-tick pass
            // in KekkaiEvents.
            KekkaiBubble.ensure(server, b);
        }
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // Only the server releases the barrier, and it does so before the block is gone; the
        // client side falls straight through to super.
        if (level instanceof ServerLevel server) {
            Kekkai.Barrier b = Kekkai.atStone(level, pos);
            if (b != null) {
                Kekkai.release(server.getServer(), b);
                player.sendSystemMessage(Component.literal("The stone is unsealed. The kekkai fades."));
            }
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        // Only the server opens the menu, and only for members or bypassing players.
        if (level.isClientSide() || !(player instanceof ServerPlayer sp)) {
            return InteractionResult.SUCCESS;
        }
        Kekkai.Barrier b = Kekkai.atStone(level, pos);
        if (b == null) return InteractionResult.SUCCESS;
        if (!b.isMember(sp.getUUID()) && !Kekkai.bypass(sp)) return InteractionResult.SUCCESS;
        level.playSound(null, pos, SoundEvents.BOOK_PAGE_TURN, SoundSource.BLOCKS, 1.0F, 0.7F);
        sp.openMenu(new SimpleMenuProvider(
                (id, inv, p) -> new KekkaiMenu(id, inv, pos), Component.literal("Kekkai Stone")));
        return InteractionResult.SUCCESS;
    }
}
