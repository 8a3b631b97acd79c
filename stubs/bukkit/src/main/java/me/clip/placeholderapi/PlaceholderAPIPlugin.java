/* Stand-in for the PlaceholderAPI plugin (not served): registered so that plugins see it loaded. */
package me.clip.placeholderapi;

import org.bukkit.plugin.java.JavaPlugin;

public final class PlaceholderAPIPlugin extends JavaPlugin {
}
