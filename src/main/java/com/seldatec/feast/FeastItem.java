/*
 * Defines the edible tiered feast item, which carries its kind and tier. Right-clicking a block
 * with a soul may hand it to SoulRites instead of eating it. Otherwise use first asks
 * FeastManager.whyNot, and eating runs through the consumable component that eating() installs. On
 * the server, finishUsingItem then lets FeastManager.eat decide whether the meal counts and the
 * item is spent.
 */
package com.seldatec.feast;

import com.seldatec.block.ModBlocks;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.component.Consumable;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/** An edible feast item of a given tier - demon meat, beast meat or a soul. */
public class FeastItem extends Item {
    private final FeastKind kind;
    private final int tier;

    public FeastItem(FeastKind kind, int tier, Item.Properties properties) {
        super(properties);
        this.kind = kind;
        this.tier = tier;
    }

    /**
     * Souls take 2.0 seconds and play the soul escape sound; meats take 1.6 seconds with the
     * generic eating sound.
     */
    public static Item.Properties eating(Item.Properties p, FeastKind kind) {
        boolean soul = kind == FeastKind.SOUL;
        return p.component(DataComponents.CONSUMABLE, Consumable.builder()
                .consumeSeconds(soul ? 2.0F : 1.6F)
                .animation(ItemUseAnimation.EAT)
                .sound(soul ? SoundEvents.SOUL_ESCAPE : SoundEvents.GENERIC_EAT)
                .hasConsumeParticles(true)
                .build());
    }

    public FeastKind kind() {
        return kind;
    }

    public int tier() {
        return tier;
    }

    /** Using a soul on a block offers it through the player's soul way; the rest way needs a spirit grave. */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        // PASS here lets the normal use path, and with it eating, take over.
        if (kind != FeastKind.SOUL || player == null) return InteractionResult.PASS;
        SoulRites.Way way = SoulRites.wayOf(player);
        boolean onGrave = context.getLevel().getBlockState(context.getClickedPos())
                .is(ModBlocks.SPIRIT_GRAVE.get());
        // Without a way, or for the rest way away from a grave, the soul is left to be eaten.
        if (way == null || (way == SoulRites.Way.REST && !onGrave)) return InteractionResult.PASS;
        // The client returns SUCCESS without offering; only the server runs the rite, and one item
        // is used up only when offer reports success.
        if (!context.getLevel().isClientSide() && player instanceof ServerPlayer sp) {
            if (SoulRites.offer(sp, tier, context.getClickedPos(), way)) {
                context.getItemInHand().consume(1, sp);
            }
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        String why = FeastManager.whyNot(player, kind, tier);
        if (why != null) {
            if (player instanceof ServerPlayer sp) sp.sendOverlayMessage(Component.literal(why));
            // FAIL keeps eating from starting; the reason is only sent when the player is a
            // server-side player.
            return InteractionResult.FAIL;
        }
        return super.use(level, player, hand);
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        if (!level.isClientSide() && entity instanceof ServerPlayer sp) {
            // Returning the stack untouched when eat refuses means nothing is consumed; otherwise
            // the base call applies the consumable and uses up the item.
            if (!FeastManager.eat(sp, kind, tier)) return stack;
        }
        return super.finishUsingItem(stack, level, entity);
    }
}
