/*
 * Runs the partner pact. begin, the egg effect, rolls a realm, spawns a bound HakushoMob there,
 * turns the player into a Spirit Beast with a matching path, stores the bond in
 * PartnerAttachments.PARTNER and teleports the player next to the mob. The stored mob id then ties
 * the two deaths together: onPartnerDied punishes an online owner or queues the death in PENDING
 * for onLogin, and onOwnerDied kills the partner and resets the player. FORCED_DEATH is the shared
 * state that stops punish's own kill from also being treated as an owner death by PartnerEvents.
 */
package com.seldatec.partner;

import com.seldatec.entity.HakushoMob;
import com.seldatec.entity.MobKind;
import com.seldatec.lock.ResetManager;
import com.seldatec.path.Path;
import com.seldatec.path.PathManager;
import com.seldatec.race.Race;
import com.seldatec.race.RaceManager;
import com.seldatec.realm.Realm;
import com.seldatec.realm.RealmManager;
import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

/**
 * The egg and the pact. Owner dies -> partner is killed. Partner dies ->
 * the owner is stripped of race, path and progress and dies.
 */
public final class PartnerManager {

    private PartnerManager() {}

    private static final Logger LOGGER = LogUtils.getLogger();

    /** Players currently being killed by our own punishment; exempt them
     * from the "died as a spirit beast" handling in onOwnerDied. */
    private static final Set<UUID> FORCED_DEATH = ConcurrentHashMap.newKeySet();

    /**
     * True only while punish is inside its kill call, since punish adds the id just before and
     * removes it in a finally block; the death events fire during that call.
     */
    public static boolean isForcedDeath(ServerPlayer player) {
        return FORCED_DEATH.contains(player.getUUID());
    }

    /** The egg effect. Returns an error message when it cannot be used. */
    public static String begin(ServerPlayer player) {
        // Dimension lookups and spawning need the server-side level.
        if (!(player.level() instanceof ServerLevel here)) {
            return "Not here.";
        }
        MinecraftServer server = here.getServer();

        // Each path is equally likely: a third each.
        ThreadLocalRandom rng = ThreadLocalRandom.current();
        int roll = rng.nextInt(3);
        // Roll 0 keeps the overworld with no realm, 1 picks the demon realm and 2 the spirit
        // realm.
        Realm realm = roll == 0 ? null : roll == 1 ? Realm.DEMON : Realm.SPIRIT;
        ServerLevel target = realm == null ? server.overworld() : server.getLevel(realm.key());
        // If the realm's dimension is not loaded on this server, the roll falls back to the
        // overworld and the neutral path.
        if (target == null) {
            realm = null;
            target = server.overworld();
        }

        // Realm decides both the partner's race and the player's path: demon gives DEMON/EVIL,
        // spirit gives COSMIC_OFFICIAL/GOOD, and no realm gives AWARE_HUMAN/NEUTRAL.
        Race partnerRace = realm == Realm.DEMON ? Race.DEMON
                : realm == Realm.SPIRIT ? Race.COSMIC_OFFICIAL : Race.AWARE_HUMAN;
        Path path = realm == Realm.DEMON ? Path.EVIL
                : realm == Realm.SPIRIT ? Path.GOOD : Path.NEUTRAL;

        // Returns null after 30 failed tries; nothing about the player has been changed yet, so
        // the egg can simply be retried.
        Vec3 spot = findSpot(target, realm, player);
        if (spot == null) {
            return "The egg trembles but finds no partner. Try again.";
        }

        List<MobKind> kinds = MobKind.ofRace(partnerRace.getId());
        MobKind kind = kinds.get(rng.nextInt(kinds.size()));
        // The third argument is 1, 2 or 3, picked uniformly.
        HakushoMob mob = HakushoMob.spawn(target, kind, 1 + rng.nextInt(3), spot);
        if (mob == null) {
            return "The egg trembles but finds no partner. Try again.";
        }
        // The owner UUID on the mob is what makes its death reach onPartnerDied.
        mob.setPartnerOf(player.getUUID());

        // The player arrives within about 3 blocks of the mob, or exactly 3 blocks east if no
        // standable spot is found.
        Vec3 arrive = MobSpawnHelper.near(target, spot, 3.0);
        // Minecraft yaw for facing the mob, atan2(-dx, dz) in degrees: a mob due south of the
        // arrival point (dx 0, dz 3) gives yaw 0, which faces +z.
        float yaw = (float) Math.toDegrees(Math.atan2(-(spot.x - arrive.x), spot.z - arrive.z));

        // Egg -> spirit beast, with a path.
        RaceManager.setRace(player, Race.SPIRIT_BEAST);
        PathManager.setPath(player, path);
        // Record layout is id|name|dimension|x|y|z; the int casts truncate toward zero, so a spot
        // x of -12.5 is stored as -12.
        PartnerAttachments.set(player, mob.getUUID() + "|" + mob.getName().getString() + "|"
                + target.dimension().identifier() + "|"
                + (int) spot.x + "|" + (int) spot.y + "|" + (int) spot.z);

        // Teleports only after race, path and bond are stored, so the player arrives already
        // bound.
        RealmManager.teleportTo(player, target, realm, arrive, yaw);
        String line = switch (path) {
            case EVIL -> "a demon. You hatch as a Malevolent Beast and your power is Demon Energy.";
            case GOOD -> "a cosmic official. You hatch as a Benevolent Beast and your power is Divine Energy.";
            default -> "a human. You hatch as a Feral Beast and your power is Spirit Energy.";
        };
        player.sendSystemMessage(Component.literal("The egg cracks and carries you to your partner: "
                + mob.getName().getString() + ", " + line
                + " Protect them - if your partner dies, you lose everything and die."));
        // null tells the caller the egg worked.
        return null;
    }

