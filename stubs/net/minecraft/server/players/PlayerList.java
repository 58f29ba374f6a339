// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> ops = new HashSet<>();
    /** The saved data of players who left: their attachments written through their codecs, by UUID. */
    private final Map<UUID, Map<AttachmentType<?>, Map<String, Object>>> saved = new HashMap<>();

    public List<ServerPlayer> getPlayers() {
        return Collections.unmodifiableList(players);
    }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) {
            if (p.getUUID().equals(id)) return p;
        }
        return null;
    }

    public void op(UUID id) {
        ops.add(id);
    }

    public boolean isOp(UUID id) {
        return ops.contains(id);
    }

    /**
     * A player joins: its saved attachments are read back, it is listed, put into its level, and
     * PlayerLoggedInEvent is posted.
     */
    public void placeNewPlayer(ServerPlayer player) {
        saved.getOrDefault(player.getUUID(), Map.of())
                .forEach((type, data) -> player.attachmentMap().put(type, type.read(data)));
        players.add(player);
        player.level().addFreshEntity(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** A player leaves: PlayerLoggedOutEvent, then its attachments that have a codec are saved. */
    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        Map<AttachmentType<?>, Map<String, Object>> data = new HashMap<>();
        player.attachmentMap().forEach((type, value) -> {
            Map<String, Object> written = type.write(value);
            if (written != null) data.put(type, written);
        });
        saved.put(player.getUUID(), data);
        players.remove(player);
        player.discard();
    }

    /** A dead player comes back: attachments not kept on death are dropped, then PlayerRespawnEvent. */
    public void respawn(ServerPlayer player) {
        Map<AttachmentType<?>, Object> data = player.attachmentMap();
        data.keySet().removeIf(type -> !type.copyOnDeath());
        player.respawn();
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
    }
}
