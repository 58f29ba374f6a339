// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.arrow.Arrow;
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

    /** Looses an arrow from the inventory (creative players need none), faster the longer it was drawn. */
    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        if (level.isClientSide() || !(entity instanceof Player player)) return;
        boolean free = player.getAbilities().instabuild;
        ItemStack ammo = free ? new ItemStack(Items.ARROW) : ItemStack.EMPTY;
        for (int i = 0; i < player.getInventory().getContainerSize() && ammo.isEmpty(); i++) {
            if (player.getInventory().getItem(i).is(Items.ARROW)) ammo = player.getInventory().getItem(i);
        }
        float power = Math.min(1.0F, (getUseDuration(stack, entity) - timeLeft) / 20.0F);
        if (ammo.isEmpty() || power < 0.1F) return;
        AbstractArrow arrow = customArrow(new Arrow(level, player), ammo, stack);
        arrow.setDeltaMovement(player.getLookAngle().scale(power * 3.0));
        level.addFreshEntity(arrow);
        if (!free) ammo.shrink(1);
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return 72000;
    }
}
