package com.seldatec.path;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;

/**
 * Wing styles for Flying players, rolled at random.
 */
public final class WingStyle {

    public static final int NONE = 0;
    public static final int BAT = 1;
    public static final int CROW = 2;
    public static final int FIRE = 3;   // rare

    /** Chance to roll fire wings; the rest split evenly bat/crow. Tunable. */
    public static double FIRE_CHANCE = 0.08;

    private WingStyle() {}

    /** Rolls a style: fire is rare, the rest split evenly. */
    public static int roll(RandomSource random) {
        // With 0.08, fire is 8% and bat and crow are 46% each.
        if (random.nextDouble() < FIRE_CHANCE) {
            return FIRE;
        }
        return random.nextBoolean() ? BAT : CROW;
    }

    /** Gives a Flying character a wing style if it has none yet. */
    public static void ensure(ServerPlayer player) {
        // Only a Flying player with NONE gets a roll, so an existing style survives; to reroll,
        // reset to NONE first.
        if (PathManager.of(player) == Path.FLYING
                && player.getData(PathAttachments.WING) == NONE) {
            player.setData(PathAttachments.WING, roll(player.getRandom()));
        }
    }
}
