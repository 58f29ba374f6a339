// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.level.block;

/**
 * Only a name here; Minecraft's SoundType holds volume, pitch and the break, step, place, hit and
 * fall sounds.
 */
public class SoundType {
    public static final SoundType STONE = new SoundType("stone");
    public static final SoundType AMETHYST_CLUSTER = new SoundType("amethyst_cluster");
    public static final SoundType BAMBOO_WOOD = new SoundType("bamboo_wood");
    public static final SoundType BONE_BLOCK = new SoundType("bone_block");
    public static final SoundType CALCITE = new SoundType("calcite");
    public static final SoundType CHERRY_WOOD = new SoundType("cherry_wood");
    public static final SoundType CROP = new SoundType("crop");
    public static final SoundType DEEPSLATE = new SoundType("deepslate");
    public static final SoundType DEEPSLATE_BRICKS = new SoundType("deepslate_bricks");
    public static final SoundType GLASS = new SoundType("glass");
    public static final SoundType GRASS = new SoundType("grass");
    public static final SoundType GRAVEL = new SoundType("gravel");
    public static final SoundType LANTERN = new SoundType("lantern");
    public static final SoundType LILY_PAD = new SoundType("lily_pad");
    public static final SoundType METAL = new SoundType("metal");
    public static final SoundType NETHER_WOOD = new SoundType("nether_wood");
    public static final SoundType WOOD = new SoundType("wood");
    public static final SoundType WOOL = new SoundType("wool");

    private final String name;

    public SoundType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
