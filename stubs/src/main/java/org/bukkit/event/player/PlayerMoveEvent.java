// Stands in for Bukkit's PlayerMoveEvent, with a block number for a Location.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerMoveEvent extends Event {

    private final Player player;
    private final int from;
    private int to;

    public PlayerMoveEvent(Player player, int from, int to) {
        this.player = player;
        this.from = from;
        this.to = to;
    }

    public Player getPlayer() { return player; }

    public int getFrom() { return from; }

    public int getTo() { return to; }

    public void setTo(int to) { this.to = to; }
}
