// Stand-in for a Minecraft server: loads the plugin in plugin.yml, then runs console lines.
package org.bukkit;

import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.*;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    final Map<String, Player> players = new HashMap<>();
    final CommandSender console = new CommandSender("CONSOLE", null);
    private final JavaPlugin plugin;
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<Method, Listener> handlers = new HashMap<>();

    public Server(Path pluginsFolder) throws Exception {
        Bukkit.server = this;
        Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        plugin.init(this, pluginsFolder, description);
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(Path.of("plugins"));
        Scanner in = new Scanner(System.in);
        while (in.hasNextLine()) server.run(in.nextLine().trim());
    }

    public Server getPluginManager() { return this; }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // Keeps every @EventHandler method and ignores priority and ignoreCancelled, and run
        // passes each one a PlayerMoveEvent whatever its parameter type; Bukkit orders handlers by
        // priority and matches event types.
        for (Method method : listener.getClass().getMethods()) if (method.isAnnotationPresent(EventHandler.class)) handlers.put(method, listener);
    }

    public void run(String line) throws Exception {
        String[] words = line.split(" +");
        Player player = words.length > 1 ? players.get(words[1]) : null;
        if (words[0].equals("join")) players.put(words[1], new Player(words[1], List.of(words).subList(2, words.length), new Location(world("world"), 0, 0, 0)));
        else if (player == null || !words[0].matches("move|as")) dispatch(console, line);
        else if (words[0].equals("as")) dispatch(player, line.split(" +", 3)[2]);
        else {
            Location to = new Location(world(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5]));
            player.state = List.of(words).subList(6, words.length);
            for (var handler : handlers.entrySet()) handler.getKey().invoke(handler.getValue(), new PlayerMoveEvent(player, player.location, to));
            // Handlers cannot cancel or redirect the move here, unlike Bukkit.
            player.location = to;
        }
    }

    private World world(String name) { return worlds.computeIfAbsent(name, n -> new World()); }

    private void dispatch(CommandSender sender, String line) {
        String[] words = line.replaceFirst("^/", "").split(" +");
        Command command = plugin.getCommand(words[0]);
        if (command == null) sender.sendMessage("Unknown command: " + words[0]);
        else command.executor.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
