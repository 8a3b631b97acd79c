/*
 * Starts and stops the whole plugin. On enable it loads the YAML settings, detects PlaceholderAPI
 * and Essentials, and builds one webhook sender that both the client notification service and the
 * install notification service share. It then wires the command, the listeners and a repeating TPS
 * check, which reach the services and hooks back through this instance's getters. It sends the
 * start notification and, if required, the install notification. Reload re-reads the config and
 * pushes the new settings into the existing services instead of rebuilding them.
 */
package fr.quanovik.servernotify;

import fr.quanovik.servernotify.command.SrNotifyCommand;
import fr.quanovik.servernotify.common.ClientNotificationService;
import fr.quanovik.servernotify.common.DebugLogger;
import fr.quanovik.servernotify.common.JavaWebhookSender;
import fr.quanovik.servernotify.common.ServerFingerprintService;
import fr.quanovik.servernotify.common.QuanoVikInstallWebhookService;
import fr.quanovik.servernotify.config.SpigotConfigManager;
import fr.quanovik.servernotify.hook.EssentialsHook;
import fr.quanovik.servernotify.hook.PlaceholderHook;
import fr.quanovik.servernotify.listener.ChatListener;
import fr.quanovik.servernotify.listener.PlayerListener;
import fr.quanovik.servernotify.listener.PunishmentListener;
import fr.quanovik.servernotify.task.TpsMonitorTask;

import java.net.InetSocketAddress;
import java.util.logging.Level;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class QuanoVikServerNotify extends JavaPlugin {

    private SpigotConfigManager configManager;
    private PlaceholderHook placeholderHook;
    private EssentialsHook essentialsHook;
    private JavaWebhookSender webhookSender;
    private ClientNotificationService notificationService;
    private QuanoVikInstallWebhookService quanoVikWebhookService;
    private TpsMonitorTask tpsMonitorTask;

    @Override
    public void onEnable() {
        // Config has to load first, because every service, the TPS monitor and the debug flag used
        // by the hooks read settings from it.
        this.configManager = new SpigotConfigManager(this);
        this.configManager.loadAll();
        this.placeholderHook = new PlaceholderHook(this);
        this.essentialsHook = new EssentialsHook(this);
        // The debug flag is read live through isDebugEnabled, not copied. A reload that toggles
        // debug therefore takes effect in the services without rebuilding them.
        DebugLogger debugLogger = new DebugLogger() {
            @Override
            public boolean isDebugEnabled() {
                return QuanoVikServerNotify.this.isDebugEnabled();
            }

            @Override
            public void warning(String message, Throwable error) {
                getLogger().log(Level.WARNING, message, error);
            }
        };
        SpigotPlatformInfo platformInfo = new SpigotPlatformInfo(this);
        // A single sender is shared by both services. Its identifying string ends with the plugin
        // version from plugin.yml.
        this.webhookSender = new JavaWebhookSender(debugLogger, "Sr_Plugin_ServerNotify-Spigot/" + getDescription().getVersion());
        this.notificationService = new ClientNotificationService(webhookSender, platformInfo, configManager.getNotificationSettings());
        this.quanoVikWebhookService = new QuanoVikInstallWebhookService(webhookSender, platformInfo, new ServerFingerprintService(platformInfo, debugLogger), configManager.getQuanoVikSettings(), debugLogger);

        // Command, listeners and TPS task are registered before the start notification goes out.
        registerCommand();
        registerListeners();
        startTpsMonitor();
        notificationService.sendServerStart();
        quanoVikWebhookService.sendInstallNotificationIfRequired();
        getLogger().info("Sr_Plugin_ServerNotify active.");
    }

    @Override
    public void onDisable() {
        // The null checks cover an onEnable that stopped early, before these fields were assigned.
        // The stop notification is handed to the sender before its shutdown is called.
        stopTpsMonitor();
        if (notificationService != null) {
            notificationService.sendServerStop();
        }
        if (webhookSender != null) {
            webhookSender.shutdown();
        }
    }

    public void reloadPlugin() {
        // reloadAll creates new settings objects, so each service must be given the new instance
        // explicitly. The TPS task is rebuilt last so it picks up both the new interval and the
        // new settings object.
        configManager.reloadAll();
        notificationService.updateSettings(configManager.getNotificationSettings());
        quanoVikWebhookService.updateSettings(configManager.getQuanoVikSettings());
        placeholderHook.refresh();
        essentialsHook.refresh();
        restartTpsMonitor();
    }

    /**
     * This tolerates calls before the first loadAll has assigned the settings.
     */
    public boolean isDebugEnabled() {
        return configManager != null
                && configManager.getNotificationSettings() != null
                && configManager.getNotificationSettings().isDebug();
    }

    public SpigotConfigManager getConfigManager() {
        return configManager;
    }

    public PlaceholderHook getPlaceholderHook() {
        return placeholderHook;
    }

    public EssentialsHook getEssentialsHook() {
        return essentialsHook;
    }

    public ClientNotificationService getNotificationService() {
        return notificationService;
    }

    public String getNotifyPlayerName(Player player) {
        // Essentials supplies the nickname or the plain account name. PlaceholderAPI then expands
        // placeholders in that string, and each stage returns its input unchanged when its plugin
        // is absent.
        return placeholderHook.apply(player, essentialsHook.getDisplayName(player));
    }

    public String getPlayerAddress(Player player) {
        InetSocketAddress address = player.getAddress();
        // If the socket address or its resolved InetAddress is null, a fixed fallback text is
        // returned instead of throwing.
        return address == null || address.getAddress() == null ? "Inconnue" : address.getAddress().getHostAddress();
    }

    private void registerCommand() {
        PluginCommand command = getCommand("srnotify");
        // getCommand returns null when plugin.yml does not declare the command. The plugin keeps
        // running without an executor and only logs a warning.
        if (command == null) {
            getLogger().warning("Command srnotify is missing from plugin.yml.");
            return;
        }
        SrNotifyCommand executor = new SrNotifyCommand(this);
        command.setExecutor(executor);
        command.setTabCompleter(executor);
    }

    private void registerListeners() {
        getServer().getPluginManager().registerEvents(new PlayerListener(this), this);
        getServer().getPluginManager().registerEvents(new ChatListener(this), this);
        getServer().getPluginManager().registerEvents(new PunishmentListener(this), this);
    }

    private void restartTpsMonitor() {
        stopTpsMonitor();
        startTpsMonitor();
    }

    private void startTpsMonitor() {
        // When the low-tps notification is disabled, no task is created and tpsMonitorTask stays
        // null.
        if (!configManager.getNotificationSettings().isNotificationEnabled("low-tps")) {
            return;
        }
        tpsMonitorTask = new TpsMonitorTask(notificationService, configManager.getNotificationSettings());
        // Converts seconds to ticks at 20 per second, with a floor of 20 ticks. For example, 30 s
        // gives 600 ticks, while 0 or a negative value gives 20. The first run waits the same
        // period.
        long period = Math.max(20L, configManager.getNotificationSettings().getTpsCheckIntervalSeconds() * 20L);
        tpsMonitorTask.runTaskTimer(this, period, period);
    }

    private void stopTpsMonitor() {
        if (tpsMonitorTask != null) {
            tpsMonitorTask.cancel();
            // Clearing the field makes a second stop do nothing, and lets the next start create a
            // new task.
            tpsMonitorTask = null;
        }
    }
}
