// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public Properties properties() {
        return properties;
    }

    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return properties.air ? Shapes.empty() : Shapes.block();
    }

    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return properties.hasCollision ? getShape(state, level, pos, context) : Shapes.empty();
    }

    protected boolean propagatesSkylightDown(BlockState state) {
        // Depends only on canOcclude; Minecraft lets skylight through when the shape is not a full
        // block and the block holds no fluid.
        return !properties.canOcclude;
    }

    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    protected boolean isRandomlyTicking(BlockState state) {
        // Always false here; Minecraft returns the random-ticks flag set in the block's
        // properties.
        return false;
    }

    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    protected FluidState getFluidState(BlockState state) {
        return FluidState.EMPTY;
    }

    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        return null;
    }

    public interface StatePredicate {
        boolean test(BlockState state, BlockGetter level, BlockPos pos);
    }

    public interface StateArgumentPredicate<A> {
        boolean test(BlockState state, BlockGetter level, BlockPos pos, A arg);
    }

    public static class Properties {
        MapColor mapColor = MapColor.NONE;
        SoundType sound = SoundType.STONE;
        float destroyTime;
        float explosionResistance;
        boolean requiresCorrectTool;
        ToIntFunction<BlockState> lightEmission = s -> 0;
        boolean hasCollision = true;
        boolean canOcclude = true;
        boolean noLootTable;
        boolean forceSolid;
        boolean ignitedByLava;
        boolean replaceable;
        boolean air;
        boolean liquid;
        PushReaction pushReaction = PushReaction.NORMAL;
        /**
         * These defaults test isSolid; Minecraft's test for a full collision shape, and
         * suffocation also needs a motion-blocking block, spawning a sturdy top face with light
         * below 14.
         */
        StatePredicate redstoneConductor = (s, l, p) -> s.isSolid();
        StatePredicate suffocating = (s, l, p) -> s.isSolid();
        StateArgumentPredicate<EntityType<?>> validSpawn = (s, l, p, t) -> s.isSolid();
        ResourceKey<Block> id;

        public static Properties of() {
            return new Properties();
        }

        /** Every property of the other block. */
        public static Properties ofFullCopy(BlockBehaviour block) {
            Properties o = block.properties, p = new Properties();
            p.mapColor = o.mapColor;
            p.sound = o.sound;
            p.destroyTime = o.destroyTime;
            p.explosionResistance = o.explosionResistance;
            p.requiresCorrectTool = o.requiresCorrectTool;
            p.lightEmission = o.lightEmission;
            p.hasCollision = o.hasCollision;
            p.canOcclude = o.canOcclude;
            p.noLootTable = o.noLootTable;
            p.forceSolid = o.forceSolid;
            p.ignitedByLava = o.ignitedByLava;
            p.replaceable = o.replaceable;
            p.air = o.air;
            p.liquid = o.liquid;
            p.pushReaction = o.pushReaction;
            p.redstoneConductor = o.redstoneConductor;
            p.suffocating = o.suffocating;
            p.validSpawn = o.validSpawn;
            return p;
        }

        /** The copy that stairs, slabs and walls take from their base block (the same properties here). */
        public static Properties ofLegacyCopy(BlockBehaviour block) {
            // Minecraft's legacy copy leaves out some settings the full copy takes, such as the
            // redstone-conductor, suffocation and spawn tests; here both copies are the same.
            return ofFullCopy(block);
        }

        public Properties setId(ResourceKey<Block> id) {
            this.id = id;
            return this;
        }

        public Properties mapColor(MapColor color) {
            this.mapColor = color;
            return this;
        }

        public Properties sound(SoundType sound) {
            this.sound = sound;
            return this;
        }

        public Properties strength(float hardness, float resistance) {
            this.destroyTime = hardness;
            this.explosionResistance = Math.max(0.0F, resistance);
            return this;
        }

        public Properties strength(float both) {
            return strength(both, both);
        }

        public Properties instabreak() {
            return strength(0.0F);
        }

        public Properties lightLevel(ToIntFunction<BlockState> light) {
            this.lightEmission = light;
            return this;
        }

        public Properties noCollision() {
            this.hasCollision = false;
            this.canOcclude = false;
            return this;
        }

        public Properties noOcclusion() {
            this.canOcclude = false;
            return this;
        }

        public Properties requiresCorrectToolForDrops() {
            this.requiresCorrectTool = true;
            return this;
        }

        public Properties noLootTable() {
            this.noLootTable = true;
            return this;
        }

        public Properties forceSolidOn() {
            this.forceSolid = true;
            return this;
        }

        public Properties ignitedByLava() {
            this.ignitedByLava = true;
            return this;
        }

        public Properties replaceable() {
            this.replaceable = true;
            return this;
        }

        public Properties air() {
            this.air = true;
            return this;
        }

        public Properties liquid() {
            this.liquid = true;
            return this;
        }

        public Properties pushReaction(PushReaction reaction) {
            this.pushReaction = reaction;
            return this;
        }

        public Properties isRedstoneConductor(StatePredicate predicate) {
            this.redstoneConductor = predicate;
            return this;
        }

        public Properties isSuffocating(StatePredicate predicate) {
            this.suffocating = predicate;
            return this;
        }

        public Properties isValidSpawn(StateArgumentPredicate<EntityType<?>> predicate) {
            this.validSpawn = predicate;
            return this;
        }

        public float getDestroyTime() {
            return destroyTime;
        }

        public int lightOf(BlockState state) {
            return lightEmission.applyAsInt(state);
        }

        public boolean hasCollision() {
            return hasCollision;
        }

        public boolean canOcclude() {
            return canOcclude;
        }

        public boolean hasLootTable() {
            return !noLootTable;
        }

        public boolean isForceSolid() {
            return forceSolid;
        }

        public boolean isReplaceable() {
            return replaceable;
        }

        public boolean isAir() {
            return air;
        }

        public boolean isLiquid() {
            return liquid;
        }

        public PushReaction getPushReaction() {
            return pushReaction;
        }

        public boolean conductsRedstone(BlockState state, BlockGetter level, BlockPos pos) {
            return redstoneConductor.test(state, level, pos);
        }
    }
}
