package fr.quanovik.servernotify.common;

/**
 * webhook.yml: the one install message sent to the author's webhook. Enabled unless the admin
 * turns it off; with no URL nothing is sent.
 */
public final class QuanoVikSettings {

    private final boolean enabled;
    private final String installWebhookUrl;

    private QuanoVikSettings(boolean enabled, String installWebhookUrl) {
        this.enabled = enabled;
        this.installWebhookUrl = installWebhookUrl;
    }

    public static QuanoVikSettings from(SimpleYamlConfig config) {
        return new QuanoVikSettings(config.getBoolean("enabled", true), config.getString("webhook-url", "").trim());
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getInstallWebhookUrl() {
        return installWebhookUrl;
    }
}
