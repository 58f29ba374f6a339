// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.neoforged.neoforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.piston.PistonStructureResolver;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class PistonEvent extends BlockEvent {
    private final Direction direction;
    private final PistonStructureResolver structureHelper;

    protected PistonEvent(Level level, BlockPos pos, Direction direction, PistonStructureResolver structureHelper) {
        super(level, pos);
        this.direction = direction;
        this.structureHelper = structureHelper;
    }

    public Direction getDirection() {
        return direction;
    }

    /** The blocks the move would push or destroy; null when there are none to resolve. */
    public PistonStructureResolver getStructureHelper() {
        return structureHelper;
    }

    /** Canceled, the piston does not move. */
    public static class Pre extends PistonEvent implements ICancellableEvent {
        public Pre(Level level, BlockPos pos, Direction direction, PistonStructureResolver structureHelper) {
            super(level, pos, direction, structureHelper);
        }
    }
}
