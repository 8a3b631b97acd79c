package fr.quanovik.servernotify.common;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.CompletableFuture;

/**
 * Tells the author's webhook once per server install that the plug-in runs there. The fingerprints
 * already announced are kept in a file of the data folder, written only after a successful post so a
 * failed one is tried again on the next start.
 */
public final class QuanoVikInstallWebhookService {

    private static final String SENT_FILE = "install-notified.txt";

    private final JavaWebhookSender sender;
    private final PlatformInfo platformInfo;
    private final ServerFingerprintService fingerprints;
    private final DebugLogger debugLogger;
    private volatile QuanoVikSettings settings;

    public QuanoVikInstallWebhookService(JavaWebhookSender sender, PlatformInfo platformInfo, ServerFingerprintService fingerprints,
                                         QuanoVikSettings settings, DebugLogger debugLogger) {
        this.sender = sender;
        this.platformInfo = platformInfo;
        this.fingerprints = fingerprints;
        this.settings = settings;
        this.debugLogger = debugLogger;
    }

    public void updateSettings(QuanoVikSettings settings) {
        this.settings = settings;
    }

    /** Completes true only when a message went out now. */
    public CompletableFuture<Boolean> sendInstallNotificationIfRequired() {
        QuanoVikSettings current = settings;
        String fingerprint = fingerprints.getFingerprint();
        File sentFile = new File(platformInfo.getDataDirectory(), SENT_FILE);
        if (!current.isEnabled() || current.getInstallWebhookUrl().isEmpty() || alreadySent(sentFile, fingerprint)) {
            return CompletableFuture.completedFuture(false);
        }
        String json = new Embed("Nouvelle installation", 0x9B59B6)
                .field("Plugin", platformInfo.getPluginName() + " " + platformInfo.getPluginVersion())
                .field("Version Minecraft", platformInfo.getMinecraftVersion())
                .field("Version Java", platformInfo.getJavaVersion())
                .field("Adresse", platformInfo.getServerAddress())
                .field("Joueurs", platformInfo.getOnlinePlayers() + "/" + platformInfo.getMaxPlayers())
                .field("Empreinte", fingerprint)
                .toJson(platformInfo.getPluginName());
        return sender.send(current.getInstallWebhookUrl(), json).thenApply(success -> {
            if (success) {
                remember(sentFile, fingerprint);
            }
            return success;
        });
    }

    private boolean alreadySent(File sentFile, String fingerprint) {
        try {
            return sentFile.isFile() && Files.readAllLines(sentFile.toPath(), StandardCharsets.UTF_8).contains(fingerprint);
        } catch (IOException exception) {
            warn("Unable to read " + sentFile + ".", exception);
            return false;
        }
    }

    private void remember(File sentFile, String fingerprint) {
        try {
            Files.createDirectories(sentFile.getParentFile().toPath());
            Files.writeString(sentFile.toPath(), fingerprint + System.lineSeparator(), StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException exception) {
            warn("Unable to write " + sentFile + ".", exception);
        }
    }

    private void warn(String message, Throwable error) {
        if (debugLogger.isDebugEnabled()) {
            debugLogger.warning(message, error);
        }
    }
}
