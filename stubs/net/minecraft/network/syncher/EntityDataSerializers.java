// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.network.syncher;

public final class EntityDataSerializers {
    public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>();
    public static final EntityDataSerializer<Float> FLOAT = new EntityDataSerializer<>();
    public static final EntityDataSerializer<Byte> BYTE = new EntityDataSerializer<>();

    private EntityDataSerializers() {}
}
