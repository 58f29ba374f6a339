/*
 * Registers four entity types in one deferred register under the "seldatec" namespace. Each is
 * built from a constructor reference, a category, a hitbox size and a tracking range. When the
 * attribute creation event fires, attribute sets are supplied for the mob and town NPC types. The
 * suppliers resolve only after ENTITY_TYPES has been registered on the mod event bus and
 * registration has run, so get() is called inside the event, not when the class loads.
 */
package com.seldatec.entity;

import com.seldatec.claim.KekkaiBubble;
import com.seldatec.fx.SpellFx;
import com.seldatec.town.TownNpc;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

/** All entity types. */
@EventBusSubscriber(modid = "seldatec")
public final class ModEntities {

    /**
     * Each register call names an entry "seldatec:<name>", and the id handed to each builder
     * lambda becomes the ResourceKey passed to build.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "seldatec");

    /** Single entity type shared by every HakushoMob. */
    public static final java.util.function.Supplier<EntityType<HakushoMob>> MOB =
            ENTITY_TYPES.register("mob", id -> EntityType.Builder.of(HakushoMob::new, MobCategory.MONSTER)
                    .sized(0.7F, 1.95F)
                    .clientTrackingRange(12)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, id)));

    /**
     * Uses the MISC category instead of MONSTER, and its hitbox is 0.6 wide against MOB's 0.7,
     * with the same 1.95 height.
     */
    public static final java.util.function.Supplier<EntityType<TownNpc>> TOWN_NPC =
            ENTITY_TYPES.register("town_npc", id -> EntityType.Builder.of(TownNpc::new, MobCategory.MISC)
                    .sized(0.6F, 1.95F)
                    .clientTrackingRange(10)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, id)));

    /** Kekkai bubbles: tiny, never saved, not summonable. */
    public static final java.util.function.Supplier<EntityType<KekkaiBubble>> BUBBLE =
            ENTITY_TYPES.register("kekkai_bubble", id -> EntityType.Builder.of(KekkaiBubble::new, MobCategory.MISC)
                    .sized(0.2F, 0.2F)
                    .noSave().noSummon()
                    .clientTrackingRange(16).updateInterval(20)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, id)));

    /** Spell effect marker: small, never saved, not summonable, synced every tick. */
    public static final java.util.function.Supplier<EntityType<SpellFx>> SPELL_FX =
            ENTITY_TYPES.register("spell_fx", id -> EntityType.Builder.of(SpellFx::new, MobCategory.MISC)
                    .sized(0.4F, 0.4F)
                    .noSave().noSummon()
                    .clientTrackingRange(8).updateInterval(1)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, id)));

    private ModEntities() {}

    /**
     * Only MOB and TOWN_NPC get attribute sets here; BUBBLE and SPELL_FX get no entry.
     */
    @SubscribeEvent
    static void onAttributes(EntityAttributeCreationEvent event) {
        // Both types get their full attribute set from a static createAttributes() builder on
        // their own class.
        event.put(MOB.get(), HakushoMob.createAttributes().build());
        event.put(TOWN_NPC.get(), TownNpc.createAttributes().build());
    }
}
