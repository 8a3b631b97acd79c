/*
 * Expands PlaceholderAPI placeholders through reflection. refresh detects the plugin and resolves
 * the static setPlaceholders method once, preferring the Player overload and falling back to the
 * OfflinePlayer overload. apply invokes the resolved method and returns the input text unchanged
 * when the hook is unavailable, the text is null or the call fails.
 */
package fr.quanovik.servernotify.hook;

import fr.quanovik.servernotify.QuanoVikServerNotify;

import java.lang.reflect.Method;
import java.util.logging.Level;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public final class PlaceholderHook {

    private final QuanoVikServerNotify plugin;
    private boolean available;
    private Method setPlaceholdersMethod;

    public PlaceholderHook(QuanoVikServerNotify plugin) {
        this.plugin = plugin;
        refresh();
    }

    public void refresh() {
        Plugin placeholderPlugin = plugin.getServer().getPluginManager().getPlugin("PlaceholderAPI");
        available = placeholderPlugin != null && placeholderPlugin.isEnabled();
        setPlaceholdersMethod = null;
        if (!available) {
            return;
        }
        try {
            // A missing class throws ClassNotFoundException, which is a
            // ReflectiveOperationException, so the catch below disables the hook.
            Class<?> placeholderApiClass = Class.forName("me.clip.placeholderapi.PlaceholderAPI");
            try {
                setPlaceholdersMethod = placeholderApiClass.getMethod("setPlaceholders", Player.class, String.class);
            } catch (NoSuchMethodException ignored) {
                setPlaceholdersMethod = placeholderApiClass.getMethod("setPlaceholders", OfflinePlayer.class, String.class);
            }
        } catch (ReflectiveOperationException exception) {
            available = false;
            if (plugin.isDebugEnabled()) {
                plugin.getLogger().log(Level.WARNING, "PlaceholderAPI was detected but could not be hooked.", exception);
            }
        }
    }

    public boolean isAvailable() {
        return available;
    }

    public String apply(Player player, String text) {
        // Null text is returned as null without calling PlaceholderAPI.
        if (!available || setPlaceholdersMethod == null || text == null) {
            return text;
        }
        try {
            // The receiver is null because the method is static. A Player argument fits either
            // overload, since Player extends OfflinePlayer.
            return (String) setPlaceholdersMethod.invoke(null, player, text);
        } catch (ReflectiveOperationException exception) {
            if (plugin.isDebugEnabled()) {
                plugin.getLogger().log(Level.WARNING, "Unable to apply PlaceholderAPI placeholders.", exception);
            }
            return text;
        }
    }
}
