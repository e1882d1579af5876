/* Stand-in for the Bukkit API of a 1.8 server: only the members that the plug-in calls. */
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event implements Cancellable {
    private final InventoryView view;
    private final int rawSlot;
    private final ClickType click;
    private boolean cancel;

    public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click) {
        this.view = view;
        this.rawSlot = rawSlot;
        this.click = click;
    }

    public Player getWhoClicked() {
        return view.getPlayer();
    }

    public InventoryView getView() {
        return view;
    }

    public Inventory getInventory() {
        return view.getTopInventory();
    }

    public int getRawSlot() {
        return rawSlot;
    }

    /** The slot within the clicked inventory: the top one first, then the player's own. */
    public int getSlot() {
        int top = view.getTopInventory().getSize();
        // For a bottom slot this stub only subtracts the top size, so raw 54 under a 27-slot chest
        // gives 27; Bukkit reorders the player's slots and gives hotbar slot 0.
        return rawSlot < top ? rawSlot : rawSlot - top;
    }

    public ItemStack getCurrentItem() {
        int top = view.getTopInventory().getSize();
        if (rawSlot < 0)
            return null;
        return (rawSlot < top ? view.getTopInventory() : view.getBottomInventory()).getItem(getSlot());
    }

    public ClickType getClick() {
        return click;
    }

    public boolean isCancelled() {
        return cancel;
    }

    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }
}
