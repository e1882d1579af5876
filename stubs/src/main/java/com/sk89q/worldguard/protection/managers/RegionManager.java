/* Stand-in for WorldGuard: only the members that the plug-in calls, with cuboid regions. */
package com.sk89q.worldguard.protection.managers;

import java.util.HashMap;
import java.util.Map;

import com.sk89q.worldguard.protection.regions.ProtectedRegion;

public class RegionManager {
    private final Map<String, ProtectedRegion> regions = new HashMap<String, ProtectedRegion>();

    public Map<String, ProtectedRegion> getRegions() {
        return regions;
    }

    public void addRegion(ProtectedRegion region) {
        regions.put(region.getId(), region);
    }
}
