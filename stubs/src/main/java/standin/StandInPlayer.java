/* Stand-in server program: a player, as the stand-in server knows one; what it is sent prints as [NAME] text. */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

class StandInPlayer implements Player {
    private final StandInServer server;
    private final String name;
    private final boolean op;
    private final Set<String> permissions;
    private final StandInInventory inventory;
    private Location location;
    private InventoryView view;
    private int windowId;
    /** The open window as the client shows it, built from the packets it was sent. */
    private ItemStack[] client;

    StandInPlayer(StandInServer server, String name, boolean op, List<String> permissions, Location location) {
        this.server = server;
        this.name = name;
        this.op = op;
        this.permissions = new HashSet<String>(permissions);
        this.location = location;
        inventory = new StandInInventory(server, 36, "container.inventory", InventoryType.PLAYER);
    }

    public String getName() {
        return name;
    }

    /** The offline-mode id: the same name always gets the same id. */
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public EntityType getType() {
        return EntityType.PLAYER;
    }

    public String getCustomName() {
        return null;
    }

    public Location getLocation() {
        return location;
    }

    void teleport(Location to) {
        location = to;
    }

    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }

    public void sendMessage(String[] messages) {
        for (String message : messages)
            sendMessage(message);
    }

    /** Granted by name, else the default that plugin.yml gives it (op when it gives none). */
    public boolean hasPermission(String permission) {
        return permissions.contains(permission) || server.permissionDefault(permission, op);
    }

    public boolean performCommand(String command) {
        return server.dispatchCommand(this, command);
    }

    public Inventory getInventory() {
        return inventory;
    }

    InventoryView getView() {
        return view;
    }

    ItemStack[] getClientItems() {
        return client;
    }

    /**
     * An open window is closed first, with its close event, as the real server does. The server's state is not
     * for other threads: an inventory opened from one throws, where a real server would race.
     */
    public InventoryView openInventory(Inventory inventory) {
        if (Thread.currentThread() != server.main)
            throw new IllegalStateException("Asynchronous inventory open");
        closeInventory();
        view = new InventoryView(this, inventory);
        inventory.getViewers().add(this);
        client = new ItemStack[inventory.getSize()];
        server.sendWindowItems(this, ++windowId, ((StandInInventory) inventory).getContents());
        return view;
    }

    public void closeInventory() {
        InventoryView old = view;
        if (old == null)
            return;
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(old));
        old.getTopInventory().getViewers().remove(this);
        if (view == old) {
            view = null;
            client = null;
        }
    }

    void receive(PacketContainer packet) {
        if (client == null || packet.getIntegers().read(0) != windowId)
            return;
        if (packet.getType() == PacketType.Play.Server.WINDOW_ITEMS)
            client = packet.getItemArrayModifier().read(0);
        else
            client[packet.getIntegers().read(1)] = packet.getItemModifier().read(0);
    }

    int getWindowId() {
        return windowId;
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        System.out.println("[" + name + "] sound " + sound + " pitch " + pitch);
    }

    /** Sent on a channel that the plug-in registered for sending; the stand-in proxy may answer. */
    public void sendPluginMessage(Plugin source, String channel, byte[] message) {
        if (Bukkit.getServer().getMessenger().isOutgoingChannelRegistered(source, channel))
            server.pluginMessage(this, channel, message);
    }
}
