/*
 * Every 8 server ticks, for each online player, sends a small coloured dust puff above every
 * barrier stone that is in that player's dimension and within 40 blocks of them on both x and z.
 * Drawing stops while this class's ENABLED flag or Kekkai.ENABLED is false.
 */
package com.seldatec.claim;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;

/**
 * Marks every kekkai stone with faint spirit light, coloured by the
 * kekkai's type, for players within 40 blocks of it.
 */
@EventBusSubscriber(modid = "seldatec")
public final class KekkaiVisual {

    private KekkaiVisual() {}

    public static boolean ENABLED = true;

    /**
     * Any type other than the three named ones gets pale white; switching on a null string throws
     * NullPointerException.
     */
    public static int colorOf(String type) {
        return switch (type) {
            case "DIVINE" -> 0xF2B91F;   // gold
            case "DEMON"  -> 0xC81818;   // red
            case "SPIRIT" -> 0x3B7BFF;   // spirit blue
            default       -> 0xC8D0E0;   // pale white
        };
    }

    @SubscribeEvent
    static void onTick(net.neoforged.neoforge.event.tick.ServerTickEvent.Post event) {
        if (!ENABLED || !Kekkai.ENABLED) return;
        // At 20 ticks a second this draws two and a half times a second.
        if (event.getServer().getTickCount() % 8 != 0) return;
        java.util.List<Kekkai.Barrier> barriers = Kekkai.all();
        if (barriers.isEmpty()) return;
        for (ServerPlayer player : event.getServer().getPlayerList().getPlayers()) {
            ServerLevel level = player.level();
            // Barriers are matched to the player's dimension by its identifier string, such as
            // "minecraft:overworld".
            String dim = level.dimension().identifier().toString();
            for (Kekkai.Barrier b : barriers) {
                if (b.dim.equals(dim)) draw(level, player, b);
            }
        }
    }

    private static void draw(ServerLevel level, ServerPlayer player, Kekkai.Barrier b) {
        // The range is a square, not a circle: a player 39.9 blocks off on x and z still sees the
        // light, one at exactly 40 does not.
        if (Math.abs(player.getX() - b.cx) >= 40 || Math.abs(player.getZ() - b.cz) >= 40) return;
        // This overload sends to every player in the level, so with two players in range the puff
        // is sent twice. Two particles rise from 1.1 above the stone's centre, spread 0.25
        // sideways and 0.1 up, with no speed.
        level.sendParticles(new DustParticleOptions(colorOf(b.type), 0.9F),
                b.cx + 0.5, b.cy + 1.1, b.cz + 0.5, 2, 0.25, 0.1, 0.25, 0.0);
    }
}
