package fr.quanovik.servernotify.common;

/**
 * webhook.yml: the install message, on unless the admin turns it off; with no URL nothing is sent.
 */
public final class QuanoVikSettings {

    private final SimpleYamlConfig config;

    private QuanoVikSettings(SimpleYamlConfig config) {
        this.config = config;
    }

    public static QuanoVikSettings from(SimpleYamlConfig config) {
        return new QuanoVikSettings(config);
    }

    public boolean isEnabled() {
        return config.getBoolean("enabled", true);
    }

    public String getInstallWebhookUrl() {
        return config.getString("webhook-url", "").trim();
    }
}
