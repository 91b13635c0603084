/*
 * Installs the bridge on each world as it finishes loading; MONITOR priority makes this handler
 * run after lower-priority handlers of the event.
 */
package net.jalrivel.farlands;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.world.WorldLoadEvent;

final class WorldLoadListener implements Listener {
	private final FarlandsBridge bridge;

	WorldLoadListener(FarlandsBridge bridge) {
		this.bridge = bridge;
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onWorldLoad(WorldLoadEvent event) {
		bridge.install(event.getWorld());
	}
}
