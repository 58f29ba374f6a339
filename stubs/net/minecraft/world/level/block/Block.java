// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.level.block;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_ALL = 3;
    public static final int UPDATE_KNOWN_SHAPE = 16;

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultState;

    public Block(Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        stateDefinition = builder.create(BlockState::new);
        defaultState = stateDefinition.any();
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void registerDefaultState(BlockState state) {
        defaultState = state;
    }

    public final BlockState defaultBlockState() {
        return defaultState;
    }

    public StateDefinition<Block, BlockState> getStateDefinition() {
        return stateDefinition;
    }

    /** This block's default state with every property that the other state shares copied over. */
    public BlockState withPropertiesOf(BlockState other) {
        BlockState s = defaultState;
        for (Map.Entry<Property<?>, Comparable<?>> e : other.getValues().entrySet()) {
            if (s.hasProperty(e.getKey())) s = copy(s, e.getKey(), e.getValue());
        }
        return s;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> BlockState copy(BlockState s, Property<T> p, Comparable<?> v) {
        return s.setValue(p, (T) v);
    }

    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState();
    }

    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity by, ItemStack stack) {
    }

    /** Client-side flourish (particles); nothing is drawn here. */
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
    }

    /**
     * This stub only returns the state; the game's version also spawns break particles and sends
     * destroy events.
     */
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        return state;
    }

    @Override
    public Item asItem() {
        return Item.byBlock(this);
    }

    public String getDescriptionId() {
        Identifier id = BuiltInRegistries.BLOCK.getKey(this);
        return "block." + id.getNamespace() + "." + id.getPath();
    }

    public MutableComponent getName() {
        return Component.translatable(getDescriptionId());
    }

    /** A shape given in pixels (0..16). */
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.box(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }

    /** Whether the block at pos offers a solid face toward the given side (here: the block is solid). */
    public static boolean canSupportCenter(LevelReader level, BlockPos pos, Direction side) {
        // The side is ignored and only solidity is checked, while the game tests whether the
        // block's face shape covers a small centred square on that side.
        return level.getBlockState(pos).isSolid();
    }

    /** Connects fences, panes and walls to their solid or like neighbours. */
    public static BlockState updateFromNeighbourShapes(BlockState state, LevelAccessor level, BlockPos pos) {
        // The game's version runs each block's own updateShape against every neighbour, but this
        // stub only sets boolean north, east, south and west sides (joining solid, cross-collision
        // and wall blocks) and sets UP false only for straight runs.
        BooleanProperty[] sides = {BlockStateProperties.NORTH, BlockStateProperties.EAST,
                BlockStateProperties.SOUTH, BlockStateProperties.WEST};
        Direction[] dirs = {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST};
        BlockState out = state;
        for (int i = 0; i < 4; i++) {
            if (!out.hasProperty(sides[i])) continue;
            BlockState n = level.getBlockState(pos.relative(dirs[i]));
            boolean join = n.isSolid() || n.getBlock() instanceof CrossCollisionBlock || n.getBlock() instanceof WallBlock;
            out = out.setValue(sides[i], join);
        }
        if (out.hasProperty(BlockStateProperties.UP)) {
            boolean straight = out.getValue(BlockStateProperties.NORTH) == out.getValue(BlockStateProperties.SOUTH)
                    && out.getValue(BlockStateProperties.EAST) == out.getValue(BlockStateProperties.WEST)
                    && out.getValue(BlockStateProperties.NORTH) != out.getValue(BlockStateProperties.EAST);
            out = out.setValue(BlockStateProperties.UP, !straight);
        }
        return out;
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }
}
