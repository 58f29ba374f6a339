// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.attachment.IAttachmentHolder;

/**
 * A thing in a level: position, rotation, motion, synced data, tags, custom name and attachments.
 * The level counts tickCount up before calling tick().
 */
public abstract class Entity implements IAttachmentHolder {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final EntityType<?> type;
    private Level level;
    private final int id = NEXT_ID.getAndIncrement();
    protected UUID uuid = UUID.randomUUID();
    protected final SynchedEntityData entityData;
    protected final RandomSource random = RandomSource.create();
    public int tickCount;
    public boolean noPhysics;
    /** Set when the motion changed and should be sent to clients (nothing to send here). */
    public boolean needsSync;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean onGround;
    private boolean noGravity;
    protected double fallDistance;
    private RemovalReason removalReason;
    private Component customName;
    private boolean customNameVisible;
    private final Set<String> tags = new HashSet<>();
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
    private int remainingFireTicks;
    private boolean shiftKeyDown;
    private boolean glowing;
    private Entity vehicle;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(ValueInput input);

    protected abstract void addAdditionalSaveData(ValueOutput output);

    @Override
    public Map<AttachmentType<?>, Object> attachmentMap() { return attachments; }

    // ---- identity ----

    public EntityType<?> getType() { return type; }

    public int getId() { return id; }

    public UUID getUUID() { return uuid; }

    /**
     * The entity's level, typed by the caller: the mod both assigns a player's level() to
     * ServerLevel and tests it with instanceof ServerLevel, which Java 17 accepts only this way.
     */
    @SuppressWarnings("unchecked")
    public <L extends Level> L level() { return (L) level; }

    /** Moves the entity to another level's bookkeeping (the level keeps only entities whose level() is it). */
    protected void setLevel(Level level) { this.level = level; }

    public RandomSource getRandom() { return random; }

    // ---- position and motion ----

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public Vec3 position() { return new Vec3(x, y, z); }

