// Stand-in for the Bukkit API, not the real thing: registers the @EventHandler methods of listeners
// and calls them when the server fires an event.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private record Handler(Listener listener, Method method, EventHandler info) {
	}

	private final List<Handler> handlers = new ArrayList<>();

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		// Public methods only; Bukkit also registers a listener's private handlers.
		for (Method method : listener.getClass().getMethods()) {
			EventHandler info = method.getAnnotation(EventHandler.class);
			if (info != null) {
				handlers.add(new Handler(listener, method, info));
			}
		}
		handlers.sort(Comparator.comparing((Handler handler) -> handler.info().priority()));
	}

	/** Calls each handler of the event's type in priority order; one with ignoreCancelled skips a cancelled event. */
	public void callEvent(Event event) throws ReflectiveOperationException {
		for (Handler handler : handlers) {
			if (handler.method().getParameterTypes()[0].isInstance(event)
					&& !(handler.info().ignoreCancelled() && event instanceof Cancellable cancellable && cancellable.isCancelled())) {
				handler.method().invoke(handler.listener(), event);
			}
		}
	}
}
