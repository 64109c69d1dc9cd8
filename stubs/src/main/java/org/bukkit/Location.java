// Stand-in for the Bukkit API, not the real thing: a position, of which only the height is kept.
package org.bukkit;

public class Location {
	private double y;

	public Location(double y) {
		this.y = y;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}
}
