// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.advancements;

import java.util.HashSet;
import java.util.Set;

/** The criteria a player has been awarded for one advancement; done once any is. */
public class AdvancementProgress {
    private final Set<String> granted = new HashSet<>();

    public boolean grantProgress(String criterion) {
        return granted.add(criterion);
    }

    public boolean isDone() {
        return !granted.isEmpty();
    }
}
