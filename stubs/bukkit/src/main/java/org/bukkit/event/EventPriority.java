/* Stand-in for the Bukkit API (Spigot cannot be had here): only what the plugin and the stand-in server use. */
package org.bukkit.event;

/** Handlers run from LOWEST to MONITOR. */
public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
