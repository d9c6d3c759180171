package org.bukkit.scheduler;

/** Stand-in for the Paper 1.21 server API (not Paper itself): a task on the server's ticks. */
public class BukkitTask {
    final Runnable runnable;
    final long period;
    long nextRun;
    private boolean cancelled;

    BukkitTask(Runnable runnable, long nextRun, long period) {
        this.runnable = runnable;
        this.nextRun = nextRun;
        this.period = period;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
