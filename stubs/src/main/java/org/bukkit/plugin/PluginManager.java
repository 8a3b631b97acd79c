// Stand-in for the Bukkit API.
package org.bukkit.plugin;

import java.lang.reflect.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.logging.*;

import org.bukkit.event.*;

/** Knows the loaded plugins and hands each event to the @EventHandler methods that take it. */
public final class PluginManager {

    private record Handler(Listener listener, Method method, EventHandler options) {
    }

    private final Map<String, Plugin> plugins = new ConcurrentHashMap<>();
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    public void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    /**
     * The plugin argument is ignored here, whereas Bukkit ties each handler to its plugin and
     * drops them when that plugin is disabled.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler options = method.getAnnotation(EventHandler.class);
            if (options != null) {
                handlers.add(new Handler(listener, method, options));
            }
        }
        handlers.sort(Comparator.comparing(handler -> handler.options().priority()));
    }

    public void callEvent(Event event) {
        for (Handler handler : handlers) {
            try {
                if (handler.method().getParameterTypes()[0].isInstance(event)) {
                    handler.method().invoke(handler.listener(), event);
                }
            } catch (IllegalAccessException | InvocationTargetException exception) {
                Logger.getLogger("Server").log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName(), exception);
            }
        }
    }
}
