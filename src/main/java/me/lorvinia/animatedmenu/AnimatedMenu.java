package me.lorvinia.AnimatedMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.lorvinia.AnimatedMenu.utilities.Menu;
import me.lorvinia.AnimatedMenu.utilities.MenuConfiguration;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * A menu read from config.yml ("Inventories.<name>") or from menus/<name>.yml. Its data is a map
 * of flat paths such as "Items.x.Lore.1" to values; each item shows one frame of its data at a
 * time.
 */
public class AnimatedMenu extends Menu {

    /**
     * An item of an AnimatedMenu: a click runs the commands of its data in that menu.
     */
    public static class PItem extends Menu.Item {
        private AnimatedMenu menu;

        public PItem(String name, ItemStack itemStack) {
            super(name, itemStack, null);
        }

        @Override
        public OnClickListener getOnClickListener() {
            return menu == null ? null : menu::click;
        }
    }

    private final boolean chestCommand;
    private final Map<String, Object> data = new LinkedHashMap<String, Object>();
    /** The frame each item shows now, from 1. */
    private final Map<String, Integer> frames = new HashMap<String, Integer>();
    /** The path being read, for the report of a menu that can't be read. */
    private String reading;

    /**
     * A chest-command menu is one that ChestCMDReader converted; its data comes from the reader.
     */
    public AnimatedMenu(String name, String title, int rows, boolean chestCommand) {
        super(name, ChatColor.translateAlternateColorCodes('&', title), rows);
        this.chestCommand = chestCommand;
    }

    public boolean isChestCommand() {
        return chestCommand;
    }

    /**
     * This menu's section: its own file with separate files, else "Inventories.<name>".
     */
    private ConfigurationSection section() {
        if (AnimatedMenuPlugin.getSeparateFiles())
            return MenuConfiguration.getConfig(getName()).get();
        return AnimatedMenuPlugin.getInstance().getConfig().getConfigurationSection("Inventories." + getName());
    }

    /**
     * Reads the data from the menu's section and places each item at its Slot, showing frame 1.
     */
    public void loadData() {
        data.clear();
        ConfigurationSection section = section();
        if (section == null)
            return;
        for (Map.Entry<String, Object> e : section.getValues(true).entrySet())
            if (!(e.getValue() instanceof ConfigurationSection))
                data.put(e.getKey(), e.getValue());
        ConfigurationSection items = section.getConfigurationSection("Items");
        for (String item : items == null ? new ArrayList<String>() : items.getKeys(false))
            try {
                reading = "Items." + item + ".Slot";
                setItem(Integer.parseInt(get(reading, 0, false).toString()), new PItem(item, null));
            } catch (Exception ex) {
                MenuReadException.print(ex, this, reading);
                return;
            }
    }

    /**
     * The value at path, else def; with save, a missing value is stored as def. A numbered path
     * such as "Items.x.Material.2" also reads the second entry of a list stored at its parent.
     */
    public Object get(String path, Object def, boolean save) {
        Object value = data.get(path);
        int dot = path.lastIndexOf('.');
        if (value == null && dot > 0 && path.substring(dot + 1).matches("\\d+")
                && data.get(path.substring(0, dot)) instanceof List) {
            List<?> list = (List<?>) data.get(path.substring(0, dot));
            int index = Integer.parseInt(path.substring(dot + 1)) - 1;
            value = index >= 0 && index < list.size() ? list.get(index) : null;
        }
        if (value != null)
            return value;
        if (save && def != null)
            data.put(path, def);
        return def;
    }

    /**
     * Sets the value at path, replacing what lay under it; null removes it.
     */
    public void setData(String path, Object value) {
        data.keySet().removeIf(key -> key.startsWith(path + "."));
        if (value == null)
            data.remove(path);
        else
            data.put(path, value);
    }

    public Map<String, Object> getData() {
        return data;
    }

    /**
     * Writes the data over the menu's section and saves its file.
     */
    public void save() {
        ConfigurationFile file = MenuConfiguration.getConfig(getName());
        ConfigurationSection old = section();
        if (old != null)
            for (String key : old.getKeys(false))
                file.set(getName(), key, null);
        for (Map.Entry<String, Object> e : data.entrySet())
            file.set(getName(), e.getKey(), e.getValue());
        file.save();
        AnimatedMenuPlugin.getInstance().saveConfig();
    }

    /**
     * Places the item and shows its first frame.
     */
    @Override
    public void setItem(int slot, Menu.Item item) {
        if (item instanceof PItem)
            ((PItem) item).menu = this;
        super.setItem(slot, item);
        if (item instanceof PItem) {
            frames.put(item.getName(), 1);
            show(slot, item);
        }
    }

