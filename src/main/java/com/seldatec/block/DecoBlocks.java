/*
 * Declares the decorative blocks as static holder fields and records each in two shared tables.
 * Each field registers a block through ModBlocks.BLOCKS, and most also register a matching
 * BlockItem through item(). add() then appends the holder to ALL and maps its registry path to a
 * few lines of text in TEXT. The factory and properties lambdas run later, when the register
 * creates the block, so any base block read with get() inside them must already exist by then. The
 * static initializers and the static block run in the order they appear, when the class is first
 * initialized.
 */
package com.seldatec.block;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.PlaceOnWaterBlockItem;
import net.minecraft.world.level.block.AmethystClusterBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.LilyPadBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TransparentBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.neoforge.registries.DeferredBlock;

/**
 * Blocos decorativos. Cada um e registrado com as suas linhas de texto em {@link #TEXT}.
 */
public final class DecoBlocks {
    /**
     * The class only holds static registrations, so it is never instantiated.
     */
    private DecoBlocks() {
    }

    /**
     * Every holder passed to add() is kept here in declaration order, including the lily that
     * skips item(). This field and TEXT appear above every block field, so they are already built
     * when the first add() call runs. If they were moved below, the first add() would hit a null
     * list and fail with a NullPointerException while the class initializes.
     */
    public static final List<DeferredBlock<? extends Block>> ALL = new ArrayList<>();

    /** id do bloco -> linhas de texto */
    public static final Map<String, String[]> TEXT = new HashMap<>();

    /**
     * The empty body is enough. Calling a static method initializes the class, and that runs every
     * field initializer and the static block below, which queues all of these blocks and items
     * with their registers.
     */
    public static void init() {
    }

    /**
     * The key comes from the holder's id path, for example "spirit_marble_bricks", and is
     * available before the block itself is created. Calling with no text stores an empty array
     * rather than nothing. A repeated path would overwrite the earlier TEXT entry, while ALL would
     * hold both holders. The same holder is returned so the call can wrap a field initializer.
     */
    private static <B extends Block> DeferredBlock<B> add(DeferredBlock<B> block, String... text) {
        ALL.add(block);
        TEXT.put(block.getId().getPath(), text);
        return block;
    }

    /**
     * The item is registered under the same path as the block. useBlockDescriptionPrefix makes the
     * item use the block's description key. block.get() sits inside the factory lambda, so it runs
     * only when the item is created and not while this class initializes. The holder is returned
     * unchanged so add() can wrap it.
     */
    private static <B extends Block> DeferredBlock<B> item(DeferredBlock<B> block) {
        ModBlocks.BLOCK_ITEMS.registerItem(block.getId().getPath(),
                p -> new BlockItem(block.get(), p.useBlockDescriptionPrefix()));
        return block;
    }

    // ------- marmore polido -------

    public static final DeferredBlock<Block> SPIRIT_MARBLE_BRICKS = add(item(
            ModBlocks.BLOCKS.registerBlock("spirit_marble_bricks",
                    Block::new,
                    () -> BlockBehaviour.Properties.of()
                            .mapColor(MapColor.QUARTZ)
                            .sound(SoundType.CALCITE)
                            .strength(1.5f, 6.0f).requiresCorrectToolForDrops())),
            "Dressed marble, laid by hands long dead.",
            "Reikai masonry. Craft: 4 Polished Spirit Marble.");

    /**
     * Both lambdas read SPIRIT_MARBLE_BRICKS.get(). The brick field is declared and queued just
     * above, so the brick is created before these stairs. ofLegacyCopy copies the brick's
     * properties, so strength 1.5/6.0, calcite sound, quartz map colour and the tool requirement
     * all follow the brick. The base block's default state is handed to StairBlock as its model
     * state.
     */
    public static final DeferredBlock<StairBlock> SPIRIT_MARBLE_BRICK_STAIRS = add(item(
            ModBlocks.BLOCKS.registerBlock("spirit_marble_brick_stairs",
                    p -> new StairBlock(SPIRIT_MARBLE_BRICKS.get().defaultBlockState(), p),
                    () -> BlockBehaviour.Properties.ofLegacyCopy(SPIRIT_MARBLE_BRICKS.get()))),
            "Stairs of spirit marble brick.");

