// Stand-in for the Paper server's API (not served by any registry): the order handlers are called in, first to last.
package org.bukkit.event;

public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
