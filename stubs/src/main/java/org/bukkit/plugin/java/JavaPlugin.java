// Stands in for Bukkit's JavaPlugin.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.logging.Logger;

import org.bukkit.*;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;

public class JavaPlugin {

    private final Server server = Bukkit.getServer();
    private final FileConfiguration description = new FileConfiguration(getClass().getResourceAsStream("/plugin.yml"));
    private final File configFile = new File(server.getPluginsFolder(), description.getString("name") + "/config.yml");
    private final Map<String, Command> commands = new HashMap<>();
    private FileConfiguration config;

    public void onEnable() {
    }

    public Command getCommand(String name) {
        return description.get("commands." + name) == null ? null : commands.computeIfAbsent(name, Command::new);
    }

    public void saveDefaultConfig() {
        configFile.getParentFile().mkdirs();
        try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
            if (!configFile.exists()) {
                Files.copy(in, configFile.toPath());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        // A missing file throws here, and the jar's config.yml is never set as defaults. Bukkit
        // loads an empty config instead and falls back to those defaults.
        try (InputStream in = new FileInputStream(configFile)) {
            config = new FileConfiguration(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Server getServer() { return server; }

    public Logger getLogger() { return Logger.getLogger(description.getString("name")); }
}
