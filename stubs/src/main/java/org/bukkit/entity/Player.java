// Stand-in for the Paper server's API (not served by any registry): a player on the server.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
    World getWorld();

    Location getLocation();

    boolean teleport(Location location);
}