    /**
     * The slab copies the brick's properties, so changing the brick's strength or sound also
     * changes the slab.
     */
    public static final DeferredBlock<SlabBlock> SPIRIT_MARBLE_BRICK_SLAB = add(item(
            ModBlocks.BLOCKS.registerBlock("spirit_marble_brick_slab",
                    SlabBlock::new,
                    () -> BlockBehaviour.Properties.ofLegacyCopy(SPIRIT_MARBLE_BRICKS.get()))),
            "A slab of spirit marble brick.");

    /**
     * forceSolidOn is added on top of the copied brick properties. The copy alone does not carry
     * it, so the wall keeps it even if the brick's properties change.
     */
    public static final DeferredBlock<WallBlock> SPIRIT_MARBLE_BRICK_WALL = add(item(
            ModBlocks.BLOCKS.registerBlock("spirit_marble_brick_wall",
                    WallBlock::new,
                    () -> BlockBehaviour.Properties.ofLegacyCopy(SPIRIT_MARBLE_BRICKS.get())
                            .forceSolidOn())),
            "A low wall of spirit marble brick.");

    /**
     * The base block here is ModBlocks.POLISHED_SPIRIT_MARBLE, a field of another class, not this
     * one. Like the others, it is read only inside the lambdas, when the stairs are created.
     */
    public static final DeferredBlock<StairBlock> POLISHED_SPIRIT_MARBLE_STAIRS = add(item(
            ModBlocks.BLOCKS.registerBlock("polished_spirit_marble_stairs",
                    p -> new StairBlock(ModBlocks.POLISHED_SPIRIT_MARBLE.get().defaultBlockState(), p),
                    () -> BlockBehaviour.Properties.ofLegacyCopy(ModBlocks.POLISHED_SPIRIT_MARBLE.get()))),
            "Polished marble steps, worn smooth.");

    /**
     * The slab takes its properties from the polished marble in ModBlocks, not from the bricks
     * above.
     */
    public static final DeferredBlock<SlabBlock> POLISHED_SPIRIT_MARBLE_SLAB = add(item(
            ModBlocks.BLOCKS.registerBlock("polished_spirit_marble_slab",
                    SlabBlock::new,
                    () -> BlockBehaviour.Properties.ofLegacyCopy(ModBlocks.POLISHED_SPIRIT_MARBLE.get()))),
            "A polished marble slab. Palace floors.");

    /**
     * These properties are written out in full rather than copied. They match the bricks today
     * (quartz, calcite, 1.5/6.0), but editing the brick's properties will not change this block.
     */
    public static final DeferredBlock<Block> CHISELED_SPIRIT_MARBLE = add(item(
            ModBlocks.BLOCKS.registerBlock("chiseled_spirit_marble",
                    Block::new,
                    () -> BlockBehaviour.Properties.of()
                            .mapColor(MapColor.QUARTZ)
                            .sound(SoundType.CALCITE)
                            .strength(1.5f, 6.0f).requiresCorrectToolForDrops())),
            "A lotus cut in relief, its heart gilded.",
            "Palace ornament. Craft: 2 Spirit Marble Brick Slabs.");

    /**
     * RotatedPillarBlock gives the column an axis. The properties repeat the marble values
     * literally, the same way the chiseled block does.
     */
    public static final DeferredBlock<RotatedPillarBlock> SPIRIT_MARBLE_PILLAR = add(item(
            ModBlocks.BLOCKS.registerBlock("spirit_marble_pillar",
                    RotatedPillarBlock::new,
                    () -> BlockBehaviour.Properties.of()
                            .mapColor(MapColor.QUARTZ)
                            .sound(SoundType.CALCITE)
                            .strength(1.5f, 6.0f).requiresCorrectToolForDrops())),
            "A fluted column for halls that never close.", "Craft: 2 Spirit Marble, stacked.");

