// Stand-in for the Paper server's API (not served by any registry): the server a plug-in runs in.
package org.bukkit;

import java.util.List;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    String getBukkitVersion();

    PluginManager getPluginManager();

    List<World> getWorlds();

    BukkitScheduler getScheduler();

    PluginCommand getPluginCommand(String name);
}
