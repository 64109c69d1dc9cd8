// Stand-in for the Bukkit API, not the real thing.
package org.bukkit.entity;

import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Entity extends CommandSender {
	World getWorld();
}
