/*
 * Defers each player teleport to a main-thread scheduler task on the next tick, and cancels every
 * pending task of the plugin at once.
 */
package net.jalrivel.farlands;

import org.bukkit.Location;
import org.bukkit.entity.Player;

final class SchedulerAdapter {
	private final JalriVelFarlandsPlugin plugin;

	SchedulerAdapter(JalriVelFarlandsPlugin plugin) {
		this.plugin = plugin;
	}

	void teleport(Player player, Location location) {
		plugin.getServer().getScheduler().runTask(plugin, () -> player.teleport(location));
	}

	void cancelAll() {
		plugin.getServer().getScheduler().cancelTasks(plugin);
	}
}
