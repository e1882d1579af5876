/* Stand-in for the Bukkit API of a 1.8 server: only the members that the plug-in calls. */
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A tree of values under '.'-separated paths; a nested map is a section of its own. */
public class ConfigurationSection {
    private final String name;
    private final Map<String, Object> map = new LinkedHashMap<String, Object>();

    public ConfigurationSection(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Object get(String path) {
        return get(path, null);
    }

    public Object get(String path, Object def) {
        // An empty path is looked up as an ordinary key here, whereas Bukkit returns the section
        // itself for it.
        int dot = path.indexOf('.');
        Object value = map.get(dot < 0 ? path : path.substring(0, dot));
        if (dot >= 0)
            return value instanceof ConfigurationSection
                    ? ((ConfigurationSection) value).get(path.substring(dot + 1), def) : def;
        return value == null ? def : value;
    }

    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            if (value == null)
                map.remove(path);
            else
                map.put(path, value instanceof Map ? new ConfigurationSection(path).read((Map<?, ?>) value) : value);
            return;
        }
        String key = path.substring(0, dot);
        if (!(map.get(key) instanceof ConfigurationSection)) {
            if (value == null)
                return;
            map.put(key, new ConfigurationSection(key));
        }
        ((ConfigurationSection) map.get(key)).set(path.substring(dot + 1), value);
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
    }

    public ConfigurationSection createSection(String path) {
        ConfigurationSection section = new ConfigurationSection(path.substring(path.lastIndexOf('.') + 1));
        set(path, section);
        return section;
    }

    public Set<String> getKeys(boolean deep) {
        return new LinkedHashSet<String>(getValues(deep).keySet());
    }

    /** Paths relative to this section; with deep, sections are listed and so are their values. */
    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            out.put(e.getKey(), e.getValue());
            if (deep && e.getValue() instanceof ConfigurationSection)
                for (Map.Entry<String, Object> c : ((ConfigurationSection) e.getValue()).getValues(true).entrySet())
                    out.put(e.getKey() + "." + c.getKey(), c.getValue());
        }
        return out;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) {
        Object value = get(path);
        // Bukkit also parses a numeric string, turning "5" into 5; this stub gives 0 for every
        // value that is not a Number.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public double getDouble(String path) {
        Object value = get(path);
        // Likewise, the string "2.5" gives 0 here but 2.5 in Bukkit.
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    public boolean getBoolean(String path) {
        Object value = get(path);
        return value instanceof Boolean && (Boolean) value;
    }

    public List<String> getStringList(String path) {
        List<String> out = new ArrayList<String>();
        Object value = get(path);
        if (value instanceof List)
            for (Object o : (List<?>) value)
                if (o != null && !(o instanceof Map) && !(o instanceof List))
                    out.add(o.toString());
        return out;
    }

    /** Fills this section from a loaded YAML map; keys become strings, as the real server does. */
    protected ConfigurationSection read(Map<?, ?> values) {
        for (Map.Entry<?, ?> e : values.entrySet())
            set(String.valueOf(e.getKey()), e.getValue());
        return this;
    }

    /** This section as nested maps, for the YAML writer. */
    protected Map<String, Object> toMap() {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> e : map.entrySet())
            out.put(e.getKey(), e.getValue() instanceof ConfigurationSection
                    ? ((ConfigurationSection) e.getValue()).toMap() : e.getValue());
        return out;
    }
}
