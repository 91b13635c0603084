/*
 * Bukkit entry point: enabling checks the server's API version, loads FarlandsConfig, installs the
 * bridge on all loaded worlds and on later ones, and binds both command names to one handler.
 * Disabling cancels scheduled work.
 */
package net.jalrivel.farlands;

import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

public final class JalriVelFarlandsPlugin extends JavaPlugin {
	private FarlandsBridge bridge;
	private SchedulerAdapter scheduler;

	@Override
	public void onEnable() {
		VersionSupport.Requirement version = VersionSupport.check(getServer().getBukkitVersion());
		// An unsupported version disables the plugin before any config, bridge or scheduler is
		// created.
		if (!version.supported()) {
			getLogger().severe("Unsupported Bukkit API version: " + getServer().getBukkitVersion());
			getLogger().severe("Supported versions: 1.21.x, 26.1.x, and 26.2.x.");
			getServer().getPluginManager().disablePlugin(this);
			return;
		}

		saveDefaultConfig();
        FarlandsConfig.load(getConfig());
		bridge = new FarlandsBridge(this);
		scheduler = new SchedulerAdapter(this);
		// Registered before the loop so worlds that load afterwards are also installed.
		getServer().getPluginManager().registerEvents(new WorldLoadListener(bridge), this);
        for (World world : getServer().getWorlds()) {
            bridge.install(world);
        }

		FarlandsCommand command = new FarlandsCommand(this, scheduler);
		getCommand("uf").setExecutor(command);
		getCommand("uf").setTabCompleter(command);
		getCommand("unstablefarland").setExecutor(command);
		getCommand("unstablefarland").setTabCompleter(command);

        getLogger().info("JalriVel Farlands enabled for " + version.family()
            + " (StartX: " + FarlandsConfig.getStartX() + ").");
	}

    public void reloadPluginConfig() {
        reloadConfig();
        FarlandsConfig.load(getConfig());
        for (World world : getServer().getWorlds()) {
            bridge.install(world);
        }
    }

	@Override
	public void onDisable() {
		// scheduler stays null when enabling stopped at the version check.
		if (scheduler != null) {
			scheduler.cancelAll();
		}
		getLogger().info("JalriVel Farlands disabled.");
	}
}
