/*
 * Bukkit plugin that lets staff freeze a player for a check, exchange messages with them, and
 * release them. onEnable routes four commands to onCommand and registers the event handlers;
 * /check freezes the target and records them in frozenPlayers and their checker in checkerPlayers,
 * /uncheck reverses both, and /contact uses checkerPlayers to relay the frozen player's text to
 * their checker. The event handlers consult frozenPlayers to block movement, interaction, incoming
 * damage and outgoing hits, and quitting clears the player's entries. Text comes from the config
 * through getConfigMessage, which /ac reload refreshes.
 */
package talmelia.adelcheck;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class Adelcheck extends JavaPlugin implements CommandExecutor, Listener {

    /**
     * Only key presence is ever tested; the value put is always true. Entries are removed by
     * /uncheck or on quit.
     */
    private final Map<Player, Boolean> frozenPlayers = new HashMap<>();
    /**
     * Maps each frozen player to the staff member who froze them; /contact looks up the sender as
     * a key here.
     */
    private final Map<Player, Player> checkerPlayers = new HashMap<>();

    @Override
    public void onEnable() {
        // Writes the bundled config.yml when none exists, so message and title lookups have
        // values.
        saveDefaultConfig();
        // Each command must be declared in plugin.yml, otherwise getCommand returns null and
        // enabling fails here.
        getCommand("check").setExecutor(this);
        getCommand("uncheck").setExecutor(this);
        getCommand("contact").setExecutor(this);
        getCommand("ac").setExecutor(this);
        getServer().getPluginManager().registerEvents(this, this);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Console senders are rejected for all four commands, including /ac reload.
        if (!(sender instanceof Player)) {
            sender.sendMessage(getConfigMessage("messages.onlyPlayer"));
            return true;
        }

        Player player = (Player) sender;

        if (cmd.getName().equalsIgnoreCase("check")) {
            if (!player.hasPermission("talmelia.check")) {
                sender.sendMessage(getConfigMessage("messages.noPermission"));
                return true;
            }

            if (args.length != 1) {
                sender.sendMessage(getConfigMessage("messages.usageCheck"));
                return true;
            }

            String playerName = args[0];
            // Only online players are found; null leads to the not-online message.
            Player targetPlayer = Bukkit.getPlayer(playerName);

            if (targetPlayer == null) {
                sender.sendMessage(getConfigMessage("messages.check.playerNotOnline").replace("%player%", playerName));
                return true;
            }

            // Both map entries are written before showTitle, whose repeating task stops once the
            // player is missing from frozenPlayers.
            freezePlayer(targetPlayer);
            frozenPlayers.put(targetPlayer, true);
            // Checking an already frozen player overwrites the stored checker, so later /contact
            // messages go to the newest checker.
            checkerPlayers.put(targetPlayer, player);

            targetPlayer.sendMessage(getConfigMessage("messages.check.startCheck"));
            showTitle(targetPlayer);

            player.sendMessage(getConfigMessage("messages.check.startCheckNotifier").replace("%player%", playerName));

        } else if (cmd.getName().equalsIgnoreCase("uncheck")) {
            if (!player.hasPermission("talmelia.uncheck")) {
                sender.sendMessage(getConfigMessage("messages.noPermission"));
                return true;
            }

            if (args.length != 1) {
                sender.sendMessage(getConfigMessage("messages.usageUncheck"));
                return true;
            }

            String playerName = args[0];
            Player targetPlayer = Bukkit.getPlayer(playerName);

            if (targetPlayer == null) {
                sender.sendMessage(getConfigMessage("messages.uncheck.playerNotOnline").replace("%player%", playerName));
                return true;
            }

            // Runs even if the target was never frozen, resetting walk speed to 0.2 and removing
            // their jump boost and weakness effects.
            unfreezePlayer(targetPlayer);
            frozenPlayers.remove(targetPlayer);
            checkerPlayers.remove(targetPlayer);

            sender.sendMessage(getConfigMessage("messages.uncheck.stopCheck").replace("%player%", playerName));

        } else if (cmd.getName().equalsIgnoreCase("contact")) {
            if (args.length < 1) {
                sender.sendMessage(getConfigMessage("messages.contact.usage"));
                return true;
            }

            // /contact has no permission check; only a player who is a key in checkerPlayers may
            // use it.
            if (!checkerPlayers.containsKey(player)) {
                sender.sendMessage(getConfigMessage("messages.contact.notUnderCheck"));
                return true;
            }

            StringBuilder message = new StringBuilder();
            for (String arg : args) {
                message.append(arg).append(" ");
            }

            // Re-resolves the stored checker by name; null means they went offline, and the error
            // reuses the check.playerNotOnline text with the checker's name.
            Player checkerPlayer = Bukkit.getPlayer(checkerPlayers.get(player).getName());
            if (checkerPlayer == null) {
                sender.sendMessage(getConfigMessage("messages.check.playerNotOnline").replace("%player%", checkerPlayers.get(player).getName()));
                return true;
            }
            checkerPlayer.sendMessage(getConfigMessage("messages.contact.messageReceived")
                    .replace("%player%", player.getName())
                    .replace("%message%", message.toString().trim()));

            player.sendMessage(getConfigMessage("messages.contact.messageSent")
                    .replace("%player%", checkerPlayer.getName()));

        } else if (cmd.getName().equalsIgnoreCase("ac")) {
            // Only exactly one argument equal to reload, in any case, reaches the reload path.
            if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
                if (!player.hasPermission("ac.reload")) {
                    sender.sendMessage(getConfigMessage("messages.noPermission"));
                    return true;
                }
                reloadConfig();
                sender.sendMessage("§aКонфигурация перезагружена.");
            } else {
                sender.sendMessage("§cИспользуйте: /ac reload");
            }
            return true;
        }

        // Returning true keeps Bukkit from printing the plugin.yml usage text.
        return true;
    }

    private void freezePlayer(Player player) {
        if (player == null) {
            getLogger().warning("Player is null!");
            return;
        }

        // Zero walk speed plus disabled flight stop walking and flying; onPlayerMove additionally
        // snaps back any movement.
        player.setWalkSpeed(0.0f);
        player.setAllowFlight(false);
        player.setFlying(false);

        // A negative jump boost amplifier keeps the player from jumping
        PotionEffect jumpEffect = new PotionEffect(PotionEffectType.JUMP_BOOST, Integer.MAX_VALUE, -10, false, false);
        player.addPotionEffect(jumpEffect);

        // Weakness at amplifier 255 for Integer.MAX_VALUE ticks lasts until unfreezePlayer removes
        // it; both false flags hide the ambient and particle visuals.
        PotionEffect weaknessEffect = new PotionEffect(PotionEffectType.WEAKNESS, Integer.MAX_VALUE, 255, false, false);
        player.addPotionEffect(weaknessEffect);
    }

    private void unfreezePlayer(Player player) {
        if (player == null) {
            getLogger().warning("Player is null!");
            return;
        }

        // 0.2 is the default Bukkit walk speed, restoring normal movement.
        player.setWalkSpeed(0.2f);
        player.setAllowFlight(false);

        player.removePotionEffect(PotionEffectType.JUMP_BOOST);
        player.removePotionEffect(PotionEffectType.WEAKNESS);

        // An empty title held for one tick replaces the check title still on screen.
        player.sendTitle("", "", 0, 1, 0);
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        if (frozenPlayers.containsKey(player)) {
            // getFrom includes yaw and pitch, so this cancels both position changes and head
            // rotation.
            event.setTo(event.getFrom());
        }
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        if (frozenPlayers.containsKey(player)) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onEntityDamage(EntityDamageEvent event) {
        // Frozen players take no damage from any source.
        if (event.getEntity() instanceof Player) {
            Player player = (Player) event.getEntity();
            if (frozenPlayers.containsKey(player)) {
                event.setCancelled(true);
            }
        }
    }

    @EventHandler
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        // EntityDamageByEntityEvent also reaches onEntityDamage, which protects the frozen victim;
        // this handler covers the attacker side, so frozen players cannot hurt others.
        if (event.getDamager() instanceof Player) {
            Player damager = (Player) event.getDamager();
            if (frozenPlayers.containsKey(damager)) {
                event.setCancelled(true);
            }
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        // The quitting player is unfrozen and dropped from both maps, so they rejoin unfrozen.
        if (frozenPlayers.containsKey(player)) {
            unfreezePlayer(player);
            frozenPlayers.remove(player);
            checkerPlayers.remove(player);
        }
    }

    private void showTitle(Player player) {
        FileConfiguration config = getConfig();
        new BukkitRunnable() {
            @Override
            public void run() {
                if (frozenPlayers.containsKey(player)) {
                    player.sendTitle(
                            ChatColor.translateAlternateColorCodes('&', config.getString("titles.checkTitle")),
                            ChatColor.translateAlternateColorCodes('&', config.getString("titles.checkSubtitle")),
                            config.getInt("titles.checkFadeIn"),
                            config.getInt("titles.checkStay"),
                            config.getInt("titles.checkFadeOut")
                    );
                } else {
                    this.cancel();
                }
            }
        }.runTaskTimer(this, 0L, 60L);
    }

    private String getConfigMessage(String path) {
        // A missing key yields a fallback naming the path instead of null, and ampersand colour
        // codes are converted to section-sign codes.
        return ChatColor.translateAlternateColorCodes('&', getConfig().getString(path, "Message not found in config: " + path));
    }
}
