// Stand-in for the Bukkit API.
package org.bukkit.scheduler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.plugin.Plugin;

/** Runs tasks on the main thread, counted in ticks (20 a second). */
public final class BukkitScheduler {

    private final List<BukkitTask> tasks = new CopyOnWriteArrayList<>();
    private volatile long currentTick;

    /** Safe from any thread: the task runs on the next tick. */
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(new BukkitTask(task, currentTick + 1, 0));
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(new BukkitTask(task, currentTick + Math.max(1L, delay), Math.max(1L, period)));
    }

    public void mainThreadHeartbeat(long tick) {
        currentTick = tick;
        for (BukkitTask task : tasks) {
            if (!task.tick(tick)) {
                tasks.remove(task);
            }
        }
    }

    private BukkitTask schedule(BukkitTask task) {
        tasks.add(task);
        return task;
    }
}
