/*
 * Manages the three YAML files in the plugin's data folder. It copies the bundled default for any
 * file that is missing, then parses each file into a settings or message object that callers fetch
 * through the getters. Every reload replaces these objects with new instances, so code holding an
 * old reference keeps the old values until it is handed the new one. Before the first loadAll the
 * getters return null.
 */
package fr.quanovik.servernotify.config;

import fr.quanovik.servernotify.QuanoVikServerNotify;
import fr.quanovik.servernotify.common.MessageBundle;
import fr.quanovik.servernotify.common.NotificationSettings;
import fr.quanovik.servernotify.common.SimpleYamlConfig;
import fr.quanovik.servernotify.common.QuanoVikSettings;

import java.io.File;
import java.io.IOException;

public final class SpigotConfigManager {

    private final QuanoVikServerNotify plugin;
    private NotificationSettings notificationSettings;
    private QuanoVikSettings quanoVikSettings;
    private MessageBundle messages;

    public SpigotConfigManager(QuanoVikServerNotify plugin) {
        this.plugin = plugin;
    }

    public void loadAll() {
        // Defaults are written before anything is read, so the first start parses the bundled
        // files rather than empty ones.
        saveDefaultFile("messages.yml");
        saveDefaultFile("webnotifier.yml");
        saveDefaultFile("webhook.yml");
        reloadAll();
    }

    public void reloadAll() {
        // Only reads and parses. It never copies defaults, so a file deleted while the server runs
        // loads as an empty config until the next loadAll.
        notificationSettings = NotificationSettings.from(loadConfig("webnotifier.yml"));
        quanoVikSettings = QuanoVikSettings.from(loadConfig("webhook.yml"));
        messages = new MessageBundle(loadConfig("messages.yml"));
    }

    public NotificationSettings getNotificationSettings() {
        return notificationSettings;
    }

    public QuanoVikSettings getQuanoVikSettings() {
        return quanoVikSettings;
    }

    public MessageBundle getMessages() {
        return messages;
    }

    private void saveDefaultFile(String fileName) {
        File file = new File(plugin.getDataFolder(), fileName);
        // An existing file is never overwritten, so edits made by server owners survive restarts.
        if (!file.exists()) {
            plugin.saveResource(fileName, false);
        }
    }

    /**
     * On a read error this returns an empty config, so from() and MessageBundle fall back to their
     * defaults, and logs a warning.
     */
    private SimpleYamlConfig loadConfig(String fileName) {
        try {
            return SimpleYamlConfig.load(new File(plugin.getDataFolder(), fileName));
        } catch (IOException exception) {
            plugin.getLogger().warning("Unable to load " + fileName + ": " + exception.getMessage());
            return new SimpleYamlConfig();
        }
    }
}
