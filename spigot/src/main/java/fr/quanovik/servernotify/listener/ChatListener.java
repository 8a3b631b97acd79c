package fr.quanovik.servernotify.listener;

import fr.quanovik.servernotify.QuanoVikServerNotify;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * Forwards chat messages. The event comes off the main thread; the sender only queues the post.
 */
public final class ChatListener implements Listener {
    private final QuanoVikServerNotify plugin;

    public ChatListener(QuanoVikServerNotify plugin) {
        this.plugin = plugin;
    }

    /** A message that another plugin cancelled was never shown, so it is not reported. */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        plugin.getNotificationService().sendPlayerChat(
                plugin.getNotifyPlayerName(event.getPlayer()),
                event.getPlayer().getUniqueId().toString(),
                plugin.getPlayerAddress(event.getPlayer()),
                event.getMessage()
        );
    }
}
