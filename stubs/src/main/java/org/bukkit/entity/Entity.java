/* Stand-in for the Bukkit API of a 1.8 server: only the members that the plug-in calls. */
package org.bukkit.entity;

import org.bukkit.Location;

public interface Entity {
    EntityType getType();

    Location getLocation();
}
