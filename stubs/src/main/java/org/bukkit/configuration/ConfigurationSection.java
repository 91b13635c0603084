// Stand-in for the Paper server's API (not served by any registry): one level of a YAML configuration.
package org.bukkit.configuration;

import java.util.Map;

public class ConfigurationSection {
    protected final Map<?, ?> values;

    public ConfigurationSection(Map<?, ?> values) {
        this.values = values;
    }

    /**
     * Paths here name only keys of this one level, while Bukkit also follows dot-separated paths
     * into nested sections.
     */
    public ConfigurationSection getConfigurationSection(String path) {
        return values.get(path) instanceof Map<?, ?> section ? new ConfigurationSection(section) : null;
    }

    public boolean contains(String path) {
        return values.containsKey(path);
    }

    public boolean getBoolean(String path) {
        return values.get(path) instanceof Boolean value && value;
    }

    public String getString(String path, String def) {
        Object value = values.get(path);
        return value == null ? def : value.toString();
    }

    public int getInt(String path) {
        return values.get(path) instanceof Number value ? value.intValue() : 0;
    }
}