    /**
     * Moves the slot's item on to its next frame, after the last back to the first.
     */
    @Override
    public void update(int slot) {
        Menu.Item item = getItemBySlot(slot);
        if (!(item instanceof PItem) || !frames.containsKey(item.getName())) {
            super.update(slot);
            return;
        }
        int count = Integer.parseInt(get("Items." + item.getName() + ".Frames", 1, true).toString());
        frames.put(item.getName(), frames.get(item.getName()) % Math.max(count, 1) + 1);
        try {
            show(slot, item);
        } catch (Exception ex) {
            MenuReadException.print(ex, this, reading);
        }
    }

    /**
     * Builds the item's current frame: Material (or Material.N with Change-Material), Name (or
     * Name.N with Change-Name), Lore.N.
     */
    private void show(int slot, Menu.Item item) {
        AnimatedMenuPlugin plugin = AnimatedMenuPlugin.getInstance();
        int frame = frames.get(item.getName());
        String path = "Items." + item.getName() + ".";
        reading = path + "Material" + (flag(path + "Change-Material") ? "." + frame : "");
        String[] material = get(reading, "stone:1:0", false).toString().split(":");
        ItemStack stack = new ItemStack(Material.getMaterial(material[0].toUpperCase().replace('-', '_')),
                material.length > 1 ? Integer.parseInt(material[1]) : 1,
                material.length > 2 ? Short.parseShort(material[2]) : 0);
        reading = path + "Name" + (flag(path + "Change-Name") ? "." + frame : "");
        ItemMeta meta = stack.getItemMeta();
        meta.setDisplayName("§r" + plugin.translateItemName(this, get(reading, "", false).toString()));
        reading = path + "Lore." + frame;
        meta.setLore(plugin.translateLore(this, item, slot, list(get(reading, new ArrayList<String>(), false))));
        // translateLore removes an item whose image can't be read.
        if (getItemBySlot(slot) != item)
            return;
        stack.setItemMeta(meta);
        getInventory().setItem(slot, stack);
    }

    private boolean flag(String path) {
        return Boolean.parseBoolean(get(path, false, false).toString());
    }

    /**
     * A list as it is; a single value, as the menu editor stores a typed line, as a list of one.
     */
    static List<String> list(Object value) {
        List<String> out = new ArrayList<String>();
        for (Object o : value instanceof List ? (List<?>) value : Arrays.asList(value))
            out.add(String.valueOf(o));
        return out;
    }

    /**
     * Plays Open-Sound (e.g. "note-pling") at Open-Sound-Pitch when it is set.
     */
    @Override
    public void open(Player player) {
        super.open(player);
        Object sound = get("Open-Sound", null, false);
        if (sound != null)
            player.playSound(player.getLocation(), Sound.valueOf(sound.toString().toUpperCase().replace('-', '_')), 1,
                    Float.parseFloat(get("Open-Sound-Pitch", 1, false).toString()));
    }

    /**
     * The item of the Menu-Opener material, or null when none is set.
     */
    @Override
    public ItemStack getMenuOpener() {
        Object opener = get("Menu-Opener", null, false);
        return opener == null ? null : new ItemStack(Material.getMaterial(opener.toString().toUpperCase().replace('-', '_')));
    }

    /**
     * Without the item's Permission the player gets its Permission-Message. Else each command
     * runs: "message: " sends the rest, "menu: " opens that menu, any other line is the player's
     * command; "%p" is the player's name. With Close true the menu closes.
     */
    private void click(Player player, Menu.Item item, ClickType click) {
        AnimatedMenuPlugin plugin = AnimatedMenuPlugin.getInstance();
        String path = "Items." + item.getName() + ".";
        String permission = get(path + "Permission", "", false).toString();
        if (!permission.isEmpty() && !player.hasPermission(permission)) {
            Object message = get(path + "Permission-Message", null, false);
            if (message != null)
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', message.toString()));
            return;
        }
        for (String command : list(get(path + "Commands", new ArrayList<String>(), false))) {
            command = plugin.getUtil().invokeVariables(player, command);
            if (command.startsWith("message: "))
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', command.replaceFirst("message: ", "")));
            else if (command.startsWith("menu: ")) {
                Menu menu = plugin.getUtil().getMenuByName(command.replaceFirst("menu: ", ""));
                if (menu != null) {
                    plugin.getListener().getRedirections().add(player.getUniqueId());
                    menu.open(player);
                }
            } else
                player.performCommand(command.replaceFirst("^/", ""));
        }
        if (flag(path + "Close"))
            player.closeInventory();
    }
}
