// Stand-in for the Paper server's API (not served by any registry): a holder of event handlers.
package org.bukkit.event;

public interface Listener {
}
