/*
 * Answers the shared PlatformInfo queries for a Fabric server: it reads live values from the
 * MinecraftServer passed to the constructor, returns fixed name and version strings, and turns the
 * stored data-directory Path into a File on each call.
 */
package fr.quanovik.servernotify.fabric;

import fr.quanovik.servernotify.common.PlatformInfo;

import java.io.File;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

public final class FabricPlatformInfo implements PlatformInfo {

    private final MinecraftServer server;
    private final Path dataDirectory;

    public FabricPlatformInfo(MinecraftServer server, Path dataDirectory) {
        this.server = server;
        this.dataDirectory = dataDirectory;
    }

    /**
     * Fixed name. It matches the logger name and the config folder name used by the mod.
     */
    @Override
    public String getPluginName() {
        return "Sr_Plugin_ServerNotify";
    }

    /**
     * Fixed version string. FabricServerNotifyMod also puts it in the webhook user agent.
     */
    @Override
    public String getPluginVersion() {
        return "1.8.9";
    }

    @Override
    public String getMinecraftVersion() {
        return server.method_3827();
    }

    @Override
    public String getJavaVersion() {
        // Falls back to "unknown" when the java.version system property is not set.
        return System.getProperty("java.version", "unknown");
    }

    @Override
    public String getServerAddress() {
        String ip = server.method_3819();
        if (ip == null || ip.trim().isEmpty()) {
            ip = "0.0.0.0";
        }
        return ip + ":" + server.method_3756();
    }

    @Override
    public int getOnlinePlayers() {
        return server.method_3788();
    }

    @Override
    public int getMaxPlayers() {
        return server.method_3802();
    }

    @Override
    public File getDataDirectory() {
        return dataDirectory.toFile();
    }
}
