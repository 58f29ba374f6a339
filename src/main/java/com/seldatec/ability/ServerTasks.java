package com.seldatec.ability;

import com.seldatec.fx.Fxs;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** One-shot delayed tasks, run on the server tick with the cast scale they were scheduled under. */
@EventBusSubscriber(modid = "seldatec")
public final class ServerTasks {
    /**
     * The one-element array is the mutable countdown inside an otherwise immutable record.
     */
    private record Task(int[] ticksLeft, Runnable action, CastScale.State scale) {
    }

    private static final List<Task> TASKS = new ArrayList<>();

    private ServerTasks() {
    }

    /** Drops all pending tasks, forgets live props and effects, and ends the cast scale. */
    public static void clearAll() {
        TASKS.clear();
        PropFx.clearAll();
        Fxs.clearAll();
        // The cast scale is ended as well, so nothing scheduled earlier keeps it active.
        CastScale.end();
    }

    public static void schedule(int delayTicks, Runnable action) {
        // A zero or negative delay runs synchronously under the caller's current scale, not a
        // captured one.
        if (delayTicks <= 0) {
            action.run();
            return;
        }
        TASKS.add(new Task(new int[] { delayTicks }, action, CastScale.capture()));
    }

    @SubscribeEvent
    static void onServerTick(ServerTickEvent.Post event) {
        if (TASKS.isEmpty()) return;
        List<Task> due = new ArrayList<>();
        // Iteration uses a copy. Tasks scheduled by actions run this tick are added after this
        // loop, so they are first counted down on the next tick.
        for (Task task : new ArrayList<>(TASKS)) {
            task.ticksLeft()[0]--;
            // A delay of N runs on the Nth tick after scheduling.
            if (task.ticksLeft()[0] <= 0) {
                due.add(task);
                TASKS.remove(task);
            }
        }
        for (Task task : due) {
            // Each task runs under the scale captured when it was scheduled. The finally ends it
            // so it does not leak into the next task.
            CastScale.restore(task.scale());
            try {
                task.action().run();
            } catch (RuntimeException ignored) {
                // A failing task must not stop the remaining tasks.
            } finally {
                CastScale.end();
            }
        }
    }
}
