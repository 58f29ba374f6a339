/*
 * Sets a player's path on the server when the relic is used. Three checks run in a fixed order:
 * the player's race must equal the path's race, the player must not already walk this path, and no
 * other path may be set. The first failing check sends an overlay message and returns FAIL. On the
 * client the method does nothing and returns SUCCESS.
 */
package com.seldatec.item;

import com.seldatec.path.Path;
import com.seldatec.path.PathManager;
import com.seldatec.race.ModAttachments;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/**
 * A path relic. Sets the player's path, but only if the player's race matches the
 * path's race and no path has been chosen yet.
 */
public class PathItem extends Item {

    private final Path path;

    public PathItem(Path path, Properties properties) {
        super(properties);
        this.path = path;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Equivalent to "on the server and the player is a ServerPlayer". The pattern binds sp
        // only in that branch.
        if (!(level.isClientSide() || !(player instanceof ServerPlayer sp))) {
            // Checked first, so a wrong-race player sees this message even when a path is already
            // set.
            if (ModAttachments.get(sp) != path.getRace()) {
                sp.sendOverlayMessage(Component.literal(
                        path.getDisplayName() + " answers only to " + path.getRace().getDisplayName() + "s."));
                return InteractionResult.FAIL;
            }
            if (PathManager.of(sp) == path) {
                sp.sendOverlayMessage(Component.literal(
                        "You already walk the path of the " + path.getDisplayName() + "."));
                return InteractionResult.FAIL;
            }
            // Reached only when the current path differs from this one. Example: the player has
            // path FIRE and uses the relic for WATER, so this branch fails.
            if (PathManager.of(sp) != null) {
                sp.sendOverlayMessage(Component.literal("Your path is sealed as " + PathManager.of(sp).getDisplayName()
                        + ". Only a Lethe Draught can undo it - and it erases ALL your progress."));
                return InteractionResult.FAIL;
            }
            PathManager.setPath(sp, path);
            // Reuses RaceItem's shared flag. While it is false, the relic survives use.
            if (RaceItem.CONSUME_ON_USE) {
                player.getItemInHand(hand).consume(1, sp);
            }
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.SUCCESS;
    }
}
