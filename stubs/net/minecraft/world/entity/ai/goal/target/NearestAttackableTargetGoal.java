// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

/** Every ten ticks without a target, targets the nearest attackable entity of a class in follow range. */
public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
    private final Mob mob;
    private final Class<T> targetType;
    private final boolean mustSee;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this.mob = mob;
        this.targetType = targetType;
        this.mustSee = mustSee;
    }

    @Override
    public boolean canUse() {
        // The game rolls a 1-in-10 chance here, where this stub uses every tenth tick.
        return mob.getTarget() == null && mob.tickCount % 10 == 0 && find() != null;
    }

    /**
     * The game's target goal keeps running while the target stays valid and clears the target when
     * it stops; here it ends after one tick and the target stays set.
     */
    @Override
    public boolean canContinueToUse() { return false; }

    @Override
    public void start() { mob.setTarget(find()); }

    private T find() {
        double range = mob.getAttributeValue(Attributes.FOLLOW_RANGE);
        T best = null;
        double bestDist = range * range;
        for (T e : mob.level().getEntitiesOfClass(targetType, mob.getBoundingBox().inflate(range), e -> e != mob)) {
            if (!e.isAlive() || !mob.canAttack(e)) continue;
            if (mustSee && !mob.hasLineOfSight(e)) continue;
            double d = mob.distanceToSqr(e);
            if (d <= bestDist) {
                bestDist = d;
                best = e;
            }
        }
        return best;
    }
}