    // ------- telha azul: os telhados -------

    public static final DeferredBlock<StairBlock> REIKAI_ROOF_TILE_STAIRS = add(item(
            ModBlocks.BLOCKS.registerBlock("reikai_roof_tile_stairs",
                    p -> new StairBlock(ModBlocks.REIKAI_ROOF_TILE.get().defaultBlockState(), p),
                    () -> BlockBehaviour.Properties.ofLegacyCopy(ModBlocks.REIKAI_ROOF_TILE.get()))),
            "Glazed blue tile, stepped for roofs.", "Run them down a slope for proper eaves.");

    /**
     * The slab copies its properties from ModBlocks.REIKAI_ROOF_TILE, the same base the roof
     * stairs use.
     */
    public static final DeferredBlock<SlabBlock> REIKAI_ROOF_TILE_SLAB = add(item(
            ModBlocks.BLOCKS.registerBlock("reikai_roof_tile_slab",
                    SlabBlock::new,
                    () -> BlockBehaviour.Properties.ofLegacyCopy(ModBlocks.REIKAI_ROOF_TILE.get()))),
            "Half-height blue tile for gentle roofs and ridges.");

    // ------- vidro -------

    public static final DeferredBlock<TransparentBlock> SPIRIT_GLASS = add(item(
            ModBlocks.BLOCKS.registerBlock("spirit_glass",
                    TransparentBlock::new,
                    () -> BlockBehaviour.Properties.of()
                            .mapColor(MapColor.ICE)
                            .sound(SoundType.GLASS)
                            .strength(0.3f)
                            .noOcclusion()
                            // Como o vidro comum: nada nasce nele, nao conduz redstone e nao sufoca.
                            .isValidSpawn((s, l, p, t) -> false)
                            .isRedstoneConductor((s, l, p) -> false)
                            .isSuffocating((s, l, p) -> false))),
            "Glass clouded with drifting light.", "Craft: 4 Glass around a Spirit Crystal.");

    /**
     * The pane reuses IronBarsBlock for its connecting thin shape. Only sound, strength 0.3 and
     * noOcclusion are set: there is no map colour, and none of the spawn, redstone or suffocation
     * overrides that the full spirit glass has.
     */
    public static final DeferredBlock<IronBarsBlock> SPIRIT_GLASS_PANE = add(item(
            ModBlocks.BLOCKS.registerBlock("spirit_glass_pane",
                    IronBarsBlock::new,
                    () -> BlockBehaviour.Properties.of()
                            .sound(SoundType.GLASS)
                            .strength(0.3f)
                            .noOcclusion())),
            "A thin pane of spirit glass.");

    /** Lanterna com uma forma no chao e outra pendurada. */
    public static final DeferredBlock<DecoLanternBlock> HANGING_PAPER_LANTERN = add(item(
            ModBlocks.BLOCKS.registerBlock("hanging_paper_lantern",
                    p -> new DecoLanternBlock(p,
                            Block.box(4, 0, 4, 12, 11, 12), Block.box(4, 3, 4, 12, 16, 12)),
                    () -> BlockBehaviour.Properties.of()
                            .mapColor(MapColor.COLOR_ORANGE)
                            .sound(SoundType.BAMBOO_WOOD)
                            .strength(0.5f)
                            .noOcclusion()
                            .lightLevel(s -> 15)
                            .pushReaction(net.minecraft.world.level.material.PushReaction.DESTROY))),
            "A round lantern of oiled paper on a cord.",
            "Hang it from a ceiling or stand it on the ground.");

    // ------- vermelho laca -------

