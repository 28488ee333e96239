// Stand-in for Bukkit's PotionEffect.
package org.bukkit.potion;

public record PotionEffect(int getAmplifier) {
}
