// Stand-in for Bukkit's org.bukkit.event.player.PlayerQuitEvent, called when a player leaves.
package org.bukkit.event.player;

public class PlayerQuitEvent {
}
