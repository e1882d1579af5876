/*
 * Converts a YAML menu file into an AnimatedMenu. The file has one "menu-settings" section, and
 * every other top-level section is an item. read loads the file into the config field, then
 * createMenu builds the menu from the settings. Next, readItem turns each item section into
 * "Items.<name>." data keys and places a placeholder item. Last, save writes all of the menu's
 * data into a file of the same name under the plugin's menus folder. Any exception is printed and
 * logged, and read then returns null.
 */
package me.lorvinia.AnimatedMenu.utilities;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

import me.lorvinia.AnimatedMenu.AnimatedMenu;
import me.lorvinia.AnimatedMenu.AnimatedMenuPlugin;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;

public class ChestCMDReader {

	private FileConfiguration config;

	/**
	 * createMenu must run before readItem, because each item writes its data into that menu.
	 */
	public Menu read(File file) throws Exception {
		try {
			config = YamlConfiguration.loadConfiguration(file);
			ConfigurationSection settings = config.getConfigurationSection("menu-settings");
			AnimatedMenu menu = createMenu(file, settings);
			for (String itemName : config.getKeys(false).toArray(new String[0])) {
				if (!itemName.equalsIgnoreCase("menu-settings")) {
					readItem(menu, config.getConfigurationSection(itemName));
				}
			}
			// The target file is created first so that save can load it and write it back.
			File menuFile = new File(AnimatedMenuPlugin.getInstance().getDataFolder(), "menus" + File.separator + file.getName());
			if (!menuFile.exists()) {
				menuFile.createNewFile();
			}
			save(file, menu);
			return menu;
		} catch (Exception ex) {
			ex.printStackTrace();
			AnimatedMenuPlugin.getInstance().getLogger().log(Level.WARNING, "Failed to parse chest commands menu!");
		}
		return null;
	}

