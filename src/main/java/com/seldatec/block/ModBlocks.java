/*
 * Registers the blocks of the seldatec namespace into BLOCKS and, for all except the grave cairn
 * and the two crops, a BlockItem of the same id into BLOCK_ITEMS. Each public field is a
 * DeferredBlock handle; the Block itself is built only when the register fires, so get() on a
 * handle is valid only after block registration. The private helpers pair the block and item
 * registrations under one id and differ in which Block subclass and property set they build. Both
 * registers take effect only once attached to the mod event bus.
 */
package com.seldatec.block;

import com.seldatec.claim.KekkaiStoneBlock;
import com.seldatec.death.GraveCairnBlock;
import com.seldatec.feast.FeastItems;
import com.seldatec.feast.RealmCropBlock;
import com.seldatec.storage.StorageBlock;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

/** ブロックとそのブロックアイテムの登録。 */
public final class ModBlocks {
    /**
     * Declared first because static fields are initialized top to bottom and the fields below call
     * into this register; placed after them it would still be null when they run.
     */
    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("seldatec");
    /**
     * Like BLOCKS, this must be initialized before any helper or static block below calls
     * registerItem.
     */
    public static final DeferredRegister.Items BLOCK_ITEMS =
            DeferredRegister.createItems("seldatec");

    /* === 建材・装飾 === */
    public static final DeferredBlock<Block> SPIRIT_MARBLE = block("spirit_marble",
            Block.Properties.of().mapColor(MapColor.QUARTZ).sound(SoundType.STONE)
                    .strength(1.5F, 6.0F).requiresCorrectToolForDrops());
    public static final DeferredBlock<Block> POLISHED_SPIRIT_MARBLE = block("polished_spirit_marble",
            Block.Properties.of().mapColor(MapColor.QUARTZ).sound(SoundType.STONE)
                    .strength(1.5F, 6.0F).requiresCorrectToolForDrops());
    public static final DeferredBlock<Block> REIKAI_ROOF_TILE = block("reikai_roof_tile",
            Block.Properties.of().mapColor(MapColor.COLOR_BLUE).sound(SoundType.STONE)
                    .strength(1.5F, 6.0F).requiresCorrectToolForDrops());
    public static final DeferredBlock<Block> PALACE_GOLD_TRIM = block("palace_gold_trim",
            Block.Properties.of().mapColor(MapColor.GOLD).sound(SoundType.METAL)
                    .strength(2.0F, 6.0F).requiresCorrectToolForDrops());
    /**
     * No requiresCorrectToolForDrops and low strength, so it breaks quickly and can be harvested
     * without any tool.
     */
    public static final DeferredBlock<Block> SPIRIT_CLOUD = block("spirit_cloud",
            Block.Properties.of().mapColor(MapColor.SNOW).sound(SoundType.WOOL)
                    .strength(0.3F, 0.3F));
    /**
     * The light function ignores the state, so every paper lantern always shines at level 15.
     */
    public static final DeferredBlock<Block> PAPER_LANTERN = block("paper_lantern",
            Block.Properties.of().mapColor(MapColor.COLOR_ORANGE).sound(SoundType.WOOD)
                    .strength(0.5F, 0.5F).lightLevel(state -> 15));

    /* === 魔界素材 === */
    public static final DeferredBlock<Block> MAKAI_STONE = block("makai_stone",
            Block.Properties.of().mapColor(MapColor.COLOR_PURPLE).sound(SoundType.STONE)
                    .strength(2.0F, 6.0F).requiresCorrectToolForDrops());
    public static final DeferredBlock<Block> MAKAI_SOIL = block("makai_soil",
            Block.Properties.of().mapColor(MapColor.COLOR_RED).sound(SoundType.GRAVEL)
                    .strength(0.5F, 0.5F));
    public static final DeferredBlock<Block> MAKAI_MOSS = block("makai_moss",
            Block.Properties.of().mapColor(MapColor.COLOR_PURPLE).sound(SoundType.GRASS)
                    .strength(0.6F, 0.6F));
    /**
     * The only material block here that emits light, at a constant level 10.
     */
    public static final DeferredBlock<Block> DEMON_CRYSTAL = block("demon_crystal",
            Block.Properties.of().mapColor(MapColor.COLOR_RED).sound(SoundType.GLASS)
                    .strength(1.5F, 3.0F).requiresCorrectToolForDrops()
                    .lightLevel(state -> 10));
    public static final DeferredBlock<Block> BONE_BRICK = block("bone_brick",
            Block.Properties.of().mapColor(MapColor.SAND).sound(SoundType.STONE)
                    .strength(1.5F, 6.0F).requiresCorrectToolForDrops());

