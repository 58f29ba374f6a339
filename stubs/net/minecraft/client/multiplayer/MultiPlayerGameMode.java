// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.player.Player;

/** The client's view of its player's game mode. */
public class MultiPlayerGameMode {
    private final Player player;

    public MultiPlayerGameMode(Player player) {
        this.player = player;
    }

    /** Survival and adventure: the player can be hurt. */
    public boolean canHurtPlayer() {
        return !player.isCreative() && !player.isSpectator();
    }
}
