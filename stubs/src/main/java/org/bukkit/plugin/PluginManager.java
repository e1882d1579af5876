/* Stand-in for the Bukkit API of a 1.8 server: only the members that the plug-in calls. */
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
    private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();
    private final List<Object[]> handlers = new ArrayList<Object[]>();

    /** Called by the stand-in server for each plug-in it loads. */
    public void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods())
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1) {
                method.setAccessible(true);
                handlers.add(new Object[] {listener, method});
            }
    }

    /** Each handler whose parameter takes the event gets it; one that throws is logged. */
    public void callEvent(Event event) {
        for (Object[] handler : handlers.toArray(new Object[0][])) {
            Method method = (Method) handler[1];
            if (method.getParameterTypes()[0].isInstance(event))
                try {
                    method.invoke(handler[0], event);
                } catch (InvocationTargetException | IllegalAccessException ex) {
                    Bukkit.getLogger().log(Level.SEVERE, "Could not pass event "
                            + event.getClass().getSimpleName() + " to " + handler[0].getClass().getName(),
                            ex instanceof InvocationTargetException ? ex.getCause() : ex);
                }
        }
    }
}
