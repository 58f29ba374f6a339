// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

/**
 * Walks the mob in a straight line to a point. A path reaches when the goal is in sight and no
 * higher than the mob can step.
 */
public class PathNavigation {
    private final Mob mob;
    private Path path;
    private Vec3 goal;
    private double speed;
    private int stuckTicks;
    private double lastDistSqr = Double.MAX_VALUE;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
    }

    /**
     * The accuracy argument is ignored here, and the route is a straight line rather than the
     * game's searched path.
     */
    public Path createPath(Entity target, int accuracy) {
        boolean reach = mob.hasLineOfSight(target)
                && target.getY() - mob.getY() <= mob.getAttributeValue(Attributes.STEP_HEIGHT) + 1.0;
        return new Path(target.blockPosition(), reach);
    }

    public boolean moveTo(Entity target, double speed) {
        return moveTo(createPath(target, 1), target.position(), speed);
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        return moveTo(new Path(BlockPos.containing(x, y, z), true), new Vec3(x, y, z), speed);
    }

    private boolean moveTo(Path newPath, Vec3 to, double speed) {
        this.path = newPath;
        this.goal = to;
        this.speed = speed;
        this.stuckTicks = 0;
        this.lastDistSqr = Double.MAX_VALUE;
        // This always reports success, while the game returns false when no path can be built.
        return true;
    }

    public Path getPath() { return path; }

    public boolean isDone() { return goal == null; }

    public boolean isInProgress() { return goal != null; }

    public boolean isStuck() { return stuckTicks > 60; }

    public void stop() {
        goal = null;
        path = null;
    }

    public void tick() {
        if (goal == null) return;
        double dx = goal.x - mob.getX();
        double dz = goal.z - mob.getZ();
        double distSqr = dx * dx + dz * dz;
        if (distSqr < 1.0) {
            stop();
            return;
        }
        stuckTicks = distSqr < lastDistSqr - 1.0E-4 ? 0 : stuckTicks + 1;
        lastDistSqr = distSqr;
        double step = mob.getAttributeValue(Attributes.MOVEMENT_SPEED) * speed;
        double len = Math.sqrt(distSqr);
        mob.setDeltaMovement(dx / len * step, mob.getDeltaMovement().y, dz / len * step);
        mob.setYRot((float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F);
    }
}
