package fr.quanovik.servernotify.common;

import java.io.File;

/**
 * What the notifications say about the server, read from whichever platform runs the core.
 */
public interface PlatformInfo {

    String getPluginName();

    String getPluginVersion();

    String getMinecraftVersion();

    String getJavaVersion();

    String getServerAddress();

    int getOnlinePlayers();

    int getMaxPlayers();

    /** Where the core may keep its own files. */
    File getDataDirectory();
}
