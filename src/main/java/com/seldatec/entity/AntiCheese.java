package com.seldatec.entity;

import com.seldatec.claim.Kekkai;
import com.seldatec.mob.TierMobs;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Counters to cheesing a mob from a spot it cannot reach:
 *  <ul>
 *  <li><b>Unreachable while fighting</b> → the mob breaks blocks in front of it
 *      and, if the target is well above, overhead.</li>
 *  <li><b>Still unreachable</b> → bosses and high-tier mobs clear ground next to
 *      the target and blink there.</li>
 *  <li><b>Shooting from far away or from above</b> → projectile damage is scaled
 *      down.</li>
 *  </ul>
 * Turning {@link #ENABLED} off disables all of it.
 */
public final class AntiCheese {

    private AntiCheese() {}

    /** Master switch. */
    public static boolean ENABLED = true;
    /** Hardest block a non-boss mob may break (stone = 1.5). */
    public static double MOB_HARDNESS_LIMIT = 5.0;
    /** Hardest block a boss may break. */
    public static double HARDNESS_LIMIT = 60.0;
    /** Trap score at which {@link State#trapped()} reports true. */
    public static final int TRAPPED_AT = 120;

    /** Per-mob memory. One instance on each {@link HakushoMob}, server side only. */
    public static final class State {
        /** Rising while the target is fought and cannot be reached. */
        int unreachable;
        /** Ticks until the mob may blink again. */
        int cooldown;
        /** Rising while the target stands somewhere the mob cannot get to. */
        int trap;

        /**
         * Scores rise by 10 per check, one check every 10 ticks, so 120 means about 120 ticks of
         * being cornered without a break long enough for the decay to undo it.
         */
        public boolean trapped() { return trap >= TRAPPED_AT; }
    }

    /**
     * True when the navigator has no path that reaches the target: a path still
     * in progress counts if it reaches, otherwise a fresh one is asked for.
     */
    static boolean noPath(HakushoMob mob, LivingEntity target) {
        // A path already being followed is reused, so a new search runs only when there is none,
        // it is stuck or it falls short.
        PathNavigation nav = mob.getNavigation();
        if (nav.isInProgress() && !nav.isStuck()) {
            Path p = nav.getPath();
            if (p != null && p.canReach()) return false;
        }
        // A null result, when no search could be made, also counts as no path.
        Path fresh = nav.createPath(target, 1);
        return fresh == null || !fresh.canReach();
    }

    /** Call from the mob's tick, server side. */
    public static void tick(HakushoMob mob, ServerLevel level, State st) {
        // Minions and mobs with a partner are left out entirely; their state is neither raised nor
        // cleared.
        if (!ENABLED || mob.isMinion() || mob.getPartnerOf() != null) return;
        boolean major = mob.getKind().isBoss();
        int tier = TierMobs.tierOf(mob);
        // Below tier 3 a non-boss mob neither digs nor blinks; only its trap score is kept.
        boolean ungated = major || tier >= 3;
        if (!ungated) { trackOnly(mob, st); return; }
        // The cooldown counts down every tick, not every tenth, so 160 is 8 seconds at 20 ticks a
        // second.
        if (st.cooldown > 0) st.cooldown--;
        LivingEntity t = mob.getTarget();
        // The remaining checks run on every tenth tick, but losing the target clears both scores
        // at once, on any tick.
        if (t == null || !t.isAlive() || (mob.tickCount % 10) != 0) {
            if (t == null || !t.isAlive()) { st.unreachable = 0; st.trap = 0; }
            return;
        }

        // "Fighting" means having been hurt by the target recently.
        boolean fighting = mob.getLastHurtByMob() == t
                && mob.tickCount - mob.getLastHurtByMobTimestamp() < 120;
        double dx = t.getX() - mob.getX(), dz = t.getZ() - mob.getZ();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        double rise = t.getY() - mob.getY();
        double reach = 3.0 + mob.getBbWidth();
        // Height only counts against mobs that cannot fly.
        boolean flies = mob.getKind().flies() || mob.isWinged();
        // The rise needed grows with body height: a 2-block-tall mob needs the target more than
        // 3.5 + 0.6 = 4.1 blocks up.
        boolean aloft = !flies && rise > 3.5 + mob.getBbHeight() * 0.3;
        // The path search runs only when fighting and out of reach; reach is 3 plus body width,
        // 3.6 for a 0.6-wide mob.
        boolean stuck = fighting && horizontal > reach && noPath(mob, t);
        boolean gone = fighting && (stuck || aloft);

        if (gone) {
            // At +10 a check, the blink threshold below is met after 6 checks (60 ticks) with the
            // target aloft, or 10 checks (100 ticks) otherwise.
            st.unreachable += 10;
            // The trap score only grows while the target stands or rides; a jumping or falling
            // target adds nothing.
            if (t.onGround() || t.isPassenger()) st.trap += 10;
            // Digging repeats on every check while the target stays out of reach, with no cooldown
            // of its own.
            if (stuck || aloft) dig(mob, level, t, horizontal, major);
            int blinkAt = aloft ? 60 : 100;
            // Only bosses and tier 5+ mobs may blink.
            boolean canBlink = major || tier >= 5;
            if (canBlink && st.unreachable >= blinkAt && st.cooldown <= 0) {
                retaliate(mob, level, t);
                st.unreachable = 0;
                st.cooldown = 160;
            }
        } else {
            // Scores fall faster than they rise, 20 and 30 against 10, so a short spell in reach
            // undoes several checks of build-up.
            st.unreachable = Math.max(0, st.unreachable - 20);
            st.trap = Math.max(0, st.trap - 30);
        }
    }

    /** Keeps only the trap score for mobs that may not dig or blink. */
    private static void trackOnly(HakushoMob mob, State st) {
        LivingEntity t = mob.getTarget();
        // Losing the target clears the score on any tick, ahead of the every-tenth-tick gate.
        if (t == null || !t.isAlive()) { st.trap = 0; return; }
        if ((mob.tickCount % 10) != 0) return;
        boolean fighting = mob.getLastHurtByMob() == t
                && mob.tickCount - mob.getLastHurtByMobTimestamp() < 120;
        double dx = t.getX() - mob.getX(), dz = t.getZ() - mob.getZ();
        double dd = Math.sqrt(dx * dx + dz * dz);
        double rise = t.getY() - mob.getY();
        // && binds tighter than ||: cornered when the target is more than 3.5 up, or beyond reach
        // with no path. Unlike tick, height here counts against fliers too and does not scale with
        // body height.
        boolean cornered = fighting && (t.onGround() || t.isPassenger())
                && (rise > 3.5 || dd > 3.0 + mob.getBbWidth() && noPath(mob, t));
        st.trap = cornered ? st.trap + 10 : Math.max(0, st.trap - 30);
    }

    /**
     * Break a passage in front of the mob toward the target, and a shaft above it
     * when the target is high up. Only blocks no harder than the limit go.
     */
    private static void dig(HakushoMob mob, ServerLevel level, LivingEntity t,
                            double dist, boolean major) {
        double limit = major ? HARDNESS_LIMIT : MOB_HARDNESS_LIMIT;
        Vec3 toward = new Vec3(t.getX() - mob.getX(), 0, t.getZ() - mob.getZ());
        // With the target straight above, the direction is zero, so both rows and all three side
        // positions fall on the mob's own column; repeat hits on air break nothing.
        toward = toward.lengthSqr() < 1e-4 ? Vec3.ZERO : toward.normalize();
        // Clearance is 2 to 5 blocks: a 1.95-tall mob gets 2, a 3.2-tall one gets 4.
        int height = Math.max(2, Math.min(5, (int) Math.ceil(mob.getBbHeight())));
        // Rows start a block past the body's edge: for a 0.6-wide mob, at 1.3 and 2.3 blocks out.
        double halfWidth = mob.getBbWidth() * 0.5 + 1.0;
        int broken = 0;
        // Two rows in the direction of the target, three blocks wide.
        for (int step = 0; step < 2 && broken < 24; step++) {
            Vec3 at = mob.position().add(toward.scale(halfWidth + step));
            for (int dy = 0; dy < height; dy++) {
                for (int side = -1; side <= 1; side++) {
                    // (-toward.z, toward.x) is the horizontal perpendicular, so side steps one
                    // block left and right of the line to the target.
                    BlockPos pos = BlockPos.containing(
                            at.x - toward.z * side, mob.getY() + dy,
                            at.z + toward.x * side);
                    if (smash(mob, level, pos, limit)) broken++;
                }
            }
        }
        // And a shaft up when the target is well above.
        if (t.getY() > mob.getY() + 3) {
            // The shaft starts just above the cleared body space and goes two blocks up through
            // the mob's own column.
            for (int dy = height; dy < height + 2; dy++) {
                BlockPos pos = BlockPos.containing(mob.getX(), mob.getY() + dy, mob.getZ());
                if (smash(mob, level, pos, limit)) broken++;
            }
        }
        if (broken > 0) {
            level.playSound(null, mob.blockPosition(), SoundEvents.GENERIC_EXPLODE.value(),
                    SoundSource.HOSTILE, 0.8F, 0.7F);
        }
    }

    /**
     * Break the blocks under the target's feet, clear room beside the target and
     * teleport there if the mob's body fits.
     */
    private static void retaliate(HakushoMob mob, ServerLevel level, LivingEntity t) {
        double limit = retalLimit(mob);
        // The 3x3 layer one block below the target's feet goes first, so the target can lose what
        // it stands on.
        BlockPos underfoot = t.blockPosition();
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) {
            smash(mob, level, underfoot.offset(dx, -1, dz), limit);
        }

        Vec3 toward = new Vec3(mob.getX() - t.getX(), 0, mob.getZ() - t.getZ());
        // When the mob is straight above or below the target, +X is used as the side to land on.
        toward = toward.lengthSqr() < 1e-4 ? new Vec3(1, 0, 0) : toward.normalize();
        // The landing spot lies 2 plus body width from the target, on the mob's side: 3 blocks for
        // a 1-wide mob.
        Vec3 dest = t.position().add(toward.scale(2.0 + mob.getBbWidth()));
        int height = Math.max(2, (int) Math.ceil(mob.getBbHeight()));
        // A 1.4-wide mob clears a 3x3 column and a 2.5-wide one 5x5; height is at least 2, with no
        // upper cap.
        int half = (int) Math.ceil(mob.getBbWidth() * 0.5);
        BlockPos from = BlockPos.containing(dest.x, t.getY(), dest.z);
        for (int dy = 0; dy < height; dy++) for (int dx = -half; dx <= half; dx++)
                for (int dz = -half; dz <= half; dz++) {
            smash(mob, level, from.offset(dx, dy, dz), limit);
        }
        Fx.puff(level, mob.getKind().look(), mob.position().add(0, mob.getBbHeight() * 0.5, 0),
                0.6 + mob.getBbWidth() * 0.5);

        // The body box is moved to the landing spot to test for blocks left standing: too hard,
        // protected or holding a block entity.
        AABB body = mob.getBoundingBox().move(dest.x - mob.getX(),
                t.getY() - mob.getY(), dest.z - mob.getZ());
        // If the body does not fit, the mob stays put, but broken blocks stay broken and the
        // caller still starts the cooldown.
        if (!level.noCollision(mob, body)) return;
        mob.teleportTo(dest.x, t.getY(), dest.z);
        // The old path was planned from the old position.
        mob.getNavigation().stop();
        level.playSound(null, mob.blockPosition(), SoundEvents.ENDERMAN_TELEPORT,
                SoundSource.HOSTILE, 1.2F, 0.6F);
        Fx.puff(level, mob.getKind().look(), mob.position().add(0, mob.getBbHeight() * 0.5, 0),
                0.6 + mob.getBbWidth() * 0.5);
    }

    private static double retalLimit(HakushoMob mob) {
        return mob.getKind().isBoss() ? HARDNESS_LIMIT : MOB_HARDNESS_LIMIT;
    }

    /** Remove one block if allowed; report whether it was broken. */
    private static boolean smash(HakushoMob mob, ServerLevel level, BlockPos pos, double limit) {
        // Arena-bound mobs never break anything; claims and arena stages are kept from every mob.
        if (mob.isArenaBound() || Kekkai.protectedAt(level, pos)
                || ArenaStages.isStage(level, pos)) {
            return false;
        }
        BlockState st = level.getBlockState(pos);
        // Blocks holding any fluid, waterlogged ones included, are left alone.
        if (st.isAir() || !st.getFluidState().isEmpty()) return false;
        float hardness = st.getDestroySpeed(level, pos);
        if (hardness < 0 || hardness > limit) return false;     // unbreakable or too hard
        if (st.hasBlockEntity()) return false;                  // block entities stay put
        // false drops no items.
        return level.destroyBlock(pos, false, mob, 512);
    }

    /**
     * Damage multiplier for projectiles: full within 24 blocks of the shooter,
     * then 24 / distance down to a quarter.
     */
    public static float projectileFalloff(HakushoMob mob, DamageSource source) {
        if (!ENABLED) return 1.0F;
        if (!(source.getDirectEntity() instanceof Projectile)) return 1.0F;
        // A projectile with no owner, or with an owner that is not living, does full damage.
        if (!(((Projectile) source.getDirectEntity()).getOwner() instanceof LivingEntity shooter)) return 1.0F;
        double d = shooter.distanceTo(mob);
        // 48 blocks away gives 0.5; 96 or more hits the 0.25 floor.
        float f = d <= 24.0 ? 1.0F : (float) Math.max(0.25, 24.0 / d);
        // Halved again when shooting from more than 8 blocks above.
        if (shooter.getY() - mob.getY() > 8.0) f *= 0.5F;
        // Both cuts combine, so the lowest multiplier is 0.125.
        return f;
    }
}