    public static final DeferredBlock<Block> VERMILION_PLANKS = add(item(
            ModBlocks.BLOCKS.registerBlock("vermilion_planks",
                    Block::new,
                    () -> BlockBehaviour.Properties.of()
                            .mapColor(MapColor.COLOR_RED)
                            .sound(SoundType.CHERRY_WOOD)
                            .strength(2.0f, 3.0f).ignitedByLava())),
            "Lacquered red wood, the colour of shrine gates.",
            "Craft: 8 Planks around Red Dye.");

    /**
     * The beam repeats the plank values (red, cherry wood sound, 2.0/3.0, ignited by lava) rather
     * than copying them. The only difference is that it is a rotatable pillar.
     */
    public static final DeferredBlock<RotatedPillarBlock> VERMILION_BEAM = add(item(
            ModBlocks.BLOCKS.registerBlock("vermilion_beam",
                    RotatedPillarBlock::new,
                    () -> BlockBehaviour.Properties.of()
                            .mapColor(MapColor.COLOR_RED)
                            .sound(SoundType.CHERRY_WOOD)
                            .strength(2.0f, 3.0f).ignitedByLava())),
            "A lacquered post for gates and halls.", "Craft: 2 Vermilion Planks, stacked.");

    /**
     * VERMILION_PLANKS is declared earlier in this class, so it is created before these stairs
     * read its default state and properties.
     */
    public static final DeferredBlock<StairBlock> VERMILION_STAIRS = add(item(
            ModBlocks.BLOCKS.registerBlock("vermilion_stairs",
                    p -> new StairBlock(VERMILION_PLANKS.get().defaultBlockState(), p),
                    () -> BlockBehaviour.Properties.ofLegacyCopy(VERMILION_PLANKS.get()))),
            "Stairs of vermilion.");

    /**
     * The slab copies the vermilion planks, so it inherits their lava ignition and strength.
     */
    public static final DeferredBlock<SlabBlock> VERMILION_SLAB = add(item(
            ModBlocks.BLOCKS.registerBlock("vermilion_slab",
                    SlabBlock::new,
                    () -> BlockBehaviour.Properties.ofLegacyCopy(VERMILION_PLANKS.get()))),
            "A slab of vermilion.");

    /**
     * The fence sets its own properties instead of copying the planks. It adds forceSolidOn and
     * repeats the plank strength 2.0/3.0, so the two must be edited together to stay matched.
     */
    public static final DeferredBlock<FenceBlock> VERMILION_FENCE = add(item(
            ModBlocks.BLOCKS.registerBlock("vermilion_fence",
                    FenceBlock::new,
                    () -> BlockBehaviour.Properties.of()
                            .mapColor(MapColor.COLOR_RED)
                            .forceSolidOn()
                            .sound(SoundType.CHERRY_WOOD)
                            .strength(2.0f, 3.0f).ignitedByLava())),
            "A lacquered fence.");

    /**
     * A plain full block. Hardness and blast resistance are both 1.0, so it breaks faster and
     * resists explosions less than the vermilion wood.
     */
    public static final DeferredBlock<Block> PAPER_SCREEN = add(item(
            ModBlocks.BLOCKS.registerBlock("paper_screen",
                    Block::new,
                    () -> BlockBehaviour.Properties.of()
                            .mapColor(MapColor.TERRACOTTA_WHITE)
                            .sound(SoundType.BAMBOO_WOOD)
                            .strength(1.0f, 1.0f).ignitedByLava())),
            "Rice paper on a dark lattice.", "Walls for dojos and quiet rooms. Craft: Paper and Sticks.");

    /**
     * strength with one argument sets hardness and resistance to the same 0.8. The block class is
     * TatamiBlock and not a plain Block, and its text describes placement that follows the way the
     * player faces.
     */
    public static final DeferredBlock<TatamiBlock> TATAMI = add(item(
            ModBlocks.BLOCKS.registerBlock("tatami",
                    TatamiBlock::new,
                    () -> BlockBehaviour.Properties.of()
                            .mapColor(MapColor.COLOR_YELLOW)
                            .sound(SoundType.WOOL)
                            .strength(0.8f).ignitedByLava())),
            "A woven rush mat, edged in dark cloth.", "Lies along the way you face when you place it.");

