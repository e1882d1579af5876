/* Stand-in for the multiworld plug-in (Multiverse-Core): only the members that the plug-in calls. */
package com.onarandombox.MultiverseCore.api;

import org.bukkit.World;

public interface MultiverseWorld {
    World getCBWorld();

    int getPlayerLimit();
}
