// Stand-in for the Bukkit API.
package org.bukkit.scheduler;

public final class BukkitTask {

    private final Runnable task;
    private final long period;
    private volatile long nextRun;
    private volatile boolean cancelled;

    BukkitTask(Runnable task, long nextRun, long period) {
        this.task = task;
        this.nextRun = nextRun;
        this.period = period;
    }

    public void cancel() {
        cancelled = true;
    }

    /** Runs the task when due; false once it will never run again. */
    boolean tick(long currentTick) {
        if (cancelled) {
            return false;
        }
        if (nextRun > currentTick) {
            return true;
        }
        task.run();
        nextRun = currentTick + period;
        return period > 0 && !cancelled;
    }
}
