/* Stand-in for the Bukkit API (Spigot cannot be had here): only what the plugin and the stand-in server use. */
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerJoinEvent extends PlayerEvent {

    public PlayerJoinEvent(Player player) {
        super(player);
    }
}
