/*
 * Answers PlatformInfo from the plugin's Bukkit server and plugin description. It holds nothing
 * but the plugin and reads each value on every call, so figures such as the online player count
 * are current when a notification is built.
 */
package fr.quanovik.servernotify;

import fr.quanovik.servernotify.common.PlatformInfo;

import java.io.File;

/**
 * What the notifications say about a Spigot server, read at each use.
 */
public final class SpigotPlatformInfo implements PlatformInfo {

    private final QuanoVikServerNotify plugin;

    public SpigotPlatformInfo(QuanoVikServerNotify plugin) {
        this.plugin = plugin;
    }

    @Override
    public String getPluginName() {
        return plugin.getName();
    }

    @Override
    public String getPluginVersion() {
        return plugin.getDescription().getVersion();
    }

    @Override
    public String getMinecraftVersion() {
        return plugin.getServer().getBukkitVersion();
    }

    @Override
    public String getJavaVersion() {
        // "unknown" is used only when the property is absent.
        return System.getProperty("java.version", "unknown");
    }

    /** An empty server-ip means every interface, shown as 0.0.0.0 as on Fabric. */
    @Override
    public String getServerAddress() {
        String ip = plugin.getServer().getIp();
        return (ip == null || ip.trim().isEmpty() ? "0.0.0.0" : ip) + ":" + plugin.getServer().getPort();
    }

    @Override
    public int getOnlinePlayers() {
        return plugin.getServer().getOnlinePlayers().size();
    }

    @Override
    public int getMaxPlayers() {
        return plugin.getServer().getMaxPlayers();
    }

    @Override
    public File getDataDirectory() {
        return plugin.getDataFolder();
    }
}
