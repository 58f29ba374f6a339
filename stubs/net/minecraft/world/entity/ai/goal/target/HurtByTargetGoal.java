// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;

/** Targets whoever hurt the mob last. */
public class HurtByTargetGoal extends Goal {
    private final PathfinderMob mob;
    private int seenTimestamp;

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) {
        this.mob = mob;
    }

    @Override
    public boolean canUse() {
        LivingEntity by = mob.getLastHurtByMob();
        return by != null && mob.getLastHurtByMobTimestamp() != seenTimestamp && by.isAlive() && mob.canAttack(by);
    }

    @Override
    public boolean canContinueToUse() { return false; }

    @Override
    public void start() {
        mob.setTarget(mob.getLastHurtByMob());
        seenTimestamp = mob.getLastHurtByMobTimestamp();
    }
}