    // ------- lanterna de pedra -------

    public static final DeferredBlock<RealmLightBlock> STONE_LANTERN = add(item(
            ModBlocks.BLOCKS.registerBlock("stone_lantern",
                    p -> new RealmLightBlock(p,
                            Block.box(3, 0, 3, 13, 16, 13), null, 0),
                    () -> BlockBehaviour.Properties.of()
                            .mapColor(MapColor.STONE)
                            .sound(SoundType.STONE)
                            .strength(1.5f, 6.0f).requiresCorrectToolForDrops()
                            .noOcclusion().lightLevel(s -> 14))),
            "A weathered stone lantern. Its window never goes dark.",
            "For paths, shrines and gardens.");

    // ------- decoracao viva -------

    /** Sem item comum: o item e registrado abaixo para ser colocado sobre a agua. */
    public static final DeferredBlock<LilyPadBlock> SPIRIT_WATER_LILY = add(ModBlocks.BLOCKS.registerBlock("spirit_water_lily",
            LilyPadBlock::new,
            () -> BlockBehaviour.Properties.of()
                    .mapColor(MapColor.PLANT)
                    .instabreak()
                    .sound(SoundType.LILY_PAD)
                    .noOcclusion()
                    .lightLevel(s -> 9)
                    .pushReaction(PushReaction.DESTROY)),
            "A pale lotus that glows on still water.", "Place it on water. Craft: Lily Pad + Spirit Crystal.");

    static {
        // The lily is not wrapped in item(). Instead, this block registers a PlaceOnWaterBlockItem
        // under the same path, so only one item exists for "spirit_water_lily". The static block
        // runs after SPIRIT_WATER_LILY is assigned, because it comes later in the file. get() is
        // called only inside the factory.
        ModBlocks.BLOCK_ITEMS.registerItem("spirit_water_lily",
                p -> new PlaceOnWaterBlockItem(SPIRIT_WATER_LILY.get(), p.useBlockDescriptionPrefix()));
    }

    /** Sem colisao, quebra na hora e tem luz propria. */
    public static final DeferredBlock<WispBlock> SOUL_WISP = add(item(
            ModBlocks.BLOCKS.registerBlock("soul_wisp",
                    WispBlock::new,
                    () -> BlockBehaviour.Properties.of()
                            .mapColor(MapColor.COLOR_LIGHT_BLUE)
                            .noCollision()
                            .instabreak()
                            .sound(SoundType.WOOL)
                            .lightLevel(s -> 12)
                            .pushReaction(PushReaction.DESTROY))),
            "A drifting soul-flame, cold and harmless.",
            "Hangs in the air where you place it. Walk through it.");

    // ------- madeira bloomwood -------

    public static final DeferredBlock<StairBlock> BLOOMWOOD_STAIRS = add(item(
            ModBlocks.BLOCKS.registerBlock("bloomwood_stairs",
                    p -> new StairBlock(ModBlocks.BLOOMWOOD_PLANKS.get().defaultBlockState(), p),
                    () -> BlockBehaviour.Properties.ofLegacyCopy(ModBlocks.BLOOMWOOD_PLANKS.get()))),
            "Stairs of bloomwood.");

    /**
     * The slab copies ModBlocks.BLOOMWOOD_PLANKS, the same base the bloomwood stairs use.
     */
    public static final DeferredBlock<SlabBlock> BLOOMWOOD_SLAB = add(item(
            ModBlocks.BLOCKS.registerBlock("bloomwood_slab",
                    SlabBlock::new,
                    () -> BlockBehaviour.Properties.ofLegacyCopy(ModBlocks.BLOOMWOOD_PLANKS.get()))),
            "A slab of bloomwood.");

