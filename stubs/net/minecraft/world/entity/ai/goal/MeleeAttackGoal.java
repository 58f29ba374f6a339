// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

/** Walks to the target and strikes it once a second when in reach. */
public class MeleeAttackGoal extends Goal {
    private final PathfinderMob mob;
    private final double speed;
    private int cooldown;

    /**
     * The last argument is ignored here; in the game it keeps the mob chasing a target it cannot
     * see.
     */
    public MeleeAttackGoal(PathfinderMob mob, double speed, boolean followingTargetEvenIfNotSeen) {
        this.mob = mob;
        this.speed = speed;
    }

    @Override
    public boolean canUse() {
        // The game also checks this at most once every 20 ticks and wants a path or reach to the
        // target.
        LivingEntity t = mob.getTarget();
        return t != null && t.isAlive();
    }

    @Override
    public void start() { mob.setAggressive(true); }

    @Override
    public void stop() {
        mob.setAggressive(false);
        mob.getNavigation().stop();
    }

    @Override
    public void tick() {
        LivingEntity t = mob.getTarget();
        if (t == null) return;
        mob.getLookControl().setLookAt(t, 30.0F, 30.0F);
        if (cooldown > 0) cooldown--;
        double reach = mob.getBbWidth() * 2.0F * mob.getBbWidth() * 2.0F + t.getBbWidth();
        if (mob.distanceToSqr(t) <= reach) {
            mob.getNavigation().stop();
            if (cooldown <= 0 && mob.level() instanceof ServerLevel server) {
                cooldown = 20;
                mob.swing(InteractionHand.MAIN_HAND);
                mob.doHurtTarget(server, t);
            }
        } else if (mob.tickCount % 10 == 0 || mob.getNavigation().isDone()) {
            mob.getNavigation().moveTo(t, speed);
        }
    }
}
