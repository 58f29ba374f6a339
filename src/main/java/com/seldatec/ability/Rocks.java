package com.seldatec.ability;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/**
 * Ground torn open: stone columns heave up around a centre and sink back. Each stone is a
 * display prop ({@link PropFx#rise}), so the terrain itself is never changed.
 */
final class Rocks {
    private Rocks() {}

    /**
     * @param style 1 = blackstone, basalt and magma; anything else = deepslate and tuff
     */
    static void upheaval(ServerLevel level, Vec3 centre, double radius, int count, int style) {
        RandomSource rng = level.getRandom();
        Block[] stone = style == 1
                ? new Block[] { Blocks.BLACKSTONE, Blocks.BASALT, Blocks.MAGMA_BLOCK }
                : new Block[] { Blocks.DEEPSLATE, Blocks.COBBLED_DEEPSLATE, Blocks.TUFF };

        for (int i = 0; i < count; i++) {
            // Even angular spacing plus up to 0.4 rad of jitter. A count of 0 spawns nothing.
            double a = i * Math.PI * 2 / count + rng.nextDouble() * 0.4;
            // The distance falls between 0.35 and 0.95 of the radius, so the centre stays clear.
            double r = radius * (0.35 + 0.6 * rng.nextDouble());
            Vec3 at = Spells.ground(level, centre.add(Math.cos(a) * r, 0, Math.sin(a) * r));
            float yaw = (float) Math.atan2(Math.cos(a), Math.sin(a));
            float w = 0.45f + rng.nextFloat() * 0.45f;            // thickness of the column
            float h = 0.9f + rng.nextFloat() * 1.4f;              // how far it rises
            // The max(1, …) bounds the delay for small radii. Example: radius 4, r 3.8 gives a
            // delay of 6.
            int delay = (int) (r / Math.max(1, radius) * 7);      // nearer stones rise first
            Block b = stone[rng.nextInt(stone.length)];
            // Lean is 0.35–0.65 rad. A hold of 22 becomes 27 inside custom. Magma is drawn at full
            // brightness.
            PropFx.rise(level, b, at, w, h, w * 0.8f, yaw, 0.35f + rng.nextFloat() * 0.3f,
                    delay, 2, 22, 8, b == Blocks.MAGMA_BLOCK);
        }
    }
}
