// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.level.block;

public class HopperBlock extends Block {
    public HopperBlock(Properties properties) {
        super(properties);
    }
}
