// Stand-in for the Bukkit API, not the real thing: handlers are called from the lowest to the highest.
package org.bukkit.event;

public enum EventPriority {
	LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
