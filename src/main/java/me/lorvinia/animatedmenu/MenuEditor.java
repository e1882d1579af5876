/*
 * Runs an in-game menu editor: a player browses chest screens for one AnimatedMenu, clicks a
 * field, types its new value in chat, and the edited config is saved when the editor is closed.
 * The constructor opens the main screen, onClick moves between screens or arms a chat prompt,
 * onChat writes the typed value and reopens the rebuilt screen, and onInventoryClose saves the
 * menu and reloads the plugin. All session data sits in static maps keyed by player UUID and
 * shared by every instance. A chat prompt needs the command entry set before the inventory is
 * closed, or the close would end the session.
 */
package me.lorvinia.AnimatedMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.lorvinia.AnimatedMenu.utilities.Menu;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Every piece of session data is static, so whichever instance receives an event sees sessions
 * opened through any other instance.
 */
public class MenuEditor implements Listener {

    /**
     * Which screen the player is on: the main fields, the item grid, one item's fields, its lore
     * frames, or typing a material list. LORE and MATERIAL also make chat lines accumulate instead
     * of being written at once.
     */
    private enum State {
        INVENTORY, ITEMS, ITEM, LORE, MATERIAL
    }

    /**
     * The menu each player is editing; an entry here is what makes onClick cancel clicks and act
     * on them.
     */
    private static Map<UUID, AnimatedMenu> editing = new HashMap<UUID, AnimatedMenu>();
    /**
     * The inventory to reopen after a chat prompt, replaced each time a screen is rebuilt.
     */
    private static Map<UUID, Inventory> editor = new HashMap<UUID, Inventory>();
    private static Map<UUID, String> command = new ConcurrentHashMap<UUID, String>(); // Something like
                                                                           // 'Menu-Name, Menu-Opener
                                                                           // etc'
    private static Map<UUID, State> state = new HashMap<UUID, State>();
    /**
     * Name of the item whose fields are shown, set by getItemData and used to build every item
     * config path.
     */
    private static Map<UUID, String> cItem = new HashMap<UUID, String>();
    /**
     * Lore lines typed so far for one frame, written as a list only when the player types done.
     */
    private static Map<UUID, List<String>> lore = new HashMap<UUID, List<String>>();
    /**
     * Material entries typed so far, each checked to have three colon-separated parts before it is
     * kept.
     */
    private static Map<UUID, List<String>> material = new HashMap<UUID, List<String>>();
    // Players who just clicked in the editor; their inventory close is ignored for a few ticks
    private static List<UUID> clicked = new ArrayList<UUID>();

    /**
     * The player this instance was built for; only start reads it.
     */
    private UUID id;

    /**
     * Builds an instance with no session, for use as an event listener.
     */
    public MenuEditor() {}

    /**
     * The menu must be put in editing before start runs, because getStartingInv reads its name and
     * values from that map.
     */
    public MenuEditor(Player p, AnimatedMenu menu) {
        id = p.getUniqueId();
        editing.put(p.getUniqueId(), menu);
        start();
    }

    /**
     * Resets the session to the main screen and records that screen as the one to reopen after
     * chat input.
     */
    private void start() {
        state.put(id, State.INVENTORY);
        Inventory inv = this.getStartingInv(Bukkit.getPlayer(id));
        // Opened before it is put in the editor map, so closing what was open does not end the session.
        Bukkit.getPlayer(id).openInventory(inv);
        editor.put(id, inv);
    }

    /**
     * Fields sit in slots 1 to 7 of a nine-slot view, each lore line showing the current config
     * value; onClick maps a clicked display name back to a path, so Open Sound Pitch becomes
     * Open-Sound-Pitch.
     */
    private Inventory getStartingInv(Player p) {
        String s = editing.get(p.getUniqueId()).getName();
        Inventory inv = Bukkit.createInventory(null, 9, "§9Menu editor - " + s);
        ItemStack mN = item(Material.SIGN, "&aMenu Name", value(p, "Menu-Name"));
        ItemStack mO = item(Material.STONE_BUTTON, "&aMenu Opener", value(p, "Menu-Opener"));
        ItemStack oS = item(Material.NOTE_BLOCK, "&aOpen Sound", value(p, "Open-Sound"));
        ItemStack oSP = item(Material.REDSTONE, "&aOpen Sound Pitch", value(p, "Open-Sound-Pitch"));
        ItemStack rs = item(Material.WOOD_STAIRS, "&aRows", value(p, "Rows"));
        ItemStack cmd = item(Material.COMMAND, "&aCommand", value(p, "Command"));
        ItemStack is = item(Material.CHEST, "&aItems");
        inv.setItem(1, mN);
        inv.setItem(2, mO);
        inv.setItem(3, oS);
        inv.setItem(4, oSP);
        inv.setItem(5, rs);
        inv.setItem(6, cmd);
        inv.setItem(7, is);
        return inv;
    }

