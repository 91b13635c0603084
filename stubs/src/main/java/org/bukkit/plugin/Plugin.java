// Stand-in for the Paper server's API (not served by any registry): a plug-in as the server sees it.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

public interface Plugin {
    Logger getLogger();

    File getDataFolder();

    void onEnable();

    void onDisable();
}
