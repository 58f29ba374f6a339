package com.seldatec.realm;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;

/**
 * Limits vanilla mob spawning inside the realm dimensions.
 */
@EventBusSubscriber(modid = "seldatec")
public final class RealmLife {
    /** The spawn reasons this hook inspects inside a realm; all others pass untouched. */
    private static final Set<EntitySpawnReason> WORLD_SPAWNS = EnumSet.of(
            EntitySpawnReason.NATURAL,
            EntitySpawnReason.CHUNK_GENERATION,
            EntitySpawnReason.SPAWNER,
            EntitySpawnReason.TRIAL_SPAWNER,
            EntitySpawnReason.STRUCTURE,
            EntitySpawnReason.PATROL,
            EntitySpawnReason.REINFORCEMENT,
            EntitySpawnReason.JOCKEY,
            EntitySpawnReason.EVENT);

    private RealmLife() {
    }

    /** True for either realm dimension. */
    public static boolean isRealm(Level level) {
        // Compares the level's dimension key against each realm's key, so only the two realm
        // dimensions qualify.
        for (Realm realm : Realm.values()) {
            if (realm.key().equals(level.dimension())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Inside a realm, cancels vanilla mobs spawned for one of {@link #WORLD_SPAWNS}, except
     * non-monsters from natural or chunk-generation spawning. Modded mobs are left alone.
     */
    @SubscribeEvent
    static void onFinalizeSpawn(FinalizeSpawnEvent event) {
        Mob mob = event.getEntity();
        // Reasons outside WORLD_SPAWNS, such as commands, spawn eggs and breeding, are always
        // allowed. The reason is checked before the costlier dimension scan.
        if (!WORLD_SPAWNS.contains(event.getSpawnType()) || !isRealm(mob.level())) return;
        // Only vanilla entity types are filtered, and mobs from any other namespace always spawn.
        if (!"minecraft".equals(BuiltInRegistries.ENTITY_TYPE
                .getKey(mob.getType()).getNamespace())) return;
        var reason = event.getSpawnType();
        boolean naturalSpawn = reason == EntitySpawnReason.NATURAL || reason == EntitySpawnReason.CHUNK_GENERATION;
        // A naturally spawned cow is allowed. A natural zombie is blocked, and anything from a
        // spawner, structure, patrol or event is blocked whatever its category.
        boolean blocked = mob.getType().getCategory() == MobCategory.MONSTER
                || !naturalSpawn;   // biome life: non-monsters only
        if (blocked) event.setSpawnCancelled(true);
    }
}
