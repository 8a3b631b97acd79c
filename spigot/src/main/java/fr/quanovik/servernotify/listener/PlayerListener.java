/*
 * Forwards player join, quit and death events to the plugin's notification service as
 * notifications. Each handler passes the plugin-formatted player name, the player's UUID as a
 * string and the address from the plugin; deaths also pass the death message.
 */
package fr.quanovik.servernotify.listener;

import fr.quanovik.servernotify.QuanoVikServerNotify;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public final class PlayerListener implements Listener {
    private final QuanoVikServerNotify plugin;

    public PlayerListener(QuanoVikServerNotify plugin) {
        this.plugin = plugin;
    }

    /**
     * MONITOR priority runs this handler after every other priority, so it reports the event in
     * its final state; cancelled events are not filtered out here.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoin(PlayerJoinEvent event) {
        plugin.getNotificationService().sendPlayerJoin(
                plugin.getNotifyPlayerName(event.getPlayer()),
                event.getPlayer().getUniqueId().toString(),
                plugin.getPlayerAddress(event.getPlayer())
        );
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent event) {
        plugin.getNotificationService().sendPlayerQuit(
                plugin.getNotifyPlayerName(event.getPlayer()),
                event.getPlayer().getUniqueId().toString(),
                plugin.getPlayerAddress(event.getPlayer())
        );
    }

    /**
     * In a PlayerDeathEvent the player is returned by getEntity(), so that call takes the place of
     * getPlayer() used by the other handlers.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerDeath(PlayerDeathEvent event) {
        plugin.getNotificationService().sendPlayerDeath(
                plugin.getNotifyPlayerName(event.getEntity()),
                event.getEntity().getUniqueId().toString(),
                plugin.getPlayerAddress(event.getEntity()),
                event.getDeathMessage()
        );
    }
}
