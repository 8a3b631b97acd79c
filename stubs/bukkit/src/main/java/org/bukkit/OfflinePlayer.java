/* Stand-in for the Bukkit API (Spigot cannot be had here): only what the plugin and the stand-in server use. */
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {

    String getName();

    UUID getUniqueId();
}
