// Stands in for Bukkit's Bukkit.
package org.bukkit;

import org.bukkit.entity.Player;

public final class Bukkit {

    static Server server;

    public static Server getServer() { return server; }

    /**
     * Exact names only here; Bukkit's getPlayer also accepts a name prefix.
     */
    public static Player getPlayer(String name) { return server.online.get(name); }
}
