package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in for the Paper 1.21 server API (not Paper itself): runs tasks on server ticks. A delay of
 * 0 runs on the next tick; a period below 1 runs once.
 */
public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    public synchronized BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskTimer(plugin, task, 0, -1);
    }

    public synchronized BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        BukkitTask scheduled = new BukkitTask(task, currentTick + Math.max(delay, 1), period);
        tasks.add(scheduled);
        return scheduled;
    }

    /** Stand-in only: runs one tick's due tasks. */
    public void tick() {
        List<BukkitTask> due;
        synchronized (this) {
            currentTick++;
            tasks.removeIf(BukkitTask::isCancelled);
            due = new ArrayList<>(tasks);
        }
        for (BukkitTask task : due) {
            if (!task.isCancelled() && task.nextRun <= currentTick) {
                task.runnable.run();
                if (task.period < 1) {
                    task.cancel();
                }
                task.nextRun += task.period;
            }
        }
    }
}
