/*
 * Exercises mob spawning. Ambient race mobs appear at night only off peaceful, and their tiers
 * never exceed their race's overworld cap. A built site holds a pack of aware humans, and a built
 * city holds townsfolk including a clerk. Spawn filters treat freshly registered monster and
 * creature types differently in the spirit realm and near a city, depending on the spawn reason.
 */
package com.seldatec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.seldatec.entity.HakushoMob;
import com.seldatec.mob.MobSpawner;
import com.seldatec.mob.TierMobs;
import com.seldatec.race.Race;
import com.seldatec.realm.Realm;
import com.seldatec.town.TownNpc;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.core.Registry;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.PathfinderMob;

class MobSpawningTest {

    /** Race mobs (tiered) within 48 blocks of the player. */
    private static List<Mob> raceMobs(ServerPlayer p) {
        // A tier above zero marks a mob as a tiered race mob.
        return p.level().getEntitiesOfClass(Mob.class, p.getBoundingBox().inflate(48), m -> TierMobs.tierOf(m) > 0);
    }

    /**
     * A human stays at the default race, while any other choice becomes a tier 7 demon.
     */
    private static ServerPlayer at(boolean human, double x, double z) {
        ServerPlayer p = Game.player();
        if (!human) {
            Game.run(p, "race set demon");
            Game.run(p, "race tier 7");
        }
        p.teleportTo(x, 64, z);
        return p;
    }

    @Test
    void e6AmbientSpawning() {
        ServerPlayer p = at(false, 4000.5, 4000.5);
        ServerLevel level = p.level();
        level.setDayTime(13000); // night
        try {
            Game.tick(1800); // the calm after leaving Human passes
            // 800 ticks on peaceful must leave no race mobs.
            Game.server().setDifficulty(Difficulty.PEACEFUL, true);
            Game.tick(800);
            assertTrue(raceMobs(p).isEmpty());
            Game.server().setDifficulty(Difficulty.NORMAL, true);
            // Up to 20 rounds of 80 ticks, so at most 1600 ticks, stopping as soon as a race mob
            // shows up.
            for (int i = 0; i < 20 && raceMobs(p).isEmpty(); i++) Game.tick(80);
            List<Mob> mobs = raceMobs(p);
            assertFalse(mobs.isEmpty());
            // Every mob found must sit at or below the overworld cap for its own race.
            for (Mob m : mobs) assertTrue(TierMobs.tierOf(m) <= MobSpawner.overworldCap(TierMobs.raceOf(m)));
        } finally {
            Game.server().setDifficulty(Difficulty.NORMAL, true);
            level.setDayTime(1000);
        }
    }

    @Test
    void e6SiteGarrisonAndTownsfolk() {
        ServerPlayer p = at(true, -4000.5, 4000.5);
        assertEquals("Built mountain_dojo here.", Game.say(p, "yyhstructure build mountain_dojo"));
        Game.tick(80);
        List<Mob> near = raceMobs(p); // a Human meets aware humans only
        // The cast relies on every race mob near the site being a HakushoMob.
        assertTrue(near.stream().anyMatch(m -> ((HakushoMob) m).isPack())); // the site's pack
        for (Mob m : near) assertEquals(Race.AWARE_HUMAN, TierMobs.raceOf(m));

        ServerPlayer q = at(true, -4000.5, -4000.5);
        assertEquals("Built human_city here.", Game.say(q, "yyhstructure build human_city"));
        Game.tick(100);
        List<TownNpc> folk = q.level().getEntitiesOfClass(TownNpc.class, q.getBoundingBox().inflate(48), n -> true);
        // The town must have a clerk and at least one more townsperson.
        assertTrue(folk.stream().anyMatch(TownNpc::isClerk) && folk.size() > 1);
    }

    /** A stand-in for one of the game's own mobs, by category. */
    private static EntityType<PathfinderMob> vanilla(String name, MobCategory category) {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace(name));
        // PathfinderMob is abstract, so the empty anonymous body makes it constructible for the
        // given category.
        EntityType<PathfinderMob> type = EntityType.Builder.<PathfinderMob>of((t, l) -> new PathfinderMob(t, l) {}, category).build(key);
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, key, type);
    }

    private static boolean spawns(EntityType<PathfinderMob> type, ServerLevel level, double x, double z, EntitySpawnReason why) {
        Mob mob = type.create(level, why);
        mob.setPos(x, 64, z);
        // spawnMob's result tells whether the spawn filters let the mob in.
        return level.spawnMob(mob, why);
    }

    @Test
    void e6RealmAndCitySpawnFilters() {
        EntityType<PathfinderMob> zombie = vanilla("t9a_zombie", MobCategory.MONSTER);
        EntityType<PathfinderMob> cow = vanilla("t9a_cow", MobCategory.CREATURE);
        ServerLevel reikai = Game.server().getLevel(Realm.SPIRIT.key());
        // In the spirit realm: natural monsters are refused, natural creatures allowed, spawner
        // creatures refused, and command monsters allowed.
        assertFalse(spawns(zombie, reikai, 0, 0, EntitySpawnReason.NATURAL));
        assertTrue(spawns(cow, reikai, 0, 0, EntitySpawnReason.NATURAL));
        assertFalse(spawns(cow, reikai, 0, 0, EntitySpawnReason.SPAWNER));
        assertTrue(spawns(zombie, reikai, 0, 0, EntitySpawnReason.COMMAND));

        ServerPlayer p = at(true, 4000.5, -4000.5);
        Game.run(p, "yyhstructure build human_city");
        ServerLevel level = p.level();
        // Twenty blocks from the city, natural monsters are refused while spawner ones pass; 120
        // blocks out, natural spawns are allowed again.
        assertFalse(spawns(zombie, level, p.getX() + 20, p.getZ(), EntitySpawnReason.NATURAL));
        assertTrue(spawns(zombie, level, p.getX() + 20, p.getZ(), EntitySpawnReason.SPAWNER));
        assertTrue(spawns(zombie, level, p.getX() + 120, p.getZ(), EntitySpawnReason.NATURAL));
    }
}
