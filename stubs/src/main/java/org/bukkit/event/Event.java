// Stand-in for the Bukkit API, not the real thing: what the server fires at the registered listeners.
// The cancelled state is kept here for every event; only a Cancellable one is treated as cancellable.
package org.bukkit.event;

public abstract class Event {
	private boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
