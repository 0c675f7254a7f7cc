// Stand-in for Bukkit's org.bukkit.plugin.java.JavaPlugin: the server calls init, then onEnable.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class JavaPlugin {

    private File dataFolder;
    private Map<String, Command> commands;
    private YamlConfiguration config;

    public void init(File dataFolder, Map<String, Command> commands) {
        this.dataFolder = dataFolder;
        this.commands = commands;
    }

    public void onEnable() {
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        return Logger.getLogger(dataFolder.getName());
    }

    // The command that plugin.yml declares under the name, else null
    public Command getCommand(String name) {
        return commands.get(name);
    }

    // Copies the resource out of the plugin's jar into the data folder, keeping an existing file
    // unless replace
    public void saveResource(String name, boolean replace) {
        File file = new File(dataFolder, name);
        if (file.exists() && !replace)
            return;
        dataFolder.mkdirs();
        // A resource missing from the jar gives a NullPointerException here, unlike Bukkit, which
        // throws IllegalArgumentException.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(name)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void saveDefaultConfig() {
        saveResource("config.yml", false);
    }

    public YamlConfiguration getConfig() {
        if (config == null)
            reloadConfig();
        return config;
    }

    public void reloadConfig() {
        config = new YamlConfiguration();
        try {
            // No defaults are read from the jar's config.yml here, unlike Bukkit's reloadConfig.
            config.load(new File(dataFolder, "config.yml"));
        } catch (Exception e) {
            getLogger().warning("Cannot load config.yml: " + e);
        }
    }
}
