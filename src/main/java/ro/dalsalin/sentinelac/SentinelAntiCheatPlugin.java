/*
 * Flags players whose movement looks too fast or stays airborne too long, and alerts console and
 * staff, optionally kicking. Each move event updates a per-player CheckData record; speed and fly
 * counters feed flag(), which applies the alert threshold, a per-player cooldown and the kick
 * rule. Settings are read from the config on every use, so a reload takes effect on the next
 * event. The command clears a player's record or reloads the config.
 */
package ro.dalsalin.sentinelac;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffectType;

public class SentinelAntiCheatPlugin extends JavaPlugin implements Listener, CommandExecutor {
    /**
     * Per-player state keyed by UUID, created on a player's first checked move and dropped on
     * bypass, flight or the reset command.
     */
    private final Map<UUID, CheckData> data = new HashMap<>();

    @Override
    public void onEnable() {
        saveDefaultConfig();
        // Bukkit returns null here when the command is not declared in plugin.yml, so the lookup
        // is guarded.
        if (getCommand("sentinelac") != null) getCommand("sentinelac").setExecutor(this);
        getServer().getPluginManager().registerEvents(this, this);
    }

    private static class CheckData {
        /**
         * nextAlertAt is epoch milliseconds before which alerts for this player are suppressed,
         * shared by both checks.
         */
        Location lastLocation; long lastTime; int speedViolations; int flyViolations; int airTicks; long nextAlertAt;
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onMove(PlayerMoveEvent event) {
        if (!getConfig().getBoolean("enabled", true)) return;
        Player player = event.getPlayer();
        // Exempt players lose their record, so their counters restart from zero once the exemption
        // ends.
        if (player.hasPermission("sentinelac.bypass") || player.isFlying() || player.getAllowFlight()) {
            data.remove(player.getUniqueId());
            return;
        }
        // Moves across worlds are skipped without updating lastLocation or lastTime.
        if (event.getFrom().getWorld() != event.getTo().getWorld()) return;
        CheckData check = data.computeIfAbsent(player.getUniqueId(), k -> new CheckData());
        Location to = event.getTo();
        long now = System.currentTimeMillis();

        // A player's first checked move only records the baseline time and location.
        if (check.lastLocation != null) {
            double dx = to.getX() - event.getFrom().getX();
            double dz = to.getZ() - event.getFrom().getZ();
            double dist = Math.sqrt(dx*dx + dz*dz);
            double time = (now - check.lastTime) / 1000.0;
            // Skips two moves in the same millisecond, which would divide by zero.
            if (time > 0) {
                double speed = dist / time;
                double allowed = getConfig().getDouble("max-horizontal-bps", 7.0);
                // Example: base 7.0 while sprinting gives 9.1; Speed II has amplifier 1, so 9.1 ×
                // (1 + 2 × 0.20) = 12.74 blocks per second.
                if (player.isSprinting()) allowed *= 1.30;
                if (player.hasPotionEffect(PotionEffectType.SPEED)) {
                    int amp = player.getPotionEffect(PotionEffectType.SPEED).getAmplifier();
                    allowed *= 1.0 + ((amp + 1) * 0.20);
                }
                // Each fast move raises the count by one and each normal move lowers it by one,
                // never below zero.
                if (speed > allowed) {
                    check.speedViolations++;
                    flag(player, "speed", check.speedViolations);
                } else if (check.speedViolations > 0) {
                    check.speedViolations--;
                }
            }
        }

        if (!player.isOnGround() && !player.isSwimming() && !player.isInsideVehicle() && !player.isGliding()) {
            // Descending airborne moves leave the counter unchanged rather than resetting it.
            if (to.getY() >= event.getFrom().getY()) check.airTicks++;
            int maxAir = getConfig().getInt("max-air-ticks", 12);
            // Counts non-descending move events, not server ticks. The counter resets after
            // a flag, so the next fly flag needs another full run of airborne moves.
            if (check.airTicks >= maxAir) {
                check.flyViolations++;
                flag(player, "fly", check.flyViolations);
                check.airTicks = 0;
            }
        } else {
            // Standing on ground, swimming, riding or gliding resets the airborne run.
            check.airTicks = 0;
        }

        check.lastLocation = to;
        check.lastTime = now;
    }

    private void flag(Player player, String check, int vl) {
        int minAlert = getConfig().getInt("violations-before-alert", 4);
        if (vl < minAlert) return;
        long now = System.currentTimeMillis();
        // With the default 5 seconds this is 5000 ms; multiplying by a long avoids int overflow.
        long cooldown = getConfig().getInt("alert-cooldown-seconds", 5) * 1000L;
        // Because the cooldown is per player, a speed alert also silences fly alerts for the same
        // window.
        if (now < playerNextAlert(player)) return;
        setPlayerNextAlert(player, now + cooldown);
        String message = getConfig().getString("alert-message", "&c[AC] &f{player} &7flagged &e{check} &7vl {vl}");
        message = message.replace("{player}", player.getName()).replace("{check}", check).replace("{vl}", String.valueOf(vl));
        String colored = color(message);
        Bukkit.getConsoleSender().sendMessage(colored);
        for (Player online : Bukkit.getOnlinePlayers()) {
            if (online.hasPermission("sentinelac.alert")) online.sendMessage(colored);
        }
        // Kicking is reached only when an alert was sent, so the threshold and cooldown also gate
        // it.
        if (getConfig().getBoolean("kick-enabled", false) && vl >= getConfig().getInt("violations-before-kick", 12)) {
            player.kickPlayer(color(prefix() + "&cMovement check failed."));
        }
    }

    private long playerNextAlert(Player player) {
        CheckData check = data.get(player.getUniqueId());
        // With no record this returns 0, which never suppresses an alert.
        return check == null ? 0 : check.nextAlertAt;
    }

    private void setPlayerNextAlert(Player player, long next) {
        CheckData check = data.get(player.getUniqueId());
        if (check != null) check.nextAlertAt = next;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Status needs no permission and runs for an empty argument list too.
        if (args.length == 0 || "status".equalsIgnoreCase(args[0])) {
            sender.sendMessage(color(prefix() + "&fEnabled: &e" + getConfig().getBoolean("enabled", true)));
            return true;
        }
        if ("reload".equalsIgnoreCase(args[0])) {
            if (!sender.hasPermission("sentinelac.admin")) {
                sender.sendMessage(color("&cNo permission."));
                return true;
            }
            reloadConfig();
            sender.sendMessage(color(prefix() + "&aConfig reloaded."));
            return true;
        }
        if ("reset".equalsIgnoreCase(args[0])) {
            if (!sender.hasPermission("sentinelac.admin")) {
                sender.sendMessage(color("&cNo permission."));
                return true;
            }
            if (args.length < 2) {
                sender.sendMessage(color(prefix() + "&eUsage: /sentinelac reset <player>"));
                return true;
            }
            Player target = Bukkit.getPlayer(args[1]);
            if (target == null) {
                sender.sendMessage(color("&cPlayer not found."));
                return true;
            }
            // The player's next move becomes a fresh baseline.
            data.remove(target.getUniqueId());
            sender.sendMessage(color(prefix() + "&aData reset."));
            return true;
        }
        // Returning true keeps Bukkit from also printing the plugin.yml usage text.
        sender.sendMessage(color(prefix() + "&eUsage: /sentinelac status | reset <player> | reload"));
        return true;
    }

    private String prefix() { return getConfig().getString("prefix", "&6[SentinelAC] "); }
    /**
     * Turns '&' codes into Minecraft colour codes.
     */
    private String color(String text) { return ChatColor.translateAlternateColorCodes('&', text); }
}