    /** The position between the last tick and this one; positions are not interpolated here. */
    public Vec3 getPosition(float partialTick) { return position(); }

    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }

    public int getBlockX() { return (int) Math.floor(x); }

    public int getBlockZ() { return (int) Math.floor(z); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }

    public void snapTo(Vec3 pos) { setPos(pos); }

    public void teleportTo(double x, double y, double z) {
        setPos(x, y, z);
        resetFallDistance();
    }

    /** Moves to the transition's level and place; a new level adds the entity as it arrives. */
    public Entity teleport(TeleportTransition t) {
        Level target = t.newLevel();
        setPos(t.position());
        setYRot(t.yRot());
        setXRot(t.xRot());
        setDeltaMovement(t.deltaMovement());
        resetFallDistance();
        if (target != level) {
            setLevel(target);
            target.addFreshEntity(this);
        }
        t.postTransition().onTransition(this);
        return this;
    }

    public float getYRot() { return yRot; }

    public void setYRot(float yRot) { this.yRot = yRot; }

    public float getXRot() { return xRot; }

    public void setXRot(float xRot) { this.xRot = xRot; }

    public void setYHeadRot(float yHeadRot) { this.yRot = yHeadRot; }

    public Vec3 getDeltaMovement() { return deltaMovement; }

    public void setDeltaMovement(Vec3 motion) { this.deltaMovement = motion; }

    public void setDeltaMovement(double dx, double dy, double dz) { this.deltaMovement = new Vec3(dx, dy, dz); }

    public void push(double dx, double dy, double dz) {
        this.deltaMovement = new Vec3(deltaMovement.x + dx, deltaMovement.y + dy, deltaMovement.z + dz);
    }

    public boolean onGround() { return onGround; }

    public void setOnGround(boolean onGround) { this.onGround = onGround; }

    public boolean isNoGravity() { return noGravity; }

    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }

    public void resetFallDistance() { this.fallDistance = 0; }

    public double distanceTo(Entity other) { return Math.sqrt(distanceToSqr(other)); }

    public double distanceToSqr(Entity other) { return distanceToSqr(other.x, other.y, other.z); }

    public double distanceToSqr(Vec3 pos) { return distanceToSqr(pos.x, pos.y, pos.z); }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    // ---- size and looking ----

    /** Size factor of the hitbox (the SCALE attribute for living entities). */
    public float getScale() { return 1.0F; }

    public float getBbWidth() { return type.getWidth() * getScale(); }

    public float getBbHeight() { return type.getHeight() * getScale(); }

    /** The hitbox follows the scale live, so there is nothing to recompute. */
    public void refreshDimensions() {}

    public AABB getBoundingBox() {
        double w = getBbWidth() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
    }

    public float getEyeHeight() { return getBbHeight() * 0.85F; }

    public double getEyeY() { return y + getEyeHeight(); }

    public Vec3 getEyePosition() { return new Vec3(x, getEyeY(), z); }

    /** The horizontal direction the entity faces. */
    public Direction getDirection() { return Direction.fromYRot(yRot); }

    public Vec3 getLookAngle() { return getViewVector(1.0F); }

    /** Unit vector of the facing: yaw turns from +z towards -x, pitch down is positive. */
    public Vec3 getViewVector(float partialTick) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        double cosPitch = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cosPitch, -Math.sin(pitch), Math.cos(yaw) * cosPitch);
    }

    // ---- state ----

    public void tick() {
        baseTick();
    }

    public void baseTick() {
        if (remainingFireTicks > 0) remainingFireTicks--;
    }

    public boolean isAlive() { return !isRemoved(); }

    public boolean isRemoved() { return removalReason != null; }

    public void remove(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        stopRiding();
    }

    /** Clears the removal (a respawned player is back in the world). */
    protected void unsetRemoved() { removalReason = null; }

    public void discard() { remove(RemovalReason.DISCARDED); }

    public void kill(ServerLevel level) { remove(RemovalReason.KILLED); }

    /** Plain entities take no damage; living ones override this. */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }

    public boolean isInvisibleTo(Player viewer) { return false; }

    public boolean isSpectator() { return false; }

    public boolean isPickable() { return true; }

    public boolean isPushable() { return false; }

    public boolean canBeCollidedWith(Entity other) { return false; }

    public PushReaction getPistonPushReaction() { return PushReaction.NORMAL; }

    public boolean isIgnoringBlockTriggers() { return false; }

    public boolean shouldRender(double camX, double camY, double camZ) { return true; }

    public boolean isShiftKeyDown() { return shiftKeyDown; }

    public void setShiftKeyDown(boolean shiftKeyDown) { this.shiftKeyDown = shiftKeyDown; }

    public boolean isCurrentlyGlowing() { return glowing; }

    public void setGlowingTag(boolean glowing) { this.glowing = glowing; }

    /** Water at the feet (there is no rain here). */
    public boolean isInWaterOrRain() { return level.getFluidState(blockPosition()) == FluidState.WATER; }

    /** Water at the eyes. */
    public boolean isUnderWater() { return level.getFluidState(BlockPos.containing(getEyePosition())) == FluidState.WATER; }

    // ---- fire ----

    public void igniteForSeconds(float seconds) {
        remainingFireTicks = Math.max(remainingFireTicks, (int) (seconds * 20));
    }

    public void setRemainingFireTicks(int ticks) { this.remainingFireTicks = ticks; }

    public void clearFire() { remainingFireTicks = 0; }

    public boolean isOnFire() { return remainingFireTicks > 0; }

    // ---- riding ----

    public boolean isPassenger() { return vehicle != null; }

    public boolean startRiding(Entity vehicle, boolean force, boolean sendEventAndTriggers) {
        if (vehicle == this) return false;
        this.vehicle = vehicle;
        return true;
    }

    public void stopRiding() { this.vehicle = null; }

    // ---- names and tags ----

    public Component getCustomName() { return customName; }

    public boolean hasCustomName() { return customName != null; }

    public void setCustomName(Component name) { this.customName = name; }

    public boolean isCustomNameVisible() { return customNameVisible; }

    public void setCustomNameVisible(boolean visible) { this.customNameVisible = visible; }

    public Component getName() {
        return customName != null ? customName : type.getDescription();
    }

    public Component getDisplayName() { return getName(); }

    public Set<String> entityTags() { return tags; }

    // ---- tracking ----

    /** Called by the level when a player starts seeing this entity. */
    public void startSeenByPlayer(ServerPlayer player) {}

    public void stopSeenByPlayer(ServerPlayer player) {}

    // ---- saving ----

    /** Loads the saved form: Pos, Rotation and Tags from a tag, the rest through readAdditionalSaveData. */
    public void load(ValueInput input) {
        if (input instanceof TagValueInput in) {
            CompoundTag tag = in.tag();
            ListTag pos = tag.getListOrEmpty("Pos");
            if (pos.size() == 3) setPos(number(pos, 0), number(pos, 1), number(pos, 2));
            ListTag rot = tag.getListOrEmpty("Rotation");
            if (rot.size() == 2) {
                setYRot((float) number(rot, 0));
                setXRot((float) number(rot, 1));
            }
            for (Tag t : tag.getListOrEmpty("Tags")) if (t instanceof StringTag s) tags.add(s.value());
        }
        readAdditionalSaveData(input);
    }

    private static double number(ListTag list, int i) {
        return list.get(i) instanceof NumericTag n ? n.box().doubleValue() : 0.0;
    }

    public enum RemovalReason { KILLED, DISCARDED }
}
