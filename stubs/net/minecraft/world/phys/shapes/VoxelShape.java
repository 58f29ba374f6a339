// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.phys.shapes;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

/** A block's shape as one box in block units (0..1), or empty. */
public final class VoxelShape {
    private final AABB box;

    VoxelShape(AABB box) {
        this.box = box;
    }

    public boolean isEmpty() {
        return box == null;
    }

    /** The box (a zero-size box at the origin for an empty shape). */
    public AABB bounds() {
        return box == null ? new AABB(0, 0, 0, 0, 0, 0) : box;
    }

    public double min(Direction.Axis axis) {
        return box == null ? Double.POSITIVE_INFINITY : axis.choose(box.minX, box.minY, box.minZ);
    }

    public double max(Direction.Axis axis) {
        return box == null ? Double.NEGATIVE_INFINITY : axis.choose(box.maxX, box.maxY, box.maxZ);
    }
}
