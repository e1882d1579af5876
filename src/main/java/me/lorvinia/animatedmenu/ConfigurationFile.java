/*
 * Loads a YAML file into a Bukkit configuration on first use and saves it back, and routes
 * per-inventory reads and writes to either a per-menu configuration or the plugin's main config,
 * as AnimatedMenuPlugin.getSeparateFiles() decides. get() triggers reload() lazily, so callers
 * never need to load first.
 */
package me.lorvinia.AnimatedMenu;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.logging.Level;

import me.lorvinia.AnimatedMenu.utilities.MenuConfiguration;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class ConfigurationFile
{
    private FileConfiguration config = null;
    private File file;
    private Plugin plugin;

    public ConfigurationFile(Plugin plugin, File file)
    {
	this.file = file;
	this.plugin = plugin;
    }

    public void reload()
    {
	// Only on the first load, an empty file is created if missing so the load below has something
	// to read; a failed create is printed and loading goes on.
	if (config == null)
	    if (!file.exists()) try {
		file.createNewFile();
	    } catch (IOException e) {
		e.printStackTrace();
	    }
	config = YamlConfiguration.loadConfiguration(file);

	FileInputStream fis = null;
	try {
	    fis = new FileInputStream(file);
	} catch (FileNotFoundException e1) {
	    e1.printStackTrace();
	    // If the file can't be opened, the configuration stays loaded but gets no defaults.
	    return;
	}
	try {

	    Reader defConfigStream = new InputStreamReader(fis, "UTF8");
	    if (defConfigStream != null) {
		YamlConfiguration defConfig = YamlConfiguration
			.loadConfiguration(defConfigStream);
		// Defaults are parsed from the same file just loaded, so they hold the values the file had
		// at load time.
		config.setDefaults(defConfig);
	    }
	} catch (UnsupportedEncodingException e) {
	    e.printStackTrace();
	}
    }

    public Object get(String inv, String path)
    {
	// In shared mode the key gains a prefix: inv "main" and path "title" read
	// "Inventories.main.title" from the plugin's config.
	if (AnimatedMenuPlugin.getSeparateFiles())
	    return MenuConfiguration.getConfig(inv).get().get(path);
	else return plugin.getConfig().get("Inventories." + inv + "." + path);
    }

    public String getString(String inv, String path)
    {
	if (AnimatedMenuPlugin.getSeparateFiles())
	    return MenuConfiguration.getConfig(inv).get().getString(path);
	else return plugin.getConfig().getString("Inventories." + inv + "." + path);
    }

    public Integer getInt(String inv, String path)
    {
	if (AnimatedMenuPlugin.getSeparateFiles())
	    return MenuConfiguration.getConfig(inv).get().getInt(path);
	else return plugin.getConfig().getInt("Inventories." + inv + "." + path);

    }

    public Double getDouble(String inv, String path)
    {
	if (AnimatedMenuPlugin.getSeparateFiles())
	    return MenuConfiguration.getConfig(inv).get().getDouble(path);
	else return plugin.getConfig()
		.getDouble("Inventories." + inv + "." + path);
    }

    public Float getFloat(String inv, String path)
    {
	// Narrows the double through its decimal string; a missing key gives 0.0.
	return Float.parseFloat(Double.toString(getDouble(inv, path)));
    }

    public Boolean getBoolean(String inv, String path)
    {
	if (AnimatedMenuPlugin.getSeparateFiles())
	    return MenuConfiguration.getConfig(inv).get().getBoolean(path);
	else return plugin.getConfig()
		.getBoolean("Inventories." + inv + "." + path);
    }

    public List<String> getStringList(String inv, String path)
    {
	if (AnimatedMenuPlugin.getSeparateFiles())
	    return MenuConfiguration.getConfig(inv).get().getStringList(path);
	else return plugin.getConfig()
		.getStringList("Inventories." + inv + "." + path);
    }

    public void set(String inv, String path, Object o)
    {
	// Only changes the configuration in memory; nothing here writes it to disk.
	if (AnimatedMenuPlugin.getSeparateFiles())
	    MenuConfiguration.getConfig(inv).get().set(path, o);
	else plugin.getConfig()
		.set("Inventories." + inv + "." + path, o);
    }

    public FileConfiguration get()
    {
	if (config == null) reload();
	return config;
    }

    public void save()
    {
	// Does nothing before the first load, so an unloaded instance never overwrites the file.
	if (config == null || file == null) return;
	try {
	    get().save(file);
	} catch (IOException ex) {
	    Bukkit.getLogger().log(Level.SEVERE,
		    "Could not save config to " + file, ex);
	}
    }

    public void saveDefault()
    {
	if (!file.exists()) {
	    // Copies the plugin's bundled resource of the same file name (name only, not folder) into
	    // its data folder.
	    this.plugin.saveResource(file.getName(), false);
	}
    }
}
