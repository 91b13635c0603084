// Stand-in for the Paper server's API (not served by any registry): a task waiting on the scheduler.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public final class BukkitTask {
    private final Plugin owner;
    private final Runnable task;

    BukkitTask(Plugin owner, Runnable task) {
        this.owner = owner;
        this.task = task;
    }

    public Plugin getOwner() {
        return owner;
    }

    void run() {
        task.run();
    }
}
