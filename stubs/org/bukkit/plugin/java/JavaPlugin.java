// Stand-in for Bukkit's JavaPlugin.
package org.bukkit.plugin.java;

import java.nio.file.*;
import java.util.*;
import java.util.concurrent.Callable;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
    private final Map<String, Command> commands = new HashMap<>();
    private Server server;
    private Path configFile;
    private FileConfiguration config;

    public void init(Server server, Path pluginsFolder, Map<String, Object> description) {
        this.server = server;
        configFile = pluginsFolder.resolve(description.get("name") + "/config.yml");
        for (Object name : ((Map<?, ?>) description.get("commands")).keySet()) commands.put((String) name, new Command());
    }

    public abstract void onEnable();
    public Server getServer() { return server; }
    public Command getCommand(String name) { return commands.get(name); }

    public void saveDefaultConfig() {
        if (!Files.exists(configFile)) io(() -> Files.copy(getClass().getResourceAsStream("/config.yml"), Files.createDirectories(configFile.getParent()).resolve("config.yml")));
    }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    /**
     * Unlike Bukkit, a missing or unreadable file throws here instead of giving an empty config,
     * and the jar's config.yml is not applied as defaults.
     */
    public void reloadConfig() { config = new FileConfiguration(io(() -> new Yaml().load(Files.readString(configFile)))); }

    private static <T> T io(Callable<T> call) {
        try { return call.call(); } catch (Exception e) { throw new RuntimeException(e); }
    }
}
