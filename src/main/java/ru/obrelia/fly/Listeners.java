/*
 * Cancels PvP hits, block breaking, block placing and item drops by flying players. It also clears
 * flight on world change and grants flight on join. Each feature is switched on by its own
 * Settings section in the plugin config. Every handler re-reads the Disabled Worlds list into the
 * shared worlds field and does nothing further when the player's current world is listed there.
 * With a section's bypassPerms flag true, holders of that action's litefly permission are exempt;
 * creative fliers are restricted only when denyForCreative is true.
 */
package ru.obrelia.fly;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerJoinEvent;

public class Listeners implements Listener {
	
	/**
	 * Source of the live config; it is read on every event, so a config reload takes effect
	 * without re-registering the listener.
	 */
	private Main plugin;
	/**
	 * Each handler assigns this before reading it, so it holds the list as of the latest event
	 * rather than a cached copy.
	 */
	List<String> worlds;
	
	public Listeners(Main pl) {
		this.plugin = pl;
	}
	
	/**
	 * Only attacks where both the damaged entity and the damager are online players are judged,
	 * which is what keeps the Player casts below valid. Projectiles and other non-player damagers
	 * fall to the outer else, and the world tested is the damager's.
	 */
	@EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
	public void onPvp(EntityDamageByEntityEvent event) {
		Entity damager = event.getDamager();
		worlds = plugin.getConfig().getStringList("Disabled Worlds");
		if (plugin.getConfig().getBoolean("Settings.blockPvPInFly.enable")) {
			if (Bukkit.getOnlinePlayers().contains(event.getEntity()) && Bukkit.getOnlinePlayers().contains(damager)) {
				if (!worlds.contains(damager.getWorld().getName())) {
					// With bypassPerms on, the two checks split on game mode: a flying creative
					// attacker is blocked only if denyForCreative is set and it lacks litefly.pvp,
					// and any other flying attacker without litefly.pvp is blocked.
					if (plugin.getConfig().getBoolean("Settings.blockPvPInFly.bypassPerms")) {
						if ((plugin.getConfig().getBoolean("Settings.blockPvPInFly.denyForCreative") && ((Player) damager).getGameMode() == GameMode.CREATIVE) && !(damager.hasPermission("litefly.pvp")) && ((Player) damager).isFlying()) {
							event.setCancelled(true);
						}
						if ((((Player) damager).isFlying()) && !(damager.hasPermission("litefly.pvp")) && ((Player) damager).getGameMode() != GameMode.CREATIVE) {
							event.setCancelled(true);
						}
					} else {
						// Same split with no permission test, so every flying non-creative
						// attacker is blocked whatever permissions it holds.
						if ((plugin.getConfig().getBoolean("Settings.blockPvPInFly.denyForCreative") && ((Player) damager).getGameMode() == GameMode.CREATIVE && ((Player) damager).isFlying())) {
							event.setCancelled(true);
						}
						if ((((Player) damager).isFlying()) && ((Player) damager).getGameMode() != GameMode.CREATIVE) {
							event.setCancelled(true);
						}
					}
				} else {
					event.setCancelled(false);
				}
			} else { 
				event.setCancelled(false);
			}
		}
	}
	
	/**
	 * Same rule as onPvp, keyed on denyBreakBlocksInFly and litefly.breakblocks and judged by the
	 * breaker's world. Example: a survival player flying, with bypassPerms true and no
	 * litefly.breakblocks, fails the first check on game mode and is cancelled by the second.
	 */
	@EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
	public void onBreak(BlockBreakEvent event) {
		worlds = plugin.getConfig().getStringList("Disabled Worlds");
		Player p = event.getPlayer();
		if (plugin.getConfig().getBoolean("Settings.denyBreakBlocksInFly.enable") && !worlds.contains(p.getWorld().getName())) {
			if (plugin.getConfig().getBoolean("Settings.denyBreakBlocksInFly.bypassPerms")) {
				if ((plugin.getConfig().getBoolean("Settings.denyBreakBlocksInFly.denyForCreative") && p.getGameMode() == GameMode.CREATIVE)  && !(p.hasPermission("litefly.breakblocks")) && p.isFlying()) {
					event.setCancelled(true);
				}
				if (p.isFlying() && !(p.hasPermission("litefly.breakblocks")) && p.getGameMode() != GameMode.CREATIVE) {
					event.setCancelled(true);
				}
			} else {
				if ((plugin.getConfig().getBoolean("Settings.denyBreakBlocksInFly.denyForCreative") && p.getGameMode() == GameMode.CREATIVE) && p.isFlying()) {
					event.setCancelled(true);
				}
				if (p.isFlying() && p.getGameMode() != GameMode.CREATIVE) {
					event.setCancelled(true);
				}
			}
		} else {
			event.setCancelled(false);
		}
	}
	
