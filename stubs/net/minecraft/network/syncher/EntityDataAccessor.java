// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.network.syncher;

/** The key of one synced field; T is the kind of value it holds. */
public final class EntityDataAccessor<T> {
    private final int id;

    EntityDataAccessor(int id) {
        this.id = id;
    }

    public int id() { return id; }
}
