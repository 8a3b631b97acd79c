/* Stand-in for the Bukkit API (Spigot cannot be had here): only what the plugin and the stand-in server use. */
package org.bukkit.command;

public interface CommandExecutor {

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
