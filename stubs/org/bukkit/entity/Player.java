// Stand-in for Bukkit's Player.
package org.bukkit.entity;

import java.util.*;
import org.bukkit.*;
import org.bukkit.command.CommandSender;
import org.bukkit.potion.*;

public class Player extends CommandSender {
    public Location location;
    public List<String> state;

    public Player(String name, List<String> permissions, Location location) {
        super(name, permissions);
        this.location = location;
    }

    public UUID getUniqueId() { return UUID.nameUUIDFromBytes(getName().getBytes()); }
    /**
     * state stays null until the player's first move, so these checks throw before it, unlike
     * Bukkit.
     */
    public boolean isFlying() { return state.contains("flying"); }
    public boolean getAllowFlight() { return state.contains("allowflight"); }
    public boolean isSprinting() { return state.contains("sprinting"); }
    public boolean isOnGround() { return !state.contains("air"); }
    public boolean isSwimming() { return state.contains("swimming"); }
    public boolean isInsideVehicle() { return state.contains("vehicle"); }
    public boolean isGliding() { return state.contains("gliding"); }
    public boolean hasPotionEffect(PotionEffectType type) { return getPotionEffect(type) != null; }

    public PotionEffect getPotionEffect(PotionEffectType type) { // "speed1" is Speed II
        // Ignores the type argument: any speedN word counts.
        for (String word : state) if (word.matches("speed\\d+")) return new PotionEffect(Integer.parseInt(word.substring(5)));
        return null;
    }

    public void kickPlayer(String reason) {
        Bukkit.getOnlinePlayers().remove(this);
        sendMessage("Kicked: " + reason);
    }
}
