/*
 * Plugin entry point: on enable it writes the default config.yml, loads message strings through
 * Messages and registers Listeners. It also runs the fly command, whose argument count picks the
 * action. With no argument it toggles the sender's flight, and a single name toggles another
 * player's. reload re-reads config.yml, and speed with a value, or with a name and a value, sets
 * fly speed. Every action skips players whose world is in Disabled Worlds, and replies carry the
 * prefix when prefix.enable is true.
 */
package ru.obrelia.fly;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	PluginManager pm = getServer().getPluginManager();
	
	public FileConfiguration config = getConfig();
	
	final Logger logger = Logger.getLogger("Minecraft");
	Main plugin = this;
	/**
	 * The fields used through this reference are static on Messages; it is null until
	 * registerMessages runs, and onCommand reads it with no null checks.
	 */
	Messages msgs;
	List<String> worlds;
	
@Override
public void onEnable() {
	
	registerConfig();
	registerMessages();
	registerEvents();
	
	logger.log(Level.INFO, String.format("LiteFly Enabled! Plugin made special for ExampleCraft Server!", getDescription().getName(), getDescription().getVersion()));
}

@Override
public void onDisable() {
	logger.log(Level.INFO, String.format("LiteFly Disabled!", getDescription().getName(), getDescription().getVersion()));
}

private void registerMessages() {
	// The constructor sets Messages' static plugin reference, which setup needs to locate the data
	// folder, so it must come first; loadMessages then reads from the configuration setup
	// prepared.
	msgs = new Messages(this);
	msgs.setup();
	msgs.loadMessages();
	logger.info("[LiteFly] Messages loaded!");
}

private void registerConfig() {
	// Adds keys from the bundled config.yml that the server copy lacks, and saveConfig writes the
	// merged result to disk.
	config.options().copyDefaults(true);
	saveConfig();
	logger.info("[LiteFly] Config loaded!");
}

public void registerEvents() {
	pm.registerEvents(new Listeners(plugin), this);
	logger.info("[LiteFly] Events loaded!");
}

