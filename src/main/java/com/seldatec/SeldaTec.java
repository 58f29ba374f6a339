/*
 * Built by the loader with the mod event bus and the mod container, this constructor does all of
 * the mod's startup wiring. First it raises attribute ceilings, then it registers the synced
 * config with load and reload listeners. It then attaches each deferred register to the bus and
 * runs the content init methods. All of this happens during construction, before any registry
 * event fires, so registers bound here are filled when the bus later posts those events.
 */
package com.seldatec;

import com.seldatec.ability.AbilityAttachments;
import com.seldatec.artifact.ArtifactList;
import com.seldatec.block.DecoBlocks;
import com.seldatec.block.ModBlocks;
import com.seldatec.death.GraveAttachments;
import com.seldatec.energy.EnergyAttachments;
import com.seldatec.entity.ModEntities;
import com.seldatec.entity.TournamentManager;
import com.seldatec.evolution.EvolutionAttachments;
import com.seldatec.feast.FeastAttachments;
import com.seldatec.feast.FeastItems;
import com.seldatec.gear.GearItems;
import com.seldatec.gear.WeaponLine;
import com.seldatec.item.ModCreativeTabs;
import com.seldatec.item.ModItems;
import com.seldatec.mob.MobAttachments;
import com.seldatec.partner.PartnerAttachments;
import com.seldatec.path.PathAttachments;
import com.seldatec.quest.QuestAttachments;
import com.seldatec.race.ModAttachments;
import com.seldatec.realm.RealmAttachments;
import com.seldatec.stats.StatAttachments;
import com.seldatec.storage.StorageAttachments;
import com.seldatec.town.ContractAttachments;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;

/**
 * Mod entrypoint.
 */
@Mod(SeldaTec.MOD_ID)
public class SeldaTec {

    public static final String MOD_ID = "seldatec";

    /**
     * AttributeCaps.raise is synchronized and guarded by a flag, so a second call here or
     * elsewhere does nothing.
     */
    public SeldaTec(IEventBus modEventBus, ModContainer modContainer) {
        // Attribute ceilings are raised before anything else runs.
        AttributeCaps.raise();

        // Synced config: the server's values are sent to clients.
        modContainer.registerConfig(ModConfig.Type.SYNCED, HakushoConfig.SPEC);

        // Config load and reload.
        modEventBus.addListener((ModConfigEvent.Loading e) -> HakushoConfig.onConfig(e));
        // Loading and Reloading both go to the same handler, so values are read on the first load
        // and read again whenever the file changes.
        modEventBus.addListener((ModConfigEvent.Reloading e) -> HakushoConfig.onConfig(e));

        // Data attachments.
        ModAttachments.ATTACHMENT_TYPES.register(modEventBus);
        EnergyAttachments.ATTACHMENT_TYPES.register(modEventBus);
        EvolutionAttachments.ATTACHMENT_TYPES.register(modEventBus);
        StatAttachments.ATTACHMENT_TYPES.register(modEventBus);
        RealmAttachments.ATTACHMENT_TYPES.register(modEventBus);
        AbilityAttachments.ATTACHMENT_TYPES.register(modEventBus);
        PathAttachments.ATTACHMENT_TYPES.register(modEventBus);
        MobAttachments.ATTACHMENT_TYPES.register(modEventBus);
        QuestAttachments.ATTACHMENT_TYPES.register(modEventBus);
        // The entity type register and the register owned by TournamentManager sit among the
        // attachment registers. Each register here must be attached exactly once, or its entries
        // never reach the registry.
        ModEntities.ENTITY_TYPES.register(modEventBus);
        TournamentManager.ATTACHMENT_TYPES.register(modEventBus);
        PartnerAttachments.ATTACHMENT_TYPES.register(modEventBus);
        StorageAttachments.ATTACHMENT_TYPES.register(modEventBus);
        GraveAttachments.ATTACHMENT_TYPES.register(modEventBus);
        FeastAttachments.ATTACHMENT_TYPES.register(modEventBus);
        ContractAttachments.ATTACHMENT_TYPES.register(modEventBus);
        ModSounds.SOUNDS.register(modEventBus);

        // Content.
        DecoBlocks.init();
        // The init calls run during construction, before any registry event fires. Keep them in
        // this constructor rather than in a later event handler.
        ModBlocks.BLOCKS.register(modEventBus);
        ModBlocks.BLOCK_ITEMS.register(modEventBus);
        GearItems.init();
        WeaponLine.init();
        FeastItems.init();
        ArtifactList.init();
        // Items and creative tabs are attached last, after the block item register and the other
        // content init calls.
        ModItems.ITEMS.register(modEventBus);
        ModCreativeTabs.TABS.register(modEventBus);
    }
}
