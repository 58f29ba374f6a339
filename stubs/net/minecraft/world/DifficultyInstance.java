// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world;

/** The difficulty that applies at a place. */
public class DifficultyInstance {
    private final Difficulty difficulty;

    public DifficultyInstance(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }
}
