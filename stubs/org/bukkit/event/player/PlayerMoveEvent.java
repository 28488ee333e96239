// Stand-in for Bukkit's PlayerMoveEvent.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Not cancellable and has no setTo, unlike Bukkit's event.
 */
public record PlayerMoveEvent(Player getPlayer, Location getFrom, Location getTo) {
}
