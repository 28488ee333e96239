// Stand-in for Bukkit's static access to the stand-in server.
package org.bukkit;

import java.util.Collection;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class Bukkit {
    static Server server;

    public static CommandSender getConsoleSender() { return server.console; }
    public static Collection<Player> getOnlinePlayers() { return server.players.values(); }
    /**
     * Exact name match only; Bukkit also matches name prefixes.
     */
    public static Player getPlayer(String name) { return server.players.get(name); }
}
