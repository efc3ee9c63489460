/* Stand-in for the server: enables plug-ins and passes events to their @EventHandler methods. */
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    private final Set<JavaPlugin> enabled = new HashSet<>();
    private final List<Handler> handlers = new ArrayList<>();

    public void enablePlugin(JavaPlugin plugin) {
        enabled.add(plugin);
        plugin.onEnable();
    }

    public void disablePlugin(JavaPlugin plugin) {
        enabled.remove(plugin);
        // Unlike Bukkit, which also calls the plug-in's onDisable, this stub only drops the
        // plug-in's handlers.
        handlers.removeIf(handler -> handler.plugin == plugin);
    }

    public boolean isPluginEnabled(JavaPlugin plugin) {
        return enabled.contains(plugin);
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                method.setAccessible(true);
                handlers.add(new Handler(plugin, listener, method));
            }
        }
        handlers.sort(Comparator.comparing(handler -> handler.method.getAnnotation(EventHandler.class).priority()));
    }

    public void callEvent(Object event) {
        for (Handler handler : handlers) {
            if (handler.method.getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method.invoke(handler.listener, event);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    // A handler's exception stops the dispatch here, unlike Bukkit, which logs it
                    // and goes on to the next handler.
                    throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName(), e);
                }
            }
        }
    }

    private static final class Handler {
        private final JavaPlugin plugin;
        private final Listener listener;
        private final Method method;

        private Handler(JavaPlugin plugin, Listener listener, Method method) {
            this.plugin = plugin;
            this.listener = listener;
            this.method = method;
        }
    }
}
