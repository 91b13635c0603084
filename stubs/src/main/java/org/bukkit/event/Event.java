// Stand-in for the Paper server's API (not served by any registry): something that happened on the server.
package org.bukkit.event;

public abstract class Event {
}
