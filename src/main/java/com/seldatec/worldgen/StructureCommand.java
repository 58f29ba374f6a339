/*
 * Registers an admin-only /yyhstructure command tree whose subcommands read two sources: list,
 * find and tp use the StructureLog record of structures already built, while locate and goto ask
 * Decorator for planned sites, and goto builds at one of them. The build subcommand places a
 * structure at the player's feet. Every subcommand except list takes a single-word structure name,
 * with suggestions from Decorator.names(). Handlers return 1 on success and 0 on failure and
 * report through the command source. find, tp, locate, goto and build need a player as the source,
 * because getPlayerOrException throws otherwise.
 */
package com.seldatec.worldgen;

import com.seldatec.lock.BuildLock;
import com.seldatec.realm.RealmManager;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

/**
 * Admin commands for the decorator's structures: listing what's been built,
 * finding or teleporting to a built one, locating or going to a planned site,
 * and building one here.
 */
public final class StructureCommand {

    /**
     * Passed to Decorator.locate as the search limit, in chunks, for both locate and goto.
     */
    private static final int SEARCH_CHUNKS = 320; // 5120 blocks

    private StructureCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // This shared argument builder is used only by find; each of the other subcommands builds
        // its own name argument with the same suggestions.
        var nameArg = Commands.argument("name", StringArgumentType.word())
                .suggests((c, b) -> {
                    for (String n : Decorator.names()) b.suggest(n);
                    return b.buildFuture();
                });

        // BuildLock::admin sits on the root literal, so every subcommand below it gets the same
        // check.
        dispatcher.register(Commands.literal("yyhstructure")
                .requires(BuildLock::admin)

                .then(Commands.literal("list")
                        .executes(c -> list(c.getSource())))

                .then(Commands.literal("find")
                        .then(nameArg.executes(c -> find(c.getSource(),
                                StringArgumentType.getString(c, "name"), false))))

                .then(Commands.literal("tp")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .suggests((c, b) -> {
                                    for (String n : Decorator.names()) b.suggest(n);
                                    return b.buildFuture();
                                })
                                .executes(c -> find(c.getSource(),
                                        StringArgumentType.getString(c, "name"), true))))

