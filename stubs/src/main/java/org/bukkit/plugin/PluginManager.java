/* Stand-in for the Bukkit API (see README): only the members this plug-in and bStats call. */
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
    void registerEvents(Listener listener, Plugin plugin);
}