    /** A real spot on the ground: near the origin of a realm when travelling
     * to one, a long way off under the sky otherwise. */
    private static Vec3 findSpot(ServerLevel level, Realm realm, ServerPlayer player) {
        ThreadLocalRandom rng = ThreadLocalRandom.current();
        // Realm searches centre on the origin; overworld searches centre on
        // the player when they are already there.
        double cx = realm == null && player.level() == level ? player.getX() : 0.0;
        double cz = realm == null && player.level() == level ? player.getZ() : 0.0;
        // Thirty random tries; each picks an angle and a distance from the centre.
        for (int attempt = 0; attempt < 30; attempt++) {
            double angle = rng.nextDouble() * Math.PI * 2.0;
            // Overworld spots land 300 to 1200 blocks away, realm spots 60 to 340 blocks from the
            // origin.
            double dist = realm == null
                    ? 300.0 + rng.nextDouble() * 900.0
                    : 60.0 + rng.nextDouble() * 280.0;
            int x = (int) Math.floor(cx + Math.cos(angle) * dist);
            int z = (int) Math.floor(cz + Math.sin(angle) * dist);
            // Loading the chunk makes the heightmap below reflect generated terrain.
            level.getChunk(x >> 4, z >> 4);
            // y is one above the highest motion-blocking block that is not leaves, i.e. the height
            // where a mob would stand.
            int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            // A column this close to the bottom of the world has no real ground, e.g. an empty or
            // void column.
            if (y <= level.getMinY() + 2) {
                continue;
            }
            BlockPos below = new BlockPos(x, y - 1, z);
            BlockState floor = level.getBlockState(below);
            // The floor must be dry, must not be leaves and must have a collision shape.
            if (floor.getFluidState().isEmpty()
                    && !floor.is(BlockTags.LEAVES)
                    && !floor.getCollisionShape(level, below).isEmpty()) {
                return new Vec3(x + 0.5, y, z + 0.5);
            }
        }
        return null;
    }

    /** Brings the partner with the player when they change dimension. */
    public static void bring(ServerPlayer player, ServerLevel from, ServerLevel to, Vec3 pos) {
        // Nothing to bring when the player has no bond.
        String id = PartnerAttachments.partnerId(player);
        if (id.isEmpty()) {
            return;
        }
        try {
            // UUID.fromString throws IllegalArgumentException on a malformed stored id, which the
            // catch below swallows so the player's own travel goes on.
            Entity e = from.getEntity(UUID.fromString(id));
            // Only a living partner within 80 blocks (squared distance under 6400) in the old
            // dimension is brought along.
            if (e instanceof HakushoMob mob && mob.isAlive() && mob.distanceToSqr(player) < 80 * 80) {
                // Loads the destination chunk before the mob is moved into it.
                to.getChunk(BlockPos.containing(pos));
                // Offset so they do not spawn inside the player.
                mob.teleport(new TeleportTransition(
                        to, pos.add(1.5, 0, 1.5), Vec3.ZERO,
                        0f, 0f, TeleportTransition.DO_NOTHING));
            }
        } catch (IllegalArgumentException ignored) {
        }
    }

    public static void onPartnerDied(HakushoMob mob) {
        // Returns early for mobs without an owner, so the method is safe to call for any
        // HakushoMob.
        UUID owner = mob.getPartnerOf();
        if (owner == null) {
            return;
        }
        if (!(mob.level() instanceof ServerLevel level)) {
            return;
        }
        MinecraftServer server = level.getServer();
        // null when the owner is not online.
        ServerPlayer player = server.getPlayerList().getPlayer(owner);
        LOGGER.info("[partner] {} died; owner {} online={} currentPartner={}",
                mob.getUUID(), owner, player != null,
                player == null ? "-" : PartnerAttachments.partnerId(player));
        if (player != null) {
            // Only a death of the mob named in the owner's current record is punished; earlier
            // partners' deaths are logged and dropped.
            if (PartnerAttachments.partnerId(player).equals(mob.getUUID().toString())) {
                punish(player);
            } else {
                LOGGER.info("[partner] ignored: this was an OLD partner, not the current bond");
            }
            return;
        }
        // Offline: record it on the overworld for the login handler.
        ServerLevel overworld = server.overworld();
        // Appends owner|mob to a ';' separated list: "" becomes "A|M1", then a second death makes
        // it "A|M1;B|M2".
        String pending = overworld.getData(PartnerAttachments.PENDING);
        overworld.setData(PartnerAttachments.PENDING,
                pending + (pending.isEmpty() ? "" : ";") + owner + "|" + mob.getUUID());
    }

