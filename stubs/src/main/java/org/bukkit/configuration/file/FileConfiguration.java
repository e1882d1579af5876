/* Stand-in for the Bukkit API of a 1.8 server: only the members that the plug-in calls. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends ConfigurationSection {
    private FileConfiguration defaults;

    public FileConfiguration() {
        super("");
    }

    /** A value missing here is looked up in the defaults. */
    @Override
    public Object get(String path, Object def) {
        Object value = super.get(path, null);
        // Here the defaults are checked before def; Bukkit's get(path, def) returns def at once,
        // and only get(path) consults the defaults.
        return value != null ? value : defaults != null ? defaults.get(path, def) : def;
    }

    public void setDefaults(FileConfiguration defaults) {
        this.defaults = defaults;
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        if (file.getParentFile() != null)
            file.getParentFile().mkdirs();
        try (Writer out = new OutputStreamWriter(Files.newOutputStream(file.toPath()), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(toMap(), out);
        }
    }
}
