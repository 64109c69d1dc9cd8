// Stand-in for the Bukkit API, not the real thing: a plug-in's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class PluginDescriptionFile {
	private final FileConfiguration yaml;

	/**
	 * Unlike Bukkit, which throws InvalidDescriptionException when name, version or main is
	 * missing or invalid, this stub checks nothing; a missing key makes the getters below return
	 * null.
	 */
	public PluginDescriptionFile(InputStream stream) {
		yaml = YamlConfiguration.loadConfiguration(stream);
	}

	public String getName() {
		return yaml.getString("name");
	}

	public String getVersion() {
		return yaml.getString("version");
	}

	public String getMain() {
		return yaml.getString("main");
	}

	public Map<?, ?> getCommands() {
		return yaml.get("commands") instanceof Map<?, ?> commands ? commands : Map.of();
	}
}
