// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.level.block;

public class DispenserBlock extends Block {
    public DispenserBlock(Properties properties) {
        super(properties);
    }
}
