/*
 * Registers two creative inventory tabs through a deferred register and fills each with a fixed
 * list of items and blocks. Each tab's contents come from a display lambda that runs when the
 * tab's item list is built, and every registry supplier is resolved at that moment. The order of
 * the accept calls is therefore the order shown. Several blocks appear in both tabs. That works
 * because each tab keeps its own list, but the vanilla builder rejects the same stack added twice
 * within one tab.
 */
package com.seldatec.item;

import com.seldatec.artifact.ArtifactList;
import com.seldatec.block.DecoBlocks;
import com.seldatec.block.ModBlocks;
import com.seldatec.feast.FeastItems;
import com.seldatec.gear.GearItems;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The creative inventory tabs. */
public final class ModCreativeTabs {

    /**
     * Tabs registered here are built lazily. Each returned supplier yields its tab only after the
     * registry has been filled.
     */
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "seldatec");

    /** The main tab: items, blocks, gear, artifacts and food. */
    public static final Supplier<CreativeModeTab> YYH_TAB = TABS.register("yyh",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.seldatec.yyh"))
                    .icon(() -> new ItemStack(ModItems.SPIRIT_AWAKENING_STONE.get()))
                    .displayItems((parameters, output) -> {
                        // Runs on every rebuild of the tab contents, not once at startup. Each get
                        // call resolves a registered item at that time, and entries appear in
                        // exactly this order.
                        output.accept(ModItems.LETHE_DRAUGHT.get());
                        output.accept(ModItems.MUNDANE_CHARM.get());
                        output.accept(ModItems.SPIRIT_AWAKENING_STONE.get());
                        output.accept(ModItems.DEMON_BLOOD_CORE.get());
                        output.accept(ModItems.SPIRIT_BEAST_EGG.get());
                        output.accept(ModItems.OFFICIALS_SEAL.get());
                        output.accept(ModItems.DEMON_GATE_SHARD.get());
                        output.accept(ModItems.SEER_LENS.get());
                        output.accept(ModItems.SOUL_OFFERING.get());
                        output.accept(ModItems.BLOOD_MOON_FANG.get());
                        output.accept(ModItems.MAGISTRATES_WRIT.get());
                        output.accept(ModItems.LOTUS_TALISMAN.get());
                        output.accept(ModItems.BALANCE_STONE.get());
                        output.accept(ModItems.MOUNTAIN_SEAL.get());
                        output.accept(ModItems.TIDE_FANG.get());
                        output.accept(ModItems.THORNROOT_SEED.get());
                        output.accept(ModItems.EMBER_HEART.get());
                        output.accept(ModItems.STORMWING_FEATHER.get());
                        output.accept(ModItems.DAWN_BLOSSOM.get());
                        output.accept(ModItems.WILD_ANTLER.get());
                        output.accept(ModItems.BLIGHT_THORN.get());
                        output.accept(ModItems.SCALES_OF_VERDICT.get());
                        output.accept(ModItems.TARNISHED_SEAL.get());
                        output.accept(ModItems.TOURNAMENT_MEDAL.get());
                        output.accept(ModItems.CHAMPION_TROPHY.get());
                        output.accept(ModItems.SAINT_PEARL.get());
                        output.accept(ModItems.PHOENIX_PLUME.get());
                        output.accept(ModItems.VOID_CROWN_SHARD.get());
                        output.accept(ModItems.ANCIENT_DEMON_HEART.get());
                        output.accept(ModItems.SPIRIT_CODEX.get());
                        // Block suppliers are accepted directly. The block's item form is what
                        // ends up in the tab.
                        output.accept(ModBlocks.SPIRIT_ORE.get());
                        output.accept(ModBlocks.BRIMSTONE_ORE.get());
                        output.accept(ModBlocks.SPIRIT_ALTAR.get());
                        output.accept(ModBlocks.BLOOD_ALTAR.get());
                        output.accept(ModBlocks.SPIRIT_LANTERN.get());
                        output.accept(ModBlocks.HELLFIRE_BRAZIER.get());
                        output.accept(ModBlocks.GHOST_CANDLE.get());
                        output.accept(ModBlocks.BLOOMWOOD_LOG.get());
                        output.accept(ModBlocks.ASHWOOD_LOG.get());
                        output.accept(ModBlocks.SPIRIT_GRAVE.get());
                        // Furnaces and crafting tables follow the logs, so reordering these lines
                        // changes only the display order, not registration.
                        output.accept(ModBlocks.MAKAI_STONE_FURNACE.get());
                        output.accept(ModBlocks.SPIRIT_MARBLE_FURNACE.get());
                        output.accept(ModBlocks.BLOOMWOOD_CRAFTING_TABLE.get());
                        output.accept(ModBlocks.ASHWOOD_CRAFTING_TABLE.get());
                        output.accept(ModBlocks.BLOOMWOOD_PLANKS.get());
                        output.accept(ModBlocks.ASHWOOD_PLANKS.get());
                        output.accept(ModBlocks.BLOOMWOOD_LEAVES.get());
                        output.accept(ModBlocks.ASHWOOD_LEAVES.get());
                        // The ModItems entries resume here, after the blocks. Anything inserted
                        // into a group stays in that group's position on screen.
                        output.accept(ModItems.SPIRIT_CRYSTAL.get());
                        output.accept(ModItems.BRIMSTONE_SHARD.get());
                        output.accept(ModItems.DEMON_HORN.get());
                        output.accept(ModItems.WILD_PELT.get());
                        output.accept(ModItems.OFUDA_SCRAP.get());
                        output.accept(ModItems.SEAL_FRAGMENT.get());
                        output.accept(ModItems.GUARDIAN_CORE.get());
                        output.accept(GearItems.SPIRIT_STEEL_INGOT.get());
                        // Each collection is walked in its own iteration order, so gear, artifacts
                        // and food appear as contiguous runs. No entry in these collections may
                        // repeat an item already accepted in this tab, or the builder throws.
                        for (var g : GearItems.ALL) output.accept(g.get());
                        for (var a : ArtifactList.ALL) output.accept(a.get());
                        for (var f : FeastItems.ALL) output.accept(f.get());
                        // These four are accepted one by one after the food collection, so they
                        // are shown after it.
                        output.accept(FeastItems.SPIRIT_LOTUS_SEEDS.get());
                        output.accept(FeastItems.BLOODROOT_SEEDS.get());
                        output.accept(FeastItems.SPIRIT_LOTUS_PETAL.get());
                        output.accept(FeastItems.BLOODROOT.get());
                        output.accept(ModItems.SPIRIT_POUCH.get());
                        output.accept(ModItems.REIKAI_SATCHEL.get());
                        output.accept(ModItems.MAKAI_HIDE_PACK.get());
                        output.accept(ModItems.ANCIENT_RELIQUARY.get());
                        // From here the tab repeats blocks that also fill the building tab. This
                        // is allowed because that tab builds its own separate list.
                        output.accept(ModBlocks.VAULT_STONE.get());
                        output.accept(ModBlocks.KEKKAI_STONE.get());
                        output.accept(ModBlocks.REIKAI_REGISTRY.get());
                        output.accept(ModBlocks.ANCIENT_TREASURY.get());
                        output.accept(ModBlocks.ARENA_CORE.get());
                        output.accept(ModBlocks.SPIRIT_MARBLE.get());
                        output.accept(ModBlocks.POLISHED_SPIRIT_MARBLE.get());
                        output.accept(ModBlocks.REIKAI_ROOF_TILE.get());
                        output.accept(ModBlocks.PALACE_GOLD_TRIM.get());
                        output.accept(ModBlocks.SPIRIT_CLOUD.get());
                        output.accept(ModBlocks.PAPER_LANTERN.get());
                        output.accept(ModBlocks.MAKAI_STONE.get());
                        output.accept(ModBlocks.MAKAI_SOIL.get());
                        output.accept(ModBlocks.MAKAI_MOSS.get());
                        output.accept(ModBlocks.DEMON_CRYSTAL.get());
                        output.accept(ModBlocks.BONE_BRICK.get());
                        // The last accept here fixes the final slot of the tab.
                        output.accept(ModBlocks.REIKI_ORE.get());
                    }).build());

    /** Building blocks plus the decoration kit. */
    public static final Supplier<CreativeModeTab> BUILDING_TAB = TABS.register("building",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.seldatec.building"))
                    .icon(() -> new ItemStack(DecoBlocks.CHISELED_SPIRIT_MARBLE.get()))
                    .displayItems((parameters, output) -> {
                        // Every block here also appears in the main tab. Adding one to this list
                        // does not add it there, and the two lists must be edited separately.
                        output.accept(ModBlocks.SPIRIT_MARBLE.get());
                        output.accept(ModBlocks.POLISHED_SPIRIT_MARBLE.get());
                        output.accept(ModBlocks.REIKAI_ROOF_TILE.get());
                        output.accept(ModBlocks.PALACE_GOLD_TRIM.get());
                        output.accept(ModBlocks.SPIRIT_CLOUD.get());
                        output.accept(ModBlocks.PAPER_LANTERN.get());
                        output.accept(ModBlocks.SPIRIT_LANTERN.get());
                        output.accept(ModBlocks.BLOOMWOOD_LOG.get());
                        output.accept(ModBlocks.BLOOMWOOD_PLANKS.get());
                        output.accept(ModBlocks.BLOOMWOOD_LEAVES.get());
                        // Stone and soil blocks sit between the bloomwood and ashwood runs, so the
                        // two wood sets are not shown together.
                        output.accept(ModBlocks.MAKAI_STONE.get());
                        output.accept(ModBlocks.MAKAI_SOIL.get());
                        output.accept(ModBlocks.MAKAI_MOSS.get());
                        output.accept(ModBlocks.DEMON_CRYSTAL.get());
                        output.accept(ModBlocks.BONE_BRICK.get());
                        output.accept(ModBlocks.HELLFIRE_BRAZIER.get());
                        output.accept(ModBlocks.GHOST_CANDLE.get());
                        output.accept(ModBlocks.ASHWOOD_LOG.get());
                        output.accept(ModBlocks.ASHWOOD_PLANKS.get());
                        output.accept(ModBlocks.ASHWOOD_LEAVES.get());
                        // The whole decoration kit.
                        for (var b : DecoBlocks.ALL) output.accept(b.get());
                    }).build());

    /**
     * The private constructor blocks instantiation, since the class only holds static
     * registrations.
     */
    private ModCreativeTabs() {}
}
