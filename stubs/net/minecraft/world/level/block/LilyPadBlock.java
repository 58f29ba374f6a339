// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.level.block;

public class LilyPadBlock extends Block {
    public LilyPadBlock(Properties properties) {
        super(properties);
    }
}
