/* Stand-in for the Bukkit API of a 1.8 server: only the members that the plug-in calls. */
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.plugin.Plugin;

public interface Player extends LivingEntity, CommandSender {
    UUID getUniqueId();

    boolean performCommand(String command);

    Inventory getInventory();

    InventoryView openInventory(Inventory inventory);

    void closeInventory();

    void playSound(Location location, Sound sound, float volume, float pitch);

    void sendPluginMessage(Plugin source, String channel, byte[] message);
}
