/*
 * A spell effect entity that cannot be hit, picked or pushed, and that keeps its appearance and
 * motion in synced entity data so both server and client can read it. Callers configure it through
 * the chaining setters, optionally attach a server-side Behavior, and then let tick drive it. Each
 * tick it drifts along its direction, and on the server it also snaps to a followed entity, runs
 * the behavior and discards itself once its age reaches the stored life. Nothing is written to or
 * read from save data.
 */
package com.seldatec.fx;

import com.mojang.logging.LogUtils;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public class SpellFx extends Entity {

  /**
   * SHAPE and LOOK hold enum ordinals rather than names, so both sides must share the same
   * constant order, and each accessor here needs a matching default in defineSynchedData.
   */
  private static final EntityDataAccessor<Integer> SHAPE =
      SynchedEntityData.defineId(SpellFx.class, EntityDataSerializers.INT);
  private static final EntityDataAccessor<Integer> LOOK =
      SynchedEntityData.defineId(SpellFx.class, EntityDataSerializers.INT);
  private static final EntityDataAccessor<Integer> LIFE =
      SynchedEntityData.defineId(SpellFx.class, EntityDataSerializers.INT);
  /**
   * FOLLOW and OWNER hold entity ids, with -1 meaning none.
   */
  private static final EntityDataAccessor<Integer> FOLLOW =
      SynchedEntityData.defineId(SpellFx.class, EntityDataSerializers.INT);
  private static final EntityDataAccessor<Integer> OWNER =
      SynchedEntityData.defineId(SpellFx.class, EntityDataSerializers.INT);
  private static final EntityDataAccessor<Integer> FLAGS =
      SynchedEntityData.defineId(SpellFx.class, EntityDataSerializers.INT);
  private static final EntityDataAccessor<Float> PARAM_A =
      SynchedEntityData.defineId(SpellFx.class, EntityDataSerializers.FLOAT);
  private static final EntityDataAccessor<Float> PARAM_B =
      SynchedEntityData.defineId(SpellFx.class, EntityDataSerializers.FLOAT);
  private static final EntityDataAccessor<Float> PARAM_C =
      SynchedEntityData.defineId(SpellFx.class, EntityDataSerializers.FLOAT);
  private static final EntityDataAccessor<Float> PARAM_D =
      SynchedEntityData.defineId(SpellFx.class, EntityDataSerializers.FLOAT);
  private static final EntityDataAccessor<Float> DX =
      SynchedEntityData.defineId(SpellFx.class, EntityDataSerializers.FLOAT);
  private static final EntityDataAccessor<Float> DY =
      SynchedEntityData.defineId(SpellFx.class, EntityDataSerializers.FLOAT);
  private static final EntityDataAccessor<Float> DZ =
      SynchedEntityData.defineId(SpellFx.class, EntityDataSerializers.FLOAT);
  private static final EntityDataAccessor<Float> ROLL =
      SynchedEntityData.defineId(SpellFx.class, EntityDataSerializers.FLOAT);
  private static final EntityDataAccessor<Float> SPEED =
      SynchedEntityData.defineId(SpellFx.class, EntityDataSerializers.FLOAT);
  private static final EntityDataAccessor<Float> TX =
      SynchedEntityData.defineId(SpellFx.class, EntityDataSerializers.FLOAT);
  private static final EntityDataAccessor<Float> TY =
      SynchedEntityData.defineId(SpellFx.class, EntityDataSerializers.FLOAT);
  private static final EntityDataAccessor<Float> TZ =
      SynchedEntityData.defineId(SpellFx.class, EntityDataSerializers.FLOAT);

  /**
   * Flags are distinct powers of two, so they can be OR-ed into one int and tested with has; for
   * example, F_VERTICAL | F_SPIN = 17.
   */
  public static final int F_VERTICAL = 1;
  public static final int F_RETURN = 2;
  public static final int F_GROUND = 4;
  public static final int F_NO_FIRST_PERSON = 8;
  public static final int F_SPIN = 16;
  public static final int F_HOLD = 32;
  public static final int F_DIE_WITH_FOLLOW = 64;
  public static final int F_TETHER = 128;
  public static final int F_HIDDEN = 256;
  public static final int F_AT_EYE = 512;

  /**
   * The server calls tick once per tick and end once when life expires, unless an earlier
   * exception has cleared the behavior.
   */
  public interface Behavior {
    void tick(SpellFx fx, ServerLevel level);

    default void end(SpellFx fx, ServerLevel level) {
    }
  }

  /**
   * Held only in this object and neither synced nor saved.
   */
  private Behavior behavior;

  public SpellFx(EntityType<?> type, Level level) {
    super(type, level);
    this.noPhysics = true;
  }


  public Shape shape() {
    int i = entityData.get(SHAPE);
    Shape[] v = Shape.values();
    // An out-of-range ordinal falls back to BURST instead of throwing, and look does the same with
    // SPIRIT.
    return i >= 0 && i < v.length ? v[i] : Shape.BURST;
  }

  public Look look() {
    int i = entityData.get(LOOK);
    Look[] v = Look.values();
    return i >= 0 && i < v.length ? v[i] : Look.SPIRIT;
  }

  /**
   * Life is an absolute age in ticks that tick compares against tickCount, not a countdown.
   */
  public int life() {
    return entityData.get(LIFE);
  }

  public int follow() {
    return entityData.get(FOLLOW);
  }

  public int owner() {
    return entityData.get(OWNER);
  }

  public int flags() {
    return entityData.get(FLAGS);
  }

  public boolean has(int flag) {
    return (entityData.get(FLAGS) & flag) != 0;
  }

  public float a() {
    return entityData.get(PARAM_A);
  }

  public float b() {
    return entityData.get(PARAM_B);
  }

  public float c() {
    return entityData.get(PARAM_C);
  }

  public float d() {
    return entityData.get(PARAM_D);
  }

  public float roll() {
    return entityData.get(ROLL);
  }

  public float speed() {
    return entityData.get(SPEED);
  }

  public Vec3 dir() {
    return new Vec3(entityData.get(DX), entityData.get(DY), entityData.get(DZ));
  }

  public Vec3 target() {
    return new Vec3(entityData.get(TX), entityData.get(TY), entityData.get(TZ));
  }


  public SpellFx setShape(Shape s) {
    entityData.set(SHAPE, s.ordinal());
    return this;
  }

  public SpellFx setLook(Look l) {
    entityData.set(LOOK, l.ordinal());
    return this;
  }

  public SpellFx setLife(int ticks) {
    // Clamped to at least 1.
    entityData.set(LIFE, Math.max(1, ticks));
    return this;
  }

  public SpellFx setFollow(Entity e) {
    entityData.set(FOLLOW, e == null ? -1 : e.getId());
    return this;
  }

  public SpellFx setOwner(Entity e) {
    entityData.set(OWNER, e == null ? -1 : e.getId());
    return this;
  }

  public SpellFx setFlags(int flags) {
    entityData.set(FLAGS, flags);
    return this;
  }

  public SpellFx setParams(float a, float b, float c, float d) {
    entityData.set(PARAM_A, a);
    entityData.set(PARAM_B, b);
    entityData.set(PARAM_C, c);
    entityData.set(PARAM_D, d);
    return this;
  }

  public SpellFx setA(float v) {
    entityData.set(PARAM_A, v);
    return this;
  }

  public SpellFx setB(float v) {
    entityData.set(PARAM_B, v);
    return this;
  }

  public SpellFx setRoll(float deg) {
    entityData.set(ROLL, deg);
    return this;
  }

  public SpellFx setSpeed(float v) {
    entityData.set(SPEED, v);
    return this;
  }

  public SpellFx setDir(Vec3 d) {
    // A near-zero direction falls back to +Z, matching the default; any other direction is
    // normalized, so speed reads as distance per tick.
    Vec3 n = d.lengthSqr() < 1.0e-8 ? new Vec3(0, 0, 1) : d.normalize();
    entityData.set(DX, (float) n.x);
    entityData.set(DY, (float) n.y);
    entityData.set(DZ, (float) n.z);
    return this;
  }

  public SpellFx setTarget(Vec3 p) {
    entityData.set(TX, (float) p.x);
    entityData.set(TY, (float) p.y);
    entityData.set(TZ, (float) p.z);
    return this;
  }

  public SpellFx setBehavior(Behavior b) {
    this.behavior = b;
    return this;
  }

  /**
   * Only ever shortens the remaining life: with life 100 at tickCount 30, endSoon(4) sets life to
   * 34, while a call with 3 ticks left changes nothing. Values below 1 count as 1.
   */
  public void endSoon(int ticks) {
    int remaining = life() - tickCount;
    if (remaining > ticks) {
      entityData.set(LIFE, tickCount + Math.max(1, ticks));
    }
  }


  @Override
  public void tick() {
    // Movement runs on both sides before the server check and adds dir times speed each tick; for
    // example, speed 0.5 moves 5 blocks over 10 ticks.
    float sp = speed();

    // Tethered effects keep travelling along their direction even while following an entity.
    if (sp != 0f && (follow() < 0 || has(F_TETHER))) {
      setPos(getX() + entityData.get(DX) * sp,
          getY() + entityData.get(DY) * sp,
          getZ() + entityData.get(DZ) * sp);
    }

    // Following, behaviors and expiry run only on the server, so the client stops after moving.
    if (!(level() instanceof ServerLevel server)) return;

    int f = follow();
    // Untethered followers copy the target's position each tick, raised to eye height when
    // F_AT_EYE is set, while tethered ones skip this step.
    if (f >= 0 && !has(F_TETHER)) {
      Entity t = server.getEntity(f);
      if (t != null && t.isAlive()) {
        setPos(t.getX(),
            t.getY() + (has(F_AT_EYE) ? t.getEyeHeight() : 0d),
            t.getZ());
      } else if (has(F_DIE_WITH_FOLLOW)) {
        // Called again every tick while the target is gone, but it cannot push the end later,
        // because endSoon only shortens life.
        endSoon(4);
      }
    }

    if (behavior != null) {
      // A failing behavior is logged and dropped, so it neither runs again nor gets its end hook.
      try {
        behavior.tick(this, server);
      } catch (RuntimeException ex) {
        LogUtils.getLogger().warn("[mmh] effect behaviour failed: {}", ex.toString());
        behavior = null;
      }
    }

    // Expiry calls end before discarding, and the behavior is cleared even if end throws.
    if (tickCount >= life()) {
      if (behavior != null) {
        try {
          behavior.end(this, server);
        } catch (RuntimeException ex) {
          LogUtils.getLogger().warn("[mmh] effect end failed: {}", ex.toString());
        }
      }
      behavior = null;
      discard();
    }
  }

  @Override
  protected void defineSynchedData(SynchedEntityData.Builder b) {
    // Defaults give a 20-tick life, no follow target or owner, A and B of 1, and a +Z direction.
    b.define(SHAPE, 0);
    b.define(LOOK, 0);
    b.define(LIFE, 20);
    b.define(FOLLOW, -1);
    b.define(OWNER, -1);
    b.define(FLAGS, 0);
    b.define(PARAM_A, 1f);
    b.define(PARAM_B, 1f);
    b.define(PARAM_C, 0f);
    b.define(PARAM_D, 0f);
    b.define(DX, 0f);
    b.define(DY, 0f);
    b.define(DZ, 1f);
    b.define(ROLL, 0f);
    b.define(SPEED, 0f);
    b.define(TX, 0f);
    b.define(TY, 0f);
    b.define(TZ, 0f);
  }

  /**
   * Both save hooks are empty, so none of the synced values are written or restored.
   */
  @Override
  protected void readAdditionalSaveData(ValueInput in) {
  }

  @Override
  protected void addAdditionalSaveData(ValueOutput out) {
  }

  /**
   * Returns true for any camera position, so the distance check is skipped.
   */
  @Override
  public boolean shouldRender(double x, double y, double z) {
    return true;
  }

  /**
   * This and the next three overrides keep other entities, pistons and block triggers from
   * interacting with the effect.
   */
  @Override
  public boolean isPickable() {
    return false;
  }

  @Override
  public boolean canBeCollidedWith(Entity e) {
    return false;
  }

  @Override
  public PushReaction getPistonPushReaction() {
    return PushReaction.IGNORE;
  }

  @Override
  public boolean isIgnoringBlockTriggers() {
    return true;
  }

  /**
   * Final and always false, so subclasses cannot change how damage is refused.
   */
  @Override
  public final boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
    return false;
  }
}
