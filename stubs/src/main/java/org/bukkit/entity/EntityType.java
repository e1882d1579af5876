/* Stand-in for the Bukkit API of a 1.8 server: only the members that the plug-in calls. */
package org.bukkit.entity;

/** A part of the 1.8 entity types. */
public enum EntityType {
    PLAYER, VILLAGER, ZOMBIE, SKELETON, CREEPER, SPIDER, ENDERMAN, WITCH, BLAZE, SLIME, IRON_GOLEM, SNOWMAN,
    PIG, COW, SHEEP, CHICKEN, HORSE, WOLF, OCELOT, ARMOR_STAND
}
