// Stand-in for the Paper server's API (not served by any registry): a loaded world.
package org.bukkit;

import java.util.UUID;

public interface World {
    String getName();

    Environment getEnvironment();

    UUID getUID();

    enum Environment {
        NORMAL, NETHER, THE_END
    }
}
