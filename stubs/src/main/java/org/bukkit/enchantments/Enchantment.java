/* Stand-in for the Bukkit API of a 1.8 server: only the members that the plug-in calls. */
package org.bukkit.enchantments;

import java.util.Arrays;
import java.util.List;

public class Enchantment {
    private static final List<String> NAMES = Arrays.asList("PROTECTION_ENVIRONMENTAL", "PROTECTION_FIRE",
            "PROTECTION_FALL", "PROTECTION_EXPLOSIONS", "PROTECTION_PROJECTILE", "OXYGEN", "WATER_WORKER", "THORNS",
            "DEPTH_STRIDER", "DAMAGE_ALL", "DAMAGE_UNDEAD", "DAMAGE_ARTHROPODS", "KNOCKBACK", "FIRE_ASPECT",
            "LOOT_BONUS_MOBS", "DIG_SPEED", "SILK_TOUCH", "DURABILITY", "LOOT_BONUS_BLOCKS", "ARROW_DAMAGE",
            "ARROW_KNOCKBACK", "ARROW_FIRE", "ARROW_INFINITE", "LUCK", "LURE");
    private final String name;

    private Enchantment(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Null for a name that no 1.8 enchantment has. */
    public static Enchantment getByName(String name) {
        return NAMES.contains(name) ? new Enchantment(name) : null;
    }
}