    /**
     * The bloomwood fence does not copy the planks. Its white terracotta map colour, cherry wood
     * sound and 2.0/3.0 strength are written out here.
     */
    public static final DeferredBlock<FenceBlock> BLOOMWOOD_FENCE = add(item(
            ModBlocks.BLOCKS.registerBlock("bloomwood_fence",
                    FenceBlock::new,
                    () -> BlockBehaviour.Properties.of()
                            .mapColor(MapColor.TERRACOTTA_WHITE)
                            .forceSolidOn()
                            .sound(SoundType.CHERRY_WOOD)
                            .strength(2.0f, 3.0f).ignitedByLava())),
            "A fence of pale bloomwood.");

    // ------- pedra de Makai -------

    public static final DeferredBlock<Block> MAKAI_STONE_BRICKS = add(item(
            ModBlocks.BLOCKS.registerBlock("makai_stone_bricks",
                    Block::new,
                    () -> BlockBehaviour.Properties.of()
                            .mapColor(MapColor.COLOR_PURPLE)
                            .sound(SoundType.DEEPSLATE_BRICKS)
                            .strength(2.0f, 6.0f).requiresCorrectToolForDrops())),
            "Rough-cut blocks of Demon World rock.", "Craft: 4 Makai Stone.");

    /**
     * The stairs use MAKAI_STONE_BRICKS, declared just above, for both the base state and the
     * copied properties. They inherit its purple map colour, deepslate brick sound and 2.0/6.0
     * strength.
     */
    public static final DeferredBlock<StairBlock> MAKAI_STONE_BRICK_STAIRS = add(item(
            ModBlocks.BLOCKS.registerBlock("makai_stone_brick_stairs",
                    p -> new StairBlock(MAKAI_STONE_BRICKS.get().defaultBlockState(), p),
                    () -> BlockBehaviour.Properties.ofLegacyCopy(MAKAI_STONE_BRICKS.get()))),
            "Stairs of makai stone brick.");

    /**
     * The slab copies the Makai bricks, including the need for the correct tool to drop.
     */
    public static final DeferredBlock<SlabBlock> MAKAI_STONE_BRICK_SLAB = add(item(
            ModBlocks.BLOCKS.registerBlock("makai_stone_brick_slab",
                    SlabBlock::new,
                    () -> BlockBehaviour.Properties.ofLegacyCopy(MAKAI_STONE_BRICKS.get()))),
            "A slab of makai stone brick.");

    /**
     * Same pattern as the marble wall: the properties are copied from the bricks, then
     * forceSolidOn is added.
     */
    public static final DeferredBlock<WallBlock> MAKAI_STONE_BRICK_WALL = add(item(
            ModBlocks.BLOCKS.registerBlock("makai_stone_brick_wall",
                    WallBlock::new,
                    () -> BlockBehaviour.Properties.ofLegacyCopy(MAKAI_STONE_BRICKS.get())
                            .forceSolidOn())),
            "A low wall of makai stone brick.");

    /**
     * The cracked variant repeats the brick properties by hand. Its text names smelting the bricks
     * as its source.
     */
    public static final DeferredBlock<Block> CRACKED_MAKAI_STONE_BRICKS = add(item(
            ModBlocks.BLOCKS.registerBlock("cracked_makai_stone_bricks",
                    Block::new,
                    () -> BlockBehaviour.Properties.of()
                            .mapColor(MapColor.COLOR_PURPLE)
                            .sound(SoundType.DEEPSLATE_BRICKS)
                            .strength(2.0f, 6.0f).requiresCorrectToolForDrops())),
            "Bricks split by heat and old blows.", "Smelt Makai Stone Bricks.");

    /** Luz baixa: marca o corredor, nao ilumina. */
    public static final DeferredBlock<Block> CHISELED_MAKAI_STONE = add(item(
            ModBlocks.BLOCKS.registerBlock("chiseled_makai_stone",
                    Block::new,
                    () -> BlockBehaviour.Properties.of()
                            .mapColor(MapColor.COLOR_PURPLE)
                            .sound(SoundType.DEEPSLATE_BRICKS)
                            .strength(2.0f, 6.0f).requiresCorrectToolForDrops()
                            .lightLevel(s -> 6))),
            "A thorned seal cut into the rock. Its grooves smoulder.",
            "Craft: 2 Makai Stone Brick Slabs.");

