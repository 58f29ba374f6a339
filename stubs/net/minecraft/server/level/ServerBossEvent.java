// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

/** A boss bar with the players who see it. */
public class ServerBossEvent extends BossEvent {
    /** The bars some player sees, in the order they were first shown. */
    private static final Set<ServerBossEvent> SHOWN = new LinkedHashSet<>();
    private final List<ServerPlayer> players = new ArrayList<>();
    private boolean visible = true;

    public ServerBossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        super(id, name, color, overlay);
    }

    public void addPlayer(ServerPlayer player) {
        if (!players.contains(player)) players.add(player);
        SHOWN.add(this);
    }

    public void removePlayer(ServerPlayer player) {
        players.remove(player);
        if (players.isEmpty()) SHOWN.remove(this);
    }

    public void removeAllPlayers() {
        players.clear();
        SHOWN.remove(this);
    }

    /** The visible bars this player sees: what the game sends that player's client. */
    public static List<ServerBossEvent> shownTo(ServerPlayer player) {
        List<ServerBossEvent> out = new ArrayList<>();
        for (ServerBossEvent e : SHOWN) if (e.visible && e.players.contains(player)) out.add(e);
        return out;
    }

    public Collection<ServerPlayer> getPlayers() { return Collections.unmodifiableList(players); }

    public boolean isVisible() { return visible; }

    public void setVisible(boolean visible) { this.visible = visible; }
}
