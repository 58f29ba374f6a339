/*
 * Searches a ring of columns around an anchor for a spot where a mob or player can stand: the
 * floor block must have a collision shape and no fluid, and the two blocks above it must have
 * neither. PartnerManager.begin uses it to pick where the player arrives beside a newly spawned
 * partner.
 */
package com.seldatec.partner;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** Finds a safe ground position near an anchor. */
final class MobSpawnHelper {

    private MobSpawnHelper() {}

    /** A position near {@code around} with solid floor and 2 blocks of air. */
    static Vec3 near(ServerLevel level, Vec3 around, double radius) {
        // Sixteen directions at 22.5 degree steps: i 0 to 7 sweep angles 0 to 157.5 degrees at
        // radius, and i 8 to 15 sweep 180 to 337.5 degrees at radius plus 2, so each half circle
        // uses a different distance.
        for (int i = 0; i < 16; i++) {
            double angle = i * Math.PI / 8.0;
            double dist = i < 8 ? radius : radius + 2.0;
            int x = (int) Math.floor(around.x + Math.cos(angle) * dist);
            int z = (int) Math.floor(around.z + Math.sin(angle) * dist);
            // Loads the chunk first so the block reads below see the real terrain.
            level.getChunk(x >> 4, z >> 4);
            // Scans from 4 above the anchor down to 6 below, so the highest standable height in
            // the column wins.
            for (int dy = 4; dy >= -6; dy--) {
                BlockPos feet = new BlockPos(x, (int) around.y + dy, z);
                BlockPos below = feet.below();
                BlockState floor = level.getBlockState(below);
                if (floor.getCollisionShape(level, below).isEmpty() || !floor.getFluidState().isEmpty()) {
                    continue;
                }
                BlockState body = level.getBlockState(feet);
                BlockState head = level.getBlockState(feet.above());
                if (body.getCollisionShape(level, feet).isEmpty()
                        && body.getFluidState().isEmpty()
                        && head.getCollisionShape(level, feet.above()).isEmpty()
                        && head.getFluidState().isEmpty()) {
                    return new Vec3(x + 0.5, feet.getY(), z + 0.5);
                }
            }
        }
        // When no column qualifies, the result is an unchecked point radius blocks along +x.
        return around.add(radius, 0.0, 0.0);
    }
}
