// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.level.block;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/** The game's blocks that the mod names, each registered under minecraft:<name>. */
public final class Blocks {
    private static final Map<String, Set<Block>> TAGS = new HashMap<>();

    public static final Block AIR = reg("air", new Block(p().air().noCollision().noLootTable().replaceable()));
    public static final Block BEDROCK = reg("bedrock", new Block(p().strength(-1.0F, 3600000.0F).noLootTable()));
    /**
     * From here most blocks share the plain stone map colour and sound. The game gives many of
     * them their own, such as gold colour and metal sound for the gold block, or amethyst and
     * deepslate sounds.
     */
    public static final Block STONE = reg("stone", new Block(p().mapColor(MapColor.STONE).sound(SoundType.STONE).strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block DIRT = reg("dirt", new Block(p().mapColor(MapColor.DIRT).sound(SoundType.GRAVEL).strength(0.5F)));
    public static final Block GRASS_BLOCK = reg("grass_block", new Block(p().mapColor(MapColor.GRASS).sound(SoundType.GRASS).strength(0.6F)));
    public static final Block WATER = reg("water", new LiquidBlock(FluidState.WATER, p().mapColor(MapColor.WATER).noCollision().strength(100.0F).noLootTable().liquid().replaceable().pushReaction(PushReaction.DESTROY)));
    public static final Block LAVA = reg("lava", new LiquidBlock(FluidState.LAVA, p().noCollision().strength(100.0F).noLootTable().liquid().replaceable().lightLevel(s -> 15).pushReaction(PushReaction.DESTROY)));
    public static final Block AMETHYST_BLOCK = reg("amethyst_block", new Block(p().mapColor(MapColor.STONE).sound(SoundType.STONE).strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block BLACKSTONE = reg("blackstone", new Block(p().mapColor(MapColor.STONE).sound(SoundType.STONE).strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block CALCITE = reg("calcite", new Block(p().mapColor(MapColor.STONE).sound(SoundType.STONE).strength(0.75F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block CHISELED_POLISHED_BLACKSTONE = reg("chiseled_polished_blackstone", new Block(p().mapColor(MapColor.STONE).sound(SoundType.STONE).strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block CHISELED_QUARTZ_BLOCK = reg("chiseled_quartz_block", new Block(p().mapColor(MapColor.STONE).sound(SoundType.STONE).strength(0.8F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block CHISELED_STONE_BRICKS = reg("chiseled_stone_bricks", new Block(p().mapColor(MapColor.STONE).sound(SoundType.STONE).strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block COAL_BLOCK = reg("coal_block", new Block(p().mapColor(MapColor.STONE).sound(SoundType.STONE).strength(5F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block COBBLED_DEEPSLATE = reg("cobbled_deepslate", new Block(p().mapColor(MapColor.STONE).sound(SoundType.STONE).strength(3.5F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block COBBLESTONE = reg("cobblestone", new Block(p().mapColor(MapColor.STONE).sound(SoundType.STONE).strength(2F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block CRACKED_STONE_BRICKS = reg("cracked_stone_bricks", new Block(p().mapColor(MapColor.STONE).sound(SoundType.STONE).strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block DEEPSLATE = reg("deepslate", new Block(p().mapColor(MapColor.STONE).sound(SoundType.STONE).strength(3F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block DEEPSLATE_TILES = reg("deepslate_tiles", new Block(p().mapColor(MapColor.STONE).sound(SoundType.STONE).strength(3.5F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block GOLD_BLOCK = reg("gold_block", new Block(p().mapColor(MapColor.STONE).sound(SoundType.STONE).strength(3F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block MOSSY_COBBLESTONE = reg("mossy_cobblestone", new Block(p().mapColor(MapColor.STONE).sound(SoundType.STONE).strength(2F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block MOSSY_STONE_BRICKS = reg("mossy_stone_bricks", new Block(p().mapColor(MapColor.STONE).sound(SoundType.STONE).strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block OBSIDIAN = reg("obsidian", new Block(p().mapColor(MapColor.STONE).sound(SoundType.STONE).strength(50F, 1200.0F).requiresCorrectToolForDrops()));
    public static final Block POLISHED_ANDESITE = reg("polished_andesite", new Block(p().mapColor(MapColor.STONE).sound(SoundType.STONE).strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block POLISHED_BLACKSTONE = reg("polished_blackstone", new Block(p().mapColor(MapColor.STONE).sound(SoundType.STONE).strength(2F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block POLISHED_BLACKSTONE_BRICKS = reg("polished_blackstone_bricks", new Block(p().mapColor(MapColor.STONE).sound(SoundType.STONE).strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block PRISMARINE = reg("prismarine", new Block(p().mapColor(MapColor.STONE).sound(SoundType.STONE).strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block QUARTZ_BLOCK = reg("quartz_block", new Block(p().mapColor(MapColor.STONE).sound(SoundType.STONE).strength(0.8F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block RED_NETHER_BRICKS = reg("red_nether_bricks", new Block(p().mapColor(MapColor.STONE).sound(SoundType.STONE).strength(2F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block SMOOTH_QUARTZ = reg("smooth_quartz", new Block(p().mapColor(MapColor.STONE).sound(SoundType.STONE).strength(2F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block SMOOTH_STONE = reg("smooth_stone", new Block(p().mapColor(MapColor.STONE).sound(SoundType.STONE).strength(2F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block STONE_BRICKS = reg("stone_bricks", new Block(p().mapColor(MapColor.STONE).sound(SoundType.STONE).strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block TUFF = reg("tuff", new Block(p().mapColor(MapColor.STONE).sound(SoundType.STONE).strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block CRYING_OBSIDIAN = reg("crying_obsidian", new Block(p().mapColor(MapColor.COLOR_BLACK).strength(50.0F, 1200.0F).requiresCorrectToolForDrops().lightLevel(s -> 10)));
    public static final Block MAGMA_BLOCK = reg("magma_block", new Block(p().mapColor(MapColor.COLOR_RED).strength(0.5F).requiresCorrectToolForDrops().lightLevel(s -> 3)));
    public static final Block GLOWSTONE = reg("glowstone", new Block(p().mapColor(MapColor.SAND).sound(SoundType.GLASS).strength(0.3F).lightLevel(s -> 15)));
    public static final Block SEA_LANTERN = reg("sea_lantern", new Block(p().mapColor(MapColor.QUARTZ).sound(SoundType.GLASS).strength(0.3F).lightLevel(s -> 15)));
    public static final Block SHROOMLIGHT = reg("shroomlight", new Block(p().mapColor(MapColor.COLOR_ORANGE).sound(SoundType.WOOD).strength(1.0F).lightLevel(s -> 15)));
    public static final Block WARPED_WART_BLOCK = reg("warped_wart_block", new Block(p().mapColor(MapColor.COLOR_BLUE).sound(SoundType.WOOD).strength(1.0F)));
    /**
     * The game's slime block has its own class, sound and friction. Here it is a plain Block with
     * wool sound and default friction.
     */
    public static final Block SLIME_BLOCK = reg("slime_block", new Block(p().mapColor(MapColor.GRASS).sound(SoundType.WOOL).strength(0.0F).noOcclusion()));
    public static final Block MOSS_BLOCK = reg("moss_block", new Block(p().mapColor(MapColor.PLANT).sound(SoundType.GRASS).strength(0.1F)));
    /**
     * Moss carpet is a full plain Block here, while the game uses a thin carpet block.
     */
    public static final Block MOSS_CARPET = reg("moss_carpet", new Block(p().mapColor(MapColor.PLANT).sound(SoundType.GRASS).strength(0.1F)));
    public static final Block MUD = reg("mud", new Block(p().mapColor(MapColor.DIRT).sound(SoundType.GRAVEL).strength(0.5F)));
    public static final Block CLAY = reg("clay", new Block(p().mapColor(MapColor.DIRT).sound(SoundType.GRAVEL).strength(0.6F)));
    public static final Block COARSE_DIRT = reg("coarse_dirt", new Block(p().mapColor(MapColor.DIRT).sound(SoundType.GRAVEL).strength(0.5F)));
    public static final Block PODZOL = reg("podzol", new Block(p().mapColor(MapColor.DIRT).sound(SoundType.GRAVEL).strength(0.5F)));
    public static final Block GRAVEL = reg("gravel", new Block(p().mapColor(MapColor.STONE).sound(SoundType.GRAVEL).strength(0.6F)));
    public static final Block SOUL_SAND = reg("soul_sand", new Block(p().mapColor(MapColor.COLOR_BROWN).sound(SoundType.GRAVEL).strength(0.5F)));
    public static final Block SOUL_SOIL = reg("soul_soil", new Block(p().mapColor(MapColor.COLOR_BROWN).sound(SoundType.GRAVEL).strength(0.5F)));
    public static final Block SNOW_BLOCK = reg("snow_block", new Block(p().mapColor(MapColor.SNOW).sound(SoundType.WOOL).strength(0.2F)));
    public static final Block ICE = reg("ice", new Block(p().mapColor(MapColor.ICE).sound(SoundType.GLASS).strength(0.5F).noOcclusion()));
    public static final Block PACKED_ICE = reg("packed_ice", new Block(p().mapColor(MapColor.ICE).sound(SoundType.GLASS).strength(0.5F)));
    public static final Block BLUE_ICE = reg("blue_ice", new Block(p().mapColor(MapColor.ICE).sound(SoundType.GLASS).strength(2.8F)));
    public static final Block BOOKSHELF = reg("bookshelf", new Block(p().mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(1.5F).ignitedByLava()));
    public static final Block CRIMSON_PLANKS = reg("crimson_planks", new Block(p().mapColor(MapColor.COLOR_RED).sound(SoundType.NETHER_WOOD).strength(2.0F)));
    public static final Block DARK_OAK_PLANKS = reg("dark_oak_planks", new Block(p().mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(2.0F).ignitedByLava()));
    public static final Block SPRUCE_PLANKS = reg("spruce_planks", new Block(p().mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(2.0F).ignitedByLava()));
    public static final Block MELON = reg("melon", new Block(p().mapColor(MapColor.PLANT).sound(SoundType.WOOD).strength(1.0F)));
    public static final Block CARVED_PUMPKIN = reg("carved_pumpkin", new Block(p().mapColor(MapColor.COLOR_ORANGE).sound(SoundType.WOOD).strength(1.0F)));
    public static final Block BASALT = reg("basalt", new RotatedPillarBlock(p().mapColor(MapColor.STONE).sound(SoundType.STONE).strength(1.25F).requiresCorrectToolForDrops()));
    public static final Block BONE_BLOCK = reg("bone_block", new RotatedPillarBlock(p().mapColor(MapColor.STONE).sound(SoundType.STONE).strength(2.0F).requiresCorrectToolForDrops()));
    public static final Block QUARTZ_PILLAR = reg("quartz_pillar", new RotatedPillarBlock(p().mapColor(MapColor.STONE).sound(SoundType.STONE).strength(0.8F).requiresCorrectToolForDrops()));
    public static final Block HAY_BLOCK = reg("hay_block", new RotatedPillarBlock(p().mapColor(MapColor.COLOR_YELLOW).sound(SoundType.GRASS).strength(0.5F)));
    public static final Block CHERRY_LOG = reg("cherry_log", new RotatedPillarBlock(p().mapColor(MapColor.TERRACOTTA_WHITE).sound(SoundType.CHERRY_WOOD).strength(2.0F)));
    public static final Block DARK_OAK_LOG = reg("dark_oak_log", new RotatedPillarBlock(p().mapColor(MapColor.COLOR_BROWN).sound(SoundType.WOOD).strength(2.0F)));
    public static final Block CHERRY_LEAVES = reg("cherry_leaves", new LeavesBlock(p().mapColor(MapColor.PLANT).sound(SoundType.GRASS).strength(0.2F).noOcclusion().ignitedByLava()));
    public static final Block OAK_LEAVES = reg("oak_leaves", new LeavesBlock(p().mapColor(MapColor.PLANT).sound(SoundType.GRASS).strength(0.2F).noOcclusion().ignitedByLava()));
    public static final Block DARK_OAK_SLAB = reg("dark_oak_slab", new SlabBlock(Properties.ofLegacyCopy(DARK_OAK_PLANKS)));
    public static final Block QUARTZ_SLAB = reg("quartz_slab", new SlabBlock(Properties.ofLegacyCopy(QUARTZ_BLOCK)));
    public static final Block STONE_BRICK_SLAB = reg("stone_brick_slab", new SlabBlock(Properties.ofLegacyCopy(STONE_BRICKS)));
    public static final Block DARK_OAK_STAIRS = reg("dark_oak_stairs", new StairBlock(DARK_OAK_PLANKS.defaultBlockState(), Properties.ofLegacyCopy(DARK_OAK_PLANKS)));
    /**
     * These stairs copy prismarine and deepslate in this stub. The game bases dark prismarine
     * stairs on dark prismarine and deepslate brick stairs on deepslate bricks.
     */
    public static final Block DARK_PRISMARINE_STAIRS = reg("dark_prismarine_stairs", new StairBlock(PRISMARINE.defaultBlockState(), Properties.ofLegacyCopy(PRISMARINE)));
    public static final Block DEEPSLATE_BRICK_STAIRS = reg("deepslate_brick_stairs", new StairBlock(DEEPSLATE.defaultBlockState(), Properties.ofLegacyCopy(DEEPSLATE)));
    public static final Block DEEPSLATE_TILE_STAIRS = reg("deepslate_tile_stairs", new StairBlock(DEEPSLATE_TILES.defaultBlockState(), Properties.ofLegacyCopy(DEEPSLATE_TILES)));
    public static final Block POLISHED_BLACKSTONE_BRICK_STAIRS = reg("polished_blackstone_brick_stairs", new StairBlock(POLISHED_BLACKSTONE_BRICKS.defaultBlockState(), Properties.ofLegacyCopy(POLISHED_BLACKSTONE_BRICKS)));
    public static final Block POLISHED_BLACKSTONE_STAIRS = reg("polished_blackstone_stairs", new StairBlock(POLISHED_BLACKSTONE.defaultBlockState(), Properties.ofLegacyCopy(POLISHED_BLACKSTONE)));
    public static final Block QUARTZ_STAIRS = reg("quartz_stairs", new StairBlock(QUARTZ_BLOCK.defaultBlockState(), Properties.ofLegacyCopy(QUARTZ_BLOCK)));
    public static final Block RED_NETHER_BRICK_STAIRS = reg("red_nether_brick_stairs", new StairBlock(RED_NETHER_BRICKS.defaultBlockState(), Properties.ofLegacyCopy(RED_NETHER_BRICKS)));
    public static final Block SPRUCE_STAIRS = reg("spruce_stairs", new StairBlock(SPRUCE_PLANKS.defaultBlockState(), Properties.ofLegacyCopy(SPRUCE_PLANKS)));
    public static final Block STONE_BRICK_STAIRS = reg("stone_brick_stairs", new StairBlock(STONE_BRICKS.defaultBlockState(), Properties.ofLegacyCopy(STONE_BRICKS)));
    public static final Block COBBLESTONE_WALL = reg("cobblestone_wall", new WallBlock(Properties.ofLegacyCopy(COBBLESTONE).forceSolidOn()));
    public static final Block POLISHED_BLACKSTONE_BRICK_WALL = reg("polished_blackstone_brick_wall", new WallBlock(Properties.ofLegacyCopy(POLISHED_BLACKSTONE_BRICKS).forceSolidOn()));
    public static final Block POLISHED_BLACKSTONE_WALL = reg("polished_blackstone_wall", new WallBlock(Properties.ofLegacyCopy(POLISHED_BLACKSTONE).forceSolidOn()));
    public static final Block STONE_BRICK_WALL = reg("stone_brick_wall", new WallBlock(Properties.ofLegacyCopy(STONE_BRICKS).forceSolidOn()));
    public static final Block OAK_FENCE = reg("oak_fence", new FenceBlock(p().mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(2.0F, 3.0F).ignitedByLava()));
    public static final Block SPRUCE_FENCE = reg("spruce_fence", new FenceBlock(p().mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(2.0F, 3.0F).ignitedByLava()));
    public static final Block IRON_BARS = reg("iron_bars", new IronBarsBlock(p().sound(SoundType.METAL).strength(5.0F, 6.0F).requiresCorrectToolForDrops().noOcclusion()));
    public static final Block LANTERN = reg("lantern", new LanternBlock(p().mapColor(MapColor.METAL).sound(SoundType.LANTERN).strength(3.5F).requiresCorrectToolForDrops().lightLevel(s -> 15).noOcclusion().pushReaction(PushReaction.DESTROY)));
    public static final Block SOUL_LANTERN = reg("soul_lantern", new LanternBlock(p().mapColor(MapColor.METAL).sound(SoundType.LANTERN).strength(3.5F).requiresCorrectToolForDrops().lightLevel(s -> 10).noOcclusion().pushReaction(PushReaction.DESTROY)));
    public static final Block LILY_PAD = reg("lily_pad", new LilyPadBlock(p().mapColor(MapColor.PLANT).sound(SoundType.LILY_PAD).instabreak().noOcclusion().pushReaction(PushReaction.DESTROY)));
    /**
     * Flowers, fungus, roots, short grass and fern are plain Block instances here. The game gives
     * them plant classes with their own shapes and survival rules.
     */
    public static final Block ALLIUM = reg("allium", new Block(p().mapColor(MapColor.PLANT).sound(SoundType.GRASS).noCollision().instabreak().pushReaction(PushReaction.DESTROY)));
    public static final Block AZURE_BLUET = reg("azure_bluet", new Block(p().mapColor(MapColor.PLANT).sound(SoundType.GRASS).noCollision().instabreak().pushReaction(PushReaction.DESTROY)));
    public static final Block CORNFLOWER = reg("cornflower", new Block(p().mapColor(MapColor.PLANT).sound(SoundType.GRASS).noCollision().instabreak().pushReaction(PushReaction.DESTROY)));
    public static final Block LILY_OF_THE_VALLEY = reg("lily_of_the_valley", new Block(p().mapColor(MapColor.PLANT).sound(SoundType.GRASS).noCollision().instabreak().pushReaction(PushReaction.DESTROY)));
    public static final Block OXEYE_DAISY = reg("oxeye_daisy", new Block(p().mapColor(MapColor.PLANT).sound(SoundType.GRASS).noCollision().instabreak().pushReaction(PushReaction.DESTROY)));
    public static final Block POPPY = reg("poppy", new Block(p().mapColor(MapColor.PLANT).sound(SoundType.GRASS).noCollision().instabreak().pushReaction(PushReaction.DESTROY)));
    public static final Block WITHER_ROSE = reg("wither_rose", new Block(p().mapColor(MapColor.PLANT).sound(SoundType.GRASS).noCollision().instabreak().pushReaction(PushReaction.DESTROY)));
    public static final Block CRIMSON_FUNGUS = reg("crimson_fungus", new Block(p().mapColor(MapColor.PLANT).sound(SoundType.GRASS).noCollision().instabreak().pushReaction(PushReaction.DESTROY)));
    public static final Block CRIMSON_ROOTS = reg("crimson_roots", new Block(p().mapColor(MapColor.PLANT).sound(SoundType.GRASS).noCollision().instabreak().pushReaction(PushReaction.DESTROY)));
    public static final Block SHORT_GRASS = reg("short_grass", new Block(p().mapColor(MapColor.PLANT).sound(SoundType.GRASS).noCollision().instabreak().pushReaction(PushReaction.DESTROY).replaceable()));
    public static final Block FERN = reg("fern", new Block(p().mapColor(MapColor.PLANT).sound(SoundType.GRASS).noCollision().instabreak().pushReaction(PushReaction.DESTROY).replaceable()));
    public static final Block PINK_PETALS = reg("pink_petals", new FlowerBedBlock(p().mapColor(MapColor.PLANT).sound(SoundType.GRASS).noCollision().instabreak().pushReaction(PushReaction.DESTROY)));
    public static final Block CAVE_VINES = reg("cave_vines", new GrowingPlantHeadBlock(p().mapColor(MapColor.PLANT).sound(SoundType.GRASS).noCollision().instabreak()
            .lightLevel(s -> s.getValue(BlockStateProperties.BERRIES) ? 14 : 0).pushReaction(PushReaction.DESTROY)) {
        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            super.createBlockStateDefinition(builder);
            builder.add(BlockStateProperties.BERRIES);
        }
    });
    /**
     * Both vine plant blocks are plain Block instances here, with cave vines plant carrying only
     * BERRIES, not the game's vine body block classes.
     */
    public static final Block CAVE_VINES_PLANT = reg("cave_vines_plant", new Block(p().mapColor(MapColor.PLANT).sound(SoundType.GRASS).noCollision().instabreak()
            .lightLevel(s -> s.getValue(BlockStateProperties.BERRIES) ? 14 : 0).pushReaction(PushReaction.DESTROY)) {
        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(BlockStateProperties.BERRIES);
        }
    });
    public static final Block WEEPING_VINES = reg("weeping_vines", new GrowingPlantHeadBlock(p().mapColor(MapColor.COLOR_RED).sound(SoundType.GRASS).noCollision().instabreak().pushReaction(PushReaction.DESTROY)));
    public static final Block WEEPING_VINES_PLANT = reg("weeping_vines_plant", new Block(p().mapColor(MapColor.COLOR_RED).sound(SoundType.GRASS).noCollision().instabreak().pushReaction(PushReaction.DESTROY)));
    public static final Block SKELETON_SKULL = reg("skeleton_skull", new SkullBlock(p().strength(1.0F).pushReaction(PushReaction.DESTROY)));
    public static final Block CHEST = reg("chest", new ChestBlock(p().mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(2.5F).ignitedByLava()));
    public static final Block BARREL = reg("barrel", new BarrelBlock(p().mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(2.5F).ignitedByLava()));
    public static final Block FURNACE = reg("furnace", new FurnaceBlock(p().mapColor(MapColor.STONE).strength(3.5F).requiresCorrectToolForDrops().lightLevel(s -> s.getValue(AbstractFurnaceBlock.LIT) ? 13 : 0)));
    public static final Block CRAFTING_TABLE = reg("crafting_table", new CraftingTableBlock(p().mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(2.5F).ignitedByLava()));
    public static final Block CAKE = reg("cake", new CakeBlock(p().strength(0.5F).sound(SoundType.WOOL).pushReaction(PushReaction.DESTROY)));
    /**
     * Campfire is a plain Block with no lit property, so it always gives light level 15. In the
     * game a campfire gives 15 only while lit.
     */
    public static final Block CAMPFIRE = reg("campfire", new Block(p().mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(2.0F).lightLevel(s -> 15).noOcclusion().ignitedByLava()));
    public static final Block SOUL_FIRE = reg("soul_fire", new Block(p().mapColor(MapColor.COLOR_LIGHT_BLUE).replaceable().noCollision().instabreak().lightLevel(s -> 10).noLootTable().pushReaction(PushReaction.DESTROY)));
    /**
     * End rod, bell, anvil, brewing stand, cauldron, grindstone, lectern and the pressure plate
     * are plain Block instances here. They lack the game's shapes, state properties and behaviour
     * for those blocks.
     */
    public static final Block END_ROD = reg("end_rod", new Block(p().instabreak().lightLevel(s -> 14).noOcclusion()));
    public static final Block BELL = reg("bell", new Block(p().mapColor(MapColor.GOLD).strength(5.0F).requiresCorrectToolForDrops().noOcclusion()));
    public static final Block ANVIL = reg("anvil", new Block(p().mapColor(MapColor.METAL).sound(SoundType.METAL).strength(5.0F, 1200.0F).requiresCorrectToolForDrops()));
    public static final Block BREWING_STAND = reg("brewing_stand", new Block(p().mapColor(MapColor.METAL).strength(0.5F).lightLevel(s -> 1).noOcclusion()));
    public static final Block CAULDRON = reg("cauldron", new Block(p().mapColor(MapColor.STONE).strength(2.0F).requiresCorrectToolForDrops().noOcclusion()));
    public static final Block GRINDSTONE = reg("grindstone", new Block(p().mapColor(MapColor.METAL).strength(2.0F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block LECTERN = reg("lectern", new Block(p().mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(2.5F).ignitedByLava()));
    public static final Block OAK_PRESSURE_PLATE = reg("oak_pressure_plate", new Block(p().mapColor(MapColor.WOOD).sound(SoundType.WOOD).noCollision().strength(0.5F).pushReaction(PushReaction.DESTROY)));
    public static final ByColor WOOL = new ByColor("wool", () -> new Block(p().sound(SoundType.WOOL).strength(0.8F).ignitedByLava()));
    /**
     * Carpets are full plain Blocks here, while the game uses thin carpet blocks.
     */
    public static final ByColor CARPET = new ByColor("carpet", () -> new Block(p().sound(SoundType.WOOL).strength(0.1F).ignitedByLava()));
    public static final ByColor CONCRETE = new ByColor("concrete", () -> new Block(p().strength(1.8F).requiresCorrectToolForDrops()));
    public static final ByColor STAINED_GLASS = new ByColor("stained_glass", () -> new TransparentBlock(p().sound(SoundType.GLASS).strength(0.3F).noOcclusion()));
    public static final ByColor STAINED_GLASS_PANE = new ByColor("stained_glass_pane", () -> new IronBarsBlock(p().sound(SoundType.GLASS).strength(0.3F).noOcclusion()));

    static {
        // Tags hold only the members listed here and are fixed when the class loads. In the game,
        // tags come from data packs, and logs or dirt hold many more blocks.
        tag("logs", CHERRY_LOG, DARK_OAK_LOG);
        tag("leaves", CHERRY_LEAVES, OAK_LEAVES);
        tag("dirt", DIRT, GRASS_BLOCK, COARSE_DIRT, PODZOL, MUD, MOSS_BLOCK);
    }

    private Blocks() {
    }

    private static Properties p() {
        return Properties.of();
    }

    private static Block reg(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK,
                ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name)), block);
    }

    private static void tag(String name, Block... blocks) {
        TAGS.computeIfAbsent(name, k -> new HashSet<>()).addAll(Set.of(blocks));
    }

    /** Whether the block is in the tag (tags are kept by their path, e.g. "logs"). */
    public static boolean isIn(TagKey<Block> tag, Block block) {
        // The lookup uses the path alone, so the namespace is ignored and any tag not listed here
        // holds nothing. In the game, tags with different namespaces are different tags.
        Set<Block> members = TAGS.get(tag.location().getPath());
        return members != null && members.contains(block);
    }

    /** One block per dye colour, registered as minecraft:<colour>_<name>. */
    public static final class ByColor {
        private final Map<DyeColor, Block> blocks = new EnumMap<>(DyeColor.class);

        ByColor(String name, Supplier<Block> maker) {
            // The maker never receives the colour, so every colour's block has the same
            // properties. In the game each dyed wool, carpet, concrete and glass block takes its
            // dye's map colour.
            for (DyeColor c : DyeColor.values()) blocks.put(c, reg(c.getName() + "_" + name, maker.get()));
        }

        public Block pick(DyeColor color) {
            return blocks.get(color);
        }
    }
}
