/* Stand-in server program: a chest or a player's own inventory; a change is sent to each viewer as SET_SLOT. */
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

class StandInInventory implements Inventory {
    private final StandInServer server;
    private final String title;
    private final InventoryType type;
    private final ItemStack[] items;
    private final List<Player> viewers = new ArrayList<Player>();

    StandInInventory(StandInServer server, int size, String title, InventoryType type) {
        if (size % 9 != 0)
            throw new IllegalArgumentException("Size for custom inventory must be a multiple of 9");
        this.server = server;
        this.items = new ItemStack[size];
        this.title = title;
        this.type = type;
    }

    public int getSize() {
        return items.length;
    }

    public String getName() {
        return title;
    }

    public String getTitle() {
        return title;
    }

    public InventoryType getType() {
        return type;
    }

    public ItemStack getItem(int index) {
        return items[index];
    }

    public void setItem(int index, ItemStack item) {
        items[index] = item;
        for (Player viewer : viewers)
            server.sendSlot((StandInPlayer) viewer, ((StandInPlayer) viewer).getWindowId(), index,
                    item == null ? null : item.clone());
    }

    /**
     * Unlike Bukkit, which first tops up matching stacks and returns leftovers, this puts each
     * item whole in the first empty slot, and an item with no empty slot is not placed.
     */
    public void addItem(ItemStack... add) {
        for (ItemStack item : add)
            for (int i = 0; i < items.length; i++)
                if (items[i] == null) {
                    setItem(i, item);
                    break;
                }
    }

    public List<Player> getViewers() {
        return viewers;
    }

    /** Copies, as a packet carries them. */
    ItemStack[] getContents() {
        ItemStack[] copy = new ItemStack[items.length];
        for (int i = 0; i < items.length; i++)
            copy[i] = items[i] == null ? null : items[i].clone();
        return copy;
    }
}
