package me.lorvinia.AnimatedMenu.utilities;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import me.lorvinia.AnimatedMenu.AnimatedMenuPlugin;
import me.lorvinia.AnimatedMenu.ConfigurationFile;

/**
 * The file menus/<name>.yml of one menu. The newest instance for a name is the one that
 * getConfig gives, so the one loadPlugin reloads is the one the menu reads and saves.
 */
public class MenuConfiguration extends ConfigurationFile {

	private static final Map<String, MenuConfiguration> configs = new HashMap<String, MenuConfiguration>();

	public MenuConfiguration(String menuName) {
		super(AnimatedMenuPlugin.getInstance(), new File(AnimatedMenuPlugin.getInstance().getDataFolder(),
				"menus" + File.separator + menuName + ".yml"));
		configs.put(menuName.toLowerCase(), this);
	}

	public static MenuConfiguration getConfig(String menuName) {
		MenuConfiguration config = configs.get(menuName.toLowerCase());
		return config != null ? config : new MenuConfiguration(menuName);
	}
}
