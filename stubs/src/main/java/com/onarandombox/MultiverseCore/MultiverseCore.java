/* Stand-in for the multiworld plug-in (Multiverse-Core): only the members that the plug-in calls. */
package com.onarandombox.MultiverseCore;

import java.util.HashMap;
import java.util.Map;

import com.onarandombox.MultiverseCore.api.MVWorldManager;
import com.onarandombox.MultiverseCore.api.MultiverseWorld;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

/** The plug-in named Multiverse-Core; each world's player limit is -1 (none) until set. */
public class MultiverseCore extends JavaPlugin implements MVWorldManager {
    private final Map<String, Integer> limits = new HashMap<String, Integer>();

    public MVWorldManager getMVWorldManager() {
        return this;
    }

    public void setPlayerLimit(String world, int limit) {
        limits.put(world, limit);
    }

    @Override
    public MultiverseWorld getMVWorld(final String name) {
        final World world = Bukkit.getWorld(name);
        if (world == null)
            return null;
        return new MultiverseWorld() {
            public World getCBWorld() {
                return world;
            }

            public int getPlayerLimit() {
                return limits.containsKey(name) ? limits.get(name) : -1;
            }
        };
    }
}
