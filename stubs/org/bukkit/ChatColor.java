// Stand-in for Bukkit's ChatColor.
package org.bukkit;

public final class ChatColor {
    public static String translateAlternateColorCodes(char code, String text) {
        // Unlike Bukkit, the code letter is not lowercased and x is not matched.
        return text.replaceAll("\\Q" + code + "\\E(?=[0-9A-FK-ORa-fk-or])", "\u00a7");
    }
}
