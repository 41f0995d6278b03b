/* Stand-in for the Bukkit API (see README): only the members this plug-in and bStats call. */
package org.bukkit.plugin;

/** What the server read from a plug-in's plugin.yml. */
public final class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;

    public PluginDescriptionFile(String name, String version, String main) {
        this.name = name;
        this.version = version;
        this.main = main;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