    /* === 鉱石 === */
    public static final DeferredBlock<Block> REIKI_ORE = block("reiki_ore",
            Block.Properties.of().mapColor(MapColor.STONE).sound(SoundType.STONE)
                    .strength(3.0F, 3.0F).requiresCorrectToolForDrops());
    /**
     * Same strength as REIKI_ORE; it differs only in giving off light level 3.
     */
    public static final DeferredBlock<Block> SPIRIT_ORE = block("spirit_ore",
            Block.Properties.of().mapColor(MapColor.STONE).sound(SoundType.STONE)
                    .strength(3.0F, 3.0F).requiresCorrectToolForDrops()
                    .lightLevel(state -> 3));
    public static final DeferredBlock<Block> BRIMSTONE_ORE = block("brimstone_ore",
            Block.Properties.of().mapColor(MapColor.COLOR_BROWN).sound(SoundType.STONE)
                    .strength(3.0F, 3.0F).requiresCorrectToolForDrops()
                    .lightLevel(state -> 3));

    /* === アリーナの封印 === */
    public static final DeferredBlock<Block> ARENA_CORE = BLOCKS.registerBlock("arena_core",
            ArenaCoreBlock::new, () -> Block.Properties.of()
                    .mapColor(MapColor.COLOR_BLACK).sound(SoundType.STONE)
                    .strength(-1.0F, 3_600_000.0F) // 破壊不可
                    .lightLevel(state -> 12)
                    .noLootTable());

    static {
        // ARENA_CORE is registered straight through BLOCKS rather than via block(), so its item is
        // added in this static block; the lambda reads ARENA_CORE.get() only when the item
        // register builds the item, which comes after blocks are registered.
        BLOCK_ITEMS.registerItem("arena_core",
                props -> new BlockItem(ARENA_CORE.get(), props.useBlockDescriptionPrefix()));
    }

    /**
     * Unbreakable like the arena core, and PushReaction.BLOCK keeps pistons from moving it;
     * noOcclusion stops neighbouring faces from being culled against it. No BlockItem is
     * registered for it.
     */
    public static final DeferredBlock<Block> GRAVE_CAIRN = BLOCKS.registerBlock("grave_cairn",
            GraveCairnBlock::new, () -> Block.Properties.of()
                    .mapColor(MapColor.STONE).sound(SoundType.DEEPSLATE)
                    .strength(-1.0F, 3_600_000.0F) // 破壊・押し出し不可
                    .lightLevel(state -> 5).noOcclusion().noLootTable()
                    .pushReaction(PushReaction.BLOCK));

    /* === 蔵 === */
    public static final DeferredBlock<Block> VAULT_STONE = storage("vault_stone",
            StorageBlock.Kind.VAULT, MapColor.COLOR_PURPLE, 7);

    /**
     * Sits between the storage blocks but uses its own helper, because it builds a
     * KekkaiStoneBlock with strength 6.0 and light 5 instead of a StorageBlock.
     */
    public static final DeferredBlock<Block> KEKKAI_STONE = kekkaiStone();
    /**
     * Storage blocks differ only by kind, map color and light; this one becomes new
     * StorageBlock(Kind.REGISTRY, props) with light 8.
     */
    public static final DeferredBlock<Block> REIKAI_REGISTRY = storage("reikai_registry",
            StorageBlock.Kind.REGISTRY, MapColor.QUARTZ, 8);
    public static final DeferredBlock<Block> ANCIENT_TREASURY = storage("ancient_treasury",
            StorageBlock.Kind.TREASURY, MapColor.COLOR_BLACK, 10);

    /* ---- 農作物 ---- */
    public static final DeferredBlock<Block> SPIRIT_LOTUS_CROP = BLOCKS.registerBlock(
            "spirit_lotus_crop",
            prop -> new RealmCropBlock(() -> FeastItems.SPIRIT_LOTUS_SEEDS.get(), prop),
            () -> Block.Properties.of().mapColor(MapColor.COLOR_LIGHT_BLUE).noCollision()
                    .instabreak().sound(SoundType.CROP).pushReaction(PushReaction.DESTROY)
                    .lightLevel(state -> 5));
    /**
     * The seed item is passed as a supplier because items are registered after blocks, so
     * FeastItems cannot be resolved while the crop is built. Neither crop gets a BlockItem, and of
     * the two only the lotus gives light.
     */
    public static final DeferredBlock<Block> BLOODROOT_CROP = BLOCKS.registerBlock(
            "bloodroot_crop",
            prop -> new RealmCropBlock(() -> FeastItems.BLOODROOT_SEEDS.get(), prop),
            () -> Block.Properties.of().mapColor(MapColor.COLOR_RED).noCollision()
                    .instabreak().sound(SoundType.CROP).pushReaction(PushReaction.DESTROY));

