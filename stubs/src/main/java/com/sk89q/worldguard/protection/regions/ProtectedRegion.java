/* Stand-in for WorldGuard: only the members that the plug-in calls, with cuboid regions. */
package com.sk89q.worldguard.protection.regions;

/** A cuboid between two corners, both included. */
public class ProtectedRegion {
    private final String id;
    private final int[] min = new int[3], max = new int[3];

    public ProtectedRegion(String id, int[] corner1, int[] corner2) {
        this.id = id;
        for (int i = 0; i < 3; i++) {
            min[i] = Math.min(corner1[i], corner2[i]);
            max[i] = Math.max(corner1[i], corner2[i]);
        }
    }

    public String getId() {
        return id;
    }

    public boolean contains(int x, int y, int z) {
        return x >= min[0] && x <= max[0] && y >= min[1] && y <= max[1] && z >= min[2] && z <= max[2];
    }
}