    /** Owner logged in: deliver any deferred partner deaths. */
    public static void onLogin(ServerPlayer player) {
        ServerLevel overworld = player.level().getServer().overworld();
        String pending = overworld.getData(PartnerAttachments.PENDING);
        if (pending.isEmpty()) {
            return;
        }
        StringBuilder keep = new StringBuilder();
        boolean hit = false;
        // Every entry for this player is consumed whether or not it matches; entries for other
        // players, and no empty ones, are copied into keep.
        for (String entry : pending.split(";")) {
            String[] p = entry.split("\\|");
            if (p.length == 2 && p[0].equals(player.getUUID().toString())) {
                // Only the current partner counts.
                hit |= PartnerAttachments.partnerId(player).equals(p[1]);
            } else if (!entry.isEmpty()) {
                keep.append(keep.length() == 0 ? "" : ";").append(entry);
            }
        }
        // The queue is rewritten before punishing, so the entries are already gone when the death
        // handlers run.
        overworld.setData(PartnerAttachments.PENDING, keep.toString());
        if (hit) {
            punish(player);
        }
    }

    public static void punish(ServerPlayer player) {
        LOGGER.info("[partner] punishing {}", player.getName().getString());
        // Clearing the bond first means no later death of the old partner matches this player.
        PartnerAttachments.set(player, "");
        player.sendSystemMessage(Component.literal(
                "Your partner has fallen. The bond tears and everything you were goes with them."));
        ResetManager.fullReset(player);
        // Marks the player so PartnerEvents.onBeastDeath skips onOwnerDied for this kill; the
        // finally below clears the mark even if killing throws.
        FORCED_DEATH.add(player.getUUID());
        try {
            if (player.level() instanceof ServerLevel level) {
                player.kill(level);
                // Checked right after kill(); the fallback sets health to 0 and calls die with a
                // generic kill source.
                if (player.isAlive()) {
                    // kill() can leave the player alive; force the death.
                    LOGGER.warn("[partner] kill() did not kill {}; forcing death",
                            player.getName().getString());
                    player.setHealth(0f);
                    player.die(level.damageSources().genericKill());
                }
            }
        } finally {
            FORCED_DEATH.remove(player.getUUID());
        }
    }

    /**
     * A spirit beast died as a spirit beast: the bond ends. The partner
     * is killed if loaded, and the player's progress is reset so they
     * wake as a plain Human.
     */
    public static void onOwnerDied(ServerPlayer player) {
        // Id and name are read before the record is cleared.
        String id = PartnerAttachments.partnerId(player);
        String v = PartnerAttachments.get(player);
        String[] p = v.split("\\|");
        // The name is the second field; a record without one falls back to "your partner".
        String name = p.length > 1 ? p[1] : "your partner";
        // Clearing first makes the partner's death below fail the id check in onPartnerDied, so
        // killing it does not punish this player again.
        PartnerAttachments.set(player, "");

        boolean found = false;
        if (!id.isEmpty()) {
            try {
                UUID uuid = UUID.fromString(id);
                // Every loaded level is searched without stopping early, so each living copy with
                // that UUID is killed.
                for (ServerLevel lvl : player.level().getServer().getAllLevels()) {
                    Entity e = lvl.getEntity(uuid);
                    if (e instanceof HakushoMob mob && mob.isAlive()) {
                        lvl.sendParticles(ParticleTypes.SOUL,
                                mob.getX(), mob.getY() + 1, mob.getZ(), 40, 0.4, 0.8, 0.4, 0.05);
                        mob.kill(lvl);
                        found = true;
                    }
                }
            } catch (IllegalArgumentException ignored) {
            }
        }
        LOGGER.info("[partner] {} died as a spirit beast; partner {} {}",
                player.getName().getString(), id, found ? "killed" : "not loaded (fades when it wakes)");

        // Only progress is reset here, unlike the full reset in punish; the player is already
        // dying from whatever caused this event.
        ResetManager.resetProgress(player);
        player.sendSystemMessage(Component.literal(
                "Your body fails, and the bond fails with it: " + name
                + " falls with you. Everything you were is gone. You will wake as a plain Human."));
    }

    public static String describe(ServerPlayer player) {
        String v = PartnerAttachments.get(player);
        // An empty record is the stored form of "no partner".
        if (v.isEmpty()) {
            return "You have no partner. A spirit beast egg binds you to one.";
        }
        String[] p = v.split("\\|");
        // Records with fewer than six fields are shown raw; split drops trailing empty fields, so
        // a record ending in empty parts also lands here.
        if (p.length < 6) {
            return "Your partner: " + v;
        }
        return "Your partner: " + p[1] + " - last seen in " + p[2]
                + " at " + p[3] + ", " + p[4] + ", " + p[5]
                + ". If they die, you lose everything and die.";
    }
}
