/* Stand-in for the Bukkit API (see README): only the members this plug-in and bStats call. */
package org.bukkit;

import java.util.Collection;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    int broadcastMessage(String message);

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    Collection<? extends Player> getOnlinePlayers();

    OfflinePlayer[] getOfflinePlayers();

    int getMaxPlayers();

    String getName();

    String getVersion();

    boolean getOnlineMode();
}
