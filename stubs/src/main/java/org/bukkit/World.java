/* Stand-in for the Bukkit API of a 1.8 server: only the members that the plug-in calls. */
package org.bukkit;

import java.util.List;

import org.bukkit.entity.Player;

public interface World {
    String getName();

    List<Player> getPlayers();
}
