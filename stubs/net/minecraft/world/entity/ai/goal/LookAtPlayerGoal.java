// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.entity.ai.goal;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/** Looks at the nearest entity of a class within range. */
public class LookAtPlayerGoal extends Goal {
    private final Mob mob;
    private final Class<? extends LivingEntity> lookAtType;
    private final float range;
    private LivingEntity lookAt;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float range) {
        this.mob = mob;
        this.lookAtType = lookAtType;
        this.range = range;
    }

    @Override
    public boolean canUse() {
        // The game's goal first rolls a 2% chance and then faces the current target if there is
        // one; this stub has no roll and returns false while a target is set.
        if (mob.getTarget() != null) return false;
        List<? extends LivingEntity> near = mob.level().getEntitiesOfClass(lookAtType,
                mob.getBoundingBox().inflate(range), e -> e != mob && e.isAlive());
        lookAt = null;
        double best = (double) range * range;
        for (LivingEntity e : near) {
            double d = mob.distanceToSqr(e);
            if (d <= best) {
                best = d;
                lookAt = e;
            }
        }
        return lookAt != null;
    }

    @Override
    public void tick() {
        if (lookAt != null) mob.getLookControl().setLookAt(lookAt, 10.0F, 10.0F);
    }
}
