/* Stand-in for the Bukkit API (see README): only the members this plug-in and bStats call. */
package org.bukkit.configuration.file;

public class YamlConfigurationOptions {
    private final FileConfiguration config;

    YamlConfigurationOptions(FileConfiguration config) {
        this.config = config;
    }

    public YamlConfigurationOptions header(String header) {
        config.header = header == null ? "" : header;
        return this;
    }

    public YamlConfigurationOptions copyDefaults(boolean copyDefaults) {
        config.copyDefaults = copyDefaults;
        return this;
    }
}
