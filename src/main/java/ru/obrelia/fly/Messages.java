/*
 * Loads messages.yml from the plugin's data folder, attaches the jar's copy as defaults and writes
 * any missing keys back to disk. It then caches each message as a static string with & turned into
 * § for colour codes. setup must run after the constructor has set the static plugin reference,
 * and loadMessages after setup, since it reads the configuration setup created.
 */
package ru.obrelia.fly;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Messages {
	
	static FileConfiguration MessagesConfig;
	static File messagesFile;
	static Main plugin;
	public Messages(Main pl) {
		plugin = pl;
	}
	public static void setup() {
		messagesFile = new File(plugin.getDataFolder(), "messages.yml");
		// A missing file yields an empty configuration rather than an error, so on a first run
		// every value comes from the bundled defaults.
		MessagesConfig = YamlConfiguration.loadConfiguration(messagesFile);
		// Attaches the messages.yml bundled in the jar as defaults.
		loadMessagesDefaults();
		getMessagesConfig().options().copyDefaults(true);
		saveMessagesConfig();
	}
	
	public static void loadMessagesDefaults() {
		InputStream defaultsStream = plugin.getResource("messages.yml");
		// Without a bundled resource no defaults are attached, and only keys present in the file
		// itself are found.
		if (defaultsStream != null) {
			YamlConfiguration defaults = YamlConfiguration.loadConfiguration(defaultsStream);
			MessagesConfig.setDefaults(defaults);
		}
	}
	
	public static void saveMessagesConfig() {
		try {
			// A failed write is only printed; the in-memory configuration is still used.
			MessagesConfig.save(messagesFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static FileConfiguration getMessagesConfig() {
		return MessagesConfig;
	}
	
	static String prefix;
	static Boolean prefixb;
	static String flyOn;
	static Boolean flyOnb;
	static String flyOff;
	static Boolean flyOffb;
	static String pflyOn;
	static Boolean pflyOnb;
	static String pflyOff;
	static Boolean pflyOffb;
	static String disabledworld;
	static String pdisabledworld;
	static String invalidUsage;
	static String pNotFound;
	static String onlyWhileFlying;
	static String speedSet;
	static String speedSetp;
	static String pNotInFly;
	
	/**
	 * getString falls back to the bundled default for absent keys. A key missing from both returns
	 * null, and the replace call then throws, aborting the load. Missing boolean keys read as
	 * false, which turns that message or the prefix off.
	 */
	public static void loadMessages() {
		FileConfiguration msgs = getMessagesConfig();
		prefix = msgs.getString("prefix.prefix").replace("&", "§");
		prefixb = msgs.getBoolean("prefix.enable");
		flyOn = msgs.getString("flyOn.message").replace("&", "§");
		flyOff = msgs.getString("flyOff.message").replace("&", "§");
		flyOnb = msgs.getBoolean("flyOn.enable");
		flyOffb = msgs.getBoolean("flyOff.enable");
		pflyOn = msgs.getString("playerFlyOn").replace("&", "§");
		pflyOff = msgs.getString("playerFlyOff").replace("&", "§");
		disabledworld = msgs.getString("disabledWorld").replace("&", "§");
		pdisabledworld = msgs.getString("playerInDisabledWorld").replace("&", "§");
		pNotFound = msgs.getString("playerNotFound").replace("&", "§");
		invalidUsage = msgs.getString("speed.invalidUsage").replace("&", "§");
		onlyWhileFlying = msgs.getString("speed.onlyWhileFlying").replace("&", "§");
		speedSet = msgs.getString("speed.speedSetTo").replace("&", "§");
		speedSetp = msgs.getString("speed.speedSetToForPlayer").replace("&", "§");
		pNotInFly = msgs.getString("speed.playerNotInFly").replace("&", "§");
	}

}
