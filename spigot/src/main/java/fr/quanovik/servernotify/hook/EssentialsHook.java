/*
 * Reads a player's Essentials nickname through reflection, so the plugin needs Essentials neither
 * to compile nor to run. refresh finds the plugin and resolves its getUser method once.
 * getDisplayName calls it for each player and falls back to the account name when the plugin is
 * absent, a reflective call fails, no user is returned, or the nickname is blank.
 */
package fr.quanovik.servernotify.hook;

import fr.quanovik.servernotify.QuanoVikServerNotify;

import java.lang.reflect.Method;
import java.util.logging.Level;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public final class EssentialsHook {

    private final QuanoVikServerNotify plugin;
    private Plugin essentialsPlugin;
    private boolean available;
    private Method getUserMethod;
    private Method getNicknameMethod;
    /**
     * Records which getUser overload was found, so the invoke call passes a name or a Player to
     * match it.
     */
    private boolean lookupUserByName;

    public EssentialsHook(QuanoVikServerNotify plugin) {
        this.plugin = plugin;
        refresh();
    }

    public void refresh() {
        essentialsPlugin = plugin.getServer().getPluginManager().getPlugin("Essentials");
        // An installed but disabled Essentials is treated as absent.
        available = essentialsPlugin != null && essentialsPlugin.isEnabled();
        // The cached methods are cleared so that each refresh resolves them again against the
        // plugin instance it just looked up.
        getUserMethod = null;
        getNicknameMethod = null;
        lookupUserByName = false;
        if (!available) {
            return;
        }
        try {
            try {
                // The Player overload is tried first and the String overload second. If neither
                // exists, the inner NoSuchMethodException reaches the outer catch and the hook is
                // marked unavailable.
                getUserMethod = essentialsPlugin.getClass().getMethod("getUser", Player.class);
            } catch (NoSuchMethodException ignored) {
                getUserMethod = essentialsPlugin.getClass().getMethod("getUser", String.class);
                lookupUserByName = true;
            }
        } catch (ReflectiveOperationException exception) {
            available = false;
            if (plugin.isDebugEnabled()) {
                plugin.getLogger().log(Level.WARNING, "Essentials was detected but could not be hooked.", exception);
            }
        }
    }

    public boolean isAvailable() {
        return available;
    }

    public String getDisplayName(Player player) {
        if (!available || getUserMethod == null) {
            return player.getName();
        }
        try {
            Object user = lookupUserByName ? getUserMethod.invoke(essentialsPlugin, player.getName()) : getUserMethod.invoke(essentialsPlugin, player);
            if (user == null) {
                return player.getName();
            }
            if (getNicknameMethod == null) {
                // getNickname is resolved lazily from the first user object's runtime class and
                // then cached until the next refresh.
                getNicknameMethod = user.getClass().getMethod("getNickname");
            }
            Object nickname = getNicknameMethod.invoke(user);
            // A nickname that is not a String, or is empty or whitespace only, falls through to
            // the account name.
            if (nickname instanceof String && !((String) nickname).trim().isEmpty()) {
                return (String) nickname;
            }
        } catch (ReflectiveOperationException exception) {
            if (plugin.isDebugEnabled()) {
                plugin.getLogger().log(Level.WARNING, "Unable to read Essentials nickname.", exception);
            }
        }
        return player.getName();
    }
}
