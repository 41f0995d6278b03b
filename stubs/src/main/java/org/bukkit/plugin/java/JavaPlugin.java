/* Stand-in for the Bukkit API (see README): only the members this plug-in and bStats call. */
package org.bukkit.plugin.java;

import java.io.File;
import java.util.Map;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/** The loading server fills these fields in before it calls onEnable. */
public abstract class JavaPlugin implements Plugin {
    private Server server;
    private File dataFolder;
    private PluginDescriptionFile description;
    private FileConfiguration config;
    private Logger logger;
    private Map<String, PluginCommand> commands;
    private boolean enabled;

    public void onEnable() {
    }

    public void onDisable() {
    }

    @Override
    public Server getServer() {
        return server;
    }

    public FileConfiguration getConfig() {
        return config;
    }

    /**
     * The name must match exactly. Bukkit lowercases it and also tries pluginname:name.
     */
    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public File getDataFolder() {
        return dataFolder;
    }

    @Override
    public PluginDescriptionFile getDescription() {
        return description;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }
}