                // locate/goto work off the planned sites rather than the log of built ones.
                .then(Commands.literal("locate")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .suggests((c, b) -> {
                                    for (String n : Decorator.names()) b.suggest(n);
                                    return b.buildFuture();
                                })
                                .executes(c -> locate(c.getSource(),
                                        StringArgumentType.getString(c, "name"), false))))

                .then(Commands.literal("goto")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .suggests((c, b) -> {
                                    for (String n : Decorator.names()) b.suggest(n);
                                    return b.buildFuture();
                                })
                                .executes(c -> locate(c.getSource(),
                                        StringArgumentType.getString(c, "name"), true))))

                .then(Commands.literal("build")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .suggests((c, b) -> {
                                    for (String n : Decorator.names()) b.suggest(n);
                                    return b.buildFuture();
                                })
                                .executes(c -> build(c.getSource(),
                                        StringArgumentType.getString(c, "name"))))));
    }

    /**
     * Counts log entries for each known structure name, so a name with no entries prints 0 built.
     * Entries whose name is not in Decorator.names() are never shown. The stream rescans the whole
     * list once per name.
     */
    private static int list(CommandSourceStack source) {
        List<StructureLog.Found> all = StructureLog.all(source.getServer());
        for (String name : Decorator.names()) {
            long n = all.stream().filter(f -> f.name().equals(name)).count();
            source.sendSuccess(() -> Component.literal(name + ": " + n + " built"), false);
        }
        return 1;
    }

    /**
     * Picks the logged structure of that name that is closest to the player, then either reports
     * it or teleports there. The player's dimension id string is compared with the dimension
     * string stored in each entry.
     */
    private static int find(CommandSourceStack source, String name, boolean teleport)
            throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        String here = player.level().dimension().identifier().toString();

        StructureLog.Found best = null;
        double bestScore = Double.MAX_VALUE;
        for (StructureLog.Found f : StructureLog.all(source.getServer())) {
            if (!f.name().equals(name)) continue;
            double dx = f.x() - player.getX();
            double dz = f.z() - player.getZ();
            // Squared horizontal distance plus a 1e12 penalty for another dimension. Because 1e12
            // is one million squared, any same-dimension entry within a million blocks beats every
            // other-dimension one. The strict < keeps the earliest entry on ties.
            double score = dx * dx + dz * dz
                    + (f.dimension().equals(here) ? 0 : 1e12); // prefer the same dimension
            if (score < bestScore) {
                bestScore = score;
                best = f;
            }
        }
        if (best == null) {
            source.sendFailure(Component.literal("None built yet: " + name
                    + ". Explore new chunks (or use /yyhstructure build " + name + ")."));
            return 0;
        }

        StructureLog.Found f = best;
        boolean same = f.dimension().equals(here);
        if (!teleport) {
            // The distance is shown only for the same dimension, since otherwise bestScore
            // includes the penalty. For example, dx 30 and dz 40 give a score of 2500, which
            // prints 50 blocks away.
            String dist = same ? " (" + (int) Math.sqrt(bestScore) + " blocks away)" : "";
            source.sendSuccess(() -> Component.literal(name + " at "
                    + f.x() + " " + f.y() + " " + f.z() + " in " + f.dimension() + dist), false);
            return 1;
        }

        ServerLevel target = null;
        // Looks for the loaded level whose id string equals the stored dimension; if none matches,
        // the teleport is refused below.
        for (ServerLevel level : source.getServer().getAllLevels()) {
            if (level.dimension().identifier().toString().equals(f.dimension())) target = level;
        }
        if (target == null) {
            source.sendFailure(Component.literal("That dimension isn't loaded."));
            return 0;
        }
        // Lands 3 blocks above the logged y and 12 blocks south of the logged centre. Yaw 180
        // faces north, back toward the structure.
        Vec3 pos = new Vec3(f.x() + 0.5, f.y() + 3, f.z() + 12.5);
        player.teleport(new TeleportTransition(target, pos, Vec3.ZERO, 180f, 0f,
                TeleportTransition.DO_NOTHING));
        source.sendSuccess(() -> Component.literal("Teleported near " + name
                + " at " + f.x() + " " + f.y() + " " + f.z()), false);
        return 1;
    }

    /**
     * Finds the nearest planned sites of this structure. Without {@code build} it
     * only reports the nearest; with it, the first site that can be built is built
     * and the player is teleported there.
     */
    private static int locate(CommandSourceStack source, String name, boolean build)
            throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        // Decorator.dimensionOf gives the dimension a structure belongs to; a null result is
        // reported as an unknown name.
        ResourceKey<Level> key = Decorator.dimensionOf(name);
        if (key == null) {
            source.sendFailure(Component.literal("Unknown structure: " + name));
            return 0;
        }
        ServerLevel target = source.getServer().getLevel(key);
        if (target == null) {
            source.sendFailure(Component.literal("That dimension isn't loaded."));
            return 0;
        }

        // Search from here when the player is already in that dimension, otherwise
        // from the world origin.
        boolean same = player.level().dimension().equals(key);
        // Shifting right by 4 turns block coordinates into chunk coordinates with floor rounding,
        // so block -1 falls in chunk -1, not 0.
        int fromX = same ? player.blockPosition().getX() >> 4 : 0;
        int fromZ = same ? player.blockPosition().getZ() >> 4 : 0;

        // goto gets up to three candidates, nearest first; locate only the nearest.
        List<Decorator.Plan> plans = Decorator.locate(target, name, fromX, fromZ, SEARCH_CHUNKS, build ? 3 : 1);
        // The 5120 blocks in the failure text is SEARCH_CHUNKS, 320 chunks, times 16.
        if (plans.isEmpty()) {
            source.sendFailure(Component.literal("No planned " + name
                    + " within 5120 blocks. Its biomes may be missing around here: try from somewhere else."));
            return 0;
        }

        if (!build) {
            Decorator.Plan plan = plans.get(0);
            int x = plan.chunkX() * 16 + 8;
            int z = plan.chunkZ() * 16 + 8;
            // The distance is measured between chunk centres, not from the player's exact block. A
            // player at x 100 is in chunk 6, whose centre is 104; a plan in chunk 20 has x 328, so
            // dx is 224.
            int dist = (int) Math.sqrt(Math.pow(x - (fromX * 16 + 8), 2) + Math.pow(z - (fromZ * 16 + 8), 2));
            source.sendSuccess(() -> Component.literal(name + " planned at x=" + x + " z=" + z
                    + " in " + key.identifier()
                    + (same ? " (" + dist + " blocks away)" : " (other dimension; searched from 0,0)")), false);
            return 1;
        }

        // goto: try the nearest first and walk down the list until one can be built;
        // skipped sites are reported with the reason.
        StringBuilder skipped = new StringBuilder();
        for (Decorator.Plan plan : plans) {
            // Sites are addressed by chunk, and the block position reported and used here is that
            // chunk's centre, 8 blocks in.
            int x = plan.chunkX() * 16 + 8;
            int z = plan.chunkZ() * 16 + 8;
            // Load the chunks around the site before building.
            for (int dx = -3; dx <= 3; dx++)
                for (int dz = -3; dz <= 3; dz++)
                    target.getChunk(plan.chunkX() + dx, plan.chunkZ() + dz);
            // buildPlanned returns null when the site was built; otherwise it returns a reason
            // string, which is recorded before the next candidate is tried.
            String why = Decorator.buildPlanned(target, plan);
            if (why != null) {
                // Each skipped site appends " x,z (reason);", so the text reads as a list after
                // the prefix added on success or failure.
                skipped.append(" ").append(x).append(",").append(z).append(" (").append(why).append(");");
                continue;
            }
            // The stand-off south of the site is the plan's pad plus 6, clamped to 14..40. A pad
            // of 4 gives 14, a pad of 20 gives 26, and a pad of 50 gives 40.
            int back = Math.max(14, Math.min(40, plan.entry().pad() + 6));
            // The surface height is sampled at the landing column itself, and
            // RealmManager.safeSpot adjusts that position before the teleport.
            int y = target.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z + back);
            Vec3 pos = RealmManager.safeSpot(target,
                    new Vec3(x + 0.5, y, z + back + 0.5));
            player.teleport(new TeleportTransition(target, pos, Vec3.ZERO, 180f, 0f,
                    TeleportTransition.DO_NOTHING));
            String note = skipped.isEmpty() ? "" : " Skipped closer sites:" + skipped;
            source.sendSuccess(() -> Component.literal("Went to " + name + " at x=" + x + " z=" + z + "." + note), false);
            return 1;
        }
        // Reached only when every candidate returned a reason, so skipped holds all of them.
        source.sendFailure(Component.literal("The nearest planned " + name
                + " sites couldn't be built:" + skipped));
        return 0;
    }

    /**
     * Builds the named structure at the player's block position in the player's current level.
     * Decorator.buildHere returns null on success, or a message that is sent as the failure.
     */
    private static int build(CommandSourceStack source, String name)
            throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        // Returns 0 without any message when the player's level is not a ServerLevel.
        if (!(player.level() instanceof ServerLevel level)) return 0;
        String result = Decorator.buildHere(level, name, player.blockPosition());
        if (result != null) {
            source.sendFailure(Component.literal(result));
            return 0;
        }
        source.sendSuccess(() -> Component.literal("Built " + name + " here."), false);
        return 1;
    }
}
