/* Stand-in for the Bukkit API of a 1.8 server: only the members that the plug-in calls. */
package org.bukkit.event;

/** The stand-in's plugin manager finds handlers itself, so this list holds nothing. */
public class HandlerList {
}
