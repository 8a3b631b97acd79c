package fr.quanovik.servernotify.common;

import java.io.File;

/**
 * What the messages say about the server, from the platform that runs the core.
 */
public interface PlatformInfo {

    String getPluginName();

    String getPluginVersion();

    String getMinecraftVersion();

    String getJavaVersion();

    String getServerAddress();

    int getOnlinePlayers();

    int getMaxPlayers();

    /** Where the core keeps its own files. */
    File getDataDirectory();
}
