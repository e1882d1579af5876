/* Stand-in for the Bukkit API of a 1.8 server: only the members that the plug-in calls. */
package org.bukkit;

/** A part of the 1.8 sounds. */
public enum Sound {
    CLICK, CHEST_OPEN, CHEST_CLOSE, DOOR_OPEN, ITEM_PICKUP, LEVEL_UP, ORB_PICKUP, NOTE_PLING, NOTE_BASS,
    NOTE_PIANO, NOTE_STICKS, NOTE_SNARE_DRUM, SUCCESSFUL_HIT, VILLAGER_YES, VILLAGER_NO, ANVIL_USE, PORTAL_TRAVEL
}
