/*
 * Keeps the mod's three YAML settings files in one config directory and turns them into settings
 * objects. loadAll creates the directory, copies each bundled default whose file is missing, and
 * then calls reloadAll. reloadAll parses all three files and replaces the cached
 * NotificationSettings, QuanoVikSettings and MessageBundle that the getters return. Until loadAll
 * or reloadAll has run, the getters return null.
 */
package fr.quanovik.servernotify.fabric;

import fr.quanovik.servernotify.common.MessageBundle;
import fr.quanovik.servernotify.common.NotificationSettings;
import fr.quanovik.servernotify.common.SimpleYamlConfig;
import fr.quanovik.servernotify.common.QuanoVikSettings;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class FabricConfigManager {

    private final Path configDirectory;
    private final Logger logger;

    /**
     * Each reloadAll replaces this object as a whole, so a caller still holding the old object
     * keeps the previous values.
     */
    private NotificationSettings notificationSettings;
    private QuanoVikSettings quanoVikSettings;
    private MessageBundle messages;

    public FabricConfigManager(Path configDirectory, Logger logger) {
        this.configDirectory = configDirectory;
        this.logger = logger;
    }

    public void loadAll() {
        try {
            Files.createDirectories(configDirectory);
        } catch (IOException exception) {
            // A failure to create the directory is only logged, and the default copies and loads
            // below still run.
            logger.log(Level.WARNING, "Unable to create config directory.", exception);
        }

        saveDefault("webnotifier.yml");
        saveDefault("webhook.yml");
        saveDefault("messages.yml");

        reloadAll();
    }

    public void reloadAll() {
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

    public Path getConfigDirectory() {
        return configDirectory;
    }

    private void saveDefault(String fileName) {
        Path target = configDirectory.resolve(fileName);
        // An existing file is never overwritten, so user edits survive restarts. REPLACE_EXISTING
        // only matters if the file appears between this check and the copy.
        if (Files.exists(target)) {
            return;
        }

        try (InputStream inputStream = FabricConfigManager.class.getClassLoader().getResourceAsStream(fileName)) {
            // When no resource of that name is bundled, nothing is written and no warning is
            // logged.
            if (inputStream != null) {
                Files.copy(inputStream, target, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException exception) {
            logger.log(Level.WARNING, "Unable to save default " + fileName + ".", exception);
        }
    }

    private SimpleYamlConfig loadConfig(String fileName) {
        try {
            return SimpleYamlConfig.load(configDirectory.resolve(fileName).toFile());
        } catch (IOException exception) {
            logger.log(Level.WARNING, "Unable to load " + fileName + ".", exception);
            // Returning an empty config on a read failure lets the settings and message objects
            // still be built, instead of the reload aborting.
            return new SimpleYamlConfig();
        }
    }
}
