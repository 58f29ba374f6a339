// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.inventory;

import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/** The block a menu was opened at, if any. */
public interface ContainerLevelAccess {
    <T> T evaluate(BiFunction<Level, BlockPos, T> f, T fallback);

    static ContainerLevelAccess create(Level level, BlockPos pos) {
        return new ContainerLevelAccess() {
            @Override
            public <T> T evaluate(BiFunction<Level, BlockPos, T> f, T fallback) {
                return f.apply(level, pos);
            }
        };
    }
}
