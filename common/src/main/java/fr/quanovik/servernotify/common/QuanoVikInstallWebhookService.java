/*
 * Posts one install embed to the URL in webhook.yml, then records the server fingerprint in
 * install-notified.txt in the data folder. Each call compares the stored fingerprint with the
 * current one from ServerFingerprintService, so moving the data folder or changing the server
 * address makes it post again. Settings arrive through updateSettings into a volatile field and
 * are read once per call.
 */
package fr.quanovik.servernotify.common;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;

/**
 * Tells the author's webhook once per server install that the plug-in runs there. The fingerprint is
 * kept in the data folder only after a successful post, so a failed one is tried again next start.
 */
public final class QuanoVikInstallWebhookService {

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

    /** Completes true only when the message went out now. */
    public CompletableFuture<Boolean> sendInstallNotificationIfRequired() {
        QuanoVikSettings current = settings;
        String fingerprint = fingerprints.getFingerprint();
        // The marker file sits with the plug-in's own files, so deleting it makes the next call
        // post again.
        File sentFile = new File(platformInfo.getDataDirectory(), "install-notified.txt");
        // A missing or unreadable file reads as an empty string, which never matches a hex
        // fingerprint, so the post goes ahead.
        if (!current.isEnabled() || current.getInstallWebhookUrl().isEmpty() || read(sentFile).equals(fingerprint)) {
            return CompletableFuture.completedFuture(false);
        }
        String json = Embed.toJson("Nouvelle installation", 0x9B59B6, platformInfo.getPluginName(),
                "Plugin", platformInfo.getPluginName() + " " + platformInfo.getPluginVersion(), "Version Minecraft", platformInfo.getMinecraftVersion(),
                "Version Java", platformInfo.getJavaVersion(), "Adresse", platformInfo.getServerAddress(),
                "Joueurs", platformInfo.getOnlinePlayers() + "/" + platformInfo.getMaxPlayers(), "Empreinte", fingerprint);
        // The callback runs on the sender's thread after the HTTP answer. A write failure is only
        // logged and the post's result is still returned, so the install is reported again at the
        // next start.
        return sender.send(current.getInstallWebhookUrl(), json).thenApply(success -> {
            try {
                if (success) {
                    // Creates the data folder in case it does not exist yet on the first run.
                    Files.createDirectories(sentFile.getParentFile().toPath());
                    Files.writeString(sentFile.toPath(), fingerprint);
                }
            } catch (IOException exception) {
                warn("Unable to write " + sentFile + ".", exception);
            }
            return success;
        });
    }

    private String read(File sentFile) {
        try {
            // The trim means a trailing newline or extra spaces in the file do not count as a
            // different fingerprint.
            return sentFile.isFile() ? Files.readString(sentFile.toPath()).trim() : "";
        } catch (IOException exception) {
            warn("Unable to read " + sentFile + ".", exception);
            return "";
        }
    }

    private void warn(String message, Throwable error) {
        if (debugLogger.isDebugEnabled()) {
            debugLogger.warning(message, error);
        }
    }
}