    /**
     * This column uses the Makai stone values (2.0/6.0, deepslate brick sound) on a rotatable
     * pillar. It has no light level, unlike the chiseled and hellvein blocks.
     */
    public static final DeferredBlock<RotatedPillarBlock> MAKAI_PILLAR = add(item(
            ModBlocks.BLOCKS.registerBlock("makai_pillar",
                    RotatedPillarBlock::new,
                    () -> BlockBehaviour.Properties.of()
                            .mapColor(MapColor.COLOR_PURPLE)
                            .sound(SoundType.DEEPSLATE_BRICKS)
                            .strength(2.0f, 6.0f).requiresCorrectToolForDrops())),
            "A grooved column of Makai rock.", "Craft: 2 Makai Stone, stacked.");

    // ------- pedra de Makai com pulso -------

    public static final DeferredBlock<Block> HELLVEIN_STONE = add(item(
            ModBlocks.BLOCKS.registerBlock("hellvein_stone",
                    Block::new,
                    () -> BlockBehaviour.Properties.of()
                            .mapColor(MapColor.COLOR_PURPLE)
                            .sound(SoundType.DEEPSLATE_BRICKS)
                            .strength(2.0f, 6.0f).requiresCorrectToolForDrops()
                            .lightLevel(s -> 9))),
            "Rock split by veins of slow fire.",
            "Warm light, no flame. Craft: 4 Makai Stone around a Brimstone Shard.");

    // ------- osso de Makai -------

    public static final DeferredBlock<StairBlock> BONE_BRICK_STAIRS = add(item(
            ModBlocks.BLOCKS.registerBlock("bone_brick_stairs",
                    p -> new StairBlock(ModBlocks.BONE_BRICK.get().defaultBlockState(), p),
                    () -> BlockBehaviour.Properties.ofLegacyCopy(ModBlocks.BONE_BRICK.get()))),
            "Stairs of bone brick.");

    /**
     * The bone brick slab copies ModBlocks.BONE_BRICK, the same base the stairs above use.
     */
    public static final DeferredBlock<SlabBlock> BONE_BRICK_SLAB = add(item(
            ModBlocks.BLOCKS.registerBlock("bone_brick_slab",
                    SlabBlock::new,
                    () -> BlockBehaviour.Properties.ofLegacyCopy(ModBlocks.BONE_BRICK.get()))),
            "A slab of bone brick.");

    /**
     * The wall copies the bone brick and adds forceSolidOn, like the other walls in this class.
     */
    public static final DeferredBlock<WallBlock> BONE_BRICK_WALL = add(item(
            ModBlocks.BLOCKS.registerBlock("bone_brick_wall",
                    WallBlock::new,
                    () -> BlockBehaviour.Properties.ofLegacyCopy(ModBlocks.BONE_BRICK.get())
                            .forceSolidOn())),
            "A low wall of bone brick.");

    /**
     * The pillar does not copy the bone brick. It sets a sand map colour, bone block sound and
     * 1.5/6.0 strength itself, so a change to the bone brick does not reach it.
     */
    public static final DeferredBlock<RotatedPillarBlock> BONE_PILLAR = add(item(
            ModBlocks.BLOCKS.registerBlock("bone_pillar",
                    RotatedPillarBlock::new,
                    () -> BlockBehaviour.Properties.of()
                            .mapColor(MapColor.SAND)
                            .sound(SoundType.BONE_BLOCK)
                            .strength(1.5f, 6.0f).requiresCorrectToolForDrops())),
            "Vertebrae stacked into a column. Nobody asks whose.", "Craft: 2 Bone Bricks, stacked.");

    // ------- cristal demoniaco -------

