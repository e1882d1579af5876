/* Stand-in for the multiworld plug-in (Multiverse-Core): only the members that the plug-in calls. */
package com.onarandombox.MultiverseCore.api;

public interface MVWorldManager {
    MultiverseWorld getMVWorld(String name);
}
