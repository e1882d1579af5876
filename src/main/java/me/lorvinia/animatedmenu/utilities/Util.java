package me.lorvinia.AnimatedMenu.utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.lorvinia.AnimatedMenu.AnimatedMenu;
import me.lorvinia.AnimatedMenu.AnimatedMenuPlugin;
import me.lorvinia.AnimatedMenu.ConfigurationFile;
import me.lorvinia.AnimatedMenu.event.MenuLoadEvent;
import me.lorvinia.AnimatedMenu.event.MenuUnloadEvent;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

/**
 * Finds the menus: first each chest-commands file in chestcommands/, then the menus in
 * menus/<name>.yml with separate files, else those under "Inventories" in config.yml. A name
 * loads once.
 */
public class Util {

	private final List<Menu> menus = new ArrayList<Menu>();

	public Util(AnimatedMenuPlugin plugin) {
		File folder = plugin.getDataFolder();
		new File(folder, "menus").mkdirs();
		for (File file : files(new File(folder, "chestcommands")))
			try {
				load(new ChestCMDReader().read(file));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		List<String> names = new ArrayList<String>();
		if (AnimatedMenuPlugin.getSeparateFiles())
			for (File file : files(new File(folder, "menus"))) {
				String name = file.getName().substring(0, file.getName().length() - 4);
				new MenuConfiguration(name);
				names.add(name);
			}
		else {
			ConfigurationSection inventories = plugin.getConfig().getConfigurationSection("Inventories");
			if (inventories != null)
				names.addAll(inventories.getKeys(false));
		}
		ConfigurationFile config = new ConfigurationFile(plugin, new File(folder, "config.yml"));
		for (String name : names)
			load(new AnimatedMenu(name, String.valueOf(config.get(name, "Menu-Name")),
					Integer.parseInt(String.valueOf(config.get(name, "Rows"))), false));
	}

	private static File[] files(File folder) {
		File[] files = folder.listFiles((dir, name) -> name.endsWith(".yml"));
		return files == null ? new File[0] : files;
	}

	/**
	 * Adds the menu unless one of that name is loaded or a MenuLoadEvent listener cancels it.
	 */
	private void load(Menu menu) {
		if (menu == null || getMenuByName(menu.getName()) != null)
			return;
		MenuLoadEvent event = new MenuLoadEvent(menu);
		Bukkit.getPluginManager().callEvent(event);
		if (!event.isCancelled())
			menus.add(menu);
	}

	public Menu[] getMenus() {
		return menus.toArray(new Menu[0]);
	}

	public Menu getMenuByName(String name) {
		for (Menu menu : menus)
			if (menu.getName().equalsIgnoreCase(name))
				return menu;
		return null;
	}

	/**
	 * Fills the placeholders that differ per player: "%p" is the player's name.
	 */
	public String invokeVariables(Player player, String text) {
		return text.replace("%p", player.getName());
	}

	public List<String> invokeVariablesForLore(Player player, List<String> lore) {
		List<String> out = new ArrayList<String>();
		for (String line : lore)
			out.add(invokeVariables(player, line));
		return out;
	}

	/**
	 * Drops the menu, telling MenuUnloadEvent listeners why.
	 */
	public void unloadMenu(Menu menu, String[] reason) {
		Bukkit.getPluginManager().callEvent(new MenuUnloadEvent(menu, reason));
		menus.remove(menu);
	}
}
