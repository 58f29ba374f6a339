package com.seldatec.race;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Per-player race presence in the world; {@link StormFx} owns the lightning.
 */
public final class RaceAura {
    public static double DENSITY = 0.5;
    public static boolean MARKINGS = true;

    private RaceAura() {}

    /**
     * Hands the player to {@link StormFx}, which decides by itself whether a
     * bolt is drawn.
     */
    public static void tick(ServerLevel level, ServerPlayer p, Race race, int tier) {
        // The tier arrives already clamped, because RaceEvents reads it through
        // ModAttachments.getTier.
        StormFx.aura(level, p, race, tier);
    }
}
