// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;
import net.neoforged.bus.api.Event;

/** Posted before a mob spawns; a spawn canceled here does not happen. */
public class FinalizeSpawnEvent extends Event {
    private final Mob entity;
    private final EntitySpawnReason spawnType;
    private boolean spawnCancelled;

    public FinalizeSpawnEvent(Mob entity, EntitySpawnReason spawnType) {
        this.entity = entity;
        this.spawnType = spawnType;
    }

    public Mob getEntity() {
        return entity;
    }

    public EntitySpawnReason getSpawnType() {
        return spawnType;
    }

    public void setSpawnCancelled(boolean cancel) {
        this.spawnCancelled = cancel;
    }

    public boolean isSpawnCancelled() {
        return spawnCancelled;
    }
}
