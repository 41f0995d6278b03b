/* Stand-in for the Bukkit API (see README): only the members this plug-in and bStats call. */
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;

public interface Player extends OfflinePlayer {
}
