// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/** One player: by name, or @s (the source) or @p (the nearest player). */
public final class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    private EntityArgument() {
    }

    public static EntityArgument player() {
        return new EntityArgument();
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        return context.getArgument(name, Selector.class).findSinglePlayer(context.getSource());
    }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String text = reader.readUnquotedString();
        // Only a plain name, @s or @p parses in this stub, whereas Minecraft's selector also reads
        // UUIDs, the other @ selectors and bracketed options.
        if (text.isEmpty() || (text.startsWith("@") && !text.equals("@s") && !text.equals("@p")))
            throw reader.error("Invalid name or UUID", start);
        return new Selector(text);
    }

    public record Selector(String text) {
        public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
            if (text.equals("@s")) return source.getPlayerOrException();
            ServerPlayer best = null;
            double bestDist = Double.MAX_VALUE;
            Vec3 at = source.getPosition();
            for (ServerPlayer p : source.getServer().getPlayerList().getPlayers()) {
                if (text.equals("@p")) {
                    double d = p.position().distanceToSqr(at);
                    if (p.level() == source.getLevel() && d < bestDist) {
                        best = p;
                        bestDist = d;
                    }
                } else if (p.getName().getString().equals(text)) {
                    return p;
                }
            }
            if (best == null) throw new CommandSyntaxException("No player was found");
            return best;
        }
    }
}
