/* Stand-in for the Bukkit API (Spigot cannot be had here): only what the plugin and the stand-in server use. */
package org.bukkit.plugin;

import org.bukkit.Server;

public interface Plugin {

    String getName();

    Server getServer();

    boolean isEnabled();
}
