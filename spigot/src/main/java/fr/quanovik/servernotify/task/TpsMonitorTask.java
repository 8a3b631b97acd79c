/*
 * Estimates server TPS from how late each scheduled run fires and sends a low-TPS alert when the
 * estimate drops to the threshold or below. Alerts are spaced by a cooldown. The estimate is only
 * meaningful if the task is scheduled every getTpsCheckIntervalSeconds() seconds.
 */
package fr.quanovik.servernotify.task;

import fr.quanovik.servernotify.common.ClientNotificationService;
import fr.quanovik.servernotify.common.NotificationSettings;

import org.bukkit.scheduler.BukkitRunnable;

public final class TpsMonitorTask extends BukkitRunnable {
    private final ClientNotificationService notificationService;
    private final NotificationSettings config;
    private long lastRunMillis;
    /**
     * Starts at zero, so the first low reading is never held back by the cooldown.
     */
    private long lastAlertMillis;

    public TpsMonitorTask(ClientNotificationService notificationService, NotificationSettings config) {
        this.notificationService = notificationService;
        this.config = config;
        this.lastRunMillis = System.currentTimeMillis();
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        long elapsed = now - lastRunMillis;
        lastRunMillis = now;
        // Skips a run when the clock stayed the same or moved backwards, which also avoids
        // dividing by zero.
        if (elapsed <= 0L) {
            return;
        }

        // Estimate TPS from how late this run is compared to the scheduled interval
        double expectedMillis = config.getTpsCheckIntervalSeconds() * 1000.0;
        // Example with a 5 s interval: a run arriving after 10000 ms estimates 10 TPS, while one
        // after 4000 ms would give 25 and is capped at 20.
        double currentTps = Math.min(20.0D, 20.0D * expectedMillis / elapsed);
        if (currentTps > config.getTpsThreshold()) {
            return;
        }

        long cooldownMillis = config.getTpsCooldownSeconds() * 1000L;
        if (now - lastAlertMillis < cooldownMillis) {
            return;
        }

        // The alert time is recorded before sending, so the cooldown applies even if sending
        // fails.
        lastAlertMillis = now;
        notificationService.sendLowTps(currentTps, config.getTpsThreshold());
    }
}
