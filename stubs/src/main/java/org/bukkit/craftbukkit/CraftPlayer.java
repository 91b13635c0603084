// Stand-in for the Paper server (not served by any registry): the player who joins the stand-in server.
package org.bukkit.craftbukkit;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class CraftPlayer extends CraftCommandSender implements Player {
    private Location location;

    CraftPlayer(CraftServer server, String name, Location location) {
        super(server, name, false);
        this.location = location;
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public boolean teleport(Location location) {
        this.location = location;
        return true;
    }
}
