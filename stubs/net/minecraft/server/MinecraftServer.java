// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** The server: its levels by dimension, its players, its commands, and the tick that drives them. */
public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final Path worldDir;
    private int tickCount;
    private Difficulty difficulty = Difficulty.NORMAL;

    /** worldDir: where the world's files are kept. */
    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
    }

    /** The world's difficulty, which every level reports. */
    public Difficulty getDifficulty() {
        return difficulty;
    }

    /**
     * The forced flag is ignored here and the difficulty is always replaced, whereas the game
     * leaves a locked difficulty unchanged unless forced.
     */
    public void setDifficulty(Difficulty difficulty, boolean forced) {
        this.difficulty = difficulty;
    }

    public void addLevel(ResourceKey<Level> key, ServerLevel level) {
        levels.put(key, level);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public Path getWorldPath(LevelResource resource) {
        return worldDir.resolve(resource.getId()).normalize();
    }

    public int getTickCount() {
        return tickCount;
    }

    /** One game tick: ServerTickEvent.Pre, every level ticks, PlayerTickEvent.Post per player, ServerTickEvent.Post. */
    public void tickServer() {
        tickCount++;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        for (ServerLevel level : levels.values()) {
            // Every level gets a supplier that always reports time left, unlike the real server,
            // which passes one bounded by the tick's remaining time.
            level.tick(() -> true);
        }
        for (ServerPlayer player : playerList.getPlayers()) {
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }
}
