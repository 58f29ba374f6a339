// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.item;

public class FireChargeItem extends Item {
    public FireChargeItem(Properties properties) {
        super(properties);
    }
}
