// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.advancements;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The criteria a player has been awarded for one advancement; done once each requirement group has one. */
public class AdvancementProgress {
    private final List<List<String>> requirements;
    private final Set<String> granted = new HashSet<>();

    public AdvancementProgress(List<List<String>> requirements) {
        this.requirements = requirements;
    }

    /** Grants a criterion the advancement has; false when it has no such criterion or it was granted. */
    public boolean grantProgress(String criterion) {
        for (List<String> group : requirements) {
            if (group.contains(criterion)) return granted.add(criterion);
        }
        return false;
    }

    public boolean isDone() {
        if (requirements.isEmpty()) return false;
        for (List<String> group : requirements) {
            if (group.stream().noneMatch(granted::contains)) return false;
        }
        return true;
    }
}