    /**
     * Reads a config value as text, using an empty default, translating & colour codes only when
     * the text has one, and giving an empty string if anything throws.
     */
    @SuppressWarnings("deprecation")
    private String value(Player p, String path) {
        String s = String.valueOf(editing.get(p.getUniqueId()).get(path, "", false));
        try {
            if (!s.contains("&"))
                return s;
            return ChatColor.translateAlternateColorCodes('&', s);
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Builds a grid of the menu's rows times nine slots, e.g. 3 rows give 27 slots, copying each
     * filled slot to the same index.
     */
    private void openItemsFromMenu(Player p, String menuName) {
        Inventory inv = Bukkit.createInventory(null,
                editing.get(p.getUniqueId()).getRows() * 9, "§9Item editor - " + menuName);
        for (int i = 0; i < editing.get(p.getUniqueId()).getRows() * 9; i++) {
            if (editing.get(p.getUniqueId()).getInventory().getItem(i) != null) {
                ItemStack is = editing.get(p.getUniqueId()).getInventory().getItem(i);
                ItemMeta meta = is.getItemMeta();
                // Lore is cleared on the copied item so the grid shows items by display name,
                // which is how the ITEMS click finds the item.
                meta.setLore(null);
                is.setItemMeta(meta);
                inv.setItem(i, is);
            }
        }
        editor.put(p.getUniqueId(), inv);
        state.put(p.getUniqueId(), State.ITEMS);
        p.openInventory(inv);
    }

    /**
     * For example itemName Foo and value Slot read the path Items.Foo.Slot.
     */
    private String iValue(Player p, String itemName, String value) {
        return value(p, "Items." + itemName + "." + value);
    }

    /**
     * Records the item as current, then lays out its fields from slot 1 on, since setItems leaves
     * slot 0 empty for the leading null.
     */
    @SuppressWarnings("deprecation")
    private Inventory getItemData(Player p, AnimatedMenu menu, String itemName) {
        cItem.put(p.getUniqueId(), itemName);
        Inventory inv = Bukkit.createInventory(null, 9, "§9Item editor - " + itemName);
        ItemStack dN = item(Material.SIGN, "&aName");
        List<String> dNLore = new ArrayList<String>();
        // With Change-Name true, names are read from Name.1, Name.2 and so on until the first
        // missing index; otherwise the single Name value is shown.
        if (Boolean.parseBoolean(menu.get("Items." + itemName
                + ".Change-Name", false, false).toString())) {
            int i = 1;
            while (menu.get("Items." + itemName + ".Name." + i, null, false) != null)
                dNLore.add(iValue(p, itemName, "Name." + (i++)));
        } else
            dNLore.add(iValue(p, itemName, "Name"));
        ItemMeta dNMeta = dN.getItemMeta();
        dNMeta.setDisplayName("§aName");
        dNMeta.setLore(dNLore);
        dN.setItemMeta(dNMeta);
        ItemStack st = item(Material.WOOD_STAIRS, "&aSlot",
                iValue(p, itemName, "Slot"));
        ItemStack mt = item(Material.WORKBENCH, "&aMaterial");
        // An animated material lists Material.1, Material.2 and so on in white; otherwise one
        // Material value is shown, with stone:1:0 as its default.
        if (menu.get("Items." + itemName + ".Change-Material", null, false) != null
                && Boolean.parseBoolean(menu.get(
                        "Items." + itemName + ".Change-Material", false, true)
                        .toString())) {
            List<String> lore = new ArrayList<String>();
            int pos = 1;
            while (menu.get("Items." + itemName
                    + ".Material." + pos, null, false) != null)
                lore.add(ChatColor.WHITE
                        + menu.get("Items." + itemName + ".Material." +
                                       (pos++), "stone:1:0", true).toString());
            ItemMeta meta = mt.getItemMeta();
            meta.setLore(lore);
            mt.setItemMeta(meta);
        } else {
            ItemMeta meta = mt.getItemMeta();
            meta.setLore(
                    Arrays.asList(menu.get(
                            "Items." + itemName + ".Material", "stone:1:0", true)
                            .toString()));
            mt.setItemMeta(meta);
        }
        List<String> cmd = AnimatedMenu.list(menu.get(
                "Items." + itemName + ".Commands", new ArrayList<String>(),
                true));
        ItemStack cmds = item(Material.COMMAND, "&aCommands",
                cmd.toArray(new String[cmd.size()]));
        ItemStack fms = item(Material.PAINTING, "&aFrames",
                iValue(p, itemName, "Frames"));
        ItemStack fd = item(Material.WATCH, "&aFrame Delay",
                iValue(p, itemName, "Frame-Delay"));
        ItemStack lr = item(Material.BOOK, "&aLore");
        // Resulting order: Name 1, Slot 2, Material 3, Commands 4, Frames 5, Frame Delay 6, Lore
        // 7.
        inv = setItems(inv, null, dN, st, mt, cmds, fms, fd, lr);
        return inv;
    }

    /**
     * Collects lore frames from Lore.1 upward until an index is missing, then shows one item frame
     * per frame holding its translated lines.
     */
    public Inventory getItemLore(Player p, AnimatedMenu menu, String itemName) {
        Map<Integer, List<String>> lores = new HashMap<Integer, List<String>>();
        for (int i = 1; menu.get("Items." + itemName + ".Lore." + i, null,
                false) != null; i++)
            lores.put(
                    i,
                    (List<String>) menu.get(
                            "Items." + itemName + ".Lore." + i,
                            new ArrayList<String>(), false));
        // The view grows in steps of nine until it can hold every frame, e.g. 10 frames give 18
        // slots.
        int size = 9;
        while (size < lores.size())
            size += 9;
        Inventory inv = Bukkit.createInventory(null, size, "§9Lore editor - " + itemName);
        for (int l : lores.keySet()) {
            ItemStack is = new ItemStack(Material.ITEM_FRAME);
            ItemMeta meta = is.getItemMeta();
            meta.setDisplayName("§aLore " + l);
            List<String> lore = new ArrayList<String>();
            for (String s : lores.get(l))
                lore.add("§r"
                        + AnimatedMenuPlugin.getInstance().translateItemName(
                                menu, s));
            meta.setLore(lore);
            is.setItemMeta(meta);
            // Frame n goes in slot n minus one; its display name Lore n is parsed back into the
            // frame number by onClick.
            inv.setItem(l - 1, is);
        }
        return inv;

    }

    /**
     * Places items in order from slot 0, skipping null entries but still advancing the slot, so a
     * null leaves its slot empty.
     */
    @SuppressWarnings("deprecation")
    private Inventory setItems(Inventory inv, ItemStack... items) {
        int pos = 0;
        for (ItemStack item : items) {
            if (item != null)
                inv.setItem(pos, item);
            pos++;
        }
        return inv;
    }

    /**
     * Drops the player's session entries so a rejoin starts with no pending prompt; the menu is
     * not saved here, unlike on close.
     */
    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        Player p = e.getPlayer();
        if (editing.containsKey(p.getUniqueId()))
            editing.remove(p.getUniqueId());
        if (editor.containsKey(p.getUniqueId()))
            editor.remove(p.getUniqueId());
        if (command.containsKey(p.getUniqueId()))
            command.remove(p.getUniqueId());
        if (state.containsKey(p.getUniqueId()))
            state.remove(p.getUniqueId());
        if (cItem.containsKey(p.getUniqueId()))
            cItem.remove(p.getUniqueId());
        if (clicked.contains(p.getUniqueId()))
            clicked.remove(p.getUniqueId());
    }

    /**
     * Routes a click in an editor screen according to the player's state and, through the clicked
     * list, keeps the view switch from counting as closing the editor.
     */
    @EventHandler
    public void onClick(InventoryClickEvent e) {
        if (!(e.getWhoClicked() instanceof Player))
            return;
        if (e.getCurrentItem() == null || e.getCurrentItem().getItemMeta() == null)
            return;
        // Goes on when the title starts with the §9 colour code or contains editor - , as every
        // editor title here does.
        if (!e.getInventory().getTitle().startsWith("§9")
                && !e.getInventory().getTitle().contains("editor - "))
            return;
        final Player p = (Player) e.getWhoClicked();
        AnimatedMenu menu = null;
        if (editing.containsKey(p.getUniqueId())) {
            // Cancelling stops items from being taken out of or put into the editor views.
            e.setCancelled(true);
            menu = editing.get(p.getUniqueId());
        }
        // A click in the player's own inventory, below the editor view, changes nothing.
        if (menu == null || e.getRawSlot() >= e.getInventory().getSize())
            return;
        // Held for five ticks so the close fired when this click opens another view or closes the
        // current one does not save and end the session.
        if (!clicked.contains(p.getUniqueId()))
            clicked.add(p.getUniqueId());
        if (state.get(p.getUniqueId()) == State.INVENTORY) {
            ItemStack item = e.getCurrentItem();
            String name = item.getItemMeta().getDisplayName();
            // Main screen: Items opens the grid, any other field turns its name into a top-level
            // path such as Menu-Opener and waits for a chat value.
            if (name.replaceFirst("§a", "").equalsIgnoreCase("Items"))
                openItemsFromMenu(p, menu.getName());
            else {
                // Set before closeInventory so onInventoryClose sees a pending prompt and keeps
                // the session.
                command.put(p.getUniqueId(),
                        name.replaceFirst("§a", "").replaceAll(" ", "-"));
                p.closeInventory();
                p.sendMessage(ChatColor.GOLD + "Please enter value for "
                        + name.replaceFirst("§a", "") + ":");
                p.sendMessage(ChatColor.GOLD
                        + "To cancel, type 'cancel', to remove the value from config type 'remove'");
            }
        } else if (state.get(p.getUniqueId()) == State.ITEMS) {
            ItemStack item = e.getCurrentItem();
            String itemName = null;
            String dN = item.getItemMeta().getDisplayName();
            // Compares the clicked name with each item's translated Name; the last item that
            // matches is chosen, and nothing happens when none matches.
            for (Menu.Item menuItem : editing.get(p.getUniqueId()).getItems()) {
                if (("§r" + AnimatedMenuPlugin.getInstance().translateItemName(
                        menu,
                        editing.get(p.getUniqueId()).get("Items." + menuItem.getName() + ".Name", "", false)
                                .toString())).equalsIgnoreCase(dN))
                    itemName = menuItem.getName();
            }
            if (itemName != null) {
                Inventory inv = getItemData(p, menu, itemName);
                editor.put(p.getUniqueId(), inv);
                state.put(p.getUniqueId(), State.ITEM);
                p.openInventory(inv);
            }
        } else if (state.get(p.getUniqueId()) == State.ITEM) {
            ItemStack item = e.getCurrentItem();
            String name = item.getItemMeta().getDisplayName();
            // Lore switches to the frame view, built once for the editor map and once for the view
            // that is opened.
            if (name.replaceFirst("§a", "").equalsIgnoreCase("Lore")) {
                editor.put(p.getUniqueId(),
                        getItemLore(p, menu, cItem.get(p.getUniqueId())));
                p.openInventory(getItemLore(p, menu, cItem.get(p.getUniqueId())));
                state.put(p.getUniqueId(), State.LORE);
            } else if (name.replaceFirst("§a", "").equalsIgnoreCase("Material")
                    && menu.get("Items." + cItem.get(p.getUniqueId()) + ".Change-Material", null,
                            false) != null
                    && Boolean.parseBoolean(menu.get(
                            "Items." + cItem.get(p.getUniqueId()) + ".Change-Material", false, false)
                            .toString().toUpperCase())) {
                // An animated material is typed entry by entry into a fresh list, stored under
                // Items.<item>.Material when done.
                state.put(p.getUniqueId(), State.MATERIAL);
                command.put(p.getUniqueId(), "Items." + cItem.get(p.getUniqueId()) + ".Material");
                p.closeInventory();
                p.sendMessage(ChatColor.GOLD + "Please enter material by material");
                p.sendMessage(ChatColor.GOLD + "To cancel, type 'cancel',");
                p.sendMessage(ChatColor.GOLD + "If you're done, type 'done'.");
                material.put(p.getUniqueId(), new ArrayList<String>());
            } else {
                // Other fields become one item path, e.g. Frame Delay gives
                // Items.<item>.Frame-Delay, and take a single chat value.
                String path = "Items." + cItem.get(p.getUniqueId()) + "."
                        + name.replaceFirst("§a", "").replaceAll(" ", "-");
                command.put(p.getUniqueId(), path);
                p.closeInventory();
                p.sendMessage(ChatColor.GOLD + "Please enter value for "
                        + name.replaceFirst("§a", "") + ":");
                p.sendMessage(ChatColor.GOLD + "To cancel, type 'cancel', to remove value type 'remove'");
            }
        } else if (state.get(p.getUniqueId()) == State.LORE) {
            ItemStack item = e.getCurrentItem();
            // Expects a name of the form §aLore n as set by getItemLore.
            int frame = Integer.parseInt(item.getItemMeta().getDisplayName()
                    .replaceFirst("§aLore ", ""));
            command.put(p.getUniqueId(), "Items." + cItem.get(p.getUniqueId()) + ".Lore." + frame);
            p.closeInventory();
            p.sendMessage(ChatColor.GOLD + "Please enter lore lines line by line,");
            p.sendMessage(ChatColor.GOLD + "To cancel, type 'cancel',");
            p.sendMessage(ChatColor.GOLD + "If you're done, type 'done'.");
            lore.put(p.getUniqueId(), new ArrayList<String>());
        }
        // Each click schedules its own removal from clicked five ticks later.
        new BukkitRunnable() {

            @Override
            public void run() {
                clicked.remove(p.getUniqueId());
            }
        }.runTaskLater(AnimatedMenuPlugin.getInstance(), 5L);
    }

    /**
     * A close with no pending prompt and no recent click ends the session: the menu is saved, the
     * plugin reloaded with loadPlugin(true), and the player told.
     */
    @SuppressWarnings("deprecation")
    @EventHandler
    public void onInventoryClose(InventoryCloseEvent e) {
        Player p = (Player) e.getPlayer();
        // Closing to type in chat must not end the session.
        if (command.containsKey(p.getUniqueId())) {
            return;
        }
        if (clicked.contains(p.getUniqueId()))
            return;
        if (editor.containsKey(p.getUniqueId())) {
            editor.remove(p.getUniqueId());
            if (editing.containsKey(p.getUniqueId())) {
                // Saved before the entry is removed, since the menu is only reachable through this
                // map.
                editing.get(p.getUniqueId()).save();
                editing.remove(p.getUniqueId());
                if (state.containsKey(p.getUniqueId()))
                    state.remove(p.getUniqueId());
                if (cItem.containsKey(p.getUniqueId()))
                    cItem.remove(p.getUniqueId());
                AnimatedMenuPlugin.getInstance().loadPlugin(true);
                p.sendMessage(ChatColor.AQUA
                        + "You closed the menu editor, data has been saved.");
            }
        }
    }

    /**
     * Takes chat lines only from players with a pending prompt, hiding them from other players,
     * and applies them on the main thread.
     */
    @SuppressWarnings("deprecation")
    @EventHandler
    public void onChat(final AsyncPlayerChatEvent e) {
        final Player p = e.getPlayer();
        if (!command.containsKey(p.getUniqueId()))
            return;
        e.setCancelled(true);
        // The chat event runs off the main thread, so the value is taken there on the next tick.
        new BukkitRunnable() {

            @Override
            public void run() {
                // Checked again because the prompt can be cleared, for example by quitting, before
                // this task runs.
                if (!command.containsKey(p.getUniqueId()))
                    return;
                String msg = e.getMessage();
                // remove clears the config value; any text other than cancel is stored with &
                // turned into § at once, except in the two list states, which gather lines
                // instead.
                if (isCommand(msg, "remove"))
                    editing.get(p.getUniqueId()).setData(command.get(p.getUniqueId()), null);
                else if (!isCommand(msg, "cancel")
                        && state.get(p.getUniqueId()) != State.LORE && state.get(p.getUniqueId()) != State.MATERIAL)
                    editing.get(p.getUniqueId())
                            .setData(command.get(p.getUniqueId()), msg.replaceAll("&", "§"));
                if (state.get(p.getUniqueId()) == State.INVENTORY)
                    editor.put(p.getUniqueId(), MenuEditor.this.getStartingInv(p));
                else if (state.get(p.getUniqueId()) == State.ITEM)
                    editor.put(p.getUniqueId(),
                            MenuEditor.this.getItemData(p, editing.get(p.getUniqueId()), cItem.get(p.getUniqueId())));
                else if (state.get(p.getUniqueId()) == State.LORE) {
                    // Returning early keeps the prompt and the closed view, so the next chat line
                    // is gathered as well.
                    if (!isCommand(msg, "done") && !isCommand(msg, "cancel")) {
                        lore.get(p.getUniqueId()).add(msg);
                        p.sendMessage(ChatColor.GREEN + "Added '§r" + msg + "§a'");
                        return;
                    }
                    // Only done writes the gathered lines; cancel drops them and still returns to
                    // the frame view.
                    if (isCommand(msg, "done"))
                        editing.get(p.getUniqueId()).setData(command.get(p.getUniqueId()), lore.get(p.getUniqueId()));
                    editor.put(p.getUniqueId(), MenuEditor.this.getItemLore(p, editing.get(p.getUniqueId()), cItem.get(p.getUniqueId())));
                    lore.remove(p.getUniqueId());
                } else if (state.get(p.getUniqueId()) == State.MATERIAL) {
                    if (!isCommand(msg, "done") && !isCommand(msg, "cancel")) {
                        // For example stone:1:0 has three parts and is kept, while stone:1 is
                        // rejected with a hint.
                        if (msg.split(":").length == 3) {
                            material.get(p.getUniqueId()).add(msg);
                            p.sendMessage(ChatColor.GREEN + "Added '§r" + msg + "§a'");
                        } else {
                            p.sendMessage(ChatColor.RED + "Invalid material, please try again.");
                            p.sendMessage(ChatColor.GOLD + "Use it like this: <material>:<amount>:<datavalue>");
                        }
                        return;
                    }
                    if (isCommand(msg, "done"))
                        editing.get(p.getUniqueId()).setData(command.get(p.getUniqueId()), material.get(p.getUniqueId()));
                    editor.put(p.getUniqueId(), MenuEditor.this.getItemData(p, editing.get(p.getUniqueId()), cItem.get(p.getUniqueId())));
                    material.remove(p.getUniqueId());
                    // Goes back to the item screen that was just rebuilt.
                    state.put(p.getUniqueId(), State.ITEM);
                }
                // The prompt is cleared only after opening, so a close fired while the view opens
                // still hits the early return.
                p.openInventory(editor.get(p.getUniqueId()));
                command.remove(p.getUniqueId());
            }
        }.runTask(AnimatedMenuPlugin.getInstance());
    }

    /**
     * Case-insensitive, matching the whole message or the word followed by a space, so Done now
     * counts as done but donel does not.
     */
    private boolean isCommand(String msg, String cmd) {
        if (msg.equalsIgnoreCase(cmd)
                || msg.toLowerCase().startsWith(cmd.toLowerCase() + " ")) {
            return true;
        }
        return false;
    }

    /**
     * Turns & into § in the name and each lore line, prefixing lines with §r and skipping null
     * ones; no lore gives an empty list.
     */
    private ItemStack item(Material type, String displayName, String... lore) {
        ItemStack is = new ItemStack(type);
        ItemMeta meta = is.getItemMeta();
        meta.setDisplayName(displayName.replaceAll("&", "§"));
        List<String> lr = new ArrayList<String>();
        if (lore != null) {
            for (String s : lore) {
                if (s != null)
                    lr.add("§r" + s.replaceAll("&", "§"));
            }
        }
        meta.setLore(lr);
        is.setItemMeta(meta);
        return is;
    }
}
