// Stand-in for the Paper server's API (not served by any registry): runs the plug-ins' tasks on the next tick.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public final class BukkitScheduler {
    private final List<BukkitTask> pending = new ArrayList<>();

    /**
     * Paper refuses disabled plug-ins; this stub doesn't.
     */
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        BukkitTask scheduled = new BukkitTask(plugin, task);
        pending.add(scheduled);
        return scheduled;
    }

    public void cancelTasks(Plugin plugin) {
        pending.removeIf(task -> task.getOwner() == plugin);
    }

    // One server tick: runs every task scheduled before it.
    public void mainThreadHeartbeat() {
        List<BukkitTask> due = new ArrayList<>(pending);
        pending.clear();
        due.forEach(BukkitTask::run);
    }
}
