/*
 * A marker entity that carries one barrier's radius and colour to clients through synced entity
 * data, and cannot be picked, collided with, pushed by pistons or hurt. ensure finds or spawns the
 * bubble at a barrier's stone and refreshes those two values. Each bubble checks every 40 ticks
 * whether a barrier still has its stone at the bubble's own block, and removes itself once none
 * does, so releasing or losing a barrier clears its bubble without further calls.
 */
package com.seldatec.claim;

import com.seldatec.entity.ModEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;

public class KekkaiBubble extends Entity {
    /**
     * Radius and colour live in synced entity data rather than plain fields, so what setup writes
     * on the server reaches the client copies of the entity.
     */
    private static final EntityDataAccessor<Integer> RADIUS =
            SynchedEntityData.defineId(KekkaiBubble.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> COLOR =
            SynchedEntityData.defineId(KekkaiBubble.class, EntityDataSerializers.INT);

    public KekkaiBubble(EntityType<?> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    public int radius() { return this.entityData.get(RADIUS); }
    public int color()  { return this.entityData.get(COLOR); }

    /** Set the synced radius and colour of the bubble. */
    public void setup(int radius, int rgb) {
        this.entityData.set(RADIUS, radius);
        this.entityData.set(COLOR, rgb);
    }

    @Override
    public void tick() {
        // The bubble is placed at the stone's centre (cx + 0.5, cy + 0.5, cz + 0.5), so its block
        // position is the stone block itself; the lookup runs only on the server and only on every
        // 40th tick.
        if (this.level() instanceof ServerLevel server && this.tickCount % 40 == 0
                && Kekkai.atStone(server, this.blockPosition()) == null)
            this.discard();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // These defaults hold until setup runs; since nothing is written to or read from the save,
        // a bubble reloaded from disk shows them until ensure sets the values again.
        builder.define(RADIUS, 8);
        builder.define(COLOR, 0xC8D0E0);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {}

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {}

    @Override
    public boolean shouldRender(double camX, double camY, double camZ) { return true; }

    @Override public boolean isPickable() { return false; }
    @Override public boolean canBeCollidedWith(Entity other) { return false; }
    @Override public PushReaction getPistonPushReaction() { return PushReaction.IGNORE; }
    @Override public boolean isIgnoringBlockTriggers() { return true; }
    @Override public final boolean hurtServer(ServerLevel level, DamageSource source, float damage) { return false; }

    /**
     * Make sure this barrier's visible bubble exists, and carries the current
     * radius / element. Extra bubbles at the stone are discarded. Does nothing
     * while the stone's chunk is not loaded.
     */
    public static void ensure(ServerLevel level, Kekkai.Barrier b) {
        BlockPos pos = new BlockPos(b.cx, b.cy, b.cz);
        // Returning early on an unloaded chunk avoids loading it just to search for entities
        // there.
        if (!level.hasChunk(pos.getX() >> 4, pos.getZ() >> 4)) return;
        // The stone's block box inflated by 1.0 spans the 3x3x3 blocks around it, which takes in a
        // bubble standing at the stone's centre.
        List<KekkaiBubble> found = level.getEntitiesOfClass(KekkaiBubble.class, new AABB(pos).inflate(1.0));
        if (!found.isEmpty()) {
            // Only the first match is kept; any others are discarded, and the kept one is
            // refreshed so a changed radius or element shows.
            for (int i = 1; i < found.size(); i++) found.get(i).discard();
            found.get(0).setup(b.radius, KekkaiVisual.colorOf(b.type));
            return;
        }
        // If create returns null, no bubble is spawned on this call.
        KekkaiBubble bubble = ModEntities.BUBBLE.get().create(level, EntitySpawnReason.COMMAND);
        if (bubble != null) {
            bubble.setPos(b.cx + 0.5, b.cy + 0.5, b.cz + 0.5);
            bubble.setup(b.radius, KekkaiVisual.colorOf(b.type));
            level.addFreshEntity(bubble);
        }
    }
}
