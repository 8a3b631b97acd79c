/*
 * Reports kicks and ban commands through the plugin's notification service. Kicks go out directly
 * with the player's name, UUID, address and reason. Commands typed by players or the console go
 * through parseBanCommand first. Only commands it recognises as ban, tempban, banip or ban-ip
 * produce a notification, carrying the sender, the target and the normalised label.
 */
package fr.quanovik.servernotify.listener;

import fr.quanovik.servernotify.QuanoVikServerNotify;

import java.util.Locale;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.server.ServerCommandEvent;

public final class PunishmentListener implements Listener {
    private final QuanoVikServerNotify plugin;

    public PunishmentListener(QuanoVikServerNotify plugin) {
        this.plugin = plugin;
    }

    /**
     * With ignoreCancelled set, a kick cancelled by a lower-priority handler is never reported.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerKick(PlayerKickEvent event) {
        plugin.getNotificationService().sendPlayerKick(
                plugin.getNotifyPlayerName(event.getPlayer()),
                event.getPlayer().getUniqueId().toString(),
                plugin.getPlayerAddress(event.getPlayer()),
                event.getReason()
        );
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
        // The label is checked against the ban names, but the command itself is not checked for
        // success; a mistyped target or missing permission is still reported.
        BanCommand banCommand = parseBanCommand(event.getMessage());
        if (banCommand == null) {
            return;
        }
        plugin.getNotificationService().sendPlayerBan(
                plugin.getNotifyPlayerName(event.getPlayer()),
                banCommand.target,
                banCommand.label
        );
    }

    /**
     * No ignoreCancelled here, so console ban commands are reported even if another handler
     * cancelled them.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onServerCommand(ServerCommandEvent event) {
        BanCommand banCommand = parseBanCommand(event.getCommand());
        if (banCommand == null) {
            return;
        }
        // "Console" stands in for the sender name, since the console has no player name to format.
        plugin.getNotificationService().sendPlayerBan("Console", banCommand.target, banCommand.label);
    }

    /**
     * Worked example: " /Minecraft:BAN Steve 1d" is trimmed, loses one leading slash, and splits
     * into ["Minecraft:BAN", "Steve", "1d"]. That gives label "ban" and target "Steve"; any
     * further arguments are dropped. Null input, or input that is only a slash or whitespace,
     * gives null.
     */
    private BanCommand parseBanCommand(String rawCommand) {
        if (rawCommand == null) {
            return null;
        }

        String command = rawCommand.trim();
        if (command.startsWith("/")) {
            command = command.substring(1);
        }
        if (command.isEmpty()) {
            return null;
        }

        // The command is already trimmed and non-empty, so parts[0] always holds the first word.
        String[] parts = command.split("\\s+");
        String label = normalizeLabel(parts[0]);
        if (!isBanLabel(label)) {
            return null;
        }

        // A ban command with no argument is still reported, with the fixed target "Inconnue".
        String target = parts.length >= 2 ? parts[1] : "Inconnue";
        return new BanCommand(label, target);
    }

    /**
     * Only text after the first colon is kept, so "a:b:ban" becomes "b:ban" and fails the ban
     * check. A trailing colon, as in "ban:", is left in place, so that label also fails.
     */
    private String normalizeLabel(String label) {
        String normalized = label.toLowerCase(Locale.ENGLISH);
        // Strip a namespace prefix such as "minecraft:ban"
        int namespaceIndex = normalized.indexOf(':');
        if (namespaceIndex >= 0 && namespaceIndex + 1 < normalized.length()) {
            normalized = normalized.substring(namespaceIndex + 1);
        }
        return normalized;
    }

    private boolean isBanLabel(String label) {
        return "ban".equals(label)
                || "tempban".equals(label)
                || "banip".equals(label)
                || "ban-ip".equals(label);
    }

    /**
     * Holds the parsed label and target for one ban command, read directly by the event handlers.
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
