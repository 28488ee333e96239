// Stand-in for Bukkit's FileConfiguration.
package org.bukkit.configuration.file;

import java.util.Map;

public record FileConfiguration(Map<String, Object> values) {
    /**
     * Only flat keys work, and a value of another type throws ClassCastException; Bukkit follows
     * dotted paths and does not throw.
     */
    public boolean getBoolean(String path, boolean def) { return (Boolean) values.getOrDefault(path, def); }
    public double getDouble(String path, double def) { return ((Number) values.getOrDefault(path, def)).doubleValue(); }
    public int getInt(String path, int def) { return ((Number) values.getOrDefault(path, def)).intValue(); }
    public String getString(String path, String def) { return (String) values.getOrDefault(path, def); }
}
