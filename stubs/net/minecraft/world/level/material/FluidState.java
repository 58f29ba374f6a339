// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState(new Fluid("empty"));
    public static final FluidState WATER = new FluidState(new Fluid("water"));
    public static final FluidState LAVA = new FluidState(new Fluid("lava"));

    private final Fluid type;

    private FluidState(Fluid type) {
        this.type = type;
    }

    public Fluid getType() {
        return type;
    }

    public boolean isEmpty() {
        return this == EMPTY;
    }

    /** Fluid tags are named after the fluid (minecraft:water, minecraft:lava). */
    public boolean is(TagKey<Fluid> tag) {
        // Compares only the tag path with the fluid name, while the game checks which fluids the
        // tag lists.
        return !isEmpty() && tag.location().getPath().equals(type.name);
    }

    public BlockState createLegacyBlock() {
        if (this == WATER) return Blocks.WATER.defaultBlockState();
        if (this == LAVA) return Blocks.LAVA.defaultBlockState();
        return Blocks.AIR.defaultBlockState();
    }
}