    /* ---- 祭壇型ランプ ---- */
    private static final VoxelShape ALTAR_SHAPE = Block.box(0, 0, 0, 16, 10, 16);
    /**
     * Both altars share ALTAR_SHAPE, a full-width box 10 sixteenths high, and pass no flame
     * particle; with hardness 3, lamp() gives them resistance 9.
     */
    public static final DeferredBlock<Block> SPIRIT_ALTAR = lamp("spirit_altar", 7,
            ALTAR_SHAPE, null, 0, 3F);
    public static final DeferredBlock<Block> BLOOD_ALTAR = lamp("blood_altar", 6,
            ALTAR_SHAPE, null, 0, 3F);

    /* ---- 灯火 ---- */
    public static final DeferredBlock<Block> SPIRIT_LANTERN = lamp("spirit_lantern", 13,
            Block.box(3.5, 0, 3.5, 12.5, 11.5, 12.5), null, 0, 1F);
    /**
     * The brazier has the brightest lamp light, 15, and hardness 2, so it gets resistance 6.
     */
    public static final DeferredBlock<Block> HELLFIRE_BRAZIER = lamp("hellfire_brazier", 15,
            Block.box(2.5, 0, 2.5, 13.5, 10, 13.5), null, 0, 2F);
    /**
     * With hardness 0.5, lamp() gives the candle resistance 1.5, the lowest of the lamps.
     */
    public static final DeferredBlock<Block> GHOST_CANDLE = lamp("ghost_candle", 9,
            Block.box(5.5, 0, 5.5, 10.5, 7, 10.5), null, 0, 0.5F);

    /* ---- 原木 ---- */
    public static final DeferredBlock<Block> BLOOMWOOD_LOG = log("bloomwood_log",
            MapColor.TERRACOTTA_WHITE);
    /**
     * RotatedPillarBlock gives the log an axis property, so it can lie along any of the three
     * axes.
     */
    public static final DeferredBlock<Block> ASHWOOD_LOG = log("ashwood_log", MapColor.COLOR_BLACK);

    /* ---- 板材・葉 ---- */
    public static final DeferredBlock<Block> BLOOMWOOD_PLANKS = block("bloomwood_planks",
            Block.Properties.of().mapColor(MapColor.TERRACOTTA_WHITE).sound(SoundType.WOOD)
                    .strength(2.0F, 3.0F));
    public static final DeferredBlock<Block> ASHWOOD_PLANKS = block("ashwood_planks",
            Block.Properties.of().mapColor(MapColor.COLOR_BLACK).sound(SoundType.WOOD)
                    .strength(2.0F, 3.0F));
    /**
     * These leaves are plain Block instances, so they have none of the vanilla leaves behaviour
     * such as decay; noOcclusion stops neighbouring faces from being culled against them.
     */
    public static final DeferredBlock<Block> BLOOMWOOD_LEAVES = block("bloomwood_leaves",
            Block.Properties.of().mapColor(MapColor.COLOR_LIGHT_BLUE).sound(SoundType.GRASS)
                    .strength(0.2F).noOcclusion().lightLevel(state -> 3));
    public static final DeferredBlock<Block> ASHWOOD_LEAVES = block("ashwood_leaves",
            Block.Properties.of().mapColor(MapColor.COLOR_RED).sound(SoundType.GRASS)
                    .strength(0.2F).noOcclusion());

    /* ---- かまど ---- */
    public static final DeferredBlock<Block> MAKAI_STONE_FURNACE = furnace(
            "makai_stone_furnace", MapColor.COLOR_PURPLE, false);
    /**
     * Only the spirit marble furnace passes upgraded as true; both furnaces are also added to the
     * vanilla furnace block entity type in RealmWorkstations.
     */
    public static final DeferredBlock<Block> SPIRIT_MARBLE_FURNACE = furnace(
            "spirit_marble_furnace", MapColor.QUARTZ, true);

    /* ---- 作業台 ---- */
    public static final DeferredBlock<Block> BLOOMWOOD_CRAFTING_TABLE = craftingTable(
            "bloomwood_crafting_table", MapColor.TERRACOTTA_WHITE);
    /**
     * Both tables copy the vanilla crafting table properties and change only the map color.
     */
    public static final DeferredBlock<Block> ASHWOOD_CRAFTING_TABLE = craftingTable(
            "ashwood_crafting_table", MapColor.COLOR_BLACK);

    /* ---- 霊の墓 ---- */
    public static final DeferredBlock<Block> SPIRIT_GRAVE = spiritGrave();

