/*
 * A persistent, invulnerable town NPC whose city, role and look live in synced entity data, so
 * clients can read them, for example to pick a model through model(). spawn creates the entity,
 * centres it on a block and calls setup, which writes those three values, sets the post and home
 * radius, and names it. Saving and loading round-trip the same values and re-apply the post. On
 * interaction, clerks open the contract board, while townsfolk send a TownLines smalltalk line
 * throttled by a cooldown that tick counts down.
 */
package com.seldatec.town;

import com.seldatec.entity.ModEntities;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MoveTowardsRestrictionGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * An NPC of a city hall. Clerks hold their post and open the contract board;
 * townsfolk stroll around their post and make smalltalk.
 */
public class TownNpc extends PathfinderMob {

    // 0 = clerk (the quest-giver), anything else = townsfolk.
    public static final int CLERK = 0;
    /**
     * TOWNSFOLK is the default role for newly defined entities and for saves that have no Role
     * key.
     */
    public static final int TOWNSFOLK = 1;

    /**
     * The city is an index into LOOKS and into Hub.byCity; setup caps it at 2 and model() clamps
     * it again.
     */
    private static final EntityDataAccessor<Integer> DATA_CITY =
            SynchedEntityData.defineId(TownNpc.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_ROLE =
            SynchedEntityData.defineId(TownNpc.class, EntityDataSerializers.INT);
    /**
     * The raw look index, reduced to a valid entry only inside model(); it defaults to 1.
     */
    private static final EntityDataAccessor<Integer> DATA_LOOK =
            SynchedEntityData.defineId(TownNpc.class, EntityDataSerializers.INT);

    /** Which model each hub's people wear; the first entry is the clerk's. */
    private static final String[][] LOOKS = {
            // Human town
            {"human_divine", "human_awakened", "human_divine", "human_awakened"},
            // Demon city
            {"demon_water", "demon_fire", "demon_plant", "demon_wing", "demon_water"},
            // Spirit seat
            {"oni", "oni", "magistrate", "oni"},
    };

    /**
     * Stays null until setup or a load that finds PostY; while it is null, applyPost sets no home.
     */
    private BlockPos post;
    /**
     * Counted in ticks by tick(). It is shared by all players and is not saved.
     */
    private int talkCooldown;

    /**
     * Marked persistent here as well as in setup, so entities created without setup are also kept.
     */
    public TownNpc(EntityType<? extends TownNpc> type, Level level) {
        super(type, level);
        this.setPersistenceRequired();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 40.0)
                .add(Attributes.MOVEMENT_SPEED, 0.25)
                .add(Attributes.FOLLOW_RANGE, 16.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // These defaults match the fallbacks used in readAdditionalSaveData.
        builder.define(DATA_CITY, 0);
        builder.define(DATA_ROLE, TOWNSFOLK);
        builder.define(DATA_LOOK, 1);
    }

    @Override
    protected void registerGoals() {
        // Lower numbers win, so floating takes precedence and the pull back to the post (2)
        // outranks strolling (5).
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(2, new MoveTowardsRestrictionGoal(this, 0.6D));
        // The clerk holds his post; only townsfolk stroll.
        goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 0.5D) {
            @Override
            public boolean canUse() {
                // The role is checked each time the goal is considered, so a role changed by setup
                // or load takes effect without re-registering goals.
                return !TownNpc.this.isClerk() && super.canUse();
            }
        });
        goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        goalSelector.addGoal(7, new RandomLookAroundGoal(this));
    }

    // ---- identity, set at spawn and restored from save data ----

    public int city() {
        return entityData.get(DATA_CITY);
    }

    public int role() {
        return entityData.get(DATA_ROLE);
    }

    public boolean isClerk() {
        return role() == CLERK;
    }

    public Hub hub() {
        return Hub.byCity(city());
    }

    /**
     * The model key for a city, role and look. The clerk always wears the
     * hub's first look; townsfolk pick one of the rest by their look index.
     */
    public static String model(int city, int role, int look) {
        // Clamps the city to the LOOKS rows; -1 maps to 0 and 7 maps to 2.
        String[] looks = LOOKS[Math.max(0, Math.min(LOOKS.length - 1, city))];
        if (role == CLERK) {
            return looks[0];
        }
        // Townsfolk skip entry 0. For example, in the demon row (length 5) a look of 6 gives 1 + 6
        // mod 4 = 3, which is "demon_wing". The look value is ignored for clerks.
        return looks[1 + Math.floorMod(look, looks.length - 1)];
    }

    /** The model key for this NPC. */
    public String model() {
        return model(city(), role(), entityData.get(DATA_LOOK));
    }

    public void setup(Hub hub, int role, int look, BlockPos home) {
        // Any hub whose ordinal is above 2 is stored as city 2, the last LOOKS row, so hub() reads
        // back Hub.byCity(2) for it.
        entityData.set(DATA_CITY, Math.min(2, hub.ordinal()));
        entityData.set(DATA_ROLE, role);
        entityData.set(DATA_LOOK, look);
        this.post = home.immutable();
        // Must come after the role is set, because the home radius depends on isClerk.
        applyPost();
        if (role == CLERK) {
            setCustomName(Component.literal(hub.clerk).withStyle(ChatFormatting.GOLD));
            setCustomNameVisible(true);
        } else {
            // Salted by the UUID's low bits plus the look, so the name is fixed for this entity
            // and look.
            setCustomName(Component.literal(
                    TownLines.townsfolkName(hub, getUUID().getLeastSignificantBits() + look)));
            setCustomNameVisible(false);
        }
        // Also re-applied on load, because readAdditionalSaveData sets it again.
        setPermanentlyInvulnerable(true);
        setPersistenceRequired();
    }

    // Clerks stay within 1 block of their post; townsfolk roam within 14.
    private void applyPost() {
        if (post != null) {
            // The home restriction is what MoveTowardsRestrictionGoal pulls the NPC back into.
            setHomeTo(post, isClerk() ? 1 : 14);
        }
    }

    public BlockPos post() {
        return post;
    }

    public static TownNpc spawn(ServerLevel level, Hub hub, int role, int look, BlockPos at) {
        // If create returns null, spawn returns null without adding anything to the level.
        TownNpc npc = ModEntities.TOWN_NPC.get().create(level, EntitySpawnReason.STRUCTURE);
        if (npc == null) {
            return null;
        }
        // Adding 0.5 to X and Z places the NPC at the centre of the block.
        npc.setPos(at.getX() + 0.5, at.getY(), at.getZ() + 0.5);
        npc.setYRot(level.getRandom().nextFloat() * 360.0F);
        // Setup runs before addFreshEntity, so the entity enters the level with its data, name and
        // home already set.
        npc.setup(hub, role, look, at);
        level.addFreshEntity(npc);
        return npc;
    }

    // ---- interaction ----

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // mobInteract is called once per hand, so ignoring the off hand keeps one click from
        // acting twice.
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResult.PASS;
        }
        // On the client the player is not a ServerPlayer, so the client only reports success; the
        // server-side call does the work.
        if (!(player instanceof ServerPlayer sp)) {
            return InteractionResult.SUCCESS;
        }
        getLookControl().setLookAt(player, 30.0F, 30.0F);

        if (isClerk()) {
            // The quest-giver opens the contract board.
            Contracts.openBoard(sp, hub(), this);
        } else {
            // Repeat clicks within 30 ticks of the last line succeed silently, whichever player
            // clicks.
            if (talkCooldown > 0) {
                return InteractionResult.SUCCESS;
            }
            talkCooldown = 30;
            // Game time divided by 40 changes every 40 ticks, and the UUID's high bits offset NPCs
            // from each other. At tick 400 the quotient is 10, added to those bits.
            String line = TownLines.talk(hub(),
                    level().getGameTime() / 40 + getUUID().getMostSignificantBits());
            sp.sendSystemMessage(Component.literal(getName().getString() + ": ").withStyle(ChatFormatting.GOLD)
                    .append(Component.literal(line).withStyle(ChatFormatting.GRAY)));
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public void tick() {
        super.tick();
        // Because the cooldown is not saved, it starts at zero again after a reload.
        if (talkCooldown > 0) {
            talkCooldown--;
        }
    }

    @Override
    public boolean isPushable() {
        // The clerk holds his counter; townsfolk can be pushed.
        return !isClerk();
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        // Together with requiresCustomPersistence, this keeps town NPCs from despawning by
        // distance.
        return false;
    }

    @Override
    public boolean requiresCustomPersistence() {
        return true;
    }

    // ---- save data ----

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // The keys written here must match the ones read in readAdditionalSaveData.
        output.putInt("City", city());
        output.putInt("Role", role());
        output.putInt("Look", entityData.get(DATA_LOOK));
        // The post is written only once it has been set; a missing PostY on load means no post.
        if (post != null) {
            output.putInt("PostX", post.getX());
            output.putInt("PostY", post.getY());
            output.putInt("PostZ", post.getZ());
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        entityData.set(DATA_CITY, input.getIntOr("City", 0));
        entityData.set(DATA_ROLE, input.getIntOr("Role", TOWNSFOLK));
        entityData.set(DATA_LOOK, input.getIntOr("Look", 1));
        // Integer.MIN_VALUE marks a missing PostY, and only PostY's presence decides whether the
        // post is restored.
        if (input.getIntOr("PostY", Integer.MIN_VALUE) != Integer.MIN_VALUE) {
            post = new BlockPos(input.getIntOr("PostX", 0), input.getIntOr("PostY", 0), input.getIntOr("PostZ", 0));
            // Runs after the role is restored, so clerks get radius 1 and townsfolk radius 14.
            applyPost();
        }
        // Invulnerability is set again on every load, whatever the saved state holds.
        setPermanentlyInvulnerable(true);
    }
}
