/* Stand-in for ProtocolLib: only the members that the plug-in calls; the stand-in server sends its packets. */
package com.comphenix.protocol;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/** The plug-in named ProtocolLib, which the stand-in server loads before the others. */
public class ProtocolLibrary extends JavaPlugin {
    private final ProtocolManager manager = new ProtocolManager();

    public static ProtocolManager getProtocolManager() {
        return ((ProtocolLibrary) Bukkit.getPluginManager().getPlugin("ProtocolLib")).manager;
    }
}
