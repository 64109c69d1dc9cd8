// Stand-in for a Minecraft server and its Bukkit API, not the real thing: it loads plug-in jars, enables
// them, and turns each line typed on standard input into a command or a player's action (see the README).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	final Map<String, Player> players = new LinkedHashMap<>();
	// Kept by name, so that a permission may be granted before the player joins.
	private final Map<String, Set<String>> permissions = new HashMap<>();
	private final PluginManager pluginManager = new PluginManager();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final File pluginsFolder;
	private final PrintStream out;
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			out.println("[CONSOLE] " + message);
		}

		public boolean hasPermission(String name) {
			return true;
		}
	};

	public Server(File pluginsFolder, PrintStream out) {
		this.pluginsFolder = pluginsFolder;
		this.out = out;
		// Each new server replaces the last here; Bukkit refuses to set its server twice.
		Bukkit.server = this;
	}

	/** Loads each plug-in jar named, then carries out the typed lines until "stop" or the end of input. */
	public static void main(String[] args) throws IOException {
		Server server = new Server(new File("plugins"), System.out);
		for (String jar : args) {
			try {
				server.load(new File(jar));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			server.run(line);
		}
		server.stop();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/**
	 * Exact name only; Bukkit's getPlayer also matches the start of a name, ignoring case.
	 */
	public Player getPlayer(String name) {
		return players.get(name);
	}

	/** Loads a plug-in from its jar or classes folder and enables it. */
	public void load(File jar) throws Exception {
		JavaPlugin plugin = JavaPlugin.load(this, jar, pluginsFolder);
		plugins.add(plugin);
		plugin.onEnable();
	}

	public void stop() {
		for (JavaPlugin plugin : plugins) {
			plugin.onDisable();
		}
	}

	/** Carries out one typed line; an exception is printed and the server goes on. */
	public void run(String line) {
		String[] words = line.trim().split("\\s+");
		try {
			switch (words[0]) {
			case "join" -> {
				players.put(words[1], new Player(words[1], new World(words.length > 2 ? words[2] : "world"), permissions(words[1]), out));
				pluginManager.callEvent(new PlayerJoinEvent(player(words[1])));
			}
			case "perm" -> permissions(words[1]).add(words[2]);
			case "gamemode" -> player(words[1]).setGameMode(GameMode.valueOf(words[2]));
			case "jump" -> {
				if (player(words[1]).getAllowFlight()) {
					player(words[1]).setFlying(true);
				}
			}
			case "world" -> {
				player(words[1]).world = new World(words[2]);
				pluginManager.callEvent(new PlayerChangedWorldEvent(player(words[1])));
			}
			case "hit" -> fire(words[0], new EntityDamageByEntityEvent(player(words[1]), player(words[2])));
			case "break" -> fire(words[0], new BlockBreakEvent(player(words[1])));
			case "place" -> fire(words[0], new BlockPlaceEvent(player(words[1])));
			case "drop" -> fire(words[0], new PlayerDropItemEvent(player(words[1])));
			case "state" -> {
				Player p = player(words[1]);
				out.println(p.getName() + ": allow-flight=" + p.getAllowFlight() + " flying=" + p.isFlying() + " speed=" + p.getFlySpeed()
						+ " world=" + p.getWorld().getName() + " gamemode=" + p.getGameMode());
			}
			case "as" -> command(player(words[1]), Arrays.copyOfRange(words, 2, words.length));
			default -> command(console, words);
			}
		} catch (Exception e) {
			e.printStackTrace(out);
		}
	}

	private Player player(String name) {
		if (!players.containsKey(name)) {
			throw new IllegalArgumentException(name + " is not online");
		}
		return players.get(name);
	}

	private Set<String> permissions(String name) {
		return permissions.computeIfAbsent(name, key -> new HashSet<>());
	}

	private void fire(String action, Event event) throws ReflectiveOperationException {
		pluginManager.callEvent(event);
		out.println(action + (event.isCancelled() ? " cancelled" : " allowed"));
	}

	/** Hands "/name args" to the plug-in whose plugin.yml declares the command; false shows its usage. */
	private void command(CommandSender sender, String[] words) {
		String name = words[0].replaceFirst("^/", "");
		for (JavaPlugin plugin : plugins) {
			if (plugin.getDescription().getCommands().containsKey(name)) {
				if (!plugin.onCommand(sender, new Command(name), name, Arrays.copyOfRange(words, 1, words.length))) {
					// Usage is sent as written, or "null" if absent; Bukkit puts the label in
					// place of <command> and sends nothing when empty.
					sender.sendMessage(String.valueOf(((Map<?, ?>) plugin.getDescription().getCommands().get(name)).get("usage")));
				}
				return;
			}
		}
		out.println("Unknown command: " + name);
	}
}