	private void save(File file, AnimatedMenu menu) {
		// Only the source file's name is kept; the output always goes to the plugin's menus
		// folder.
		file = new File(AnimatedMenuPlugin.getInstance().getDataFolder(), "menus" + File.separator + file.getName());
		FileConfiguration config = YamlConfiguration.loadConfiguration(file);
		// Each data key overwrites the same key in the target file, and keys the menu does not set
		// are kept.
		for (String s : menu.getData().keySet().toArray(new String[0])) {
			config.set(s, menu.getData().get(s));
		}
		try {
			config.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void readItem(AnimatedMenu menu, ConfigurationSection section) throws Exception {
		String name = section.getName();
		String path = "Items." + name + ".";

		// The ID is split on a colon or on a comma followed by a space: "wool:14, 3" gives "wool",
		// "14" and "3", which becomes Material "wool:14:3". A bare "stone" becomes "stone:1:0".
		String[] id = section.getString("ID").split(":|, ");

		menu.setData(path + "Material", id[0].replaceAll(" ", "-") + ":" + ((id.length >= 2) ? Integer.parseInt(id[1]) : 1) + ":" + ((id.length >= 3) ? Integer.parseInt(id[2]) : 0));

		int posX = Integer.parseInt(section.getString("POSITION-X"));
		int posY = Integer.parseInt(section.getString("POSITION-Y"));

		// Clamps X to columns 1 to 9 and Y to rows 1 to 6.
		if (posX > 9) {
			posX = 9;
		} else if (posX < 1) {
			posX = 1;
		}
		
		if (posY > 6) {
			posY = 6;
		} else if (posY < 1) {
			posY = 1;
		}
		
		// Converts to a zero-based slot, e.g. X=3, Y=2 gives (2-1)*9 + (3-1) = 11.
		int slot = (posY - 1) * 9 + (posX - 1);

		menu.setData(path + "Slot", slot);

		List<String> lore = section.getStringList("LORE");

		// The whole lore becomes a single animation frame, shown with a delay of 20.
		menu.setData(path + "Lore.1", lore);

		menu.setData(path + "Frames", "1");
		menu.setData(path + "Frame-Delay", 20);

		String displayName = section.getString("NAME");

		menu.setData(path + "Name", displayName);

		List<String> enchantments = new ArrayList<String>();
		// Entries are separated by "; " and each entry is "name, level". For example, "damage all,
		// 2" becomes DAMAGE_ALL:2, and the level defaults to 1.
		String[] ench = section.contains("ENCHANTMENT") ? section.getString("ENCHANTMENT").split("; ") : new String[0];
		for (String e : ench) {
			String[] split = e.split(", ");
			Enchantment enchant = Enchantment.getByName(split[0].toUpperCase().replaceAll(" ", "-").replaceAll("-", "_"));
			int level = 1;
			if (split.length >= 2) {
				level = Integer.parseInt(split[1]);
			}
			enchantments.add(enchant.getName() + ":" + level);
		}

		if (!enchantments.isEmpty()) {
			menu.setData(path + "Enchantments", enchantments);
		}

		// If a section has both keys, COLOR wins and SKULL-OWNER is ignored.
		if (section.contains("COLOR")) {
			menu.setData(path + "Color", section.getString("COLOR"));
		} else if (section.contains("SKULL-OWNER")) {
			menu.setData(path + "SkullOwner", section.getString("SKULL-OWNER"));
		}

		if (section.contains("COMMAND")) {
			String[] commands = section.getString("COMMAND").split("; ");
			for (int i = 0; i < commands.length; i++) {
				String cmd = commands[i];
				// Rewrites the action prefixes and replaces {player} with %p, so "tell: hi
				// {player}" becomes "message: hi %p".
				if (cmd.startsWith("tell: ")) {
					cmd = "message: " + cmd.replaceFirst("tell: ", "");
				} else if (cmd.startsWith("open: ")) {
					cmd = "menu: " + cmd.replaceFirst("open: ", "");
				}
				commands[i] = cmd.replaceAll("\\{player\\}", "%p");
			}
			menu.setData(path + "Commands", Arrays.asList(commands));
		}

		if (section.contains("PRICE")) {
			menu.setData(path + "Price", section.getString("PRICE"));
		}
		
		if (section.contains("POINTS")) {
			menu.setData(path + "Points", section.getString("POINTS"));
		}

		// Close is set unless KEEP-OPEN is present with a value other than "false".
		if (!section.contains("KEEP-OPEN") || section.getString("KEEP-OPEN").equalsIgnoreCase("false")) {
			menu.setData(path + "Close", "true");
		}

		if (section.contains("PERMISSION")) {
			menu.setData(path + "Permission", section.getString("PERMISSION"));
		}

		if (section.contains("PERMISSION-MESSAGE")) {
			menu.setData(path + "Permission-Message", section.getString("PERMISSION-MESSAGE"));
		}

		// The STONE item is only a placeholder under the section's name; the item's real look
		// lives in the data keys set above.
		AnimatedMenu.PItem item = new AnimatedMenu.PItem(name, new ItemStack(Material.STONE));
		menu.setItem(slot, item);

	}

	private AnimatedMenu createMenu(File file, ConfigurationSection settings) throws Exception {
		// The menu name is the file name without ".yml", so "shop.yml" gives "shop".
		String name = file.getName().substring(0, file.getName().lastIndexOf(".yml"));

		String title = settings.getString("name");
		int rows = Integer.parseInt(settings.getString("rows"));
		AnimatedMenu menu = new AnimatedMenu(name, title, rows, true);

		String[] openAction = settings.contains("open-action") ? settings.getString("open-action").split("; ") : new String[0];

		String openSound = null;
		for (String s : openAction) {
			// open-action entries look like "sound: name". If more than one is a sound, the last
			// one wins, and spaces in the name become hyphens.
			if (s.split(": ")[0].equalsIgnoreCase("sound")) {
				openSound = s.split(": ")[1].replaceAll(" ", "-");
			}
		}
		menu.setData("Open-Sound", openSound);

		// Only the material part of the opener's ID is kept, with spaces turned into hyphens.
		String opener = settings.contains("open-with-item.id") ? settings.getString("open-with-item.id").split(":")[0].replaceAll(" ", "-") : null;
		menu.setData("Menu-Opener", opener);

		if (settings.contains("command")) {
			// The leading slash is stored so the value matches the first word MenuListener takes
			// from a typed command.
			menu.setData("Command", "/" + settings.getString("command"));
		}

		menu.setData("Menu-Name", title);
		menu.setData("Rows", rows);

		return menu;
	}

}