    public static final DeferredBlock<AmethystClusterBlock> DEMON_CRYSTAL_CLUSTER = add(item(
            ModBlocks.BLOCKS.registerBlock("demon_crystal_cluster",
                    p -> new AmethystClusterBlock(7.0F, 3.0F, p),
                    () -> BlockBehaviour.Properties.of()
                            .mapColor(MapColor.COLOR_RED)
                            .forceSolidOn().noOcclusion()
                            .sound(SoundType.AMETHYST_CLUSTER)
                            .strength(1.5f)
                            .lightLevel(s -> 7)
                            .pushReaction(PushReaction.DESTROY))),
            "Crimson shards growing from the rock.",
            "Grows on any face. Craft: 1 Demon Crystal makes 2.");

    // ------- luzes de Makai -------

    public static final DeferredBlock<DecoLanternBlock> MAKAI_LANTERN = add(item(
            ModBlocks.BLOCKS.registerBlock("makai_lantern",
                    p -> new DecoLanternBlock(p,
                            Block.box(5, 0, 5, 11, 11, 11), Block.box(5, 1, 5, 11, 16, 11)),
                    () -> BlockBehaviour.Properties.of()
                            .mapColor(MapColor.METAL)
                            .forceSolidOn()
                            .sound(SoundType.LANTERN)
                            .strength(3.5f).noOcclusion()
                            .lightLevel(s -> 14)
                            .requiresCorrectToolForDrops()
                            .pushReaction(PushReaction.DESTROY))),
            "A black iron cage around a crimson flame.",
            "Hang it from a ceiling or stand it on the ground.");

    /**
     * This uses the same WispBlock class and the same no-collision, instant-break, light 12 and
     * destroy-on-push properties as SOUL_WISP. The only difference is the orange map colour.
     */
    public static final DeferredBlock<WispBlock> HELLFIRE_WISP = add(item(
            ModBlocks.BLOCKS.registerBlock("hellfire_wisp", WispBlock::new,
                    () -> BlockBehaviour.Properties.of()
                            .mapColor(MapColor.COLOR_ORANGE)
                            .noCollision().instabreak()
                            .sound(SoundType.WOOL).lightLevel(s -> 12)
                            .pushReaction(PushReaction.DESTROY))),
            "A drifting coal of demon fire. It gives no heat.",
            "Hangs in the air where you place it. Walk through it.");

    // ------- madeira de Ashwood -------

    public static final DeferredBlock<StairBlock> ASHWOOD_STAIRS = add(item(
            ModBlocks.BLOCKS.registerBlock("ashwood_stairs",
                    p -> new StairBlock(ModBlocks.ASHWOOD_PLANKS.get().defaultBlockState(), p),
                    () -> BlockBehaviour.Properties.ofLegacyCopy(ModBlocks.ASHWOOD_PLANKS.get()))),
            "Stairs of ashwood.");

    /**
     * The slab copies ModBlocks.ASHWOOD_PLANKS, the same base the ashwood stairs use.
     */
    public static final DeferredBlock<SlabBlock> ASHWOOD_SLAB = add(item(
            ModBlocks.BLOCKS.registerBlock("ashwood_slab",
                    SlabBlock::new,
                    () -> BlockBehaviour.Properties.ofLegacyCopy(ModBlocks.ASHWOOD_PLANKS.get()))),
            "A slab of ashwood.");

    /**
     * The fence sets black map colour, nether wood sound and 2.0/3.0 strength directly instead of
     * copying the ashwood planks.
     */
    public static final DeferredBlock<FenceBlock> ASHWOOD_FENCE = add(item(
            ModBlocks.BLOCKS.registerBlock("ashwood_fence",
                    FenceBlock::new,
                    () -> BlockBehaviour.Properties.of()
                            .mapColor(MapColor.COLOR_BLACK)
                            .forceSolidOn()
                            .sound(SoundType.NETHER_WOOD)
                            .strength(2.0f, 3.0f).ignitedByLava())),
            "A fence of charred ashwood.");
}
