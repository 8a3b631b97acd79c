package fr.quanovik.servernotify.common;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/**
 * Identifies one server install by a SHA-256 of its data folder and address: the same across
 * restarts, different for two servers on one machine.
 */
public final class ServerFingerprintService {

    private final PlatformInfo platformInfo;
    private final DebugLogger debugLogger;

    public ServerFingerprintService(PlatformInfo platformInfo, DebugLogger debugLogger) {
        this.platformInfo = platformInfo;
        this.debugLogger = debugLogger;
    }

    public String getFingerprint() {
        File folder = platformInfo.getDataDirectory();
        String path = folder.getAbsolutePath();
        try {
            path = folder.getCanonicalPath();
        } catch (IOException exception) {
            if (debugLogger.isDebugEnabled()) {
                debugLogger.warning("Unable to resolve " + folder + ", using its absolute path.", exception);
            }
        }
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256")
                    .digest((path + "|" + platformInfo.getServerAddress()).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException exception) {
            // Every Java runtime has SHA-256.
            throw new IllegalStateException(exception);
        }
    }
}
