/*
 * Makes an edible plant act at once on use, with no eating animation. On the server it refills a
 * share of maximum energy for players with an energy type and heals. It also counts toward the
 * feasts quest and spends one item outside creative mode.
 */
package com.seldatec.feast;

import com.seldatec.energy.EnergyAttachments;
import com.seldatec.energy.EnergyManager;
import com.seldatec.energy.EnergyType;
import com.seldatec.quest.QuestManager;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/** An edible plant part: restores a share of maximum energy and some health. */
public class PlantItem extends Item {
    private final double energyShare;
    private final float heal;

    public PlantItem(double energyShare, float heal, Item.Properties properties) {
        super(properties);
        this.energyShare = energyShare;
        this.heal = heal;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (!level.isClientSide() && player instanceof ServerPlayer sp) {
            boolean hasEnergy = EnergyManager.typeOf(sp) != EnergyType.NONE;
            // Refuses only when there is nothing to restore: no energy type and full health.
            if (!hasEnergy && sp.getHealth() >= sp.getMaxHealth()) {
                sp.sendOverlayMessage(Component.literal("It has nothing to give you right now."));
                return InteractionResult.FAIL;
            }
            if (hasEnergy) {
                double max = EnergyManager.maxEnergy(sp);
                // Capped at the maximum, e.g. max 200 with share 0.25 and 180 current gives 200,
                // not 230.
                EnergyAttachments.setEnergy(sp, Math.min(max, EnergyAttachments.getEnergy(sp) + max * energyShare));
            }
            sp.heal(heal);
            QuestManager.bump(sp, "feasts", 1);
            level.playSound(null, sp, SoundEvents.GENERIC_EAT.value(), SoundSource.PLAYERS, 1.0F, 1.2F);
            if (!sp.getAbilities().instabuild) sp.getItemInHand(hand).shrink(1);
        }
        // The client also returns SUCCESS, without changing anything.
        return InteractionResult.SUCCESS;
    }
}