@Override
public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] arg) {
	Player p = null;
	// Read afresh on each command, so list changes loaded by reload apply at once.
	worlds = getConfig().getStringList("Disabled Worlds");
	if (sender instanceof Player) p = (Player) sender;
		if (cmd.getName().equalsIgnoreCase("fly")) {
			if (arg.length == 0) {
				if (p != null) {
					if (!worlds.contains(p.getWorld().getName())) {
					if (p.hasPermission("litefly.fly")) {
						// The toggle keys on allowFlight, not on whether the player is airborne:
						// turning on only grants the ability and the player takes off themselves.
						// Without litefly.fly nothing happens and no reply is sent.
						if (p.getAllowFlight()) {
							p.setAllowFlight(false);
							p.setFlying(false);
							if (msgs.flyOffb) {
								if (msgs.prefixb) {
									p.sendMessage(msgs.prefix + msgs.flyOff);
								} else { 
									p.sendMessage(msgs.flyOff);
								}
							}
						} else {
							p.setAllowFlight(true);
							if (msgs.flyOnb) {
								if (msgs.prefixb) {
									p.sendMessage(msgs.prefix + msgs.flyOn);
								} else {
									p.sendMessage(msgs.flyOn);
								}
							}
						}
						}
				} else {
					p.sendMessage(msgs.disabledworld);
				}					
				} else {
					sender.sendMessage("§cOnly for players!");
				}
		}
			// Any single argument other than reload is taken as a player name. The target's world
			// decides the Disabled Worlds check. The sender is always told the result, while the
			// target is told only when the matching enable flag is set.
			if (arg.length == 1 && !(arg[0].equals("reload"))) {
				if (getServer().getPlayer(arg[0]) != null) {
					Player target = getServer().getPlayer(arg[0]);
					String targetname = getServer().getPlayer(arg[0]).getName();
					if (!worlds.contains(target.getWorld().getName())) {
					if (sender.hasPermission("litefly.flyothers")) {
						if (target.getAllowFlight()) {
							target.setAllowFlight(false);
							target.setFlying(false);
							if (msgs.prefixb) {
								sender.sendMessage(msgs.prefix + msgs.pflyOff.replace("%target%", targetname));
							} else {
								sender.sendMessage(msgs.pflyOff.replace("%target%", targetname));
							}
							if (msgs.flyOffb) {
								if (msgs.prefixb) {
									target.sendMessage(msgs.prefix + msgs.flyOff);
								} else {
									target.sendMessage(msgs.flyOff);
								}
							}
						} else {
							target.setAllowFlight(true);
							if (msgs.prefixb) {
								sender.sendMessage(msgs.prefix + msgs.pflyOn.replace("%target%", targetname));
							} else {
								sender.sendMessage(msgs.pflyOn.replace("%target%", targetname));
							}
							if (msgs.flyOnb) {
								if (msgs.prefixb) {
									target.sendMessage(msgs.prefix + msgs.flyOn);
								} else {
									target.sendMessage(msgs.flyOn);
								}
							}
						}
						}
				} else {
					sender.sendMessage(msgs.pdisabledworld);
				}
				} else {
					sender.sendMessage(msgs.pNotFound);
				}
		}
			// Only config.yml is re-read; the message strings loaded at enable stay as they were,
			// and a sender without litefly.reload gets no reply.
			if (arg.length == 1 && (arg[0].equals("reload"))) {
				if (sender.hasPermission("litefly.reload")) {
					reloadConfig();
					sender.sendMessage(msgs.prefix + "Configuration of LiteFly reloaded!");
				}
			}
			if (arg.length == 2 && (arg[0].equals("speed"))) {
				if (sender.hasPermission("litefly.speed")) {
					if (p != null) {
						if (!worlds.contains(p.getWorld().getName())) {
						String prefixspeedset = msgs.prefix + msgs.speedSet;
						String speedset = msgs.speedSet;
						String speed = arg[1];
						// The three onlyInFly checks are exclusive. With it true, speed is set
						// only for a player with allowFlight, and others get onlyWhileFlying. With
						// it false, speed is set with no flight check.
						if (getConfig().getBoolean("Settings.changeFlySpeed.onlyInFly") && p.getAllowFlight()) {
						if (parseSpeed(arg[1]) >= 0 && parseSpeed(arg[1]) <= 10) {
							// Values 0 to 10 map to Bukkit's fly speed in tenths, so 7 becomes
							// 0.7F and 10 the maximum 1.0F. parseSpeed has already accepted the
							// text, so parseInt cannot throw here.
							p.setFlySpeed(Integer.parseInt(arg[1]) / 10.0F);
							if (msgs.prefixb) {
								p.sendMessage(prefixspeedset.replaceAll("%speed%", speed));
							} else {
								p.sendMessage(speedset.replaceAll("%speed%", speed));
							}
							} else {
								if (msgs.prefixb) {
									p.sendMessage(msgs.prefix + msgs.invalidUsage);
								} else {
									p.sendMessage(msgs.invalidUsage);
								}
							}
						}
						if (getConfig().getBoolean("Settings.changeFlySpeed.onlyInFly") && !p.getAllowFlight()) {
							if (msgs.prefixb) {
								p.sendMessage(msgs.prefix + msgs.onlyWhileFlying);
							} else {
								p.sendMessage(msgs.onlyWhileFlying);
							}
						}
						if (!getConfig().getBoolean("Settings.changeFlySpeed.onlyInFly")) {
							if (parseSpeed(arg[1]) >= 0 && parseSpeed(arg[1]) <= 10) {
								p.setFlySpeed(Integer.parseInt(arg[1]) / 10.0F);
								if (msgs.prefixb) {
									p.sendMessage(prefixspeedset.replaceAll("%speed%", speed));
								} else {
									p.sendMessage(speedset.replaceAll("%speed%", speed));
								}
								} else {
									p.sendMessage(msgs.invalidUsage);
								}
							}
						} else {
							p.sendMessage(msgs.disabledworld);
						}
					} else {
						sender.sendMessage("§cOnly for players!");
					}
				}
			}
			// Same rules as the self form, but the target's allowFlight and world decide, and
			// pNotInFly goes to the sender. On success both are told: the target gets the plain
			// speed message and the sender speedSetToForPlayer with %speed% and %target% filled
			// in.
			if (arg.length == 3 && (arg[0].equals("speed"))) {
				if (sender.hasPermission("litefly.speedothers")) {
					if (getServer().getPlayer(arg[1]) != null) {
						Player target = getServer().getPlayer(arg[1]);
						String targetname = getServer().getPlayer(arg[1]).getName();
						if (!worlds.contains(target.getWorld().getName())) {
						String speed = arg[2];
						String prefixspeedset = msgs.prefix + msgs.speedSet;
						String speedset = msgs.speedSet;
						String prefixspeedsetfp = msgs.prefix + msgs.speedSetp.replace("%speed%", speed);
						String speedsetfp = msgs.speedSetp.replace("%speed%", speed);
						if (getConfig().getBoolean("Settings.changeFlySpeed.onlyInFly") && target.getAllowFlight()) {
						if (parseSpeed(arg[2]) >= 0 && parseSpeed(arg[2]) <= 10) {							
							target.setFlySpeed(Integer.parseInt(arg[2]) / 10.0F);
							if (msgs.prefixb) {
								target.sendMessage(prefixspeedset.replace("%speed%", speed));
								sender.sendMessage(prefixspeedsetfp.replace("%target%", targetname));
							} else {
								target.sendMessage(speedset.replaceAll("%speed%", speed));
								sender.sendMessage(speedsetfp.replace("%target%", targetname));
							}
							} else {
								if (msgs.prefixb) {
									sender.sendMessage(msgs.prefix + msgs.invalidUsage);
								} else {
									sender.sendMessage(msgs.invalidUsage);
								}
							}
						}
						if (getConfig().getBoolean("Settings.changeFlySpeed.onlyInFly") && !target.getAllowFlight()) {
							if (msgs.prefixb) {
								sender.sendMessage(msgs.prefix + msgs.pNotInFly);
							} else {
								sender.sendMessage(msgs.pNotInFly);
							}
						}
						if (!getConfig().getBoolean("Settings.changeFlySpeed.onlyInFly")) {
							if (parseSpeed(arg[2]) >= 0 && parseSpeed(arg[2]) <= 10) {
								target.setFlySpeed(Integer.parseInt(arg[2]) / 10.0F);
								if (msgs.prefixb) {
									target.sendMessage(prefixspeedset.replace("%speed%", speed));
									sender.sendMessage(prefixspeedsetfp.replace("%target%", targetname));
								} else {
									target.sendMessage(speedset.replaceAll("%speed%", speed));
									sender.sendMessage(speedsetfp.replace("%target%", targetname));
								}	
							} else {
								sender.sendMessage(msgs.invalidUsage);
							
							}
						} 
						} else {
							sender.sendMessage(msgs.pdisabledworld);
						}
					} else {
						sender.sendMessage(msgs.pNotFound);
					}
				}
			}
		}
			return true;
		} 			

// A speed that is not a whole number, or is out of int range, counts as -1, so the 0 to 10 checks
// answer it with invalid usage.
private int parseSpeed(String speed) {
	try {
		return Integer.parseInt(speed);
	} catch (NumberFormatException e) {
		return -1;
	}
}
		
}
