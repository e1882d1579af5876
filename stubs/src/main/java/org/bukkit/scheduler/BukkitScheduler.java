/* Stand-in for the Bukkit API of a 1.8 server: only the members that the plug-in calls. */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;

/** Runs the tasks of the stand-in server, one tick at a time. */
public class BukkitScheduler {
    private final List<BukkitRunnable> tasks = new ArrayList<BukkitRunnable>();

    void add(BukkitRunnable task) {
        tasks.add(task);
    }

    /** Runs each task that is due; one that throws is logged and the server goes on. */
    public void tick() {
        for (BukkitRunnable task : new ArrayList<BukkitRunnable>(tasks)) {
            if (!task.cancelled && --task.wait <= 0) {
                try {
                    task.run();
                } catch (Throwable ex) {
                    Bukkit.getLogger().log(Level.WARNING, "Task for " + task.plugin.getName()
                            + " generated an exception", ex);
                }
                if (task.period > 0)
                    task.wait = task.period;
                else
                    task.cancelled = true;
            }
            if (task.cancelled)
                tasks.remove(task);
        }
    }
}
