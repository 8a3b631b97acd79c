/*
 * Connects the mod's notifications to the Fabric server. At initialization it only registers the
 * /srnotify and /sn commands and the event listeners; the config manager, the webhook sender and
 * the services are built once the server has started, so each listener and command checks those
 * fields for null first. Player join, quit, chat, death and kick, ban-like commands, server start
 * and stop, and low tick rates are forwarded to ClientNotificationService. The install webhook is
 * sent at start if required. The static notifyKick and notifyCommand reach the running object
 * through the shared instance field.
 */
package fr.quanovik.servernotify.fabric;

import com.mojang.brigadier.CommandDispatcher;

import fr.quanovik.servernotify.common.ClientNotificationService;
import fr.quanovik.servernotify.common.DebugLogger;
import fr.quanovik.servernotify.common.JavaWebhookSender;
import fr.quanovik.servernotify.common.NotificationSettings;
import fr.quanovik.servernotify.common.ServerFingerprintService;
import fr.quanovik.servernotify.common.QuanoVikInstallWebhookService;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11560;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class FabricServerNotifyMod implements ModInitializer {

    private static final Logger LOGGER = Logger.getLogger("Sr_Plugin_ServerNotify");
    /**
     * Set in onInitialize so the static notify methods can reach this object's services; it is
     * null before that.
     */
    private static FabricServerNotifyMod instance;

    private FabricConfigManager configManager;
    private JavaWebhookSender webhookSender;
    private ClientNotificationService notificationService;
    private QuanoVikInstallWebhookService quanoVikWebhookService;
    private MinecraftServer server;
    /**
     * Start of the current tick-counting window, in epoch millis. A value of 0 means no window is
     * open, as after the low-tps alert was turned off.
     */
    private long tpsWindowStartedAt;
    /**
     * Time of the last low-tps alert. Starting at 0 lets the first alert pass the cooldown check.
     */
    private long lastTpsAlertAt;
    private int ticksInWindow;

    @Override
    public void onInitialize() {
        // Assigned before registering, so the static entry points can find this object as soon as
        // events fire.
        instance = this;
        registerCommands();
        registerEvents();
    }

    /**
     * Does nothing before the server has started, while notificationService is still null. A null
     * reason is sent as N/A.
     */
    public static void notifyKick(class_3222 player, class_2561 reason) {
        if (instance == null || instance.notificationService == null || player == null) {
            return;
        }
        instance.notificationService.sendPlayerKick(
                instance.playerName(player),
                player.method_5845(),
                instance.playerAddress(player),
                reason == null ? "N/A" : reason.getString()
        );
    }

    public static void notifyCommand(class_2168 source, String command) {
        if (instance == null || instance.notificationService == null) {
            return;
        }
        // Every command passes through here, but only ban-like labels lead to a notification.
        instance.handlePotentialBanCommand(source, command);
    }

    private void start(MinecraftServer server) {
        this.server = server;

        Path configPath = FabricLoader.getInstance()
                .getConfigDir()
                .resolve("Sr_Plugin_ServerNotify");

        configManager = new FabricConfigManager(configPath, LOGGER);
        // The config is loaded before any service is built, because each constructor below takes
        // settings read from the config manager.
        configManager.loadAll();

        DebugLogger debugLogger = new DebugLogger() {
            @Override
            public boolean isDebugEnabled() {
                // Reads the current settings on each call, so toggling debug and reloading takes
                // effect without rebuilding the logger.
                return configManager != null && configManager.getNotificationSettings().isDebug();
            }

            @Override
            public void warning(String message, Throwable throwable) {
                LOGGER.log(Level.WARNING, message, throwable);
            }
        };

        FabricPlatformInfo platformInfo = new FabricPlatformInfo(server, configPath);
        // Both services share this one sender, so stop shuts it down only after the stop
        // notification has been handed to it.
        webhookSender = new JavaWebhookSender(debugLogger, "Sr_Plugin_ServerNotify-Fabric/" + platformInfo.getPluginVersion());
        notificationService = new ClientNotificationService(
                webhookSender,
                platformInfo,
                configManager.getNotificationSettings()
        );
        quanoVikWebhookService = new QuanoVikInstallWebhookService(
                webhookSender,
                platformInfo,
                new ServerFingerprintService(platformInfo, debugLogger),
                configManager.getQuanoVikSettings(),
                debugLogger
        );

        // Opens the first tick window at start, so the first TPS sample does not include the time
        // before the server started.
        tpsWindowStartedAt = System.currentTimeMillis();
        ticksInWindow = 0;

        notificationService.sendServerStart();
        quanoVikWebhookService.sendInstallNotificationIfRequired();
    }

    private void stop() {
        if (notificationService != null) {
            // The stop notification is sent before the sender is shut down. Reversing the order
            // would hand it to a sender that has already been shut down.
            notificationService.sendServerStop();
        }
        if (webhookSender != null) {
            webhookSender.shutdown();
        }
    }

    private void reload() {
        // The services keep the settings objects they were given, so after reloadAll replaces
        // those objects each service must be handed the new ones.
        configManager.reloadAll();
        notificationService.updateSettings(configManager.getNotificationSettings());
        quanoVikWebhookService.updateSettings(configManager.getQuanoVikSettings());
    }

    private void registerEvents() {
        // start needs the running server, so the services are built on SERVER_STARTED rather than
        // in onInitialize.
        ServerLifecycleEvents.SERVER_STARTED.register(this::start);
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> stop());

        ServerPlayConnectionEvents.JOIN.register((handler, packetSender, server) -> {
            class_3222 player = handler.field_14140;
            if (notificationService != null) {
                notificationService.sendPlayerJoin(playerName(player), player.method_5845(), playerAddress(player));
            }
        });

        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            class_3222 player = handler.field_14140;
            if (notificationService != null) {
                notificationService.sendPlayerQuit(playerName(player), player.method_5845(), playerAddress(player));
            }
        });

        ServerMessageEvents.CHAT_MESSAGE.register((message, sender, params) -> {
            if (notificationService != null) {
                notificationService.sendPlayerChat(
                        playerName(sender),
                        sender.method_5845(),
                        playerAddress(sender),
                        message.method_46291().getString()
                );
            }
        });

        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            // Deaths of any other entity are ignored. The text sent is what the damage source's
            // method_5506 returns for this player.
            if (!(entity instanceof class_3222) || notificationService == null) {
                return;
            }

            class_3222 player = (class_3222) entity;
            notificationService.sendPlayerDeath(
                    playerName(player),
                    player.method_5845(),
                    playerAddress(player),
                    source.method_5506(player).getString()
            );
        });

        ServerTickEvents.END_SERVER_TICK.register(this::tickTpsMonitor);
    }

    private void registerCommands() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            // The same command tree is registered under both labels.
            registerCommand(dispatcher, "srnotify");
            registerCommand(dispatcher, "sn");
        });
    }

    private void registerCommand(CommandDispatcher<class_2168> dispatcher, String label) {
        dispatcher.register(class_2170.method_9247(label)
                .requires(this::canUseCommand)
                .then(class_2170.method_9247("test")
                        .executes(context -> {
                            runTest(context.getSource());
                            return 1;
                        }))
                .then(class_2170.method_9247("reload")
                        .executes(context -> {
                            // Before the server has started there is nothing to reload, so the
                            // command does nothing but still returns 1 to the dispatcher.
                            if (configManager != null) {
                                reload();
                                sendFeedback(context.getSource(), configManager.getMessages().prefixed("reload-success"));
                            }
                            return 1;
                        }))
                .then(class_2170.method_9247("info")
                        .executes(context -> {
                            sendInfo(context.getSource());
                            return 1;
                        })));
    }

    private void runTest(class_2168 source) {
        if (notificationService == null || configManager == null) {
            return;
        }

        // Without a configured client webhook, the test is refused with a message instead of being
        // sent.
        if (!notificationService.isClientWebhookConfigured()) {
            sendFeedback(source, configManager.getMessages().prefixed("webhook-not-configured"));
            return;
        }

        // The result arrives through a future, possibly on another thread, so the feedback is
        // passed to server.execute. Any result other than Boolean.TRUE, including null, counts as
        // a failure.
        notificationService.sendTestNotification().thenAccept(success -> {
            if (server != null) {
                server.execute(() -> sendFeedback(
                        source,
                        configManager.getMessages().prefixed(Boolean.TRUE.equals(success) ? "test-sent" : "test-failed")
                ));
            }
        });
    }

    private boolean canUseCommand(class_2168 source) {
        // Sources for which method_43737 is false are always allowed. Otherwise the source must
        // have a player, and that player must pass the method_14569 check on the server's
        // method_3760 object.
        if (!source.method_43737()) {
            return true;
        }

        class_3222 player = source.method_44023();
        return player != null && source.method_9211().method_3760().method_14569(new class_11560(player.method_7334()));
    }

    private void sendInfo(class_2168 source) {
        if (configManager == null) {
            return;
        }

        // The status words are French, to match the message files. They fill
        // {client_webhook_status} and {quanovik_webhook_status} in the info lines.
        Map<String, String> replacements = new HashMap<>();
        replacements.put("client_webhook_status",
                notificationService != null && notificationService.isClientWebhookConfigured()
                        ? "configuré"
                        : "non configuré");
        replacements.put("quanovik_webhook_status",
                configManager.getQuanoVikSettings().isEnabled()
                        ? "activé"
                        : "désactivé");

        // Each info line goes out as its own feedback message after its placeholders are filled.
        for (String line : configManager.getMessages().infoLines()) {
            sendFeedback(source, replace(line, replacements));
        }
    }

    private void tickTpsMonitor(MinecraftServer server) {
        if (notificationService == null || configManager == null) {
            return;
        }

        NotificationSettings settings = configManager.getNotificationSettings();
        // Turning the alert off drops the open window, so re-enabling it starts a fresh one.
        if (!settings.isNotificationEnabled("low-tps")) {
            tpsWindowStartedAt = 0L;
            ticksInWindow = 0;
            return;
        }

        long now = System.currentTimeMillis();
        // Covers a window start that was never set or was reset while the alert was off, so the
        // first elapsed value does not span that time.
        if (tpsWindowStartedAt <= 0L) {
            tpsWindowStartedAt = now;
        }

        ticksInWindow++;

        long elapsed = now - tpsWindowStartedAt;
        // The check interval in seconds sets the window length, and ticks are counted until at
        // least that much time has passed.
        long intervalMillis = settings.getTpsCheckIntervalSeconds() * 1000L;
        if (elapsed < intervalMillis) {
            return;
        }

        // Example: 80 ticks over 5000 ms gives 80 * 1000 / 5000 = 16.0 TPS. The result is capped
        // at 20, and Math.max keeps an elapsed time of zero from dividing by zero.
        double currentTps = Math.min(20.0D, (ticksInWindow * 1000.0D) / Math.max(1L, elapsed));
        // Each window is measured on its own, and the counters restart whether or not an alert
        // follows.
        ticksInWindow = 0;
        tpsWindowStartedAt = now;

        // An alert needs the rate at or below the threshold, so a TPS exactly equal to it still
        // alerts.
        if (currentTps > settings.getTpsThreshold()) {
            return;
        }

        long cooldownMillis = settings.getTpsCooldownSeconds() * 1000L;
        // Within the cooldown after the last alert, low samples are dropped without a notice; the
        // window has already been reset above.
        if ((now - lastTpsAlertAt) < cooldownMillis) {
            return;
        }

        lastTpsAlertAt = now;
        notificationService.sendLowTps(currentTps, settings.getTpsThreshold());
    }

    private void handlePotentialBanCommand(class_2168 source, String rawCommand) {
        BanCommand banCommand = parseBanCommand(rawCommand);
        if (banCommand == null) {
            return;
        }

        String actor = "Console";
        // Commands from any source whose method_9228 is not a class_3222, such as the console, are
        // attributed to Console.
        if (source.method_9228() instanceof class_3222) {
            actor = playerName((class_3222) source.method_9228());
        }

        // The label sent is the normalized one, in lower case and without a namespace, not the
        // text as typed.
        notificationService.sendPlayerBan(actor, banCommand.target, banCommand.label);
    }

    private BanCommand parseBanCommand(String rawCommand) {
        if (rawCommand == null) {
            return null;
        }

        // Example: '/minecraft:ban Steve griefing' is trimmed, loses its slash and is split on
        // whitespace. Its label 'minecraft:ban' becomes 'ban', with target Steve.
        String command = rawCommand.trim();
        if (command.startsWith("/")) {
            command = command.substring(1);
        }
        if (command.isEmpty()) {
            return null;
        }

        String[] parts = command.split("\\s+");
        String label = parts[0].toLowerCase(Locale.ENGLISH);
        int namespaceIndex = label.indexOf(':');
        // A label that ends in a colon keeps the colon, so it matches none of the ban labels
        // below.
        if (namespaceIndex >= 0 && namespaceIndex + 1 < label.length()) {
            label = label.substring(namespaceIndex + 1);
        }

        if (!("ban".equals(label)
                || "tempban".equals(label)
                || "banip".equals(label)
                || "ban-ip".equals(label))) {
            return null;
        }

        // A ban label with no argument still counts, and the target is sent as Inconnue.
        return new BanCommand(label, parts.length >= 2 ? parts[1] : "Inconnue");
    }

    private String playerName(class_3222 player) {
        return player.method_5477().getString();
    }

    private String playerAddress(class_3222 player) {
        try {
            // Any exception while reading the address falls back to Inconnue, so the join, quit,
            // chat or death notification is still sent.
            return player.method_14209();
        } catch (Exception ignored) {
            return "Inconnue";
        }
    }

    private void sendFeedback(class_2168 source, String message) {
        // Messages are stripped of colour codes and sent as literal text.
        source.method_9226(() -> class_2561.method_43470(stripColorCodes(message)), false);
    }

    private String replace(String value, Map<String, String> replacements) {
        String result = value;
        for (Map.Entry<String, String> entry : replacements.entrySet()) {
            // Each {key} placeholder is replaced at every occurrence. Placeholders without an
            // entry stay as they are.
            result = result.replace("{" + entry.getKey() + "}", entry.getValue());
        }
        return result;
    }

    private String stripColorCodes(String value) {
        // Removes an ampersand followed by one format character; for example, '&aReloaded' becomes
        // 'Reloaded'. A null message becomes an empty string.
        return value == null ? "" : value.replaceAll("&[0-9a-fk-orA-FK-OR]", "");
    }

    /**
     * Holds the normalized label and the target name from a matched ban command.
     */
    private static final class BanCommand {

        private final String label;
        private final String target;

        private BanCommand(String label, String target) {
            this.label = label;
            this.target = target;
        }
    }
}
