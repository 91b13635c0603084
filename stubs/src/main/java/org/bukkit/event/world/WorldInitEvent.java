// Stand-in for the Paper server's API (not served by any registry): a world is initialised, before it loads.
package org.bukkit.event.world;

import org.bukkit.World;

public class WorldInitEvent extends WorldEvent {
    public WorldInitEvent(World world) {
        super(world);
    }
}
