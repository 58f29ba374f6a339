// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Runs the goals by priority (lower first); every goal that can run does. */
public class GoalSelector {
    private final List<Entry> goals = new ArrayList<>();

    public void addGoal(int priority, Goal goal) {
        goals.add(new Entry(priority, goal));
        goals.sort(Comparator.comparingInt(e -> e.priority));
    }


    public void tick() {
        for (Entry e : goals) {
            if (e.running) {
                if (!e.goal.canContinueToUse()) {
                    e.running = false;
                    e.goal.stop();
                    continue;
                }
            } else if (e.goal.canUse()) {
                e.running = true;
                e.goal.start();
            } else {
                continue;
            }
            e.goal.tick();
        }
    }

    private static final class Entry {
        final int priority;
        final Goal goal;
        boolean running;

        Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }
}