	/**
	 * Same rule for item drops, keyed on denyDropItemsInFly and litefly.dropitems.
	 */
	@EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
	public void onDrop(PlayerDropItemEvent event) {
		worlds = plugin.getConfig().getStringList("Disabled Worlds");
		Player p = event.getPlayer();
		if (plugin.getConfig().getBoolean("Settings.denyDropItemsInFly.enable") && !worlds.contains(p.getWorld().getName())) {
			if (plugin.getConfig().getBoolean("Settings.denyDropItemsInFly.bypassPerms")) {
				if ((plugin.getConfig().getBoolean("Settings.denyDropItemsInFly.denyForCreative") && p.getGameMode() == GameMode.CREATIVE) && !(p.hasPermission("litefly.dropitems")) && p.isFlying()) {
					event.setCancelled(true);
				}
				if (p.isFlying() && !(p.hasPermission("litefly.dropitems")) && p.getGameMode() != GameMode.CREATIVE) {
					event.setCancelled(true);
				}
			} else {
				if ((plugin.getConfig().getBoolean("Settings.denyDropItemsInFly.denyForCreative") && p.getGameMode() == GameMode.CREATIVE) && p.isFlying()) {
					event.setCancelled(true);
				}
				if (p.isFlying() && p.getGameMode() != GameMode.CREATIVE) {
					event.setCancelled(true);
				}
			}
		} else {
			event.setCancelled(false);
		}
	}
		
		/**
		 * Same rule for block placement, keyed on denyPlaceBlocksInFly and litefly.placeblocks.
		 */
		@EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
		public void onPlace(BlockPlaceEvent event) {
			worlds = plugin.getConfig().getStringList("Disabled Worlds");
			Player p = event.getPlayer();
			if (plugin.getConfig().getBoolean("Settings.denyPlaceBlocksInFly.enable") && !worlds.contains(p.getWorld().getName())) {
				if (plugin.getConfig().getBoolean("Settings.denyPlaceBlocksInFly.bypassPerms")) {
					if ((plugin.getConfig().getBoolean("Settings.denyPlaceBlocksInFly.denyForCreative") && p.getGameMode() == GameMode.CREATIVE) && !(p.hasPermission("litefly.placeblocks")) && p.isFlying()) {
						event.setCancelled(true);
					}
					if (p.isFlying() && !(p.hasPermission("litefly.placeblocks")) && p.getGameMode() != GameMode.CREATIVE) {
						event.setCancelled(true);
					}
				} else {
					if ((plugin.getConfig().getBoolean("Settings.denyPlaceBlocksInFly.denyForCreative") && p.getGameMode() == GameMode.CREATIVE) && p.isFlying()) {
						event.setCancelled(true);
					}
					if (p.isFlying() && p.getGameMode() != GameMode.CREATIVE) {
						event.setCancelled(true);
					}
				}
			} else {
				event.setCancelled(false);
			}
		}
	
	/**
	 * The event fires after the move, so getWorld returns the destination; only a destination
	 * outside Disabled Worlds loses flight, and creative players keep it in every case.
	 */
	@EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
	public void onWorldChange(PlayerChangedWorldEvent event) {
		worlds = plugin.getConfig().getStringList("Disabled Worlds");
		Player p = event.getPlayer();
		if (plugin.getConfig().getBoolean("Settings.removeFlyOnWorldChange.enable")) {
			if (!worlds.contains(p.getWorld().getName())) {
				if (plugin.getConfig().getBoolean("Settings.removeFlyOnWorldChange.bypassPerms")) {
					if (p.getAllowFlight() == true && p.getGameMode() != GameMode.CREATIVE && !(p.hasPermission("litefly.worldchange"))) {
						// Both flags are cleared, so the player stops flying and cannot start
						// again until something grants allowFlight.
						p.setFlying(false);
						p.setAllowFlight(false);
					}
				} else {
					if (p.getAllowFlight() && p.getGameMode() != GameMode.CREATIVE) {
						p.setFlying(false);
						p.setAllowFlight(false);
					}
				}
			}
		}
	}
		
		@EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
			public void onJoin(PlayerJoinEvent event) {
			worlds = plugin.getConfig().getStringList("Disabled Worlds");
			Player p = event.getPlayer();
			// With needPerms true only holders of litefly.fly get flight; with it false every
			// player joining an allowed world does, and players already flying are left as they
			// are.
			if (plugin.getConfig().getBoolean("Settings.flyOnJoin.enable")) {
				if (!worlds.contains(p.getWorld().getName())) {
					if (plugin.getConfig().getBoolean("Settings.flyOnJoin.needPerms")) {
						if (p.hasPermission("litefly.fly")) {
							if (p.isFlying() == false) {
							Location loc = p.getLocation();
							loc.setY(loc.getY() + 1);
							// allowFlight has to be set before setFlying(true), since Bukkit
							// refuses to make a player fly without it.
							p.setAllowFlight(true);
							p.setFlying(true);
							}
						}
					} else {
						if (p.isFlying() == false) {
							Location loc = p.getLocation();
							loc.setY(loc.getY() + 1);
							p.setAllowFlight(true);
							p.setFlying(true);
						}
					}
				}
			}
		}
}
