// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.level.block.piston;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.PushReaction;

/** Finds the blocks a piston would move: the straight row in front of it (at most 12), popping the fragile ones. */
public class PistonStructureResolver {
    private static final int MAX_PUSH = 12;
    private final Level level;
    private final BlockPos start;
    private final Direction pushDirection;
    private final List<BlockPos> toPush = new ArrayList<>();
    private final List<BlockPos> toDestroy = new ArrayList<>();

    public PistonStructureResolver(Level level, BlockPos pistonPos, Direction pistonDirection, boolean extending) {
        this.level = level;
        this.pushDirection = extending ? pistonDirection : pistonDirection.getOpposite();
        this.start = extending ? pistonPos.relative(pistonDirection) : pistonPos.relative(pistonDirection, 2);
    }

    /** False when the row is too long or hits something that can't move. */
    public boolean resolve() {
        toPush.clear();
        toDestroy.clear();
        BlockPos p = start;
        while (true) {
            BlockState state = level.getBlockState(p);
            if (state.isAir() || state.liquid()) return true;
            PushReaction reaction = state.getPistonPushReaction();
            if (reaction == PushReaction.DESTROY) {
                toDestroy.add(p);
                return true;
            }
            if (reaction == PushReaction.BLOCK || state.getDestroySpeed(level, p) < 0) return false;
            if (toPush.size() >= MAX_PUSH) return false;
            toPush.add(p);
            p = p.relative(pushDirection);
        }
    }

    public List<BlockPos> getToPush() {
        return toPush;
    }

    public List<BlockPos> getToDestroy() {
        return toDestroy;
    }
}
