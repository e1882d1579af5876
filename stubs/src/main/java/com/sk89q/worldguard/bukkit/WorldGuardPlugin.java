/* Stand-in for WorldGuard: only the members that the plug-in calls, with cuboid regions. */
package com.sk89q.worldguard.bukkit;

import java.util.HashMap;
import java.util.Map;

import com.sk89q.worldguard.protection.managers.RegionManager;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

/** The plug-in named WorldGuard, which the stand-in server loads before the others. */
public class WorldGuardPlugin extends JavaPlugin {
    private final Map<String, RegionManager> managers = new HashMap<String, RegionManager>();

    public static WorldGuardPlugin inst() {
        return (WorldGuardPlugin) Bukkit.getPluginManager().getPlugin("WorldGuard");
    }

    public RegionManager getRegionManager(World world) {
        if (!managers.containsKey(world.getName()))
            managers.put(world.getName(), new RegionManager());
        return managers.get(world.getName());
    }
}
