package com.seldatec.race;

import com.seldatec.ability.AbilityAttachments;
import com.seldatec.ability.TransformManager;
import com.seldatec.realm.Realm;
import com.seldatec.realm.RealmManager;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Decorative lightning. Nothing here deals damage: every bolt is visual only,
 * and each source can be switched off.
 */
@EventBusSubscriber(modid = "seldatec")
public final class StormFx {
    /** Top-tier non-humans draw distant bolts while flaring or transformed. */
    public static boolean EVOLUTION_LIGHTNING = true;
    /** Ambient bolts around players in the Demon Realm. */
    public static boolean MAKAI_LIGHTNING = true;
    /** Per-second odds, for each player in the Demon Realm, of a strike near them. */
    public static double MAKAI_CHANCE = 0.12;

    private StormFx() {}

    /**
     * Called by {@link RaceAura} every few ticks for every player on a server.
     * Cheap by design: most of these return immediately.
     */
    public static void aura(ServerLevel level, ServerPlayer p, Race race, int tier) {
        // 7 is the last tier of every race but HUMAN.
        if (!EVOLUTION_LIGHTNING || tier < 7 || race == Race.HUMAN) return;
        // Only a flaring or transformed fighter draws weather.
        if (!AbilityAttachments.getFlare(p)
                && TransformManager.current(p) == null) return;
        // Called every 4 ticks, so 5 rolls a second at 0.004 each. That is about 2% a second, or
        // roughly one bolt per 50 seconds of flaring.
        ThreadLocalRandom rng = ThreadLocalRandom.current();
        // Rare, and well off-player so it never looks like it hit anyone.
        if (rng.nextDouble() < 0.004) {
            double a = rng.nextDouble() * Math.PI * 2;
            // Uniform angle and a radius of 6 to 14 blocks.
            double d = 6 + rng.nextDouble() * 8;
            strike(level, p.getX() + Math.cos(a) * d, p.getZ() + Math.sin(a) * d);
        }
    }

    /**
     * Snap a visual-only bolt down a surface column, in loaded chunks only.
     */
    public static void strike(ServerLevel level, double x, double z) {
        // Only the column matters, so y is 0. Skipping unloaded chunks keeps the heightmap lookup
        // from loading terrain.
        if (!level.hasChunkAt(BlockPos.containing(x, 0, z))) {
            return;
        }
        LightningBolt bolt = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.COMMAND);
        if (bolt == null) {
            return;
        }
        // MOTION_BLOCKING puts the bolt on top of leaves, water or solid ground.
        int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING,
            (int) Math.floor(x), (int) Math.floor(z));
        bolt.snapTo(new Vec3(x, y, z));
        // Visual-only bolts set no fire and deal no damage.
        bolt.setVisualOnly(true);
        level.addFreshEntity(bolt);
    }

    /**
     * The Makai weather loop: one pass per second over every player on the server.
     */
    @SubscribeEvent
    static void onServerTick(ServerTickEvent.Post event) {
        // Once a second on the server clock, whatever each player's own tick count is.
        if (!MAKAI_LIGHTNING || event.getServer().getTickCount() % 20 != 7) return;
        ThreadLocalRandom rng = ThreadLocalRandom.current();
        for (ServerPlayer player : event.getServer().getPlayerList().getPlayers()) {
            if (player.isSpectator() || !(player.level() instanceof ServerLevel level)) {
                continue;
            }
            if (RealmManager.currentRealm(player) != Realm.DEMON) {
                continue;
            }
            // MAKAI_CHANCE is the chance of continuing. At 1 or above, every eligible player gets
            // a strike each second.
            if (rng.nextDouble() > MAKAI_CHANCE) {
                continue;
            }
            // Sometimes two or three bolts close together instead of one.
            int bolts = rng.nextDouble() < 0.3 ? 2 + rng.nextInt(2) : 1;
            // A 30% chance of 2 or 3 bolts, since nextInt(2) is 0 or 1.
            double base = rng.nextDouble() * Math.PI * 2;
            for (int i = 0; i < bolts; i++) {
                // Bolts in one burst stay within ±0.4 rad of a shared heading. At 40 to 90 blocks
                // out, many land in unloaded chunks and are skipped.
                double a = base + (rng.nextDouble() - 0.5) * 0.8;
                double d = 40 + rng.nextDouble() * 50;
                strike(level, player.getX() + Math.cos(a) * d, player.getZ() + Math.sin(a) * d);
            }
        }
    }
}
