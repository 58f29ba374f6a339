// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A living entity with goals, a target, navigation and a home area. */
public abstract class Mob extends LivingEntity {
    protected final GoalSelector goalSelector = new GoalSelector();
    protected final GoalSelector targetSelector = new GoalSelector();
    private final PathNavigation navigation;
    private final LookControl lookControl;
    private LivingEntity target;
    private boolean persistenceRequired;
    private boolean aggressive;
    private BlockPos homePos;
    private int homeRadius = -1;
    /**
     * This field is separate from LivingEntity.yBodyRot, which tick overwrites from the yaw; in
     * the game setYBodyRot sets the body facing that LivingEntity itself uses.
     */
    private float yBodyRot;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.navigation = new PathNavigation(this, level);
        this.lookControl = new LookControl(this);
        registerGoals();
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0);
    }

    protected void registerGoals() {}

    public LivingEntity getTarget() { return target; }

    public void setTarget(LivingEntity target) { this.target = target; }

    public PathNavigation getNavigation() { return navigation; }

    public LookControl getLookControl() { return lookControl; }

    public boolean isAggressive() { return aggressive; }

    public void setAggressive(boolean aggressive) { this.aggressive = aggressive; }

    public void setPersistenceRequired() { this.persistenceRequired = true; }

    public boolean isPersistenceRequired() { return persistenceRequired; }

    public boolean requiresCustomPersistence() { return false; }

    public boolean removeWhenFarAway(double distance) { return true; }

    public void setYBodyRot(float rot) { this.yBodyRot = rot; }

    public void setHomeTo(BlockPos pos, int radius) {
        this.homePos = pos;
        this.homeRadius = radius;
    }

    public BlockPos getHomePosition() { return homePos; }

    public boolean isWithinHome() {
        return homeRadius < 0 || homePos.distSqr(blockPosition()) < (double) homeRadius * homeRadius;
    }

    /** Spawn-time setup of the game's own mobs; the stand-in mobs need none. */
    public void finalizeSpawn(ServerLevel level, DifficultyInstance difficulty, EntitySpawnReason reason, Object groupData) {}

    /** A player's use-click on this mob. */
    public InteractionResult interact(Player player, InteractionHand hand) {
        // The game first handles leads, name tags and spawn eggs before calling mobInteract; here
        // every click goes straight to mobInteract.
        return mobInteract(player, hand);
    }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** Sounds are not played here. */
    protected SoundEvent getAmbientSound() { return null; }

    protected SoundEvent getHurtSound(DamageSource source) { return null; }

    protected SoundEvent getDeathSound() { return null; }

    protected void customServerAiStep(ServerLevel level) {}

    /** On the server: target goals, goals, navigation and the mob's own step, then movement. */
    @Override
    public void aiStep() {
        if (level() instanceof ServerLevel server) {
            if (target != null && (!target.isAlive() || target.level() != level())) target = null;
            targetSelector.tick();
            goalSelector.tick();
            navigation.tick();
            customServerAiStep(server);
        }
        super.aiStep();
    }
}
