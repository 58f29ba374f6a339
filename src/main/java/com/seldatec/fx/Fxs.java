package com.seldatec.fx;

import com.seldatec.entity.ModEntities;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.phys.Vec3;

/** Fluent trail spawner with a live-entity cap. */
public final class Fxs {

    public static boolean ENABLED = true;
    /** Soft ceiling on live trail entities; beyond it new trails are skipped unless forced. */
    public static int MAX_ALIVE = 360;

    /**
     * Weak keys: the set never keeps a trail alive, and entries vanish once the entity is
     * collected, so size() can change between calls.
     */
    private static final Set<SpellFx> LIVE = Collections.newSetFromMap(new WeakHashMap<>());

    private Fxs() {}

    public static Spawn at(ServerLevel level, Shape shape, Look look, Vec3 pos) {
        return new Spawn(level, shape, look, pos);
    }

    /**
     * Removed trails are pruned only once the cap is reached, so calls under the cap skip the
     * scan.
     */
    private static boolean room() {
        if (LIVE.size() < MAX_ALIVE) return true;
        LIVE.removeIf(e -> e == null || e.isRemoved());
        return LIVE.size() < MAX_ALIVE;
    }

    /** Forget all tracked effects. */
    public static void clearAll() { LIVE.clear(); }

    public static final class Spawn {
        private final ServerLevel level;
        private final Shape shape;
        private final Look look;
        private final Vec3 pos;
        private int life = 20;
        private float a = 1f, b = 1f, c = 0f, d = 0f;
        private Vec3 dir = new Vec3(0, 0, 1);
        private float roll = 0f;
        private float speed = 0f;
        private Entity follow, owner;
        private int flags = 0;
        private Vec3 target = Vec3.ZERO;
        private SpellFx.Behavior behavior;
        private boolean force;   // always spawns, even when it won't be shown
        private boolean always;  // spawns visibly even if Fxs.ENABLED is off (user-gated by the caller)

        private Spawn(ServerLevel level, Shape shape, Look look, Vec3 pos) {
            this.level = level; this.shape = shape; this.look = look; this.pos = pos;
        }

        public Spawn life(int ticks) { this.life = ticks; return this; }
        public Spawn size(float v) { this.a = v; return this; }
        public Spawn length(float v) { this.b = v; return this; }
        /**
         * Sets all four params at once, overwriting any earlier size, length, c or d call.
         */
        public Spawn p(float a, float b, float c, float d) { this.a = a; this.b = b; this.c = c; this.d = d; return this; }
        public Spawn c(float v) { this.c = v; return this; }
        public Spawn d(float v) { this.d = v; return this; }
        public Spawn dir(Vec3 v) { this.dir = v; return this; }
        public Spawn roll(float r) { this.roll = r; return this; }
        public Spawn speed(float s) { this.speed = s; return this; }
        public Spawn follow(Entity e) { this.follow = e; return this; }
        public Spawn owner(Entity e) { this.owner = e; return this; }
        /**
         * ORs into the existing bits, so repeated calls accumulate and no bit can be cleared.
         */
        public Spawn flags(int f) { this.flags |= f; return this; }
        public Spawn target(Vec3 offset) { this.target = offset; return this; }
        public Spawn behavior(SpellFx.Behavior b) { this.behavior = b; return this; }
        /** Essential trail: always spawned, but flagged as hidden when effects are off or over the cap. */
        public Spawn force() { this.force = true; return this; }
        /** Spawn visibly regardless of the master toggle and the cap, for callers that gate on
         *  their own setting. */
        public Spawn always() { this.always = true; return this; }

        public SpellFx spawn() {
            // An `always` trail (user-gated) bypasses the master toggle and the cap.
            boolean ok = always || (Fxs.ENABLED && room());
            // Neither visible nor forced: no entity is created and null is returned.
            if (!ok && !force) return null;
            SpellFx e = ModEntities.SPELL_FX.get().create(level, EntitySpawnReason.COMMAND);
            // Entity creation can fail; nothing is then positioned, added or tracked.
            if (e == null) return null;
            // In the chain below, a hidden trail's life is raised to at least 1 tick; a visible
            // trail keeps the value as given.
            e.setPos(pos.x, pos.y, pos.z);
            // A forced trail that isn't visible still spawns, with flag 256 added.
            e.setShape(shape).setLook(look).setLife(ok ? life : Math.max(1, life))
                    .setParams(a, b, c, d).setDir(dir).setRoll(roll).setSpeed(speed).setFollow(follow).setOwner(owner)
                    .setTarget(target).setFlags(flags | (ok ? 0 : 256)).setBehavior(behavior);
            level.addFreshEntity(e);
            // Forced trails are tracked too, so they count against MAX_ALIVE and can keep later
            // unforced trails from spawning.
            LIVE.add(e);
            return e;
        }
    }
}
