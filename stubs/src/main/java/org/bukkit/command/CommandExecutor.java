/* Stand-in for the Bukkit API of a 1.8 server: only the members that the plug-in calls. */
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
