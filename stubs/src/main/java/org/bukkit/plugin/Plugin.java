/* Stand-in for the Bukkit API (see README): only the members this plug-in and bStats call. */
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;
import org.bukkit.Server;

public interface Plugin {
    Server getServer();

    Logger getLogger();

    PluginDescriptionFile getDescription();

    boolean isEnabled();

    File getDataFolder();
}
