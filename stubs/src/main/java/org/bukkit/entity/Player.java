// Stand-in for the Bukkit API, not the real thing: an online player; what it is sent is printed as "[name] text".
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.Set;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;

public class Player implements Entity {
	private final String name;
	private final PrintStream out;
	private final Set<String> permissions;
	public World world;
	private GameMode gameMode = GameMode.SURVIVAL;
	private boolean allowFlight;
	private boolean flying;
	private float flySpeed = 0.1F;

	public Player(String name, World world, Set<String> permissions, PrintStream out) {
		this.name = name;
		this.world = world;
		this.permissions = permissions;
		this.out = out;
	}

	public String getName() {
		return name;
	}

	public World getWorld() {
		return world;
	}

	public Location getLocation() {
		// Fixed at height 64, unlike Bukkit.
		return new Location(64);
	}

	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	public void sendMessage(String message) {
		out.println("[" + name + "] " + message);
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	public void setGameMode(GameMode mode) {
		gameMode = mode;
	}

	public boolean getAllowFlight() {
		return allowFlight;
	}

	public void setAllowFlight(boolean flight) {
		allowFlight = flight;
	}

	public boolean isFlying() {
		return flying;
	}

	/** As in Bukkit, a player who is not allowed to fly can't be made to fly. */
	public void setFlying(boolean value) {
		if (value && !allowFlight) {
			throw new IllegalArgumentException(name + " may not fly, so can not be made to fly");
		}
		flying = value;
	}

	public float getFlySpeed() {
		return flySpeed;
	}

	public void setFlySpeed(float value) {
		// Takes any value; Bukkit throws outside -1 to 1.
		flySpeed = value;
	}
}
