// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.level.Level;

/** A bow: held in use to draw; the arrow it looses passes through customArrow. */
public class BowItem extends Item {
    public BowItem(Properties properties) {
        super(properties);
    }

    /** Lets a bow change the arrow it is about to shoot. */
    public AbstractArrow customArrow(AbstractArrow arrow, ItemStack projectile, ItemStack bow) {
        return arrow;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return 72000;
    }
}
