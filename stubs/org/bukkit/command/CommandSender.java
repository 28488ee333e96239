// Stand-in for Bukkit's CommandSender.
package org.bukkit.command;

import java.util.List;

public class CommandSender {
    private final String name;
    private final List<String> permissions; // null: all

    public CommandSender(String name, List<String> permissions) {
        this.name = name;
        this.permissions = permissions;
    }

    public String getName() { return name; }
    public boolean hasPermission(String permission) { return permissions == null || permissions.contains(permission); }
    /**
     * Prints to standard output with colour codes stripped, instead of Bukkit's chat delivery.
     */
    public void sendMessage(String text) { System.out.println("[" + name + "] " + text.replaceAll("\u00a7.", "")); }
}
