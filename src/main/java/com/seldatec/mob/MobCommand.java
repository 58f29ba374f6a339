/*
 * Builds the admin-only /yyhmob command tree, which has two branches. "spawn" has one literal per
 * race except Human, each needing a tier from 1 to 7. "kind" has one literal per MobKind, with an
 * optional tier. Both branches run handlers that need a player as the source and spawn in that
 * player's server level. When the spawner returns null they report a failure and return 0; on
 * success they return 1.
 */
package com.seldatec.mob;

import com.seldatec.entity.HakushoMob;
import com.seldatec.entity.MobKind;
import com.seldatec.lock.BuildLock;
import com.seldatec.race.Race;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;

/** /yyhmob spawn <race> <tier> and /yyhmob kind <kind> [tier] - admin-only mob spawning. */
public final class MobCommand {
    private MobCommand() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        var spawn = Commands.literal("spawn");
        for (Race race : Race.values()) {
            // Skipping HUMAN means no "/yyhmob spawn human" literal exists, so that command fails
            // to parse.
            if (race == Race.HUMAN) continue; // humans have no spawnable mob
            spawn.then(Commands.literal(race.getId())
                .then(Commands.argument("tier", IntegerArgumentType.integer(1, 7))
                    .executes(ctx -> spawn(ctx.getSource(), race, IntegerArgumentType.getInteger(ctx, "tier")))));
        }
        var kind = Commands.literal("kind");
        for (MobKind k : MobKind.values()) {
            // Leaving out the tier runs the same spawn as tier 4, so "/yyhmob kind <id>" equals
            // "/yyhmob kind <id> 4".
            kind.then(Commands.literal(k.id)
                .executes(ctx -> spawnKind(ctx.getSource(), k, 4))
                .then(Commands.argument("tier", IntegerArgumentType.integer(1, 7))
                    .executes(ctx -> spawnKind(ctx.getSource(), k, IntegerArgumentType.getInteger(ctx, "tier")))));
        }

        // The requires check sits on the root, so both branches are hidden from and refused to any
        // source without gamemaster permission.
        dispatcher.register(Commands.literal("yyhmob").requires(BuildLock::admin)
            .then(spawn).then(kind));
    }

    private static int spawnKind(CommandSourceStack source, MobKind kind, int tier)
        throws CommandSyntaxException {
        // A console or command-block source makes this throw CommandSyntaxException, which
        // Brigadier reports as a command failure.
        ServerPlayer player = source.getPlayerOrException();
        if (!(player.level() instanceof ServerLevel level)) return 0;
        // Kinds spawn 4 blocks along the player's look direction. The race branch below spawns at
        // the player's own position instead.
        HakushoMob mob = HakushoMob.spawn(
            level, kind, tier, player.position().add(player.getLookAngle().scale(4)));
        if (mob == null) { source.sendFailure(Component.literal("Couldn't spawn that.")); return 0; }
        source.sendSuccess(() -> Component.literal("Spawned " + kind.display + "."), false);
        return 1;
    }

    private static int spawn(CommandSourceStack source, Race race, int tier)
        throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        if (!(player.level() instanceof ServerLevel level)) return 0;
        Mob mob = TierMobs.spawn(level, race, tier, player.position());
        if (mob == null) { source.sendFailure(Component.literal("Couldn't spawn that.")); return 0; }
        source.sendSuccess(() -> Component.literal("Spawned " + race.getTierName(tier) + "."), false);
        return 1;
    }
}
