/* Stand-in for the Bukkit API of a 1.8 server: only the members that the plug-in calls. */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    private PluginDescriptionFile description;
    private File dataFolder;
    private File jar;
    private FileConfiguration config;

    /** Called by the stand-in server once it has made the plug-in from its jar (null for a built-in one). */
    public final void init(PluginDescriptionFile description, File dataFolder, File jar) {
        this.description = description;
        this.dataFolder = dataFolder;
        this.jar = jar;
    }

    public void onEnable() {
    }

    public final String getName() {
        return description.getName();
    }

    public final PluginDescriptionFile getDescription() {
        return description;
    }

    public final File getDataFolder() {
        return dataFolder;
    }

    /**
     * Bukkit keeps one PluginLogger per plug-in that prefixes its name; this stub returns the
     * plain JDK logger of that name.
     */
    public final Logger getLogger() {
        return Logger.getLogger(getName());
    }

    public PluginCommand getCommand(String name) {
        // Bukkit then retries with the plug-in's name and a colon as a prefix; this stub does not.
        PluginCommand command = Bukkit.getServer().getPluginCommand(name);
        return command != null && command.getPlugin() == this ? command : null;
    }

    public FileConfiguration getConfig() {
        if (config == null)
            reloadConfig();
        return config;
    }

    public void reloadConfig() {
        // Unlike Bukkit, the jar's own config.yml is not set as defaults here.
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException ex) {
            getLogger().log(Level.SEVERE, "Could not save config", ex);
        }
    }

    public void saveDefaultConfig() {
        if (!new File(dataFolder, "config.yml").exists())
            saveResource("config.yml", false);
    }

    /** Copies a file of the jar into the data folder; an existing one stays unless replace is true. */
    public void saveResource(String resourcePath, boolean replace) {
        File out = new File(dataFolder, resourcePath);
        try (JarFile file = new JarFile(jar)) {
            if (file.getEntry(resourcePath) == null)
                throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found");
            if (out.exists() && !replace)
                return;
            out.getParentFile().mkdirs();
            try (InputStream in = file.getInputStream(file.getEntry(resourcePath))) {
                Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException ex) {
            getLogger().log(Level.SEVERE, "Could not save " + out.getName() + " to " + out, ex);
        }
    }
}