    /**
     * Kept as a helper because the item lambda needs the local handle returned by registerBlock.
     */
    private static DeferredBlock<Block> spiritGrave() {
        DeferredBlock<Block> grave = BLOCKS.registerBlock("spirit_grave",
                SpiritGraveBlock::new, () -> Block.Properties.of()
                        .mapColor(MapColor.STONE).sound(SoundType.STONE)
                        .strength(2.0F, 6.0F).requiresCorrectToolForDrops()
                        .noOcclusion().lightLevel(state -> 3));
        BLOCK_ITEMS.registerItem("spirit_grave",
                props -> new BlockItem(grave.get(), props.useBlockDescriptionPrefix()));
        return grave;
    }

    /**
     * Copies every property of the vanilla furnace and overrides only the map color; the upgraded
     * flag goes to RealmFurnaceBlock unchanged.
     */
    private static DeferredBlock<Block> furnace(String id, MapColor color, boolean upgraded) {
        DeferredBlock<Block> block = BLOCKS.registerBlock(id,
                props -> new RealmFurnaceBlock(props, upgraded), () -> Block.Properties
                        .ofFullCopy(Blocks.FURNACE).mapColor(color));
        BLOCK_ITEMS.registerItem(id,
                props -> new BlockItem(block.get(), props.useBlockDescriptionPrefix()));
        return block;
    }

    private static DeferredBlock<Block> craftingTable(String id, MapColor color) {
        DeferredBlock<Block> block = BLOCKS.registerBlock(id, RealmCraftingTableBlock::new,
                () -> Block.Properties.ofFullCopy(Blocks.CRAFTING_TABLE).mapColor(color));
        BLOCK_ITEMS.registerItem(id,
                props -> new BlockItem(block.get(), props.useBlockDescriptionPrefix()));
        return block;
    }

    /**
     * Resistance 1200 equals that of the storage blocks, but hardness 6.0 makes it slower to mine
     * than their 4.0.
     */
    private static DeferredBlock<Block> kekkaiStone() {
        DeferredBlock<Block> block = BLOCKS.registerBlock("kekkai_stone", KekkaiStoneBlock::new,
                () -> Block.Properties.of().mapColor(MapColor.COLOR_GRAY).sound(SoundType.STONE)
                        .strength(6.0F, 1200.0F).requiresCorrectToolForDrops()
                        .lightLevel(state -> 5));
        BLOCK_ITEMS.registerItem("kekkai_stone",
                props -> new BlockItem(block.get(), props.useBlockDescriptionPrefix()));
        return block;
    }

    /**
     * The light lambda captures the light parameter, so each storage block keeps its own constant
     * level, for example 10 for ANCIENT_TREASURY.
     */
    private static DeferredBlock<Block> storage(String id,
                                                StorageBlock.Kind kind, MapColor color, int light) {
        DeferredBlock<Block> block = BLOCKS.registerBlock(id, p -> new StorageBlock(kind, p),
                () -> Block.Properties.of().mapColor(color).sound(SoundType.STONE)
                        .strength(4.0F, 1200.0F).requiresCorrectToolForDrops()
                        .lightLevel(state -> light));
        BLOCK_ITEMS.registerItem(id,
                props -> new BlockItem(block.get(), props.useBlockDescriptionPrefix()));
        return block;
    }

    private static DeferredBlock<Block> log(String id, MapColor color) {
        DeferredBlock<Block> block = BLOCKS.registerBlock(id, RotatedPillarBlock::new,
                () -> Block.Properties.of().mapColor(color).sound(SoundType.WOOD).strength(2.0F));
        BLOCK_ITEMS.registerItem(id,
                props -> new BlockItem(block.get(), props.useBlockDescriptionPrefix()));
        return block;
    }

    /**
     * Resistance is always three times hardness, for example 1 becomes 3 for SPIRIT_LANTERN; every
     * lamp uses the stone map color and the lantern sound.
     */
    private static DeferredBlock<Block> lamp(String id, int light, VoxelShape shape,
                                             ParticleOptions flame, double flameY, float hardness) {
        DeferredBlock<Block> block = BLOCKS.registerBlock(id,
                props -> new RealmLightBlock(props, shape, flame, flameY),
                () -> Block.Properties.of().mapColor(MapColor.STONE).sound(SoundType.LANTERN)
                        .strength(hardness, hardness * 3).requiresCorrectToolForDrops()
                        .noOcclusion().lightLevel(state -> light));
        BLOCK_ITEMS.registerItem(id,
                props -> new BlockItem(block.get(), props.useBlockDescriptionPrefix()));
        return block;
    }

    /**
     * The supplier hands back the Properties object built in the field initializer; each call gets
     * a fresh one, so no two blocks share one instance.
     */
    private static DeferredBlock<Block> block(String id, Block.Properties properties) {
        DeferredBlock<Block> block = BLOCKS.registerBlock(id, Block::new, () -> properties);
        BLOCK_ITEMS.registerItem(id,
                props -> new BlockItem(block.get(), props.useBlockDescriptionPrefix()));
        return block;
    }

    private ModBlocks() {}
}
