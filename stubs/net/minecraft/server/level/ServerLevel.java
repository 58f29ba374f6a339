// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.LevelData;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/** The server's level of one dimension. */
public class ServerLevel extends Level implements WorldGenLevel {
    /** Chunks within this many chunks of a player are kept loaded. */
    private static final int LOAD_RADIUS = 3;
    private static final long WORLD_SEED = 0x5E1DA7ECL;
    private static final RegistryAccess REGISTRIES = new RegistryAccess() {
    };

    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    @Override
    public long getSeed() {
        return WORLD_SEED;
    }

    public RegistryAccess registryAccess() {
        return REGISTRIES;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public void setDayTime(long time) {
        dayTime = time;
    }

    /**
     * The game's own spawning of a mob (natural, chunk generation, spawner, structure, ...):
     * FinalizeSpawnEvent first, and a canceled spawn never arrives; otherwise the mob is set up and added.
     */
    public boolean spawnMob(Mob mob, EntitySpawnReason reason) {
        if (NeoForge.EVENT_BUS.post(new FinalizeSpawnEvent(mob, reason)).isSpawnCancelled()) return false;
        mob.finalizeSpawn(this, getCurrentDifficultyAt(mob.blockPosition()), reason, null);
        return addFreshEntity(mob);
    }

    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        return new DifficultyInstance(getDifficulty());
    }

    /** The world spawn: the surface above 0,0 of this level. */
    public LevelData.RespawnData getRespawnData() {
        return new LevelData.RespawnData(dimension(),
                new BlockPos(0, getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, 0, 0), 0), 0.0F, 0.0F);
    }

    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        return 0;
    }

    public <T extends ParticleOptions> int sendParticles(T particle, boolean overrideLimiter, boolean alwaysShow,
                                                         double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        return 0;
    }

    /**
     * One server tick: time moves on, chunks near players load, every entity ticks (then
     * EntityTickEvent.Post), and randomly ticking blocks get their random ticks (about 3 in 4096 a tick each).
     */
    public void tick(BooleanSupplier hasTimeLeft) {
        gameTime++;
        dayTime++;
        for (ServerPlayer p : players()) {
            int cx = p.blockPosition().getX() >> 4, cz = p.blockPosition().getZ() >> 4;
            for (int dx = -LOAD_RADIUS; dx <= LOAD_RADIUS; dx++)
                for (int dz = -LOAD_RADIUS; dz <= LOAD_RADIUS; dz++)
                    getChunk(cx + dx, cz + dz);
        }
        for (Entity e : entityList()) {
            if (e.isRemoved() || e.level() != this) continue;
            e.tickCount++;
            e.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(e));
        }
        forgetGoneEntities();
        for (Long key : new ArrayList<>(randomTicking)) {
            if (getRandom().nextInt(4096) >= 3) continue;
            BlockPos pos = BlockPos.of(key);
            BlockState state = getBlockState(pos);
            if (state.isRandomlyTicking()) state.randomTick(this, pos, getRandom());
        }
    }
}
