package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerEvent;

/** Stand-in for the Paper 1.21 server API (not Paper itself): calls the listeners of an event. */
public class PluginManager {
    private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(Map.entry(listener, method));
            }
        }
    }

    /** Calls each @EventHandler method whose parameter takes this event. */
    public void callEvent(PlayerEvent event) {
        for (Map.Entry<Listener, Method> handler : handlers) {
            if (handler.getValue().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.getValue().invoke(handler.getKey(), event);
                } catch (ReflectiveOperationException e) {
                    // A failing handler stops the dispatch and throws, unlike Bukkit, which logs
                    // the error and goes on to the other listeners.
                    throw new IllegalStateException("Could not pass event to " + handler.getKey(), e);
                }
            }
        }
    }
}
