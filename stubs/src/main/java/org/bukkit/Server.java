// Stands in for a Minecraft server: loads the plugin that plugin.yml names and runs what is typed.
package org.bukkit;

import java.io.*;
import java.util.*;
import java.util.concurrent.*;

import org.bukkit.command.*;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.*;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Server {

    final Map<String, Player> online = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final File pluginsFolder;
    private final List<String> ops;
    private final PluginManager pluginManager = new PluginManager();
    private final List<BukkitRunnable> tasks = new ArrayList<>();
    private final JavaPlugin plugin;

    public Server(File pluginsFolder, String... ops) throws ReflectiveOperationException {
        Bukkit.server = this;
        this.pluginsFolder = pluginsFolder;
        this.ops = List.of(ops);
        String main = new FileConfiguration(getClass().getResourceAsStream("/plugin.yml")).getString("main");
        plugin = (JavaPlugin) Class.forName(main).getDeclaredConstructor().newInstance();
        plugin.onEnable();
    }

    public File getPluginsFolder() { return pluginsFolder; }

    public PluginManager getPluginManager() { return pluginManager; }

    public void schedule(BukkitRunnable task) { tasks.add(task); }

    public void tick() { tasks.removeIf(task -> !task.tick()); }

    public Player player(String name) {
        return online.computeIfAbsent(name, key -> new Player(name, ops.contains(name)));
    }

    public void handle(String line) {
        if (line.startsWith("/")) {
            type(System.out::println, line);
            return;
        }
        String[] words = line.split(" ", 2);
        Player player = player(words[0]);
        String action = words.length > 1 ? words[1] : "";
        if (action.startsWith("/")) {
            type(player, action);
        } else if (action.equals("move")) {
            // A cancelled move still lands on getTo here, whereas Bukkit sends the player back to
            // the from location.
            player.block = pluginManager.callEvent(new PlayerMoveEvent(player, player.block, player.block + 1)).getTo();
            System.out.println(line + ": to block " + player.block);
        } else if (action.equals("use")) {
            report(line, new PlayerInteractEvent(player));
        } else if (action.startsWith("hit ")) {
            report(line, new EntityDamageByEntityEvent(player, player(action.substring(4))));
        } else if (action.equals("quit")) {
            report(line, new PlayerQuitEvent(player));
            online.values().remove(player);
        }
    }

    private void type(CommandSender sender, String line) {
        String[] words = line.substring(1).split(" ");
        Command command = plugin.getCommand(words[0]);
        // Unknown commands are silently ignored here, whereas Bukkit tells the sender the command
        // is unknown.
        if (command != null) {
            // The result is dropped, whereas Bukkit sends the plugin.yml usage text when an
            // executor returns false.
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    private void report(String action, Event event) {
        System.out.println(action + (pluginManager.callEvent(event).isCancelled() ? ": cancelled" : ": done"));
    }

    public static void main(String[] ops) throws Exception {
        ScheduledExecutorService mainThread = Executors.newSingleThreadScheduledExecutor();
        Server server = mainThread.submit(() -> new Server(new File("plugins"), ops)).get();
        mainThread.scheduleAtFixedRate(server::tick, 50, 50, TimeUnit.MILLISECONDS);
        new BufferedReader(new InputStreamReader(System.in)).lines()
                .forEach(line -> mainThread.execute(() -> server.handle(line)));
        mainThread.shutdown();
    }
}
