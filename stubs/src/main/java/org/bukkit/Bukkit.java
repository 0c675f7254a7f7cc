// Stand-in for Bukkit's org.bukkit.Bukkit: static access to the running stand-in server.
package org.bukkit;

import org.bukkit.entity.Player;

public final class Bukkit {

    static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    // Online players only, whatever the case of the name
    public static Player getPlayerExact(String name) {
        return server.players.get(name.toLowerCase());
    }
}
