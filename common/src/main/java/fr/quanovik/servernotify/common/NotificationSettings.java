package fr.quanovik.servernotify.common;

/**
 * The admin's webnotifier.yml. Absent keys fall back to defaults: every notification on, no URL
 * (so nothing is posted until the admin sets one), TPS alert at 15 checked every 30 s, at most one
 * alert per 5 minutes.
 */
public final class NotificationSettings {

    private final SimpleYamlConfig config;
    private final boolean debug;
    private final String clientWebhookUrl;
    private final double tpsThreshold;
    private final long tpsCheckIntervalSeconds;
    private final long tpsCooldownSeconds;

    private NotificationSettings(SimpleYamlConfig config) {
        this.config = config;
        this.debug = config.getBoolean("debug", false);
        this.clientWebhookUrl = config.getString("webhook-url", "").trim();
        this.tpsThreshold = config.getDouble("low-tps.threshold", 15.0D);
        this.tpsCheckIntervalSeconds = config.getLong("low-tps.check-interval-seconds", 30L);
        this.tpsCooldownSeconds = config.getLong("low-tps.cooldown-seconds", 300L);
    }

    public static NotificationSettings from(SimpleYamlConfig config) {
        return new NotificationSettings(config);
    }

    public boolean isDebug() {
        return debug;
    }

    public String getClientWebhookUrl() {
        return clientWebhookUrl;
    }

    /** Keys are those of the notifications section, such as "player-join" or "low-tps". */
    public boolean isNotificationEnabled(String key) {
        return config.getBoolean("notifications." + key, true);
    }

    public double getTpsThreshold() {
        return tpsThreshold;
    }

    public long getTpsCheckIntervalSeconds() {
        return tpsCheckIntervalSeconds;
    }

    public long getTpsCooldownSeconds() {
        return tpsCooldownSeconds;
    }
}
