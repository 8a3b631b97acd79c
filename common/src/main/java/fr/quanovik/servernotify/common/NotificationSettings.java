package fr.quanovik.servernotify.common;

/**
 * webnotifier.yml. An absent key gives its default: notifications on, no URL (nothing is posted),
 * an alert at 15 TPS or less checked every 30 s, at most one every 5 minutes.
 */
public final class NotificationSettings {

    private final SimpleYamlConfig config;

    private NotificationSettings(SimpleYamlConfig config) {
        this.config = config;
    }

    public static NotificationSettings from(SimpleYamlConfig config) {
        return new NotificationSettings(config);
    }

    public boolean isDebug() {
        return config.getBoolean("debug", false);
    }

    public String getClientWebhookUrl() {
        return config.getString("webhook-url", "").trim();
    }

    public boolean isNotificationEnabled(String key) {
        return config.getBoolean("notifications." + key, true);
    }

    public double getTpsThreshold() {
        return config.getDouble("low-tps.threshold", 15.0D);
    }

    public long getTpsCheckIntervalSeconds() {
        return config.getLong("low-tps.check-interval-seconds", 30L);
    }

    public long getTpsCooldownSeconds() {
        return config.getLong("low-tps.cooldown-seconds", 300L);
    }
}
