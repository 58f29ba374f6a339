// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.attachment.IAttachmentHolder;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;

/**
 * A level: flat ground (bedrock at MIN_Y, stone, dirt, grass block at SURFACE_Y, air above) with the
 * block states set in it kept per position, block entities, entities, time and biomes.
 */
public abstract class Level implements LevelAccessor, IAttachmentHolder {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");
    public static final int MIN_Y = -64;
    public static final int MAX_Y = 319;
    public static final int SURFACE_Y = 63;
    private static final Holder<Biome> PLAINS = Holder.of(
            ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace("plains")), new Biome());

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final RandomSource random = RandomSource.create();
    private final Map<Long, BlockState> changed = new HashMap<>();
    private final Map<Long, Integer> columnTop = new HashMap<>();
    private final Map<Long, BlockEntity> blockEntities = new HashMap<>();
    protected final Set<Long> randomTicking = new HashSet<>();
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
    private final DamageSources damageSources = new DamageSources();
    private Function<BlockPos, Holder<Biome>> biomes = p -> PLAINS;
    protected long gameTime;
    protected long dayTime;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    private static ResourceKey<Level> key(String name) {
        return ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace(name));
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public abstract MinecraftServer getServer();

    public boolean isClientSide() {
        return clientSide;
    }

    @Override
    public Map<AttachmentType<?>, Object> attachmentMap() {
        return attachments;
    }

    @Override
    public RandomSource getRandom() {
        return random;
    }

    public long getGameTime() {
        return gameTime;
    }

    /** Day while the sun is up: the first half of each 24000-tick day. */
    public boolean isBrightOutside() {
        return Math.floorMod(dayTime, 24000L) < 12000L;
    }

    public Difficulty getDifficulty() {
        MinecraftServer server = getServer();
        return server == null ? Difficulty.NORMAL : server.getDifficulty();
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    // ---- blocks ----

    /** The untouched ground at height y. */
    private static BlockState ground(int y) {
        if (y == MIN_Y) return Blocks.BEDROCK.defaultBlockState();
        if (y < MIN_Y || y > SURFACE_Y) return Blocks.AIR.defaultBlockState();
        if (y < SURFACE_Y - 3) return Blocks.STONE.defaultBlockState();
        if (y < SURFACE_Y) return Blocks.DIRT.defaultBlockState();
        return Blocks.GRASS_BLOCK.defaultBlockState();
    }

    private static long column(int x, int z) {
        return ChunkPos.pack(x, z);
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState s = changed.get(pos.asLong());
        return s != null ? s : ground(pos.getY());
    }

    /**
     * The flags are ignored in this stub: the game uses them for neighbour and shape updates and
     * client syncing, none of which happen here.
     */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (pos.getY() < MIN_Y || pos.getY() > MAX_Y) return false;
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        long key = pos.asLong();
        if (state == ground(pos.getY())) changed.remove(key);
        else changed.put(key, state);
        columnTop.merge(column(pos.getX(), pos.getZ()), pos.getY(), Math::max);
        if (state.isRandomlyTicking()) randomTicking.add(key);
        else randomTicking.remove(key);
        BlockEntity be = blockEntities.get(key);
        if (be != null && old.getBlock() != state.getBlock()) {
            be.setRemoved();
            blockEntities.remove(key);
            be = null;
        }
        if (be != null) {
            be.setBlockState(state);
        } else if (state.getBlock() instanceof EntityBlock eb) {
            BlockEntity made = eb.newBlockEntity(pos.immutable(), state);
            made.setLevel(this);
            blockEntities.put(key, made);
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), 3);
    }

    public boolean destroyBlock(BlockPos pos, boolean drop) {
        return destroyBlock(pos, drop, null, 512);
    }

    /**
     * Breaks the block; with drop, what its loot table (data/<ns>/loot_table/blocks/<path>.json)
     * rolls falls where it stood. Blocks without such a file drop their own item (standing in for
     * the game's tables); blocks with noLootTable drop nothing.
     */
    public boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker, int recursionLeft) {
        // In this stub, breaker and recursionLeft have no effect, and no break particles or sound
        // are played, unlike the game.
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (drop && !clientSide && state.getBlock().properties().hasLootTable()) {
            Identifier id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
            LootTable table = id == null ? null : LootTable.byId(id.withPrefix("blocks/"));
            List<ItemStack> drops = new ArrayList<>();
            if (table != null) drops.addAll(table.getRandomItems(state, random));
            else if (state.getBlock().asItem() != Items.AIR) drops.add(new ItemStack(state.getBlock()));
            for (ItemStack stack : drops) {
                // Drops appear exactly at the block's centre, while the game scatters dropped
                // items by a small random offset.
                addFreshEntity(new ItemEntity(this, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
            }
        }
        return setBlock(pos, state.getFluidState().createLegacyBlock(), 3);
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos.asLong());
    }

    @Override
    public int getMinY() {
        return MIN_Y;
    }

    @Override
    public int getMaxY() {
        return MAX_Y;
    }

    public int getSectionsCount() {
        return (MAX_Y - MIN_Y + 1) >> 4;
    }

    public int getSectionIndexFromSectionY(int sectionY) {
        return sectionY - (MIN_Y >> 4);
    }

    /** One above the highest block in the column that the type counts (MIN_Y when none). */
    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        int top = Math.max(SURFACE_Y, columnTop.getOrDefault(column(x, z), MIN_Y));
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int y = top; y >= MIN_Y; y--) {
            if (type.isOpaque(getBlockState(p.set(x, y, z)))) return y + 1;
        }
        return MIN_Y;
    }

    public boolean canSeeSky(BlockPos pos) {
        return pos.getY() >= getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ());
    }

    /** Sky light (15 under open sky, less the darkening) or the light the block itself gives, whichever is more. */
    public int getRawBrightness(BlockPos pos, int skyDarken) {
        // Unlike the game, light does not spread in this stub: a block gets no light from nearby
        // emitters, and its sky light is either full or none.
        int sky = canSeeSky(pos) ? 15 - skyDarken : 0;
        return Math.max(0, Math.max(sky, getBlockState(pos).getLightEmission()));
    }

    // ---- chunks ----

    /** Loads the chunk (posting ChunkEvent.Load the first time) and hands it back. */
    public LevelChunk getChunk(int cx, int cz) {
        long key = ChunkPos.pack(cx, cz);
        LevelChunk chunk = chunks.get(key);
        if (chunk == null) {
            chunk = new LevelChunk(this, new ChunkPos(cx, cz));
            chunks.put(key, chunk);
            // This stub always reports the chunk as new, while the game flags only freshly
            // generated chunks that way.
            if (!clientSide) NeoForge.EVENT_BUS.post(new ChunkEvent.Load(this, chunk, true));
        }
        return chunk;
    }

    public LevelChunk getChunk(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    /** The chunk if it is loaded, else null. */
    public LevelChunk getChunkNow(int cx, int cz) {
        return chunks.get(ChunkPos.pack(cx, cz));
    }

    public boolean hasChunk(int cx, int cz) {
        return chunks.containsKey(ChunkPos.pack(cx, cz));
    }

    public boolean areEntitiesLoaded(long chunkPos) {
        return chunks.containsKey(chunkPos);
    }

    @Override
    public boolean hasChunkAt(BlockPos pos) {
        return hasChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public boolean isLoaded(BlockPos pos) {
        return hasChunkAt(pos);
    }

    // ---- biomes ----

    /** Gives this level its biomes (every position is minecraft:plains until set). */
    public void setBiomeSource(Function<BlockPos, Holder<Biome>> source) {
        biomes = source;
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        return biomes.apply(pos);
    }

    /** The biome at quart coordinates (block coordinates shifted right by 2). */
    public Holder<Biome> getUncachedNoiseBiome(int qx, int qy, int qz) {
        return getBiome(new BlockPos(qx << 2, qy << 2, qz << 2));
    }

    // ---- collision and rays ----

    private VoxelShape collisionAt(BlockPos pos) {
        return getBlockState(pos).getCollisionShape(this, pos);
    }

    /**
     * Each collision shape counts here as its whole bounding box, so hollow or stepped shapes
     * block more than they do in the game.
     */
    public boolean noCollision(AABB box) {
        int x1 = Mth.floor(box.minX), x2 = Mth.floor(box.maxX - 1.0E-7);
        int y1 = Mth.floor(box.minY), y2 = Mth.floor(box.maxY - 1.0E-7);
        int z1 = Mth.floor(box.minZ), z2 = Mth.floor(box.maxZ - 1.0E-7);
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int x = x1; x <= x2; x++)
            for (int y = y1; y <= y2; y++)
                for (int z = z1; z <= z2; z++) {
                    VoxelShape shape = collisionAt(p.set(x, y, z));
                    if (!shape.isEmpty() && shape.bounds().move(x, y, z).intersects(box)) return false;
                }
        return true;
    }

    /**
     * The entity is ignored here, while the game's check uses it and also counts colliding
     * entities and the world border.
     */
    public boolean noCollision(Entity entity, AABB box) {
        return noCollision(box);
    }

    /** The first block (and, when asked, fluid) along the segment, or a miss at its end. */
    public BlockHitResult clip(ClipContext ctx) {
        // Unlike the game, which visits every block the segment crosses and clips against the
        // exact shape, this stub samples points 0.05 apart and tests only each shape's bounding
        // box.
        Vec3 from = ctx.getFrom(), to = ctx.getTo();
        Vec3 d = to.subtract(from);
        double len = d.length();
        int steps = Math.max(1, (int) Math.ceil(len / 0.05));
        Set<Long> seen = new HashSet<>();
        for (int i = 0; i <= steps; i++) {
            Vec3 at = from.add(d.scale((double) i / steps));
            BlockPos pos = BlockPos.containing(at.x, at.y, at.z);
            if (!seen.add(pos.asLong())) continue;
            BlockState state = getBlockState(pos);
            VoxelShape shape = ctx.block() == ClipContext.Block.COLLIDER
                    ? state.getCollisionShape(this, pos) : state.getShape(this, pos);
            // SOURCE_ONLY and ANY act alike here, and any fluid counts as a full cube, while the
            // game takes only sources for SOURCE_ONLY and uses the fluid's own shape.
            boolean fluid = ctx.fluid() != ClipContext.Fluid.NONE && !state.getFluidState().isEmpty();
            AABB box = fluid ? new AABB(0, 0, 0, 1, 1, 1) : shape.isEmpty() ? null : shape.bounds();
            if (box == null) continue;
            AABB placed = box.move(pos.getX(), pos.getY(), pos.getZ());
            Optional<Vec3> hit = placed.contains(from) ? Optional.of(from) : placed.clip(from, to);
            if (hit.isPresent()) return new BlockHitResult(hit.get(), face(placed, hit.get()), pos, placed.contains(from));
        }
        Direction dir = Math.abs(d.y) >= Math.abs(d.x) && Math.abs(d.y) >= Math.abs(d.z)
                ? (d.y > 0 ? Direction.UP : Direction.DOWN)
                : Math.abs(d.x) >= Math.abs(d.z) ? (d.x > 0 ? Direction.EAST : Direction.WEST)
                : (d.z > 0 ? Direction.SOUTH : Direction.NORTH);
        return BlockHitResult.miss(to, dir.getOpposite(), BlockPos.containing(to.x, to.y, to.z));
    }

    private static Direction face(AABB b, Vec3 p) {
        double[] dist = {p.y - b.minY, b.maxY - p.y, p.z - b.minZ, b.maxZ - p.z, p.x - b.minX, b.maxX - p.x};
        Direction[] dirs = {Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST};
        int best = 0;
        for (int i = 1; i < 6; i++) if (Math.abs(dist[i]) < Math.abs(dist[best])) best = i;
        return dirs[best];
    }

    // ---- entities ----

    /** Adds the entity unless an EntityJoinLevelEvent listener cancels it. */
    public boolean addFreshEntity(Entity entity) {
        EntityJoinLevelEvent event = NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this));
        if (event.isCanceled()) return false;
        entities.put(entity.getUUID(), entity);
        for (ServerPlayer sp : players()) {
            if (sp != entity) entity.startSeenByPlayer(sp);
        }
        if (entity instanceof ServerPlayer sp) {
            for (Entity e : entityList()) if (e != entity) e.startSeenByPlayer(sp);
        }
        return true;
    }

    /** The entities that are in this level and not removed, in the order they joined. */
    protected List<Entity> entityList() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (e.level() == this && !e.isRemoved()) out.add(e);
        }
        return out;
    }

    protected void forgetGoneEntities() {
        entities.values().removeIf(e -> e.level() != this || e.isRemoved());
    }

    public Entity getEntity(int id) {
        for (Entity e : entityList()) if (e.getId() == id) return e;
        return null;
    }

    public Entity getEntity(UUID id) {
        Entity e = entities.get(id);
        return e != null && e.level() == this && !e.isRemoved() ? e : null;
    }

    /** The players in this level (every level here is a server level). */
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entityList()) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, e -> true);
    }

    @Override
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entityList()) {
            if (type.isInstance(e) && e.getBoundingBox().intersects(box)) {
                T t = type.cast(e);
                if (filter.test(t)) out.add(t);
            }
        }
        return out;
    }

    public Player getNearestPlayer(double x, double y, double z, double maxDistance, boolean creativeToo) {
        Player best = null;
        double bestSq = maxDistance < 0 ? Double.MAX_VALUE : maxDistance * maxDistance;
        for (Player p : players()) {
            if (!creativeToo && (p.isCreative() || p.isSpectator())) continue;
            double sq = p.distanceToSqr(x, y, z);
            if (sq <= bestSq) {
                bestSq = sq;
                best = p;
            }
        }
        return best;
    }

    // ---- sound and particles: nothing is heard or drawn ----

    public void playSound(Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void playSound(Entity except, BlockPos pos, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
    }

    public void playSound(Entity except, Entity at, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void playSound(Entity except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }
}
