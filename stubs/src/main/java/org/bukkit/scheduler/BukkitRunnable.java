/* Stand-in for the Bukkit API of a 1.8 server: only the members that the plug-in calls. */
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    Plugin plugin;
    long wait;
    long period;
    boolean cancelled;

    public void runTaskTimer(Plugin plugin, long delay, long period) {
        this.plugin = plugin;
        this.wait = Math.max(1, delay);
        this.period = period;
        Bukkit.getScheduler().add(this);
    }

    /** On the next tick. */
    public void runTask(Plugin plugin) {
        runTaskLater(plugin, 0);
    }

    public void runTaskLater(Plugin plugin, long delay) {
        runTaskTimer(plugin, delay, 0);
    }

    public void cancel() {
        cancelled = true;
    }
}
