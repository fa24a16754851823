// Stands in for Bukkit's Player; what it is sent is printed as "[name] text".
package org.bukkit.entity;

import java.util.*;

import org.bukkit.command.CommandSender;
import org.bukkit.potion.*;

public class Player implements CommandSender {

    private final String name;
    private final boolean op;
    private final Set<PotionEffectType> effects = new HashSet<>();
    private float walkSpeed = 0.2f;
    public int block;

    public Player(String name, boolean op) {
        this.name = name;
        this.op = op;
    }

    public String getName() { return name; }

    /**
     * Ops get every permission and others none; Bukkit also grants non-ops default-true
     * permissions.
     */
    public boolean hasPermission(String permission) { return op; }

    @Override
    public void sendMessage(String message) { System.out.println("[" + name + "] " + message); }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        sendMessage("title: " + title + " / " + subtitle);
    }

    public float getWalkSpeed() { return walkSpeed; }

    public void setWalkSpeed(float walkSpeed) { this.walkSpeed = walkSpeed; }

    /**
     * Flight is not tracked.
     */
    public void setAllowFlight(boolean allowFlight) { }

    public void setFlying(boolean flying) { }

    public boolean hasPotionEffect(PotionEffectType type) { return effects.contains(type); }

    public void addPotionEffect(PotionEffect effect) { effects.add(effect.getType()); }

    public void removePotionEffect(PotionEffectType type) { effects.remove(type); }
}
