/*
 * Handles /srnotify, which takes exactly one case-insensitive argument: test, reload or info.
 * Every reply is looked up by key in the message bundle and colour-converted before sending.
 * Senders without the admin permission get only the no-permission reply and no tab completions.
 * The test subcommand sends asynchronously and posts its reply back through the scheduler.
 */
package fr.quanovik.servernotify.command;

import fr.quanovik.servernotify.QuanoVikServerNotify;
import fr.quanovik.servernotify.common.MessageBundle;
import fr.quanovik.servernotify.util.ColorUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;

public final class SrNotifyCommand implements TabExecutor {

    private static final String PERMISSION = "quanovik.servernotify.admin";
    private final QuanoVikServerNotify plugin;

    public SrNotifyCommand(QuanoVikServerNotify plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Permission is checked before the argument count, so an unauthorised sender never sees
        // the usage text.
        if (!sender.hasPermission(PERMISSION)) {
            send(sender, "no-permission");
            // Every branch returns true, so Bukkit never prints the usage from plugin.yml on top
            // of these replies.
            return true;
        }
        if (args.length != 1) {
            send(sender, "usage");
            return true;
        }

        // A fixed locale keeps lowercasing independent of the server's default locale, such as a
        // Turkish one, so "INFO" still matches.
        String subCommand = args[0].toLowerCase(Locale.ENGLISH);
        if ("test".equals(subCommand)) {
            runTestCommand(sender);
            return true;
        }
        if ("reload".equals(subCommand)) {
            plugin.reloadPlugin();
            send(sender, "reload-success");
            return true;
        }
        if ("info".equals(subCommand)) {
            sendInfo(sender);
            return true;
        }

        send(sender, "usage");
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Completions are offered only while the first argument is being typed.
        if (!sender.hasPermission(PERMISSION) || args.length != 1) {
            return Collections.emptyList();
        }
        List<String> completions = new ArrayList<String>();
        addCompletion(completions, "test", args[0]);
        addCompletion(completions, "reload", args[0]);
        addCompletion(completions, "info", args[0]);
        return completions;
    }

    private void runTestCommand(final CommandSender sender) {
        if (!plugin.getNotificationService().isClientWebhookConfigured()) {
            send(sender, "webhook-not-configured");
            return;
        }
        // The reply is wrapped in runTask so it is sent from the server's main thread, whichever
        // thread completes the future. Boolean.TRUE.equals treats a null result as a failure.
        plugin.getNotificationService().sendTestNotification().thenAccept(success -> plugin.getServer().getScheduler().runTask(plugin, new Runnable() {
            @Override
            public void run() {
                send(sender, Boolean.TRUE.equals(success) ? "test-sent" : "test-failed");
            }
        }));
    }

    private void sendInfo(CommandSender sender) {
        // Each key fills a "{key}" placeholder in the info lines. For example,
        // "{essentials_status}" becomes the detected or absent text.
        Map<String, String> replacements = new HashMap<String, String>();
        replacements.put("client_webhook_status", plugin.getNotificationService().isClientWebhookConfigured() ? "configuré" : "non configuré");
        replacements.put("quanovik_webhook_status", plugin.getConfigManager().getQuanoVikSettings().isEnabled() ? "activé" : "désactivé");
        replacements.put("placeholderapi_status", plugin.getPlaceholderHook().isAvailable() ? "détecté" : "absent");
        replacements.put("essentials_status", plugin.getEssentialsHook().isAvailable() ? "détecté" : "absent");

        MessageBundle messages = plugin.getConfigManager().getMessages();
        for (String line : messages.infoLines()) {
            sender.sendMessage(ColorUtil.color(applyReplacements(line, replacements)));
        }
    }

    private void send(CommandSender sender, String key) {
        sender.sendMessage(ColorUtil.color(plugin.getConfigManager().getMessages().prefixed(key)));
    }

    /**
     * Each entry is a plain literal replace. Placeholders with no entry stay in the line as
     * written.
     */
    private String applyReplacements(String value, Map<String, String> replacements) {
        String result = value;
        for (Map.Entry<String, String> entry : replacements.entrySet()) {
            result = result.replace("{" + entry.getKey() + "}", entry.getValue());
        }
        return result;
    }

    private void addCompletion(List<String> completions, String value, String currentInput) {
        // Prefix match against the lowercased input. For example, "RE" becomes "re" and matches
        // reload, while an empty argument matches all three subcommands.
        if (value.startsWith(currentInput.toLowerCase(Locale.ENGLISH))) {
            completions.add(value);
        }
    }
}
