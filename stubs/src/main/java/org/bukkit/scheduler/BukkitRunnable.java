package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/** Stand-in for the Paper 1.21 server API (not Paper itself): a task that can cancel itself. */
public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    public BukkitTask runTaskLater(Plugin plugin, long delay) {
        return task = Bukkit.getScheduler().runTaskTimer(plugin, this, delay, -1);
    }

    public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        return task = Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period);
    }

    /** Throws IllegalStateException for a task never scheduled. */
    public void cancel() {
        if (task == null) {
            throw new IllegalStateException("Not scheduled yet");
        }
        task.cancel();
    }
}
